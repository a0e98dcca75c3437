// Stand-in for the attendance base's roster date type (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.evaluation;

public class DateTypeModel {
    private final Long id;

    public DateTypeModel(Long id) {
        this.id = id;
    }

    public Long getId() { return id; }
}
