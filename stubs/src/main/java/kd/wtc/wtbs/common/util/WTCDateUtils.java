// Stand-in for the attendance base's date utilities (kd.wtc.wtbs), system zone, null-safe.
package kd.wtc.wtbs.common.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

public final class WTCDateUtils {
    private WTCDateUtils() {
    }

    public static Date addDays(Date date, int days) {
        return date == null ? null : toDate(toLocalDateTime(date).plusDays(days));
    }

    public static boolean betweenDate(LocalDate date, LocalDate from, LocalDate to) {
        return date != null && from != null && to != null && !date.isBefore(from) && !date.isAfter(to);
    }

    public static boolean betweenTimeEquals(Date time, Date from, Date to) {
        return time != null && from != null && to != null && !time.before(from) && !time.after(to);
    }

    public static List<Date> getDateRange(Date from, Date to) {
        List<Date> result = new ArrayList<>();
        for (LocalDate day : getLocalDateRange(from, to)) {
            result.add(toDate(day));
        }
        return result;
    }

    public static LinkedHashSet<LocalDate> getLocalDateRange(Date from, Date to) {
        LinkedHashSet<LocalDate> result = new LinkedHashSet<>();
        if (from == null || to == null) {
            return result;
        }
        for (LocalDate day = toLocalDate(from), last = toLocalDate(to); !day.isAfter(last); day = day.plusDays(1)) {
            result.add(day);
        }
        return result;
    }

    public static Date getDayBegin() {
        return toDate(LocalDate.now());
    }

    public static Date getDayBegin(Date date) {
        return getDayStart(date);
    }

    public static Date getDayStart(Date date) {
        return date == null ? null : toDate(toLocalDate(date));
    }

    public static Date getDayStartTime(Date date) {
        return getDayStart(date);
    }

    public static Date getDayEnd(Date date) {
        return date == null ? null : toDate(toLocalDate(date).atTime(LocalTime.MAX));
    }

    public static Date getMaxEndDate() {
        return toDate(LocalDate.of(2999, 12, 31));
    }

    public static Date getMinEndDate() {
        return toDate(LocalDate.of(1900, 1, 1));
    }

    public static Date toDate(LocalDate date) {
        return date == null ? null : toDate(date.atStartOfDay());
    }

    public static Date toDate(LocalDateTime time) {
        return time == null ? null : Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }

    public static LocalDate toLocalDate(Date date) {
        return date == null ? null : toLocalDateTime(date).toLocalDate();
    }

    public static LocalDateTime toLocalDateTime(Date date) {
        return date == null ? null : LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }
}
