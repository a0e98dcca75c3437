/*
 * Covers OTValidateService.verifyAll on the example data and holds the static helpers that other
 * tests import. Each case reloads the JSON file and edits it through row, first, span or sdOn. It
 * then loads the two bills, SD and SC, and asserts either the failure codes per bill id and row or
 * what verification wrote back onto the rows. A bill that passes has no key in the returned map,
 * so an empty map means both bills passed.
 */
package kd.wtc.wtom.business;

import static java.util.Collections.singletonList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.bill.BillCheckResult;

class OTValidateServiceTest {

    /**
     * Bill ids of the example's time-span and duration bills, used as the keys of verifyAll
     * results.
     */
    static final long SD = 10001L;
    static final long SC = 10002L;

    /** Row r of the example's SD bill (b = 0) or SC bill (b = 1) in the data file. */
    static JSONObject row(JSONObject f, int b, int r) {
        return f.getJSONArray("bills").getJSONObject(b).getJSONArray(b == 0 ? "sdentry" : "scentry").getJSONObject(r);
    }

    /**
     * First record of a base-data table in the file's data section.
     */
    static JSONObject first(JSONObject f, String entity) {
        return f.getJSONObject("data").getJSONArray(entity).getJSONObject(0);
    }

    /**
     * Sets the start and end of SD row r; the times come without seconds and gain :00.
     */
    static void span(JSONObject f, int r, String start, String end) {
        row(f, 0, r).put("otstartdate", start + ":00");
        row(f, 0, r).put("otenddate", end + ":00");
    }

    /**
     * Runs the service with the wtam app code and the given variables.
     */
    static Map<Long, BillCheckResult> verify(JSONObject f, Map<String, String> vars) {
        return new OTValidateService(OtTestData.load(f), "wtam", vars).verifyAll();
    }

    /**
     * Uses OtTestData's own verification, without variables.
     */
    static Map<Long, BillCheckResult> verify(JSONObject f) {
        return OtTestData.verifyAll(OtTestData.load(f));
    }

    /**
     * Texts longer than 10 characters carry a time and parse to the minute; shorter ones parse as
     * dates at midnight, in the local time zone.
     */
    static Date d(String text) throws Exception {
        return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(text);
    }

    /** Puts SD row 0 on d 18:30-20:30, d rostered with the day shift and nothing frozen. */
    static void sdOn(JSONObject f, LocalDate d) {
        // Dropping the frozen table keeps past dates open.
        f.getJSONObject("data").remove("wtte_frozen");
        // Every roster already on d is removed first, so d ends up with just the one added next,
        // for file 1001 with shift 9001.
        f.getJSONObject("data").getJSONArray("wts_roster").removeIf(o -> d.toString().equals(((JSONObject) o).getString("rosterdate")));
        f.getJSONObject("data").getJSONArray("wts_roster").add(new JSONObject().fluentPut("id", 9199).fluentPut("rosterdate", d.toString())
                .fluentPut("attfile", new JSONObject().fluentPut("id", 1001)).fluentPut("shift", new JSONObject().fluentPut("id", 9001))
                .fluentPut("dateattribute", "1").fluentPut("datetype", new JSONObject().fluentPut("id", 1)));
        span(f, 0, d + " 18:30", d + " 20:30");
    }

    @Test
    void verifyAllPassesTheExampleAndWritesDutyDatesAndSpans() throws Exception {
        // The untouched example passes, and verification writes duty dates and computed spans back
        // onto the rows.
        DynamicObject[] bills = OtTestData.load();
        assertTrue(OtTestData.verifyAll(bills).isEmpty());
        DynamicObject sd = bills[0].getDynamicObjectCollection("sdentry").get(1);
        assertEquals(d("2026-12-09"), sd.getDate("otdutydate"));
        assertEquals(7200, sd.getInt("intottime"));
        DynamicObject sc = bills[1].getDynamicObjectCollection("scentry").get(0);
        assertEquals(d("2026-12-13"), sc.getDate("dutydate"));
        // The duration row gets a concrete window, 09:00-11:00, on its duty date of 2026-12-13.
        assertEquals(d("2026-12-13 09:00"), sc.getDate("otdstarttime"));
        assertEquals(d("2026-12-13 11:00"), sc.getDate("otdendtime"));
    }

    @Test
    void verifyAllNamesTheBrokenRowWithItsCode() throws Exception {
        JSONObject f = OtTestData.file();
        // SD row 1 now ends two hours before it starts.
        span(f, 1, "2026-12-09 21:00", "2026-12-09 19:00");
        Map<Long, BillCheckResult> r = verify(f);
        // Only the failing bill appears among the keys.
        assertEquals(Collections.singleton(SD), r.keySet());
        assertEquals(singletonList("largertime"), OtTestData.failCodes(r.get(SD), 1));
        // The message counts rows from 1, so index 1 reads as 第2行.
        assertTrue(r.get(SD).getFailInfoMap().get(1).get(0).startsWith("第2行"));
        assertTrue(OtTestData.failCodes(r.get(SD), 0).isEmpty());
    }

    @Test
    void mustInputStopsTheBill() throws Exception {
        JSONObject f = OtTestData.file();
        // Removing the person from the SD bill head is a must-input failure for the whole bill.
        f.getJSONArray("bills").getJSONObject(0).remove("personid");
        // On SC, an absent otdtime on row 0 is reported against that row.
        row(f, 1, 0).remove("otdtime");
        DynamicObject[] bills = OtTestData.load(f);
        Map<Long, BillCheckResult> results = OtTestData.verifyAll(bills);
        BillCheckResult r = results.get(SD);
        assertEquals(singletonList("must_input"), OtTestData.failCodes(results.get(SC), 0));
        assertEquals(singletonList("must_input"), OtTestData.failCodes(r, -1));
        // The map holds just the whole-bill key, so no row of the SD bill got a failure.
        assertEquals(1, r.getFailEnumAndReasonMap().size());
        // A bill stopped this way gets no duty date written.
        assertNull(bills[0].getDynamicObjectCollection("sdentry").get(0).get("otdutydate"));

        f = OtTestData.file();
        // An absent end time fails row 1 with must_input, while row 0, also lacking its reason, is
        // expected to stay clear.
        row(f, 0, 1).remove("otenddate");
        row(f, 0, 0).remove("otresond");
        r = verify(f).get(SD);
        assertEquals(singletonList("must_input"), OtTestData.failCodes(r, 1));
        assertTrue(OtTestData.failCodes(r, 0).isEmpty());
    }

    @Test
    void aRowFailingAnEarlyStepIsNotCheckedLater() throws Exception {
        JSONObject f = OtTestData.file();
        // Row 0 both ends before it starts and lacks its reason, yet only largertime is reported.
        span(f, 0, "2026-12-08 20:30", "2026-12-08 20:20");
        row(f, 0, 0).remove("otresond");
        assertEquals(singletonList("largertime"), OtTestData.failCodes(verify(f).get(SD), 0));
    }

    @Test
    void twentyFourHoursADayIsTheLimit() throws Exception {
        JSONObject f = OtTestData.file();
        // The span limit is switched off so that only the 24-hour check can fail.
        first(f, "wtp_otbaseset").put("isapplyspan", false);
        // 12:00 to 09:00 the next day passes, and one minute later gives over24, so the limit is
        // reached exactly at 09:00.
        span(f, 0, "2026-12-12 12:00", "2026-12-13 09:00");
        assertTrue(verify(f).isEmpty());
        span(f, 0, "2026-12-12 12:00", "2026-12-13 09:01");
        assertEquals(singletonList("over24"), OtTestData.failCodes(verify(f).get(SD), 0));
    }

    @Test
    void touchingTheStoredBillIsNoRepeat() throws Exception {
        JSONObject f = OtTestData.file();
        // Starting at 12:00, where the stored bill ends, counts as no overlap; the empty map means
        // both bills pass.
        span(f, 0, "2026-12-12 12:00", "2026-12-12 13:00");
        assertTrue(verify(f).isEmpty());
    }

    @Test
    void advanceAndAfterLimitsCountFromToday() throws Exception {
        JSONObject f = OtTestData.file();
        // After-control with 2 units: a date 5 days back is too late.
        first(f, "wtp_otbaseset").fluentPut("isaftercrl", true).put("afternum", 2);
        sdOn(f, LocalDate.now().minusDays(5));
        assertEquals(singletonList("advance_and_after"), OtTestData.failCodes(verify(f).get(SD), 0));

        f = OtTestData.file();
        // 60 days ahead fails max_limit_advance without advance control being switched on here.
        sdOn(f, LocalDate.now().plusDays(60));
        assertEquals(singletonList("max_limit_advance"), OtTestData.failCodes(verify(f).get(SD), 0));
    }

    @Test
    void advanceAndAfterUnitsReachTheirMessages() throws Exception {
        JSONObject f = OtTestData.file();
        // Advance control of 20 weekdays: tomorrow is too close, and the message names the count
        // with the weekday unit text.
        first(f, "wtp_otbaseset").fluentPut("isadvancecrl", true).fluentPut("advanceunit", "weekday").put("advancenum", 20);
        sdOn(f, LocalDate.now().plusDays(1));
        BillCheckResult result = verify(f).get(SD);
        assertEquals(singletonList("advance_and_after"), OtTestData.failCodes(result, 0));
        assertTrue(result.getFailEnumAndReasonMap().get(0).get(0).getFailReasonList().get(0).contains("20" + OTKdStringHelper.unitWeekDay()));

        // Period-based after-control with 0 periods, over an attendance period from 10 days ago to
        // 10 days ahead. A date 5 days ago lies inside the current period and passes. A date 15
        // days ago falls before the period's start and fails, with the message naming that start
        // date.
        LocalDate today = LocalDate.now();
        for (int daysAgo : new int[]{5, 15}) {
            f = OtTestData.file();
            first(f, "wtp_otbaseset").fluentPut("isaftercrl", true).fluentPut("afterunit", "period").put("afternum", 0);
            first(f, "wtp_attperiod").fluentPut("startdate", today.minusDays(10).toString()).put("enddate", today.plusDays(10).toString());
            sdOn(f, today.minusDays(daysAgo));
            result = verify(f).get(SD);
            if (daysAgo == 5) {
                assertTrue(OtTestData.failCodes(result, 0).isEmpty());
            } else {
                assertEquals(singletonList("advance_and_after"), OtTestData.failCodes(result, 0));
                assertTrue(result.getFailEnumAndReasonMap().get(0).get(0).getFailReasonList().get(0).contains(today.minusDays(10).toString()));
            }
        }
    }

    @Test
    void compensationOutsideThePolicy() throws Exception {
        JSONObject f = OtTestData.file();
        // Sets a compensation type of 9 on SD row 0.
        row(f, 0, 0).put("compentyped", "9");
        DynamicObject[] bills = OtTestData.load(f);
        // Plain verification passes and rewrites the value to 1.
        assertTrue(OtTestData.verifyAll(bills).isEmpty());
        assertEquals("1", bills[0].getDynamicObjectCollection("sdentry").get(0).getString("compentyped"));

        // With importtag_of_datasource set to true, the same value fails with policy instead.
        Map<Long, BillCheckResult> r = verify(f, Collections.singletonMap("importtag_of_datasource", "true"));
        assertEquals(singletonList("policy"), OtTestData.failCodes(r.get(SD), 0));
    }
}
