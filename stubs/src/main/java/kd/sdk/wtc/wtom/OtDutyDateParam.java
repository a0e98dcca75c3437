// Stand-in for the SDK's per-row duty date parameter (kd.sdk).
package kd.sdk.wtc.wtom;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class OtDutyDateParam {
    private final DynamicObject otBillDy;
    private final DynamicObject entryDy;
    private final int entryIndex;
    private final Date standardDutyDate;
    private Date customizedDutyDate;

    public OtDutyDateParam(DynamicObject otBillDy, DynamicObject entryDy, int entryIndex, Date standardDutyDate) {
        this.otBillDy = otBillDy;
        this.entryDy = entryDy;
        this.entryIndex = entryIndex;
        this.standardDutyDate = standardDutyDate;
    }

    public DynamicObject getOtBillDy() {
        return otBillDy;
    }

    public DynamicObject getEntryDy() {
        return entryDy;
    }

    public int getEntryIndex() {
        return entryIndex;
    }

    public Date getStandardDutyDate() {
        return standardDutyDate;
    }

    public Date getCustomizedDutyDate() {
        return customizedDutyDate;
    }

    public void setCustomizedDutyDate(Date customizedDutyDate) {
        this.customizedDutyDate = customizedDutyDate;
    }
}
