/*
 * Provides SDK entry points for overtime bills: it validates bills on copies, lets extension
 * plugins replace a computed overtime duration, resolves standardized duty dates for overtime
 * periods, and resolves the plan, rule, calculation rows and base settings with their effective
 * ranges. Duty dates are resolved in steps: check the input, widen each period into a
 * shift-loading window, load the shifts, then ask the duty-date service for each entry. Rule
 * lookups go from plan to rule, then to preloaded base-set history versions, and finally to
 * per-query responses. Every list-returning method yields one result per input, in input order,
 * and pairs its helper lists by index.
 */
package kd.wtc.wtom.business.sdk;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.history.util.HistoryEntityUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.sdk.wtc.wtbs.common.dto.shift.ShiftDto;
import kd.sdk.wtc.wtbs.common.enums.DutyDateErrorEnum;
import kd.sdk.wtc.wtom.business.applytime.OnCalOtApplyTimeEvent;
import kd.sdk.wtc.wtom.business.applytime.OnSetOtApplyTimeQuery;
import kd.sdk.wtc.wtom.business.applytime.OtApplyTimeExtPlugin;
import kd.sdk.wtc.wtom.business.common.OtRuleCalInfo;
import kd.sdk.wtc.wtom.business.common.OtRuleQuery;
import kd.sdk.wtc.wtom.business.common.OtRuleResp;
import kd.sdk.wtc.wtom.business.common.OtStandardDutyDateQuery;
import kd.sdk.wtc.wtom.business.common.OtStandardDutyDateResp;
import kd.sdk.wtc.wtom.business.validate.OtBillValidateResult;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.util.shift.ShiftConvertUtils;
import kd.wtc.wtbs.business.web.applybill.commonhelper.UnifyBillCommonHelper;
import kd.wtc.wtbs.business.web.billservice.common.BillSetCommonService;
import kd.wtc.wtbs.business.web.billservice.dutyDate.BillOptionalDutyDateService;
import kd.wtc.wtbs.business.web.billservice.plan.BillPlanService;
import kd.wtc.wtbs.business.web.billservice.rule.BillRuleService;
import kd.wtc.wtbs.business.web.billservice.shift.BillShiftService;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.enums.bill.PlanSceneEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.model.bill.BillCheckResult;
import kd.wtc.wtbs.common.model.billservice.BillDutyDatePlanInfo;
import kd.wtc.wtbs.common.model.billservice.BillDutyDateRuleInfo;
import kd.wtc.wtbs.common.model.billservice.BillOptionDutyDateReq;
import kd.wtc.wtbs.common.model.billservice.BillOptionDutyDateResp;
import kd.wtc.wtbs.common.model.billservice.BillRuleField;
import kd.wtc.wtbs.common.model.billservice.BillSetSpiltRangeQuery;
import kd.wtc.wtbs.common.model.billservice.BillShiftParam;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtom.business.OTApplyBillAssemblyResultService;
import kd.wtc.wtom.business.OTValidateService;
import kd.wtc.wtom.common.constants.OtApplyTypeEnum;

/**
 * 加班单sdk帮助类
 */
public class OTApplySdkHelper {

    /**
     * Returns an empty list for empty input. Otherwise it returns one result per input bill, in
     * input order. Validation runs on copies from copyOtBillDy, and the outcome is joined back to
     * the caller's objects by bill id.
     */
    public List<OtBillValidateResult> validateOtDy(List<DynamicObject> queryOtBillDys, String appId ) {
        if (WTCCollections.isEmpty(queryOtBillDys)) {
            return Collections.emptyList();
        }
        List<DynamicObject> newDyList = copyOtBillDy(queryOtBillDys);

        //重新构建校验信息
        OTValidateService otValidateService = new OTValidateService(newDyList.toArray(new DynamicObject[]{}), appId,Collections.emptyMap());
        //拿到校验的错误信息
        Map<Long, BillCheckResult> failInfoMap = otValidateService.verifyAll();

        // Sized to the input, because exactly one result is added per input bill.
        List<OtBillValidateResult> result = Lists.newArrayListWithExpectedSize(queryOtBillDys.size());

        for (DynamicObject queryOtBillDy : queryOtBillDys) {
            OtBillValidateResult resp = new OtBillValidateResult();
            // Results are looked up by bill id, so two input bills with the same id get the same
            // check result.
            long billId = queryOtBillDy.getLong("id");
            BillCheckResult billCheckResult = failInfoMap.get(billId);
            resp.setOtBill(queryOtBillDy);
            // A bill counts as successful only when the validator reported nothing for its id.
            // Error details are set only on failure.
            resp.setSuccess(billCheckResult == null);
            if (billCheckResult != null) {
                resp.setOtBillValidateErrorInfo(billCheckResult.getFailEnumAndReasonMap());
            }
            result.add(resp);
        }
        return result;
    }

    /**
     * Builds each copy as a fresh instance of the bill's entity type, found by name in the
     * metadata cache. It copies the fields over, then sets the ids on the header and on every
     * OT_SC and OT_SD entry row explicitly. The order of the returned list matches the input.
     */
    private List<DynamicObject> copyOtBillDy(List<DynamicObject> queryOtBillDys) {
        if (WTCCollections.isEmpty(queryOtBillDys)) {
            return Collections.emptyList();
        }
        //传入的DynamicObject不做改变，所以需要copy一份
        List<DynamicObject> newDyLists = Lists.newArrayListWithExpectedSize(queryOtBillDys.size());
        for (DynamicObject queryOtBillDy : queryOtBillDys) {
            MainEntityType dyType = EntityMetadataCache.getDataEntityType(queryOtBillDy.getDataEntityType().getName());
            DynamicObject newDataEntity = (DynamicObject) dyType.createInstance();
            HRDynamicObjectUtils.copy(queryOtBillDy, newDataEntity);
            // The id is set explicitly so the copy carries the same key that validateOtDy later
            // uses to look up failInfoMap.
            newDataEntity.set("id", queryOtBillDy.getLong("id"));
            DynamicObjectCollection sourceScEntry = queryOtBillDy.getDynamicObjectCollection(OtApplyTypeEnum.OT_SC.getCode());
            DynamicObjectCollection sourceSdEntry = queryOtBillDy.getDynamicObjectCollection(OtApplyTypeEnum.OT_SD.getCode());

            //补齐分录上的主键
            DynamicObjectCollection scEntry = newDataEntity.getDynamicObjectCollection(OtApplyTypeEnum.OT_SC.getCode());
            DynamicObjectCollection sdEntry = newDataEntity.getDynamicObjectCollection(OtApplyTypeEnum.OT_SD.getCode());
            // Entry ids are paired by position, so the copied collection must keep the same row
            // count and order as the source. An empty collection is skipped.
            if (WTCCollections.isNotEmpty(scEntry)){
                for (int index = 0; index<scEntry.size(); index++){
                    scEntry.get(index).set("id",sourceScEntry.get(index).getLong("id"));
                }
            }
            if (WTCCollections.isNotEmpty(sdEntry)){
                for (int index = 0; index<sdEntry.size(); index++){
                    sdEntry.get(index).set("id",sourceSdEntry.get(index).getLong("id"));
                }
            }
            newDyLists.add(newDataEntity);
        }
        return newDyLists;
    }


    /**
     * A null plugin proxy always throws. With no registered plugins, applyTimeInSec is returned
     * unchanged; for example, 7200 comes back as 7200 and the bill and entry are not checked. With
     * plugins, the bill, entry and index must be valid. The plugins then receive copies plus a
     * roster-date-to-shift map, and the method returns the duration held by the event after they
     * run.
     */
    public int getApplyTimeProxyResult(DynamicObject billDy, DynamicObject entryDy, int entryIndex,List<Tuple<DutyShift, Shift>> shiftInfo, int applyTimeInSec,WTCPluginProxy<OtApplyTimeExtPlugin> plugin) {
        //插件代理不能为空
        if (plugin == null){
            throw new KDBizException(ResManager.loadKDString("计算加班时长入参不正确。", "OTApplySdkHelper_1", "wtc-wtom-business", new Object[0]));
        }

        if (CollectionUtils.isNotEmpty(plugin.getPlugins())){
            //存在扩展插件时，单据、分录和分录下标必须有效
            if (billDy == null || entryDy == null || entryIndex < 0){
                throw new KDBizException(ResManager.loadKDString("计算加班时长入参不正确。", "OTApplySdkHelper_1", "wtc-wtom-business", new Object[0]));
            }
            // The bill is copied into an empty object of the same entity, so plugins work on a
            // copy and not on the caller's bill. The id is restored separately on the next lines.
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(billDy.getDataEntityType().getName());
            OnSetOtApplyTimeQuery query = new OnSetOtApplyTimeQuery();
            DynamicObject newBillDy = serviceHelper.generateEmptyDynamicObject();
            HRDynamicObjectUtils.copy(billDy,newBillDy);
            //设置id
            newBillDy.set("id", billDy.getLong("id"));
            query.setOtBillDy(newBillDy);
            // The entry is copied through its own entity type, so changes made to it do not reach
            // the caller's entry row.
            DynamicObject newEntryDy = (DynamicObject) entryDy.getDataEntityType().createInstance();
            HRDynamicObjectUtils.copy(entryDy, newEntryDy);
            query.setEntryDy(newEntryDy);
            query.setEntryIndex(entryIndex);

            //按排班日期组装班次信息
            Map<LocalDate, ShiftDto> shiftDtoMap = new HashMap<>(16);
            // Pairs with a missing duty shift, shift or roster date are skipped. If two pairs
            // share a roster date, the later one overwrites the earlier one in the map.
            if (WTCCollections.isNotEmpty(shiftInfo)){
                for (Tuple<DutyShift, Shift> dutyShiftShiftTuple : shiftInfo) {
                    DutyShift dutyShift = dutyShiftShiftTuple.item1;
                    Shift shift = dutyShiftShiftTuple.item2;
                    if (dutyShift == null || shift == null){
                        continue;
                    }
                    ShiftDto shiftDto = ShiftConvertUtils.convertShift(shift);
                    Date rosterDate = dutyShift.getRosterDate();
                    if (rosterDate == null) {
                        continue;
                    }
                    shiftDtoMap.put(WTCDateUtils.toLocalDate(rosterDate), shiftDto);
                }
            }
            query.setShiftDtoMap(shiftDtoMap);

            // The event starts with applyTimeInSec. Whatever duration it holds after invokeReplace
            // finishes becomes the return value.
            OnCalOtApplyTimeEvent onCalOtApplyTimeEvent = new OnCalOtApplyTimeEvent(query,applyTimeInSec);
            plugin.invokeReplace(extPlugin -> extPlugin.onSetOtApplyTimeEvent(onCalOtApplyTimeEvent));

            return onCalOtApplyTimeEvent.getApplyTimeInSec();
        } else {
            return applyTimeInSec;
        }
    }


    /**
     * Parameters are checked first and the method throws before any lookup is made. It then makes
     * three passes over aligned lists: it builds shift windows, fills in the shifts, and resolves
     * one duty date per query. An empty list gives an empty result.
     */
    public List<OtStandardDutyDateResp> fillOTDutyDateInfo(List<OtStandardDutyDateQuery> otDutyDateParamList) {
        //校验必输参数
        verifyDutyDateParam(otDutyDateParamList);

        // Each window runs from three days before the start day's midnight to three days after the
        // end day's midnight. For example, an overtime from 22:00 on day D to 02:00 on day D+1
        // loads shifts from D-3 to D+4.
        List<BillShiftParam> shiftParams = convertShiftParam(otDutyDateParamList);

        BillShiftService shiftService = new BillShiftService();
        // The shift service is expected to fill in each param's duty-shift and shift pairs, which
        // the loop below reads through getDutyShiftAndShift.
        shiftService.fillShiftInfo(shiftParams);

        //获取标准化出勤日期
        BillOptionalDutyDateService dutyDateService = new BillOptionalDutyDateService();

        List<BillOptionDutyDateResp> dutyDateResps = Lists.newArrayListWithExpectedSize(otDutyDateParamList.size());
        // shiftParams was built from otDutyDateParamList in the same order, so the same index
        // addresses the same query in both lists.
        for (int indexShift = 0; indexShift < shiftParams.size(); indexShift++) {
            BillShiftParam shiftParam = shiftParams.get(indexShift);
            OtStandardDutyDateQuery standardDutyDateParam = otDutyDateParamList.get(indexShift);
            BillOptionDutyDateReq dutyDateReq = new BillOptionDutyDateReq();
            dutyDateReq.setAttFileBoId(standardDutyDateParam.getAttFileBoId());
            dutyDateReq.setShiftInfo(transTuple(shiftParam.getDutyShiftAndShift()));
            dutyDateReq.setStartTime(standardDutyDateParam.getOtStartTime());
            dutyDateReq.setEndTime(standardDutyDateParam.getOtEndTime());
            BillOptionDutyDateResp dutyDate = dutyDateService.getDutyDate(dutyDateReq);
            dutyDateResps.add(dutyDate);
        }

        List<OtStandardDutyDateResp> result = Lists.newArrayListWithExpectedSize(otDutyDateParamList.size());
        for (int index = 0; index < otDutyDateParamList.size(); index++) {
            OtStandardDutyDateResp resp = new OtStandardDutyDateResp();
            OtStandardDutyDateQuery otStandardDutyDateQuery = otDutyDateParamList.get(index);
            BillOptionDutyDateResp billOptionDutyDateResp = dutyDateResps.get(index);
            resp.setStandardDutyDateQuery(otStandardDutyDateQuery);
            // The service's error key is mapped to the SDK's DutyDateErrorEnum. When an error is
            // present, the duty date is left unset on the response.
            if (billOptionDutyDateResp.getErrorEnum() != null){
                DutyDateErrorEnum dutyDateErrorEnum = DutyDateErrorEnum.getEnumByKey(billOptionDutyDateResp.getErrorEnum().getKey());
                resp.setErrorEnum(dutyDateErrorEnum);
            } else {
                resp.setDutyDate(billOptionDutyDateResp.getDutyDate());
            }
            result.add(resp);
        }

        return result;
    }

    /**
     * Empty input returns an empty list. Otherwise it finds plans by attendance file and day,
     * finds rules and their calculation rows under the OTP scene, and collects the base-set ids
     * those rows reference. It then loads all history versions of those base sets once, over the
     * span of the query dates, and builds the responses index by index.
     */
    public  List<OtRuleResp> fillOTRuleInfo(List<OtRuleQuery> otRuleQueryList) {
        if (CollectionUtils.isEmpty(otRuleQueryList)) {
            return Collections.emptyList();
        }
        //构建获取方案入参参数、获取方案
        BillPlanService planService = new BillPlanService();
        List<BillDutyDatePlanInfo> billDutyDatePlanInfos = convertToBillDutyDatePlanInfo(otRuleQueryList);
        // Plans are looked up for each attendance file and day start, under the OT plan schedule
        // type and the wtp_otplan entity. The results are written into billDutyDatePlanInfos,
        // which later steps read.
        planService.fillPlanByAttFileAndDate(billDutyDatePlanInfos, AttFileScheduleEnum.OTP,
        "wtp_otplan");

        //构建获取规则入参参数、获取规则向计算明细（可以通过明细关联到基础设置）
        List<BillDutyDateRuleInfo> billDutyDateRuleInfos = convertToRuleParam(billDutyDatePlanInfos, otRuleQueryList);
        BillRuleService ruleService = new BillRuleService();
        // Names the fields the rule service reads: the rule entity, the rule field inside the
        // plan, the calculation entry, the limit-scope key and the overtime type key.
        BillRuleField field = new BillRuleField();
        field.setRuleEntityName("wtp_overworkrule");
        field.setRuleInPlan("overworkrule");
        field.setRuleCalEntryKeyName("overworkcalentry");
        field.setLimitJsonKeyName("limitscope");
        field.setTypeKeyName("ottype");
        field.setBillType(UnifyBillEnum.OT.name());
        ruleService.fillRuleCalByRetrieval(billDutyDateRuleInfos,PlanSceneEnum.OTP,field,true);

        //通过规则获取基础设置
        Tuples.Tuple2<Date, Date> minAndMax = minAndMax(billDutyDateRuleInfos);
        // A set keeps each base-set id once, even when several calculation rows share a base set.
        // Rows without a base set add nothing.
        Set<Long> allBaseSet = new HashSet<>(16);
        for (BillDutyDateRuleInfo billDutyDateRuleInfo : billDutyDateRuleInfos) {
            List<DynamicObject> ruleCalList = billDutyDateRuleInfo.getRuleCalList();
            if (!CollectionUtils.isEmpty(ruleCalList)) {
                for (DynamicObject dynamicObject : ruleCalList) {
                    DynamicObject otBaseSet = dynamicObject.getDynamicObject("otbaseset");
                    if (otBaseSet != null) {
                        allBaseSet.add(otBaseSet.getLong("id"));
                    }
                }
            }
        }
        // Loads every history version of the collected base sets within the date span. getRuleResp
        // later picks the version valid on each query date.
        DynamicObject[] allSeqHisDys = UnifyBillCommonHelper.getAllSeqHisDys("wtp_otbaseset", minAndMax.item1, minAndMax.item2,
            allBaseSet);

        return getRuleResp(otRuleQueryList, billDutyDatePlanInfos, billDutyDateRuleInfos, allSeqHisDys);
    }

    /**
     * Builds one response per query, paired by index with the plan and rule info lists. Each
     * response carries the plan and rule, their effective ranges, and one entry per calculation
     * row with its base-set version and that version's effective range.
     */
    private static List<OtRuleResp> getRuleResp(List<OtRuleQuery> otRuleQueryList,
        List<BillDutyDatePlanInfo> billDutyDatePlanInfos, List<BillDutyDateRuleInfo> billDutyDateRuleInfos,
        DynamicObject[] allSeqHisDys) {
        List<OtRuleResp> result = Lists.newArrayListWithExpectedSize(otRuleQueryList.size());
        // Only plans that were found are sent for the engine check.
        List<DynamicObject> engineQuery = new ArrayList<>(10);
        for (BillDutyDatePlanInfo billDutyDatePlanInfo : billDutyDatePlanInfos) {
            if (billDutyDatePlanInfo.getPlanDy() != null) {
                engineQuery.add(billDutyDatePlanInfo.getPlanDy());
            }
        }
        Map<Long, Boolean> planIdAndUseEngine = BillPlanService.getInstance().usePlanEngine(engineQuery);
        for (int index = 0; index < otRuleQueryList.size(); index++) {
            OtRuleResp resp = new OtRuleResp();
            OtRuleQuery ruleParam = otRuleQueryList.get(index);
            resp.setOtRuleQuery(ruleParam);
            BillDutyDateRuleInfo ruleInfo = billDutyDateRuleInfos.get(index);
            List<DynamicObject> ruleCalList = ruleInfo.getRuleCalList();
            // With no calculation rows, the response gets an empty list. Using an empty list here
            // also means the row loop below does nothing.
            if (CollectionUtils.isEmpty(ruleCalList)) {
                resp.setOtRuleCalInfoParams(Collections.emptyList());
                ruleCalList = Collections.emptyList();
            }
            resp.setPlanDy(ruleInfo.getPlanDy());
            resp.setRuleDy(ruleInfo.getRuleDy());

            DynamicObject attFileVersionDy = ruleInfo.getAttFileVersionDy();
            DynamicObject planVersionDy = ruleInfo.getPlanDy();
            boolean usedEngine = false;
            // Without a plan, the engine flag stays false and the engine condition is empty.
            if (planVersionDy != null) {
                usedEngine = planIdAndUseEngine.get(planVersionDy.getLong("id"));
            }
            String engineCondition = usedEngine ? "usedEngine" : "";
            DynamicObject ruleVersionDy = ruleInfo.getRuleDy();
            // The side-table row for this attendance file and query date is passed to the range
            // splitting. It is null when none exists.
            Optional<DynamicObject> sideDyOption = BillPlanService.getInstance().getSideDy(billDutyDatePlanInfos,
                ruleInfo.getAttFileBoId(), ruleInfo.getQueryDate());
            DynamicObject sideDy = sideDyOption.orElse(null);
            LocalDate baseDate = WTCDateUtils.toLocalDate(ruleInfo.getQueryDate());

            // The plan's effective range is split from the file, side-table and plan versions
            // around the query day. A missing end is left unset on the response.
            Tuples.Tuple2<LocalDate, LocalDate> planRange = BillSetCommonService.getInstance().splitHisPlanRange(
                attFileVersionDy, sideDy, planVersionDy, baseDate);
            if (planRange != null) {
                if (planRange.item1 != null) {
                    resp.setPlanEffectStart(WTCDateUtils.toDate(planRange.item1));
                }
                if (planRange.item2 != null) {
                    resp.setPlanEffectEnd(WTCDateUtils.toDate(planRange.item2));
                }
            }

            // The rule range is worked out like the plan range, but it also depends on the engine
            // condition and the rule version.
            Tuples.Tuple2<LocalDate, LocalDate> ruleRange = BillSetCommonService.getInstance().splitHisRuleRange(
                attFileVersionDy, sideDy, planVersionDy, engineCondition, ruleVersionDy, baseDate);
            if (ruleRange != null) {
                if (ruleRange.item1 != null) {
                    resp.setRuleEffectStart(WTCDateUtils.toDate(ruleRange.item1));
                }
                if (ruleRange.item2 != null) {
                    resp.setRuleEffectEnd(WTCDateUtils.toDate(ruleRange.item2));
                }
            }

            List<OtRuleCalInfo> otRuleCalInfos=new ArrayList<>(10);
            for (DynamicObject dynamicObject : ruleCalList) {
                OtRuleCalInfo calInfoParam = new OtRuleCalInfo();
                // Picks the history version of this row's base set that is valid on the query
                // date, from the preloaded versions.
                DynamicObject baseSet = UnifyBillCommonHelper.getSeqHisDyByDate(
                    HistoryEntityUtils.getDynamicObjectFieldId(dynamicObject, "otbaseset"), ruleParam.getQueryDate(),
                    Lists.newArrayList(allSeqHisDys));

                calInfoParam.setRuleEntryCalDy(dynamicObject);
                calInfoParam.setBaseSetDy(baseSet);
                otRuleCalInfos.add(calInfoParam);

                // The base-set range also depends on the row's limit scope and on the chosen
                // base-set version, besides the file, plan, engine and rule inputs.
                String limitCondition = dynamicObject.getString("limitscope");
                BillSetSpiltRangeQuery billSetSpiltRangeQuery = new BillSetSpiltRangeQuery();
                billSetSpiltRangeQuery.setAttFileVersionDy(attFileVersionDy);
                billSetSpiltRangeQuery.setSideTableDy(sideDy);
                billSetSpiltRangeQuery.setPlanVersionDy(planVersionDy);
                billSetSpiltRangeQuery.setEngineCondition(engineCondition);
                billSetSpiltRangeQuery.setRuleVersionDy(ruleVersionDy);
                billSetSpiltRangeQuery.setLimitCondition(limitCondition);
                billSetSpiltRangeQuery.setCalSetVersionDy(baseSet);
                billSetSpiltRangeQuery.setBaseDate(baseDate);
                Tuples.Tuple2<LocalDate, LocalDate> rangeTime = BillSetCommonService.getInstance().splitHisBaseSet(
                    billSetSpiltRangeQuery);
                if (rangeTime != null) {
                    if (rangeTime.item1 != null) {
                        calInfoParam.setBaseSetEffectStart(WTCDateUtils.toDate(rangeTime.item1));
                    }
                    if (rangeTime.item2 != null) {
                        calInfoParam.setBaseSetEffectEnd(WTCDateUtils.toDate(rangeTime.item2));
                    }
                }
            }
            resp.setOtRuleCalInfoParams(otRuleCalInfos);
            result.add(resp);
        }
        return result;
    }

    /**
     * Starts min at the latest possible day and max at the earliest, so the first non-null query
     * date replaces both. For example, queries on days D and D+5 give (D, D+5). Null dates are
     * skipped. If no date is present, the starting pair is returned as it is, with min after max.
     */
    private Tuples.Tuple2<Date, Date> minAndMax(List<BillDutyDateRuleInfo> billDutyDateRuleInfos) {
        Date min = WTCDateUtils.getDayStart(WTCDateUtils.getMaxEndDate());
        Date max = WTCDateUtils.getDayStart(WTCDateUtils.getMinEndDate());
        for (BillDutyDateRuleInfo ruleInfo : billDutyDateRuleInfos) {
            Date queryDate = ruleInfo.getQueryDate();
            if (queryDate == null) {
                continue;
            }
            if (queryDate.before(min)) {
                min = queryDate;
            }
            if (queryDate.after(max)) {
                max = queryDate;
            }
        }
        return new Tuples.Tuple2<>(min, max);
    }

    /**
     * Builds one rule query per OT query, aligned by index with the plan infos. Each carries the
     * plan's file, day and plan object, plus the query's overtime type. When a bill is given, the
     * bill, its entry name from getEntryInfo, and the entry index are attached as well.
     */
    private List<BillDutyDateRuleInfo> convertToRuleParam(
            List<BillDutyDatePlanInfo> billDutyDatePlanInfos, List<OtRuleQuery> otRuleQueryList) {
        List<BillDutyDateRuleInfo> result = new ArrayList<>(10);
        for (int index = 0; index < otRuleQueryList.size(); index++) {
            OtRuleQuery ruleParam = otRuleQueryList.get(index);
            BillDutyDatePlanInfo billDutyDatePlanInfo = billDutyDatePlanInfos.get(index);
            BillDutyDateRuleInfo ruleInfo = new BillDutyDateRuleInfo(billDutyDatePlanInfo.getAttFileBoId(),
                    billDutyDatePlanInfo.getQueryDate(), billDutyDatePlanInfo.getPlanDy(), ruleParam.getOtType());
            DynamicObject otBillDy = ruleParam.getOtBillDy();
            if (otBillDy != null) {
                Map<String, String> entryInfo = OTApplyBillAssemblyResultService.getEntryInfo(otBillDy);
                String entryName = entryInfo.get("ENTRY_NAME");
                ruleInfo.setBillDy(otBillDy);
                ruleInfo.setEntryKey(entryName);
                ruleInfo.setEntryIndex(ruleParam.getEntryIndex());
            }
            result.add(ruleInfo);
        }
        return result;
    }


    /**
     * Each query date is cut to the start of its day, so plan lookups and the later date span work
     * on whole days.
     */
    private List<BillDutyDatePlanInfo> convertToBillDutyDatePlanInfo(List<OtRuleQuery> otRuleQueryList) {
        List<BillDutyDatePlanInfo> result = new ArrayList<>(10);
        for (OtRuleQuery otRuleQuery : otRuleQueryList) {
            BillDutyDatePlanInfo billDutyDatePlanInfo = new BillDutyDatePlanInfo(otRuleQuery.getAttFileBoId(),
                WTCDateUtils.getDayStart(otRuleQuery.getQueryDate()));
            result.add(billDutyDatePlanInfo);
        }
        return result;
    }

    /**
     * Repacks each pair into the Tuple type the duty-date request expects. Empty input yields an
     * empty list.
     */
    private List<Tuple<DutyShift, Shift>> transTuple(List<Tuples.Tuple2<DutyShift, Shift>> tuple2Data) {
        if (CollectionUtils.isEmpty(tuple2Data)) {
            return Collections.emptyList();
        }
        List<Tuple<DutyShift, Shift>> result = Lists.newArrayListWithExpectedSize(tuple2Data.size());
        for (Tuples.Tuple2<DutyShift, Shift> tuple2Datum : tuple2Data) {
            result.add(new Tuple<>(tuple2Datum.item1, tuple2Datum.item2));
        }
        return result;
    }

    /**
     * The output is sized to the input and kept in the same order, so callers can pair it back by
     * index.
     */
    private List<BillShiftParam> convertShiftParam(List<OtStandardDutyDateQuery> otDutyDateParam) {
        List<BillShiftParam> shiftParams = Lists.newArrayListWithExpectedSize(otDutyDateParam.size());
        for (OtStandardDutyDateQuery otStandardDutyDateQuery : otDutyDateParam) {
            Date start = HRDateTimeUtils.addDay(WTCDateUtils.getDayStart(otStandardDutyDateQuery.getOtStartTime()), -3L);
            Date end = HRDateTimeUtils.addDay(WTCDateUtils.getDayStart(otStandardDutyDateQuery.getOtEndTime()), 3L);
            shiftParams.add(new BillShiftParam(otStandardDutyDateQuery.getAttFileBoId(), start, end));
        }
        return shiftParams;
    }

    /**
     * Throws on the first query with attendance file id 0 or a missing start or end time. The same
     * resource message is used whichever field is missing, and no query is processed before every
     * one has passed.
     */
    private void verifyDutyDateParam(List<OtStandardDutyDateQuery> dutyDateParam) {
        for (OtStandardDutyDateQuery otStandardDutyDateQuery : dutyDateParam) {
            long attFileBoId = otStandardDutyDateQuery.getAttFileBoId();
            if (attFileBoId == 0L || otStandardDutyDateQuery.getOtStartTime() == null
                    || otStandardDutyDateQuery.getOtEndTime() == null) {
                throw new KDBizException(ResManager.loadKDString("请输入时间范围：1900-01-01至2099-12-31。", "OTApplySdkHelper_0", "wtc-wtom-business", new Object[0]));
            }
        }
    }
}
