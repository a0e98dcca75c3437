// Stand-in for the attendance base's bill attachment check result (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.bill.unifybill;

import kd.wtc.wtbs.common.enums.bill.BillAttachmentErrorEnum;

public class UnifyBillAttachmentInfo {
    private boolean attachmentVerifyResult;
    private BillAttachmentErrorEnum billAttachmentErrorEnum;

    public boolean isAttachmentVerifyResult() { return attachmentVerifyResult; }
    public void setAttachmentVerifyResult(boolean attachmentVerifyResult) { this.attachmentVerifyResult = attachmentVerifyResult; }
    public BillAttachmentErrorEnum getBillAttachmentErrorEnum() { return billAttachmentErrorEnum; }
    public void setBillAttachmentErrorEnum(BillAttachmentErrorEnum e) { this.billAttachmentErrorEnum = e; }
}
