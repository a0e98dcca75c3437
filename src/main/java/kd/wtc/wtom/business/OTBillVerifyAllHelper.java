/*
 * Runs overtime-bill validations in stages, and every public stage method hands a bill-level
 * check, an entry-level check or both to one shared loop. verify walks each bill and skips the
 * bills and entry rows that the unused-info map excludes. It runs the bill-level check once with a
 * null index, then runs the entry check for each remaining entry row. It merges everything into
 * one BillCheckResult per bill id. All stages call the same OTApplyBillAssemblyResultService,
 * built once from this bill array, and callers choose which stages to run and in what order.
 */
package kd.wtc.wtom.business;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.rulecondition.bill.RuleConditionBillDateRangeDto;
import kd.wtc.wtbs.business.rulecondition.bill.RuleConditionCommonService;
import kd.wtc.wtbs.common.model.bill.BillCheckResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtom.common.constants.OtApplyTypeEnum;
import kd.wtc.wtom.common.model.otapply.OtUnUsedInfo;

/**
 * 按OTValidateService的步骤调用OTApplyBillAssemblyResultService的校验，每个步骤返回单据id对应的合并结果
 */
public class OTBillVerifyAllHelper {

    private static final Log LOG = LogFactory.getLog(OTBillVerifyAllHelper.class);
    /**
     * The bills every stage iterates; the same array backs the assembly service, so result keys
     * are these bills' ids.
     */
    private final DynamicObject[] bills;
    private final OTApplyBillAssemblyResultService service;

    /**
     * 单据或分录的校验，index为null时为单据级
     */
    interface EntryCheck {
        /**
         * Implementations append results to the list passed in; verify merges that list once per
         * bill, after all bill-level and entry-level checks for that bill have added to it.
         */
        void check(DynamicObject bill, Integer index, List<BillCheckResult> results);
    }

    /**
     * Builds one assembly service for the whole batch, and every stage method below calls into
     * this instance.
     */
    public OTBillVerifyAllHelper(DynamicObject[] bills, List<?> unUsed, UnifyBillApplyAttr attr) {
        this.bills = bills;
        this.service = new OTApplyBillAssemblyResultService(bills, attr);
    }

    /**
     * Package-level access to the same service instance the stage methods use.
     */
    OTApplyBillAssemblyResultService getAssemblyService() {
        return service;
    }

    /**
     * 对需要校验的单据和分录执行校验：跳过needCheck为false的单据和unCheckIndex中的分录，单据级校验先执行（index为null）
     */
    Map<Long, BillCheckResult> verify(Map<Long, OtUnUsedInfo> unUsedInfoMap, EntryCheck billCheck, EntryCheck entryCheck) {
        Map<Long, BillCheckResult> result = new HashMap<>(16);
        for (DynamicObject bill : bills) {
            // A null map, or a bill with no entry in it, means the bill and all of its entry rows
            // are checked.
            OtUnUsedInfo unUsedInfo = unUsedInfoMap == null ? null : unUsedInfoMap.get(bill.getLong("id"));
            // A bill with needCheck false is dropped entirely, so it has no key in the returned
            // map.
            if (unUsedInfo != null && !unUsedInfo.isNeedCheck()) {
                continue;
            }
            // One list per bill collects both the bill-level and the entry-level outcomes.
            List<BillCheckResult> results = new ArrayList<>(10);
            if (billCheck != null) {
                billCheck.check(bill, null, results);
            }
            if (entryCheck != null) {
                // The entry collection name is looked up from the bill itself, so different bill
                // kinds can keep their rows under different entry keys.
                String entryName = OTApplyBillAssemblyResultService.getEntryInfo(bill).get(OTApplyBillAssemblyResultService.ENTRY_NAME);
                // Indexes are positions in this collection, which are the same numbers that
                // unCheckIndex holds.
                for (int index = 0; index < bill.getDynamicObjectCollection(entryName).size(); index++) {
                    // Example: unCheckIndex {1} on a three-row bill runs the entry check for
                    // indexes 0 and 2 only.
                    if (unUsedInfo == null || !unUsedInfo.getUnCheckIndex().contains(index)) {
                        entryCheck.check(bill, index, results);
                    }
                }
            }
            // A bill whose checks added nothing is still merged, from an empty array.
            result.put(bill.getLong("id"), OTApplyBillAssemblyResultService.mergeBillCheckResult(results.toArray(new BillCheckResult[0])));
        }
        return result;
    }

    /**
     * True when the bill's otapplytype code equals OT_SD's number; several stages choose different
     * checks on it.
     */
    static boolean isSd(DynamicObject bill) {
        return OtApplyTypeEnum.OT_SD.getNum().equals(bill.getString("otapplytype"));
    }

    /**
     * 归属日期之前的校验
     *
     * @param isChange 是否变更单（变更单使用变更的冻结提示）
     */
    public Map<Long, BillCheckResult> checkBeforeDutyDate(boolean isChange, Map<Long, OtUnUsedInfo> unUsedInfoMap) {
        // Bill-level checks run once per bill, before any entry row: attendance file authority and
        // plan existence.
        return verify(unUsedInfoMap, (bill, index, results) -> {
            results.add(service.existAttFileAuth(bill));
            results.add(service.existOnePlan(bill));
        }, (bill, index, results) -> {
            // 按时长申请的起止都取加班日期，不校验结束晚于开始
            if (isSd(bill)) {
                results.add(service.checkEndTimeLarger(bill, index));
            }
            results.add(service.checkRepeatInOneBill(bill, index));
            results.add(service.verifyOver24InOneBill(bill, index));
            results.add(service.verifyLargerZero(bill, index));
            results.add(service.existDutyDate(bill, index));
            results.add(service.verifyHaveShift(bill, index));
            results.add(service.verifyEachDateShift(bill, index));
            results.add(service.verifyInShift(bill, index));
            results.add(service.verifySuspend(bill, index));
            results.add(service.verifyWorkExperience(bill, index));
            results.add(service.verifyDutyAuth(bill, index));
            // Change bills pass a specific frozen-period message; other bills pass null and leave
            // the message to the service.
            results.add(service.verifyFrozen(bill, index, isChange ? OTKdStringHelper.frozen() : null));
        });
    }

    /**
     * 最小加班时长，按时长申请的分录在空闲时间中排出加班时段
     */
    public Map<Long, BillCheckResult> checkAllTimeBucket(boolean containAllOperatingDy, Map<Long, OtUnUsedInfo> unUsedInfoMap) {
        // This stage has no bill-level check. getOtBucket runs only for bills that are not OT_SD,
        // after their minimum-time check.
        return verify(unUsedInfoMap, null, (bill, index, results) -> {
            results.add(service.verifyMinOTTIme(bill, index));
            if (!isSd(bill)) {
                results.add(service.getOtBucket(bill, index, containAllOperatingDy));
            }
        });
    }

    /**
     * 申请跨度、与其他单据及休假重叠、每人每天24小时
     */
    public Map<Long, BillCheckResult> checkAllTime(boolean containAllOperatingDy, Map<Long, OtUnUsedInfo> unUsedInfoMap) {
        // containAllOperatingDy is passed unchanged to the repeat check and the 24-hour check.
        return verify(unUsedInfoMap, null, (bill, index, results) -> {
            results.add(service.verifyApplySpan(bill, index));
            results.add(service.checkRepeat(bill, index, containAllOperatingDy));
            results.add(service.verifyOver24(bill, index, containAllOperatingDy));
        });
    }

    /**
     * 方案、规则、基础设置是否存在
     */
    public Map<Long, BillCheckResult> checkBeforeBaseInfo(Map<Long, OtUnUsedInfo> unUsedInfoMap) {
        return verify(unUsedInfoMap, null, (bill, index, results) -> {
            results.add(service.verifyHavePlan(bill, index));
            results.add(service.verifyHaveRule(bill, index));
            results.add(service.verifyHaveBaseSet(bill, index));
        });
    }

    /**
     * 规则校验：原因、提前与落后、最大可提前、弹性工时
     */
    public Map<Long, BillCheckResult> checkAfterBaseInfo(Map<Long, OtUnUsedInfo> unUsedInfoMap) {
        return verify(unUsedInfoMap, null, (bill, index, results) -> {
            results.add(service.verifyNeedReason(bill, index));
            results.add(service.verifyAdvanceAndAfter(bill, index));
            results.add(service.verifyMaxAdvanceLimit(bill, index));
            // There are two flexible-hours variants: OT_SD bills use verifyFlxOtResult, and all
            // other bills use verifyFlxOtResultSc.
            results.add(isSd(bill) ? service.verifyFlxOtResult(bill, index) : service.verifyFlxOtResultSc(bill, index));
        });
    }

    /**
     * 基础设置的日期范围条件，没有条件的分录不校验
     */
    public Map<Long, BillCheckResult> checkDateRange(Map<Long, OtUnUsedInfo> unUsedInfoMap) {
        return verify(unUsedInfoMap, null, (bill, index, results) -> {
            // collectMatchData, called with argument 1, fills this list for the entry. An empty
            // list means no condition applies, and the entry adds no result.
            List<RuleConditionBillDateRangeDto> dateRangeDtos = new ArrayList<>(1);
            service.collectMatchData(bill, index, 1, dateRangeDtos);
            if (!dateRangeDtos.isEmpty()) {
                // The collected conditions are combined by match, and that combined value is what
                // verifyBaseDateRange checks the entry against.
                results.add(service.verifyBaseDateRange(bill, index, RuleConditionCommonService.match(dateRangeDtos)));
            }
        });
    }

    /**
     * 附件校验，附件大小为字节；列表操作不上传附件，不校验
     */
    public Map<Long, BillCheckResult> checkAttachmentFile(boolean isFromList, List<Map<String, Object>> attachments) {
        LOG.info("OTBillVerifyAllHelper.checkAttachmentFile isFromList = {}", isFromList);
        if (isFromList) {
            // List operations return an empty map, so no bill receives an attachment result.
            return Collections.emptyMap();
        }
        // Sizes are collected once and shared by every bill's check.
        List<BigDecimal> sizes = new ArrayList<>(10);
        if (attachments != null) {
            // A missing size counts as zero. Other values pass through String.valueOf into
            // BigDecimal, so a non-numeric value throws NumberFormatException.
            attachments.forEach(a -> sizes.add(a.get("size") == null ? BigDecimal.ZERO : new BigDecimal(String.valueOf(a.get("size")))));
        }
        // A null unused-info map means every bill is checked. The attachment check is bill-level
        // only, so entry rows are never visited.
        return verify(null, (bill, index, results) -> results.add(service.verifyAttachmentFile(bill, sizes)), null);
    }
}
