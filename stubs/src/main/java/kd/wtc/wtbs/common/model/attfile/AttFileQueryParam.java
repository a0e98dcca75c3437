// Stand-in for the attendance base's attendance-file query parameters (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.attfile;

import java.util.Set;

public class AttFileQueryParam {
    private Boolean authCheck;
    private Boolean beCurrent;
    private String attStatus;
    private Set<Long> setBoIds;
    private String properties;

    public void setAuthCheck(Boolean authCheck) { this.authCheck = authCheck; }
    public Boolean getBeCurrent() { return beCurrent; }
    public void setBeCurrent(Boolean beCurrent) { this.beCurrent = beCurrent; }
    public void setAttStatus(String attStatus) { this.attStatus = attStatus; }
    public Set<Long> getSetBoIds() { return setBoIds; }
    public void setSetBoIds(Set<Long> setBoIds) { this.setBoIds = setBoIds; }
    public void setProperties(String properties) { this.properties = properties; }
}
