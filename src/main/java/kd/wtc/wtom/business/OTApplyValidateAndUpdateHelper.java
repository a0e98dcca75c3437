/*
 * Write-back steps used while validating overtime bills: assign missing ids, truncate entry times
 * to the minute, fill duty dates, fill per-row buckets or durations, and check or correct
 * compensation types. The last three steps run through OTBillVerifyAllHelper.verify with a
 * callback per bill and row index, and use the OTApplyBillAssemblyResultService that the helper
 * exposes. Only updateCompensate returns the failures that verify collects. The entry collection
 * and field names are resolved per bill through getEntryInfo, so the same code serves both apply
 * types.
 */
package kd.wtc.wtom.business;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtom.business.applytime.OtApplyTimeExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtbs.business.model.worktimebucket.OtTimeBucket;
import kd.wtc.wtbs.business.rulecondition.bill.RuleConditionBillDateRangeDto;
import kd.wtc.wtbs.business.rulecondition.bill.RuleConditionCommonService;
import kd.wtc.wtbs.common.model.bill.BillCheckResult;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtom.business.sdk.OTApplySdkHelper;
import kd.wtc.wtom.common.constants.OTCheckTypeEnum;
import kd.wtc.wtom.common.model.otapply.OtUnUsedInfo;

import static kd.wtc.wtom.business.OTApplyBillAssemblyResultService.COMPENSATE_NAME;
import static kd.wtc.wtom.business.OTApplyBillAssemblyResultService.DUTY_DAY_NAME;
import static kd.wtc.wtom.business.OTApplyBillAssemblyResultService.END_TIME_NAME;
import static kd.wtc.wtom.business.OTApplyBillAssemblyResultService.ENTRY_NAME;
import static kd.wtc.wtom.business.OTApplyBillAssemblyResultService.START_TIME_NAME;
import static kd.wtc.wtom.business.OTApplyBillAssemblyResultService.getEntryInfo;

/**
 * 校验过程中回写单据的步骤：主键、时间取整、归属日期、加班时段与时长、补偿方式
 */
public class OTApplyValidateAndUpdateHelper {

    private static final Log LOG = LogFactory.getLog(OTApplyValidateAndUpdateHelper.class);

    private static List<DynamicObject> getEntry(DynamicObject bill) {
        return bill.getDynamicObjectCollection(getEntryInfo(bill).get(ENTRY_NAME));
    }

    /**
     * 没有主键的单据和分录生成新主键
     */
    public static void initId(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            // The list holds the bill's entries followed by the bill itself, so both header and
            // rows receive a generated id when theirs is 0.
            List<DynamicObject> dys = new ArrayList<>(getEntry(bill));
            dys.add(bill);
            dys.stream().filter(dy -> dy.getLong("id") == 0L).forEach(dy -> dy.set("id", ID.genLongId()));
        }
    }

    /**
     * 加班开始与结束时间的秒和毫秒置为0
     */
    public static void updateTimeToZeroSec(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            Map<String, String> entryInfo = getEntryInfo(bill);
            for (DynamicObject entryDy : getEntry(bill)) {
                for (String field : Arrays.asList(entryInfo.get(START_TIME_NAME), entryInfo.get(END_TIME_NAME))) {
                    Date time = entryDy.getDate(field);
                    if (time != null) {
                        // Integer division by 60000 drops seconds and milliseconds; for example,
                        // 08:30:45.500 becomes 08:30:00.000.
                        entryDy.set(field, new Date(time.getTime() / 60000L * 60000L));
                    }
                }
            }
        }
    }

    /**
     * 第一个归属日期写入分录的归属日期字段
     */
    public static void updateDutyInfo(DynamicObject[] bills, OTBillVerifyAllHelper helper, Map<Long, OtUnUsedInfo> unUsedInfoMap) {
        helper.verify(unUsedInfoMap, null, (bill, index, results) -> {
            // The first duty date computed by the assembly service for this row is written to the
            // row; a null date leaves the field unchanged.
            Object dutyDate = helper.getAssemblyService().getDutyDate(bill, index).getData();
            if (dutyDate != null) {
                getEntry(bill).get(index).set(getEntryInfo(bill).get(DUTY_DAY_NAME), dutyDate);
            }
        });
    }

    /**
     * 按时长申请：排出的加班时段写入分录；按时段申请：计算加班时长（秒），可由二开插件替换
     */
    public static void updateOtBucket(DynamicObject[] bills, OTBillVerifyAllHelper helper, Map<Long, OtUnUsedInfo> unUsedInfoMap,
                                      boolean containAllOperatingDy) {
        OTApplyBillAssemblyResultService service = helper.getAssemblyService();
        // One plugin proxy is created per call and shared by every row that verify visits.
        WTCPluginProxy<OtApplyTimeExtPlugin> plugin = WTCPluginProxyFactory.create(OtApplyTimeExtPlugin.class,
                "kd.sdk.wtc.wtom.business.applytime.OtApplyTimeExtPlugin");
        helper.verify(unUsedInfoMap, null, (bill, index, results) -> {
            DynamicObject entryDy = getEntry(bill).get(index);
            // For OT_SD rows, the raw span in seconds is computed and may be replaced by the
            // plugin through the SDK helper; the result is stored in intottime and no bucket is
            // read.
            if (OTBillVerifyAllHelper.isSd(bill)) {
                int sec = OTBillHelper.getIntSdTime(entryDy.getDate("otstartdate"), entryDy.getDate("otenddate"));
                sec = new OTApplySdkHelper().getApplyTimeProxyResult(bill, entryDy, index, service.getDutyShiftsRange(bill, index), sec, plugin);
                entryDy.set("intottime", sec);
                return;
            }
            // For other rows, the service schedules a bucket; a failed result, or a bucket missing
            // either time, leaves otdstarttime and otdendtime unchanged.
            BillCheckResult bucketResult = service.getOtBucket(bill, index, containAllOperatingDy);
            OtTimeBucket bucket = bucketResult.isVerifyResult() ? (OtTimeBucket) bucketResult.getData() : null;
            if (bucket != null && bucket.getStartTime() != null && bucket.getEndTime() != null) {
                entryDy.set("otdstarttime", WTCDateUtils.toDate(bucket.getStartTime()));
                entryDy.set("otdendtime", WTCDateUtils.toDate(bucket.getEndTime()));
            }
        });
    }

    /**
     * 补偿方式：按计算规则的加班制度校验；flag为true时不在制度允许范围内的补偿方式改为制度的默认补偿方式，
     * 否则提示。没有规则或制度的分录按getPolicy的结果失败
     */
    public static Map<Long, BillCheckResult> updateCompensate(DynamicObject[] bills, OTBillVerifyAllHelper helper, boolean flag,
                                                              Map<Long, OtUnUsedInfo> unUsedInfoMap) {
        OTApplyBillAssemblyResultService service = helper.getAssemblyService();
        return helper.verify(unUsedInfoMap, null, (bill, index, results) -> {
            List<RuleConditionBillDateRangeDto> dateRangeDtos = new ArrayList<>(1);
            service.collectMatchData(bill, index, 2, dateRangeDtos);
            // The row's date ranges are collected and matched first, and the calculation rule
            // entry is then chosen from the matched result.
            DynamicObject calDy = service.getCalDy(bill, index, RuleConditionCommonService.match(dateRangeDtos));
            BillCheckResult policy = service.getPolicy(bill, index);
            // A failed policy result is reported as it is; a passing policy without a matching
            // calculation rule is reported as a missing-rule failure for the 1-based row.
            if (!policy.isVerifyResult() || calDy == null) {
                results.add(policy.isVerifyResult() ? BillCheckResult.fail(index, ResManager.loadKDString("第{0}行：没有满足日期范围的加班计算规则。",
                        "OTApplyValidateAndUpdateHelper_0", "wtc-wtom-business", index + 1), OTCheckTypeEnum.POLICY.getCheckType()) : policy);
                return;
            }
            // The policy result's data is used as the key for loading the overtime policy record;
            // a missing record or compentype field leaves no allowed types.
            DynamicObject policyDy = new HRBaseServiceHelper("wtp_otsystem").loadSingle(policy.getData());
            String compenTypes = policyDy == null ? null : policyDy.getString("compentype");
            // compentype is read as a comma-separated list, trimmed, with empty items dropped; for
            // example, "A, B,," gives [A, B].
            List<String> allowTypes = compenTypes == null ? Collections.emptyList()
                    : Arrays.stream(compenTypes.split(",")).map(String::trim).filter(t -> !t.isEmpty()).collect(Collectors.toList());
            DynamicObject entryDy = getEntry(bill).get(index);
            String field = getEntryInfo(bill).get(COMPENSATE_NAME);
            if (allowTypes.contains(entryDy.getString(field))) {
                return;
            }
            // With flag set, a value outside the allowed list is replaced by the first allowed
            // type, so C with [A, B] becomes A; an empty allowed list always ends in a failure,
            // whatever the flag.
            if (flag && !allowTypes.isEmpty()) {
                entryDy.set(field, allowTypes.get(0));
                return;
            }
            LOG.info("OTApplyValidateAndUpdateHelper.updateCompensate billId = {}, index = {}, allowTypes = {}", bill.getLong("id"), index, allowTypes);
            results.add(BillCheckResult.fail(index, ResManager.loadKDString("第{0}行：补偿方式不在加班制度允许的范围内。",
                    "OTApplyValidateAndUpdateHelper_1", "wtc-wtom-business", index + 1), OTCheckTypeEnum.POLICY.getCheckType()));
        });
    }
}
