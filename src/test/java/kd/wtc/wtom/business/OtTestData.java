package kd.wtc.wtom.business;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import example.OtApplyExample;
import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.wtc.wtom.business.validate.OtBillValidateErrorInfo;
import kd.wtc.wtbs.common.model.bill.BillCheckResult;

/**
 * Test data: example/data.json, loaded into the stand-in database the way the example loads it.
 */
public final class OtTestData {

    private OtTestData() {
    }

    /** A fresh copy of the example's data file, to change before loading. */
    public static JSONObject file() throws Exception {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get("example/data.json")), StandardCharsets.UTF_8));
    }

    /** Fills the stand-in database from the file and returns its bills (SD bill first, SC bill second). */
    public static DynamicObject[] load(JSONObject file) {
        return OtApplyExample.load(file);
    }

    public static DynamicObject[] load() throws Exception {
        return load(file());
    }

    public static Map<Long, BillCheckResult> verifyAll(DynamicObject... bills) {
        return new OTValidateService(bills, "wtam", new HashMap<>()).verifyAll();
    }

    /** The fail codes of one row (-1 = the bill) in a check result; empty when the result is null. */
    public static List<String> failCodes(BillCheckResult result, int index) {
        List<String> codes = new ArrayList<>();
        if (result != null && result.getFailEnumAndReasonMap().get(index) != null) {
            for (OtBillValidateErrorInfo info : result.getFailEnumAndReasonMap().get(index)) {
                codes.add(info.getFailCode());
            }
        }
        return codes;
    }
}
