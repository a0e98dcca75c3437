// Stand-in for the attendance base's bill attachment errors (kd.wtc.wtbs).
package kd.wtc.wtbs.common.enums.bill;

public enum BillAttachmentErrorEnum {
    NEED_ERROR, CAPACITY_ERROR, NUM_ERROR
}
