/*
 * Gathers the overtime bills of one operation and the stored bills that may compete with them for
 * time. Operating bills are split by apply type into OT_SC and OT_SD lists, and their attendance
 * file ids are collected; bills of any other type are left out of both lists. Stored bills are
 * loaded from the same entity and kept only if they are outside this batch, belong to one of the
 * batch's persons, have an occupying status, and have entry dates within three days of the batch's
 * date range. Instances are created only through of; the operating-list and id-set getters return
 * the live collections, while the stored-bill getters return fresh arrays.
 */
package kd.wtc.wtom.business;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtom.common.constants.OtApplyTypeEnum;

/**
 * 操作中的加班单，以及与其争用时段的已存在加班单
 */
public class OTApplyBillInitData {

    private static final Log LOG = LogFactory.getLog(OTApplyBillInitData.class);

    private final List<DynamicObject> scOperatingOtBillList = new ArrayList<>(10);
    private final List<DynamicObject> sdOperatingOtBillList = new ArrayList<>(10);
    private final List<DynamicObject> scFromDBOtBillList = new ArrayList<>(10);
    private final List<DynamicObject> sdFromDBOtBillList = new ArrayList<>(10);
    /**
     * Holds the attendance file ids of the operating bills only, not those of stored bills.
     */
    private final Set<Long> attFileBoIdSet = new HashSet<>(16);

    /**
     * 已存在单据：同一单据实体、同一人员、非本次操作的单据，状态为已提交/已审核/驳回，且分录日期落在操作单据日期前后3天内
     */
    public static OTApplyBillInitData of(List<DynamicObject> operatingBills) {
        OTApplyBillInitData initData = new OTApplyBillInitData();
        Set<Long> billIds = new HashSet<>(16);
        Set<Long> personIds = new HashSet<>(16);
        for (DynamicObject bill : operatingBills) {
            // getTypeList hands back a throwaway list for an unknown apply type, so such a bill is
            // dropped here but still contributes its ids below.
            getTypeList(bill, initData.scOperatingOtBillList, initData.sdOperatingOtBillList).add(bill);
            initData.attFileBoIdSet.add(WTCDynamicObjectUtils.getBaseDataId(bill, "attfile"));
            billIds.add(bill.getLong("id"));
            personIds.add(WTCDynamicObjectUtils.getBaseDataId(bill, "personid"));
        }
        // The minimum and maximum are taken over the entries of all operating bills; a null
        // minimum means no entry has a usable date, and the stored lists then stay empty.
        Date min = OTApplyUtil.getOtApplyEntryMaxOrMinWithScSelectDate(operatingBills, true);
        Date max = OTApplyUtil.getOtApplyEntryMaxOrMinWithScSelectDate(operatingBills, false);
        if (min == null) {
            return initData;
        }
        // The window is widened by three days on each side; for example, entries dated day 10 to
        // day 12 give a window from day 7 to day 15.
        Date from = HRDateTimeUtils.addDay(min, -3);
        Date to = HRDateTimeUtils.addDay(max, 3);
        // The entity name comes from the first bill, so all bills in the batch are taken to share
        // one entity; every stored record of that entity is loaded and filtered in memory.
        String entity = operatingBills.get(0).getDataEntityType().getName();
        for (DynamicObject dbBill : new HRBaseServiceHelper(entity).loadDynamicObjectArray()) {
            // A stored bill is skipped if it is itself in the batch (by id), belongs to another
            // person, or has a status outside OTApplyUtil.EFFECT_STATUS.
            if (billIds.contains(dbBill.getLong("id")) || !personIds.contains(WTCDynamicObjectUtils.getBaseDataId(dbBill, "personid"))
                    || !OTApplyUtil.EFFECT_STATUS.contains(dbBill.getString("billstatus"))) {
                continue;
            }
            List<DynamicObject> one = Collections.singletonList(dbBill);
            Date dbMin = OTApplyUtil.getOtApplyEntryMaxOrMinWithScSelectDate(one, true);
            Date dbMax = OTApplyUtil.getOtApplyEntryMaxOrMinWithScSelectDate(one, false);
            // The inclusive overlap test keeps a stored bill whose own date range touches the
            // window at any point; dbMax is non-null whenever dbMin is, because both come from the
            // same entries.
            if (dbMin != null && !dbMin.after(to) && !dbMax.before(from)) {
                getTypeList(dbBill, initData.scFromDBOtBillList, initData.sdFromDBOtBillList).add(dbBill);
            }
        }
        LOG.info("OTApplyBillInitData.of dbSc={},dbSd={}", initData.scFromDBOtBillList.size(), initData.sdFromDBOtBillList.size());
        return initData;
    }

    /**
     * Picks the list for the bill's apply type: OT_SC goes to scList, OT_SD goes to sdList, and
     * anything else goes to a new empty list that no one keeps.
     */
    private static List<DynamicObject> getTypeList(DynamicObject bill, List<DynamicObject> scList, List<DynamicObject> sdList) {
        String otApplyType = bill.getString("otapplytype");
        if (OtApplyTypeEnum.OT_SC.getNum().equals(otApplyType)) {
            return scList;
        }
        return OtApplyTypeEnum.OT_SD.getNum().equals(otApplyType) ? sdList : new ArrayList<>(0);
    }

    public List<DynamicObject> getScOperatingOtBillList() {
        return scOperatingOtBillList;
    }

    public List<DynamicObject> getSdOperatingOtBillList() {
        return sdOperatingOtBillList;
    }

    /**
     * Returns a new array on each call, so changes to it do not reach the stored list.
     */
    public DynamicObject[] getScFromDBOtBillArr() {
        return scFromDBOtBillList.toArray(new DynamicObject[0]);
    }

    public DynamicObject[] getSdFromDBOtBillArr() {
        return sdFromDBOtBillList.toArray(new DynamicObject[0]);
    }

    public Set<Long> getAttFileBoIdSet() {
        return attFileBoIdSet;
    }
}
