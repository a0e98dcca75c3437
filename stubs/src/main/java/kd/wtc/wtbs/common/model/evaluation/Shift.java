// Stand-in for the attendance base's shift version (kd.wtc.wtbs); its details share one check date.
package kd.wtc.wtbs.common.model.evaluation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Shift {
    private Long id;
    private boolean off;
    private boolean offNonPlan;
    private List<ShiftDetail> shiftDetailList = new ArrayList<>();

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public boolean isOff() { return off; }
    public void setOff(boolean off) { this.off = off; }
    public boolean getOffNonPlan() { return offNonPlan; }
    public void setOffNonPlan(boolean offNonPlan) { this.offNonPlan = offNonPlan; }
    public List<ShiftDetail> getShiftDetailList() { return shiftDetailList; }

    public void setShiftDetailList(List<ShiftDetail> shiftDetailList) {
        this.shiftDetailList = shiftDetailList;
        if (shiftDetailList != null && !shiftDetailList.isEmpty()) {
            Date[] checkDate = {shiftDetailList.get(0).checkDate[0]};
            shiftDetailList.forEach(d -> d.checkDate = checkDate);
        }
    }
}
