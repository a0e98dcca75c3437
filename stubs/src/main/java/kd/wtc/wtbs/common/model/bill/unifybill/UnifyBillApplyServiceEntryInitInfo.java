// Stand-in for the attendance base's unified bill init info of one entry row (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class UnifyBillApplyServiceEntryInitInfo {
    private final long entryId;
    private final int entryIndex;
    private final Date startDate;
    private final Date endDate;
    private final Long otTypeId;
    private String entryKey;
    private DynamicObject billEntryDy;

    public UnifyBillApplyServiceEntryInitInfo(long entryId, int entryIndex, Date startDate, Date endDate, Long otTypeId) {
        this.entryId = entryId;
        this.entryIndex = entryIndex;
        this.startDate = startDate;
        this.endDate = endDate;
        this.otTypeId = otTypeId;
    }

    public long getEntryId() { return entryId; }
    public int getEntryIndex() { return entryIndex; }
    public Date getStartDate() { return startDate; }
    public Date getEndDate() { return endDate; }
    public Long getOtTypeId() { return otTypeId; }
    public String getEntryKey() { return entryKey; }
    public void setEntryKey(String entryKey) { this.entryKey = entryKey; }
    public void setBillEntryDy(DynamicObject billEntryDy) { this.billEntryDy = billEntryDy; }
}
