// Stand-in for the attendance base's base-set limit service (kd.wtc.wtbs): advance/after limits read from the base set.
package kd.wtc.wtbs.business.web.billservice.baseset;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.web.applybill.service.AdvanceAfterValidateUtil;
import kd.wtc.wtbs.common.enums.bill.BaseSetUnitTypeEnum;
import kd.wtc.wtbs.common.enums.bill.BillAdvanceAfterEnum;
import kd.wtc.wtbs.common.enums.bill.BillAdvanceAfterFieldEnum;
import kd.wtc.wtbs.common.model.billservice.BillPeriodInfoResp;
import kd.wtc.wtbs.common.model.billservice.BillServiceAdvAfterResp;
import kd.wtc.wtbs.common.model.billservice.BillServiceBaseNewSetInfo;
import kd.wtc.wtbs.common.util.Tuples;

public class BillBaseStateLessService {
    public Map<BillAdvanceAfterEnum, List<BillServiceAdvAfterResp>> checkAdvanceAfter(List<BillServiceBaseNewSetInfo> infos,
            Map<BillAdvanceAfterEnum, Map<BillAdvanceAfterFieldEnum, String>> fieldMap) {
        Map<BillAdvanceAfterEnum, List<BillServiceAdvAfterResp>> result = new HashMap<>(4);
        fieldMap.forEach((kind, fields) -> {
            List<BillServiceAdvAfterResp> resps = new ArrayList<>(infos.size());
            for (BillServiceBaseNewSetInfo info : infos) {
                DynamicObject baseSet = info.getBaseSetDy();
                if (baseSet == null) {
                    continue;
                }
                String unit = baseSet.getString(fields.get(BillAdvanceAfterFieldEnum.UNIT));
                int num = baseSet.getInt(fields.get(BillAdvanceAfterFieldEnum.OFFSET));
                boolean ctrl = baseSet.getBoolean(fields.get(BillAdvanceAfterFieldEnum.CTRL));
                for (LocalDate day : info.getCheckDates()) {
                    Tuples.Tuple2<Boolean, String> check = ctrl ? AdvanceAfterValidateUtil.check(kind, unit, num, day) : new Tuples.Tuple2<>(Boolean.TRUE, "");
                    BillServiceAdvAfterResp resp = new BillServiceAdvAfterResp();
                    resp.setBaseSetInfo(info);
                    resp.setPassCheck(check.item1);
                    resp.setLimitUnit(unit);
                    resp.setLimitNum(num);
                    if (BaseSetUnitTypeEnum.PERIOD.getCode().equals(unit)) {
                        BillPeriodInfoResp periodResp = new BillPeriodInfoResp();
                        periodResp.setMaxAdvancePeriodCheck(check.item1);
                        periodResp.setTipInfo(check.item2);
                        resp.setBillPeriodInfoResp(periodResp);
                    }
                    resps.add(resp);
                }
            }
            result.put(kind, resps);
        });
        return result;
    }
}
