/*
 * Mutable holder that links one attendance file, by its business-object id, to one duty date and
 * to the DutyShift and Shift found for that date. Each field is set on its own through a setter,
 * so a partly filled holder is possible. An unset id reads as 0 and the other fields read as null.
 */
package kd.wtc.wtom.common.model.otapply;

import java.util.Date;

import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;

/**
 * 考勤档案某一天的排班
 */
public class AttFileDutyDateShift {

    private long attFileBoId;
    private Date dutyDate;
    private DutyShift dutyShift;
    private Shift shift;

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public Date getDutyDate() {
        return dutyDate;
    }

    public void setDutyDate(Date dutyDate) {
        this.dutyDate = dutyDate;
    }

    public DutyShift getDutyShift() {
        return dutyShift;
    }

    public void setDutyShift(DutyShift dutyShift) {
        this.dutyShift = dutyShift;
    }

    public Shift getShift() {
        return shift;
    }

    public void setShift(Shift shift) {
        this.shift = shift;
    }
}
