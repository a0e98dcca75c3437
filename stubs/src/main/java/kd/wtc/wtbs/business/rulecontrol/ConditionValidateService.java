// Stand-in for the attendance base's rule-condition validation (kd.wtc.wtbs); not a rule engine: it evaluates one simple condition form only.
package kd.wtc.wtbs.business.rulecontrol;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.model.rulecondition.ConditionAccessDto;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class ConditionValidateService {
    public static ConditionAccessDto getRuleConditionInfo(String conditionJson) {
        ConditionAccessDto dto = new ConditionAccessDto();
        dto.setConditionJson(conditionJson);
        return dto;
    }

    // Form: {"dateattribute":["1","2"],"weekday":[6,7],"personid":[1001]}; each key present must list the fact's value; empty matches.
    public static boolean isSatisfy(String conditionJson, Map<String, Object> facts) {
        if (HRStringUtils.isEmpty(conditionJson)) {
            return true;
        }
        JSONObject condition = JSON.parseObject(conditionJson);
        for (String key : condition.keySet()) {
            Object fact = facts.get(key);
            JSONArray allowed = condition.getJSONArray(key);
            if (fact == null || allowed.stream().noneMatch(v -> String.valueOf(v).equals(String.valueOf(fact)))) {
                return false;
            }
        }
        return true;
    }

    public static Map<String, Object> dateFacts(String dateAttribute, Date day) {
        Map<String, Object> facts = new HashMap<>(4);
        facts.put("dateattribute", dateAttribute);
        facts.put("weekday", day == null ? null : WTCDateUtils.toLocalDate(day).getDayOfWeek().getValue());
        return facts;
    }
}
