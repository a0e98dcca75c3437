// Stand-in for the attendance base's bill attendance-file service (kd.wtc.wtbs): days no file version covers.
package kd.wtc.wtbs.business.web.billservice.attfile;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.web.applybill.commonhelper.UnifyBillCommonHelper;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class BillAttFileService {
    public List<Tuples.Tuple2<LocalDate, LocalDate>> missWorkExperience(LocalDate from, LocalDate to, List<DynamicObject> attFileVersions) {
        List<Tuples.Tuple2<LocalDate, LocalDate>> result = new ArrayList<>(2);
        LocalDate gapStart = null;
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            Date date = WTCDateUtils.toDate(day);
            boolean covered = attFileVersions != null && attFileVersions.stream().anyMatch(v -> UnifyBillCommonHelper.isValid(v, date, date));
            if (!covered && gapStart == null) {
                gapStart = day;
            } else if (covered && gapStart != null) {
                result.add(new Tuples.Tuple2<>(gapStart, day.minusDays(1)));
                gapStart = null;
            }
        }
        if (gapStart != null) {
            result.add(new Tuples.Tuple2<>(gapStart, to));
        }
        return result;
    }
}
