// Stand-in for the SDK's duty date extension point (kd.sdk).
package kd.sdk.wtc.wtom.business;

import kd.sdk.wtc.wtom.OnMatchOtDutyDateEvent;

public interface OtDutyDateExtPlugin {
    void onMatchOtDutyDate(OnMatchOtDutyDateEvent e);
}
