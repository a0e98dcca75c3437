// Stand-in for the HR platform's date helper (kd.hr.hbp), default time zone.
package kd.hr.hbp.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HRDateTimeUtils {
    public static String format(Date d, String pattern) {
        return d == null ? null : new SimpleDateFormat(pattern).format(d);
    }

    public static Date parseDate(String s, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(s);
    }

    public static Date addDay(Date d, long days) {
        return add(d, Calendar.DAY_OF_MONTH, (int) days);
    }

    public static Date addHour(Date d, int n) {
        return add(d, Calendar.HOUR_OF_DAY, n);
    }

    public static Date addMinute(Date d, int n) {
        return add(d, Calendar.MINUTE, n);
    }

    public static Date addSecond(Date d, int n) {
        return add(d, Calendar.SECOND, n);
    }

    private static Date add(Date d, int field, int n) {
        if (d == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(field, n);
        return c.getTime();
    }
}
