// Stand-in for the attendance base's bill helper (kd.wtc.wtbs): versioned master data by validity (startdate..enddate, inclusive days; no enddate = open).
package kd.wtc.wtbs.business.web.applybill.commonhelper;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class UnifyBillCommonHelper {
    public static DynamicObject[] getAllSeqHisDys(String entity, Date from, Date to, Set<Long> boIds) {
        return load(entity).stream().filter(v -> boIds.contains(v.getLong("boid")) && isValid(v, from, to))
                .toArray(DynamicObject[]::new);
    }

    public static DynamicObject getSeqHisDyByDate(Long boId, Date date, List<DynamicObject> versions) {
        return boId == null ? null : findValid(versions, "boid", boId, date);
    }

    public static List<DynamicObject> load(String entity) {
        return Arrays.asList(new HRBaseServiceHelper(entity).loadDynamicObjectArray());
    }

    public static DynamicObject findValid(List<DynamicObject> rows, String keyField, long key, Date date) {
        for (DynamicObject row : rows) {
            if (row.getLong(keyField) == key && date != null && isValid(row, date, date)) {
                return row;
            }
        }
        return null;
    }

    public static boolean isValid(DynamicObject row, Date from, Date to) {
        Date start = row.getDate("startdate");
        Date end = row.getDate("enddate");
        return (start == null || !start.after(to)) && (end == null || !end.before(WTCDateUtils.getDayStart(from)));
    }
}
