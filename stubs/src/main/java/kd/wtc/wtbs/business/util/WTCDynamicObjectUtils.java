// Stand-in for the attendance base's data-object helpers (kd.wtc.wtbs).
package kd.wtc.wtbs.business.util;

import kd.bos.dataentity.entity.DynamicObject;

public class WTCDynamicObjectUtils {
    public static long getBaseDataId(DynamicObject dy, String field) {
        return dy.getLong(field);
    }
}
