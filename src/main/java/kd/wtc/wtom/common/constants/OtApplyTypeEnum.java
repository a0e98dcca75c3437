/*
 * Enumerates the two overtime application modes. Each mode pairs the otapplytype value stored on a
 * bill with the key of the entry collection that holds its rows.
 */
package kd.wtc.wtom.common.constants;

/**
 * 加班申请方式：num 为单据上 otapplytype 的值，code 为对应分录标识
 */
public enum OtApplyTypeEnum {
    /** 按时段申请 */
    OT_SD("1", "sdentry"),
    /** 按时长申请 */
    OT_SC("2", "scentry");

    private final String num;
    private final String code;

    OtApplyTypeEnum(String num, String code) {
        this.num = num;
        this.code = code;
    }

    public String getNum() {
        return num;
    }

    public String getCode() {
        return code;
    }
}
