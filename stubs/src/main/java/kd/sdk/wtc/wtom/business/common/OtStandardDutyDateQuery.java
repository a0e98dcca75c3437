// Stand-in for the SDK's standard duty date query (kd.sdk).
package kd.sdk.wtc.wtom.business.common;

import java.util.Date;

public class OtStandardDutyDateQuery {
    private long attFileBoId;
    private Date otStartTime;
    private Date otEndTime;

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public Date getOtStartTime() {
        return otStartTime;
    }

    public void setOtStartTime(Date otStartTime) {
        this.otStartTime = otStartTime;
    }

    public Date getOtEndTime() {
        return otEndTime;
    }

    public void setOtEndTime(Date otEndTime) {
        this.otEndTime = otEndTime;
    }
}
