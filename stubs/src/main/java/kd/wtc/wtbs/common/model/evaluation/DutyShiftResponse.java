// Stand-in for the attendance base's roster query response (kd.wtc.wtbs): rosters and shift versions.
package kd.wtc.wtbs.common.model.evaluation;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class DutyShiftResponse {
    private final List<DutyShift> dutyShifts;
    private final Map<Long, Shift> shiftByVid;

    public DutyShiftResponse(List<DutyShift> dutyShifts, Map<Long, Shift> shiftByVid) {
        this.dutyShifts = dutyShifts;
        this.shiftByVid = shiftByVid;
    }

    public Optional<DutyShift> getDutyShift(Long attFileBoId, Date day) {
        if (day == null) {
            return Optional.empty();
        }
        return dutyShifts.stream().filter(d -> Objects.equals(d.getAttFileBaseBoId(), attFileBoId)
                && d.getRosterDate() != null && d.getRosterDate().getTime() == day.getTime()).findFirst();
    }

    public Optional<Shift> getShiftHisData(Long shiftVid) {
        return Optional.ofNullable(shiftByVid.get(shiftVid));
    }
}
