// Stand-in for the attendance base's bill-setting range service (kd.wtc.wtbs): the intersection of the given versions' validity (null bound = open); no range without the asked version.
package kd.wtc.wtbs.business.web.billservice.common;

import java.time.LocalDate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.billservice.BillSetSpiltRangeQuery;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class BillSetCommonService {
    private static final BillSetCommonService INSTANCE = new BillSetCommonService();

    public static BillSetCommonService getInstance() {
        return INSTANCE;
    }

    public Tuples.Tuple2<LocalDate, LocalDate> splitHisPlanRange(DynamicObject attFileVersion, DynamicObject sideDy,
            DynamicObject planVersion, LocalDate baseDate) {
        return planVersion == null ? null : intersect(attFileVersion, sideDy, planVersion);
    }

    public Tuples.Tuple2<LocalDate, LocalDate> splitHisRuleRange(DynamicObject attFileVersion, DynamicObject sideDy,
            DynamicObject planVersion, String engineCondition, DynamicObject ruleVersion, LocalDate baseDate) {
        return ruleVersion == null ? null : intersect(attFileVersion, sideDy, planVersion, ruleVersion);
    }

    public Tuples.Tuple2<LocalDate, LocalDate> splitHisBaseSet(BillSetSpiltRangeQuery query) {
        return query.getCalSetVersionDy() == null ? null : intersect(query.getAttFileVersionDy(),
                query.getSideTableDy(), query.getPlanVersionDy(), query.getRuleVersionDy(), query.getCalSetVersionDy());
    }

    private static Tuples.Tuple2<LocalDate, LocalDate> intersect(DynamicObject... versions) {
        LocalDate start = null;
        LocalDate end = null;
        for (DynamicObject version : versions) {
            if (version == null) {
                continue;
            }
            LocalDate s = WTCDateUtils.toLocalDate(version.getDate("startdate"));
            LocalDate e = WTCDateUtils.toLocalDate(version.getDate("enddate"));
            start = s != null && (start == null || s.isAfter(start)) ? s : start;
            end = e != null && (end == null || e.isBefore(end)) ? e : end;
        }
        return new Tuples.Tuple2<>(start, end);
    }
}
