// Stand-in for the attendance base's bill plan service (kd.wtc.wtbs): file version, file->plan side row (wtp_attfileschedule) and plan version at a date.
package kd.wtc.wtbs.business.web.billservice.plan;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.web.applybill.commonhelper.UnifyBillCommonHelper;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.model.billservice.BillDutyDatePlanInfo;

public class BillPlanService {
    private static final BillPlanService INSTANCE = new BillPlanService();

    public static BillPlanService getInstance() {
        return INSTANCE;
    }

    public void fillPlanByAttFileAndDate(List<BillDutyDatePlanInfo> infos, AttFileScheduleEnum scene, String planEntity) {
        List<DynamicObject> files = UnifyBillCommonHelper.load("wtp_attfilebase");
        List<DynamicObject> sides = UnifyBillCommonHelper.load("wtp_attfileschedule");
        List<DynamicObject> plans = UnifyBillCommonHelper.load(planEntity);
        for (BillDutyDatePlanInfo info : infos) {
            Date date = info.getQueryDate();
            DynamicObject side = UnifyBillCommonHelper.findValid(sides, "attfile", info.getAttFileBoId(), date);
            info.setAttFileVersionDy(UnifyBillCommonHelper.findValid(files, "boid", info.getAttFileBoId(), date));
            info.setSideDy(side);
            info.setPlanDy(side == null ? null : UnifyBillCommonHelper.findValid(plans, "boid", side.getLong("otplan"), date));
        }
    }

    public Map<Long, Boolean> usePlanEngine(List<DynamicObject> plans) {
        Map<Long, Boolean> result = new HashMap<>(16);
        plans.forEach(p -> result.put(p.getLong("id"), p.getBoolean("isuseengine")));
        return result;
    }

    public Optional<DynamicObject> getSideDy(List<BillDutyDatePlanInfo> infos, long attFileBoId, Date queryDate) {
        return infos.stream().filter(i -> i.getAttFileBoId() == attFileBoId && i.getQueryDate() != null && i.getQueryDate().equals(queryDate))
                .findFirst().map(BillDutyDatePlanInfo::getSideDy);
    }
}
