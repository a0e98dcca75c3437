/*
 * Checks the duty date OTApplyBillAssemblyResultService.getDutyDate returns for a bill row and how
 * an OtDutyDateExtPlugin may move it. sd() reloads the example data with the SD bill cut to one
 * row over a chosen span. DutyPlugin runs on each lookup and echoes the standard date unless a
 * test switches it on; off() switches it back after every test.
 */
package kd.wtc.wtom.business.unifybill.matchcore.entry;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.sdk.wtc.wtom.OnMatchOtDutyDateEvent;
import kd.sdk.wtc.wtom.OtDutyDateParam;
import kd.sdk.wtc.wtom.business.OtDutyDateExtPlugin;
import kd.wtc.wtom.business.OTApplyBillAssemblyResultService;
import kd.wtc.wtom.business.OtTestData;

/** Duty dates as OTApplyBillAssemblyResultService gets them from the operator (UnifyEntryDutyDateOtService). */
public class UnifyEntryDutyDateOtServiceTest {

    /** Registered for every test: keeps the standard date (no change) unless a test sets {@link #on}. */
    public static class DutyPlugin implements OtDutyDateExtPlugin {
        static boolean on;
        static Date date;

        @Override
        public void onMatchOtDutyDate(OnMatchOtDutyDateEvent e) {
            for (OtDutyDateParam p : e.getOtDutyDateParams()) {
                // When on, the one date goes to every param, null included, which is how the
                // refusal cases feed bad dates in.
                p.setCustomizedDutyDate(on ? date : p.getStandardDutyDate());
            }
        }
    }

    @AfterEach
    public void off() {
        DutyPlugin.on = false;
    }

    static Date d(String s) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm".substring(0, s.length())).parse(s);
    }

    /** The example's bills, the SD bill cut to one row from start to end. */
    static DynamicObject[] sd(JSONObject f, String start, String end) {
        JSONArray rows = f.getJSONArray("bills").getJSONObject(0).getJSONArray("sdentry");
        // The second row is dropped so row 0 is the only one; times gain ":00" to match the data
        // file's seconds form.
        rows.remove(1);
        rows.getJSONObject(0).fluentPut("otstartdate", start + ":00").put("otenddate", end + ":00");
        return OtTestData.load(f);
    }

    static Object dutyDate(DynamicObject[] b, int bill) {
        // The result's data is the date, or null when none could be matched.
        return new OTApplyBillAssemblyResultService(b, "wtom_overtimeapplybill").getDutyDate(b[bill], 0).getData();
    }

    @Test
    public void sdAfterWorkGetsItsDayAndScItsOtDate() throws Exception {
        DynamicObject[] b = OtTestData.load();
        assertEquals(d("2026-12-08"), dutyDate(b, 0));
        // The SC bill's row takes its otdate, 12-13.
        assertEquals(d("2026-12-13"), dutyDate(b, 1));
    }

    @Test
    public void sdInWorkTimeOrAcrossTwoDaysFails() throws Exception {
        DynamicObject[] b = sd(OtTestData.file(), "2026-12-08 17:00", "2026-12-08 19:00");
        // 17:00-19:00 overlaps work on 12-08, so no date is given and verifyAll reports inshif for
        // row 0 of bill 10001.
        assertNull(dutyDate(b, 0));
        assertTrue(OtTestData.failCodes(OtTestData.verifyAll(b[0]).get(10001L), 0).contains("inshif"));
        // no work segments at all, so only the two days' shift windows count: cross-shift, not in-shift
        JSONObject f = OtTestData.file();
        JSONArray shift = f.getJSONObject("data").getJSONArray("wtbd_shift").getJSONObject(0).getJSONArray("shiftentry");
        shift.getJSONObject(0).put("worktype", "3");
        shift.getJSONObject(2).put("worktype", "3");
        b = sd(f, "2026-12-08 17:00", "2026-12-09 10:00");
        assertNull(dutyDate(b, 0));
        // Both codes come back, existdutydate first, then shift.
        assertEquals("[existdutydate, shift]", OtTestData.failCodes(OtTestData.verifyAll(b[0]).get(10001L), 0).toString());
    }

    @Test
    public void pluginMovesRowOverMidnightToNextRosterDay() throws Exception {
        DutyPlugin.on = true;
        DutyPlugin.date = d("2026-12-09");
        // 22:00-01:00 crosses midnight, and the plugin's 12-09 is accepted as the next roster day.
        assertEquals(DutyPlugin.date, dutyDate(sd(OtTestData.file(), "2026-12-08 22:00", "2026-12-09 01:00"), 0));
    }

    @Test
    public void pluginDatesRefused() throws Exception {
        // Null, a date with a time, 12-10 and 12-11, which this span may not move to, and 12-06,
        // which has no shift, each throw with the message paired here.
        String[][] cases = {{null, "自定义加班日期不允许返回为空。"}, {"2026-12-09 10:00", "加班归属日期只支持到天，不支持具体时分。"},
            {"2026-12-11", "不允许返回该自定义加班日期。"}, {"2026-12-06", "自定义加班日期下没有排班。"}, {"2026-12-10", "不允许返回该自定义加班日期。"}};
        DutyPlugin.on = true;
        for (String[] c : cases) {
            DutyPlugin.date = c[0] == null ? null : d(c[0]);
            // Data is rebuilt for each case so no case sees another's state.
            DynamicObject[] b = sd(OtTestData.file(), "2026-12-08 22:00", "2026-12-09 01:00");
            // The date string is the assertion message, naming the case that failed.
            assertEquals(c[1], assertThrows(KDBizException.class, () -> dutyDate(b, 0)).getMessage(), c[0]);
        }
    }
}
