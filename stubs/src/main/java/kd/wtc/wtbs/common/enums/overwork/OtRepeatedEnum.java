// Stand-in for the attendance base's kinds of overlapping records (kd.wtc.wtbs).
package kd.wtc.wtbs.common.enums.overwork;

public enum OtRepeatedEnum {
    OT_BILL("加班单"), VA_BILL("休假单");

    private final String description;

    OtRepeatedEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
