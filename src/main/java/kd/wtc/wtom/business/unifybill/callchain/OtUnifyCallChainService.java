/*
 * Runs the matching chain once duty dates are known. For each entry's duty dates it finds the
 * attendance file version and overtime plan, then the matching calculation rule detail, then the
 * base setting in effect on that date. It hands each result back to the operator. The first loop
 * builds parallel lists with one slot per bill, entry and duty date. Every later step relies on
 * the same index lining up across billInfos, entryInfos, planInfos and ruleInfos.
 */
package kd.wtc.wtom.business.unifybill.callchain;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.history.util.HistoryEntityUtils;
import kd.wtc.wtbs.business.web.applybill.callchain.UnifyCallChainService;
import kd.wtc.wtbs.business.web.applybill.commonhelper.UnifyBillCommonHelper;
import kd.wtc.wtbs.business.web.billservice.plan.BillPlanService;
import kd.wtc.wtbs.business.web.billservice.rule.BillRuleService;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.enums.bill.PlanSceneEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyInitInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyServiceEntryInitInfo;
import kd.wtc.wtbs.common.model.billservice.BillDutyDatePlanInfo;
import kd.wtc.wtbs.common.model.billservice.BillDutyDateRuleInfo;
import kd.wtc.wtbs.common.model.billservice.BillRuleField;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtom.business.unifybill.operatecore.OTApplyBillOperator;

/**
 * 加班归属日期之后的调用链：按分录和归属日期匹配考勤档案版本、加班方案、计算规则明细和基础设置，写回操作对象
 */
public class OtUnifyCallChainService extends UnifyCallChainService {

    private static final Log LOG = LogFactory.getLog(OtUnifyCallChainService.class);
    private final OTApplyBillOperator operator;

    public OtUnifyCallChainService(OTApplyBillOperator operator) {
        this.operator = operator;
    }

    @Override
    public void callChain() {
        List<UnifyBillApplyInitInfo> billInfos = new ArrayList<>(10);
        List<UnifyBillApplyServiceEntryInitInfo> entryInfos = new ArrayList<>(10);
        List<BillDutyDatePlanInfo> planInfos = new ArrayList<>(10);
        for (UnifyBillApplyInitInfo initInfo : operator.getInfoContext().getInitInfos()) {
            // A missing attendance file id becomes 0, so the plan lookup still receives a value.
            long attFileBoId = initInfo.getAttFileBoId() == null ? 0L : initInfo.getAttFileBoId();
            for (UnifyBillApplyServiceEntryInitInfo entryInfo : initInfo.getEntryInitInfoList()) {
                // getDutyDate runs the operator's one-time match first, so duty dates exist here.
                // An entry with several duty dates adds one slot per date.
                for (Date dutyDate : operator.getDutyDate(initInfo.getBillId(), entryInfo.getEntryIndex()).item1) {
                    billInfos.add(initInfo);
                    entryInfos.add(entryInfo);
                    planInfos.add(new BillDutyDatePlanInfo(attFileBoId, dutyDate));
                }
            }
        }
        // With no duty dates there is nothing to look up, and nothing is written to the operator.
        if (planInfos.isEmpty()) {
            return;
        }
        // 加班方案
        new BillPlanService().fillPlanByAttFileAndDate(planInfos, AttFileScheduleEnum.OTP, "wtp_otplan");
        // 计算规则明细（按分录的加班类型过滤），与OTApplySdkHelper.fillOTRuleInfo相同
        List<BillDutyDateRuleInfo> ruleInfos = new ArrayList<>(planInfos.size());
        // The rule lookup reuses the plan found for the same slot and narrows by the entry's
        // overtime type.
        for (int index = 0; index < planInfos.size(); index++) {
            BillDutyDatePlanInfo planInfo = planInfos.get(index);
            BillDutyDateRuleInfo ruleInfo = new BillDutyDateRuleInfo(planInfo.getAttFileBoId(), planInfo.getQueryDate(),
                    planInfo.getPlanDy(), entryInfos.get(index).getOtTypeId());
            ruleInfo.setBillDy(billInfos.get(index).getBillDy());
            ruleInfo.setEntryKey(entryInfos.get(index).getEntryKey());
            ruleInfo.setEntryIndex(entryInfos.get(index).getEntryIndex());
            ruleInfos.add(ruleInfo);
        }
        // These field names tell the rule service where the rule, its calculation entries, limit
        // scope and type are stored.
        BillRuleField field = new BillRuleField();
        field.setRuleEntityName("wtp_overworkrule");
        field.setRuleInPlan("overworkrule");
        field.setRuleCalEntryKeyName("overworkcalentry");
        field.setLimitJsonKeyName("limitscope");
        field.setTypeKeyName("ottype");
        field.setBillType(UnifyBillEnum.OT.name());
        new BillRuleService().fillRuleCalByRetrieval(ruleInfos, PlanSceneEnum.OTP, field, true);
        // 基础设置
        Set<Long> baseSetIds = new HashSet<>(16);
        // min and max start at the first slot's date and widen over every slot, giving one date
        // window for a single base-setting history load.
        Date min = planInfos.get(0).getQueryDate();
        Date max = min;
        for (BillDutyDateRuleInfo ruleInfo : ruleInfos) {
            DynamicObject cal = firstCal(ruleInfo);
            // Only the first matched calculation detail is used, and its base setting id is
            // collected for the batch load.
            if (cal != null && cal.getDynamicObject("otbaseset") != null) {
                baseSetIds.add(cal.getDynamicObject("otbaseset").getLong("id"));
            }
            min = ruleInfo.getQueryDate().before(min) ? ruleInfo.getQueryDate() : min;
            max = ruleInfo.getQueryDate().after(max) ? ruleInfo.getQueryDate() : max;
        }
        // One call loads the history versions of all collected base settings between min and max.
        List<DynamicObject> baseSets = Lists.newArrayList(UnifyBillCommonHelper.getAllSeqHisDys("wtp_otbaseset", min, max, baseSetIds));
        for (int index = 0; index < ruleInfos.size(); index++) {
            BillDutyDateRuleInfo ruleInfo = ruleInfos.get(index);
            DynamicObject cal = firstCal(ruleInfo);
            // The version in effect on the slot's date is picked from that batch; a missing detail
            // or base setting leaves this null.
            DynamicObject baseSet = cal == null || cal.getDynamicObject("otbaseset") == null ? null
                    : UnifyBillCommonHelper.getSeqHisDyByDate(HistoryEntityUtils.getDynamicObjectFieldId(cal, "otbaseset"),
                    ruleInfo.getQueryDate(), baseSets);
            // Writes the version, plan, rule detail and base setting back, keyed by bill id, entry
            // index and duty date.
            operator.putMatchInfo(billInfos.get(index).getBillId(), entryInfos.get(index).getEntryIndex(), ruleInfo.getQueryDate(),
                    planInfos.get(index).getAttFileVersionDy(), planInfos.get(index).getPlanDy(), cal, baseSet);
        }
        LOG.info("OtUnifyCallChainService.callChain dutyDates = {}", planInfos.size());
    }

    /**
     * Null when the rule service matched no detail.
     */
    private static DynamicObject firstCal(BillDutyDateRuleInfo ruleInfo) {
        return ruleInfo.getRuleCalList().isEmpty() ? null : ruleInfo.getRuleCalList().get(0);
    }
}
