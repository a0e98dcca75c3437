// Stand-in for the attendance base's plan scenes (kd.wtc.wtbs).
package kd.wtc.wtbs.common.enums.bill;

public enum PlanSceneEnum {
    OTP
}
