package kd.wtc.wtom.business.check;

/**
 * 加班时段重复校验请求
 */
public class OtCalculateRepeatReqInfo extends OtCalculateReqInfo {
}
