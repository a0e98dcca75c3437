// Stand-in for the attendance base's duty-date match request (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.billservice;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.Tuple;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;

public class BillOptionDutyDateReq {
    private long attFileBoId;
    private List<Tuple<DutyShift, Shift>> shiftInfo;
    private Date startTime;
    private Date endTime;

    public long getAttFileBoId() { return attFileBoId; }
    public void setAttFileBoId(long attFileBoId) { this.attFileBoId = attFileBoId; }
    public List<Tuple<DutyShift, Shift>> getShiftInfo() { return shiftInfo; }
    public void setShiftInfo(List<Tuple<DutyShift, Shift>> shiftInfo) { this.shiftInfo = shiftInfo; }
    public Date getStartTime() { return startTime; }
    public void setStartTime(Date startTime) { this.startTime = startTime; }
    public Date getEndTime() { return endTime; }
    public void setEndTime(Date endTime) { this.endTime = endTime; }
}
