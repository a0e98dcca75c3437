/*
 * Exercises three OTApplySdkHelper calls against the example data: getApplyTimeProxyResult, which
 * lets an OtApplyTimeExtPlugin replace a row's computed apply time; fillOTDutyDateInfo, which
 * gives the duty date of a span; and fillOTRuleInfo, which gives the plan, rule and base set in
 * effect on a date with their ranges. TimePlugin's static fields carry the replacement in and the
 * query it was shown out. off() resets value after each test so later tests stay on the
 * pass-through path.
 */
package kd.wtc.wtom.business.sdk;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.sdk.wtc.wtbs.common.enums.DutyDateErrorEnum;
import kd.sdk.wtc.wtom.business.applytime.OnCalOtApplyTimeEvent;
import kd.sdk.wtc.wtom.business.applytime.OnSetOtApplyTimeQuery;
import kd.sdk.wtc.wtom.business.applytime.OtApplyTimeExtPlugin;
import kd.sdk.wtc.wtom.business.common.OtRuleCalInfo;
import kd.sdk.wtc.wtom.business.common.OtRuleQuery;
import kd.sdk.wtc.wtom.business.common.OtRuleResp;
import kd.sdk.wtc.wtom.business.common.OtStandardDutyDateQuery;
import kd.sdk.wtc.wtom.business.common.OtStandardDutyDateResp;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtom.business.OTApplyBillAssemblyResultService;
import kd.wtc.wtom.business.OtTestData;

public class OTApplySdkHelperTest {

    /** Registered for every test; changes nothing unless a test sets {@link #value}. */
    public static class TimePlugin implements OtApplyTimeExtPlugin {
        /**
         * Null means pass-through: the event is left untouched and the helper returns the time it
         * was given.
         */
        static Integer value;
        /**
         * Set only when value is non-null, so it can still hold a query from an earlier test.
         */
        static OnSetOtApplyTimeQuery seen;

        @Override
        public void onSetOtApplyTimeEvent(OnCalOtApplyTimeEvent e) {
            if (value != null) {
                // Recorded before the override so the test can inspect what the plugin was shown.
                seen = e.getQuery();
                e.setApplyTimeInSec(value);
            }
        }
    }

    private final OTApplySdkHelper helper = new OTApplySdkHelper();
    /**
     * JUnit makes a new test instance per test method, so each test gets its own helper and proxy.
     */
    private final WTCPluginProxy<OtApplyTimeExtPlugin> proxy = WTCPluginProxyFactory.create(OtApplyTimeExtPlugin.class, "");

    @AfterEach
    public void off() {
        TimePlugin.value = null;
    }

    static Date d(String s) throws Exception {
        // The pattern is cut to the input's length: "2026-12-08" parses as midnight with
        // yyyy-MM-dd, "2026-12-08 18:30" with its time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm".substring(0, s.length())).parse(s);
    }

    @Test
    public void applyTimeReplacedByPluginThatSeesCopiesAndShiftsByDay() throws Exception {
        DynamicObject[] b = OtTestData.load();
        DynamicObject row = b[0].getDynamicObjectCollection("sdentry").get(0);
        // These shifts around row 0 of the SD bill become the plugin's shift map, keyed by the
        // days 7 to 11 December.
        List<Tuple<DutyShift, Shift>> shifts = new OTApplyBillAssemblyResultService(b, "wtom_overtimeapplybill").getDutyShiftsRange(b[0], 0);
        // With no plugin value the computed 7200 seconds come back unchanged.
        assertEquals(7200, helper.getApplyTimeProxyResult(b[0], row, 0, shifts, 7200, proxy));
        TimePlugin.value = 5400;
        // The plugin's 5400 replaces the 7200 passed in.
        assertEquals(5400, helper.getApplyTimeProxyResult(b[0], row, 0, shifts, 7200, proxy));
        OnSetOtApplyTimeQuery q = TimePlugin.seen;
        // The plugin is handed copies, not the live bill and row, yet they carry the same id and
        // start time.
        assertNotSame(b[0], q.getOtBillDy());
        assertNotSame(row, q.getEntryDy());
        assertEquals(10001L, q.getOtBillDy().getLong("id"));
        assertEquals(d("2026-12-08 18:30"), q.getEntryDy().getDate("otstartdate"));
        // Keys are sorted for a stable comparison.
        assertEquals("[2026-12-07, 2026-12-08, 2026-12-09, 2026-12-10, 2026-12-11]", new TreeSet<>(q.getShiftDtoMap().keySet()).toString());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void badArgumentsRefusedOnlyWhenNeeded() {
        // A proxy over an unrelated interface has nothing for the helper to call, so the given 60
        // seconds return although bill, row and shifts are null and the index is -1.
        WTCPluginProxy none = WTCPluginProxyFactory.create(Runnable.class, "");
        assertEquals(60, helper.getApplyTimeProxyResult(null, null, -1, null, 60, none));
        // A null proxy is refused.
        assertThrows(KDBizException.class, () -> helper.getApplyTimeProxyResult(null, null, -1, null, 60, null));
        // With the real proxy and index 0, the same null arguments are refused.
        assertThrows(KDBizException.class, () -> helper.getApplyTimeProxyResult(null, null, 0, null, 60, proxy));
        OtStandardDutyDateQuery q = new OtStandardDutyDateQuery();
        q.setOtStartTime(new Date());
        q.setOtEndTime(new Date());
        // This query sets times but no attendance file id, and is refused.
        assertThrows(KDBizException.class, () -> helper.fillOTDutyDateInfo(Collections.singletonList(q)));
    }

    static OtStandardDutyDateQuery span(String start, String end) throws Exception {
        OtStandardDutyDateQuery q = new OtStandardDutyDateQuery();
        q.setAttFileBoId(1001L);
        q.setOtStartTime(d(start));
        q.setOtEndTime(d(end));
        return q;
    }

    @Test
    public void dutyDateOfSpanAfterWorkOrNoShift() throws Exception {
        // The example data rosters file 1001 on 12-08 but has no shift on 12-20.
        OtTestData.load();
        List<OtStandardDutyDateResp> r = helper.fillOTDutyDateInfo(Arrays.asList(
            span("2026-12-08 18:30", "2026-12-08 20:30"), span("2026-12-20 10:00", "2026-12-20 12:00")));
        // 18:30-20:30 comes after the day's work, so it belongs to 12-08 with no error.
        assertEquals(d("2026-12-08"), r.get(0).getDutyDate());
        assertNull(r.get(0).getErrorEnum());
        // A day without a shift yields NOSHIFT and a null date rather than an exception.
        assertEquals(DutyDateErrorEnum.NOSHIFT, r.get(1).getErrorEnum());
        assertNull(r.get(1).getDutyDate());
    }

    static OtRuleQuery rule(String date) throws Exception {
        OtRuleQuery q = new OtRuleQuery();
        q.setAttFileBoId(1001L);
        q.setQueryDate(d(date));
        q.setOtType(7001L);
        return q;
    }

    @Test
    public void ruleInfoWithEffectiveRanges() throws Exception {
        JSONObject f = OtTestData.file();
        JSONObject data = f.getJSONObject("data");
        // Rule and attendance schedule are stretched to the end of 2026, then base set 6001 is
        // split: a copy with id 6002 starts on 12-15 and 6001 ends on 12-14.
        data.getJSONArray("wtp_overworkrule").getJSONObject(0).put("enddate", "2026-12-31");
        data.getJSONArray("wtp_attfileschedule").getJSONObject(0).put("enddate", "2026-12-31");
        JSONArray sets = data.getJSONArray("wtp_otbaseset");
        sets.add(((JSONObject) sets.getJSONObject(0).clone()).fluentPut("id", 6002).fluentPut("startdate", "2026-12-15"));
        sets.getJSONObject(0).put("enddate", "2026-12-14");
        OtTestData.load(f);
        // Dates inside 6001's range, inside 6002's, before the plan's 2026 start, and in 2027.
        List<OtRuleResp> r = helper.fillOTRuleInfo(Arrays.asList(rule("2026-12-08"), rule("2026-12-20"), rule("2025-06-01"), rule("2027-01-05")));
        // On 12-20 plan 3001 and its rule both span all of 2026, while the base set reported is
        // 6002 with its own narrower range.
        assertEquals(3001L, r.get(1).getPlanDy().getLong("id"));
        assertEquals(Arrays.asList(d("2026-01-01"), d("2026-12-31")), Arrays.asList(r.get(1).getPlanEffectStart(), r.get(1).getPlanEffectEnd()));
        assertEquals(Arrays.asList(d("2026-01-01"), d("2026-12-31")), Arrays.asList(r.get(1).getRuleEffectStart(), r.get(1).getRuleEffectEnd()));
        OtRuleCalInfo cal = r.get(1).getOtRuleCalInfoParams().get(0);
        assertEquals(4101L, cal.getRuleEntryCalDy().getLong("id"));
        assertEquals(6002L, cal.getBaseSetDy().getLong("id"));
        assertEquals(Arrays.asList(d("2026-12-15"), d("2026-12-31")), Arrays.asList(cal.getBaseSetEffectStart(), cal.getBaseSetEffectEnd()));
        // On 12-08 the base set is 6001, ending the day before its copy starts.
        cal = r.get(0).getOtRuleCalInfoParams().get(0);
        assertEquals(Arrays.asList(6001L, d("2026-01-01"), d("2026-12-14")), Arrays.asList(cal.getBaseSetDy().getLong("id"), cal.getBaseSetEffectStart(), cal.getBaseSetEffectEnd()));
        // Before the plan starts there is no plan and no rule calculation entry, and no exception
        // either.
        assertNull(r.get(2).getPlanDy());
        // 2027: the attendance file is still valid but has no plan, so neither plan nor rule has a range
        assertNull(r.get(3).getPlanDy());
        assertEquals(Arrays.asList(null, null, null, null), Arrays.asList(r.get(3).getPlanEffectStart(), r.get(3).getPlanEffectEnd(),
            r.get(3).getRuleEffectStart(), r.get(3).getRuleEffectEnd()));
        assertTrue(r.get(2).getOtRuleCalInfoParams().isEmpty());
    }
}
