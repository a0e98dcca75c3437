// Stand-in for the attendance base's advance/after base-set field roles (kd.wtc.wtbs).
package kd.wtc.wtbs.common.enums.bill;

public enum BillAdvanceAfterFieldEnum {
    UNIT, OFFSET, CTRL
}
