// Stand-in for the attendance base's period-unit limit check result (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.billservice;

public class BillPeriodInfoResp {
    private boolean maxAdvancePeriodCheck;
    private String tipInfo;

    public boolean isMaxAdvancePeriodCheck() { return maxAdvancePeriodCheck; }
    public void setMaxAdvancePeriodCheck(boolean maxAdvancePeriodCheck) { this.maxAdvancePeriodCheck = maxAdvancePeriodCheck; }
    public String getTipInfo() { return tipInfo; }
    public void setTipInfo(String tipInfo) { this.tipInfo = tipInfo; }
}
