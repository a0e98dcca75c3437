// Stand-in for the SDK's bill validation result (kd.sdk).
package kd.sdk.wtc.wtom.business.validate;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class OtBillValidateResult {
    private DynamicObject otBill;
    private boolean success;
    private Map<Integer, List<OtBillValidateErrorInfo>> otBillValidateErrorInfo;

    public DynamicObject getOtBill() {
        return otBill;
    }

    public void setOtBill(DynamicObject otBill) {
        this.otBill = otBill;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Map<Integer, List<OtBillValidateErrorInfo>> getOtBillValidateErrorInfo() {
        return otBillValidateErrorInfo;
    }

    public void setOtBillValidateErrorInfo(Map<Integer, List<OtBillValidateErrorInfo>> otBillValidateErrorInfo) {
        this.otBillValidateErrorInfo = otBillValidateErrorInfo;
    }
}
