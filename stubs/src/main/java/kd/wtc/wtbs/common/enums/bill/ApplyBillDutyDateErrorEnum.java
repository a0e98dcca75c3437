// Stand-in for the attendance base's duty-date match errors (kd.wtc.wtbs).
package kd.wtc.wtbs.common.enums.bill;

public enum ApplyBillDutyDateErrorEnum {
    NOSHIFT("noshift", "加班时间无排班。"),
    CROSSSHIFT("crossshift", "加班时间跨越了多个班次。"),
    INSHIFTOT("inshiftot", "加班时间与班次工作时段重叠。");

    private final String key;
    private final String description;

    ApplyBillDutyDateErrorEnum(String key, String description) {
        this.key = key;
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public String getDescription() {
        return description;
    }
}
