// Stand-in for the attendance base's overlap of an overtime row with another record (kd.wtc.wtbs).
package kd.wtc.wtbs.business.model.worktimebucket;

import java.util.Date;

import kd.wtc.wtbs.common.enums.overwork.OtRepeatedEnum;

public class OtTimeRepeated {
    private Integer entryIndex;
    private OtRepeatedEnum otRepeatedEnum;
    private String billNo;
    private Date repeatedStartTime;
    private Date repeatedEndTime;

    public Integer getEntryIndex() { return entryIndex; }
    public void setEntryIndex(Integer entryIndex) { this.entryIndex = entryIndex; }
    public OtRepeatedEnum getOtRepeatedEnum() { return otRepeatedEnum; }
    public void setOtRepeatedEnum(OtRepeatedEnum otRepeatedEnum) { this.otRepeatedEnum = otRepeatedEnum; }
    public String getBillNo() { return billNo; }
    public void setBillNo(String billNo) { this.billNo = billNo; }
    public Date getRepeatedStartTime() { return repeatedStartTime; }
    public void setRepeatedStartTime(Date repeatedStartTime) { this.repeatedStartTime = repeatedStartTime; }
    public Date getRepeatedEndTime() { return repeatedEndTime; }
    public void setRepeatedEndTime(Date repeatedEndTime) { this.repeatedEndTime = repeatedEndTime; }
}
