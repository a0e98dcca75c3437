// Stand-in for the attendance base's bill check result (kd.wtc.wtbs); failed rows are the keys of the reason map.
package kd.wtc.wtbs.common.model.bill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import kd.sdk.wtc.wtom.business.validate.OtBillValidateErrorInfo;

public class BillCheckResult {
    private boolean verifyResult = true;
    private Object data;
    private TreeMap<Integer, List<OtBillValidateErrorInfo>> failEnumAndReasonMap = new TreeMap<>();
    private TreeMap<Integer, List<String>> failInfoMap = new TreeMap<>();

    public static BillCheckResult success() {
        return new BillCheckResult();
    }

    public static BillCheckResult success(Object data) {
        BillCheckResult result = new BillCheckResult();
        result.data = data;
        return result;
    }

    public static BillCheckResult fail(Integer index, String msg, String checkType) {
        int i = index == null ? -1 : index;
        OtBillValidateErrorInfo info = new OtBillValidateErrorInfo();
        info.setFailCode(checkType);
        info.setFailReasonList(new ArrayList<>(Collections.singletonList(msg)));
        BillCheckResult result = new BillCheckResult();
        result.verifyResult = false;
        result.failEnumAndReasonMap.put(i, new ArrayList<>(Collections.singletonList(info)));
        result.failInfoMap.put(i, new ArrayList<>(Collections.singletonList(msg)));
        return result;
    }

    public boolean isVerifyResult() { return verifyResult; }
    public void setVerifyResult(boolean verifyResult) { this.verifyResult = verifyResult; }
    public Object getData() { return data; }

    public Set<Integer> getFailEntryIndexList() {
        return failEnumAndReasonMap == null ? new TreeSet<>() : new TreeSet<>(failEnumAndReasonMap.keySet());
    }

    public TreeMap<Integer, List<OtBillValidateErrorInfo>> getFailEnumAndReasonMap() { return failEnumAndReasonMap; }
    public void setFailEnumAndReasonMap(TreeMap<Integer, List<OtBillValidateErrorInfo>> map) { this.failEnumAndReasonMap = map; }
    public TreeMap<Integer, List<String>> getFailInfoMap() { return failInfoMap; }
    public void setFailInfoMap(TreeMap<Integer, List<String>> failInfoMap) { this.failInfoMap = failInfoMap; }
}
