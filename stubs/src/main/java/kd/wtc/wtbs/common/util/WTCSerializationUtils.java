// Stand-in for the attendance base's JSON serialization (kd.wtc.wtbs), via fastjson.
package kd.wtc.wtbs.common.util;

import com.alibaba.fastjson.JSON;

public final class WTCSerializationUtils {
    private WTCSerializationUtils() {
    }

    public static String toJsonString(Object obj) {
        return JSON.toJSONString(obj);
    }
}
