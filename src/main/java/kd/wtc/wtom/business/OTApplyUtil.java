/*
 * Static helpers for overtime time intervals: overlap of two ranges, merging and per-day
 * splitting, overlap checks between rows of one bill, date bounds of bill entries, and occupied
 * OtTimeBucket lists built from leave records and existing bills. Entry fields depend on the apply
 * type: OT_SC entries use otdate, otdstarttime and otdendtime, OT_SD entries use otdutydate,
 * otstartdate and otenddate, and the entry collection is named by the type's code. EFFECT_STATUS
 * is shared with OTApplyBillInitData to decide which stored bills and leaves occupy time.
 */
package kd.wtc.wtom.business;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.business.model.worktimebucket.OtTimeBucket;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.wtabm.common.entity.VaValidateTimeRspModel;
import kd.wtc.wtom.common.constants.OtApplyTypeEnum;

/**
 * 加班申请时段工具
 */
public class OTApplyUtil {

    /** 已提交、已审核、驳回的单据占用时段（与操作中单据的处理一致），暂存单据不占用 */
    static final List<String> EFFECT_STATUS = Arrays.asList("B", "C", "D");

    /**
     * 两段时间是否相交（首尾相接也算），及相交部分
     */
    public static Tuples.Tuple3<Boolean, Date, Date> repeatTime(Date aStart, Date aEnd, Date bStart, Date bEnd) {
        // A null bound means no overlap, and only a strict gap excludes a pair; for example,
        // 08:00–10:00 and 10:00–12:00 overlap, with the shared part being 10:00–10:00.
        if (aStart == null || aEnd == null || bStart == null || bEnd == null || aStart.after(bEnd) || bStart.after(aEnd)) {
            return new Tuples.Tuple3<>(Boolean.FALSE, null, null);
        }
        // The overlap runs from the later of the two starts to the earlier of the two ends.
        return new Tuples.Tuple3<>(Boolean.TRUE, aStart.after(bStart) ? aStart : bStart, aEnd.before(bEnd) ? aEnd : bEnd);
    }

    /**
     * 合并相交或相接的时段，再按自然日切分
     */
    public static List<Tuples.Tuple2<Date, Date>> mergeAndSplitContinuousTime(List<Tuples.Tuple2<Date, Date>> timeList) {
        // Works on a sorted copy, so the caller's list keeps its order.
        List<Tuples.Tuple2<Date, Date>> sorted = new ArrayList<>(timeList);
        sorted.sort((a, b) -> a.item1.compareTo(b.item1));
        List<Tuples.Tuple2<Date, Date>> result = new ArrayList<>(sorted.size());
        Date start = null;
        Date end = null;
        for (Tuples.Tuple2<Date, Date> time : sorted) {
            // A range that starts at or before the current end is folded in; for example, 8–10,
            // 10–11 and 13–14 merge into 8–11 and 13–14 before being split by day.
            if (start != null && !time.item1.after(end)) {
                end = time.item2.after(end) ? time.item2 : end;
                continue;
            }
            if (start != null) {
                splitByDay(start, end, result);
            }
            start = time.item1;
            end = time.item2;
        }
        // An empty input never sets start and so gives an empty result.
        if (start != null) {
            splitByDay(start, end, result);
        }
        return result;
    }

    /**
     * Cuts the range at each midnight that falls strictly before end; for example, 22:00 to 02:00
     * next day gives 22:00–00:00 and 00:00–02:00, and an end exactly at midnight gives no
     * zero-length tail. A start at or after end still adds one piece, which callers must filter
     * out.
     */
    private static void splitByDay(Date start, Date end, List<Tuples.Tuple2<Date, Date>> result) {
        Date next = HRDateTimeUtils.addDay(WTCDateUtils.getDayStart(start), 1);
        while (next.before(end)) {
            result.add(new Tuples.Tuple2<>(start, next));
            start = next;
            next = HRDateTimeUtils.addDay(next, 1);
        }
        result.add(new Tuples.Tuple2<>(start, end));
    }

    /**
     * 单据内分录时段是否互不交叉（首尾相接不算交叉），checkIndex 为空时校验所有分录
     */
    public static boolean checkOtBillInSideRespect(DynamicObject bill, Integer checkIndex) {
        // The entry collection and the start and end field names are resolved per bill from its
        // apply type.
        Map<String, String> entryInfo = OTApplyBillAssemblyResultService.getEntryInfo(bill);
        DynamicObjectCollection entry = bill.getDynamicObjectCollection(entryInfo.get(OTApplyBillAssemblyResultService.ENTRY_NAME));
        String startName = entryInfo.get(OTApplyBillAssemblyResultService.START_TIME_NAME);
        String endName = entryInfo.get(OTApplyBillAssemblyResultService.END_TIME_NAME);
        for (int i = 0; i < entry.size(); i++) {
            Date start = entry.get(i).getDate(startName);
            Date end = entry.get(i).getDate(endName);
            // checkIndex only limits which row is tested; that row is still compared with every
            // other row, and rows missing either time take no part.
            if ((checkIndex != null && checkIndex != i) || start == null || end == null) {
                continue;
            }
            for (int j = 0; j < entry.size(); j++) {
                Date otherStart = entry.get(j).getDate(startName);
                Date otherEnd = entry.get(j).getDate(endName);
                // Strict comparisons let touching rows pass, so 8–10 and 10–12 are fine, but 8–10
                // and 9–11 fail.
                if (j != i && otherStart != null && otherEnd != null && start.before(otherEnd) && otherStart.before(end)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 所有单据分录的最小（isMin）或最大归属日期：按时长取加班日期，按时段取归属日，无归属日时取开始（结束）时间所在日
     */
    public static Date getOtApplyEntryMaxOrMinWithScSelectDate(List<DynamicObject> bills, boolean isMin) {
        // Returns null when no entry across all bills has a usable date.
        Date result = null;
        for (DynamicObject bill : bills) {
            // Any type other than OT_SC is read as OT_SD entries.
            boolean sc = OtApplyTypeEnum.OT_SC.getNum().equals(bill.getString("otapplytype"));
            for (DynamicObject entryDy : bill.getDynamicObjectCollection(sc ? OtApplyTypeEnum.OT_SC.getCode() : OtApplyTypeEnum.OT_SD.getCode())) {
                Date date = entryDy.getDate(sc ? "otdate" : "otdutydate");
                // An OT_SD row without a duty date falls back to the day of its start time for the
                // minimum, or the day of its end time for the maximum; OT_SC rows without otdate
                // are skipped.
                if (date == null && !sc) {
                    date = WTCDateUtils.getDayStart(entryDy.getDate(isMin ? "otstartdate" : "otenddate"));
                }
                if (date != null && (result == null || (isMin ? date.before(result) : date.after(result)))) {
                    result = date;
                }
            }
        }
        return result;
    }

    /**
     * 单据人员在单据日期前后3天内的休假时段，按人员分组，休假记录按自然日切分
     * rosters 未使用：休假时段直接取休假记录的起止时间
     */
    public static Map<Long, List<VaValidateTimeRspModel>> getVaBucket(List<DynamicObject> bills, List<Tuples.Tuple2<DutyShift, Shift>> rosters) {
        // Returns an empty map when the bills have no dated entries; the rosters argument is not
        // read.
        Map<Long, List<VaValidateTimeRspModel>> result = new HashMap<>(16);
        Date min = getOtApplyEntryMaxOrMinWithScSelectDate(bills, true);
        Date max = getOtApplyEntryMaxOrMinWithScSelectDate(bills, false);
        if (min == null) {
            return result;
        }
        Date from = HRDateTimeUtils.addDay(WTCDateUtils.getDayStart(min), -3);
        // The window runs from three days before the earliest day to the start of the fourth day
        // after the latest; for example, a latest day of day 12 gives a window ending at day 16
        // 00:00, so day 15 is fully covered.
        Date to = HRDateTimeUtils.addDay(WTCDateUtils.getDayStart(max), 4);
        Set<Long> personIds = bills.stream().map(bill -> WTCDynamicObjectUtils.getBaseDataId(bill, "personid")).collect(Collectors.toSet());
        // Every wtam_leavebill record is loaded and filtered in memory by person and occupying
        // status.
        for (DynamicObject leave : new HRBaseServiceHelper("wtam_leavebill").loadDynamicObjectArray()) {
            long personId = WTCDynamicObjectUtils.getBaseDataId(leave, "personid");
            if (!personIds.contains(personId) || !EFFECT_STATUS.contains(leave.getString("billstatus"))) {
                continue;
            }
            Date start = leave.getDate("startdate");
            Date end = leave.getDate("enddate");
            List<Tuples.Tuple2<Date, Date>> pieces = new ArrayList<>(10);
            // Leave is clipped to the window before splitting; a leave lying wholly outside the
            // window gives reversed or empty pieces, which the next check drops.
            splitByDay(start.before(from) ? from : start, end.after(to) ? to : end, pieces);
            for (Tuples.Tuple2<Date, Date> piece : pieces) {
                if (!piece.item1.before(piece.item2)) {
                    continue;
                }
                VaValidateTimeRspModel model = new VaValidateTimeRspModel();
                model.setPersonId(personId);
                model.setStartTime(piece.item1);
                model.setEndTime(piece.item2);
                model.setDate(WTCDateUtils.getDayStart(piece.item1));
                // Seconds are whole seconds from integer division; for example, a 90-minute piece
                // gives 5400.
                model.setSeconds(BigDecimal.valueOf((piece.item2.getTime() - piece.item1.getTime()) / 1000L));
                model.setBillNo(leave.getString("billno"));
                result.computeIfAbsent(personId, key -> new ArrayList<>(10)).add(model);
            }
        }
        return result;
    }

    /**
     * 休假时段转为已占用时段
     */
    public static List<OtTimeBucket> getVaBucket(Long personId, List<VaValidateTimeRspModel> vaList) {
        // A null list gives an empty result; the buckets carry only the person and the times, with
        // no bill or entry id.
        List<OtTimeBucket> result = new ArrayList<>(10);
        if (vaList == null) {
            return result;
        }
        for (VaValidateTimeRspModel va : vaList) {
            OtTimeBucket bucket = new OtTimeBucket();
            bucket.setPresonId(personId);
            bucket.setStartTime(WTCDateUtils.toLocalDateTime(va.getStartTime()));
            bucket.setEndTime(WTCDateUtils.toLocalDateTime(va.getEndTime()));
            result.add(bucket);
        }
        return result;
    }

    /**
     * 按时长申请单据已有的加班时段
     */
    public static List<OtTimeBucket> getExistTimeBucketByScDy(List<DynamicObject> scBills) {
        return getExistTimeBucket(scBills, OtApplyTypeEnum.OT_SC, "otdstarttime", "otdendtime", "otdate");
    }

    /**
     * 按时段申请单据的加班时段
     */
    public static List<OtTimeBucket> getExistTimeBucketBySdDy(List<DynamicObject> sdBills) {
        return getExistTimeBucket(sdBills, OtApplyTypeEnum.OT_SD, "otstartdate", "otenddate", "otdutydate");
    }

    /**
     * A null bill list gives an empty result, and rows missing a start or end time are skipped.
     */
    private static List<OtTimeBucket> getExistTimeBucket(List<DynamicObject> bills, OtApplyTypeEnum type, String startName, String endName, String workName) {
        List<OtTimeBucket> result = new ArrayList<>(10);
        if (bills == null) {
            return result;
        }
        for (DynamicObject bill : bills) {
            DynamicObjectCollection entry = bill.getDynamicObjectCollection(type.getCode());
            for (int i = 0; i < entry.size(); i++) {
                DynamicObject entryDy = entry.get(i);
                if (entryDy.getDate(startName) == null || entryDy.getDate(endName) == null) {
                    continue;
                }
                OtTimeBucket bucket = new OtTimeBucket();
                bucket.setBillId(bill.getLong("id"));
                bucket.setId(entryDy.getLong("id"));
                bucket.setPresonId(WTCDynamicObjectUtils.getBaseDataId(bill, "personid"));
                // checkingIndex is the row's position in the whole entry collection, so rows that
                // were skipped still count toward later indices.
                bucket.setCheckingIndex(i);
                bucket.setWorkTime(WTCDateUtils.toLocalDateTime(entryDy.getDate(workName)));
                bucket.setStartTime(WTCDateUtils.toLocalDateTime(entryDy.getDate(startName)));
                bucket.setEndTime(WTCDateUtils.toLocalDateTime(entryDy.getDate(endName)));
                result.add(bucket);
            }
        }
        return result;
    }

    /**
     * 允许二开调整的加班归属日：加班起止日期之间有排班的日期，以及例外日期（标准归属日）
     */
    public static List<Date> allowAdjustmentOtDate(Date otStart, Date otEnd, List<Tuple<DutyShift, Shift>> personRosters, Set<Date> exceptionalDates) {
        // The result starts as a copy of the exceptional dates; if either endpoint is null, only
        // those dates are returned.
        List<Date> result = new ArrayList<>(exceptionalDates);
        Date from = WTCDateUtils.getDayStart(otStart);
        Date to = WTCDateUtils.getDayStart(otEnd);
        if (from == null || to == null) {
            return result;
        }
        for (Tuple<DutyShift, Shift> roster : personRosters) {
            Date rosterDate = roster.item1.getRosterDate();
            // A roster date is added when it falls within the start and end days, inclusive;
            // duplicates are not removed, since the result is a list.
            if (!rosterDate.before(from) && !rosterDate.after(to)) {
                result.add(rosterDate);
            }
        }
        return result;
    }
}
