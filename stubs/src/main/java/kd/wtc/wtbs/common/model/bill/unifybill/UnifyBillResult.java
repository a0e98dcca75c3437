// Stand-in for the attendance base's unified match result of one bill (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.util.ArrayList;
import java.util.List;

public class UnifyBillResult {
    private final long billId;
    private final long attFileBoId;
    private final List<UnifyBillEntryResult> entryResultList = new ArrayList<>();
    private Object expandInfo;

    public UnifyBillResult(long billId, long attFileBoId) {
        this.billId = billId;
        this.attFileBoId = attFileBoId;
    }

    public long getBillId() { return billId; }
    public long getAttFileBoId() { return attFileBoId; }
    public List<UnifyBillEntryResult> getEntryResultList() { return entryResultList; }
    public Object getExpandInfo() { return expandInfo; }
    public void setExpandInfo(Object expandInfo) { this.expandInfo = expandInfo; }
}
