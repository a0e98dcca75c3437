// Stand-in for the SDK's bill validation error entry (kd.sdk).
package kd.sdk.wtc.wtom.business.validate;

import java.util.List;

public class OtBillValidateErrorInfo {
    private String failCode;
    private List<String> failReasonList;

    public String getFailCode() {
        return failCode;
    }

    public void setFailCode(String failCode) {
        this.failCode = failCode;
    }

    public List<String> getFailReasonList() {
        return failReasonList;
    }

    public void setFailReasonList(List<String> failReasonList) {
        this.failReasonList = failReasonList;
    }
}
