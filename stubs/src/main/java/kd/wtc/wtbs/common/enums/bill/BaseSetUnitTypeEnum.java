// Stand-in for the attendance base's base-set limit units (kd.wtc.wtbs).
package kd.wtc.wtbs.common.enums.bill;

public enum BaseSetUnitTypeEnum {
    DAY("day"), WEEKDAY("weekday"), MONTH("month"), PERIOD("period");

    private final String code;

    BaseSetUnitTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
