// Stand-in for the attendance base's duty-date service (kd.wtc.wtbs): picks the roster day an overtime span belongs to.
package kd.wtc.wtbs.business.web.billservice.dutyDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.Tuple;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.model.billservice.BillOptionDutyDateReq;
import kd.wtc.wtbs.common.model.billservice.BillOptionDutyDateResp;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class BillOptionalDutyDateService {
    // Rule: the roster days whose working time (first segment start .. last segment end) overlaps [start,end]:
    // one -> that day, several -> CROSSSHIFT; none -> the span start's own day if rostered (off day, or its shift
    // ended before the span), else NOSHIFT.
    public BillOptionDutyDateResp getDutyDate(BillOptionDutyDateReq req) {
        BillOptionDutyDateResp resp = new BillOptionDutyDateResp();
        Date start = req.getStartTime();
        Date end = req.getEndTime();
        Map<Long, Shift> days = new TreeMap<>();
        if (req.getShiftInfo() != null && start != null && end != null) {
            for (Tuple<DutyShift, Shift> roster : req.getShiftInfo()) {
                if (roster.item1 != null && roster.item1.getRosterDate() != null) {
                    days.putIfAbsent(roster.item1.getRosterDate().getTime(), roster.item2);
                }
            }
        }
        List<Long> overlapping = new ArrayList<>(2);
        days.forEach((day, shift) -> {
            List<ShiftDetail> details = shift == null ? new ArrayList<>(0) : shift.getShiftDetailList();
            if (!details.isEmpty()) {
                details.forEach(d -> d.setCheckDate(new Date(day)));
                if (details.get(0).getAbsoluteShiftStartDate().before(end) && start.before(details.get(details.size() - 1).getAbsoluteShiftEndDate())) {
                    overlapping.add(day);
                }
            }
        });
        Long dutyDay = overlapping.size() == 1 ? overlapping.get(0) : null;
        if (overlapping.isEmpty() && !days.isEmpty() && days.containsKey(WTCDateUtils.getDayStart(start).getTime())) {
            dutyDay = WTCDateUtils.getDayStart(start).getTime();
        }
        resp.setCorrectMatch(dutyDay != null);
        if (dutyDay != null) {
            resp.setDutyDate(new Date(dutyDay));
        } else {
            resp.setErrorEnum(overlapping.isEmpty() ? ApplyBillDutyDateErrorEnum.NOSHIFT : ApplyBillDutyDateErrorEnum.CROSSSHIFT);
        }
        return resp;
    }
}
