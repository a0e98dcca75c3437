// Stand-in for the attendance base's roster date attribute (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.evaluation;

public class DateAttribute {
    private final String code;

    public DateAttribute(String code) {
        this.code = code;
    }

    public String getCode() { return code; }
}
