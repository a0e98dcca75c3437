// Stand-in for the SDK's overtime rule response (kd.sdk).
package kd.sdk.wtc.wtom.business.common;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class OtRuleResp {
    private OtRuleQuery otRuleQuery;
    private List<OtRuleCalInfo> otRuleCalInfoParams;
    private DynamicObject planDy;
    private DynamicObject ruleDy;
    private Date planEffectStart;
    private Date planEffectEnd;
    private Date ruleEffectStart;
    private Date ruleEffectEnd;

    public OtRuleQuery getOtRuleQuery() {
        return otRuleQuery;
    }

    public void setOtRuleQuery(OtRuleQuery otRuleQuery) {
        this.otRuleQuery = otRuleQuery;
    }

    public List<OtRuleCalInfo> getOtRuleCalInfoParams() {
        return otRuleCalInfoParams;
    }

    public void setOtRuleCalInfoParams(List<OtRuleCalInfo> otRuleCalInfoParams) {
        this.otRuleCalInfoParams = otRuleCalInfoParams;
    }

    public DynamicObject getPlanDy() {
        return planDy;
    }

    public void setPlanDy(DynamicObject planDy) {
        this.planDy = planDy;
    }

    public DynamicObject getRuleDy() {
        return ruleDy;
    }

    public void setRuleDy(DynamicObject ruleDy) {
        this.ruleDy = ruleDy;
    }

    public Date getPlanEffectStart() {
        return planEffectStart;
    }

    public void setPlanEffectStart(Date planEffectStart) {
        this.planEffectStart = planEffectStart;
    }

    public Date getPlanEffectEnd() {
        return planEffectEnd;
    }

    public void setPlanEffectEnd(Date planEffectEnd) {
        this.planEffectEnd = planEffectEnd;
    }

    public Date getRuleEffectStart() {
        return ruleEffectStart;
    }

    public void setRuleEffectStart(Date ruleEffectStart) {
        this.ruleEffectStart = ruleEffectStart;
    }

    public Date getRuleEffectEnd() {
        return ruleEffectEnd;
    }

    public void setRuleEffectEnd(Date ruleEffectEnd) {
        this.ruleEffectEnd = ruleEffectEnd;
    }
}
