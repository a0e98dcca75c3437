// Stand-in for the attendance base's rule lookup of one file, date and OT type (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.billservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class BillDutyDateRuleInfo {
    private final long attFileBoId;
    private final Date queryDate;
    private final DynamicObject planDy;
    private final Long otType;
    private DynamicObject billDy;
    private String entryKey;
    private int entryIndex;
    private DynamicObject ruleDy;
    private DynamicObject attFileVersionDy;
    private List<DynamicObject> ruleCalList = new ArrayList<>();

    public BillDutyDateRuleInfo(long attFileBoId, Date queryDate, DynamicObject planDy, Long otType) {
        this.attFileBoId = attFileBoId;
        this.queryDate = queryDate;
        this.planDy = planDy;
        this.otType = otType;
    }

    public long getAttFileBoId() { return attFileBoId; }
    public Date getQueryDate() { return queryDate; }
    public DynamicObject getPlanDy() { return planDy; }
    public Long getOtType() { return otType; }
    public DynamicObject getBillDy() { return billDy; }
    public void setBillDy(DynamicObject billDy) { this.billDy = billDy; }
    public String getEntryKey() { return entryKey; }
    public void setEntryKey(String entryKey) { this.entryKey = entryKey; }
    public int getEntryIndex() { return entryIndex; }
    public void setEntryIndex(int entryIndex) { this.entryIndex = entryIndex; }
    public DynamicObject getRuleDy() { return ruleDy; }
    public void setRuleDy(DynamicObject ruleDy) { this.ruleDy = ruleDy; }
    public DynamicObject getAttFileVersionDy() { return attFileVersionDy; }
    public void setAttFileVersionDy(DynamicObject attFileVersionDy) { this.attFileVersionDy = attFileVersionDy; }
    public List<DynamicObject> getRuleCalList() { return ruleCalList; }
    public void setRuleCalList(List<DynamicObject> ruleCalList) { this.ruleCalList = ruleCalList; }
}
