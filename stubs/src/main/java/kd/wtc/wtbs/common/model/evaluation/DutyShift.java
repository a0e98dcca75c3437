// Stand-in for the attendance base's roster of one attendance file on one day (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.evaluation;

import java.util.Date;

public class DutyShift {
    private Long id;
    private Date rosterDate;
    private Long attFileBaseBoId;
    private Long shiftVid;
    private DateAttribute dateAttribute;
    private DateTypeModel dateTypeModel;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Date getRosterDate() { return rosterDate; }
    public void setRosterDate(Date rosterDate) { this.rosterDate = rosterDate; }
    public Long getAttFileBaseBoId() { return attFileBaseBoId; }
    public void setAttFileBaseBoId(Long attFileBaseBoId) { this.attFileBaseBoId = attFileBaseBoId; }
    public Long getShiftVid() { return shiftVid; }
    public void setShiftVid(Long shiftVid) { this.shiftVid = shiftVid; }
    public DateAttribute getDateAttribute() { return dateAttribute; }
    public void setDateAttribute(DateAttribute dateAttribute) { this.dateAttribute = dateAttribute; }
    public DateTypeModel getDateTypeModel() { return dateTypeModel; }
    public void setDateTypeModel(DateTypeModel dateTypeModel) { this.dateTypeModel = dateTypeModel; }
}
