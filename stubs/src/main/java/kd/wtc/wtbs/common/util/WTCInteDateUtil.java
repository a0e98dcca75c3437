// Stand-in for the attendance base's user-format date text (kd.wtc.wtbs): date only, yyyy-MM-dd.
package kd.wtc.wtbs.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class WTCInteDateUtil {
    private WTCInteDateUtil() {
    }

    public static String formatDateBySysTzAndUserFmt(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
