// Stand-in for the attendance base's rule condition match result of one dimension (kd.wtc.wtbs).
package kd.wtc.wtbs.business.rulecondition;

public class RuleConditionRetrieval {
    private boolean matchResult;
    private String dimensionKey;

    public boolean isMatchResult() { return matchResult; }
    public void setMatchResult(boolean matchResult) { this.matchResult = matchResult; }
    public String getDimensionKey() { return dimensionKey; }
    public void setDimensionKey(String dimensionKey) { this.dimensionKey = dimensionKey; }
}
