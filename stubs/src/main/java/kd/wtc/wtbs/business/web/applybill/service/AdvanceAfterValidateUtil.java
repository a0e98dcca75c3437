// Stand-in for the attendance base's advance/after limit check (kd.wtc.wtbs): limits in days, weekdays, months or attendance periods (wtp_attperiod).
package kd.wtc.wtbs.business.web.applybill.service;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.business.web.applybill.commonhelper.UnifyBillCommonHelper;
import kd.wtc.wtbs.common.enums.bill.BaseSetUnitTypeEnum;
import kd.wtc.wtbs.common.enums.bill.BillAdvanceAfterEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyAdvanceAndAfterDetail;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillAdvanceAfterInfo;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class AdvanceAfterValidateUtil {
    public static Tuples.Tuple2<Boolean, String> verifyAfterAndAdvancePeriod(List<Date> dutyDates, UnifyBillAdvanceAfterInfo info, Long personId) {
        LocalDate today = WTCDateUtils.toLocalDate(WTCDateUtils.getDayBegin());
        for (Date dutyDate : dutyDates) {
            LocalDate day = WTCDateUtils.toLocalDate(dutyDate);
            boolean after = day.isBefore(today);
            UnifyAdvanceAndAfterDetail detail = after ? info.getAfterInfo() : info.getAdvanceInfo();
            if (detail != null && BaseSetUnitTypeEnum.PERIOD.getCode().equals(detail.getAdvanceAfterUnit())) {
                Tuples.Tuple2<Boolean, String> check = check(after ? BillAdvanceAfterEnum.AFTER : BillAdvanceAfterEnum.ADVANCE,
                        detail.getAdvanceAfterUnit(), detail.getAdvanceAfterNum(), day);
                if (!check.item1) {
                    return check;
                }
            }
        }
        return new Tuples.Tuple2<>(Boolean.TRUE, "");
    }

    // MAX_ADVANCE: day <= today + num units; ADVANCE: day < today or day >= today + num units; AFTER: day >= today - num units.
    // PERIOD: the period holding today moved by num periods gives the bound (its end for MAX_ADVANCE, else its start).
    public static Tuples.Tuple2<Boolean, String> check(BillAdvanceAfterEnum kind, String unit, int num, LocalDate day) {
        LocalDate today = WTCDateUtils.toLocalDate(WTCDateUtils.getDayBegin());
        if (kind == BillAdvanceAfterEnum.ADVANCE && day.isBefore(today) || kind == BillAdvanceAfterEnum.AFTER && !day.isBefore(today)) {
            return new Tuples.Tuple2<>(Boolean.TRUE, "");
        }
        int offset = kind == BillAdvanceAfterEnum.AFTER ? -num : num;
        if (!BaseSetUnitTypeEnum.PERIOD.getCode().equals(unit)) {
            LocalDate bound = move(today, unit, offset);
            return new Tuples.Tuple2<>(kind == BillAdvanceAfterEnum.MAX_ADVANCE ? !day.isAfter(bound) : !day.isBefore(bound), "");
        }
        DynamicObject period = getPeriod(today, offset);
        if (period == null) {
            return new Tuples.Tuple2<>(Boolean.FALSE, ResManager.loadKDString("未找到对应的考勤期间。", "AdvanceAfterValidateUtil_0", "wtc-wtbs-business"));
        }
        LocalDate start = WTCDateUtils.toLocalDate(period.getDate("startdate"));
        LocalDate end = WTCDateUtils.toLocalDate(period.getDate("enddate"));
        boolean pass = kind == BillAdvanceAfterEnum.MAX_ADVANCE ? !day.isAfter(end) : !day.isBefore(start);
        return new Tuples.Tuple2<>(pass, pass ? "" : ResManager.loadKDString("超出考勤期间限制，限制期间为{0}（{1}至{2}）。",
                "AdvanceAfterValidateUtil_1", "wtc-wtbs-business", period.getString("name"), start.toString(), end.toString()));
    }

    private static LocalDate move(LocalDate today, String unit, int offset) {
        if (BaseSetUnitTypeEnum.MONTH.getCode().equals(unit)) {
            return today.plusMonths(offset);
        }
        if (!BaseSetUnitTypeEnum.WEEKDAY.getCode().equals(unit)) {
            return today.plusDays(offset);
        }
        LocalDate day = today;
        for (int left = Math.abs(offset); left > 0; ) {
            day = day.plusDays(Integer.signum(offset));
            if (day.getDayOfWeek().getValue() < 6) {
                left--;
            }
        }
        return day;
    }

    private static DynamicObject getPeriod(LocalDate today, int offset) {
        List<DynamicObject> periods = UnifyBillCommonHelper.load("wtp_attperiod").stream()
                .sorted(Comparator.comparing(p -> p.getDate("startdate"))).collect(Collectors.toList());
        Date date = WTCDateUtils.toDate(today);
        for (int i = 0; i < periods.size(); i++) {
            if (UnifyBillCommonHelper.isValid(periods.get(i), date, date)) {
                int target = i + offset;
                return target >= 0 && target < periods.size() ? periods.get(target) : null;
            }
        }
        return null;
    }
}
