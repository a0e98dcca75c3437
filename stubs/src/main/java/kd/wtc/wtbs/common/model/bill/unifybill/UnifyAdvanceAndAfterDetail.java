// Stand-in for the attendance base's advance/after limit detail (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.bill.unifybill;

public class UnifyAdvanceAndAfterDetail {
    private String advanceAfterUnit;
    private Integer advanceAfterNum;

    public String getAdvanceAfterUnit() { return advanceAfterUnit; }
    public void setAdvanceAfterUnit(String advanceAfterUnit) { this.advanceAfterUnit = advanceAfterUnit; }
    public Integer getAdvanceAfterNum() { return advanceAfterNum; }
    public void setAdvanceAfterNum(Integer advanceAfterNum) { this.advanceAfterNum = advanceAfterNum; }
}
