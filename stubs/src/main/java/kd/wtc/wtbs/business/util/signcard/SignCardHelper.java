// Stand-in for the attendance base's card-punch helper (kd.wtc.wtbs): first punch of each person on a day, from wtpd_signcard.
package kd.wtc.wtbs.business.util.signcard;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class SignCardHelper {
    public static Map<Long, Date> getFirstSignPoint(Set<Long> personIds, Date dutyDate) {
        Date from = WTCDateUtils.getDayStart(dutyDate);
        Date to = WTCDateUtils.addDays(from, 1);
        Map<Long, Date> result = new HashMap<>(16);
        for (DynamicObject card : new HRBaseServiceHelper("wtpd_signcard").loadDynamicObjectArray()) {
            long personId = card.getLong("personid");
            Date point = card.getDate("signpoint");
            if (personIds.contains(personId) && !point.before(from) && point.before(to)) {
                result.merge(personId, point, (a, b) -> a.before(b) ? a : b);
            }
        }
        return result;
    }
}
