// Stand-in for the SDK's overtime duration extension point (kd.sdk).
package kd.sdk.wtc.wtom.business.applytime;

public interface OtApplyTimeExtPlugin {
    void onSetOtApplyTimeEvent(OnCalOtApplyTimeEvent e);
}
