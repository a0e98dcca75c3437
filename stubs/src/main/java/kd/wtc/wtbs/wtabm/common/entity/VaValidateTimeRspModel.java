// Stand-in for the attendance base's leave time span of one person (kd.wtc.wtbs).
package kd.wtc.wtbs.wtabm.common.entity;

import java.math.BigDecimal;
import java.util.Date;

public class VaValidateTimeRspModel {
    private Long personId;
    private Date startTime;
    private Date endTime;
    private Date date;
    private BigDecimal seconds;
    private String billNo;

    public Long getPersonId() { return personId; }
    public void setPersonId(Long personId) { this.personId = personId; }
    public Date getStartTime() { return startTime; }
    public void setStartTime(Date startTime) { this.startTime = startTime; }
    public Date getEndTime() { return endTime; }
    public void setEndTime(Date endTime) { this.endTime = endTime; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    public BigDecimal getSeconds() { return seconds; }
    public void setSeconds(BigDecimal seconds) { this.seconds = seconds; }
    public String getBillNo() { return billNo; }
    public void setBillNo(String billNo) { this.billNo = billNo; }
}
