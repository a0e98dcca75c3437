/*
 * Checks that OtHandleShiftHelper.getCrossLineByShiftInfo cuts an overtime span down to the pieces
 * lying in work time for attendance file 1001, using the shift info BillShiftService fills in for
 * 7 to 9 December; the test loads the example data before calling cross.
 */
package kd.wtc.wtom.business;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.business.web.billservice.shift.BillShiftService;
import kd.wtc.wtbs.common.model.billservice.BillShiftParam;
import kd.wtc.wtbs.common.util.Tuples;

public class OtHandleShiftHelperTest {

    static final SimpleDateFormat FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    static TreeSet<String> cross(String start, String end) throws Exception {
        BillShiftParam p = new BillShiftParam(1001L, FMT.parse("2026-12-07 00:00"), FMT.parse("2026-12-09 00:00"));
        new BillShiftService().fillShiftInfo(Collections.singletonList(p));
        List<Tuples.Tuple2<Date, Date>> parts = OtHandleShiftHelper.getCrossLineByShiftInfo(
            new Tuples.Tuple2<>(FMT.parse(start), FMT.parse(end)), p.getDutyShiftAndShift());
        TreeSet<String> out = new TreeSet<>();
        for (Tuples.Tuple2<Date, Date> part : parts) {
            // Only the start keeps its date, and the end is printed as a bare time; the TreeSet
            // sorts pieces, and this yyyy-MM-dd HH:mm form sorts in time order.
            out.add(FMT.format(part.item1) + "-" + HRDateTimeUtils.format(part.item2, "HH:mm"));
        }
        return out;
    }

    @Test
    public void spanCrossingWorkGivesWorkPiecesOnly() throws Exception {
        OtTestData.load();
        // From 12-07 17:00 to 12-08 14:00 only work hours survive, so the night and 12:00-13:00
        // are dropped.
        assertEquals("[2026-12-07 17:00-18:00, 2026-12-08 09:00-12:00, 2026-12-08 13:00-14:00]",
            cross("2026-12-07 17:00", "2026-12-08 14:00").toString());
        // A span wholly outside work time yields no pieces.
        assertTrue(cross("2026-12-08 18:00", "2026-12-09 08:00").isEmpty());
    }
}
