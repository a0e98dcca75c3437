// Stand-in for the attendance base's shift segment (kd.wtc.wtbs): times relative to the check date.
package kd.wtc.wtbs.common.model.evaluation;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Date;

import kd.wtc.wtbs.common.util.WTCDateUtils;

public class ShiftDetail {
    Date[] checkDate = new Date[1];
    private LocalTime startTime;
    private LocalTime endTime;
    private int startDayOffset;
    private int endDayOffset;
    private String workType;

    public LocalTime getStartTime() { return startTime; }
    public void setStartTime(LocalTime startTime) { this.startTime = startTime; }
    public LocalTime getEndTime() { return endTime; }
    public void setEndTime(LocalTime endTime) { this.endTime = endTime; }
    public void setStartDayOffset(int startDayOffset) { this.startDayOffset = startDayOffset; }
    public void setEndDayOffset(int endDayOffset) { this.endDayOffset = endDayOffset; }
    public String getWorkType() { return workType; }
    public void setWorkType(String workType) { this.workType = workType; }
    public void setCheckDate(Date date) { checkDate[0] = date; }
    public Date getAbsoluteShiftStartDate() { return absolute(startDayOffset, startTime); }
    public Date getAbsoluteShiftEndDate() { return absolute(endDayOffset, endTime); }

    private Date absolute(int dayOffset, LocalTime time) {
        LocalDate day = WTCDateUtils.toLocalDate(checkDate[0]);
        return day == null || time == null ? null : WTCDateUtils.toDate(day.plusDays(dayOffset).atTime(time));
    }
}
