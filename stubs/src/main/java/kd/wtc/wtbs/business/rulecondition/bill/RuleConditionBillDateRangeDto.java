// Stand-in for the attendance base's bill date-range condition input (kd.wtc.wtbs).
package kd.wtc.wtbs.business.rulecondition.bill;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.TimeInterval;
import kd.wtc.wtbs.common.model.rulecondition.ConditionAccessDto;

public class RuleConditionBillDateRangeDto {
    private String condition;
    private ConditionAccessDto accessDto;
    private TimeInterval timeInterval;
    private Date dutyDate;
    private DynamicObject billDy;
    private String entryKey;
    private Integer index;
    private String dimensionKey;
    private String billBusType;
    private DynamicObject attFileV;

    public void setCondition(String condition) { this.condition = condition; }
    public ConditionAccessDto getAccessDto() { return accessDto; }
    public void setAccessDto(ConditionAccessDto accessDto) { this.accessDto = accessDto; }
    public TimeInterval getTimeInterval() { return timeInterval; }
    public void setTimeInterval(TimeInterval timeInterval) { this.timeInterval = timeInterval; }
    public Date getDutyDate() { return dutyDate; }
    public void setDutyDate(Date dutyDate) { this.dutyDate = dutyDate; }
    public DynamicObject getBillDy() { return billDy; }
    public void setBillDy(DynamicObject billDy) { this.billDy = billDy; }
    public String getEntryKey() { return entryKey; }
    public void setEntryKey(String entryKey) { this.entryKey = entryKey; }
    public void setIndex(Integer index) { this.index = index; }
    public String getDimensionKey() { return dimensionKey; }
    public void setDimensionKey(String dimensionKey) { this.dimensionKey = dimensionKey; }
    public void setBillBusType(String billBusType) { this.billBusType = billBusType; }
    public void setAttFileV(DynamicObject attFileV) { this.attFileV = attFileV; }
}
