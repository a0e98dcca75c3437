// Stand-in for the SDK's overtime rule calculation info (kd.sdk).
package kd.sdk.wtc.wtom.business.common;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class OtRuleCalInfo {
    private DynamicObject ruleEntryCalDy;
    private DynamicObject baseSetDy;
    private Date baseSetEffectStart;
    private Date baseSetEffectEnd;

    public DynamicObject getRuleEntryCalDy() {
        return ruleEntryCalDy;
    }

    public void setRuleEntryCalDy(DynamicObject ruleEntryCalDy) {
        this.ruleEntryCalDy = ruleEntryCalDy;
    }

    public DynamicObject getBaseSetDy() {
        return baseSetDy;
    }

    public void setBaseSetDy(DynamicObject baseSetDy) {
        this.baseSetDy = baseSetDy;
    }

    public Date getBaseSetEffectStart() {
        return baseSetEffectStart;
    }

    public void setBaseSetEffectStart(Date baseSetEffectStart) {
        this.baseSetEffectStart = baseSetEffectStart;
    }

    public Date getBaseSetEffectEnd() {
        return baseSetEffectEnd;
    }

    public void setBaseSetEffectEnd(Date baseSetEffectEnd) {
        this.baseSetEffectEnd = baseSetEffectEnd;
    }
}
