// Stand-in for the SDK's standard duty date response (kd.sdk).
package kd.sdk.wtc.wtom.business.common;

import java.util.Date;
import kd.sdk.wtc.wtbs.common.enums.DutyDateErrorEnum;

public class OtStandardDutyDateResp {
    private OtStandardDutyDateQuery standardDutyDateQuery;
    private DutyDateErrorEnum errorEnum;
    private Date dutyDate;

    public OtStandardDutyDateQuery getStandardDutyDateQuery() {
        return standardDutyDateQuery;
    }

    public void setStandardDutyDateQuery(OtStandardDutyDateQuery standardDutyDateQuery) {
        this.standardDutyDateQuery = standardDutyDateQuery;
    }

    public DutyDateErrorEnum getErrorEnum() {
        return errorEnum;
    }

    public void setErrorEnum(DutyDateErrorEnum errorEnum) {
        this.errorEnum = errorEnum;
    }

    public Date getDutyDate() {
        return dutyDate;
    }

    public void setDutyDate(Date dutyDate) {
        this.dutyDate = dutyDate;
    }
}
