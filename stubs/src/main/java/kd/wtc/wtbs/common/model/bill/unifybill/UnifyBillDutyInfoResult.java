// Stand-in for the attendance base's matched duty date of one entry row (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.util.Date;

public class UnifyBillDutyInfoResult {
    private final Date dutyDate;
    private Date entryMainDutyDate;

    public UnifyBillDutyInfoResult(Date dutyDate) {
        this.dutyDate = dutyDate;
    }

    public Date getDutyDate() { return dutyDate; }
    public void setEntryMainDutyDate(Date entryMainDutyDate) { this.entryMainDutyDate = entryMainDutyDate; }
}
