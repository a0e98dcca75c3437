// Stand-in for the SDK's overtime rule query (kd.sdk).
package kd.sdk.wtc.wtom.business.common;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class OtRuleQuery {
    private long attFileBoId;
    private Date queryDate;
    private Long otType;
    private DynamicObject otBillDy;
    private int entryIndex;

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public Date getQueryDate() {
        return queryDate;
    }

    public void setQueryDate(Date queryDate) {
        this.queryDate = queryDate;
    }

    public Long getOtType() {
        return otType;
    }

    public void setOtType(Long otType) {
        this.otType = otType;
    }

    public DynamicObject getOtBillDy() {
        return otBillDy;
    }

    public void setOtBillDy(DynamicObject otBillDy) {
        this.otBillDy = otBillDy;
    }

    public int getEntryIndex() {
        return entryIndex;
    }

    public void setEntryIndex(int entryIndex) {
        this.entryIndex = entryIndex;
    }
}
