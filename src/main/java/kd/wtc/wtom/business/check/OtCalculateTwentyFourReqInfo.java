package kd.wtc.wtom.business.check;

/**
 * 24小时校验请求
 */
public class OtCalculateTwentyFourReqInfo extends OtCalculateReqInfo {
}
