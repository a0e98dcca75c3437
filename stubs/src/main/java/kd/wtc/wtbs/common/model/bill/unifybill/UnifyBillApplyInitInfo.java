// Stand-in for the attendance base's unified bill init info of one bill (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class UnifyBillApplyInitInfo {
    private final long billId;
    private final Long attFileBoId;
    private final List<UnifyBillApplyServiceEntryInitInfo> entryInitInfoList;
    private DynamicObject billDy;
    private Object expandInfo;

    public UnifyBillApplyInitInfo(long billId, Long attFileBoId, List<UnifyBillApplyServiceEntryInitInfo> entryInitInfoList) {
        this.billId = billId;
        this.attFileBoId = attFileBoId;
        this.entryInitInfoList = entryInitInfoList;
    }

    public long getBillId() { return billId; }
    public Long getAttFileBoId() { return attFileBoId; }
    public List<UnifyBillApplyServiceEntryInitInfo> getEntryInitInfoList() { return entryInitInfoList; }
    public DynamicObject getBillDy() { return billDy; }
    public void setBillDy(DynamicObject billDy) { this.billDy = billDy; }
    public Object getExpandInfo() { return expandInfo; }
    public void setExpandInfo(Object expandInfo) { this.expandInfo = expandInfo; }
}
