// Stand-in for the attendance base's shift converter (kd.wtc.wtbs): maps a shift to the SDK view.
package kd.wtc.wtbs.business.util.shift;

import java.util.List;

import kd.sdk.wtc.wtbs.common.dto.shift.ShiftDto;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;

public class ShiftConvertUtils {
    public static ShiftDto convertShift(Shift shift) {
        ShiftDto dto = new ShiftDto();
        dto.setId(shift.getId());
        dto.setOff(shift.isOff());
        List<ShiftDetail> details = shift.getShiftDetailList();
        if (details != null && !details.isEmpty()) {
            dto.setStartTime(details.get(0).getAbsoluteShiftStartDate());
            dto.setEndTime(details.get(details.size() - 1).getAbsoluteShiftEndDate());
        }
        return dto;
    }
}
