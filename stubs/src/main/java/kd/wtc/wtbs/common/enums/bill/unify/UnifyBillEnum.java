// Stand-in for the attendance base's unified bill types (kd.wtc.wtbs).
package kd.wtc.wtbs.common.enums.bill.unify;

public enum UnifyBillEnum {
    OT
}
