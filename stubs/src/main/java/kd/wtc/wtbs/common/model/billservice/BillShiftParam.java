// Stand-in for the attendance base's roster lookup of one file and window (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.billservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.util.Tuples;

public class BillShiftParam {
    private final long attFileBoId;
    private final Date start;
    private final Date end;
    private final List<Tuples.Tuple2<DutyShift, Shift>> dutyShiftAndShift = new ArrayList<>();

    public BillShiftParam(long attFileBoId, Date start, Date end) {
        this.attFileBoId = attFileBoId;
        this.start = start;
        this.end = end;
    }

    public long getAttFileBoId() { return attFileBoId; }
    public Date getStart() { return start; }
    public Date getEnd() { return end; }
    public List<Tuples.Tuple2<DutyShift, Shift>> getDutyShiftAndShift() { return dutyShiftAndShift; }
}
