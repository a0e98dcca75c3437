// Stand-in for the attendance base's date-range condition service interface (kd.wtc.wtbs).
package kd.wtc.wtbs.business.daterange;

import kd.wtc.wtbs.common.model.TimeInterval;

public interface IDateRangeService {
    Boolean isSatisfyDateRange(String type, TimeInterval interval, String conditionJson);
}
