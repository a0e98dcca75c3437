// Stand-in for the attendance base's bill shift service (kd.wtc.wtbs): rosters and shifts of one file over a date window.
package kd.wtc.wtbs.business.web.billservice.shift;

import java.util.Collections;
import java.util.List;

import kd.wtc.wtbs.business.util.ApplyUtil;
import kd.wtc.wtbs.common.model.billservice.BillShiftParam;

public class BillShiftService {
    public void fillShiftInfo(List<BillShiftParam> params) {
        for (BillShiftParam param : params) {
            param.getDutyShiftAndShift().addAll(ApplyUtil.loadRosters(Collections.singleton(param.getAttFileBoId()), param.getStart(), param.getEnd()));
        }
    }
}
