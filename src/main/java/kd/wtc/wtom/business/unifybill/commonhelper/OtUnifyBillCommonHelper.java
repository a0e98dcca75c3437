/*
 * Shared helpers for overtime matching: they turn a day's shift into absolute time periods, test
 * an overtime span against the shift's flexible window, and reach the overtime-specific extension
 * of an entry result.
 */
package kd.wtc.wtom.business.unifybill.commonhelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillEntryResult;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtom.common.model.otapply.OTBillServiceEntryResult;

/**
 * 加班单匹配公共方法
 */
public class OtUnifyBillCommonHelper {

    /**
     * 班次各时段的（时段类型，绝对开始时间，绝对结束时间），按班次时段顺序
     */
    public static List<Tuples.Tuple3<String, Date, Date>> getShiftDetailAbsoluteTime(DutyShift dutyShift, Shift shift) {
        // Any missing input or an empty detail list gives an empty list, which checkFlx treats as
        // a pass.
        if (dutyShift == null || shift == null || CollectionUtils.isEmpty(shift.getShiftDetailList())) {
            return Collections.emptyList();
        }
        List<Tuples.Tuple3<String, Date, Date>> result = new ArrayList<>(shift.getShiftDetailList().size());
        for (ShiftDetail detail : shift.getShiftDetailList()) {
            // The absolute times read next use the check date set here, and the detail objects are
            // changed in place.
            detail.setCheckDate(dutyShift.getRosterDate());
            result.add(new Tuples.Tuple3<>(detail.getWorkType(), detail.getAbsoluteShiftStartDate(), detail.getAbsoluteShiftEndDate()));
        }
        return result;
    }

    /**
     * 弹性工时校验：基础设置了弹性范围（flexallowance，分钟）时，加班时段须落在
     * [班次首段开始 - 弹性范围, 班次末段结束 + 弹性范围] 内；未设置、无时段或起止为空时通过
     */
    public static boolean checkFlx(Date start, Date end, DynamicObject baseSet, DutyShift dutyShift, Shift shift) {
        // A null base setting means zero allowance, and zero allowance passes.
        int allowance = baseSet == null ? 0 : baseSet.getInt("flexallowance");
        List<Tuples.Tuple3<String, Date, Date>> shiftTimes = getShiftDetailAbsoluteTime(dutyShift, shift);
        if (start == null || end == null || allowance == 0 || shiftTimes.isEmpty()) {
            return true;
        }
        // Example: the first period starts at 09:00, the last ends at 18:00 and the allowance is
        // 30, giving a window of 08:30–18:30. A span of 08:30–18:30 passes, while a start at 08:29
        // fails.
        Date flxStart = HRDateTimeUtils.addMinute(shiftTimes.get(0).item2, -allowance);
        Date flxEnd = HRDateTimeUtils.addMinute(shiftTimes.get(shiftTimes.size() - 1).item3, allowance);
        return !start.before(flxStart) && !end.after(flxEnd);
    }

    /**
     * 分录匹配结果的加班扩展信息，没有时新建并挂到分录结果上
     */
    public static OTBillServiceEntryResult getOTBillEntryInfo(UnifyBillEntryResult entryResult) {
        // The extension is created on first access so callers can set fields on it directly; if
        // another type was stored there, the cast throws ClassCastException.
        if (entryResult.getExpandInfo() == null) {
            entryResult.setExpandInfo(new OTBillServiceEntryResult());
        }
        return (OTBillServiceEntryResult) entryResult.getExpandInfo();
    }
}
