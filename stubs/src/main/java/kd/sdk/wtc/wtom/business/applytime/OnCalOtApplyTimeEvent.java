// Stand-in for the SDK's overtime duration event (kd.sdk).
package kd.sdk.wtc.wtom.business.applytime;

public class OnCalOtApplyTimeEvent {
    private final OnSetOtApplyTimeQuery query;
    private int applyTimeInSec;

    public OnCalOtApplyTimeEvent(OnSetOtApplyTimeQuery query, int applyTimeInSec) {
        this.query = query;
        this.applyTimeInSec = applyTimeInSec;
    }

    public OnSetOtApplyTimeQuery getQuery() {
        return query;
    }

    public int getApplyTimeInSec() {
        return applyTimeInSec;
    }

    public void setApplyTimeInSec(int applyTimeInSec) {
        this.applyTimeInSec = applyTimeInSec;
    }
}
