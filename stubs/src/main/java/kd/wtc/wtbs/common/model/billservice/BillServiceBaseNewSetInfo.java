// Stand-in for the attendance base's base-set check request of one file (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.billservice;

import java.time.LocalDate;
import java.util.LinkedHashSet;

import kd.bos.dataentity.entity.DynamicObject;

public class BillServiceBaseNewSetInfo {
    private DynamicObject baseSetDy;
    private long attFileBoId;
    private Long personId;
    private LinkedHashSet<LocalDate> checkDates;

    public DynamicObject getBaseSetDy() { return baseSetDy; }
    public void setBaseSetDy(DynamicObject baseSetDy) { this.baseSetDy = baseSetDy; }
    public long getAttFileBoId() { return attFileBoId; }
    public void setAttFileBoId(long attFileBoId) { this.attFileBoId = attFileBoId; }
    public Long getPersonId() { return personId; }
    public void setPersonId(Long personId) { this.personId = personId; }
    public LinkedHashSet<LocalDate> getCheckDates() { return checkDates; }
    public void setCheckDates(LinkedHashSet<LocalDate> checkDates) { this.checkDates = checkDates; }
}
