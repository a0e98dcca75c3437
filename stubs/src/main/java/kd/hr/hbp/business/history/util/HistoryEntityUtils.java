// Stand-in for the HR platform's history entity helper (kd.hr.hbp).
package kd.hr.hbp.business.history.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HistoryEntityUtils {
    public static Long getDynamicObjectFieldId(DynamicObject dy, String field) {
        DynamicObject ref = dy.getDynamicObject(field);
        return ref == null ? null : ref.getLong("id");
    }
}
