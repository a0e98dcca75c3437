// Stand-in for the attendance base's rule-condition retrieval service (kd.wtc.wtbs); no rule engine, only the simple form of ConditionValidateService.
package kd.wtc.wtbs.business.rulecondition.bill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.rulecondition.RuleConditionRetrieval;
import kd.wtc.wtbs.business.rulecontrol.ConditionValidateService;

public class RuleConditionCommonService {
    public static List<RuleConditionRetrieval> match(List<RuleConditionBillDateRangeDto> dtos) {
        List<RuleConditionRetrieval> result = new ArrayList<>(dtos.size());
        for (RuleConditionBillDateRangeDto dto : dtos) {
            RuleConditionRetrieval retrieval = new RuleConditionRetrieval();
            retrieval.setDimensionKey(dto.getDimensionKey());
            String dateAttribute = dto.getTimeInterval() == null ? null : dto.getTimeInterval().getDateAttribute();
            retrieval.setMatchResult(ConditionValidateService.isSatisfy(dto.getAccessDto().getConditionJson(),
                    ConditionValidateService.dateFacts(dateAttribute, dto.getDutyDate())));
            result.add(retrieval);
        }
        return result;
    }

    public static Map<String, List<RuleConditionRetrieval>> groupByRetrievalResult(List<RuleConditionRetrieval> retrievals) {
        Map<String, List<RuleConditionRetrieval>> result = new HashMap<>(16);
        if (retrievals != null) {
            retrievals.forEach(r -> result.computeIfAbsent(r.getDimensionKey(), k -> new ArrayList<>(4)).add(r));
        }
        return result;
    }

    public static String getBillEntrySeqKey(DynamicObject bill, String entryName, Integer index) {
        long id = bill.getLong("id");
        String billKey = id != 0L ? String.valueOf(id) : "new@" + System.identityHashCode(bill);
        return billKey + "_" + entryName + "_" + (index == null ? -1 : index);
    }
}
