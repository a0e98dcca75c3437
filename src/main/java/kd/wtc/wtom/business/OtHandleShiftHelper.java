/*
 * Finds the parts of an overtime span that overlap the working segments of scheduled shifts. Each
 * (DutyShift, Shift) pair is turned into absolute-time detail segments by OtUnifyBillCommonHelper,
 * and break and OT segments are dropped. OTApplyUtil.repeatTime then computes the overlap of the
 * span with each remaining segment, and each reported overlap is collected as a start/end pair.
 * The result is an empty list when there are no shifts, a bound of the span is null, or no working
 * segments remain.
 */
package kd.wtc.wtom.business;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.util.CollectionUtils;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.wtte.common.enums.OutWorkType;
import kd.wtc.wtom.business.unifybill.commonhelper.OtUnifyBillCommonHelper;

/**
 * 此处校验的都是存在排班的内容处理逻辑，
 * 对于加班开始与加班结束在此处均默认为开始与结束
 */
public class OtHandleShiftHelper {
    /**
     * verifyInfo.item1 and item2 are the overtime start and end; an empty result means no overlap
     * with working time was found.
     */
    public static List<Tuples.Tuple2<Date, Date>> getCrossLineByShiftInfo(
            Tuples.Tuple2<Date, Date> verifyInfo, List<Tuples.Tuple2<DutyShift, Shift>> dutyShiftsRange) {
        if (CollectionUtils.isEmpty(dutyShiftsRange) || verifyInfo.item1 == null
                || verifyInfo.item2 == null) {
            return Collections.emptyList();
        }
        // 判断加班是否会跨工作班次校验
        List<String> unVerifyTypeCodeList =
                Lists.newArrayList(OutWorkType.BREAK.code, OutWorkType.OT.code);

        // 将排班信息转化为工作班次绝对考勤信息
        List<Tuples.Tuple3<String, Date, Date>> inWorkTime = Lists.newArrayListWithCapacity(dutyShiftsRange.size());
        for (Tuples.Tuple2<DutyShift, Shift> dr : dutyShiftsRange) {
            List<Tuples.Tuple3<String, Date, Date>> shiftDetailAbsoluteTime = OtUnifyBillCommonHelper.getShiftDetailAbsoluteTime(dr.item1, dr.item2);

            // Only segments whose type code is neither BREAK nor OT are compared against the
            // overtime span.
            inWorkTime.addAll(
                    shiftDetailAbsoluteTime.stream()
                            .filter(sa -> !unVerifyTypeCodeList.contains(sa.item1))
                            .collect(Collectors.toSet()));
        }
        if (CollectionUtils.isEmpty(inWorkTime)) {
            return Collections.emptyList();
        }
        // 比较其中重复的部分
        List<Tuples.Tuple2<Date, Date>> result =
                new ArrayList<>(10);
        for (Tuples.Tuple3<String, Date, Date> verifyShiftTime : inWorkTime) {
            Tuples.Tuple3<Boolean, Date, Date> repeatInfo = OTApplyUtil.repeatTime(verifyInfo.item1,
                    verifyInfo.item2, verifyShiftTime.item2, verifyShiftTime.item3);
            // item1 of the repeatTime result says whether the two spans overlap at all; item2 and
            // item3 bound the overlap.
            if (repeatInfo.item1) {
                Date dateStart = repeatInfo.item2;
                Date dateEnd = repeatInfo.item3;
                // An overlap whose reported start equals its end has no length and is not added,
                // so the returned pairs are the ones with distinct bounds.
                if (dateStart == null || !dateStart.equals(dateEnd)) {
                    result.add(new Tuples.Tuple2<>(repeatInfo.item2,
                            repeatInfo.item3));
                }

            }
        }
        return result;
    }
}
