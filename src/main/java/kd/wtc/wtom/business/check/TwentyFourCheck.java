/*
 * Checks whether a person's overtime plus leave on one duty date stays within 24 hours.
 * getBelongAndPersonDuration uses sumSec to total entry seconds per person and duty date. It keeps
 * separate totals for the bills being operated on and for the saved bills. It then adds that
 * person's leave seconds for the date and emits one result per key found in the operating bills.
 * Keys found only in saved bills produce no result.
 */
package kd.wtc.wtom.business.check;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.wtabm.common.entity.VaValidateTimeRspModel;
import kd.wtc.wtom.business.OTApplyBillAssemblyResultService;
import kd.wtc.wtom.business.OTApplyBillInitData;
import kd.wtc.wtom.common.model.otapply.OverTwentyFourVo;

/**
 * 人员同一归属日的加班与休假时长不超过24小时
 */
public class TwentyFourCheck {

    private static final Log LOG = LogFactory.getLog(TwentyFourCheck.class);
    /**
     * 86,400 seconds in a day; a total equal to it still passes.
     */
    private static final long DAY_SECOND = 86400L;

    /**
     * 按（人员，归属日）汇总校验中分录的加班时长，加上已存在加班单时长（otSec）与休假时长（vaSec）后判断是否超过24小时
     */
    public static List<OverTwentyFourVo> getBelongAndPersonDuration(OtCalculateTwentyFourReqInfo reqInfo) {
        OTApplyBillInitData initData = reqInfo.getOtApplyBillInitData();
        DynamicObject onlyCheckDy = reqInfo.getOnlyCheckOperatingDy();
        Map<Long, List<VaValidateTimeRspModel>> vaMap = reqInfo.getVaValidateTimeRspDtoMap() == null ? Collections.emptyMap() : reqInfo.getVaValidateTimeRspDtoMap();
        List<DynamicObject> checkingBills = new ArrayList<>(initData.getSdOperatingOtBillList());
        checkingBills.addAll(initData.getScOperatingOtBillList());
        // When a single bill is selected, only its entries are summed, and the other operating
        // bills are neither checked nor counted.
        if (onlyCheckDy != null) {
            checkingBills.removeIf(bill -> bill.getLong("id") != onlyCheckDy.getLong("id"));
        }
        // Insertion order keeps the results in the order their keys were first met.
        Map<Tuples.Tuple2<Long, Date>, Long> checkingSec = new LinkedHashMap<>(16);
        sumSec(checkingBills, checkingSec);
        // Saved bills of both kinds share one map, so their seconds add up under the same key.
        Map<Tuples.Tuple2<Long, Date>, Long> dbSec = new HashMap<>(16);
        sumSec(Arrays.asList(initData.getSdFromDBOtBillArr()), dbSec);
        sumSec(Arrays.asList(initData.getScFromDBOtBillArr()), dbSec);
        List<OverTwentyFourVo> result = new ArrayList<>(checkingSec.size());
        for (Map.Entry<Tuples.Tuple2<Long, Date>, Long> entry : checkingSec.entrySet()) {
            Long personId = entry.getKey().item1;
            Date dutyDate = entry.getKey().item2;
            BigDecimal vaSec = BigDecimal.ZERO;
            for (VaValidateTimeRspModel va : vaMap.getOrDefault(personId, Collections.emptyList())) {
                // Leave dates match by exact millisecond value, so both dates must carry the same
                // time of day.
                if (va.getDate().getTime() == dutyDate.getTime()) {
                    vaSec = vaSec.add(va.getSeconds());
                }
            }
            // A key with no saved bills contributes zero.
            BigDecimal otSec = BigDecimal.valueOf(dbSec.getOrDefault(entry.getKey(), 0L));
            OverTwentyFourVo vo = new OverTwentyFourVo();
            vo.setPersonId(personId);
            vo.setDutyDate(dutyDate);
            vo.setOtSec(otSec);
            vo.setVaSec(vaSec);
            // Example: 36,000 saved plus 14,400 leave plus 36,000 being checked is 86,400, which
            // passes; one more second fails.
            vo.setCheckResult(otSec.add(vaSec).add(BigDecimal.valueOf(entry.getValue())).compareTo(BigDecimal.valueOf(DAY_SECOND)) <= 0);
            result.add(vo);
        }
        LOG.info("TwentyFourCheck.getBelongAndPersonDuration size={}", result.size());
        return result;
    }

    /**
     * 按（人员，归属日）累加分录加班秒数
     */
    private static void sumSec(List<DynamicObject> bills, Map<Tuples.Tuple2<Long, Date>, Long> secMap) {
        for (DynamicObject bill : bills) {
            Long personId = WTCDynamicObjectUtils.getBaseDataId(bill, "personid");
            Map<String, String> entryInfo = OTApplyBillAssemblyResultService.getEntryInfo(bill);
            for (DynamicObject entryDy : bill.getDynamicObjectCollection(entryInfo.get(OTApplyBillAssemblyResultService.ENTRY_NAME))) {
                // Entries without a duty date are left out of every total.
                Date dutyDate = entryDy.getDate(entryInfo.get(OTApplyBillAssemblyResultService.DUTY_DAY_NAME));
                if (dutyDate != null) {
                    // The entry's overtime-time value is added to any earlier total for the same
                    // person and date.
                    secMap.merge(new Tuples.Tuple2<>(personId, dutyDate), entryDy.getLong(entryInfo.get(OTApplyBillAssemblyResultService.OT_TIME_NAME)), Long::sum);
                }
            }
        }
    }
}
