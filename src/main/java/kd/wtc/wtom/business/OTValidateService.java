/*
 * Validates a batch of overtime application bills in stages and returns the merged failing check
 * result for each bill id. The bills first get a required-field check on header and row fields.
 * Bills that passed it and are not change bills then go through the helper stages in a fixed
 * order: before-duty-date, duty update, time bucket and cumulative time, base info, rule, date
 * range, compensation and attachments. Each stage's result map is kept in allErrorInfo, and its
 * failures are folded into a per-bill OtUnUsedInfo map that the later stages read. A bill-level
 * failure (index -1) turns checking off for that bill, and a row failure records that row index.
 * mergeResult finally combines the results for each bill and keeps only the failed ones.
 */
package kd.wtc.wtom.business;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.model.bill.BillCheckResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtom.common.constants.OTCheckTypeEnum;
import kd.wtc.wtom.common.constants.OtApplyTypeEnum;
import kd.wtc.wtom.common.model.otapply.OtUnUsedInfo;

public class OTValidateService {

    private static final Log logger = LogFactory.getLog(OTValidateService.class);

    /**
     * 用于保存所以的错误信息
     */
    private final List<Map<Long, BillCheckResult>> allErrorInfo = new ArrayList<>(10);
    /**
     * Caller options read by key ("LIST_OP", "wtc_bill_attachment", "importtag_of_datasource");
     * the constructor guarantees this is never null.
     */
    private final Map<String, String> variables;
    /**
     * Holds only the non-null bills passed in, in their original order.
     */
    private DynamicObject[] dataEntities;
    private String appId;

    /**
     * Header fields that must be non-null; each missing one adds its own bill-level failure at
     * index -1.
     */
    private static Set<String> MUST_REQUIRE_VAL = Sets.newHashSet("id", "attfile", "attfilebasef7",
            "personid", "applytyperadio", "ischange", "isnewbill", "originalid", "parent", "iscancel",
            "otapplytype");
    /**
     * Row fields required only when otapplytype equals the OT_SD number.
     */
    private static Set<String> SD_MUST_REQUIRE_VAL =
            Sets.newHashSet("sdottype", "otstartdate", "otenddate");
    /**
     * Row fields required only when otapplytype equals the OT_SC number.
     */
    private static Set<String> SC_MUST_REQUIRE_VAL = Sets.newHashSet("scottype", "otdate", "otdtime");

    public OTValidateService(DynamicObject[] dataEntities, String appId,
                             Map<String, String> variables) {
        // Null entries are dropped here, so every later loop can read fields from each bill
        // without a null check.
        List<DynamicObject> filter = new ArrayList<>(10);
        if (dataEntities != null) {
            for (DynamicObject dataEntity : dataEntities) {
                if (dataEntity != null) {
                    filter.add(dataEntity);
                }
            }
        }

        this.dataEntities = filter.toArray(new DynamicObject[0]);
        this.appId = appId;
        // A null map is replaced by an empty one, so lookups such as variables.get(...) in the
        // stages need no null check.
        if (variables == null) {
            variables = new HashMap<>(16);
        }
        this.variables = variables;
    }


    /**
     * 进行统一的校验
     *
     * @return key为billId，item2为错误的校验结果
     */
    public Map<Long, BillCheckResult> verifyAll() {
        // validateProcess must run first because it fills allErrorInfo, which mergeResult only
        // reads.
        validateProcess();
        return mergeResult();
    }

    /**
     * 将分步骤的校验结果合并
     *
     * @return 合并后的校验结果
     */
    private Map<Long, BillCheckResult> mergeResult() {
        // Folds results by bill id: the first non-null result is stored as is, and each later one
        // is combined through mergeBillCheckResult. For example, a required-field failure and a
        // date-range failure for bill 7 become one result.
        Map<Long, BillCheckResult> afterMerge = new HashMap<>(16);

        for (Map<Long, BillCheckResult> resultMap : allErrorInfo) {
            for (Map.Entry<Long, BillCheckResult> idAndCheck : resultMap.entrySet()) {
                // Null results are skipped so they never replace or merge into a stored result.
                if (idAndCheck.getValue() == null) {
                    continue;
                }
                BillCheckResult billCheckResult = afterMerge.get(idAndCheck.getKey());
                if (billCheckResult == null) {
                    afterMerge.put(idAndCheck.getKey(), idAndCheck.getValue());
                } else {
                    afterMerge.put(idAndCheck.getKey(), OTApplyBillAssemblyResultService.mergeBillCheckResult(
                            billCheckResult, idAndCheck.getValue()));
                }
            }
        }
        // Only merged results whose isVerifyResult is false are returned, so a bill whose stage
        // results all passed is absent from the map.
        Map<Long, BillCheckResult> afterMergeWithFail = new HashMap<>(16);
        for (Map.Entry<Long, BillCheckResult> idAndResult : afterMerge.entrySet()) {
            BillCheckResult value = idAndResult.getValue();
            if (!value.isVerifyResult()) {
                afterMergeWithFail.put(idAndResult.getKey(), idAndResult.getValue());
            }
        }
        return afterMergeWithFail;
    }

    /**
     * 按顺序进行校验
     */
    private void validateProcess() {
        // 检查必填字段
        List<Map<Long, BillCheckResult>> failCheckMustInputList = handleMustInput();
        // Required-field failures go into allErrorInfo directly, so they still reach the merged
        // result even though these bills skip every later stage.
        allErrorInfo.addAll(failCheckMustInputList);
        // Ids of bills with at least one required-field failure, used below to leave them out of
        // the helper stages.
        Set<Long> failCheckMustInput = new HashSet<>(16);
        for (Map<Long, BillCheckResult> resultMap : failCheckMustInputList) {
            failCheckMustInput.addAll(resultMap.keySet());
        }

        // 存储校验信息与取值信息
        Map<Long, OtUnUsedInfo> pkIdAndUnCheckInfo = new HashMap<>(16);

        // 校验数据
        String attFileF7AuthEntity = "";
        // The attachment-auth entity name comes from the first bill's type only, and stays empty
        // when there are no bills.
        if (dataEntities.length > 0) {
            attFileF7AuthEntity = dataEntities[0].getDataEntityType().getName();
        }

        List<DynamicObject> billDyList = Lists.newArrayListWithExpectedSize(10);
        for (int i = 0; i < dataEntities.length; i++) {
            DynamicObject billDy = dataEntities[i];
            // 判断该单据是否为变更单
            boolean isChange = billDy.getBoolean("ischange");
            // Bills with ischange true are left out of every helper stage and only get the
            // required-field check.
            if (isChange) {
                continue;
            }
            Long billPkId = dataEntities[i].getLong("id");
            // 已经校验完必填字段的数据
            if (failCheckMustInput.contains(billPkId)) {
                continue;
            }
            billDyList.add(billDy);
        }
        // 结果集中不存在的数据
        DynamicObject[] billArr = billDyList.toArray(new DynamicObject[0]);
        // Id initialisation and zeroing of seconds apply only to billArr, the bills that will go
        // through the helper stages.
        OTApplyValidateAndUpdateHelper.initId(billArr);
        // 将加班开始与结束时间秒级置为0
        OTApplyValidateAndUpdateHelper.updateTimeToZeroSec(billArr);

        // This single attr is shared by every helper built in this pass, including those in
        // validateAndUpdateTimeInfo.
        UnifyBillApplyAttr attr = new UnifyBillApplyAttr();
        logger.info("OTValidateService_validateProcess this.appId = {}", appId);
        // 此处所需的并非单据id，而是单据标识
        attr.setAttFileF7AuthAppId(appId);
        attr.setAttFileF7AuthEntity(attFileF7AuthEntity);
        attr.setAttFileAuthField("attfilebasef7");

        // 构建辅助类
        OTBillVerifyAllHelper billHelper = new OTBillVerifyAllHelper(billArr,
                Collections.emptyList(), attr);
        // 校验是否提前考勤期间以及是否调休
        Map<Long, BillCheckResult> beforeDutyCheckMap = billHelper.checkBeforeDutyDate(false,
                pkIdAndUnCheckInfo);
        // Each stage result passes through saveFailReasonAndFailData, so later stages can see in
        // pkIdAndUnCheckInfo which bills and rows to skip.
        saveFailReasonAndFailData(beforeDutyCheckMap, pkIdAndUnCheckInfo);
        // The guard avoids serialising the maps to JSON when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("OTValidateService_validateProcess beforeDutyCheckMap = {} pkIdAndUnCheckInfo = {}",
                    JSON.toJSONString(beforeDutyCheckMap), JSON.toJSONString(pkIdAndUnCheckInfo));
        }
        // 设置班次信息
        OTApplyValidateAndUpdateHelper.updateDutyInfo(billArr, billHelper, pkIdAndUnCheckInfo);

        // 校验所有时间
        validateAndUpdateTimeInfo(billArr, attr, pkIdAndUnCheckInfo);

        // Runs after the duty info and time updates above have changed billArr, using the same
        // helper and the shared info map.
        Map<Long, BillCheckResult> beforeRuleInfo = billHelper.checkBeforeBaseInfo(
                pkIdAndUnCheckInfo);
        saveFailReasonAndFailData(beforeRuleInfo, pkIdAndUnCheckInfo);
        if (logger.isDebugEnabled()) {
            logger.debug("OTValidateService_validateProcess beforeRuleInfo = {} pkIdAndUnCheckInfo = {}",
                    JSON.toJSONString(beforeRuleInfo), JSON.toJSONString(pkIdAndUnCheckInfo));
        }
        // 规则校验
        Map<Long, BillCheckResult> afterRuleInfo = billHelper.checkAfterBaseInfo(pkIdAndUnCheckInfo);
        saveFailReasonAndFailData(afterRuleInfo, pkIdAndUnCheckInfo);
        if (logger.isDebugEnabled()) {
            logger.debug("OTValidateService_validateProcess afterRuleInfo = {} pkIdAndUnCheckInfo = {}",
                    JSON.toJSONString(afterRuleInfo), JSON.toJSONString(pkIdAndUnCheckInfo));
        }
        // 时间区间内校验
        Map<Long, BillCheckResult> dataRangeResult = billHelper.checkDateRange(pkIdAndUnCheckInfo);
        saveFailReasonAndFailData(dataRangeResult, pkIdAndUnCheckInfo);
        if (logger.isDebugEnabled()) {
            logger.debug("OTValidateService_validateProcess dataRangeResult = {} pkIdAndUnCheckInfo = {}",
                    JSON.toJSONString(dataRangeResult), JSON.toJSONString(pkIdAndUnCheckInfo));
        }
        // 检查三期补录加班单
        boolean isImport = isImport();
        logger.info("OTValidateService_validateProcess isImport = {} ", isImport);
        // The flag passed is !isImport, so imported data calls this stage with false.
        Map<Long, BillCheckResult> compendResult = OTApplyValidateAndUpdateHelper.updateCompensate(
                billArr, billHelper, !isImport, pkIdAndUnCheckInfo);
        saveFailReasonAndFailData(compendResult, pkIdAndUnCheckInfo);
        if (logger.isDebugEnabled()) {
            logger.debug("OTValidateService_validateProcess compendResult = {} pkIdAndUnCheckInfo = {}",
                    JSON.toJSONString(compendResult), JSON.toJSONString(pkIdAndUnCheckInfo));
        }

        // 校验附件
        if (variables != null && !isImport) {
            // isFromList is true only when LIST_OP is exactly "LIST_OP_TRUE".
            boolean isFromList = HRStringUtils.equals(variables.get("LIST_OP"), "LIST_OP_TRUE");

            String billAttachmentStr = variables.get("wtc_bill_attachment");
            List<Map<String, Object>> billAttachments = null;
            // billAttachments stays null when the variable is missing or empty.
            if (HRStringUtils.isNotEmpty(billAttachmentStr)) {
                // 反序列化附件
                billAttachments = SerializationUtils.fromJsonStringToList(billAttachmentStr, Map.class);
            }
            saveFailReasonAndFailData(
                    billHelper.checkAttachmentFile(isFromList, billAttachments),
                    pkIdAndUnCheckInfo);
        }
    }

    /**
     * 校验必填字段<br>
     * <p>
     * 1、对数据集进行循环，判断其中必填字段是否为空，如果为空则设置其错误信息<br>
     * 2、单据只要有一条数据存在问题，就跳过该单据余下的校验，继续校验下一张单据
     *
     * @return 里面装载着错误信息
     */
    private List<Map<Long, BillCheckResult>> handleMustInput() {
        // The {0} placeholder is filled with the key of the missing field in each message.
        String tip = ResManager.loadKDString("{0}不能为空。",
                "OTValidateService_0",
                "wtc-wtom-business", new Object[0]);
        List<Map<Long, BillCheckResult>> result = new ArrayList<>(10);
        for (DynamicObject dataEntity : dataEntities) {
            long billId = dataEntity.getLong("id");
            // The size before this bill's checks shows whether this bill added any header failure.
            int failedBefore = result.size();
            // 校验单据级字段
            for (String val : MUST_REQUIRE_VAL) {
                Object obj = dataEntity.get(val);
                if (obj == null) {
                    // Each failure gets its own single-entry map, because several failures for the
                    // same billId in one map would overwrite each other.
                    Map<Long, BillCheckResult> oneBill = new HashMap<>(16);
                    oneBill.put(billId,
                            BillCheckResult.fail(-1,
                                    MessageFormat.format(tip, val),
                                    OTCheckTypeEnum.MUST_INPUT.getCheckType()));

                    result.add(oneBill);
                }
            }
            // 有一个错误就跳过该单据的分录校验
            if (result.size() > failedBefore) {
                continue;
            }
            // 校验分录字段
            String applyType = dataEntity.getString("otapplytype");
            // The entry collection name depends on the apply type. otapplytype is non-null here,
            // because a null value fails the header check and skips to the next bill.
            Map<String, String> entryInfoByType = OTApplyBillAssemblyResultService.getEntryInfoByType(applyType);
            DynamicObjectCollection entryColl = dataEntity.getDynamicObjectCollection(entryInfoByType.get("ENTRY_NAME"));
            // A bill with no overtime rows fails at index -1, and checking goes on with the next bill.
            if (WTCCollections.isEmpty(entryColl)) {
                Map<Long, BillCheckResult> oneBill = new HashMap<>(16);
                oneBill.put(billId,
                        BillCheckResult.fail(-1,
                                ResManager.loadKDString("加班信息不允许为空。",
                                        "OTValidateService_1",
                                        "wtc-wtom-business", new Object[0]),
                                OTCheckTypeEnum.MUST_INPUT.getCheckType()));
                result.add(oneBill);
                continue;
            }

            // 校验该分录的字段是否为空
            Set<String> entryVerify = null;
            // For apply types other than OT_SD and OT_SC, entryVerify stays null, so only the
            // non-empty-rows rule above applies.
            if (applyType.equals(OtApplyTypeEnum.OT_SD.getNum())) {
                entryVerify = SD_MUST_REQUIRE_VAL;
            } else if (applyType.equals(OtApplyTypeEnum.OT_SC.getNum())) {
                entryVerify = SC_MUST_REQUIRE_VAL;
            }
            if (entryVerify != null) {
                // Adds one failure per missing field per row, with the row index. For example,
                // rows 0 and 2 of an OT_SC bill both lacking otdate give two results for the same
                // bill.
                for (String verifyEvent : entryVerify) {
                    for (int index = 0; index < entryColl.size(); index++) {
                        if (entryColl.get(index).get(verifyEvent) == null) {
                            Map<Long, BillCheckResult> oneBill = new HashMap<>(16);
                            oneBill.put(billId,
                                    BillCheckResult.fail(index,
                                            MessageFormat.format(tip, verifyEvent),
                                            OTCheckTypeEnum.MUST_INPUT.getCheckType()));

                            result.add(oneBill);
                        }
                    }
                }

            }
        }
        return result;
    }


    /**
     * 校验并更新时间信息
     *
     * @param billDys        要进行计算的单据（可能会被多次累加并进行更新。）
     * @param attr           单据属性信息
     * @param unCheckInfoMap 用于存储一些信息
     */
    private void validateAndUpdateTimeInfo(DynamicObject[] billDys, UnifyBillApplyAttr attr,
                                           Map<Long, OtUnUsedInfo> unCheckInfoMap) {
        // Same test as isImport(): true only when importtag_of_datasource equals "true".
        boolean isImport = HRStringUtils.equals(Boolean.TRUE.toString(), variables.get("importtag_of_datasource"));
        // A separate helper is built for the time-bucket check over the same bills and attr.
        OTBillVerifyAllHelper timeBucketCheckHelper = new OTBillVerifyAllHelper(billDys,
                Collections.emptyList(),
                attr);
        // 校验加班时长是否满足加班最小时长
        Map<Long, BillCheckResult> timeBucket =
                timeBucketCheckHelper.checkAllTimeBucket(!isImport, unCheckInfoMap);
        saveFailReasonAndFailData(timeBucket, unCheckInfoMap);
        if (logger.isDebugEnabled()) {
            logger.debug("OTValidateService_validateProcess timeBucket = {} pkIdAndUnCheckInfo = {}",
                    JSON.toJSONString(timeBucket), JSON.toJSONString(unCheckInfoMap));
        }

        // 计算加班加班时长及加班时段
        OTApplyValidateAndUpdateHelper.updateOtBucket(billDys, timeBucketCheckHelper, unCheckInfoMap, !isImport);

        // This helper is built after updateOtBucket has computed the overtime buckets on billDys,
        // and the cumulative check runs on those updated bills.
        OTBillVerifyAllHelper timeCheckHelper = new OTBillVerifyAllHelper(billDys,
                Collections.emptyList(),
                attr);
        // 加班时长累计校验
        Map<Long, BillCheckResult> timeResult = timeCheckHelper.checkAllTime(!isImport,
                unCheckInfoMap);
        saveFailReasonAndFailData(timeResult, unCheckInfoMap);
        if (logger.isDebugEnabled()) {
            logger.debug("OTValidateService_validateProcess timeResult = {} pkIdAndUnCheckInfo = {}",
                    JSON.toJSONString(timeResult), JSON.toJSONString(unCheckInfoMap));
        }

    }


    /*
     *
     * @param checkResultMap  校验结果
     * @param unCheckInfoMap  需要用于后续校验的信息，如不通过的索引、单据id等
     */
    private void saveFailReasonAndFailData(Map<Long, BillCheckResult> checkResultMap,
                                           Map<Long, OtUnUsedInfo> unCheckInfoMap) {
        // A null or empty map is ignored entirely, so it is not even added to allErrorInfo.
        if (CollectionUtils.isEmpty(checkResultMap)) {
            return;
        }
        // The whole map is kept, passing entries included; mergeResult filters out the passing
        // ones later.
        allErrorInfo.add(checkResultMap);

        for (Map.Entry<Long, BillCheckResult> checkResult : checkResultMap.entrySet()) {
            Long billId = checkResult.getKey();
            // 判断其是否存在
            OtUnUsedInfo otUnUsedInfo = unCheckInfoMap.computeIfAbsent(billId, key -> new OtUnUsedInfo());


            // 计算其未通过的校验
            BillCheckResult value = checkResult.getValue();
            if (value != null && !value.isVerifyResult()) {
                Set<Integer> failEntryIndexList = value.getFailEntryIndexList();
                // A failed result with no row indexes leaves the bill's info unchanged.
                if (CollectionUtils.isEmpty(failEntryIndexList)) {
                    continue;
                }
                // Index -1 marks a bill-level failure and turns needCheck off. Nothing here turns
                // it back on.
                if (otUnUsedInfo.isNeedCheck() && failEntryIndexList.contains(-1)) {
                    otUnUsedInfo.setNeedCheck(false);
                }
                for (Integer failIndex : failEntryIndexList) {
                    // 避免设置存了一个-1，后续如果要遍历分录，会报错
                    if (failIndex != -1) {
                        otUnUsedInfo.getUnCheckIndex().add(failIndex);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when importtag_of_datasource is present and equals
     * Boolean.TRUE.toString(), that is "true".
     */
    private boolean isImport() {
        boolean isImport = false;
        if (variables.containsKey("importtag_of_datasource")) {
            isImport = HRStringUtils.equals(Boolean.TRUE.toString(), variables.get("importtag_of_datasource"));
        }
        return isImport;
    }

}
