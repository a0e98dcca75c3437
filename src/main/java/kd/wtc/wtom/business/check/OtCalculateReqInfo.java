/*
 * Holds the inputs shared by the repeat, 24-hour and bucket calculation requests: the loaded bill
 * data, each person's leave periods keyed by person id, and an optional single bill that narrows
 * the check. Subclasses add only what their own calculation needs.
 */
package kd.wtc.wtom.business.check;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.wtabm.common.entity.VaValidateTimeRspModel;
import kd.wtc.wtom.business.OTApplyBillInitData;

/**
 * 加班时段计算请求公共参数
 */
public abstract class OtCalculateReqInfo {

    /**
     * Supplies both the bills being operated on and the saved bills, and the calculations compare
     * the first group against the second.
     */
    private OTApplyBillInitData otApplyBillInitData;
    /** 人员休假时段 */
    private Map<Long, List<VaValidateTimeRspModel>> vaValidateTimeRspDtoMap;
    /** 只校验该操作中单据，为空时校验所有操作中单据 */
    private DynamicObject onlyCheckOperatingDy;

    public OTApplyBillInitData getOtApplyBillInitData() {
        return otApplyBillInitData;
    }

    public void setOtApplyBillInitData(OTApplyBillInitData otApplyBillInitData) {
        this.otApplyBillInitData = otApplyBillInitData;
    }

    public Map<Long, List<VaValidateTimeRspModel>> getVaValidateTimeRspDtoMap() {
        return vaValidateTimeRspDtoMap;
    }

    public void setVaValidateTimeRspDtoMap(Map<Long, List<VaValidateTimeRspModel>> vaValidateTimeRspDtoMap) {
        this.vaValidateTimeRspDtoMap = vaValidateTimeRspDtoMap;
    }

    public DynamicObject getOnlyCheckOperatingDy() {
        return onlyCheckOperatingDy;
    }

    public void setOnlyCheckOperatingDy(DynamicObject onlyCheckOperatingDy) {
        this.onlyCheckOperatingDy = onlyCheckOperatingDy;
    }
}
