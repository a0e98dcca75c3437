// Stand-in for the attendance base's parsed rule condition carried by date-range checks (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.rulecondition;

public class ConditionAccessDto {
    private String conditionJson;

    public String getConditionJson() { return conditionJson; }
    public void setConditionJson(String conditionJson) { this.conditionJson = conditionJson; }
}
