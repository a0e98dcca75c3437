package kd.wtc.wtom.business.check;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtom.business.OTApplyBillAssemblyResultService;
import kd.wtc.wtom.business.OtTestData;

/** SC rows placed by OtTimeBucketService as verifyAll reaches it, read back as OTApplyBillAssemblyResultService.getOtBucketStr. */
public class OtTimeBucketServiceTest {

    /** Runs verifyAll on the SC bill with its two rows set to (otdate, seconds) and returns the placed spans. */
    static List<String> place(JSONObject f, String date0, int sec0, String date1, int sec1) {
        JSONArray rows = f.getJSONArray("bills").getJSONObject(1).getJSONArray("scentry");
        rows.getJSONObject(0).fluentPut("otdate", date0).put("otdtime", sec0);
        rows.getJSONObject(1).fluentPut("otdate", date1).put("otdtime", sec1);
        DynamicObject bill = OtTestData.load(f)[1];
        assertNull(OtTestData.verifyAll(bill).get(10002L));
        List<String> spans = new ArrayList<>();
        for (DynamicObject row : bill.getDynamicObjectCollection("scentry")) {
            spans.add(OTApplyBillAssemblyResultService.getOtBucketStr(row.getDate("otdate"), row.getDate("otdstarttime"), row.getDate("otdendtime")));
        }
        return spans;
    }

    @Test
    public void offDayFromFirstPunchWorkDayOutsideWork() throws Exception {
        // the 1 h break gap on the work day is too short for 2 h
        assertEquals("[09:00~11:00, 18:00~20:00]", place(OtTestData.file(), "2026-12-13", 7200, "2026-12-10", 7200).toString());
    }

    @Test
    public void storedBillAndLeaveAvoided() throws Exception {
        JSONObject f = OtTestData.file();
        f.getJSONObject("data").getJSONArray("wtpd_signcard").add(JSON.parseObject(
            "{'id':13002,'personid':{'id':5001},'signpoint':'2026-12-12 08:00:00'}"));
        // stored bill 12-12 09:00-12:00 after the 08:00 punch; leave 12-13 14:00-18:00 after the 09:00 punch
        assertEquals("[12:00~14:00, 18:00~00:00(次日)]", place(f, "2026-12-12", 7200, "2026-12-13", 21600).toString());
    }

    @Test
    public void bucketTextMarksOtherDays() throws Exception {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals("23:00~01:00(次日)", OTApplyBillAssemblyResultService.getOtBucketStr(fmt.parse("2026-12-08 00:00"),
            fmt.parse("2026-12-08 23:00"), fmt.parse("2026-12-09 01:00")));
        assertEquals("22:00(前一天)~02:00", OTApplyBillAssemblyResultService.getOtBucketStr(fmt.parse("2026-12-08 00:00"),
            fmt.parse("2026-12-07 22:00"), fmt.parse("2026-12-08 02:00")));
    }
}
