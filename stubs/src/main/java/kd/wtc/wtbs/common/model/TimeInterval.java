// Stand-in for the attendance base's date-range evaluation interval (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model;

import java.util.Date;

import kd.wtc.wtbs.common.model.evaluation.Shift;

public class TimeInterval {
    private String dateAttribute;
    private Long dateType;
    private Date rosterDate;
    private Date otStartDate;
    private Date otEndDate;
    private Long rosterId;
    private Shift shiftSpec;
    private Date startDate;
    private Date endDate;

    public String getDateAttribute() { return dateAttribute; }
    public void setDateAttribute(String dateAttribute) { this.dateAttribute = dateAttribute; }
    public Long getDateType() { return dateType; }
    public void setDateType(Long dateType) { this.dateType = dateType; }
    public Date getRosterDate() { return rosterDate; }
    public void setRosterDate(Date rosterDate) { this.rosterDate = rosterDate; }
    public Date getOtStartDate() { return otStartDate; }
    public void setOtStartDate(Date otStartDate) { this.otStartDate = otStartDate; }
    public Date getOtEndDate() { return otEndDate; }
    public void setOtEndDate(Date otEndDate) { this.otEndDate = otEndDate; }
    public Long getRosterId() { return rosterId; }
    public void setRosterId(Long rosterId) { this.rosterId = rosterId; }
    public void setShiftSpec(Shift shiftSpec) { this.shiftSpec = shiftSpec; }
    public Date getStartDate() { return startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getEndDate() { return endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
}
