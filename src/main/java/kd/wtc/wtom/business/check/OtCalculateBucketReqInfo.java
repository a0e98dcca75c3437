/*
 * A request for computing available overtime buckets; it adds the per-duty-date shift list to the
 * shared calculation inputs inherited from OtCalculateReqInfo.
 */
package kd.wtc.wtom.business.check;

import java.util.List;

import kd.wtc.wtom.common.model.otapply.AttFileDutyDateShift;

/**
 * 加班可用时段计算请求
 */
public class OtCalculateBucketReqInfo extends OtCalculateReqInfo {

    private List<AttFileDutyDateShift> attFileDutyDateShifts;

    public List<AttFileDutyDateShift> getAttFileDutyDateShifts() {
        return attFileDutyDateShifts;
    }

    public void setAttFileDutyDateShifts(List<AttFileDutyDateShift> attFileDutyDateShifts) {
        this.attFileDutyDateShifts = attFileDutyDateShifts;
    }
}
