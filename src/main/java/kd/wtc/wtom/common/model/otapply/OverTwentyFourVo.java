/*
 * Carries one person's 24-hour check for one duty date: the verdict, plus the overtime and leave
 * already counted, both in seconds. Each field has its own setter and nothing ties the fields
 * together. The durations stay null until set. checkResult starts false, which in its own meaning
 * reads as over the limit until a caller sets it.
 */
package kd.wtc.wtom.common.model.otapply;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 人员某归属日的24小时校验结果，时长单位为秒
 */
public class OverTwentyFourVo {

    private Date dutyDate;
    private Long personId;
    /** true：未超过24小时 */
    private boolean checkResult;
    /** 已存在的加班时长 */
    private BigDecimal otSec;
    /** 休假时长 */
    private BigDecimal vaSec;

    public Date getDutyDate() {
        return dutyDate;
    }

    public void setDutyDate(Date dutyDate) {
        this.dutyDate = dutyDate;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public boolean isCheckResult() {
        return checkResult;
    }

    public void setCheckResult(boolean checkResult) {
        this.checkResult = checkResult;
    }

    public BigDecimal getOtSec() {
        return otSec;
    }

    public void setOtSec(BigDecimal otSec) {
        this.otSec = otSec;
    }

    public BigDecimal getVaSec() {
        return vaSec;
    }

    public void setVaSec(BigDecimal vaSec) {
        this.vaSec = vaSec;
    }
}
