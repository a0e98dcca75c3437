/*
 * Drives the row checks and whole-bill checks of the assembly result service over the example
 * data. Each case reloads the JSON file, edits one or two fields, and asserts the failure codes of
 * one bill and row. Most cases go through OTValidateService.verifyAll. Cases that must read the
 * loaded bills afterwards, or that call one service method directly, load the bills themselves.
 * Index -1 stands for failures not tied to a row.
 */
package kd.wtc.wtom.business;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static java.util.Collections.singletonMap;
import static kd.wtc.wtom.business.OTValidateServiceTest.SC;
import static kd.wtc.wtom.business.OTValidateServiceTest.SD;
import static kd.wtc.wtom.business.OTValidateServiceTest.first;
import static kd.wtc.wtom.business.OTValidateServiceTest.row;
import static kd.wtc.wtom.business.OTValidateServiceTest.span;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.bill.BillCheckResult;

/** The row checks of OTApplyBillAssemblyResultService, as OTValidateService.verifyAll reaches them. */
class OTApplyBillAssemblyResultServiceTest {

    /**
     * Runs the bills with no extra variables.
     */
    private static List<String> fails(JSONObject f, long bill, int index) {
        return fails(f, new HashMap<>(), bill, index);
    }

    /**
     * Validates the edited data through OTValidateServiceTest.verify with the given variables,
     * takes the result of one bill by id, and returns the failure codes for one row, or for the
     * whole bill at index -1.
     */
    private static List<String> fails(JSONObject f, Map<String, String> vars, long bill, int index) {
        return OtTestData.failCodes(OTValidateServiceTest.verify(f, vars).get(bill), index);
    }

    /**
     * Builds a base-data reference holding only an id, the form in which the data file links
     * records.
     */
    private static JSONObject ref(long id) {
        return new JSONObject().fluentPut("id", id);
    }

    @Test
    void timeSanity() throws Exception {
        JSONObject f = OtTestData.file();
        // An end of 18:00 before a start of 18:30 on SD row 0 fails with largertime and nothing
        // else.
        span(f, 0, "2026-12-08 18:30", "2026-12-08 18:00");
        assertEquals(singletonList("largertime"), fails(f, SD, 0));

        f = OtTestData.file();
        // Row 1, moved onto the evening of 2026-12-08, is expected to overlap row 0 of the same
        // bill, so it alone reports repeatinonebill.
        span(f, 1, "2026-12-08 19:00", "2026-12-08 21:00");
        assertEquals(singletonList("repeatinonebill"), fails(f, SD, 1));

        f = OtTestData.file();
        // 18:30 to 18:31 the next day is 24 hours and one minute within one row; other codes may
        // come with it, hence contains.
        span(f, 0, "2026-12-08 18:30", "2026-12-09 18:31");
        assertTrue(fails(f, SD, 0).contains("over24inonebill"));
    }

    @Test
    void masterData() throws Exception {
        JSONObject f = OtTestData.file();
        span(f, 0, "2026-12-20 10:00", "2026-12-20 12:00");
        // A span on 2026-12-20 is expected to fail both for its duty date and for its shift.
        assertTrue(fails(f, SD, 0).containsAll(asList("existdutydate", "shift")));

        f = OtTestData.file();
        // Without any schedule record the bill fails as a whole, at index -1, with a single code.
        f.getJSONObject("data").remove("wtp_attfileschedule");
        assertEquals(singletonList("at_least_one_plan"), fails(f, SD, -1));

        f = OtTestData.file();
        // Ending the first schedule on 2026-12-08 leaves row 1, whose duty date is 2026-12-09,
        // without a plan.
        first(f, "wtp_attfileschedule").put("enddate", "2026-12-08");
        assertTrue(fails(f, SD, 1).contains("plans"));

        f = OtTestData.file();
        // A frozen window for attendance file 1001 from 2026-12-01 to 2026-12-08 covers row 0's
        // date and yields frozen alone.
        f.getJSONObject("data").getJSONArray("wtte_frozen").add(new JSONObject().fluentPut("id", 12002).fluentPut("attfile", ref(1001))
                .fluentPut("startdate", "2026-12-01").fluentPut("enddate", "2026-12-08"));
        assertEquals(singletonList("frozen"), fails(f, SD, 0));

        f = OtTestData.file();
        // A suspended attendance file is reported on SC row 1.
        first(f, "wtp_attfilebase").put("attstatus", "suspend");
        assertEquals(singletonList("suspend"), fails(f, SC, 1));
    }

    @Test
    void ruleLimits() throws Exception {
        JSONObject f = OtTestData.file();
        // A 20-minute span is below the minimum.
        span(f, 0, "2026-12-08 18:30", "2026-12-08 18:50");
        assertEquals(singletonList("minot"), fails(f, SD, 0));

        f = OtTestData.file();
        // 2 hours 10 minutes exceeds the span the rule allows, while the example's own spans pass.
        span(f, 0, "2026-12-08 18:30", "2026-12-08 20:40");
        assertEquals(singletonList("apply_span"), fails(f, SD, 0));

        f = OtTestData.file();
        // Dropping the reason field of SC row 1 fails that row with reason.
        row(f, 1, 1).remove("otreson");
        assertEquals(singletonList("reason"), fails(f, SC, 1));
    }

    @Test
    void crossBill() throws Exception {
        JSONObject f = OtTestData.file();
        // 11:00-13:00 overlaps the stored bill in the hour before noon, since 12:00-13:00 alone is
        // no repeat.
        span(f, 0, "2026-12-12 11:00", "2026-12-12 13:00");
        assertEquals(singletonList("repeat"), fails(f, SD, 0));

        f = OtTestData.file();
        // 12:00 to 09:30 the next day passes the 09:00 boundary that twentyFourHoursADayIsTheLimit
        // finds, and only over24 is expected.
        span(f, 0, "2026-12-12 12:00", "2026-12-13 09:30");
        assertEquals(singletonList("over24"), fails(f, SD, 0));

        // a leave over the whole free window of the off day 2026-12-13 (from the 09:00 punch, 24 hours)
        f = OtTestData.file();
        f.getJSONObject("data").getJSONArray("wtam_leavebill").add(new JSONObject().fluentPut("id", 11002).fluentPut("billno", "VA-2")
                .fluentPut("personid", ref(5001)).fluentPut("startdate", "2026-12-13 08:00:00").fluentPut("enddate", "2026-12-14 10:00:00").fluentPut("billstatus", "C"));
        // The bills are loaded here rather than through verify, so the SC row can still be read
        // after validation.
        DynamicObject[] bills = OtTestData.load(f);
        assertEquals(singletonList("simulation_period"), OtTestData.failCodes(OtTestData.verifyAll(bills).get(SC), 0));
        // The failed row gets no computed start time, whereas the passing example gets 09:00
        // written there.
        assertNull(bills[1].getDynamicObjectCollection("scentry").get(0).get("otdstarttime"));
    }

    @Test
    void wholeBillChecksWithoutARowIndex() throws Exception {
        JSONObject f = OtTestData.file();
        // Moving the attendance file's start to 2026-12-11 is expected to fail the work-experience
        // check of the SC bill.
        first(f, "wtp_attfilebase").put("startdate", "2026-12-11");
        DynamicObject[] bills = OtTestData.load(f);
        // The service is built directly on the loaded bills with the bill entity name, so that
        // single checks can be called.
        OTApplyBillAssemblyResultService service = new OTApplyBillAssemblyResultService(bills, "wtom_overtimeapplybill");
        // With null as the second argument, the failure sits at index -1, for the whole bill.
        assertEquals(singletonList("work_experience"), OtTestData.failCodes(service.verifyWorkExperience(bills[1], null), -1));
        // The flexible-overtime check for duration bills passes the same bill under the same null
        // argument.
        assertTrue(service.verifyFlxOtResultSc(bills[1], null).isVerifyResult());
    }

    @Test
    void attachment() throws Exception {
        JSONObject f = OtTestData.file();
        // Requiring an attachment in the overtime base setting makes the bill fail as a whole when
        // none is given.
        first(f, "wtp_otbaseset").put("isneedattachment", true);
        assertEquals(singletonList("attachment"), fails(f, SD, -1));
        // An attachment variable listing one file of size 20000000 still fails the same way.
        assertEquals(singletonList("attachment"), fails(f, singletonMap("wtc_bill_attachment", "[{\"size\":20000000}]"), SD, -1));
        // With LIST_OP set to LIST_OP_TRUE, the bill raises no whole-bill failure at all.
        assertTrue(fails(f, singletonMap("LIST_OP", "LIST_OP_TRUE"), SD, -1).isEmpty());
    }

    @Test
    void mergeBillCheckResult() {
        // Merges one success with three failures: two on row 0 under the reason code, and one on
        // row 1 under minot.
        BillCheckResult merged = OTApplyBillAssemblyResultService.mergeBillCheckResult(BillCheckResult.success(),
                BillCheckResult.fail(0, "a", "reason"), BillCheckResult.fail(0, "b", "reason"), BillCheckResult.fail(1, "c", "minot"));
        assertFalse(merged.isVerifyResult());
        // The two row-0 failures share one enum entry, and its reason list keeps a before b, in
        // merge order.
        assertEquals(1, merged.getFailEnumAndReasonMap().get(0).size());
        assertEquals(asList("a", "b"), merged.getFailEnumAndReasonMap().get(0).get(0).getFailReasonList());
        // Row 1 keeps its message in the plain fail-info map.
        assertEquals(singletonList("c"), merged.getFailInfoMap().get(1));
        // Merging only successes stays a success.
        assertTrue(OTApplyBillAssemblyResultService.mergeBillCheckResult(BillCheckResult.success(), BillCheckResult.success()).isVerifyResult());
    }
}
