// Stand-in for the attendance base's base-set validity range query (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.billservice;

import java.time.LocalDate;

import kd.bos.dataentity.entity.DynamicObject;

public class BillSetSpiltRangeQuery {
    private DynamicObject attFileVersionDy;
    private DynamicObject sideTableDy;
    private DynamicObject planVersionDy;
    private DynamicObject ruleVersionDy;
    private DynamicObject calSetVersionDy;
    private String engineCondition;
    private String limitCondition;
    private LocalDate baseDate;

    public DynamicObject getAttFileVersionDy() { return attFileVersionDy; }
    public void setAttFileVersionDy(DynamicObject attFileVersionDy) { this.attFileVersionDy = attFileVersionDy; }
    public DynamicObject getSideTableDy() { return sideTableDy; }
    public void setSideTableDy(DynamicObject sideTableDy) { this.sideTableDy = sideTableDy; }
    public DynamicObject getPlanVersionDy() { return planVersionDy; }
    public void setPlanVersionDy(DynamicObject planVersionDy) { this.planVersionDy = planVersionDy; }
    public DynamicObject getRuleVersionDy() { return ruleVersionDy; }
    public void setRuleVersionDy(DynamicObject ruleVersionDy) { this.ruleVersionDy = ruleVersionDy; }
    public DynamicObject getCalSetVersionDy() { return calSetVersionDy; }
    public void setCalSetVersionDy(DynamicObject calSetVersionDy) { this.calSetVersionDy = calSetVersionDy; }
    public void setEngineCondition(String engineCondition) { this.engineCondition = engineCondition; }
    public void setLimitCondition(String limitCondition) { this.limitCondition = limitCondition; }
    public void setBaseDate(LocalDate baseDate) { this.baseDate = baseDate; }
}
