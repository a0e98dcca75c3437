// Stand-in for the attendance base's shift segment types (kd.wtc.wtbs).
package kd.wtc.wtbs.wtte.common.enums;

public enum OutWorkType {
    WORK("1"), BREAK("2"), OT("3");

    public final String code;

    OutWorkType(String code) {
        this.code = code;
    }
}
