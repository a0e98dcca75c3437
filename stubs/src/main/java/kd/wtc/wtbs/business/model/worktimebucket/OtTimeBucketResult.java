// Stand-in for the attendance base's overtime time-bucket result (kd.wtc.wtbs).
package kd.wtc.wtbs.business.model.worktimebucket;

import kd.wtc.wtbs.common.enums.overwork.OtTimeBucketResultEnum;

public class OtTimeBucketResult {
    private String resultCode;
    private String resultMsg;
    private OtTimeBucket otTimeBucket;

    public static OtTimeBucketResult getSuccessResult(OtTimeBucket bucket) {
        return getFailResult(OtTimeBucketResultEnum.SUCCESS_CODE, bucket);
    }

    public static OtTimeBucketResult getFailResult(OtTimeBucketResultEnum e, OtTimeBucket bucket) {
        OtTimeBucketResult result = new OtTimeBucketResult();
        result.resultCode = e.getNumber();
        result.resultMsg = e.getDesc();
        result.otTimeBucket = bucket;
        return result;
    }

    public String getResultCode() { return resultCode; }
    public void setResultCode(String resultCode) { this.resultCode = resultCode; }
    public String getResultMsg() { return resultMsg; }
    public void setResultMsg(String resultMsg) { this.resultMsg = resultMsg; }
    public OtTimeBucket getOtTimeBucket() { return otTimeBucket; }
}
