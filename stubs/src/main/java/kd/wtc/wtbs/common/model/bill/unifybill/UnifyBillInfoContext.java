// Stand-in for the attendance base's unified bill context (kd.wtc.wtbs): one result per init info and entry.
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.util.ArrayList;
import java.util.List;

public class UnifyBillInfoContext {
    private final List<UnifyBillApplyInitInfo> initInfos;
    private final List<UnifyBillResult> billResult = new ArrayList<>();

    public UnifyBillInfoContext(List<UnifyBillApplyInitInfo> initInfos, UnifyBillApplyAttr applyAttr) {
        this.initInfos = initInfos == null ? new ArrayList<>() : initInfos;
        for (UnifyBillApplyInitInfo init : this.initInfos) {
            UnifyBillResult result = new UnifyBillResult(init.getBillId(), init.getAttFileBoId() == null ? 0L : init.getAttFileBoId());
            result.setExpandInfo(init.getExpandInfo());
            if (init.getEntryInitInfoList() != null) {
                for (UnifyBillApplyServiceEntryInitInfo entryInit : init.getEntryInitInfoList()) {
                    UnifyBillEntryResult entry = new UnifyBillEntryResult();
                    entry.setEntryId(entryInit.getEntryId());
                    entry.setEntryIndex(entryInit.getEntryIndex());
                    entry.setDutyDateQueryStartTime(entryInit.getStartDate());
                    entry.setDutyDateQueryEndTime(entryInit.getEndDate());
                    result.getEntryResultList().add(entry);
                }
            }
            billResult.add(result);
        }
    }

    public List<UnifyBillApplyInitInfo> getInitInfos() { return initInfos; }
    public List<UnifyBillResult> getBillResult() { return billResult; }
}
