/*
 * Names the minute and hour time units, each carrying the lowercase string code that getCode
 * returns.
 */
package kd.wtc.wtom.common.constants;

/**
 * 时间单位
 */
public enum TimeUnitEnum {
    MINUTE("minute"),
    HOUR("hour");

    private final String code;

    TimeUnitEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
