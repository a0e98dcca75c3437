// Stand-in for the attendance base's unified match result of one entry row (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.Tuple;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;

public class UnifyBillEntryResult {
    private long entryId;
    private int entryIndex;
    private Date dutyDateQueryStartTime;
    private Date dutyDateQueryEndTime;
    private Boolean haveCorrectDuty;
    private List<UnifyBillDutyInfoResult> dutyInfos = new ArrayList<>();
    private ApplyBillDutyDateErrorEnum billDutyDateErrorEnum;
    private List<Tuple<DutyShift, Shift>> dutyShiftRange = new ArrayList<>();
    private Object expandInfo;

    public long getEntryId() { return entryId; }
    public void setEntryId(long entryId) { this.entryId = entryId; }
    public int getEntryIndex() { return entryIndex; }
    public void setEntryIndex(int entryIndex) { this.entryIndex = entryIndex; }
    public Date getDutyDateQueryStartTime() { return dutyDateQueryStartTime; }
    public void setDutyDateQueryStartTime(Date time) { this.dutyDateQueryStartTime = time; }
    public Date getDutyDateQueryEndTime() { return dutyDateQueryEndTime; }
    public void setDutyDateQueryEndTime(Date time) { this.dutyDateQueryEndTime = time; }
    public void setHaveCorrectDuty(Boolean haveCorrectDuty) { this.haveCorrectDuty = haveCorrectDuty; }
    public List<UnifyBillDutyInfoResult> getDutyInfos() { return dutyInfos; }
    public void setDutyInfos(List<UnifyBillDutyInfoResult> dutyInfos) { this.dutyInfos = dutyInfos; }
    public ApplyBillDutyDateErrorEnum getBillDutyDateErrorEnum() { return billDutyDateErrorEnum; }
    public void setBillDutyDateErrorEnum(ApplyBillDutyDateErrorEnum e) { this.billDutyDateErrorEnum = e; }
    public List<Tuple<DutyShift, Shift>> getDutyShiftRange() { return dutyShiftRange; }
    public void setDutyShiftRange(List<Tuple<DutyShift, Shift>> dutyShiftRange) { this.dutyShiftRange = dutyShiftRange; }
    public Object getExpandInfo() { return expandInfo; }
    public void setExpandInfo(Object expandInfo) { this.expandInfo = expandInfo; }
}
