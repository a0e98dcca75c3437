// Stand-in for the SDK's duty date error codes (kd.sdk).
package kd.sdk.wtc.wtbs.common.enums;

public enum DutyDateErrorEnum {
    NOSHIFT("noshift"), CROSSSHIFT("crossshift"), INSHIFTOT("inshiftot");

    private final String key;

    DutyDateErrorEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static DutyDateErrorEnum getEnumByKey(String key) {
        for (DutyDateErrorEnum e : values()) {
            if (e.key.equals(key)) {
                return e;
            }
        }
        return null;
    }
}
