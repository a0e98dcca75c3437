/*
 * Finds time overlaps between the entry spans of bills being operated on and the other overtime or
 * leave records of the same person. getRepeatedBill builds the set of bills to check and the set
 * to compare against from the request's init data. Each entry span of a checked bill is then
 * compared with every span of the other bills and with every leave period. addRepeated records
 * only intersections of positive length. Results are grouped by checked bill id, with one record
 * per overlapping pair.
 */
package kd.wtc.wtom.business.check;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.model.worktimebucket.OtTimeRepeated;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.enums.overwork.OtRepeatedEnum;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.wtabm.common.entity.VaValidateTimeRspModel;
import kd.wtc.wtom.business.OTApplyBillAssemblyResultService;
import kd.wtc.wtom.business.OTApplyBillInitData;
import kd.wtc.wtom.business.OTApplyUtil;

/**
 * 加班时段与同一人员的其他加班单、休假单的重复校验
 */
public class OtTimeRepeatedService {

    private static final Log LOG = LogFactory.getLog(OtTimeRepeatedService.class);

    /**
     * 按操作中单据id返回其分录的重复信息，重复时段为相交部分（首尾相接不算重复）。
     * 校验全部操作中单据时，操作中单据之间也互相比较；单据内分录之间不在此比较
     */
    public Map<Long, List<OtTimeRepeated>> getRepeatedBill(OtCalculateRepeatReqInfo reqInfo) {
        OTApplyBillInitData initData = reqInfo.getOtApplyBillInitData();
        DynamicObject onlyCheckDy = reqInfo.getOnlyCheckOperatingDy();
        // A null leave map is treated as no leave for anyone.
        Map<Long, List<VaValidateTimeRspModel>> vaMap = reqInfo.getVaValidateTimeRspDtoMap() == null ? Collections.emptyMap() : reqInfo.getVaValidateTimeRspDtoMap();
        List<DynamicObject> checkingBills = new ArrayList<>(initData.getSdOperatingOtBillList());
        checkingBills.addAll(initData.getScOperatingOtBillList());
        // Saved bills from the database are always part of the comparison set.
        List<DynamicObject> otherBills = new ArrayList<>(Arrays.asList(initData.getSdFromDBOtBillArr()));
        otherBills.addAll(Arrays.asList(initData.getScFromDBOtBillArr()));
        // With no single bill selected, the operating bills are also compared with each other, so
        // each such overlap is recorded twice, once under each bill.
        if (onlyCheckDy == null) {
            otherBills.addAll(checkingBills);
        } else {
            // Otherwise only the bill with the selected id stays, and the other operating bills
            // are not added as comparison targets.
            checkingBills.removeIf(bill -> bill.getLong("id") != onlyCheckDy.getLong("id"));
        }
        Map<Long, List<OtTimeRepeated>> result = new HashMap<>(16);
        for (DynamicObject bill : checkingBills) {
            // The person id is read once per checked bill, and bills of other persons are skipped
            // below.
            long personId = WTCDynamicObjectUtils.getBaseDataId(bill, "personid");
            for (Tuples.Tuple3<Integer, Date, Date> span : getSpans(bill)) {
                for (DynamicObject other : otherBills) {
                    // The identity check skips the bill itself, so its own entry rows are never
                    // compared with each other here.
                    if (other == bill || WTCDynamicObjectUtils.getBaseDataId(other, "personid") != personId) {
                        continue;
                    }
                    for (Tuples.Tuple3<Integer, Date, Date> otherSpan : getSpans(other)) {
                        addRepeated(result, bill, span, OtRepeatedEnum.OT_BILL, other.getString("billno"), otherSpan.item2, otherSpan.item3);
                    }
                }
                // Leave periods are looked up by the same person id; a person absent from the map
                // has none.
                for (VaValidateTimeRspModel va : vaMap.getOrDefault(personId, Collections.emptyList())) {
                    addRepeated(result, bill, span, OtRepeatedEnum.VA_BILL, va.getBillNo(), va.getStartTime(), va.getEndTime());
                }
            }
        }
        LOG.info("OtTimeRepeatedService.getRepeatedBill repeated bill size={}", result.size());
        return result;
    }

    /**
     * 分录行号及加班起止时间，起止时间不全的分录不参与比较
     */
    private static List<Tuples.Tuple3<Integer, Date, Date>> getSpans(DynamicObject bill) {
        Map<String, String> entryInfo = OTApplyBillAssemblyResultService.getEntryInfo(bill);
        DynamicObjectCollection entry = bill.getDynamicObjectCollection(entryInfo.get(OTApplyBillAssemblyResultService.ENTRY_NAME));
        List<Tuples.Tuple3<Integer, Date, Date>> spans = new ArrayList<>(entry.size());
        for (int i = 0; i < entry.size(); i++) {
            Date start = entry.get(i).getDate(entryInfo.get(OTApplyBillAssemblyResultService.START_TIME_NAME));
            Date end = entry.get(i).getDate(entryInfo.get(OTApplyBillAssemblyResultService.END_TIME_NAME));
            // Entries missing either time are skipped but keep their original index, so the
            // indexes in results still match entry positions.
            if (start != null && end != null) {
                spans.add(new Tuples.Tuple3<>(i, start, end));
            }
        }
        return spans;
    }

    private static void addRepeated(Map<Long, List<OtTimeRepeated>> result, DynamicObject bill, Tuples.Tuple3<Integer, Date, Date> span,
                                    OtRepeatedEnum repeatedEnum, String billNo, Date start, Date end) {
        // repeatTime gives whether the two spans intersect, plus the bounds of the intersection.
        Tuples.Tuple3<Boolean, Date, Date> repeat = OTApplyUtil.repeatTime(span.item2, span.item3, start, end);
        // Requiring start strictly before end drops spans that only touch: 08:00–10:00 against
        // 10:00–12:00 gives an empty 10:00–10:00 intersection and no record.
        if (!repeat.item1 || !repeat.item2.before(repeat.item3)) {
            return;
        }
        OtTimeRepeated repeated = new OtTimeRepeated();
        repeated.setEntryIndex(span.item1);
        repeated.setOtRepeatedEnum(repeatedEnum);
        repeated.setBillNo(billNo);
        repeated.setRepeatedStartTime(repeat.item2);
        repeated.setRepeatedEndTime(repeat.item3);
        // The list is created on the first overlap, so bills without overlaps have no key.
        result.computeIfAbsent(bill.getLong("id"), key -> new ArrayList<>(10)).add(repeated);
    }
}
