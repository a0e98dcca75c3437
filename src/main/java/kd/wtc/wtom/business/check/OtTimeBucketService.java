/*
 * Works out concrete overtime time slots for the overtime bills currently being operated on, one
 * result per bill entry, and checks that each requested length fits into free time in the person's
 * schedule. getOtTimeBucketResult groups bills by person and builds an occupied list per person
 * from existing overtime bills, leave bills and externally locked periods. It then walks that
 * person's bills in order. For each entry, getInitTimeLine sets a window from the duty day's
 * shift, the next two days' shifts and, for rest days, the first card punch.
 * filterByExistTimeBucket cuts that window around every occupied bucket, and
 * getEntryDyBucketResult books the first free slice that is long enough. Every slot booked is
 * added to the occupied list, so later entries and later bills of the same person cannot reuse it.
 */
package kd.wtc.wtom.business.check;

import com.alibaba.fastjson.JSON;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.business.model.worktimebucket.OtTimeBucket;
import kd.wtc.wtbs.business.model.worktimebucket.OtTimeBucketResult;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.business.util.signcard.SignCardHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.enums.overwork.OtTimeBucketResultEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.wtabm.common.entity.VaValidateTimeRspModel;
import kd.wtc.wtbs.wtte.common.enums.OutWorkType;
import kd.wtc.wtom.business.OTApplyBillInitData;
import kd.wtc.wtom.business.OTApplyUtil;
import kd.wtc.wtom.business.unifybill.commonhelper.OtUnifyBillCommonHelper;
import kd.wtc.wtom.common.constants.OtApplyTypeEnum;
import kd.wtc.wtom.common.model.otapply.AttFileDutyDateShift;

/**
 * 获取用户加班可用时间段
 */
public class OtTimeBucketService {

    private static final Log log = LogFactory.getLog(OtTimeBucketService.class);
    private static final Long MILLIS = 1000L;

    /**
     * 获取加班可用时间段
     *
     * @param reqInfo 请求参数
     * @return 结果
     */
    public List<OtTimeBucketResult> getOtTimeBucketResult(OtCalculateBucketReqInfo reqInfo) {
        // A null request, or a request without init data, yields an empty list rather than an
        // error.
        if (reqInfo == null) {
            return Collections.emptyList();
        }
        OTApplyBillInitData otApplyBillInitData = reqInfo.getOtApplyBillInitData();
        List<AttFileDutyDateShift> attFileDutyDateShifts = reqInfo.getAttFileDutyDateShifts();
        Map<Long, List<VaValidateTimeRspModel>> vaValidateTimeRspDtoMap = reqInfo.getVaValidateTimeRspDtoMap();
        if (otApplyBillInitData == null) {
            return Collections.emptyList();
        }
        DynamicObject onlyCheckOperatingDy = reqInfo.getOnlyCheckOperatingDy();

        // 操作中的加班数据
        List<DynamicObject> operatingScDyList = otApplyBillInitData.getScOperatingOtBillList();
        List<DynamicObject> finalOperatingScDyList = Lists.newArrayList(operatingScDyList);
        // When a single bill is given, only the operating overtime bill with the same id is kept.
        // If it is not among the operating bills, the method returns an empty list.
        if (onlyCheckOperatingDy != null) {
            finalOperatingScDyList.removeIf(next -> next.getLong("id") != onlyCheckOperatingDy.getLong("id"));
        }
        if (CollectionUtils.isEmpty(finalOperatingScDyList)) {
            log.info("OtTimeBucketService_getOtTimeBucketResult finalOperatingScDyList is null");
            return Collections.emptyList();
        }

        // 操作中的调休数据
        List<DynamicObject> finalOperatingSdDyList = new ArrayList<>(10);
        // Operating leave bills take part only in a full check, not in a single-bill check. Leave
        // bills already stored in the database are added in both cases.
        if (onlyCheckOperatingDy == null && CollectionUtils.isNotEmpty(otApplyBillInitData.getSdOperatingOtBillList())) {
            finalOperatingSdDyList.addAll(otApplyBillInitData.getSdOperatingOtBillList());
        }
        // 库里面已经存在的调休单数据
        DynamicObject[] dbSdDyArr = otApplyBillInitData.getSdFromDBOtBillArr();
        // Arrays.asList throws on a null array, so the stored leave bill array must be non-null,
        // though it may be empty.
        finalOperatingSdDyList.addAll(Arrays.asList(dbSdDyArr));

        // 休息班次按考勤档案和日期取首次打卡时间
        Map<String,Date> effectCardInfoForOff = getEffectCardInfo(attFileDutyDateShifts);

        // 库里面已经存在的加班单数据
        DynamicObject[] dbScDyArr = otApplyBillInitData.getScFromDBOtBillArr();
        // 操作中的出差排班时段资格的加班单
        List<DynamicObject> tripScDataFromOperating = new ArrayList<>(10);
        // Operating bills whose billstatus is B, C or D are taken out of the list to compute.
        // Their own time ranges are treated as occupied and are reported as successes without
        // being checked.
        List<String> tripStatus = Lists.newArrayList("B", "C", "D");
        Iterator<DynamicObject> iterator = finalOperatingScDyList.iterator();
        while (iterator.hasNext()) {
            DynamicObject dbScDy = iterator.next();
            String status = dbScDy.getString("billstatus");
            if (tripStatus.contains(status)) {
                tripScDataFromOperating.add(dbScDy);
                iterator.remove();
            }
        }

        // Each person's operating bills are computed together, so a slot booked by one bill blocks
        // it for that person's next bill.
        Map<Long, List<DynamicObject>> personIdAndOperatingScDy = Lists.newArrayList(finalOperatingScDyList).stream()
                .collect(Collectors.groupingBy(scDy -> WTCDynamicObjectUtils.getBaseDataId(scDy, "personid")));
        // Stored overtime bills and the B/C/D operating bills both count as occupied time for
        // their person.
        List<DynamicObject> dbScDyList = Lists.newArrayList(dbScDyArr);
        dbScDyList.addAll(tripScDataFromOperating);
        Map<Long, List<DynamicObject>> personIdAndDBScDy = dbScDyList.stream()
                .collect(Collectors.groupingBy(scDy -> WTCDynamicObjectUtils.getBaseDataId(scDy, "personid")));
        Map<Long, List<DynamicObject>> personIdAndAllSdDy = finalOperatingSdDyList.stream()
                .collect(Collectors.groupingBy(scDy -> WTCDynamicObjectUtils.getBaseDataId(scDy, "personid")));
        // Replaced with an empty map so the per-person lookup below returns null instead of
        // failing on a null map.
        if(vaValidateTimeRspDtoMap == null){
            vaValidateTimeRspDtoMap = new HashMap<>(16);
        }
        List<OtTimeBucketResult> result = new ArrayList<>(10);
        // For each person, the occupied list starts as stored and B/C/D overtime, plus leave
        // bills, plus externally locked periods. It then grows with every result from that
        // person's bills.
        for (Map.Entry<Long, List<DynamicObject>> personIdAndScData : personIdAndOperatingScDy.entrySet()) {
            // 按照每个人同时进行计算是否有满足的时段
            //已存在的可用时间段
            List<OtTimeBucket> allExistTimeBucket = new ArrayList<>(10);
            Long personId = personIdAndScData.getKey();
            //已存在加班
            allExistTimeBucket.addAll(OTApplyUtil.getExistTimeBucketByScDy(personIdAndDBScDy.get(personId)));
            //已存在调休
            allExistTimeBucket.addAll(OTApplyUtil.getExistTimeBucketBySdDy(personIdAndAllSdDy.get(personId)));
            // 外部校验锁定时段
            allExistTimeBucket.addAll(OTApplyUtil.getVaBucket(personId,vaValidateTimeRspDtoMap.get(personId)));
            //循环全部可用情况
            for (DynamicObject operatingScDy : personIdAndScData.getValue()) {
                // Bills are handled in the order of the grouped list. An earlier bill therefore
                // gets first pick of the free time. For example, if two bills each need two hours
                // and only 18:00–21:00 is free, the first gets 18:00–20:00 and the second fails.
                List<OtTimeBucketResult> otTimeBucketByScEntryDy = getOtTimeBucketByScEntryDy(operatingScDy, attFileDutyDateShifts, allExistTimeBucket,effectCardInfoForOff);
                // All results, including failures, are added to the occupied list. Failed results
                // carry no start or end time, and splitTimeLine leaves windows untouched for such
                // buckets.
                result.addAll(otTimeBucketByScEntryDy);
                //计算完成后，将存在的加入进去。
                allExistTimeBucket.addAll(convert2TimeBucket(otTimeBucketByScEntryDy));
            }
        }

        //出差加班单的信息，直接处理。
        for (DynamicObject dynamicObject : tripScDataFromOperating) {
            //已存在操作中的加班
            List<OtTimeBucket> existTimeBucketByScDy = OTApplyUtil.getExistTimeBucketByScDy(Lists.newArrayList(dynamicObject));
            // Each time range of a B/C/D bill is turned straight into a success result. None is
            // checked against the schedule or against other bills.
            if (WTCCollections.isNotEmpty(existTimeBucketByScDy)) {
                for (OtTimeBucket otTimeBucket : existTimeBucketByScDy) {
                    result.add(OtTimeBucketResult.getSuccessResult(otTimeBucket));
                }
            }
        }
        // Computed results come first, grouped by person. The B/C/D pass-through results are
        // appended after them.
        return result;
    }

    /**
     * 获取休息日的首次打卡时间，key为考勤档案boid与日期
     *
     * @param attFileDutyDateShifts
     * @return
     */
    private Map<String, Date> getEffectCardInfo(List<AttFileDutyDateShift> attFileDutyDateShifts){
        // With no shift data there are no punch times, so every unplanned rest day later yields
        // FAIL_NOT_PLAN_TIMEBUCKET.
        if(CollectionUtils.isEmpty(attFileDutyDateShifts)){
            return Collections.emptyMap();
        }
        Set<Long> attFileBoIdSet = Sets.newHashSetWithExpectedSize(attFileDutyDateShifts.size());
        Set<Date> shiftDateSet = Sets.newHashSetWithExpectedSize(attFileDutyDateShifts.size());
        // All attendance files are collected for the lookup, but only dates whose shift is a rest
        // shift are queried for punches.
        for (AttFileDutyDateShift attFileDutyDateShift : attFileDutyDateShifts) {
            attFileBoIdSet.add(attFileDutyDateShift.getAttFileBoId());
            //仅计算休息班次
            if(attFileDutyDateShift.getShift() != null && attFileDutyDateShift.getShift().isOff()){
                shiftDateSet.add(attFileDutyDateShift.getDutyDate());
            }
        }
        // Queries the current version of each attendance file, with the authority check off and no
        // status filter. Only the person and boid fields are read.
        AttFileQueryParam attFileQueryParam =  new AttFileQueryParam();
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        attFileQueryParam.setBeCurrent(Boolean.TRUE);
        attFileQueryParam.setAttStatus(null);
        attFileQueryParam.setSetBoIds(attFileBoIdSet);
        attFileQueryParam.setProperties("attperson,boid");
        List<DynamicObject> attFileVersionList = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
        Map<Long,Set<Long>> personIdAndAttFileMap = Maps.newHashMapWithExpectedSize(attFileDutyDateShifts.size());
        // Maps each person to their attendance file boids. A person id of 0 means no person is
        // linked, so that file is skipped.
        for(DynamicObject attFileBoDy: attFileVersionList){
            long personId = attFileBoDy.getLong("attperson");
            if(personId == 0L){
                continue;
            }
            Set<Long> attFileBoIdInPerson = personIdAndAttFileMap.computeIfAbsent(personId,key -> new HashSet<>(16));
            attFileBoIdInPerson.add(attFileBoDy.getLong("boid"));
        }

        Map<String,Date> result = Maps.newHashMapWithExpectedSize(shiftDateSet.size());
        // One punch query per rest date, covering every mapped person. For example, two rest dates
        // and three persons give two calls of three persons each.
        for(Date shiftDate: shiftDateSet){
            Map<Long,Date> firstMap = SignCardHelper.getFirstSignPoint(personIdAndAttFileMap.keySet(), shiftDate);
            //按人员对应的考勤档案记录打卡时间
            for (Map.Entry<Long, Date> personIdAndPoint : firstMap.entrySet()) {
                Set<Long> attFileBoIdInPerson = personIdAndAttFileMap.get(personIdAndPoint.getKey());
                // A person's first punch is stored under each of their attendance files, so
                // lookups by the bill's attendance file find it.
                attFileBoIdInPerson.forEach(attFileBoId -> result.put(getCardPointKey(attFileBoId, shiftDate), personIdAndPoint.getValue()));
            }
        }
        return result;
    }

    /**
     * 转换
     *
     * @param otTimeBucketResults
     * @return
     */
    private List<OtTimeBucket> convert2TimeBucket(List<OtTimeBucketResult> otTimeBucketResults) {
        // Extracts the booked bucket from each result, whether the result succeeded or failed, so
        // it can join the occupied list.
        if (CollectionUtils.isEmpty(otTimeBucketResults)) {
            return Collections.emptyList();
        }
        return otTimeBucketResults.stream().map(OtTimeBucketResult::getOtTimeBucket).collect(Collectors.toList());
    }

    /**
     * 计算加班可用时间段 (一单有多行的情况)
     *
     * @param scOtDy
     * @return
     */
    private List<OtTimeBucketResult> getOtTimeBucketByScEntryDy(DynamicObject scOtDy, List<AttFileDutyDateShift> attFileDutyDateShifts, List<OtTimeBucket> existTimeBucket,Map<String,Date> effectCardInfoForOff) {
        // Each entry of the overtime entry collection is solved in index order. Every result
        // records the entry index in the bucket's checking index, and empty collections give no
        // results.
        long personId = WTCDynamicObjectUtils.getBaseDataId(scOtDy, "personid");
        long attFileBoId = WTCDynamicObjectUtils.getBaseDataId(scOtDy, "attfile");
        long billId = scOtDy.getLong("id");
        DynamicObjectCollection entryColl = scOtDy.getDynamicObjectCollection(OtApplyTypeEnum.OT_SC.getCode());
        if (CollectionUtils.isEmpty(entryColl)) {
            return Collections.emptyList();
        }
        List<OtTimeBucketResult> otTimeBucketResultList = Lists.newArrayListWithExpectedSize(entryColl.size());
        // Entry-local occupied list. It starts with what the caller passed and gains each entry's
        // booked slot, so later entries of the same bill avoid earlier ones.
        List<OtTimeBucket> existTimeBucketTmp = Lists.newArrayList(existTimeBucket);
        for (int index = 0; index < entryColl.size(); index++) {
            DynamicObject entryDy = entryColl.get(index);
            OtTimeBucket otTimeBucket = new OtTimeBucket();
            otTimeBucket.setPresonId(personId);
            otTimeBucket.setCheckingIndex(index);
            Date dutyDate = entryDy.getDate("otdate");
            int otTimeSec = entryDy.getInt("otdtime");
            // otdtime is a duration in seconds; it is compared with Duration seconds later. A
            // missing date or a non-positive length fails before any shift lookup.
            if (dutyDate == null || otTimeSec <= 0) {
                otTimeBucketResultList.add(OtTimeBucketResult.getFailResult(OtTimeBucketResultEnum.NOT_ENOUGH_PARAM, otTimeBucket));
                log.info("OtTimeBucketService_getOtTimeBucketByScEntryDy OtTimeBucketResultEnum.NOT_ENOUGH_PARAM");
                continue;
            }
            //加班当天、次日、后日的排班
            AttFileDutyDateShift dutyDateShiftInfo = filterShift(attFileBoId, dutyDate, attFileDutyDateShifts);
            // Shifts for the duty day and the two days after it are looked up by the bill's
            // attendance file and calendar day. The two later days may be null and are handled by
            // the end-time logic.
            AttFileDutyDateShift nextDateShiftInfo = filterShift(attFileBoId, WTCDateUtils.addDays(dutyDate, 1), attFileDutyDateShifts);
            AttFileDutyDateShift afterNextDateShiftInfo = filterShift(attFileBoId, WTCDateUtils.addDays(dutyDate, 2), attFileDutyDateShifts);

            // Without a shift on the duty day no window can be built, so the entry fails. Its
            // empty bucket is not added to the local occupied list.
            if (dutyDateShiftInfo == null || dutyDateShiftInfo.getShift() == null) {
                otTimeBucketResultList.add(OtTimeBucketResult.getFailResult(OtTimeBucketResultEnum.FAIL_NOT_SHIFT, otTimeBucket));
                log.info("OtTimeBucketService_getOtTimeBucketByScEntryDy OtTimeBucketResultEnum.FAIL_NOT_SHIFT");
                continue;
            }
            // 已存在的时间段的处理
            List<OtTimeBucket> existBucketEntryTmp = new ArrayList<>(10);
            // The working segments of all three days are treated as occupied, as well as earlier
            // bookings, so overtime cannot overlap scheduled work.
            existBucketEntryTmp.addAll(getExistBucketByShift(Lists.newArrayList(dutyDateShiftInfo,nextDateShiftInfo, afterNextDateShiftInfo)));
            existBucketEntryTmp.addAll(existTimeBucketTmp);

            // 初始化可用时间线
            Tuples.Tuple2<LocalDateTime, LocalDateTime> initTimeLine = getInitTimeLine(dutyDateShiftInfo,nextDateShiftInfo,afterNextDateShiftInfo,effectCardInfoForOff);
            log.info("OtTimeBucketService_getOtTimeBucketByScEntryDy initTimeLine={}", initTimeLine);
            // A null start means an unplanned rest day with no punch. The result is built from a
            // success result but carries the FAIL_NOT_PLAN_TIMEBUCKET code and message, and it has
            // no start or end time.
            if(initTimeLine.item1 == null || initTimeLine.item2 == null){
                otTimeBucket.setBillId(billId);
                otTimeBucket.setId(entryDy.getLong("id"));
                otTimeBucket.setWorkTime(WTCDateUtils.toLocalDateTime(dutyDate));
                OtTimeBucketResult successResult = OtTimeBucketResult.getSuccessResult(otTimeBucket);
                successResult.setResultCode(OtTimeBucketResultEnum.FAIL_NOT_PLAN_TIMEBUCKET.getNumber());
                successResult.setResultMsg(OtTimeBucketResultEnum.FAIL_NOT_PLAN_TIMEBUCKET.getDesc());
                otTimeBucketResultList.add(successResult);
                log.info("OtTimeBucketService_getOtTimeBucketByScEntryDy OtTimeBucketResultEnum.FAIL_NOT_PLAN_TIMEBUCKET");
                continue;
            }
            TimeInfo timeInfo = new TimeInfo(initTimeLine.item1, initTimeLine.item2);
            // Cuts the single window around every occupied bucket. Only the list of free slices is
            // used; the changed flag is ignored here.
            Tuples.Tuple2<Boolean, List<TimeInfo>> allCanUseTime = filterByExistTimeBucket(Lists.newArrayList(timeInfo), existBucketEntryTmp);
            if (log.isDebugEnabled()) {
                log.info("OtTimeBucketService_getOtTimeBucketByScEntryDy timeInfo={},existBucketEntryTmp = {},allCanUseTime={}", timeInfo, JSON.toJSONString(existBucketEntryTmp), JSON.toJSON(allCanUseTime));
            }
            log.info("OtTimeBucketService_getOtTimeBucketByScEntryDy timeInfo={},existBucketEntryTmp = {},allCanUseTime = {}", timeInfo, existBucketEntryTmp, allCanUseTime.item2);
            // Books the first free slice long enough for otTimeSec. On failure the returned bucket
            // has no times but still joins the occupied list harmlessly.
            OtTimeBucketResult entryDyBucketResult = getEntryDyBucketResult(otTimeSec, allCanUseTime.item2, dutyDate, personId, billId, entryDy.getLong("id"));
            otTimeBucketResultList.add(entryDyBucketResult);
            existTimeBucketTmp.add(entryDyBucketResult.getOtTimeBucket());
        }
        return otTimeBucketResultList;
    }

    /**
     * 获取已存在的时间段
     *
     * @param attFileDutyDateShifts
     * @return
     */
    private List<OtTimeBucket> getExistBucketByShift(List<AttFileDutyDateShift> attFileDutyDateShifts) {
        // Converts scheduled segments of non-rest shifts into occupied buckets. Null entries,
        // missing shift data and rest shifts add nothing.
        if (CollectionUtils.isEmpty(attFileDutyDateShifts)) {
            return Collections.emptyList();
        }
        List<OtTimeBucket> result = new ArrayList<>(10);
        for (AttFileDutyDateShift attFileDutyDateShift : attFileDutyDateShifts) {
            if (attFileDutyDateShift == null) {
                continue;
            }
            Shift shift = attFileDutyDateShift.getShift();
            DutyShift dutyShift = attFileDutyDateShift.getDutyShift();
            if (shift == null || dutyShift == null) {
                continue;
            }
            if (log.isDebugEnabled()) {
                log.debug("shift.is off = {},dutyShift.date = {}", shift.isOff(), dutyShift.getRosterDate());
            }
            // Rest shifts contribute no occupied time, even when they have planned segments.
            // Overtime may therefore fill a rest day's plan.
            if (shift.isOff()) {
                continue;
            }
            List<Tuples.Tuple3<String, Date, Date>> shiftDetailAbsoluteTime = OtUnifyBillCommonHelper.getShiftDetailAbsoluteTime(attFileDutyDateShift.getDutyShift(), attFileDutyDateShift.getShift());
            //不计入就餐与加班时段
            List<String> unVerifyTypeCodeList = Lists.newArrayList(OutWorkType.BREAK.code, OutWorkType.OT.code);
            for (Tuples.Tuple3<String, Date, Date> shiftInfo : shiftDetailAbsoluteTime) {
                // Break segments and overtime segments stay free for overtime. Every other segment
                // type blocks the window.
                if (unVerifyTypeCodeList.contains(shiftInfo.item1)) {
                    continue;
                }
                OtTimeBucket otTimeBucket = new OtTimeBucket();
                // A segment with a null start or end produces a bucket with that side null, and
                // splitTimeLine ignores it.
                if (shiftInfo.item2 != null) {
                    otTimeBucket.setStartTime(WTCDateUtils.toLocalDateTime(shiftInfo.item2));
                }
                if (shiftInfo.item3 != null) {
                    otTimeBucket.setEndTime(WTCDateUtils.toLocalDateTime(shiftInfo.item3));
                }
                result.add(otTimeBucket);
            }
        }
        log.info("OtTimeBucketService_getExistBucketByShift result={}", result);
        if (log.isDebugEnabled()) {
            try {
                log.debug("OtTimeBucketService_getExistBucketByShift attFileDutyDateShifts={}", WTCSerializationUtils.toJsonString(attFileDutyDateShifts));
            } catch (Exception e) {
                log.debug("OtTimeBucketService_getExistBucketByShift attFileDutyDateShifts to json error");
            }
        }
        return result;
    }

    /**
     * 进行加班可用时间校验等获取时间段
     *
     * @param sec
     * @param allCanUseTimeList
     * @return
     */
    private OtTimeBucketResult getEntryDyBucketResult(long sec, List<TimeInfo> allCanUseTimeList, Date dutyDate, long personId, Long billId, Long entryId) {
        // First-fit allocation over the slices, which filterByExistTimeBucket returns sorted by
        // start time. The bucket always carries bill id, entry id, person and duty date, and times
        // are set only on success.
        OtTimeBucket otTimeBucket = new OtTimeBucket();
        otTimeBucket.setBillId(billId);
        otTimeBucket.setId(entryId);
        otTimeBucket.setPresonId(personId);
        otTimeBucket.setWorkTime(WTCDateUtils.toLocalDateTime(dutyDate));
        if(CollectionUtils.isEmpty(allCanUseTimeList)){
            return OtTimeBucketResult.getFailResult(OtTimeBucketResultEnum.FAIL_NOT_ENOUGH_ENABLE_TIMEBUCKET, otTimeBucket);
        }
        // For example, slices 18:00–19:00 and 20:00–23:00 with sec = 7200: the first lasts 3600
        // seconds and is skipped, the second lasts 10800, so 20:00–22:00 is booked. Any leftover
        // of a slice stays free.
        for (TimeInfo allCanUseTime : allCanUseTimeList) {
            Duration duration = Duration.between(allCanUseTime.getStartTime(), allCanUseTime.getEndTime());
            long seconds = duration.getSeconds();
            if (seconds >= sec) {
                otTimeBucket.setStartTime(allCanUseTime.getStartTime());
                otTimeBucket.setEndTime(allCanUseTime.getStartTime().plusSeconds(sec));
                return OtTimeBucketResult.getSuccessResult(otTimeBucket);
            }
        }
        return OtTimeBucketResult.getFailResult(OtTimeBucketResultEnum.FAIL_NOT_ENOUGH_ENABLE_TIMEBUCKET, otTimeBucket);
    }

    /**
     * 进行数据的循环切割
     *
     * @param needFilterTimeInfo
     * @param existTimeBucket
     * @return
     */
    private  Tuples.Tuple2<Boolean, List<TimeInfo>> filterByExistTimeBucket(List<TimeInfo> needFilterTimeInfo, List<OtTimeBucket> existTimeBucket) {
        // Removes every occupied bucket from the given windows recursively. The flag is true if
        // any window was cut, and the free slices come back sorted by start time.
        List<TimeInfo> result = new ArrayList<>(10);
        if (CollectionUtils.isEmpty(needFilterTimeInfo)) {
            return new Tuples.Tuple2<>(Boolean.FALSE, result);
        }
        boolean haveChange = false;
        for (TimeInfo timeInfo : needFilterTimeInfo) {
            //对每一段时间进行切割
            LocalDateTime startTime = timeInfo.getStartTime();
            LocalDateTime endTime = timeInfo.getEndTime();
            boolean passAllExistTimeBucket = true;
            // Tries buckets in list order. The first bucket that changes the window hands the
            // resulting pieces to a recursive call against the full bucket list.
            for (OtTimeBucket otTimeBucket : existTimeBucket) {
                // Once a window has been cut, its pieces have already been filtered by the
                // recursive call. The remaining buckets are therefore skipped for the original
                // window.
                if (timeInfo.isSplit()) {
                    break;
                }
                // This cuts the original window, not the pieces. Buckets that left the window
                // unchanged before the cut also leave its pieces unchanged, because the pieces lie
                // inside it.
                Tuples.Tuple2<Boolean, List<TimeInfo>> splitTimeLineList = splitTimeLine(startTime, endTime, otTimeBucket.getStartTime(), otTimeBucket.getEndTime());
                if (splitTimeLineList.item1) {
                    timeInfo.setSplit(true);
                    haveChange = true;
                    passAllExistTimeBucket = false;
                    result.addAll(filterByExistTimeBucket(splitTimeLineList.item2, existTimeBucket).item2);
                }
            }
            // A window that no bucket changed is kept whole. A cut window is replaced only by the
            // pieces from the recursion.
            if (passAllExistTimeBucket) {
                result.add(timeInfo);
            }
        }
        // A null start sorts as the maximum end date, so it goes last. This sort order is what
        // gives first-fit its earliest-start behaviour.
        result.sort(new Comparator<TimeInfo>() {
            @Override
            public int compare(TimeInfo o1, TimeInfo o2) {
                LocalDateTime o1Date = o1.getStartTime() == null ? WTCDateUtils.toLocalDateTime(WTCDateUtils.getMaxEndDate()) : o1.getStartTime();
                LocalDateTime o2Date = o2.getStartTime() == null ? WTCDateUtils.toLocalDateTime(WTCDateUtils.getMaxEndDate()) : o2.getStartTime();
                return o1Date.compareTo(o2Date);
            }
        });
        return new Tuples.Tuple2<>(haveChange, result);
    }

    /**
     * 时间段切割
     *
     * @param startTimeLine
     * @param endTimeLine
     * @param splitStartTimeLine
     * @param splitEndTimeLine
     * @return
     */
    private  Tuples.Tuple2<Boolean, List<TimeInfo>> splitTimeLine(LocalDateTime startTimeLine, LocalDateTime endTimeLine, LocalDateTime splitStartTimeLine, LocalDateTime splitEndTimeLine) {
        // Removes one occupied range [splitStart, splitEnd] from the window [start, end]. The
        // overlap cases are told apart by WTCDateUtils.betweenTimeEquals and before/after
        // comparisons on Date values. For example, window 18:00–09:00 next day with bucket
        // 20:00–22:00 gives 18:00–20:00 and 22:00–09:00, flagged as changed.
        List<TimeInfo> result = Lists.newArrayListWithExpectedSize(10);
        Date start = WTCDateUtils.toDate(startTimeLine);
        Date end = WTCDateUtils.toDate(endTimeLine);
        Date splitStart = WTCDateUtils.toDate(splitStartTimeLine);
        Date splitEnd = WTCDateUtils.toDate(splitEndTimeLine);
        // An occupied range with a missing side cannot be placed, so the window is returned whole
        // with no change.
        if (splitStart == null || splitEnd == null) {
            return new Tuples.Tuple2<>(Boolean.FALSE, Lists.newArrayList(new TimeInfo(startTimeLine, endTimeLine)));
        } else if (WTCDateUtils.betweenTimeEquals(splitStart, start, end) && !splitEnd.before(end)) {
            result.add(new TimeInfo(startTimeLine, splitStartTimeLine));
        } else if (WTCDateUtils.betweenTimeEquals(splitStart, start, end) && splitEnd.before(end)) {
            result.add(new TimeInfo(startTimeLine, splitStartTimeLine));
            result.add(new TimeInfo(splitEndTimeLine, endTimeLine));
        } else if (splitStart.before(start) && WTCDateUtils.betweenTimeEquals(splitEnd, start, end)) {
            result.add(new TimeInfo(splitEndTimeLine, endTimeLine));
        } else if (splitStart.before(start) && splitEnd.before(start)) {
            result.add(new TimeInfo(startTimeLine, endTimeLine));
        } else if (splitStart.before(start) && splitEnd.after(end)) {
            // 占用时段覆盖整个窗口，不留空闲时段
        } else if (splitStart.after(end)) {
            // The bucket starts after the window ends, so the window is unaffected.
            result.add(new TimeInfo(startTimeLine, endTimeLine));
        } else {
            // Raised for any start/end combination not covered by the branches above.
            throw new KDBizException(ResManager.loadKDString("无法匹配切割情况。", "OtTimeBucketService_1", "wtc-wtom-business"));
        }
        // The flag is false only when exactly the original window came back. An empty result, when
        // the bucket covers everything, counts as a change. Zero-length pieces are dropped
        // afterwards, so a bucket touching the window's start yields just the rest.
        boolean haveChange = result.size() != 1 || !result.get(0).getStartTime().equals(startTimeLine) || !result.get(0).getEndTime().equals(endTimeLine);
        return new Tuples.Tuple2<>(haveChange,
                result.stream()
                        .filter(timeInfo -> !timeInfo.getStartTime().equals(timeInfo.getEndTime()))
                        .collect(Collectors.toList()));
    }

    /**
     * 获取初始化时段
     *
     * @param dutyDateShiftInfo
     * @param nextDateShiftInfo
     * @return
     */
    private Tuples.Tuple2<LocalDateTime, LocalDateTime> getInitTimeLine(AttFileDutyDateShift dutyDateShiftInfo, AttFileDutyDateShift nextDateShiftInfo, AttFileDutyDateShift afterNextDateShiftInfo,Map<String,Date> effectCardInfoForOff) {
        // Picks the window start from the duty day's shift and delegates the end to
        // getInitTimeLine_end. It returns a pair of nulls only for an unplanned rest day with no
        // punch.
        LocalDateTime timeLineStart = null;
        Shift shift = dutyDateShiftInfo.getShift();
        DutyShift dutyShift = dutyDateShiftInfo.getDutyShift();
        long attFileBoId = dutyDateShiftInfo.getAttFileBoId();
        Date shiftDate = dutyDateShiftInfo.getDutyDate();
        log.info("OtTimeBucketService_getInitTimeLine shiftDate = {}", shiftDate);
        // Unplanned rest day: the window opens at the person's first punch that day, found in the
        // map from getEffectCardInfo.
        if (shift.isOff() && shift.getOffNonPlan()) {
            //无排班的
            Date cardPoint = effectCardInfoForOff.get(getCardPointKey(attFileBoId,shiftDate));
            log.info("OtTimeBucketService_getInitTimeLine is off,no plan,cardPoint = {}",cardPoint);
            if(cardPoint == null){
                return new Tuples.Tuple2<>(null, null);
            }
            timeLineStart = WTCDateUtils.toLocalDateTime(cardPoint);
        } else if(shift.isOff() && !shift.getOffNonPlan()){
            // Rest day with a plan: the first punch wins if present, otherwise the start of the
            // first planned segment. An empty segment list raises an error even when a punch
            // exists.
            List<Tuples.Tuple3<String, Date, Date>> shiftDetailAbsoluteTime = OtUnifyBillCommonHelper.getShiftDetailAbsoluteTime(dutyShift, shift);
            if (CollectionUtils.isEmpty(shiftDetailAbsoluteTime)) {
                throw new KDBizException(ResManager.loadKDString("班次数据异常，有时段的数据返回分段数据不能为空。", "OtTimeBucketService_2", "wtc-wtom-business"));
            }
            Date cardPoint = effectCardInfoForOff.get(getCardPointKey(attFileBoId,shiftDate));
            log.info("OtTimeBucketService_getInitTimeLine is off,no havePlan,cardPoint = {}",cardPoint);
            if (cardPoint != null) {
                timeLineStart = WTCDateUtils.toLocalDateTime(cardPoint);
            } else {
                timeLineStart = WTCDateUtils.toLocalDateTime(shiftDetailAbsoluteTime.get(0).item2);
            }
        } else {
            log.info("OtTimeBucketService_getInitTimeLine normal shift");
            // Working shift: the window opens at the start of the first segment, so overtime may
            // fall anywhere after work begins that is not a working segment.
            List<Tuples.Tuple3<String, Date, Date>> shiftDetailAbsoluteTime = OtUnifyBillCommonHelper.getShiftDetailAbsoluteTime(dutyShift, shift);
            if (CollectionUtils.isEmpty(shiftDetailAbsoluteTime)) {
                throw new KDBizException(ResManager.loadKDString("班次数据异常，有时段的数据返回分段数据不能为空。", "OtTimeBucketService_2", "wtc-wtom-business"));
            }
            timeLineStart = WTCDateUtils.toLocalDateTime(shiftDetailAbsoluteTime.get(0).item2);
        }
        log.info("OtTimeBucketService_getInitTimeLine timeLineStart = {}", timeLineStart);
        // The start is passed along because it becomes the 24-hour fallback base when the next day
        // has no shift.
        LocalDateTime timeLineEnd = getInitTimeLine_end(dutyDateShiftInfo, nextDateShiftInfo, afterNextDateShiftInfo, timeLineStart);

        return new Tuples.Tuple2<>(timeLineStart, timeLineEnd);
    }

    /**
     * 打卡时间的key
     *
     * @param attFileBoId
     * @param shiftDate
     * @return
     */
    private String getCardPointKey(long attFileBoId, Date shiftDate) {
        // Concatenates boid and epoch milliseconds with no separator. For example, boid 12 and
        // time 3000 give "123000". shiftDate must be non-null.
        return attFileBoId + "" + shiftDate.getTime();
    }


    /**
     * 获取结束时间线
     *
     * @param dutyDateShift
     * @param nextDateShiftInfo
     * @param timeLineStart
     * @return
     */
    private LocalDateTime getInitTimeLine_end(AttFileDutyDateShift dutyDateShift, AttFileDutyDateShift nextDateShiftInfo, AttFileDutyDateShift afterNextDateShiftInfo, LocalDateTime timeLineStart) {
        //当前天的时间段
        List<Tuples.Tuple3<String, Date, Date>> dutyDateShiftDetail = OtUnifyBillCommonHelper.getShiftDetailAbsoluteTime(dutyDateShift.getDutyShift(), dutyDateShift.getShift());
        // The window end depends on which of the next two days have shifts: neither next day, only
        // the day after duty, or both.
        if(nextDateShiftInfo == null || nextDateShiftInfo.getShift() == null){
            log.info("OtTimeBucketService getInitTimeLine_end enter nextShift is null");
            if (timeLineStart == null) {
                log.warn("数据异常，切割开始时间不可为空。");
                throw new KDBizException(ResManager.loadKDString("数据异常，切割开始时间不可为空。", "OtTimeBucketService_4", "wtc-wtom-business"));

            }
            // With no shift on the next day, the end is 24 hours after the start. If the duty day
            // has segments, it is instead 24 hours after the last segment's end, for example a
            // segment ending 18:00 gives 18:00 the next day.
            LocalDateTime addTwentyFour = timeLineStart.plusHours(24);
            if(WTCCollections.isNotEmpty(dutyDateShiftDetail)){
                // Size 1 gives index 0 and larger sizes give size − 1, so this is always the last
                // segment.
                int lastIndex = dutyDateShiftDetail.size()>1?dutyDateShiftDetail.size()-1:0;
                addTwentyFour = WTCDateUtils.toLocalDateTime(dutyDateShiftDetail.get(lastIndex).item3).plusHours(24);
            }
            log.info("OtTimeBucketService getInitTimeLine_end addTwentyFour.1  = {}", addTwentyFour);
            //当前班次的下一班次时段
            LocalDateTime afterNextShiftBegin = WTCDateUtils.toLocalDateTime(WTCDateUtils.getMaxEndDate());
            // When a shift two days out exists, the end is capped by where that day begins.
            // Without one the cap is the maximum end date, so the 24-hour value stands.
            if (afterNextDateShiftInfo != null && afterNextDateShiftInfo.getShift() != null) {
                List<Tuples.Tuple3<String, Date, Date>> afterNextShiftDetail = OtUnifyBillCommonHelper.getShiftDetailAbsoluteTime(afterNextDateShiftInfo.getDutyShift(), afterNextDateShiftInfo.getShift());
                Shift afterNextShift = afterNextDateShiftInfo.getShift();
                // An unplanned rest two days out bounds the window at the end of that day rather
                // than at a segment start.
                if (afterNextShift.isOff() && afterNextShift.getOffNonPlan()) {
                    //无排班取当天结束时间
                    afterNextShiftBegin = WTCDateUtils.toLocalDateTime(WTCDateUtils.getDayEnd(afterNextDateShiftInfo.getDutyDate()));
                } else {
                    if (CollectionUtils.isEmpty(afterNextShiftDetail)) {
                        log.warn("班次数据异常，有时段的数据返回分段数据不能为空。");
                        throw new KDBizException(ResManager.loadKDString("班次数据异常，有时段的数据返回分段数据不能为空。", "OtTimeBucketService_2", "wtc-wtom-business"));
                    }
                    // A planned shift two days out bounds the window at its first segment's start.
                    // The emptiness check above guarantees index 0 exists.
                    Optional<Tuples.Tuple3<String, Date, Date>> eleFromList = WTCCollectionIndexUtil.getEleFromList(afterNextShiftDetail, 0);
                    if (eleFromList.isPresent()) {
                        afterNextShiftBegin = WTCDateUtils.toLocalDateTime(eleFromList.get().item2);
                    }
                }
            }
            // Takes the earlier of the two. For example, 18:00 the next day against 09:00 two days
            // out keeps 18:00 the next day.
            addTwentyFour = addTwentyFour.isBefore(afterNextShiftBegin) ? addTwentyFour : afterNextShiftBegin;
            log.info("OtTimeBucketService getInitTimeLine_end addTwentyFour.2 = {}", addTwentyFour);
            return addTwentyFour;
        }else if (afterNextDateShiftInfo == null || afterNextDateShiftInfo.getShift() == null){
            log.info("OtTimeBucketService getInitTimeLine_end enter afterNextDateShiftInfo is null");
            // Next day known, day after not: an unplanned rest next day runs the window to that
            // day's end, otherwise to the end of the next day's last segment.
            if (nextDateShiftInfo.getShift().isOff() && nextDateShiftInfo.getShift().getOffNonPlan()) {
                return WTCDateUtils.toLocalDateTime(WTCDateUtils.getDayEnd(nextDateShiftInfo.getDutyDate()));
            }
            List<Tuples.Tuple3<String, Date, Date>> afterDutyDateShiftDetail = OtUnifyBillCommonHelper.getShiftDetailAbsoluteTime(nextDateShiftInfo.getDutyShift(), nextDateShiftInfo.getShift());
            if (CollectionUtils.isEmpty(afterDutyDateShiftDetail)) {
                log.warn("班次数据异常，有时段的数据返回分段数据不能为空。");
                throw new KDBizException(ResManager.loadKDString("班次数据异常，有时段的数据返回分段数据不能为空。", "OtTimeBucketService_2", "wtc-wtom-business"));
            }
            // Same last-segment rule as above: this is the final segment's end time.
            int lastIndex = afterDutyDateShiftDetail.size() > 1 ? afterDutyDateShiftDetail.size() - 1 : 0;
            return  WTCDateUtils.toLocalDateTime(afterDutyDateShiftDetail.get(lastIndex).item3);
        }
        //正常时间段情况
        log.info("OtTimeBucketService getInitTimeLine_end enter normal time line end");
        // Both following days have shifts, so the end is decided by the rest and plan combination
        // in getNormalTimeLine_end.
        return getNormalTimeLine_end(dutyDateShift,nextDateShiftInfo,afterNextDateShiftInfo);
    }

    /**
     * Ends the window where the next scheduled work begins, looking up to two days ahead. Callers
     * must pass non-null shift data for both following days.
     */
    private LocalDateTime getNormalTimeLine_end(AttFileDutyDateShift dutyDateShift, AttFileDutyDateShift nextDateShiftInfo, AttFileDutyDateShift afterNextDateShiftInfo) {
        Date shiftDutyDate = dutyDateShift.getDutyDate();
        Shift nextShift = nextDateShiftInfo.getShift();
        Shift afterNextShift = afterNextDateShiftInfo.getShift();
        Date endTime = null;
        // Rest next day followed by an unplanned rest: the window closes at the end of the day
        // after the duty date, not at the later rest day.
        if (nextShift.isOff() && afterNextShift.isOff() && afterNextShift.getOffNonPlan()) {
            endTime = WTCDateUtils.getDayEnd(WTCDateUtils.addDays(shiftDutyDate, 1));
            log.info("OtTimeBucketService_getNormalTimeLine_end  nextShift.isOff() && afterNextShift.isOff() && afterNextShift.getOffNonPlan(),endTime = {}", endTime);
        } else if (nextShift.isOff() && (!afterNextShift.isOff() || (afterNextShift.isOff() && !afterNextShift.getOffNonPlan()))) {
            // Rest next day followed by work or a planned rest: the window stretches over the rest
            // day up to the first segment start two days out.
            List<Tuples.Tuple3<String, Date, Date>> afterNextDetail = OtUnifyBillCommonHelper.getShiftDetailAbsoluteTime(afterNextDateShiftInfo.getDutyShift(), afterNextDateShiftInfo.getShift());
            if (CollectionUtils.isEmpty(afterNextDetail)) {
                throw new KDBizException(ResManager.loadKDString("班次数据异常，有时段的数据返回分段数据不能为空。", "OtTimeBucketService_2", "wtc-wtom-business"));
            }
            endTime = afterNextDetail.get(0).item2;
            log.info("OtTimeBucketService_getNormalTimeLine_end  nextShift.isOff() && (!afterNextShift.isOff() || (afterNextShift.isOff() && !afterNextShift.getOffNonPlan())) ,afterNextDetail = {},endTime= {}", afterNextDetail, endTime);
        } else if (!nextShift.isOff() || (nextShift.isOff() && !nextShift.getOffNonPlan())) {
            // Working next day: the window closes at the next day's first segment start, so the
            // night between the two shifts is available.
            List<Tuples.Tuple3<String, Date, Date>> nextDetail = OtUnifyBillCommonHelper.getShiftDetailAbsoluteTime(nextDateShiftInfo.getDutyShift(), nextDateShiftInfo.getShift());
            if (CollectionUtils.isEmpty(nextDetail)) {
                throw new KDBizException(ResManager.loadKDString("班次数据异常，有时段的数据返回分段数据不能为空。", "OtTimeBucketService_2", "wtc-wtom-business"));
            }
            endTime = nextDetail.get(0).item2;
            log.info("OtTimeBucketService_getNormalTimeLine_end  (!nextShift.isOff() || (nextShift.isOff() && !nextShift.getOffNonPlan())) ,nextDetail = {},endTime= {}", nextDetail, endTime);
        }
        // Raised if the chosen branch produced no end time, for example when the segment start it
        // used is null.
        if (endTime == null) {
            throw new KDBizException(ResManager.loadKDString("计算时段场景未处理，请联系开发人员。", "OtTimeBucketService_3", "wtc-wtom-business"));
        }
        return WTCDateUtils.toLocalDateTime(endTime);
    }


    /**
     * 班次过滤
     *
     * @param attFileBoId
     * @param dutyDate
     * @param attFileDutyDateShifts
     * @return
     */
    private AttFileDutyDateShift filterShift(long attFileBoId, Date dutyDate, List<AttFileDutyDateShift> attFileDutyDateShifts) {
        // Linear scan that matches the attendance file boid and the same yyyy-MM-dd calendar day,
        // ignoring time of day. Null dates on either side never match.
        if (dutyDate == null) {
            return null;
        }
        List<AttFileDutyDateShift> collect = attFileDutyDateShifts.stream().filter(attFileDutyDateShift -> {
            Date shiftDutyDate = attFileDutyDateShift.getDutyDate();
            if (shiftDutyDate == null) {
                return false;
            }
            return attFileDutyDateShift.getAttFileBoId() == attFileBoId
                    && HRDateTimeUtils.format(dutyDate, "yyyy-MM-dd").equals(HRDateTimeUtils.format(shiftDutyDate, "yyyy-MM-dd"));
        }).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(collect)) {
            return null;
        }
        // If several shifts match the same file and day, the first one in list order is used.
        return collect.get(0);
    }

    /**
     * 时间段信息
     */
    private static class TimeInfo {
        /**
         * 开始时间
         */
        private LocalDateTime startTime;
        /**
         * 结束时间
         */
        private LocalDateTime endTime;
        /**
         * 是否切割
         */
        private boolean isSplit;

        /**
         * Free-time slice used during cutting. A new slice always starts unsplit, and its start
         * and end are expected to be non-null when passed to splitTimeLine.
         */
        public TimeInfo(LocalDateTime startTime, LocalDateTime endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            isSplit = false;
        }

        public LocalDateTime getStartTime() {
            return startTime;
        }

        public void setStartTime(LocalDateTime startTime) {
            this.startTime = startTime;
        }

        public LocalDateTime getEndTime() {
            return endTime;
        }

        public void setEndTime(LocalDateTime endTime) {
            this.endTime = endTime;
        }

        public boolean isSplit() {
            return isSplit;
        }

        /**
         * Set by filterByExistTimeBucket once the slice has been cut, so later buckets skip it.
         * This changes the caller's object, and a slice that is already flagged is never
         * re-checked.
         */
        public void setSplit(boolean split) {
            isSplit = split;
        }

        @Override
        public String toString() {
            return "TimeInfo{" +
                    "startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", isSplit=" + isSplit +
                    '}';
        }
    }
}
