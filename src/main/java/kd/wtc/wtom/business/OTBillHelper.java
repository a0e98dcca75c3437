/*
 * Formats overtime durations for display: milliseconds become an hours-and-minutes string with
 * caller-supplied unit labels, and a start/end pair becomes whole seconds.
 */
package kd.wtc.wtom.business;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 加班单时长工具
 */
public class OTBillHelper {

    /**
     * 毫秒转为“x小时y分”，为0的部分不显示，不足一分钟的舍去
     */
    public static String getTimeStrWithUnit(BigDecimal millis, String hourUnit, String minuteUnit) {
        // Partial minutes are dropped first, so 5,430,000 ms is 90 minutes and gives "1" +
        // hourUnit + "30" + minuteUnit; anything under 60,000 ms gives an empty string.
        long minutes = millis.longValue() / 60000L;
        StringBuilder sb = new StringBuilder();
        if (minutes / 60 > 0) {
            sb.append(minutes / 60).append(hourUnit);
        }
        if (minutes % 60 > 0) {
            sb.append(minutes % 60).append(minuteUnit);
        }
        return sb.toString();
    }

    /**
     * 按时段申请的加班秒数
     */
    public static int getIntSdTime(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        return (int) ((end.getTime() - start.getTime()) / 1000L);
    }
}
