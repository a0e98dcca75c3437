// Stand-in for the attendance base's attendance-file query service (kd.wtc.wtbs): filters wtp_attfilebase versions by boid and current flag.
package kd.wtc.wtbs.business.web.file;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.web.applybill.commonhelper.UnifyBillCommonHelper;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;

public class AttFileQueryServiceImpl {
    private static final AttFileQueryServiceImpl INSTANCE = new AttFileQueryServiceImpl();

    public static AttFileQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    public List<DynamicObject> queryAttFiles(AttFileQueryParam param) {
        Set<Long> boIds = param.getSetBoIds();
        boolean current = Boolean.TRUE.equals(param.getBeCurrent());
        return UnifyBillCommonHelper.load("wtp_attfilebase").stream()
                .filter(f -> (boIds == null || boIds.contains(f.getLong("boid"))) && (!current || f.getBoolean("iscurrentversion")))
                .collect(Collectors.toList());
    }
}
