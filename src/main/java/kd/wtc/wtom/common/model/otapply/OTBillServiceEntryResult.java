/*
 * Holds a per-entry flag of an overtime match result. The flag starts as TRUE and reads FALSE only
 * after a caller sets it; being boxed, it may also be set to null.
 */
package kd.wtc.wtom.common.model.otapply;

/**
 * 加班单匹配结果的分录级扩展信息
 */
public class OTBillServiceEntryResult {

    /** false：加班时段与排班工作时段重叠（班内加班） */
    private Boolean checkInShiftOt = Boolean.TRUE;

    public Boolean getCheckInShiftOt() {
        return checkInShiftOt;
    }

    public void setCheckInShiftOt(Boolean checkInShiftOt) {
        this.checkInShiftOt = checkInShiftOt;
    }
}
