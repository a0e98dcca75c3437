// Stand-in for the attendance base's apply helpers (kd.wtc.wtbs): rosters (wts_roster) with their shifts (wtbd_shift).
package kd.wtc.wtbs.business.util;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.web.applybill.commonhelper.UnifyBillCommonHelper;
import kd.wtc.wtbs.common.model.evaluation.DateAttribute;
import kd.wtc.wtbs.common.model.evaluation.DateTypeModel;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class ApplyUtil {
    public static DutyShiftResponse getShift(List<Long> attFileBoIds, Date from, Date to) {
        List<DutyShift> dutyShifts = new ArrayList<>(16);
        Map<Long, Shift> shiftByVid = new HashMap<>(16);
        for (Tuples.Tuple2<DutyShift, Shift> roster : loadRosters(attFileBoIds, from, to)) {
            dutyShifts.add(roster.item1);
            if (roster.item2 != null) {
                shiftByVid.putIfAbsent(roster.item1.getShiftVid(), roster.item2);
            }
        }
        return new DutyShiftResponse(dutyShifts, shiftByVid);
    }

    // One (roster, shift) per rostered day of the files in [day(from), day(to)], by date; each shift is a new object whose details carry the roster date.
    public static List<Tuples.Tuple2<DutyShift, Shift>> loadRosters(Collection<Long> attFileBoIds, Date from, Date to) {
        List<Tuples.Tuple2<DutyShift, Shift>> result = new ArrayList<>(16);
        if (attFileBoIds == null || from == null || to == null) {
            return result;
        }
        Date start = WTCDateUtils.getDayStart(from);
        Date end = WTCDateUtils.getDayStart(to);
        Map<Long, DynamicObject> shifts = new HashMap<>(16);
        UnifyBillCommonHelper.load("wtbd_shift").forEach(s -> shifts.put(s.getLong("id"), s));
        for (DynamicObject roster : UnifyBillCommonHelper.load("wts_roster")) {
            Date day = WTCDateUtils.getDayStart(roster.getDate("rosterdate"));
            if (!attFileBoIds.contains(roster.getLong("attfile")) || day.before(start) || day.after(end)) {
                continue;
            }
            DutyShift dutyShift = new DutyShift();
            dutyShift.setId(roster.getLong("id"));
            dutyShift.setRosterDate(day);
            dutyShift.setAttFileBaseBoId(roster.getLong("attfile"));
            dutyShift.setShiftVid(roster.getLong("shift"));
            dutyShift.setDateAttribute(new DateAttribute(roster.getString("dateattribute")));
            dutyShift.setDateTypeModel(roster.get("datetype") == null ? null : new DateTypeModel(roster.getLong("datetype")));
            DynamicObject shiftDy = shifts.get(dutyShift.getShiftVid());
            result.add(new Tuples.Tuple2<>(dutyShift, shiftDy == null ? null : toShift(shiftDy, day)));
        }
        result.sort(Comparator.comparing((Tuples.Tuple2<DutyShift, Shift> t) -> t.item1.getRosterDate()).thenComparing(t -> t.item1.getAttFileBaseBoId()));
        return result;
    }

    private static Shift toShift(DynamicObject shiftDy, Date day) {
        Shift shift = new Shift();
        shift.setId(shiftDy.getLong("id"));
        shift.setOff(shiftDy.getBoolean("isoff"));
        shift.setOffNonPlan(shiftDy.getBoolean("offnonplan"));
        List<ShiftDetail> details = new ArrayList<>(4);
        for (DynamicObject row : shiftDy.getDynamicObjectCollection("shiftentry")) {
            ShiftDetail detail = new ShiftDetail();
            detail.setStartTime(LocalTime.parse(row.getString("starttime")));
            detail.setEndTime(LocalTime.parse(row.getString("endtime")));
            detail.setStartDayOffset(row.getInt("startday"));
            detail.setEndDayOffset(row.getInt("endday"));
            detail.setWorkType(row.getString("worktype"));
            details.add(detail);
        }
        shift.setShiftDetailList(details);
        details.forEach(d -> d.setCheckDate(day));
        return shift;
    }
}
