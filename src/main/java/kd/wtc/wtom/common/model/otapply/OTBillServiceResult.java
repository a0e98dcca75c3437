/*
 * Holds the bill-level application mode of a matched overtime bill, which tells callers whether
 * its rows sit in the time-span entry or the duration entry. The mode is null until set.
 */
package kd.wtc.wtom.common.model.otapply;

import kd.wtc.wtom.common.constants.OtApplyTypeEnum;

/**
 * 加班单匹配结果的单据级扩展信息
 */
public class OTBillServiceResult {

    private OtApplyTypeEnum otApplyTypeEnum;

    public OtApplyTypeEnum getOtApplyTypeEnum() {
        return otApplyTypeEnum;
    }

    public void setOtApplyTypeEnum(OtApplyTypeEnum otApplyTypeEnum) {
        this.otApplyTypeEnum = otApplyTypeEnum;
    }
}
