// Stand-in for the attendance base's advance/after limit kinds (kd.wtc.wtbs).
package kd.wtc.wtbs.common.enums.bill;

public enum BillAdvanceAfterEnum {
    MAX_ADVANCE, ADVANCE, AFTER
}
