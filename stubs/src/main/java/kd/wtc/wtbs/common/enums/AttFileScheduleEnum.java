// Stand-in for the attendance base's attendance-file schedule slots (kd.wtc.wtbs).
package kd.wtc.wtbs.common.enums;

public enum AttFileScheduleEnum {
    OTP
}
