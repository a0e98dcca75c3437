/*
 * Command-line driver that reads a UTF-8 JSON data file, registers its combo items, imports its
 * data records through HRBaseServiceHelper and builds its bill array as DynamicObjects of the
 * named bill entity. It then runs one named job and prints the result as pretty JSON. load must
 * run before run, because every job reads either the returned bills or the records that load
 * imported. Each job builds its output rows as LinkedHashMaps, so keys print in insertion order,
 * and dates print as yyyy-MM-dd HH:mm:ss.
 */
package example;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ValueMapItem;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtom.business.applytime.OtApplyTimeExtPlugin;
import kd.sdk.wtc.wtom.business.common.OtRuleCalInfo;
import kd.sdk.wtc.wtom.business.common.OtRuleQuery;
import kd.sdk.wtc.wtom.business.common.OtRuleResp;
import kd.sdk.wtc.wtom.business.common.OtStandardDutyDateQuery;
import kd.sdk.wtc.wtom.business.common.OtStandardDutyDateResp;
import kd.sdk.wtc.wtom.business.validate.OtBillValidateResult;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtbs.common.model.bill.BillCheckResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtom.business.OTApplyBillAssemblyResultService;
import kd.wtc.wtom.business.OTBillHelper;
import kd.wtc.wtom.business.OTValidateService;
import kd.wtc.wtom.business.sdk.OTApplySdkHelper;

/**
 * The host's part: loads a data file into the stand-in database, builds the bills and runs one job of the module.
 * Usage: OtApplyExample validate|sdk-validate|applytime|dutydate|rule data.json
 */
public class OtApplyExample {

    public static void main(String[] args) throws Exception {
        // Exactly two arguments are accepted, the job name and the file path; any other count
        // prints the usage line and exits with status 2.
        if (args.length != 2) {
            System.err.println("usage: OtApplyExample validate|sdk-validate|applytime|dutydate|rule <data.json>");
            System.exit(2);
        }
        JSONObject file = JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        DynamicObject[] bills = load(file);
        String appId = file.getString("appId");
        // WriteMapNullValue keeps null entries such as the errors of a passing bill in the output,
        // and WriteNonStringKeyAsString writes non-string map keys as strings so the output stays
        // valid JSON.
        System.out.println(JSON.toJSONStringWithDateFormat(run(args[0], file, bills, appId), "yyyy-MM-dd HH:mm:ss",
                SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteNonStringKeyAsString));
    }

    /** Fills the stand-in database and the combo items from the file and returns its bills. */
    public static DynamicObject[] load(JSONObject file) {
        // Clearing first keeps records from an earlier load from mixing with this file's records.
        HRBaseServiceHelper.clear();
        JSONObject combos = file.getJSONObject("comboItems");
        // Each combo key has the form entity.field and is split at its first dot, so "a.b"
        // registers field "b" on entity "a" and "a.b.c" registers field "b.c" on entity "a"; a key
        // without a dot makes substring throw.
        for (String key : combos.keySet()) {
            List<ValueMapItem> items = new ArrayList<>();
            for (Object item : combos.getJSONArray(key)) {
                items.add(new ValueMapItem(((JSONObject) item).getString("value"), ((JSONObject) item).getString("name")));
            }
            EntityMetadataCache.registerComboItems(key.substring(0, key.indexOf('.')), key.substring(key.indexOf('.') + 1), items);
        }
        HRBaseServiceHelper.importJson(file.getJSONObject("data").toJSONString());
        JSONArray billArr = file.getJSONArray("bills");
        DynamicObject[] bills = new DynamicObject[billArr.size()];
        for (int i = 0; i < bills.length; i++) {
            // Bills keep the order of the file's array, and every bill is built as the entity
            // named by billEntity.
            bills[i] = HRBaseServiceHelper.fromJson(file.getString("billEntity"), billArr.getJSONObject(i));
        }
        return bills;
    }

    /**
     * Dispatches on the job name; every branch returns a plain list of rows for printing, and an
     * unknown name throws IllegalArgumentException.
     */
    public static Object run(String job, JSONObject file, DynamicObject[] bills, String appId) throws Exception {
        switch (job) {
            case "validate":
                return validate(file, bills, appId);
            case "sdk-validate":
                List<Object> out = new ArrayList<>();
                // The SDK helper returns one result per validated bill, and each output row takes
                // its billno from the bill carried in that result.
                for (OtBillValidateResult result : new OTApplySdkHelper().validateOtDy(Arrays.asList(bills), appId)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("billno", result.getOtBill().getString("billno"));
                    row.put("success", result.isSuccess());
                    row.put("errors", result.getOtBillValidateErrorInfo());
                    out.add(row);
                }
                return out;
            case "applytime":
                return applyTime(bills);
            case "dutydate":
                return dutyDate(file);
            case "rule":
                return rule(file);
            default:
                throw new IllegalArgumentException("unknown job " + job);
        }
    }

    /**
     * Runs the full validation and reports, for each bill, its outcome and the scentry spans and
     * sdentry rows as they stand after verifyAll.
     */
    private static Object validate(JSONObject file, DynamicObject[] bills, String appId) {
        Map<String, String> variables = new LinkedHashMap<>();
        JSONObject vars = file.getJSONObject("variables");
        if (vars != null) {
            // Variable values are turned into text with String.valueOf, so a number such as 3
            // becomes "3" and a JSON null becomes "null".
            vars.forEach((k, v) -> variables.put(k, String.valueOf(v)));
        }
        Map<Long, BillCheckResult> failed = new OTValidateService(bills, appId, variables).verifyAll();
        List<Object> out = new ArrayList<>();
        for (DynamicObject bill : bills) {
            Map<String, Object> row = new LinkedHashMap<>();
            // The map from verifyAll is treated as holding only failing bills keyed by id, so a
            // missing entry means success; bills that share an id share one result.
            BillCheckResult result = failed.get(bill.getLong("id"));
            row.put("billno", bill.getString("billno"));
            row.put("success", result == null);
            row.put("errors", result == null ? null : result.getFailEnumAndReasonMap());
            List<String> spans = new ArrayList<>();
            // Each scentry row is rendered as a bucket string from its overtime date and its start
            // and end times.
            for (DynamicObject sc : bill.getDynamicObjectCollection("scentry")) {
                spans.add(OTApplyBillAssemblyResultService.getOtBucketStr(sc.getDate("otdate"), sc.getDate("otdstarttime"), sc.getDate("otdendtime")));
            }
            row.put("scSpans", spans);
            List<Object> sdRows = new ArrayList<>();
            for (DynamicObject sd : bill.getDynamicObjectCollection("sdentry")) {
                Map<String, Object> sdRow = new LinkedHashMap<>();
                sdRow.put("otdutydate", sd.getDate("otdutydate"));
                sdRow.put("intottime", sd.getInt("intottime"));
                sdRows.add(sdRow);
            }
            row.put("sdRows", sdRows);
            out.add(row);
        }
        return out;
    }

    /**
     * Computes the applied time in seconds for every sdentry row of every bill; the bill array
     * must not be empty, because the entity name is read from bills[0].
     */
    private static Object applyTime(DynamicObject[] bills) {
        UnifyBillApplyAttr attr = new UnifyBillApplyAttr();
        attr.setAttFileF7AuthAppId("wtam");
        attr.setAttFileF7AuthEntity(bills[0].getDataEntityType().getName());
        attr.setAttFileAuthField("attfilebasef7");
        OTApplyBillAssemblyResultService service = new OTApplyBillAssemblyResultService(bills, attr);
        List<Object> out = new ArrayList<>();
        for (DynamicObject bill : bills) {
            DynamicObjectCollection rows = bill.getDynamicObjectCollection("sdentry");
            for (int i = 0; i < rows.size(); i++) {
                DynamicObject row = rows.get(i);
                // The raw span in seconds between the row's start and end dates is computed first;
                // it is printed as spanSeconds and also passed to the SDK helper, which returns
                // applyTimeInSec and may replace it through the OtApplyTimeExtPlugin proxy.
                int sec = OTBillHelper.getIntSdTime(row.getDate("otstartdate"), row.getDate("otenddate"));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("billno", bill.getString("billno"));
                // Row numbers in the output are 1-based, while the helper receives the 0-based
                // index i.
                item.put("row", i + 1);
                item.put("spanSeconds", sec);
                item.put("applyTimeInSec", new OTApplySdkHelper().getApplyTimeProxyResult(bill, row, i, service.getDutyShiftsRange(bill, i), sec,
                        WTCPluginProxyFactory.create(OtApplyTimeExtPlugin.class, "kd.sdk.wtc.wtom.business.applytime.OtApplyTimeExtPlugin")));
                out.add(item);
            }
        }
        return out;
    }

    private static Object dutyDate(JSONObject file) throws Exception {
        List<OtStandardDutyDateQuery> queries = new ArrayList<>();
        // getLongValue turns a missing attFileBoId into 0; a missing time text becomes a null date
        // through date().
        for (Object o : file.getJSONArray("dutyDateQueries")) {
            JSONObject q = (JSONObject) o;
            OtStandardDutyDateQuery query = new OtStandardDutyDateQuery();
            query.setAttFileBoId(q.getLongValue("attFileBoId"));
            query.setOtStartTime(date(q.getString("otStartTime")));
            query.setOtEndTime(date(q.getString("otEndTime")));
            queries.add(query);
        }
        List<Object> out = new ArrayList<>();
        // Each response carries its own query, so the output echoes the query fields next to the
        // duty date and error enum.
        for (OtStandardDutyDateResp resp : new OTApplySdkHelper().fillOTDutyDateInfo(queries)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("attFileBoId", resp.getStandardDutyDateQuery().getAttFileBoId());
            item.put("otStartTime", resp.getStandardDutyDateQuery().getOtStartTime());
            item.put("otEndTime", resp.getStandardDutyDateQuery().getOtEndTime());
            item.put("dutyDate", resp.getDutyDate());
            item.put("error", resp.getErrorEnum());
            out.add(item);
        }
        return out;
    }

    private static Object rule(JSONObject file) throws Exception {
        List<OtRuleQuery> queries = new ArrayList<>();
        for (Object o : file.getJSONArray("ruleQueries")) {
            JSONObject q = (JSONObject) o;
            OtRuleQuery query = new OtRuleQuery();
            query.setAttFileBoId(q.getLongValue("attFileBoId"));
            query.setQueryDate(date(q.getString("queryDate")));
            // otType is read with getLong, so a missing value stays null, while a missing
            // attFileBoId becomes 0.
            query.setOtType(q.getLong("otType"));
            queries.add(query);
        }
        List<Object> out = new ArrayList<>();
        for (OtRuleResp resp : new OTApplySdkHelper().fillOTRuleInfo(queries)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("attFileBoId", resp.getOtRuleQuery().getAttFileBoId());
            item.put("queryDate", resp.getOtRuleQuery().getQueryDate());
            item.put("plan", name(resp.getPlanDy()));
            // Effect ranges are printed as two-element lists of start and end, and either element
            // may be null.
            item.put("planEffect", Arrays.asList(resp.getPlanEffectStart(), resp.getPlanEffectEnd()));
            item.put("rule", name(resp.getRuleDy()));
            item.put("ruleEffect", Arrays.asList(resp.getRuleEffectStart(), resp.getRuleEffectEnd()));
            List<Object> cals = new ArrayList<>();
            for (OtRuleCalInfo cal : resp.getOtRuleCalInfoParams()) {
                Map<String, Object> calItem = new LinkedHashMap<>();
                calItem.put("calEntryId", cal.getRuleEntryCalDy().getLong("id"));
                calItem.put("baseSet", name(cal.getBaseSetDy()));
                calItem.put("baseSetEffect", Arrays.asList(cal.getBaseSetEffectStart(), cal.getBaseSetEffectEnd()));
                cals.add(calItem);
            }
            item.put("calInfos", cals);
            out.add(item);
        }
        return out;
    }

    /**
     * Returns the record's name, or null when the record is absent.
     */
    private static String name(DynamicObject dy) {
        return dy == null ? null : dy.getString("name");
    }

    private static Date date(String text) throws Exception {
        // The pattern is chosen by length: a 10-character text in yyyy-MM-dd form parses to
        // midnight of that day, and any longer text must match yyyy-MM-dd HH:mm:ss.
        return text == null ? null : new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
    }
}
