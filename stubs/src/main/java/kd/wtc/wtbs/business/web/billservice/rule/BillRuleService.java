// Stand-in for the attendance base's bill rule service (kd.wtc.wtbs): the plan's rule version at a date and its calc rows of the OT type.
package kd.wtc.wtbs.business.web.billservice.rule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.rulecontrol.ConditionValidateService;
import kd.wtc.wtbs.business.web.applybill.commonhelper.UnifyBillCommonHelper;
import kd.wtc.wtbs.common.enums.bill.PlanSceneEnum;
import kd.wtc.wtbs.common.model.billservice.BillDutyDateRuleInfo;
import kd.wtc.wtbs.common.model.billservice.BillRuleField;

public class BillRuleService {
    public void fillRuleCalByRetrieval(List<BillDutyDateRuleInfo> infos, PlanSceneEnum scene, BillRuleField field, boolean retrieval) {
        List<DynamicObject> rules = UnifyBillCommonHelper.load(field.getRuleEntityName());
        List<DynamicObject> files = UnifyBillCommonHelper.load("wtp_attfilebase");
        for (BillDutyDateRuleInfo info : infos) {
            DynamicObject plan = info.getPlanDy();
            DynamicObject rule = plan == null ? null : UnifyBillCommonHelper.findValid(rules, "boid", plan.getLong(field.getRuleInPlan()), info.getQueryDate());
            info.setRuleDy(rule);
            info.setAttFileVersionDy(UnifyBillCommonHelper.findValid(files, "boid", info.getAttFileBoId(), info.getQueryDate()));
            // No rule engine: limitscope uses ConditionValidateService's simple form on the bill's person, e.g. {"personid":[1001]}; empty = all.
            List<DynamicObject> calList = new ArrayList<>(4);
            Object personId = info.getBillDy() == null ? null : info.getBillDy().getLong("personid");
            if (rule != null && info.getOtType() != null) {
                for (DynamicObject row : rule.getDynamicObjectCollection(field.getRuleCalEntryKeyName())) {
                    if (row.getLong(field.getTypeKeyName()) == info.getOtType()
                            && ConditionValidateService.isSatisfy(row.getString(field.getLimitJsonKeyName()), Collections.singletonMap("personid", personId))) {
                        calList.add(row);
                    }
                }
            }
            info.setRuleCalList(calList);
        }
    }
}
