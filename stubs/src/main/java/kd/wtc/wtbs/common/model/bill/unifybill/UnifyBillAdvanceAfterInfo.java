// Stand-in for the attendance base's advance/after check result of one duty date (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.bill.unifybill;

public class UnifyBillAdvanceAfterInfo {
    private Boolean passAdvance;
    private Boolean passAfter;
    private UnifyAdvanceAndAfterDetail advanceInfo;
    private UnifyAdvanceAndAfterDetail afterInfo;
    private Long personId;

    public Boolean isPassAdvance() { return passAdvance; }
    public void setPassAdvance(Boolean passAdvance) { this.passAdvance = passAdvance; }
    public Boolean isPassAfter() { return passAfter; }
    public void setPassAfter(Boolean passAfter) { this.passAfter = passAfter; }
    public UnifyAdvanceAndAfterDetail getAdvanceInfo() { return advanceInfo; }
    public void setAdvanceInfo(UnifyAdvanceAndAfterDetail advanceInfo) { this.advanceInfo = advanceInfo; }
    public UnifyAdvanceAndAfterDetail getAfterInfo() { return afterInfo; }
    public void setAfterInfo(UnifyAdvanceAndAfterDetail afterInfo) { this.afterInfo = afterInfo; }
    public Long getPersonId() { return personId; }
    public void setPersonId(Long personId) { this.personId = personId; }
}
