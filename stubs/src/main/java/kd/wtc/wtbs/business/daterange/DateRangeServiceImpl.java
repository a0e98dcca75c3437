// Stand-in for the attendance base's date-range condition service (kd.wtc.wtbs); no rule engine, only the simple form of ConditionValidateService.
package kd.wtc.wtbs.business.daterange;

import java.util.Date;

import kd.wtc.wtbs.business.rulecontrol.ConditionValidateService;
import kd.wtc.wtbs.common.model.TimeInterval;

public class DateRangeServiceImpl implements IDateRangeService {
    @Override
    public Boolean isSatisfyDateRange(String type, TimeInterval interval, String conditionJson) {
        Date day = interval.getRosterDate() != null ? interval.getRosterDate() : interval.getOtStartDate();
        return ConditionValidateService.isSatisfy(conditionJson, ConditionValidateService.dateFacts(interval.getDateAttribute(), day));
    }
}
