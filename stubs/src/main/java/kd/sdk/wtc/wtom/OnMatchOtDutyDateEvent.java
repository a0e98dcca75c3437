// Stand-in for the SDK's duty date matching event (kd.sdk).
package kd.sdk.wtc.wtom;

import java.util.List;

public class OnMatchOtDutyDateEvent {
    private List<OtDutyDateParam> otDutyDateParams;

    public List<OtDutyDateParam> getOtDutyDateParams() {
        return otDutyDateParams;
    }

    public void setOtDutyDateParams(List<OtDutyDateParam> otDutyDateParams) {
        this.otDutyDateParams = otDutyDateParams;
    }
}
