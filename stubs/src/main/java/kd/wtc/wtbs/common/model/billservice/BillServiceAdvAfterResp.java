// Stand-in for the attendance base's advance/after limit check response (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.billservice;

public class BillServiceAdvAfterResp {
    private BillServiceBaseNewSetInfo baseSetInfo;
    private boolean passCheck;
    private String limitUnit;
    private Integer limitNum;
    private BillPeriodInfoResp billPeriodInfoResp;

    public BillServiceBaseNewSetInfo getBaseSetInfo() { return baseSetInfo; }
    public void setBaseSetInfo(BillServiceBaseNewSetInfo baseSetInfo) { this.baseSetInfo = baseSetInfo; }
    public boolean isPassCheck() { return passCheck; }
    public void setPassCheck(boolean passCheck) { this.passCheck = passCheck; }
    public String getLimitUnit() { return limitUnit; }
    public void setLimitUnit(String limitUnit) { this.limitUnit = limitUnit; }
    public Integer getLimitNum() { return limitNum; }
    public void setLimitNum(Integer limitNum) { this.limitNum = limitNum; }
    public BillPeriodInfoResp getBillPeriodInfoResp() { return billPeriodInfoResp; }
    public void setBillPeriodInfoResp(BillPeriodInfoResp billPeriodInfoResp) { this.billPeriodInfoResp = billPeriodInfoResp; }
}
