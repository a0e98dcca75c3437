// Stand-in for the attendance base's plan lookup of one file and date (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.billservice;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class BillDutyDatePlanInfo {
    private final long attFileBoId;
    private final Date queryDate;
    private DynamicObject planDy;
    private DynamicObject sideDy;
    private DynamicObject attFileVersionDy;

    public BillDutyDatePlanInfo(long attFileBoId, Date queryDate) {
        this.attFileBoId = attFileBoId;
        this.queryDate = queryDate;
    }

    public long getAttFileBoId() { return attFileBoId; }
    public Date getQueryDate() { return queryDate; }
    public DynamicObject getPlanDy() { return planDy; }
    public void setPlanDy(DynamicObject planDy) { this.planDy = planDy; }
    public DynamicObject getSideDy() { return sideDy; }
    public void setSideDy(DynamicObject sideDy) { this.sideDy = sideDy; }
    public DynamicObject getAttFileVersionDy() { return attFileVersionDy; }
    public void setAttFileVersionDy(DynamicObject attFileVersionDy) { this.attFileVersionDy = attFileVersionDy; }
}
