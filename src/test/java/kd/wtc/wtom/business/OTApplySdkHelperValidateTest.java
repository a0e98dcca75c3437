/*
 * Checks OTApplySdkHelper.validateOtDy and its private copy step on the example bills. The first
 * case breaks SD row 1 and strips the id of SC row 1. It then asserts one result per bill, in
 * input order, each pointing at the bill passed in, and asserts that validation writes nothing
 * onto the passed bills. The second case reaches copyOtBillDy by reflection and compares the entry
 * sizes and row ids of every copy with its source.
 */
package kd.wtc.wtom.business;

import static java.util.Collections.singleton;
import static kd.wtc.wtom.business.OTValidateServiceTest.row;
import static kd.wtc.wtom.business.OTValidateServiceTest.span;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.wtc.wtom.business.validate.OtBillValidateResult;
import kd.wtc.wtom.business.sdk.OTApplySdkHelper;

class OTApplySdkHelperValidateTest {

    @Test
    void validateOtDyAnswersPerBillInOrderOnCopies() throws Exception {
        JSONObject f = OtTestData.file();
        // An end before the start on SD row 1 gives that bill one failing row.
        span(f, 1, "2026-12-09 21:00", "2026-12-09 19:00");
        // SC row 1 loses its id, yet its bill is still expected to pass.
        row(f, 1, 1).remove("id");
        DynamicObject[] bills = OtTestData.load(f);
        List<OtBillValidateResult> results = new OTApplySdkHelper().validateOtDy(Arrays.asList(bills), "wtam");

        assertEquals(2, results.size());
        // The result holds the very bill object passed in.
        assertSame(bills[0], results.get(0).getOtBill());
        assertFalse(results.get(0).isSuccess());
        // Errors are keyed by entry row index, so only row 1 appears.
        assertEquals(singleton(1), results.get(0).getOtBillValidateErrorInfo().keySet());
        assertEquals("largertime", results.get(0).getOtBillValidateErrorInfo().get(1).get(0).getFailCode());
        assertSame(bills[1], results.get(1).getOtBill());
        assertTrue(results.get(1).isSuccess());
        // A passing bill carries null, not an empty map, for its errors.
        assertNull(results.get(1).getOtBillValidateErrorInfo());

        // Nothing validation computes shows up on the passed bills: no duty date and no computed
        // start, and SC row 1's id stays absent.
        assertNull(bills[0].getDynamicObjectCollection("sdentry").get(0).get("otdutydate"));
        DynamicObject sc = bills[1].getDynamicObjectCollection("scentry").get(1);
        assertNull(sc.get("dutydate"));
        assertNull(sc.get("otdstarttime"));
        assertNull(sc.get("id"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void theValidatedCopyCarriesTheRowIdsOfBothEntries() throws Exception {
        DynamicObject[] bills = OtTestData.load();
        // copyOtBillDy is private, so it is reached by reflection and called with a list of bills.
        Method copy = OTApplySdkHelper.class.getDeclaredMethod("copyOtBillDy", List.class);
        copy.setAccessible(true);
        List<DynamicObject> copies = (List<DynamicObject>) copy.invoke(new OTApplySdkHelper(), Arrays.asList(bills));
        for (int i = 0; i < bills.length; i++) {
            for (String entry : Arrays.asList("sdentry", "scentry")) {
                List<DynamicObject> rows = bills[i].getDynamicObjectCollection(entry);
                List<DynamicObject> copied = copies.get(i).getDynamicObjectCollection(entry);
                assertEquals(rows.size(), copied.size());
                for (int r = 0; r < rows.size(); r++) {
                    // Every row of both entries keeps its id, position for position, in the copy.
                    assertEquals(rows.get(r).getLong("id"), copied.get(r).getLong("id"));
                }
            }
        }
    }
}
