/*
 * Works out overtime duty (attribution) dates for each bill entry, then writes the results back
 * into the shared bill result list in the context. For OT_SD bills, it gathers all shifts carried
 * by the entries and matches each entry's query interval against the shifts of that entry's own
 * attendance file. For OT_SC bills, it emits one duty date per calendar day of the interval. After
 * the standard match, entries whose in-shift check fails lose their duty dates. If
 * OtDutyDateExtPlugin extensions are registered, they may then replace OT_SD dates, and each
 * replacement is checked against the shift data before it is written back. The result list is
 * rebuilt from the OT_SD and OT_SC results only, in that order.
 */
package kd.wtc.wtom.business.unifybill.matchcore.entry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.utils.DynamicObjectUtils;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.wtc.wtom.OnMatchOtDutyDateEvent;
import kd.sdk.wtc.wtom.OtDutyDateParam;
import kd.sdk.wtc.wtom.business.OtDutyDateExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.business.web.applybill.callchain.UnifyCallChainService;
import kd.wtc.wtbs.business.web.applybill.matchcore.entry.UnifyEntryDutyDateService;
import kd.wtc.wtbs.business.web.billservice.dutyDate.BillOptionalDutyDateService;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillDutyInfoResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillEntryResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillResult;
import kd.wtc.wtbs.common.model.billservice.BillOptionDutyDateReq;
import kd.wtc.wtbs.common.model.billservice.BillOptionDutyDateResp;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtom.business.OTApplyUtil;
import kd.wtc.wtom.business.unifybill.callchain.OtUnifyCallChainService;
import kd.wtc.wtom.business.unifybill.commonhelper.OtUnifyBillCommonHelper;
import kd.wtc.wtom.business.unifybill.operatecore.OTApplyBillOperator;
import kd.wtc.wtom.common.constants.OtApplyTypeEnum;
import kd.wtc.wtom.common.model.otapply.OTBillServiceEntryResult;
import kd.wtc.wtom.common.model.otapply.OTBillServiceResult;

/**
 * 分录计算加班归属日期
 *
 */
public class UnifyEntryDutyDateOtService extends UnifyEntryDutyDateService {

    /**
     * Bill DynamicObjects being operated on. getCustomParam matches them to bill results by "id"
     * and copies them to build extension parameters. When the list is empty, no extension
     * parameters are built.
     */
    private final List<DynamicObject> operatingDyList;
    private static final Log LOG = LogFactory.getLog(UnifyEntryDutyDateOtService.class);

    /**
     * The operator is passed to the base class, and getOperator later casts it back. Only an
     * OTApplyBillOperator can be used here.
     */
    public UnifyEntryDutyDateOtService(OTApplyBillOperator operator,
                                       List<DynamicObject> operatingDyList) {
        super(operator);
        this.operatingDyList = operatingDyList;
    }

    /**
     * Narrows the return type so that OT-specific callers and the call chain get the operator
     * without casting it themselves.
     */
    @Override
    public OTApplyBillOperator getOperator() {
        return (OTApplyBillOperator) super.getOperator();
    }

    /**
     * Each match gets a new OT call chain service bound to the same operator.
     */
    @Override
    protected UnifyCallChainService choseCallChainService() {
        return new OtUnifyCallChainService(getOperator());
    }

    @Override
    protected void beforeStartMatch() {
        super.beforeStartMatch();
    }

    /**
     * Reads and then replaces getBillInfoContext().getBillResult(). The steps run in a fixed
     * order: standard OT_SD match, in-shift clearing, extension override, OT_SC day expansion,
     * then rebuilding the list. Because of this order, an extension date can undo an in-shift
     * clear on an OT_SD entry.
     */
    @Override
    protected void matchProcess() {
        List<UnifyBillResult> billServiceInfoList = getBillInfoContext().getBillResult();
        // billServiceInfoList is the same list object as the context result, so the filtered
        // copies are collected here, before the clear at the end of the method.
        List<UnifyBillResult> sdData = billServiceInfoList.stream().filter(res -> {
            OTBillServiceResult billInfo = getOTBillInfo(res);
            return OtApplyTypeEnum.OT_SD == billInfo.getOtApplyTypeEnum();
        }).collect(Collectors.toList());

        // One service instance is reused for every entry's duty date lookup.
        BillOptionalDutyDateService service = new BillOptionalDutyDateService();
        // 获取排班范围对象
        List<Tuple<DutyShift, Shift>> dutyShiftRange = getDutyShiftRange(sdData);
        // The collected range mixes shifts from every OT_SD bill, so it is narrowed per bill to
        // the shifts whose attendance file matches this bill's attFileBoId.
        for (UnifyBillResult serviceResult : sdData) {
            long attFileBoId = serviceResult.getAttFileBoId();
            // 对按人员以考勤档案对照拼装的排班信息进行过滤，筛选出当前人的排班
            List<Tuple<DutyShift, Shift>> dutyShiftRangeInAttFileBoId = new ArrayList<>(10);
            for (Tuple<DutyShift, Shift> dutyShiftShiftTuple : dutyShiftRange) {
                DutyShift dutyShift = dutyShiftShiftTuple.item1;
                if (dutyShift == null) {
                    continue;
                }
                Long attFileBaseBoId = dutyShift.getAttFileBaseBoId();
                // The null check comes first because unboxing a null Long in the comparison would
                // throw.
                if (attFileBaseBoId != null && attFileBaseBoId == attFileBoId) {
                    dutyShiftRangeInAttFileBoId.add(dutyShiftShiftTuple);
                }
            }
            // All entries of one bill share the same filtered shifts. Only the start and end of
            // the query interval differ per entry.
            for (UnifyBillEntryResult billServiceEntryResult : serviceResult.getEntryResultList()) {
                BillOptionDutyDateReq req = new BillOptionDutyDateReq();
                req.setAttFileBoId(serviceResult.getAttFileBoId());
                req.setShiftInfo(dutyShiftRangeInAttFileBoId);
                req.setEndTime(billServiceEntryResult.getDutyDateQueryEndTime());
                req.setStartTime(billServiceEntryResult.getDutyDateQueryStartTime());
                BillOptionDutyDateResp dutyDateInfo = service.getDutyDate(req);
                // On a correct match, the entry gets exactly one duty info, whose main duty date
                // equals its duty date. On a failed match, only the flag and the service's error
                // enum are set, and existing duty infos are left as they are.
                if (dutyDateInfo.isCorrectMatch()) {
                    billServiceEntryResult.setHaveCorrectDuty(Boolean.TRUE);
                    UnifyBillDutyInfoResult dutyInfoResult = new UnifyBillDutyInfoResult(dutyDateInfo.getDutyDate());
                    dutyInfoResult.setEntryMainDutyDate(dutyDateInfo.getDutyDate());
                    billServiceEntryResult.setDutyInfos(Lists.newArrayList(dutyInfoResult));
                } else {
                    billServiceEntryResult.setHaveCorrectDuty(Boolean.FALSE);
                    billServiceEntryResult.setBillDutyDateErrorEnum(dutyDateInfo.getErrorEnum());
                }
            }
        }
        // Walks every bill in the context, OT_SC as well as OT_SD. For OT_SC entries the cleared
        // duty infos are replaced again by the day expansion below, but the INSHIFTOT error enum
        // remains on them.
        for (UnifyBillResult billServiceResult : getBillInfoContext().getBillResult()) {
            for (UnifyBillEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
                OTBillServiceEntryResult otBillServiceEntryResult = OtUnifyBillCommonHelper.getOTBillEntryInfo(billServiceEntryResult);
                // A false in-shift check marks the entry with INSHIFTOT and empties its duty info
                // list in place. For an OT_SD entry, getCustomParam then sees no standard date.
                if (!otBillServiceEntryResult.getCheckInShiftOt()) {
                    billServiceEntryResult.setBillDutyDateErrorEnum(ApplyBillDutyDateErrorEnum.INSHIFTOT);
                    billServiceEntryResult.getDutyInfos().clear();
                    LOG.info("UnifyEntryDutyDateOtService.matchProcess clear in shift");
                }
            }
        }

        // 自定义加班归属，计算加班日期
        WTCPluginProxy<OtDutyDateExtPlugin> plugin = WTCPluginProxyFactory.create(
                OtDutyDateExtPlugin.class, "kd.sdk.wtc.wtom.business.OtDutyDateExtPlugin");
        // The extension path is used only when at least one plugin is registered, and it only ever
        // receives the OT_SD results.
        if (CollectionUtils.isNotEmpty(plugin.getPlugins())) {
            LOG.info("UnifyEntryDutyDateOtService_matchProcess 存在二开埋点，进行重新赋值归属日期");
            getCustomDutyDate(sdData);
        }

        // OT_SC 类型按查询区间逐天生成归属日期
        List<UnifyBillResult> scData = billServiceInfoList.stream().filter(res -> {
            OTBillServiceResult billInfo = getOTBillInfo(res);
            return OtApplyTypeEnum.OT_SC == billInfo.getOtApplyTypeEnum();
        }).collect(Collectors.toList());
        // Each OT_SC entry gets one duty info per day from the start day to the end day,
        // inclusive. Both ends are truncated to day start first. Example: a query interval from
        // day 1 at 22:00 to day 3 at 02:00 becomes day 1, day 2 and day 3, so three entries.
        for (UnifyBillResult serviceResult : scData) {
            for (UnifyBillEntryResult billServiceEntryResult : serviceResult.getEntryResultList()) {
                Date endTime = WTCDateUtils.getDayStartTime(billServiceEntryResult.getDutyDateQueryEndTime());
                Date startTime = WTCDateUtils.getDayStartTime(billServiceEntryResult.getDutyDateQueryStartTime());
                List<UnifyBillDutyInfoResult> dutyInfos = Lists.newArrayListWithExpectedSize(10);
                // If the end day is before the start day, the loop does not run, and the entry
                // ends up with an empty list while still flagged as correct.
                while (startTime.getTime() <= endTime.getTime()) {
                    dutyInfos.add(new UnifyBillDutyInfoResult(startTime));
                    startTime = HRDateTimeUtils.addDay(startTime, 1L);
                }
                billServiceEntryResult.setDutyInfos(dutyInfos);
                // OT_SC entries are always flagged as correct, whatever the result of the in-shift
                // check above.
                billServiceEntryResult.setHaveCorrectDuty(Boolean.TRUE);
            }
        }
        // After this line the context holds only the OT_SD results followed by the OT_SC results.
        // Bills of any other OtApplyTypeEnum are dropped.
        getBillInfoContext().getBillResult().clear();
        getBillInfoContext().getBillResult().addAll(sdData);
        getBillInfoContext().getBillResult().addAll(scData);
    }

    /**
     * Lazily attaches an empty OTBillServiceResult when the bill has no expand info, so the type
     * filters above never see null. An expand info of another type would fail the cast.
     */
    private OTBillServiceResult getOTBillInfo(UnifyBillResult billServiceResult) {
        if (billServiceResult.getExpandInfo() == null) {
            billServiceResult.setExpandInfo(new OTBillServiceResult());
        }
        return (OTBillServiceResult) billServiceResult.getExpandInfo();
    }

    /**
     * 从单据中提取出排班范围对象
     *
     * @param billCheckInfoList 原始数据
     * @return 排班
     */
    private List<Tuple<DutyShift, Shift>> getDutyShiftRange(List<UnifyBillResult> billCheckInfoList) {
        // Entries with a null or empty shift range are skipped. Duplicate tuples across entries
        // are kept.
        List<Tuple<DutyShift, Shift>> countDutyShiftRange = Lists.newArrayListWithExpectedSize(16);
        for (UnifyBillResult billServiceResult : billCheckInfoList) {
            for (UnifyBillEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
                List<Tuple<DutyShift, Shift>> dutyShiftRange = billServiceEntryResult.getDutyShiftRange();
                if (CollectionUtils.isEmpty(dutyShiftRange)) {
                    continue;
                }
                countDutyShiftRange.addAll(dutyShiftRange);
            }
        }
        return countDutyShiftRange;
    }


    /**
     * 自定义加班日期
     *
     * @param unifyBillResults 归属信息
     */
    private void getCustomDutyDate(List<UnifyBillResult> unifyBillResults) {
        // Builds one parameter per OT_SD entry, each carrying a copy of its bill and the current
        // standard duty date. When nothing is built there is nothing to change, so the method
        // returns early.
        List<OtDutyDateParam> otDutyDateParams = getCustomParam(unifyBillResults);
        if (CollectionUtils.isEmpty(otDutyDateParams)) {
            return;
        }
        LOG.info("UnifyEntryDutyDateOtService_getCustomDutyDate  otDutyDateParams.size={}", otDutyDateParams.size());
        // Plugins may set the customised date on the same parameter objects, and verification and
        // write-back read those objects afterwards. This call must therefore come first.
        getOtIntervalDutyDate(otDutyDateParams);

        // 进行参数校验
        List<Tuple<DutyShift, Shift>> shiftInfoList = getShiftInfo(unifyBillResults);
        // Any invalid customised date throws KDBizException before any entry result has been
        // changed.
        verifyCustomDate(otDutyDateParams, shiftInfoList);

        // Every bill result with the same bill id has its entry with the matching index
        // overwritten by that parameter's customised date.
        for (int index = 0; index < otDutyDateParams.size(); index++) {
            OtDutyDateParam param = otDutyDateParams.get(index);
            long billId = param.getOtBillDy().getLong("id");
            int entryIndex = param.getEntryIndex();
            Date customDutyDate = param.getCustomizedDutyDate();
            for (UnifyBillResult unifyBillResult : unifyBillResults) {
                long oriBillId = unifyBillResult.getBillId();
                if (oriBillId != billId) {
                    continue;
                }
                // 把自定义归属日期写回分录结果
                changeDutyForEntryResult(unifyBillResult.getEntryResultList(), entryIndex, customDutyDate);
            }
        }
    }

    /**
     * 对自定义加班归属日期进行校验：只支持到天、标准日期前后2天内、当天有排班、在允许调整的日期内。
     *
     * @param otDutyDateParams 入参信息
     * @param shiftInfoList    排班信息
     */
    private void verifyCustomDate(List<OtDutyDateParam> otDutyDateParams,
                                  List<Tuple<DutyShift, Shift>> shiftInfoList) {

        // Each parameter is checked in sequence, and the first failing rule throws. A parameter
        // with neither a standard date nor a customised date passes without any check.
        for (int index = 0; index < otDutyDateParams.size(); index++) {
            OtDutyDateParam reqParam = otDutyDateParams.get(index);
            Date customDate = reqParam.getCustomizedDutyDate();
            Date standardDutyDate = reqParam.getStandardDutyDate();
            // A standard date means an entry that already had a duty date, so the extension must
            // supply a replacement for it.
            if (standardDutyDate != null && customDate == null) {
                throw new KDBizException(
                        ResManager.loadKDString("自定义加班日期不允许返回为空。",
                                "UnifyEntryDutyDateOtService_0", "wtc-wtom-business",
                                new Object[0]));
            }
            if (customDate != null) {
                // 自定义加班时间只支持天，不支持时间点
                if (customDate.compareTo(WTCDateUtils.getDayBegin(customDate)) != 0) {
                    // Example: a date at 09:30 differs from its day start at 00:00 and is
                    // rejected. Only values exactly at day start pass.
                    throw new KDBizException(
                            ResManager.loadKDString("加班归属日期只支持到天，不支持具体时分。",
                                    "UnifyEntryDutyDateOtService_1", "wtc-wtom-business",
                                    new Object[0]));
                }
                // 自定义加班时间允许区间 前后2天
                Date preStandardDutyDate = WTCDateUtils.addDays(standardDutyDate, -2);
                Date afterStandardDutyDate = WTCDateUtils.addDays(standardDutyDate, 2);
                // The window includes both edges. With a standard date on day 10, days 8 through
                // 12 pass and day 7 is rejected.
                if (standardDutyDate != null && (customDate.before(preStandardDutyDate) || customDate.after(afterStandardDutyDate))) {
                    throw new KDBizException(
                            ResManager.loadKDString("不允许返回该自定义加班日期。",
                                    "UnifyEntryDutyDateOtService_2", "wtc-wtom-business",
                                    new Object[0]));
                }

                // 计算出加班单所属档案boID
                long attFileBoId = 0;
                // The attendance file id stays 0 when no bill copy is present. In that case only
                // shifts whose file id equals 0 are kept.
                if (reqParam.getOtBillDy() != null) {
                    attFileBoId = WTCDynamicObjectUtils.getBaseDataId(reqParam.getOtBillDy(), "attfile");
                }
                // 按考勤档案过滤排班
                List<Tuple<DutyShift, Shift>> shiftInfoListAfterFilter = new ArrayList<>(10);
                if (WTCCollections.isNotEmpty(shiftInfoList)) {
                    for (Tuple<DutyShift, Shift> dutyShiftShiftTuple : shiftInfoList) {
                        if (dutyShiftShiftTuple != null
                                && dutyShiftShiftTuple.item1 != null
                                && dutyShiftShiftTuple.item1.getAttFileBaseBoId() == attFileBoId) {
                            shiftInfoListAfterFilter.add(dutyShiftShiftTuple);
                        }
                    }
                }

                // The customised date must equal a roster date of this person's shifts exactly.
                // Since it is already at day start, this works when roster dates are stored as day
                // starts.
                boolean match = false;
                for (Tuple<DutyShift, Shift> dutyShiftShiftTuple : shiftInfoListAfterFilter) {
                    Date shiftRosterDate = dutyShiftShiftTuple.item1.getRosterDate();
                    if (shiftRosterDate.compareTo(customDate) == 0) {
                        match = true;
                        break;
                    }
                }

                if (!match) {
                    throw new KDBizException(
                            ResManager.loadKDString("自定义加班日期下没有排班。",
                                    "UnifyEntryDutyDateOtService_3", "wtc-wtom-business",
                                    new Object[0]));
                }

                // The entry row supplies the otstartdate and otenddate values used to compute the
                // allowed dates.
                DynamicObject entryDy = reqParam.getEntryDy();
                if (entryDy == null) {
                    throw new KDBizException(
                            ResManager.loadKDString("表单传入的分录数据不可为空。",
                                    "UnifyEntryDutyDateOtService_4", "wtc-wtom-business",
                                    new Object[0]));
                }

                // 非法日期校验
                Set<Date> exceptionalDate = Sets.newHashSetWithExpectedSize(16);
                // The standard date is passed to OTApplyUtil.allowAdjustmentOtDate in the
                // exception set, together with the filtered shifts.
                if (standardDutyDate != null) {
                    exceptionalDate.add(standardDutyDate);
                }
                List<Date> allowAdjustmentOtDate = OTApplyUtil.allowAdjustmentOtDate(entryDy.getDate("otstartdate"),
                        entryDy.getDate("otenddate"), shiftInfoListAfterFilter, exceptionalDate);
                boolean passDutyDateCheck = false;
                // Dates are compared as yyyy-MM-dd strings, so any time-of-day part of the allowed
                // dates is ignored.
                for (Date date : allowAdjustmentOtDate) {
                    if (HRStringUtils.equals(HRDateTimeUtils.format(date, "yyyy-MM-dd"),
                            HRDateTimeUtils.format(customDate, "yyyy-MM-dd"))) {
                        passDutyDateCheck = true;
                        break;
                    }
                }
                if (!passDutyDateCheck) {
                    throw new KDBizException(ResManager.loadKDString("不允许返回该自定义加班日期。",
                            "UnifyEntryDutyDateOtService_5", "wtc-wtom-business",
                            new Object[0]));
                }
            }
        }

    }

    /**
     * 通过单据结果获取所有排班
     *
     * @param unifyBillResults 单据结果
     * @return 排班集合
     */
    private List<Tuple<DutyShift, Shift>> getShiftInfo(List<UnifyBillResult> unifyBillResults) {
        // Unlike getDutyShiftRange, this adds every entry's range without skipping empty ones.
        List<Tuple<DutyShift, Shift>> shiftInfoList = new ArrayList<>(10);
        if (CollectionUtils.isEmpty(unifyBillResults)) {
            return shiftInfoList;
        }
        for (UnifyBillResult unifyBillResult : unifyBillResults) {
            for (UnifyBillEntryResult unifyBillEntryResult : unifyBillResult.getEntryResultList()) {
                shiftInfoList.addAll(unifyBillEntryResult.getDutyShiftRange());
            }
        }
        return shiftInfoList;
    }

    /**
     * 用自定义加班日期替换分录的归属信息
     *
     * @param unifyBillEntryResults 多分录
     * @param matchEntryIndex       所需行号
     * @param customDutyDate        自定义加班日期
     */
    private void changeDutyForEntryResult(List<UnifyBillEntryResult> unifyBillEntryResults, int matchEntryIndex, Date customDutyDate) {
        // Only entries whose entryIndex equals the requested index are changed. Every such entry
        // in the list is updated.
        if (CollectionUtils.isEmpty(unifyBillEntryResults)) {
            return;
        }
        for (UnifyBillEntryResult unifyBillEntryResult : unifyBillEntryResults) {
            if (unifyBillEntryResult.getEntryIndex() != matchEntryIndex) {
                continue;
            }
            List<UnifyBillDutyInfoResult> dutyInfos = unifyBillEntryResult.getDutyInfos();
            // A null customised date is accepted only when the entry had no duty date. That entry
            // is then left unchanged and the loop stops.
            if (customDutyDate == null && CollectionUtils.isEmpty(dutyInfos)) {
                break;
            }
            // A null date for an entry that still holds duty infos would remove its attribution,
            // so this case is rejected.
            if (customDutyDate == null && CollectionUtils.isNotEmpty(dutyInfos)) {
                throw new KDBizException(ResManager.loadKDString("计算加班日期不允许返回为空。",
                        "UnifyEntryDutyDateOtService_6", "wtc-wtom-business",
                        new Object[0]));

            }
            // The entry's duty infos are replaced by one info for the customised date, and any
            // earlier error enum, such as INSHIFTOT, is cleared.
            UnifyBillDutyInfoResult dutyInfoResult = new UnifyBillDutyInfoResult(customDutyDate);

            unifyBillEntryResult.setDutyInfos(Lists.newArrayList(dutyInfoResult));
            // 重新归属后清除错误标识
            unifyBillEntryResult.setBillDutyDateErrorEnum(null);
        }
    }

    /**
     * 组装业务动态对象，给二开使用
     *
     * @return 业务动态对象
     */
    private List<OtDutyDateParam> getCustomParam(List<UnifyBillResult> unifyBillResults) {
        // The list is sized from the input before the emptiness checks. An empty result list or an
        // empty operating list yields an empty parameter list.
        List<OtDutyDateParam> otDutyDateParams = Lists.newArrayListWithExpectedSize(unifyBillResults.size());
        if (CollectionUtils.isEmpty(unifyBillResults) || CollectionUtils.isEmpty(operatingDyList)) {
            return otDutyDateParams;
        }
        for (UnifyBillResult unifyBillResult : unifyBillResults) {
            long billId = unifyBillResult.getBillId();
            for (UnifyBillEntryResult unifyBillEntryResult : unifyBillResult.getEntryResultList()) {
                int entryIndex = unifyBillEntryResult.getEntryIndex();

                DynamicObject matchDy = null;
                // The loop does not stop at the first match, so if several objects share the bill
                // id, the last one is used.
                for (DynamicObject dynamicObject : operatingDyList) {
                    if (dynamicObject.getLong("id") == billId) {
                        matchDy = dynamicObject;
                    }
                }
                if (matchDy == null) {
                    throw new KDBizException(
                            ResManager.loadKDString("计算加班日期无法获取对应的加班单信息。",
                                    "UnifyEntryDutyDateOtService_7", "wtc-wtom-business",
                                    new Object[0]));
                }
                // The plugin receives a copy of the bill built as a new empty object of the same
                // entity, so changes it makes to the copy do not reach the list being operated on.
                // The id is set again explicitly after the copy.
                String entity = matchDy.getDataEntityType().getName();
                HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entity);
                DynamicObject newObject = serviceHelper.generateEmptyDynamicObject();
                DynamicObjectUtils.copy(matchDy, newObject);
                newObject.set("id", matchDy.getLong("id"));
                Date standardDutyDate = null;
                // The standard duty date is the first duty info's date. It is null when the info
                // list is empty, for example after an in-shift clear.
                List<UnifyBillDutyInfoResult> dutyInfos = unifyBillEntryResult.getDutyInfos();
                if (!CollectionUtils.isEmpty(dutyInfos)) {
                    standardDutyDate = dutyInfos.get(0).getDutyDate();
                }
                // Entry rows are read from the collection named by the OT_SD code, and entryIndex
                // is used as a zero-based position in it.
                DynamicObjectCollection entryColl = newObject.getDynamicObjectCollection(OtApplyTypeEnum.OT_SD.getCode());
                // The index must be below the row count. Example: with 2 rows, index 2 gives 2 < 3
                // and throws.
                if (entryColl.size() < (entryIndex + 1)) {
                    throw new KDBizException(
                            ResManager.loadKDString("计算加班日期无法获取对应的加班单分录信息。",
                                    "UnifyEntryDutyDateOtService_8", "wtc-wtom-business",
                                    new Object[0]));
                }
                // Each parameter pairs the bill copy with the entry row at the same index.
                // verifyCustomDate and the write-back later read its customised date.
                OtDutyDateParam reqParam = new OtDutyDateParam(newObject,
                        entryColl.get(entryIndex),
                        entryIndex,
                        standardDutyDate);
                otDutyDateParams.add(reqParam);
            }
        }
        // 将集合返给二开
        return otDutyDateParams;
    }

    /**
     * 调用二开插件计算加班归属日期
     *
     * @param otDutyDateParam 入参信息
     */
    private void getOtIntervalDutyDate(List<OtDutyDateParam> otDutyDateParam) {
        // A new plugin proxy is created here as well. Nothing happens when no plugin is
        // registered.
        WTCPluginProxy<OtDutyDateExtPlugin> plugin = WTCPluginProxyFactory.create(
                OtDutyDateExtPlugin.class, "kd.sdk.wtc.wtom.business.OtDutyDateExtPlugin");
        if (CollectionUtils.isNotEmpty(plugin.getPlugins())) {
            // Every plugin gets its own event, but all events wrap the same parameter list, so a
            // customised date set by one plugin is visible to the plugins that follow.
            plugin.invokeReplace(extPlugin -> {
                OnMatchOtDutyDateEvent onMatchOtDutyDateEvent = new OnMatchOtDutyDateEvent();
                onMatchOtDutyDateEvent.setOtDutyDateParams(otDutyDateParam);
                extPlugin.onMatchOtDutyDate(onMatchOtDutyDateEvent);
            });
        }
    }
}
