/*
 * Answers per-bill and per-entry questions during overtime validation from match data built
 * lazily. The first query runs match, which turns each entry result of the context into a Row,
 * attaches rosters for a window around each entry, sets the in-shift flag for OT_SD rows and
 * starts duty-date matching. putMatchInfo stores version, plan, rule detail and base setting per
 * duty date. Queries filter Rows by bill id and entry index and return values keyed by ascending
 * duty date; a null or negative index selects every entry. Other queries load whole entity tables
 * and filter them in memory.
 */
package kd.wtc.wtom.business.unifybill.operatecore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.business.web.applybill.commonhelper.UnifyBillCommonHelper;
import kd.wtc.wtbs.business.web.applybill.operatecore.UnifyBillOperator;
import kd.wtc.wtbs.business.web.billservice.baseset.BillBaseStateLessService;
import kd.wtc.wtbs.business.web.billservice.shift.BillShiftService;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.enums.bill.BillAdvanceAfterEnum;
import kd.wtc.wtbs.common.enums.bill.BillAdvanceAfterFieldEnum;
import kd.wtc.wtbs.common.enums.bill.BillAttachmentErrorEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyAdvanceAndAfterDetail;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillAdvanceAfterInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillAttachmentInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillDutyInfoResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillEntryResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillInfoContext;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillResult;
import kd.wtc.wtbs.common.model.billservice.BillServiceAdvAfterResp;
import kd.wtc.wtbs.common.model.billservice.BillServiceBaseNewSetInfo;
import kd.wtc.wtbs.common.model.billservice.BillShiftParam;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtom.business.OtHandleShiftHelper;
import kd.wtc.wtom.business.unifybill.commonhelper.OtUnifyBillCommonHelper;
import kd.wtc.wtom.business.unifybill.matchcore.entry.UnifyEntryDutyDateOtService;
import kd.wtc.wtom.common.constants.OtApplyTypeEnum;
import kd.wtc.wtom.common.model.otapply.OTBillServiceResult;

/**
 * 加班单统一匹配的操作对象：首次取数时跑一遍匹配（排班、班内加班、归属日期、方案/规则/基础设置），
 * 之后各取数方法都按归属日期（天的开始，升序）回答，index为-1时取整张单据的所有分录
 */
public class OTApplyBillOperator extends UnifyBillOperator {

    private static final Log LOG = LogFactory.getLog(OTApplyBillOperator.class);
    /** 匹配信息下标：考勤档案版本、加班方案、计算规则明细、基础设置 */
    private static final int ATT_FILE_VERSION = 0;
    private static final int PLAN = 1;
    private static final int RULE_CAL = 2;
    private static final int BASE_SET = 3;
    /**
     * Bytes in one megabyte, so byte sizes can be compared with the base setting's megabyte limit.
     */
    private static final BigDecimal MB = BigDecimal.valueOf(1024L * 1024L);
    /**
     * Base-setting field names for the advance and after-the-fact checks, keyed by direction and
     * then by unit, offset and control flag.
     */
    private static final Map<BillAdvanceAfterEnum, Map<BillAdvanceAfterFieldEnum, String>> ADVANCE_AFTER_FIELD = new HashMap<>(4);

    static {
        ADVANCE_AFTER_FIELD.put(BillAdvanceAfterEnum.ADVANCE, fields("advanceunit", "advancenum", "isadvancecrl"));
        ADVANCE_AFTER_FIELD.put(BillAdvanceAfterEnum.AFTER, fields("afterunit", "afternum", "isaftercrl"));
    }

    /**
     * Only passed on to duty-date matching.
     */
    private final List<DynamicObject> bills;
    /**
     * One Row per entry result, filled once by match in the order of the context's bill and entry
     * results.
     */
    private final List<Row> rows = new ArrayList<>(10);
    private boolean matched;

    public OTApplyBillOperator(UnifyBillInfoContext context, List<DynamicObject> bills) {
        super(context);
        this.bills = bills;
    }

    /**
     * 一条分录的匹配结果
     */
    private static class Row {
        private final long billId;
        private final long attFileBoId;
        private final boolean sd;
        private final UnifyBillEntryResult result;
        /**
         * Match info per duty date, each array laid out by the ATT_FILE_VERSION to BASE_SET
         * indexes; only putMatchInfo fills it.
         */
        private final Map<Date, DynamicObject[]> infos = new HashMap<>(4);

        private Row(UnifyBillResult billResult, UnifyBillEntryResult result) {
            this.billId = billResult.getBillId();
            this.attFileBoId = billResult.getAttFileBoId();
            Object expandInfo = billResult.getExpandInfo();
            // True only when the bill's extension is an OTBillServiceResult of type OT_SD; any
            // other or missing extension gives false.
            this.sd = expandInfo instanceof OTBillServiceResult
                    && ((OTBillServiceResult) expandInfo).getOtApplyTypeEnum() == OtApplyTypeEnum.OT_SD;
            this.result = result;
        }
    }

    private static Map<BillAdvanceAfterFieldEnum, String> fields(String unit, String offset, String ctrl) {
        Map<BillAdvanceAfterFieldEnum, String> fields = new HashMap<>(4);
        fields.put(BillAdvanceAfterFieldEnum.UNIT, unit);
        fields.put(BillAdvanceAfterFieldEnum.OFFSET, offset);
        fields.put(BillAdvanceAfterFieldEnum.CTRL, ctrl);
        return fields;
    }

    /**
     * 只匹配一次：排班 -> 班内加班 -> 归属日期 -> 调用链（方案、规则、基础设置）
     */
    private void match() {
        if (matched) {
            return;
        }
        // The flag is set before any work, so a query made while matching is still running returns
        // the current rows instead of matching again. An exception midway is not retried on a
        // later query.
        matched = true;
        // Filled in the same order as rows, so position i in each list refers to the same entry.
        List<BillShiftParam> shiftParams = new ArrayList<>(10);
        for (UnifyBillResult billResult : getInfoContext().getBillResult()) {
            for (UnifyBillEntryResult entryResult : billResult.getEntryResultList()) {
                rows.add(new Row(billResult, entryResult));
                // 与OTApplySdkHelper.convertShiftParam相同：取整天并前后各推3天
                Date start = HRDateTimeUtils.addDay(WTCDateUtils.getDayStart(entryResult.getDutyDateQueryStartTime()), -3L);
                // Example: query times from the 10th at 14:00 to the 11th at 02:00 give a roster
                // window from the 7th at 00:00 to the 14th at 00:00.
                Date end = HRDateTimeUtils.addDay(WTCDateUtils.getDayStart(entryResult.getDutyDateQueryEndTime()), 3L);
                shiftParams.add(new BillShiftParam(billResult.getAttFileBoId(), start, end));
            }
        }
        // Fills each parameter's duty-shift list in place, and the loop below reads it back by the
        // same index.
        new BillShiftService().fillShiftInfo(shiftParams);
        for (int index = 0; index < rows.size(); index++) {
            Row row = rows.get(index);
            List<Tuples.Tuple2<DutyShift, Shift>> dutyShifts = shiftParams.get(index).getDutyShiftAndShift();
            // Copied into the framework Tuple type and stored on the entry result, where roster()
            // and getDutyShiftsRange read it.
            row.result.setDutyShiftRange(dutyShifts.stream().map(t -> new Tuple<>(t.item1, t.item2)).collect(Collectors.toList()));
            // 按时段申请：与排班工作时段有重叠即为班内加班
            if (row.sd) {
                Tuples.Tuple2<Date, Date> otTime = new Tuples.Tuple2<>(row.result.getDutyDateQueryStartTime(), row.result.getDutyDateQueryEndTime());
                // The stored flag is true when getCrossLineByShiftInfo finds no crossing, and
                // getInShiftOtResult reads true as passing.
                OtUnifyBillCommonHelper.getOTBillEntryInfo(row.result).setCheckInShiftOt(
                        OtHandleShiftHelper.getCrossLineByShiftInfo(otTime, dutyShifts).isEmpty());
            }
        }
        // Runs last, so rows already carry their rosters. Because matched is already true, any
        // query it makes on this operator does not restart matching.
        new UnifyEntryDutyDateOtService(this, bills).startMatch();
        LOG.info("OTApplyBillOperator.match rows = {}", rows.size());
    }

    /**
     * 调用链按归属日期写回匹配信息
     */
    public void putMatchInfo(long billId, int entryIndex, Date dutyDate, DynamicObject attFileVersion, DynamicObject plan,
                             DynamicObject ruleCal, DynamicObject baseSet) {
        // Goes through getRows, so match runs first if needed and a negative index writes to every
        // entry. A later call for the same duty date replaces the earlier array.
        for (Row row : getRows(billId, entryIndex)) {
            row.infos.put(dutyDate, new DynamicObject[]{attFileVersion, plan, ruleCal, baseSet});
        }
    }

    private List<Row> getRows(long billId, Integer index) {
        match();
        // A null or negative index selects all entries of the bill; otherwise only the Row whose
        // entry index equals it is selected.
        boolean all = index == null || index < 0;
        return rows.stream().filter(r -> r.billId == billId && (all || r.result.getEntryIndex() == index))
                .collect(Collectors.toList());
    }

    private <V> Map<Date, V> perDutyDate(long billId, Integer index, BiFunction<Row, Date, V> function) {
        // TreeMap keeps dates ascending. When several rows share a duty date, the value from the
        // later row wins.
        Map<Date, V> result = new TreeMap<>();
        for (Row row : getRows(billId, index)) {
            for (UnifyBillDutyInfoResult dutyInfo : row.result.getDutyInfos()) {
                result.put(dutyInfo.getDutyDate(), function.apply(row, dutyInfo.getDutyDate()));
            }
        }
        return result;
    }

    private static DynamicObject info(Row row, Date dutyDate, int kind) {
        // Null when putMatchInfo stored nothing for that date.
        DynamicObject[] infos = row.infos.get(dutyDate);
        return infos == null ? null : infos[kind];
    }

    private static Tuple<DutyShift, Shift> roster(Row row, Date date) {
        for (Tuple<DutyShift, Shift> dutyShift : row.result.getDutyShiftRange()) {
            // Matches on exact millisecond equality with the roster date and returns the first
            // match in range order.
            if (dutyShift.item1 != null && dutyShift.item1.getRosterDate() != null
                    && dutyShift.item1.getRosterDate().getTime() == date.getTime()) {
                return dutyShift;
            }
        }
        return null;
    }

    private static List<DynamicObject> load(String entity) {
        // Callers filter the loaded records in memory, and each call loads the table again.
        return Lists.newArrayList(new HRBaseServiceHelper(entity).loadDynamicObjectArray());
    }

    public Tuple<List<Date>, ApplyBillDutyDateErrorEnum> getDutyDate(long billId, Integer index) {
        // Taken from the TreeMap keys, so the dates are ascending and de-duplicated across
        // entries.
        List<Date> dutyDates = new ArrayList<>(perDutyDate(billId, index, (r, d) -> d).keySet());
        // The first non-null duty-date error in row order, or null when there is none.
        ApplyBillDutyDateErrorEnum error = getRows(billId, index).stream().map(r -> r.result.getBillDutyDateErrorEnum())
                .filter(Objects::nonNull).findFirst().orElse(null);
        return new Tuple<>(dutyDates, error);
    }

    public List<Tuple<DutyShift, Shift>> getDutyShiftsRange(long billId, Integer index) {
        List<Tuple<DutyShift, Shift>> result = new ArrayList<>(10);
        // Concatenates the rosters of all selected rows without removing duplicates.
        getRows(billId, index).forEach(r -> result.addAll(r.result.getDutyShiftRange()));
        return result;
    }

    public Map<Date, Shift> getShift(long billId, Integer index) {
        // Dates without a roster still appear, mapped to null.
        return perDutyDate(billId, index, (r, d) -> roster(r, d) == null ? null : roster(r, d).item2);
    }

    public Map<Date, DutyShift> getDutyShift(long billId, Integer index) {
        return perDutyDate(billId, index, (r, d) -> roster(r, d) == null ? null : roster(r, d).item1);
    }

    /**
     * 申请时间覆盖的每天中没有排班的日期
     */
    public List<Date> getEachDateWithNoShift(long billId, Integer index) {
        // TreeSet keeps the dates ascending and unique across entries.
        Set<Date> result = new TreeSet<>();
        for (Row row : getRows(billId, index)) {
            // Walks the days between the entry's query start and end times, not its duty dates.
            for (Date date : WTCDateUtils.getDateRange(row.result.getDutyDateQueryStartTime(), row.result.getDutyDateQueryEndTime())) {
                if (roster(row, date) == null) {
                    result.add(date);
                }
            }
        }
        return new ArrayList<>(result);
    }

    public boolean getInShiftOtResult(long billId, Integer index) {
        // True only when every selected row's flag is true; with no matching rows the result is
        // also true.
        return getRows(billId, index).stream().allMatch(r -> OtUnifyBillCommonHelper.getOTBillEntryInfo(r.result).getCheckInShiftOt());
    }

    public Map<Date, DynamicObject> getAttFileVersion(long billId, Integer index) {
        return perDutyDate(billId, index, (r, d) -> info(r, d, ATT_FILE_VERSION));
    }

    public Map<Date, DynamicObject> getPlanDy(long billId, Integer index) {
        return perDutyDate(billId, index, (r, d) -> info(r, d, PLAN));
    }

    public Map<Date, DynamicObject> getRuleCalDy(long billId, Integer index) {
        return perDutyDate(billId, index, (r, d) -> info(r, d, RULE_CAL));
    }

    public Map<Date, DynamicObject> getBaseSetDy(long billId, Integer index) {
        return perDutyDate(billId, index, (r, d) -> info(r, d, BASE_SET));
    }

    /**
     * 考勤档案的所有版本，按生效日期排序
     */
    public List<DynamicObject> getAttFileAllVersion(long attFileBoId) {
        // Versions of one attendance file share a boid, and versions with a null start date sort
        // first.
        return load("wtp_attfilebase").stream().filter(v -> v.getLong("boid") == attFileBoId)
                .sorted(Comparator.comparing(v -> v.getDate("startdate"), Comparator.nullsFirst(Comparator.naturalOrder())))
                .collect(Collectors.toList());
    }

    public Long getPersonIdByAttFileBoId(Long attFileBoId) {
        List<DynamicObject> versions = getAttFileAllVersion(attFileBoId == null ? 0L : attFileBoId);
        // Prefers the version flagged current, otherwise the latest by start date; with no
        // versions the person id is 0.
        DynamicObject version = versions.stream().filter(v -> v.getBoolean("iscurrentversion")).findFirst()
                .orElse(versions.isEmpty() ? null : versions.get(versions.size() - 1));
        return version == null ? 0L : version.getLong("attperson");
    }

    /**
     * 考勤档案在任一期间关联的加班方案
     */
    public List<DynamicObject> getAllPlan(Long attFileBoId) {
        // Collects plan boids from every schedule of the file, whatever its period, then returns
        // all plan versions with those boids.
        Set<Long> planBoIds = load("wtp_attfileschedule").stream().filter(s -> Objects.equals(s.getLong("attfile"), attFileBoId))
                .map(s -> s.getLong("otplan")).collect(Collectors.toSet());
        return load("wtp_otplan").stream().filter(p -> planBoIds.contains(p.getLong("boid"))).collect(Collectors.toList());
    }

    /**
     * 考勤档案可用的加班类型：方案关联规则中计算明细的加班类型
     */
    public List<DynamicObject> getAllType(Long attFileBoId) {
        // Rule boids come from those plans, and each calculation entry's type is kept once by id,
        // in first-seen order.
        Set<Long> ruleBoIds = getAllPlan(attFileBoId).stream().map(p -> p.getLong("overworkrule")).collect(Collectors.toSet());
        Map<Long, DynamicObject> types = new LinkedHashMap<>(16);
        for (DynamicObject rule : load("wtp_overworkrule")) {
            if (ruleBoIds.contains(rule.getLong("boid"))) {
                for (DynamicObject cal : rule.getDynamicObjectCollection("overworkcalentry")) {
                    DynamicObject otType = cal.getDynamicObject("ottype");
                    if (otType != null) {
                        types.putIfAbsent(otType.getLong("id"), otType);
                    }
                }
            }
        }
        return new ArrayList<>(types.values());
    }

    /**
     * 没有任何授权记录时可操作所有考勤档案
     */
    public boolean haveAttFileAuth(Long attFileBoId) {
        List<DynamicObject> auths = load("wtp_attfileauth");
        // Matches on the attfile field alone, without the validity dates that getDutyAuth checks.
        return auths.isEmpty() || auths.stream().anyMatch(a -> Objects.equals(a.getLong("attfile"), attFileBoId));
    }

    /**
     * A duty date passes when there are no authority records at all, or when one for this row's
     * file is valid on that single day.
     */
    public Map<Date, Boolean> getDutyAuth(long billId, Integer index) {
        List<DynamicObject> auths = load("wtp_attfileauth");
        return perDutyDate(billId, index, (r, d) -> auths.isEmpty()
                || auths.stream().anyMatch(a -> a.getLong("attfile") == r.attFileBoId && UnifyBillCommonHelper.isValid(a, d, d)));
    }

    /**
     * true：归属日期的考勤档案版本未停用
     */
    public Map<Date, Boolean> verifyNotInSuspend(long billId, Integer index) {
        return perDutyDate(billId, index, (r, d) -> {
            DynamicObject version = info(r, d, ATT_FILE_VERSION);
            // No stored version for the date counts as not suspended.
            return version == null || !"suspend".equals(version.getString("attstatus"));
        });
    }

    public Map<Date, Tuple<Date, Date>> getBillFrozenInfo(long billId, Integer index) {
        List<DynamicObject> frozens = load("wtte_frozen");
        // Takes the first frozen record for the file that is valid on the duty date; with none,
        // both bounds are null.
        return perDutyDate(billId, index, (r, d) -> frozens.stream().filter(f -> f.getLong("attfile") == r.attFileBoId && UnifyBillCommonHelper.isValid(f, d, d))
                .findFirst().map(f -> new Tuple<>(f.getDate("startdate"), f.getDate("enddate"))).orElse(new Tuple<>(null, null)));
    }

    public Map<Date, Boolean> getNeedReason(long billId, Integer index) {
        // A missing base setting means no reason is required.
        return perDutyDate(billId, index, (r, d) -> info(r, d, BASE_SET) != null && info(r, d, BASE_SET).getBoolean("isneedreason"));
    }

    /**
     * 基础设置的最小加班时长（单位，数值），没有基础设置的日期不返回
     */
    public Map<Date, Tuple<String, Integer>> getMinOTTime(long billId, Integer index) {
        Map<Date, Tuple<String, Integer>> result = perDutyDate(billId, index, (r, d) -> info(r, d, BASE_SET) == null ? null
                : new Tuple<>(info(r, d, BASE_SET).getString("minotunit"), info(r, d, BASE_SET).getInt("minottime")));
        result.values().removeIf(Objects::isNull);
        return result;
    }

    /**
     * 弹性工时：按时段申请的分录校验是否超出排班弹性范围，缺少基础设置或排班时通过
     */
    public Map<Date, Boolean> getFlxOtResult(long billId, Integer index) {
        return perDutyDate(billId, index, (r, d) -> {
            Tuple<DutyShift, Shift> roster = roster(r, d);
            DynamicObject baseSet = info(r, d, BASE_SET);
            // Rows that are not OT_SD, or that lack a roster, shift or base setting for the date,
            // pass without checking.
            if (!r.sd || roster == null || roster.item2 == null || baseSet == null) {
                return Boolean.TRUE;
            }
            // The entry's query start and end serve as the overtime span.
            return OtUnifyBillCommonHelper.checkFlx(r.result.getDutyDateQueryStartTime(), r.result.getDutyDateQueryEndTime(),
                    baseSet, roster.item1, roster.item2);
        });
    }

    public Map<Date, UnifyBillAdvanceAfterInfo> getAdvanceAndAfterInfo(long billId, Integer index) {
        return perDutyDate(billId, index, this::getAdvanceAndAfterInfo);
    }

    private UnifyBillAdvanceAfterInfo getAdvanceAndAfterInfo(Row row, Date dutyDate) {
        UnifyBillAdvanceAfterInfo info = new UnifyBillAdvanceAfterInfo();
        // The person id is set even when there is no base setting, so the returned info always
        // carries it.
        Long personId = getPersonIdByAttFileBoId(row.attFileBoId);
        info.setPersonId(personId);
        DynamicObject baseSet = info(row, dutyDate, BASE_SET);
        if (baseSet == null) {
            return info;
        }
        BillServiceBaseNewSetInfo baseSetInfo = new BillServiceBaseNewSetInfo();
        baseSetInfo.setBaseSetDy(baseSet);
        baseSetInfo.setAttFileBoId(row.attFileBoId);
        baseSetInfo.setPersonId(personId);
        // Checks a single day, the duty date itself.
        baseSetInfo.setCheckDates(WTCDateUtils.getLocalDateRange(dutyDate, dutyDate));
        // The field map tells the service which base-setting fields hold the unit, offset and
        // control flag for each direction.
        Map<BillAdvanceAfterEnum, List<BillServiceAdvAfterResp>> resps = new BillBaseStateLessService()
                .checkAdvanceAfter(Lists.newArrayList(baseSetInfo), ADVANCE_AFTER_FIELD);
        // Only the first response per direction is read; a missing direction leaves its pass flag
        // and detail unset.
        BillServiceAdvAfterResp advance = first(resps.get(BillAdvanceAfterEnum.ADVANCE));
        if (advance != null) {
            info.setPassAdvance(advance.isPassCheck());
            info.setAdvanceInfo(detail(advance));
        }
        BillServiceAdvAfterResp after = first(resps.get(BillAdvanceAfterEnum.AFTER));
        if (after != null) {
            info.setPassAfter(after.isPassCheck());
            info.setAfterInfo(detail(after));
        }
        return info;
    }

    private static BillServiceAdvAfterResp first(List<BillServiceAdvAfterResp> resps) {
        return resps == null || resps.isEmpty() ? null : resps.get(0);
    }

    private static UnifyAdvanceAndAfterDetail detail(BillServiceAdvAfterResp resp) {
        UnifyAdvanceAndAfterDetail detail = new UnifyAdvanceAndAfterDetail();
        detail.setAdvanceAfterUnit(resp.getLimitUnit());
        detail.setAdvanceAfterNum(resp.getLimitNum());
        return detail;
    }

    /**
     * 附件校验：按单据的基础设置校验是否必传、单个大小（MB）和数量，附件大小为字节
     */
    public UnifyBillAttachmentInfo matchAttachmentInfo(List<BigDecimal> sizes, long billId) {
        // Uses the first non-null base setting across all entries, earliest duty date first; with
        // none, the method returns null instead of an info object.
        DynamicObject baseSet = getBaseSetDy(billId, -1).values().stream().filter(Objects::nonNull).findFirst().orElse(null);
        if (baseSet == null) {
            return null;
        }
        List<BigDecimal> files = sizes == null ? Collections.emptyList() : sizes;
        BigDecimal maxSize = baseSet.getBigDecimal("attachmentsize");
        int maxNum = baseSet.getInt("attachmentnum");
        BillAttachmentErrorEnum error = null;
        // Checks run in the order required, count, size, and only the first failure is reported.
        if (baseSet.getBoolean("isneedattachment") && files.isEmpty()) {
            error = BillAttachmentErrorEnum.NEED_ERROR;
        } else if (maxNum > 0 && files.size() > maxNum) {
            // A maxNum of 0 or less means there is no count limit.
            error = BillAttachmentErrorEnum.NUM_ERROR;
        } else if (maxSize != null && maxSize.signum() > 0
                && files.stream().anyMatch(s -> s.compareTo(maxSize.multiply(MB)) > 0)) {
            // A null or non-positive limit skips this check. Example: a 2 MB limit is 2,097,152
            // bytes, so a 3,000,000-byte file fails.
            error = BillAttachmentErrorEnum.CAPACITY_ERROR;
        }
        UnifyBillAttachmentInfo info = new UnifyBillAttachmentInfo();
        info.setAttachmentVerifyResult(error == null);
        info.setBillAttachmentErrorEnum(error);
        return info;
    }
}
