/*
 * Runs the validation checks for overtime application bills, for either a batch of bills or one
 * bill and, optionally, one of its entries. The constructors turn each bill into per-entry
 * time-pair init info and hand it to an OTApplyBillOperator. That operator answers every
 * per-duty-date lookup (base set, rule, plan, roster, shift, freeze, advance/after) by bill id and
 * entry index. Each public check first calls initCheckingInfo, which rewrites the shared
 * "currently checking" fields. It then queries the operator and returns a BillCheckResult whose
 * message has an entry number unless the bill uses the single-style layout. Cross-bill results for
 * time buckets, repeats, 24-hour totals, vacation data and max-advance limits are cached in
 * fields, and mergeBillCheckResult folds the check results together by entry index.
 */
package kd.wtc.wtom.business;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.history.util.HistoryEntityUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.wtc.wtom.business.validate.OtBillValidateErrorInfo;
import kd.wtc.wtbs.business.bill.BillStyleService;
import kd.wtc.wtbs.business.daterange.DateRangeServiceImpl;
import kd.wtc.wtbs.business.daterange.IDateRangeService;
import kd.wtc.wtbs.business.model.worktimebucket.OtTimeBucketResult;
import kd.wtc.wtbs.business.model.worktimebucket.OtTimeRepeated;
import kd.wtc.wtbs.business.rulecondition.RuleConditionRetrieval;
import kd.wtc.wtbs.business.rulecondition.bill.RuleConditionBillDateRangeDto;
import kd.wtc.wtbs.business.rulecondition.bill.RuleConditionCommonService;
import kd.wtc.wtbs.business.rulecontrol.ConditionValidateService;
import kd.wtc.wtbs.business.util.ApplyUtil;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.business.web.applybill.service.AdvanceAfterValidateUtil;
import kd.wtc.wtbs.business.web.billservice.attfile.BillAttFileService;
import kd.wtc.wtbs.business.web.billservice.baseset.BillBaseStateLessService;
import kd.wtc.wtbs.common.enums.ApplyBillCheckMsgEnum;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.enums.bill.BaseSetUnitTypeEnum;
import kd.wtc.wtbs.common.enums.bill.BillAdvanceAfterEnum;
import kd.wtc.wtbs.common.enums.bill.BillAdvanceAfterFieldEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.enums.overwork.OtTimeBucketResultEnum;
import kd.wtc.wtbs.common.model.TimeInterval;
import kd.wtc.wtbs.common.model.bill.BillCheckResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyAdvanceAndAfterDetail;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillAdvanceAfterInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyInitInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyServiceEntryInitInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillAttachmentInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillInfoContext;
import kd.wtc.wtbs.common.model.billservice.BillPeriodInfoResp;
import kd.wtc.wtbs.common.model.billservice.BillServiceAdvAfterResp;
import kd.wtc.wtbs.common.model.billservice.BillServiceBaseNewSetInfo;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCInteDateUtil;
import kd.wtc.wtbs.common.util.WTCSymbolMultiLanguageUtil;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.wtabm.common.entity.VaValidateTimeRspModel;
import kd.wtc.wtom.business.check.OtCalculateBucketReqInfo;
import kd.wtc.wtom.business.check.OtCalculateRepeatReqInfo;
import kd.wtc.wtom.business.check.OtCalculateTwentyFourReqInfo;
import kd.wtc.wtom.business.check.OtTimeBucketService;
import kd.wtc.wtom.business.check.OtTimeRepeatedService;
import kd.wtc.wtom.business.check.TwentyFourCheck;
import kd.wtc.wtom.business.unifybill.commonhelper.OtUnifyBillCommonHelper;
import kd.wtc.wtom.business.unifybill.operatecore.OTApplyBillOperator;
import kd.wtc.wtom.common.constants.OTCheckTypeEnum;
import kd.wtc.wtom.common.constants.OtApplyTypeEnum;
import kd.wtc.wtom.common.constants.TimeUnitEnum;
import kd.wtc.wtom.common.model.otapply.AttFileDutyDateShift;
import kd.wtc.wtom.common.model.otapply.OTBillServiceResult;
import kd.wtc.wtom.common.model.otapply.OverTwentyFourVo;

/**
 * 组装校验逻辑的方法
 * 此处主要为了区分标准单据,和校验数据上下文以剥离，增量以及后续在其他的插件中使用
 */
public class OTApplyBillAssemblyResultService {

	private static final Log logger = LogFactory.getLog(OTApplyBillAssemblyResultService.class);
	// 当前校验单据信息
	private DynamicObject[] billDys;
	/**
	 * Built once in init or initEntryData and never replaced, including by refreshBillDy. Every
	 * per-date lookup in the checks goes through it with the bill id and an entry index, where -1
	 * stands for the whole bill.
	 */
	private OTApplyBillOperator otApplyBillOperator;
	/**
	 * Set by every initCheckingInfo call. existAttFileAuth, existOnePlan, getOtTypeInAttFile,
	 * verifyMaxAdvanceLimit and verifyOver24 read the attendance file or person from this field
	 * rather than from their parameter.
	 */
	private DynamicObject checkingBillDy;
	// 当前校验里面的类型
	private String checkingOtApplyType;
	/**
	 * The 1-based entry number shown in entry-style messages, for example 3 for index 2. It is
	 * only written when a call passes an index of 0 or more, so after a call with a null index it
	 * still holds the previous entry's number, or null if none was set yet.
	 */
	private Integer checkingShowIndex;
	/**
	 * Entry row at the checked index. Checks that read it directly (verifyInShift,
	 * verifyApplySpan, verifyNeedReason, verifyOver24, verifyMinOTTIme and others) therefore
	 * depend on initCheckingInfo having been called with a valid non-negative index for the same
	 * bill.
	 */
	private DynamicObject checkingEntryDy;
	// 当前校验单据的时间信息
	private Date checkQueryStartTime;
	/**
	 * Together with checkQueryStartTime this holds the entry's start and end for time-period bills
	 * (otstartdate/otenddate). For duration bills both hold the same otdate, so the pair spans a
	 * single date.
	 */
	private Date checkQueryEndTime;
	/**
	 * Display text for the checked range: one formatted value when both ends format the same,
	 * otherwise "start <to> end". Used in the in-shift, duty-date and shift-error messages.
	 */
	private String checkingTimeInfo;
	/**
	 * Cache key for otTimeBucketResult: the id of the one bill the result was computed for, or -1
	 * when it covers all operating bills. A request for a different scope recomputes and
	 * overwrites both the key and the result.
	 */
	private Long needCheckBucketId = -1L;
	/**
	 * Cache key for belongAndPersonDuration, with the same meaning as needCheckBucketId.
	 */
	private Long needCheck24Id = -1L;
	/**
	 * Cache key for respectBill, with the same meaning as needCheckBucketId.
	 */
	private Long needCheckRepeatId = -1L;
	/**
	 * Cached bucket results from OtTimeBucketService for the scope in needCheckBucketId.
	 * getOtTimeBucketResult picks one item out of this list.
	 */
	private List<OtTimeBucketResult> otTimeBucketResult;
	/**
	 * Cached per-person, per-duty-date overtime and vacation totals from TwentyFourCheck, read by
	 * verifyOver24.
	 */
	private List<OverTwentyFourVo> belongAndPersonDuration;
	/**
	 * Cached overlap results keyed by bill primary key. Each list item carries the entry index it
	 * belongs to.
	 */
	private Map<Long, List<OtTimeRepeated>> respectBill;
	/**
	 * Cached max-advance responses for every entry of every bill in the operator context. It is
	 * filled once and has no scope key, so later calls reuse it whatever bill they check.
	 */
	private List<BillServiceAdvAfterResp> maxLimitInfo;
	/**
	 * Cached vacation buckets built once from all of billDys. It has no scope key and is shared by
	 * the bucket, repeat and 24-hour computations.
	 */
	private Map<Long, List<VaValidateTimeRspModel>> vaInfoMap;
	/**
	 * Lazily built from billDys by getApplyBillInitData and then reused. A later refreshBillDy
	 * does not reset it.
	 */
	private OTApplyBillInitData applyBillInitDataContext;
	
	/**
	 * Seconds per minute, used to turn minute settings from the base set into seconds. For
	 * example, 30 minutes becomes 1800.
	 */
	private static final int SEC_IN_MIN = 60;
	/**
	 * Seconds per hour, used for minimum overtime configured in hours. For example, 2 hours
	 * becomes 7200.
	 */
	private static final int SEC_IN_HOUR = 3600;
	/**
	 * 表体名称
	 */
	public static final String ENTRY_NAME = "ENTRY_NAME";
	/**
	 * 加班类型名称
	 */
	public static final String OT_TYPE_NAME = "OT_TYPE_NAME";
	/**
	 * 开始时间名称
	 */
	public static final String START_TIME_NAME = "START_TIME_NAME";
	/**
	 * 结束时间名称
	 */
	public static final String END_TIME_NAME = "END_TIME_NAME";
	/**
	 * 归属日期名称
	 */
	public static final String DUTY_DAY_NAME = "DUTY_DAY_NAME";
	/**
	 * 补偿方式名称
	 */
	public static final String COMPENSATE_NAME = "COMPENSATE_NAME";
	/**
	 * 加班时长名称
	 */
	public static final String OT_TIME_NAME = "OT_TIME_NAME";

	/**
	 * 一天的毫秒数(24*60*60*1000)
	 */
	public static final BigDecimal DAY_MILLISECOND = BigDecimal.valueOf(86400000L);

	/**
	 * 一天的秒数(24*60*60)
	 */
	public static final BigDecimal DAY_SECOND = BigDecimal.valueOf(86400);

	/**
	 * 批量单据校验结果,如果需要获取中间结果,需要调用对应方法之后才有值
	 *
	 * @param billDys
	 * @param attFileF7AuthEntity 考勤档案F7权限实体
	 */
	@Deprecated
	public OTApplyBillAssemblyResultService(DynamicObject[] billDys, String attFileF7AuthEntity) {
		// Fills the apply attributes with a fixed app id and auth field, so these older callers
		// only supply the F7 entity. The other batch constructor takes a ready UnifyBillApplyAttr
		// instead.
		UnifyBillApplyAttr attr = new UnifyBillApplyAttr();
		attr.setAttFileF7AuthAppId("wtam");
		attr.setAttFileF7AuthEntity(attFileF7AuthEntity);
		attr.setAttFileAuthField("attfilebasef7");
		// 初始化一些上下文对象
		init(billDys, attr);
	}

	/**
	 * Batch form. checkingOtApplyType, the entry and the time fields stay unset here and are first
	 * filled when a check calls initCheckingInfo.
	 */
	public OTApplyBillAssemblyResultService(DynamicObject[] billDys, UnifyBillApplyAttr attr) {
		init(billDys, attr);
	}

	/**
	 * 批量单据上下文的初始化操作
	 * @param billDys
	 * @param attr
	 */
	private void init(DynamicObject[] billDys, UnifyBillApplyAttr attr) {
		// One init info per bill; the capacity 10 is only a sizing hint.
		List<UnifyBillApplyInitInfo> initInfos = Lists.newArrayListWithExpectedSize(10);
		for (DynamicObject billDy : billDys) {
			// A null index registers every entry of the bill. Entries whose time fields are empty
			// are dropped inside getTimePairInfo.
			initInfos.add(getTimePairInfo(billDy, null));
		}
		// The context pairs the per-bill time info with the authorization attributes the operator
		// uses for file permission lookups.
		UnifyBillInfoContext context = new UnifyBillInfoContext(initInfos, attr);
		// The operator receives the init infos and the raw bills together; its later lookups by
		// bill id and entry index only find entries registered here.
		this.otApplyBillOperator = new OTApplyBillOperator(context, Lists.newArrayList(billDys));
		// The cached computations (init data, shifts, vacation data, buckets) read this array, so
		// it must hold the same bills that were given to the operator.
		this.billDys = billDys;
	}

	/**
	 * 单条单据校验,如果需要获取中间结果,需要调用对应方法之后才有值
	 *
	 * @param billDy
	 * @param checkIndex  为null只取所有的,否组只取对应index的
	 * @param attFileF7AuthEntity 考勤档案F7权限实体
	 */
	@Deprecated
	public OTApplyBillAssemblyResultService(DynamicObject billDy, Integer checkIndex, String attFileF7AuthEntity) {
		UnifyBillApplyAttr attr = new UnifyBillApplyAttr();
		attr.setAttFileF7AuthAppId("wtam");
		attr.setAttFileF7AuthEntity(attFileF7AuthEntity);
		attr.setAttFileAuthField("attfilebasef7");
		// 初始化一些上下文对象
		initEntryData(billDy, checkIndex, attr);
	}

	/**
	 * Single-bill form. The index limits which entry is registered with the operator, not just
	 * which one is checked.
	 */
	public OTApplyBillAssemblyResultService(DynamicObject billDy, Integer checkIndex, UnifyBillApplyAttr applyAttr) {
		// 初始化一些上下文对象
		initEntryData(billDy, checkIndex, applyAttr);
	}

	/**
	 * 单个单据校验逻辑
	 *
	 * @param billDy
	 * @param checkIndex
	 */
	private void initEntryData(DynamicObject billDy, Integer checkIndex, UnifyBillApplyAttr applyAttr) {
		// 初始化当前单据信息
		this.checkingOtApplyType = billDy.getString("otapplytype");
		// 设置需要校验的单据
		this.billDys = new DynamicObject[]{billDy};
		// 初始化一些上下文对象
		List<UnifyBillApplyInitInfo> initInfos = Lists.newArrayListWithExpectedSize(10);
		// With a non-null checkIndex only that entry's time pair is registered. Operator lookups
		// for other indexes of this bill then have no init info to work from.
		initInfos.add(getTimePairInfo(billDy, checkIndex));
		UnifyBillInfoContext context = new UnifyBillInfoContext(initInfos, applyAttr);
		// The operator is given a one-element list, so every cross-bill computation in this
		// instance only sees this bill.
		this.otApplyBillOperator = new OTApplyBillOperator(context, Lists.newArrayList(billDy));
	}

	/**
	 * 初始化放方法当前校验的单据和校验单据中的表体相关信息
	 *
	 * @param billDy
	 * @param checkIndex 加班表体索引值
	 */
	private void initCheckingInfo(DynamicObject billDy, Integer checkIndex) {
		// Read again on every call, so one instance can check bills of different apply types one
		// after another.
		String applyType = billDy.getString("otapplytype");
		// 初始校验业务相关的信息
		this.checkingBillDy = billDy;
		this.checkingOtApplyType = applyType;
		// With a null index, or the whole-bill index -1, only the bill and apply type are refreshed.
		// The entry, the 1-based show index, the query times and the time text keep whatever an
		// earlier call set.
		if (checkIndex == null || checkIndex < 0) {
			return;
		}
		// 记录初始化校验范围相关变量与相关信息
		checkingShowIndex = checkIndex + 1;
		// The map of field names is chosen by the apply type: sdentry and its fields for
		// time-period bills, scentry and its fields for duration bills.
		Map<String, String> entryInfo = getEntryInfo(billDy);
		// get(checkIndex) throws when the index is past the last row, so callers must pass an
		// index that exists in this bill's entry collection.
		DynamicObject entryDy = billDy.getDynamicObjectCollection(entryInfo.get(ENTRY_NAME)).get(checkIndex);
		this.checkingEntryDy = entryDy;
		// Returns null when the required date fields are empty or the apply type is neither known
		// type. In that case the query times and time text keep the values of an earlier call.
		Tuple<Date, Date> initStartTimeAndEndTime = getContextStartTimeAndEndTime(entryDy, applyType);
		if (initStartTimeAndEndTime == null) {
			return;
		}
		// For duration bills both items are the same otdate, so the query range is that single
		// date.
		this.checkQueryStartTime = initStartTimeAndEndTime.item1;
		this.checkQueryEndTime = initStartTimeAndEndTime.item2;
		if (checkQueryStartTime == null || checkQueryEndTime == null) {
			return;
		}
		// 格式化校验时间信息
		String start = WTCInteDateUtil.formatDateBySysTzAndUserFmt(checkQueryStartTime);
		String end = WTCInteDateUtil.formatDateBySysTzAndUserFmt(checkQueryEndTime);
		// 如果开始时间和结束时间属于同一天，则只显示一个时间即可
		if (HRStringUtils.equals(start, end)) {
			checkingTimeInfo = start;
			return;
		}
		// The connector between the two formatted ends comes from OTKdStringHelper.to().
		checkingTimeInfo = start + OTKdStringHelper.to() + end;
	}


	/**
	 * 合并校验结果
	 *
	 * @param billCheckResults
	 * @return
	 */
	public static BillCheckResult mergeBillCheckResult(BillCheckResult... billCheckResults) {
		// 记录合并的每一条的校验结果信息
		BillCheckResult all = BillCheckResult.success();
		// key代表每一条单据中的角标，value代表错误信息
		TreeMap<Integer, List<OtBillValidateErrorInfo>> failEnumAndReasonMap = new TreeMap<>();
		// Results are folded in argument order; null and passing results are skipped, so merging
		// only successes yields a success with empty maps. For example, fail(index 0, reason "A",
		// code X) merged with fail(index 0, reason "B", code X) gives index 0 holding one info
		// with code X and reasons [A, B].
		for (BillCheckResult checkResult : billCheckResults) {
			if (checkResult == null) {
				continue;
			}
			if (checkResult.isVerifyResult()) {
				continue;
			}
			// Any failed input marks the merged result failed, even when that input has no reason
			// map. verifyResult can therefore be false while failInfoMap ends up empty.
			all.setVerifyResult(false);
			TreeMap<Integer, List<OtBillValidateErrorInfo>> indexAndFailMap = checkResult.getFailEnumAndReasonMap(); // NOSONAR
			if (indexAndFailMap == null || indexAndFailMap.size() == 0) {
				continue;
			}
			for (Map.Entry<Integer, List<OtBillValidateErrorInfo>> indexAndFail : indexAndFailMap.entrySet()) {
				// 索引参数
				Integer index = indexAndFail.getKey();
				// 需要合并到总的错误信息中的错误信息
				List<OtBillValidateErrorInfo> needMergeFailInfoList = indexAndFail.getValue();
				// 最终的错误信息
				List<OtBillValidateErrorInfo> allFailInfoList = failEnumAndReasonMap.computeIfAbsent(index, k -> new ArrayList<>(10)); // NOSONAR
				for (OtBillValidateErrorInfo otBillValidateErrorInfo : needMergeFailInfoList) { // NOSONAR
					// 需要被合并的原因，可能为null，如果是null则不处理直接遍历下一个
					List<String> mergeFail = otBillValidateErrorInfo.getFailReasonList();
					if (mergeFail != null) {
						// Empty reasons are removed in place, so the input result's own list is
						// changed as well.
						mergeFail.removeIf(HRStringUtils::isEmpty);
					}
					String checkCode = otBillValidateErrorInfo.getFailCode();
					// Infos with no code, or with no non-empty reason, add nothing. The index key
					// was already created by computeIfAbsent, though, so it may map to an empty
					// list.
					if (HRStringUtils.isEmpty(checkCode) || WTCCollections.isEmpty(mergeFail)) {
						continue;
					}
					// Reasons with the same code under the same index are appended to one shared
					// list in arrival order. Duplicates are kept.
					List<String> allFail = getFailReasonAndInit(allFailInfoList, checkCode);
					allFail.addAll(mergeFail);
				}
			}
		}
		all.setFailEnumAndReasonMap(failEnumAndReasonMap);
		// 转化下要展示的错误信息
		handleFailInfoMap(all);
		return all;
	}

	/**
	 * 转化下要展示的错误信息
	 *
	 * @param all
	 */
	private static void handleFailInfoMap(BillCheckResult all) {
		if (all == null) {
			return;
		}
		// Builds the flat display map: entry index to all reason texts of all codes, in the order
		// of the infos.
		TreeMap<Integer, List<String>> failInfoMap = new TreeMap<>();
		// A map is set even when there are no failures, so callers can read failInfoMap without a
		// null check.
		if (WTCCollections.isEmpty(all.getFailEnumAndReasonMap())) {
			all.setFailInfoMap(failInfoMap);
			return;
		}
		for (Map.Entry<Integer, List<OtBillValidateErrorInfo>> indexAndFail : all.getFailEnumAndReasonMap().entrySet()) {
			Integer key = indexAndFail.getKey();
			List<String> failReason = new ArrayList<>(10);
			List<OtBillValidateErrorInfo> value = indexAndFail.getValue();
			if (WTCCollections.isNotEmpty(value)) {
				for (OtBillValidateErrorInfo otBillValidateErrorInfo : value) {
					List<String> failReasonList = otBillValidateErrorInfo.getFailReasonList();
					if (WTCCollections.isEmpty(failReasonList)) {
						continue;
					}
					// Blank reasons are stripped from the stored info lists too, not only from the
					// display copy.
					failReasonList.removeIf(HRStringUtils::isEmpty);
					if (WTCCollections.isEmpty(failReasonList)) {
						continue;
					}
					failReason.addAll(failReasonList);
				}
			}
			// Indexes whose reasons are all empty get no key, so failInfoMap can have fewer keys
			// than failEnumAndReasonMap.
			if (WTCCollections.isNotEmpty(failReason)) {
				failInfoMap.put(key, failReason);
			}
		}
		all.setFailInfoMap(failInfoMap);
	}



	/**
	 * 获取当前的错误信息列表，如果还没有创建错误信息列表，则直接创建
	 *
	 * @param failEnumAndReasonList
	 * @param checkCode
	 * @return
	 */
	private static List<String> getFailReasonAndInit(List<OtBillValidateErrorInfo> failEnumAndReasonList, String checkCode) {
		List<String> failReason = null;
		// 判断是否有该错误类型的判断记录，如果没有则新建
		if (failEnumAndReasonList == null || HRStringUtils.isEmpty(checkCode)) {
			// With no list or no code, the caller gets a fresh list that is not attached to any
			// info, so reasons added to it appear nowhere.
			return new ArrayList<>(10);
		}
		boolean match = false;
		// The loop does not stop at the first match. If several infos share the code, the list of
		// the last one is returned.
		for (OtBillValidateErrorInfo otBillValidateErrorInfo : failEnumAndReasonList) {
			if (HRStringUtils.equals(otBillValidateErrorInfo.getFailCode(), checkCode)) {
				List<String> failReasonList = otBillValidateErrorInfo.getFailReasonList();
				// A null reason list is replaced inside the info itself, so the caller's later
				// addAll lands in the stored info.
				if (failReasonList == null) {
					failReasonList = new ArrayList<>(10);
					otBillValidateErrorInfo.setFailReasonList(failReasonList);// NOSONAR
				}
				failReason = failReasonList;
				match = true;
			}
		}
		// For a code not seen yet, a new info is appended holding the returned list, which is why
		// the caller's additions appear in the merged map.
		if (!match) {
			failReason = new ArrayList<>(10);
			OtBillValidateErrorInfo otBillValidateErrorInfo = new OtBillValidateErrorInfo();
			otBillValidateErrorInfo.setFailCode(checkCode);
			otBillValidateErrorInfo.setFailReasonList(failReason);// NOSONAR
			failEnumAndReasonList.add(otBillValidateErrorInfo);
		}
		return failReason;
	}




	/**
	 * 弹性工时校验
	 * 弹性工时校验（弹性设置下的加班或改后不在排班时段内，给出提示）
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult verifyFlxOtResult(DynamicObject checkingBillDy, Integer checkIndex) {
		// Called first so checkingShowIndex is current for the entry-style message.
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		// From here on a null index is passed to the operator as -1, meaning the whole bill.
		checkIndex = checkIndex == null ? -1 : checkIndex;
		// The single-style message has no placeholder for the entry number; the entry-style one
		// takes checkingShowIndex as its first argument.
		String msg = isSingleStyle(checkingBillDy) ? ApplyBillCheckMsgEnum.FLXOT_SINGLE.getMsg() : MessageFormat.format(ApplyBillCheckMsgEnum.FLXOT.getMsg(), checkingShowIndex);
		// Maps each duty date of the range to whether the flexible-time condition holds on that
		// date.
		Map<Date, Boolean> flxOtResult = otApplyBillOperator.getFlxOtResult(billId, checkIndex);
		for (Map.Entry<Date, Boolean> entry : flxOtResult.entrySet()) {
			// The first date marked false fails the check. Every failure uses the same message, so
			// the map's iteration order does not change the result.
			if (!entry.getValue()) {
				return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.FLXS.getCheckType());
			}
		}
		return BillCheckResult.success();
	}

	/**
	 * 弹性工时校验（补偿日历方案下的加班单据，取下排班，判断是否满足弹性时段）
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult verifyFlxOtResultSc(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy,checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		// 弹性工时提示信息
		String msg = isSingleStyle(checkingBillDy) ?
				ApplyBillCheckMsgEnum.FLXOT_SINGLE.getMsg() :
				MessageFormat.format(ApplyBillCheckMsgEnum.FLXOT.getMsg(), checkingShowIndex);
		// Roster and shift pairs covering the entry's range, as the operator returns them.
		List<Tuple<DutyShift, Shift>> dutyShiftsRange = otApplyBillOperator.getDutyShiftsRange(billId, checkIndex);
		// getDutyDate runs initCheckingInfo again with the same bill. With a null index the
		// argument is now -1, which also leaves the entry fields untouched.
		BillCheckResult dutyDate = getDutyDate(checkingBillDy, checkIndex);
		// Only a result that carries a date continues. Without one, this check passes and leaves
		// the missing duty date to existDutyDate.
		if (dutyDate.getData() == null){
			return BillCheckResult.success();
		}
		Date duty = (Date) dutyDate.getData();
		DutyShift dutyShift = null;
		Shift shift = null;
		// Base sets are keyed by duty date, and the lookup uses the exact Date instance value that
		// getDutyDate returned.
		Map<Date, DynamicObject> baseDyMap = otApplyBillOperator.getBaseSetDy(billId, checkIndex);
		DynamicObject baseDy = baseDyMap.get(duty);
		for (Tuple<DutyShift, Shift> dutyShiftShiftTuple : dutyShiftsRange) {
			DutyShift dutyShiftInList = dutyShiftShiftTuple.item1;
			// Roster dates are compared as yyyy-MM-dd text so the time of day is ignored. Because
			// the loop does not break, the last matching pair wins.
			Date rosterDate = dutyShiftInList.getRosterDate();
			String dutyStr = HRDateTimeUtils.format(duty, "yyyy-MM-dd");
			String dutyShiftStr = HRDateTimeUtils.format(rosterDate, "yyyy-MM-dd");
			if (HRStringUtils.equalsIgnoreCase(dutyStr,dutyShiftStr)){
				dutyShift = dutyShiftInList;
				shift = dutyShiftShiftTuple.item2;
			}
		}
		// When the base set, roster or shift is missing, or no row has been checked yet, the
		// flexible-time check passes instead of failing.
		if (baseDy == null || dutyShift == null || shift == null || checkingEntryDy == null){
			return BillCheckResult.success();
		}
		// Uses the duration-bill start and end field names (otdstarttime, otdendtime), which
		// getEntryInfoByType maps for the duration apply type.
		Date startTime = this.checkingEntryDy.getDate("otdstarttime");
		Date endTime = this.checkingEntryDy.getDate("otdendtime");
		// The helper decides using the entry's start and end against the matched base set, roster
		// and shift.
		boolean flxResult = OtUnifyBillCommonHelper.checkFlx(startTime, endTime, baseDy, dutyShift, shift);
		if (!flxResult){
			return BillCheckResult.fail(checkIndex,msg,OTCheckTypeEnum.FLXS.getCheckType());
		}
		return BillCheckResult.success();
	}

	/**
	 * 在排班周期内时段校验
	 * 在排班周期内时段校（时段跨排班所在界限则给予提示，或时间无法关联到排班的给予提示）
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult verifyInShift(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		// This default message shows the checked range and is only used when the range cannot be
		// cut into roster segments. A non-empty segment list replaces it with per-day detail.
		String msg = isSingleStyle(checkingBillDy) ? MessageFormat.format(ApplyBillCheckMsgEnum.INSHIFT_SINGLE.getMsg(), checkingTimeInfo) : MessageFormat.format(ApplyBillCheckMsgEnum.INSHIFT.getMsg(), checkingShowIndex, checkingTimeInfo);
		// 获取是否有排班的结果
		boolean result = otApplyBillOperator.getInShiftOtResult(billId, checkIndex);
		if (!result) {
			// 获取对应的排班（按日期顺序已经排序过了）和关联
			List<Tuple<DutyShift, Shift>> dutyShiftsRange = otApplyBillOperator.getDutyShiftsRange(billId, checkIndex);
			// 获取单据信息
			Map<String, String> entryInfoByType = getEntryInfoByType(checkingBillDy.getString("otapplytype"));
			// 获取开始时间，结束时间
			Date startTime = this.checkingEntryDy.getDate(entryInfoByType.get(START_TIME_NAME));
			// The field names follow the apply type (otstartdate/otenddate or
			// otdstarttime/otdendtime). checkingEntryDy must have been set by a call with an index
			// of 0 or more.
			Date endTime = this.checkingEntryDy.getDate(entryInfoByType.get(END_TIME_NAME));
			// 跨排班切分单据
			List<Tuples.Tuple2<Date, Date>> crossLineByShiftInfo = OtHandleShiftHelper.getCrossLineByShiftInfo(new Tuples.Tuple2<>(startTime, endTime), transTuple2(dutyShiftsRange));
			// 按天整理数据
			if (CollectionUtils.isNotEmpty(crossLineByShiftInfo)) {
				// Day keys are kept in calendar order by parsing them back to dates. Null or
				// unparseable keys compare equal, so the TreeMap treats them as the same key.
				TreeMap<String, List<String>> dateAndBucket = new TreeMap<>((o1, o2) -> {
					if (o1 == null || o2 == null) {
						return 0;
					}
					try {
						return HRDateTimeUtils.parseDate(o1, "yyyy-MM-dd").compareTo(HRDateTimeUtils.parseDate(o2, "yyyy-MM-dd"));
					} catch (Exception ex) {
						logger.warn("error parse date,o1 = {},o2 = {}", o1, o2);
						return 0;
					}
				});
				// The cut segments go through OTApplyUtil.mergeAndSplitContinuousTime before they
				// are grouped by day.
				List<Tuples.Tuple2<Date, Date>> mergeAndSplitTimeList = OTApplyUtil.mergeAndSplitContinuousTime(crossLineByShiftInfo);
				for (Tuples.Tuple2<Date, Date> mergeAndSplitTime : mergeAndSplitTimeList) {
					// Each segment is filed under the day it starts. For example, segments
					// 18:00-20:00 and 21:00-22:00 starting on the same day become one key holding
					// "18:00-20:00" and "21:00-22:00".
					String repeatStartZero = HRDateTimeUtils.format(mergeAndSplitTime.item1, "yyyy-MM-dd");
					List<String> detailInfo = dateAndBucket.computeIfAbsent(repeatStartZero, key -> Lists.newArrayListWithExpectedSize(10));
					// Only the clock time is printed, so a segment ending on the next day shows
					// just its end time, such as "22:00-02:00".
					detailInfo.add(HRDateTimeUtils.format(mergeAndSplitTime.item1, "HH:mm") + "-" + HRDateTimeUtils.format(mergeAndSplitTime.item2, "HH:mm"));
				}
				StringBuilder stringBuilder = new StringBuilder();
				// Each day adds the common separator symbol, the date, a space and its segments
				// joined with "、", so the text starts with one surplus separator.
				for (Map.Entry<String, List<String>> repeatInfo : dateAndBucket.entrySet()) {
					stringBuilder
							.append(WTCSymbolMultiLanguageUtil.getCommonSymbol())
							.append(repeatInfo.getKey())
							.append(' ')
							.append(String.join("、", repeatInfo.getValue()));
				}
				String mergeInfo = stringBuilder.toString();
				// substring(1) drops exactly one character, the leading separator symbol added for
				// the first day.
				if (mergeInfo.startsWith(WTCSymbolMultiLanguageUtil.getCommonSymbol())) {
					mergeInfo = mergeInfo.substring(1);
				}
				msg = isSingleStyle(checkingBillDy) ? MessageFormat.format(ApplyBillCheckMsgEnum.INSHIFTBUCKET_SINGLE.getMsg(), mergeInfo) : MessageFormat.format(ApplyBillCheckMsgEnum.INSHIFTBUCKET.getMsg(), checkingShowIndex, mergeInfo);
			}
			// The check fails even when no segments were produced, using the default range message
			// built above.
			return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.INSHIF.getCheckType());
		}
		return BillCheckResult.success();
	}

	/**
	 * 缺勤工作经验
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult verifyWorkExperience(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		checkIndex = checkIndex == null ? -1 : checkIndex;
		// 获取考勤档案所有的版本
		long attFileBoId = WTCDynamicObjectUtils.getBaseDataId(checkingBillDy, "attfile");
		// Every version of the attendance file found by its base data id. With no versions there
		// is nothing to compare against, so the check passes.
		List<DynamicObject> attFileAllVersion = otApplyBillOperator.getAttFileAllVersion(attFileBoId);
		if (WTCCollections.isEmpty(attFileAllVersion)) {
			return BillCheckResult.success();
		}
		// A missing duty date passes here; existDutyDate reports that case separately.
		BillCheckResult dutyDateResult = getDutyDate(checkingBillDy, checkIndex);
		if (!dutyDateResult.isVerifyResult()) {
			return BillCheckResult.success();
		}
		Date dutyDate = (Date) dutyDateResult.getData();
		if (dutyDate == null) {
			return BillCheckResult.success();
		}
		BillAttFileService attFileService = new BillAttFileService();
		// Only the single duty date is examined, since start and end are the same day. The helper
		// returns the date ranges to report against the file versions.
		List<Tuples.Tuple2<LocalDate, LocalDate>> crossDate = attFileService.missWorkExperience(WTCDateUtils.toLocalDate(dutyDate), WTCDateUtils.toLocalDate(dutyDate), attFileAllVersion);
		if (WTCCollections.isEmpty(crossDate)) {
			return BillCheckResult.success();
		}
		// Only the first reported range goes into the message.
		Optional<Tuples.Tuple2<LocalDate, LocalDate>> crossDateOptional = WTCCollectionIndexUtil.getEleFromList(crossDate, 0);
		if (!crossDateOptional.isPresent()) {
			return BillCheckResult.success();
		}
		Tuples.Tuple2<LocalDate, LocalDate> crossResult = crossDateOptional.get();
		String fixPre = "";
		// A one-day range prints one date; otherwise it prints "start <to> end".
		if (crossResult.item1.isEqual(crossResult.item2)) {
			fixPre = WTCInteDateUtil.formatDateBySysTzAndUserFmt(WTCDateUtils.toDate(crossResult.item1));
		} else {
			fixPre = WTCInteDateUtil.formatDateBySysTzAndUserFmt(WTCDateUtils.toDate(crossResult.item1)) + OTKdStringHelper.to()
					+ WTCInteDateUtil.formatDateBySysTzAndUserFmt(WTCDateUtils.toDate(crossResult.item2));
		}
		boolean singleStyle = isSingleStyle(checkingBillDy);
		if (singleStyle) {
			fixPre = MessageFormat.format(ApplyBillCheckMsgEnum.WORK_EXPERIENCE_SINGLE.getMsg(), fixPre);
		} else {
			fixPre = MessageFormat.format(ApplyBillCheckMsgEnum.WORK_EXPERIENCE.getMsg(), checkingShowIndex, fixPre);
		}
		// The failure carries the normalised index, which is -1 for a whole-bill call.
		return BillCheckResult.fail(checkIndex, fixPre, OTCheckTypeEnum.WORK_EXPERIENCE.getCheckType());
	}

	/**
	 * 加班申请跨度校验
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult verifyApplySpan(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		// Base sets of the entry, keyed by duty date.
		Map<Date, DynamicObject> baseSetDys = otApplyBillOperator.getBaseSetDy(billId, checkIndex);
		if (WTCCollections.isEmpty(baseSetDys)) {
			return BillCheckResult.success();
		}
		// Only the first base set in the map's iteration order decides the span rule.
		DynamicObject baseSet = baseSetDys.values().iterator().next();
		if (baseSet == null) {
			return BillCheckResult.success();
		}
		// With the span control off, any duration is accepted.
		boolean isApplySpan = baseSet.getBoolean("isapplyspan");
		if (!isApplySpan) {
			return BillCheckResult.success();
		}
		String appSpanStr = baseSet.getString("applyspan");
		if (HRStringUtils.isEmpty(appSpanStr)) {
			return BillCheckResult.success();
		}
		// The display name is looked up with the raw value, before it is trimmed.
		String spanInfo = this.spanInfo(appSpanStr);
		appSpanStr = appSpanStr.trim();
		Integer timeMin = null;
		try {
			// The span must parse as whole minutes; any other text aborts the whole operation with
			// KDBizException instead of returning a failed check.
			timeMin = Integer.valueOf(appSpanStr);
		} catch (Exception exception) {
			throw new KDBizException(ResManager.loadKDString("加班基础配置单位时长的值不正确，请设置为分钟为单位的整数值。", "OTApplyBillAssemblyResultService_2", "wtc-wtom-business", new Object[0]));
		}
		// A span of 0 minutes means no restriction, and it also keeps the remainder division below
		// from dividing by zero.
		if (timeMin == 0) {
			return BillCheckResult.success();
		}
		// Minutes become seconds, for example 30 becomes 1800.
		int appSpanSec = this.getBaseSetApplySpanSec(timeMin);
		String applyType = checkingBillDy.getString("otapplytype");
		DynamicObject entryDy = this.checkingEntryDy;
		int otTime = -1;
		// Time-period bills read intottime and duration bills read otdtime, both compared in
		// seconds against the span. Negative values are raised to 0, and 0 always passes because 0
		// mod span is 0.
		if (OtApplyTypeEnum.OT_SD.getNum().equals(applyType)) {
			otTime = entryDy.getInt("intottime");
			otTime = Math.max(otTime, 0);
		} else if (OtApplyTypeEnum.OT_SC.getNum().equals(applyType)) {
			otTime = entryDy.getInt("otdtime");
			otTime = Math.max(otTime, 0);
		}
		// otTime stays -1 only for an apply type that is neither known type, and such bills pass.
		if (otTime < 0) {
			return BillCheckResult.success();
		}
		// Example: span 30 min = 1800 s; a 2.3 h request = 8280 s leaves remainder 1080, so it
		// fails. A 2.5 h request = 9000 s leaves 0 and passes.
		if (!this.verifyApplySpanMultiple(otTime, appSpanSec)) {
			String tip = MessageFormat.format(ApplyBillCheckMsgEnum.APPLY_SPAN.getMsg(), checkingShowIndex, spanInfo);
			String tipSingle = MessageFormat.format(ApplyBillCheckMsgEnum.APPLY_SPAN_SINGLE.getMsg(), spanInfo);
			String msg = isSingleStyle(checkingBillDy) ? tipSingle : tip;
			return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.APPLY_SPAN.getCheckType());
		}
		return BillCheckResult.success();
	}

	/**
	 * 获取申请跨度下拉项的显示名称
	 *
	 * @param spanValStr
	 * @return
	 */
	private String spanInfo(String spanValStr) {
		// Reads the combo items of the applyspan field from the overtime base set metadata, so the
		// message shows the same label the setting form shows.
		BasedataEntityType basedataEntityType = (BasedataEntityType) EntityMetadataCache.getDataEntityType("wtp_otbaseset");
		ComboProp comboProp = (ComboProp) basedataEntityType.getProperty("applyspan");
		List<ValueMapItem> comboItems = comboProp.getComboItems();
		if (WTCCollections.isEmpty(comboItems)) {
			return "";
		}
		// Returns the localized label of the first item whose value equals the stored text, or ""
		// when none matches.
		for (ValueMapItem comboItem : comboItems) {
			String value = comboItem.getValue();
			if (HRStringUtils.equals(value, spanValStr)) {
				return comboItem.getName().getLocaleValue();
			}
		}
		return "";
	}

	/**
	 * 获取基础配置中的加班申请跨度（秒）
	 *
	 * @param appSpanMin
	 * @return
	 */
	private int getBaseSetApplySpanSec(int appSpanMin) {
		// The product is computed in BigDecimal and then truncated by intValue. Minute counts
		// whose seconds exceed the int range keep only the low 32 bits.
		return BigDecimal.valueOf(appSpanMin).multiply(BigDecimal.valueOf(SEC_IN_MIN)).intValue();
	}

	/**
	 * 校验加班的申请跨度
	 * 加班的申请时长需为申请跨度的整倍数，不是则提示
	 * 若加班的申请跨度为 30 分钟，发起 2.3 小时的加班申请，则提示。
	 *
	 * @param billTime        申请加班时长
	 * @param baseSetTimeSpan 基础配置配置中的间隔时长
	 * @return
	 */
	private boolean verifyApplySpanMultiple(int billTime, int baseSetTimeSpan) {
		// The second element of divideAndRemainder is the remainder; the request passes only when
		// it is exactly zero.
		BigDecimal[] hourAndMin = new BigDecimal(billTime).divideAndRemainder(new BigDecimal(baseSetTimeSpan));
		return hourAndMin[1].compareTo(BigDecimal.ZERO) == 0;
	}


	/**
	 * Copies the platform Tuple pairs into Tuples.Tuple2 pairs, keeping their order, for the
	 * shift-splitting helper.
	 */
	private List<Tuples.Tuple2<DutyShift, Shift>> transTuple2(List<Tuple<DutyShift, Shift>> dutyShiftsRange) {
		List<Tuples.Tuple2<DutyShift, Shift>> result = Lists.newArrayListWithExpectedSize(dutyShiftsRange.size());
		dutyShiftsRange.forEach(dr -> result.add(new Tuples.Tuple2<>(dr.item1, dr.item2)));
		return result;
	}

	/**
	 * 补偿调休,明细累计小时<=0
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult verifyLargerZero(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		// The message is built before the apply type is known, but only the duration branch uses
		// it.
		String msg = isSingleStyle(checkingBillDy) ? ApplyBillCheckMsgEnum.BIGGERZERO_SINGLE.getMsg() : MessageFormat.format(ApplyBillCheckMsgEnum.BIGGERZERO.getMsg(), checkingShowIndex);
		// 只有按时长申请才有的校验
		if (checkingOtApplyType.equals(OtApplyTypeEnum.OT_SC.getNum())) {
			// Only duration bills are checked; otdtime of 0 or less fails. Time-period bills
			// always pass here.
			int otTimeSec = checkingEntryDy.getInt("otdtime");
			if (otTimeSec <= 0) {
				return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.LARGETZERO.getCheckType());
			}
			return BillCheckResult.success();
		}
		return BillCheckResult.success();
	}


	/**
	 * 获取满足校验条件的排班计算规则（单个匹配的）
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	@Deprecated
	public DynamicObject getCalDy(DynamicObject checkingBillDy, Integer checkIndex) {
		// Deprecated form that evaluates the date-range condition itself instead of using
		// precomputed retrieval results.
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		// Each operator map is keyed by duty date. The loops below keep only the last value of
		// each map in its iteration order.
		Map<Date, Shift> shiftMap = otApplyBillOperator.getShift(billId, checkIndex);

		Map<Date, DutyShift> dutyShiftMap = otApplyBillOperator.getDutyShift(billId, checkIndex);
		Map<Date, DynamicObject> ruleCalDys = otApplyBillOperator.getRuleCalDy(billId, checkIndex);
		DynamicObject matchRuleCalDy = null;
		Shift shift = null;
		DutyShift dutyShift = null;
		DynamicObject successCalDy = null;
		for (Map.Entry<Date, DynamicObject> entry : ruleCalDys.entrySet()) {
			matchRuleCalDy = entry.getValue();
		}
		for (Map.Entry<Date, Shift> entry : shiftMap.entrySet()) {
			shift = entry.getValue();
		}
		for (Map.Entry<Date, DutyShift> entry : dutyShiftMap.entrySet()) {
			dutyShift = entry.getValue();
		}
		Map<String, String> entryInfo = getEntryInfo(checkingBillDy);
		Date otStartTime = this.checkingEntryDy.getDate(entryInfo.get(START_TIME_NAME));
		Date otEndTime = this.checkingEntryDy.getDate(entryInfo.get(END_TIME_NAME));
		IDateRangeService dateRangeService = new DateRangeServiceImpl();
		logger.info("OTApplyBillAssemblyResultService.getCalDy matchRuleCalDy is null?{}", (matchRuleCalDy == null));
		if (matchRuleCalDy != null) {
			logger.info("OTApplyBillAssemblyResultService.getCalDy ruleDyPKId={}", matchRuleCalDy.getPkValue());
			// The interval is built from the chosen roster and shift together with the entry's own
			// start and end.
			TimeInterval interval = getTimeInterval(dutyShift, shift, otStartTime, otEndTime);
			// Type "2" is passed with calculation rules here, while verifyBaseDateRange passes "1"
			// with base sets, matching the type codes described on collectMatchData.
			Boolean satisfyDateRange = dateRangeService.isSatisfyDateRange("2", interval, matchRuleCalDy.getString("daterangecondition"));
			logger.info("OTApplyBillAssemblyResultService.getCalDy pkid={},match={}", matchRuleCalDy.getPkValue(), satisfyDateRange);
			//匹配是否有适用的对象计算规则，匹配不上返回null
			if (satisfyDateRange) {
				successCalDy = matchRuleCalDy;
			}
		}
		return successCalDy;
	}



	/**
	 * @param checkingBillDy
	 * @param checkIndex
	 * @param retrievals
	 * @return
	 */
	public DynamicObject getCalDy(DynamicObject checkingBillDy, Integer checkIndex, List<RuleConditionRetrieval> retrievals) {
		// Groups the precomputed condition results by their key so this entry's results can be
		// found.
		Map<String, List<RuleConditionRetrieval>> retrievalResultMap = RuleConditionCommonService.groupByRetrievalResult(retrievals);
		Map<String, String> entryInfo = getEntryInfo(checkingBillDy);
		String entryName = entryInfo.get(ENTRY_NAME);
		// The key uses the same helper that collectMatchData uses for the dimension key. Here the
		// raw index is passed without turning null into -1.
		String billEntrySeqKey = RuleConditionCommonService.getBillEntrySeqKey(checkingBillDy, entryName, checkIndex);
		DynamicObject matchRuleCalDy = null;
		long billId = checkingBillDy.getLong("id");
		// This overload does not call initCheckingInfo, so the shared checking fields stay as an
		// earlier call left them.
		Map<Date, DynamicObject> ruleCalDys = otApplyBillOperator.getRuleCalDy(billId, checkIndex);
		for (Map.Entry<Date, DynamicObject> entry : ruleCalDys.entrySet()) {
			// As in the older overload, only the last rule in the map's order is considered.
			matchRuleCalDy = entry.getValue();
		}
		DynamicObject successCalDy = null;
		if (matchRuleCalDy != null) {
			List<RuleConditionRetrieval> retrievalList = retrievalResultMap.get(billEntrySeqKey);
			logger.info("OTApplyBillAssemblyResultService.getCalDy ruleDyPKId={}", matchRuleCalDy.getPkValue());
			// With no results for this entry the rule is accepted as is; otherwise any matching
			// result accepts it.
			if (WTCCollections.isNotEmpty(retrievalList)) {
				for (RuleConditionRetrieval retrieval : retrievalList) {
					if (retrieval.isMatchResult()) {
						successCalDy = matchRuleCalDy;
						break;
					}
				}
			} else {
				successCalDy = matchRuleCalDy;
			}
		}
		return successCalDy;
	}

	/**
	 * 构建timeInterval对象
	 */
	public static TimeInterval getTimeInterval(DutyShift dutyShift, Shift shift, Date otStartTime, Date otEndTime) {
		// Copies roster, shift and overtime times into the interval model that the date-range
		// condition evaluator reads.
		TimeInterval interval = new TimeInterval();
		String dateAttribute = null;
		Long dateType = null;
		LocalDate localRosterDate = null;
		Long dutyShiftId = null;
		Date rosterDate = null;
		// A null roster leaves date attribute, date type, roster date and roster id null in the
		// interval.
		if (dutyShift != null) {
			dateAttribute = dutyShift.getDateAttribute() == null ? null : dutyShift.getDateAttribute().getCode();
			dateType = dutyShift.getDateTypeModel() == null ? null : dutyShift.getDateTypeModel().getId();
			rosterDate = dutyShift.getRosterDate();
			if (rosterDate != null) {
				localRosterDate = WTCDateUtils.toLocalDate(rosterDate);
			}
			dutyShiftId = dutyShift.getId();
		}
		interval.setDateAttribute(dateAttribute);
		interval.setDateType(dateType);
		// Passing through LocalDate drops the time of day of the roster date.
		interval.setRosterDate(WTCDateUtils.toDate(localRosterDate));
		// The overtime start and end are round-tripped through LocalDateTime, and a null input
		// stays null up to the conversion.
		LocalDateTime localStartDate = otStartTime == null ? null : WTCDateUtils.toLocalDateTime(otStartTime);
		interval.setOtStartDate(WTCDateUtils.toDate(localStartDate));
		LocalDateTime localEndDate = otEndTime == null ? null : WTCDateUtils.toLocalDateTime(otEndTime);
		interval.setOtEndDate(WTCDateUtils.toDate(localEndDate));
		interval.setRosterId(dutyShiftId);
		// 设置班次信息
		interval.setShiftSpec(shift);
		//设置起止时间
		List<ShiftDetail> shiftDetailList = Collections.emptyList();
		if (shift != null) {
			shiftDetailList = shift.getShiftDetailList();
		}
		// The shift's bounds run from the first detail's absolute start to the last detail's
		// absolute end.
		if (!CollectionUtils.isEmpty(shiftDetailList)) {
			ShiftDetail firstShiftDetail = shiftDetailList.get(0);
			ShiftDetail lastShiftDetail = shiftDetailList.get(shiftDetailList.size() - 1);
			// Sets the check date on the first detail before its absolute start is read. This
			// changes the Shift object held by the caller; the last detail's end is read without
			// setting a date.
			firstShiftDetail.setCheckDate(rosterDate);
			interval.setStartDate(firstShiftDetail.getAbsoluteShiftStartDate());
			interval.setEndDate(lastShiftDetail.getAbsoluteShiftEndDate());
		}
		logger.info("OTApplyBillAssemblyResultService.getTimeInterval dateAttribute={},dateType={},localRosterDate={},rosterId={},rosterDate={},OtStartDate={},OtEndDate={},StartDate={},EndDate={}"
				, interval.getDateAttribute(), interval.getDateType(), interval.getRosterDate(), interval.getRosterId(), interval.getRosterDate(), interval.getOtStartDate(), interval.getOtEndDate()
				, interval.getStartDate(), interval.getEndDate());
		return interval;
	}


	/**
	 * 申请人定义的时间段无排班
	 * 申请人在加班申请中选择了某一个时间段，而这个时间段中有日期不存在排班档案，则会给出提示（区间段内，每个日期都应存在排班档案）。
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult verifyEachDateShift(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		// Dates in the entry's range for which the operator found no roster.
		List<Date> eachDateWithNoShift = otApplyBillOperator.getEachDateWithNoShift(billId, checkIndex);
		// Copied so the removals below do not touch the list the operator returned.
		List<Date> eachDateWithNoShiftNew = Lists.newArrayList(eachDateWithNoShift);
		logger.info("OTApplyBillAssemblyResultService.verifyEachDateShift noShiftDate = {}", JSON.toJSONString(eachDateWithNoShiftNew));
		List<String> noShiftDate = Lists.newArrayListWithExpectedSize(eachDateWithNoShiftNew.size());
		boolean singleStyle = isSingleStyle(checkingBillDy);
		Iterator<Date> iterator = eachDateWithNoShiftNew.iterator();
		while (iterator.hasNext()) {
			Date next = iterator.next();
			// Keeps only dates from the day start of checkQueryStartTime to the day start of
			// checkQueryEndTime, inclusive. Both times come from the current or an earlier
			// initCheckingInfo call.
			if (next.before(WTCDateUtils.getDayStartTime(checkQueryStartTime)) || next.after(WTCDateUtils.getDayStartTime(checkQueryEndTime))) {
				iterator.remove();
			}
		}
		// Dates outside the first attendance-file version's span are dropped, so days before or
		// after the file's validity are not reported.
		eachDateWithNoShiftNew = filterOutBoDate(eachDateWithNoShiftNew, checkingBillDy);
		String noShiftDateStr = "";
		if (!eachDateWithNoShiftNew.isEmpty()) {
			for (Date date : eachDateWithNoShiftNew) {
				noShiftDate.add(WTCInteDateUtil.formatDateBySysTzAndUserFmt(date));
			}
			// All remaining dates go into one comma-separated message, each in the user's date
			// format.
			noShiftDateStr = String.join(",", noShiftDate);
			String noShiftInfo = singleStyle ? MessageFormat.format(ApplyBillCheckMsgEnum.NOSCH_SINGLE.getMsg(), noShiftDateStr) : MessageFormat.format(ApplyBillCheckMsgEnum.NOSCH.getMsg(), checkingShowIndex, noShiftDateStr);
			return BillCheckResult.fail(checkIndex, noShiftInfo, OTCheckTypeEnum.EACHDATESHIFT.getCheckType());
		}
		return BillCheckResult.success();
	}

	/**
	 * 过滤掉具体在考勤档案版本外时间中的日期
	 *
	 * @param eachDateWithNoShiftNew
	 * @param checkingBillDy
	 * @return
	 */
	private List<Date> filterOutBoDate(List<Date> eachDateWithNoShiftNew, DynamicObject checkingBillDy) {
		// Restricts the no-roster dates to the span of the first version returned for the bill's
		// attendance file.
		if (WTCCollections.isEmpty(eachDateWithNoShiftNew)) {
			return eachDateWithNoShiftNew;
		}
		List<DynamicObject> attFileAllVersion = this.otApplyBillOperator.getAttFileAllVersion(WTCDynamicObjectUtils.getBaseDataId(checkingBillDy, "attfile"));
		Optional<DynamicObject> attFileVersionDy = WTCCollectionIndexUtil.getEleFromList(attFileAllVersion, 0);
		// Without a version, or without both bounds, the list is returned unchanged and every date
		// is still reported.
		if (!attFileVersionDy.isPresent()) {
			return eachDateWithNoShiftNew;
		}
		DynamicObject attFileVersion = attFileVersionDy.get();
		Date startDate = attFileVersion.getDate("startdate");
		Date endDate = attFileVersion.getDate("enddate");
		if (startDate == null || endDate == null) {
			return eachDateWithNoShiftNew;
		}
		List<Date> result = new ArrayList<>(10);
		for (Date date : eachDateWithNoShiftNew) {
			// Null dates are dropped from the result.
			if (date == null) {
				continue;
			}
			if (WTCDateUtils.betweenTimeEquals(date, startDate, endDate)) {
				result.add(date);
			}
		}
		return result;
	}

	/**
	 * 不在基础配置适用的日期范围内
	 * 【申请人不在适用对象中】申请人在加班申请中选择了某一个时间段，
	 * 而加班的基础配置中适用对象中配置了日期人员范围，若不在人员范围内，
	 * 给予提示补偿该单据不可提交。
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	@Deprecated
	public BillCheckResult verifyBaseDateRange(DynamicObject checkingBillDy, Integer checkIndex) {
		// Deprecated form that evaluates the base set's date-range condition directly with type
		// "1".
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		Map<Date, Shift> shiftMap = otApplyBillOperator.getShift(billId, checkIndex);
		Map<Date, DutyShift> dutyShiftMap = otApplyBillOperator.getDutyShift(billId, checkIndex);
		Map<Date, DynamicObject> baseDys = otApplyBillOperator.getBaseSetDy(billId, checkIndex);
		DynamicObject baseDy = null;
		Shift shift = null;
		DutyShift dutyShift = null;
		// The loops keep only the last value of each per-date map in its iteration order.
		for (Map.Entry<Date, Shift> entry : shiftMap.entrySet()) {
			shift = entry.getValue();
		}
		for (Map.Entry<Date, DutyShift> entry : dutyShiftMap.entrySet()) {
			dutyShift = entry.getValue();
		}
		for (Map.Entry<Date, DynamicObject> entry : baseDys.entrySet()) {
			baseDy = entry.getValue();
		}
		Map<String, String> entryInfo = getEntryInfo(checkingBillDy);
		Date otStartTime = this.checkingEntryDy.getDate(entryInfo.get(START_TIME_NAME));
		Date otEndTime = this.checkingEntryDy.getDate(entryInfo.get(END_TIME_NAME));
		TimeInterval timeInterval = getTimeInterval(dutyShift, shift, otStartTime, otEndTime);
		logger.info("OTApplyBillAssemblyResultService.verifyBaseDateRange baseDy is null?{}", (baseDy == null));
		IDateRangeService dateRangeService = new DateRangeServiceImpl();
		// Without a base set the check passes; a missing base set is reported by verifyHaveBaseSet
		// instead.
		if (baseDy != null) {
			logger.info("OTApplyBillAssemblyResultService.verifyBaseDateRange baseDyPkId = {}", baseDy.getPkValue());
			boolean verifyResult = dateRangeService.isSatisfyDateRange("1", timeInterval, baseDy.getString("daterangecondition"));
			logger.info("OTApplyBillAssemblyResultService.verifyBaseDateRange verifyResult = {}", verifyResult);
			if (!verifyResult) {
				String msg = isSingleStyle(checkingBillDy) ? ApplyBillCheckMsgEnum.NOBASERANGE_SINGLE.getMsg() : MessageFormat.format(ApplyBillCheckMsgEnum.NOBASERANGE.getMsg(), checkingShowIndex);
				return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.BASERANGE.getCheckType());
			}
		}
		return BillCheckResult.success();
	}

	/**
	 * 不在基础配置适用的日期范围内
	 * 【申请人不在适用对象中】申请人在加班申请中选择了某一个时间段，
	 * 而加班的基础配置中适用对象中配置了日期人员范围，若不在人员范围内，
	 * 给予提示补偿该单据不可提交。
	 */
	public BillCheckResult verifyBaseDateRange(DynamicObject checkingBillDy, Integer checkIndex, List<RuleConditionRetrieval> retrievals) {
		// Runs initCheckingInfo so the message has the current entry number. The decision itself
		// comes only from the retrieval results.
		initCheckingInfo(checkingBillDy, checkIndex);
		Map<String, List<RuleConditionRetrieval>> resultMap = RuleConditionCommonService.groupByRetrievalResult(retrievals);
		// Starts at false, so an empty retrieval list or no result for this entry fails the check.
		boolean verifyResult = false;
		if (WTCCollections.isNotEmpty(resultMap)) {
			Map<String, String> entryInfo = getEntryInfo(checkingBillDy);
			String entryName = entryInfo.get(ENTRY_NAME);
			// Found with the same key helper collectMatchData uses for the dimension key, so
			// results built from those dtos can be matched here.
			String billEntrySeqKey = RuleConditionCommonService.getBillEntrySeqKey(checkingBillDy, entryName, checkIndex);
			List<RuleConditionRetrieval> ruleConditionRetrievals = resultMap.get(billEntrySeqKey);
			if (WTCCollections.isNotEmpty(ruleConditionRetrievals)) {
				// One matching result is enough to pass.
				for (RuleConditionRetrieval retrieval : ruleConditionRetrievals) {
					if (retrieval.isMatchResult()) {
						verifyResult = true;
						break;
					}
				}
			}
		}
		if (!verifyResult) {
			String msg = isSingleStyle(checkingBillDy) ? ApplyBillCheckMsgEnum.NOBASERANGE_SINGLE.getMsg() : MessageFormat.format(ApplyBillCheckMsgEnum.NOBASERANGE.getMsg(), checkingShowIndex);
			return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.BASERANGE.getCheckType());
		}
		return BillCheckResult.success();
	}


	/**
	 * 加班收集匹配的数据
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @param type           1 基础配置 2计算规则
	 * @param dateRangeDtos
	 */
	public void collectMatchData(DynamicObject checkingBillDy, Integer checkIndex, int type, List<RuleConditionBillDateRangeDto> dateRangeDtos) {
		// Appends at most one date-range dto for the entry to the caller's list, for later batch
		// evaluation of base-set (type 1) or rule (type 2) conditions.
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		Map<Date, Shift> shiftMap = otApplyBillOperator.getShift(billId, checkIndex);
		Map<Date, DutyShift> dutyShiftMap = otApplyBillOperator.getDutyShift(billId, checkIndex);
		Map<Date, DynamicObject> baseDys = otApplyBillOperator.getBaseSetDy(billId, checkIndex);
		Map<Date, DynamicObject> ruleCalDys = otApplyBillOperator.getRuleCalDy(billId, checkIndex);
		DynamicObject matchRuleCalDy = null;
		DynamicObject baseDy = null;
		// Only the last base set and the last rule in each map's iteration order are used.
		for (Map.Entry<Date, DynamicObject> entry : baseDys.entrySet()) {
			baseDy = entry.getValue();
		}
		for (Map.Entry<Date, DynamicObject> entry : ruleCalDys.entrySet()) {
			matchRuleCalDy = entry.getValue();
		}
		String condition = "";
		// Any type other than 1 or 2, or a missing base set or rule, leaves the condition empty so
		// nothing is collected.
		if (1 == type && baseDy != null) {
			condition = baseDy.getString("daterangecondition");
		} else if (2 == type && matchRuleCalDy != null) {
			condition = matchRuleCalDy.getString("daterangecondition");
		}
		// Entries without a condition add no dto, so the caller's list can hold fewer items than
		// the entries checked.
		if (HRStringUtils.isNotEmpty(condition)) {
			Shift shift = null;
			DutyShift dutyShift = null;
			for (Map.Entry<Date, Shift> entry : shiftMap.entrySet()) {
				shift = entry.getValue();
			}
			for (Map.Entry<Date, DutyShift> entry : dutyShiftMap.entrySet()) {
				dutyShift = entry.getValue();
			}
			Map<String, String> entryInfo = getEntryInfo(checkingBillDy);
			Date otStartTime = this.checkingEntryDy.getDate(entryInfo.get(START_TIME_NAME));
			Date otEndTime = this.checkingEntryDy.getDate(entryInfo.get(END_TIME_NAME));
			TimeInterval timeInterval = getTimeInterval(dutyShift, shift, otStartTime, otEndTime);
			// The duty date field depends on the apply type. When it is empty the entry's start
			// time is used; for duration bills that is otdstarttime.
			Date dutyDate = this.checkingEntryDy.getDate(entryInfo.get(DUTY_DAY_NAME));
			if (dutyDate == null) {
				dutyDate = otStartTime;
			}
			// With neither date set, the whole operation stops with KDBizException asking the user
			// to choose a time or duration first.
			if (dutyDate == null) {
				throw new KDBizException(ResManager.loadKDString("请先选择加班时段或时长，再选择补偿方式。", "OTApplyBillAssemblyResultService_3", "wtc-wtom-business", new Object[0]));
			}
			// 复制一份归属日期
			Date formatDutyDate = new Date(dutyDate.getTime());
			// 组装日期范围校验数据
			RuleConditionBillDateRangeDto dateRangeDto = new RuleConditionBillDateRangeDto();
			// The raw condition text and its parsed access info both go into the dto.
			dateRangeDto.setCondition(condition);
			dateRangeDto.setAccessDto(ConditionValidateService.getRuleConditionInfo(condition));
			dateRangeDto.setTimeInterval(timeInterval);
			dateRangeDto.setDutyDate(formatDutyDate);
			dateRangeDto.setBillDy(checkingBillDy);
			String entryKey = entryInfo.get(ENTRY_NAME);
			dateRangeDto.setEntryKey(entryKey);
			dateRangeDto.setIndex(checkIndex);
			// Stored as the dimension key so the evaluated results can later be grouped and found
			// by getCalDy and verifyBaseDateRange.
			String billEntrySeqKey = RuleConditionCommonService.getBillEntrySeqKey(checkingBillDy, entryKey, checkIndex);
			dateRangeDto.setDimensionKey(billEntrySeqKey);
			dateRangeDto.setBillBusType(UnifyBillEnum.OT.name());
			// 查询历史版本
			Map<Date, DynamicObject> attFileVersion = otApplyBillOperator.getAttFileVersion(billId, checkIndex);
			// Attendance-file versions are keyed by duty date. Date equality compares
			// milliseconds, so the copy finds the same key the original would.
			if (WTCCollections.isNotEmpty(attFileVersion)) {
				DynamicObject attFileV = attFileVersion.get(formatDutyDate);
				dateRangeDto.setAttFileV(attFileV);
			}
			// The dto is added to the caller's list; this method keeps no reference to it.
			dateRangeDtos.add(dateRangeDto);
		}
	}


	/**
	 * 获取归属日期
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult getDutyDate(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		String msg = isSingleStyle(checkingBillDy) ? ApplyBillCheckMsgEnum.NODUTYDATE_SINGLE.getMsg() : MessageFormat.format(ApplyBillCheckMsgEnum.NODUTYDATE.getMsg(), checkingShowIndex);
		// The operator returns the duty dates together with an error kind; only the dates are used
		// here.
		Tuple<List<Date>, ApplyBillDutyDateErrorEnum> dutyDateResult = otApplyBillOperator.getDutyDate(billId, checkIndex);
		logger.info("OTApplyBillAssemblyResultService.getDutyDate dutyDateResult = {}", JSON.toJSONString(dutyDateResult));
		List<Date> dutyDates = dutyDateResult.item1;
		// An empty list fails; otherwise the first date is returned as the result data, which the
		// work-experience and flexible-time checks read back with getData().
		if (dutyDates.isEmpty()) {
			return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.EXISTDUTYDATE.getCheckType());
		}
		return BillCheckResult.success(dutyDates.get(0));
	}

	/**
	 * 获取对应的排班
	 *
	 * @param checkingBillDy ：当前校验单据
	 * @param checkIndex     : 当前校验单据角标
	 * @return 角标对应单据排班，关联班次列表
	 */
	public List<Tuple<DutyShift, Shift>> getDutyShiftsRange(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		// The operator's null result is turned into an empty list, so callers can iterate without
		// a null check.
		List<Tuple<DutyShift, Shift>> dutyShiftsRange = otApplyBillOperator.getDutyShiftsRange(billId, checkIndex);
		dutyShiftsRange = dutyShiftsRange == null ? Collections.emptyList() : dutyShiftsRange;
		return dutyShiftsRange;
	}

	/**
	 * 获取计算规则中的加班制度
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult getPolicy(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		// Rules of the entry keyed by duty date; with none the check fails with the fixed text "no
		// rule".
		Map<Date, DynamicObject> ruleCalDy = otApplyBillOperator.getRuleCalDy(billId, checkIndex);
		if (ruleCalDy == null || ruleCalDy.size() == 0) {
			return BillCheckResult.fail(checkIndex, "no rule", OTCheckTypeEnum.POLICY.getCheckType());
		}
		// Returns the first rule, in map order, whose overtime system field holds an id. The
		// result data is that Long id.
		for (Map.Entry<Date, DynamicObject> entry : ruleCalDy.entrySet()) {
			DynamicObject rule = entry.getValue();
			Long policy = HistoryEntityUtils.getDynamicObjectFieldId(rule, "otsystem");
			if (policy != null) {
				return BillCheckResult.success(policy);
			}
		}
		return BillCheckResult.fail(checkIndex, "no rule", OTCheckTypeEnum.POLICY.getCheckType());
	}

	/**
	 * 校验当前考勤档案是否有权限
	 *
	 * @param checkingBillDy
	 * @return
	 */
	public BillCheckResult existAttFileAuth(DynamicObject checkingBillDy) {
		// A null index only refreshes the bill and apply type; the entry fields are left as an
		// earlier call set them.
		initCheckingInfo(checkingBillDy, null);
		Long attFileBoId = HistoryEntityUtils.getDynamicObjectFieldId(this.checkingBillDy, "attfile");
		// Permission is decided on the attendance file's base data id.
		Boolean auth = otApplyBillOperator.haveAttFileAuth(attFileBoId);
		if (auth) {
			return BillCheckResult.success();
		}
		// Reported with index -1 because the failure concerns the whole bill, not one entry.
		return BillCheckResult.fail(-1, ApplyBillCheckMsgEnum.NOATTFILEAUTH.getMsg(), OTCheckTypeEnum.ATTFILE_BO_AUTH.getCheckType());
	}

	/**
	 * 校验考勤档案是否至少存在一个方案
	 *
	 * @param checkingBillDy
	 * @return
	 */
	public BillCheckResult existOnePlan(DynamicObject checkingBillDy) {
		initCheckingInfo(checkingBillDy, null);
		Long attFileBoId = HistoryEntityUtils.getDynamicObjectFieldId(this.checkingBillDy, "attfile");
		// Every plan of the attendance file, not only those for the entry dates; any plan at all
		// passes.
		List<DynamicObject> planDys = otApplyBillOperator.getAllPlan(attFileBoId);
		if (!planDys.isEmpty()) {
			return BillCheckResult.success();
		}
		return BillCheckResult.fail(-1, ApplyBillCheckMsgEnum.NOONEPLAN.getMsg(), OTCheckTypeEnum.AT_LEAST_ONE_PLAN.getCheckType());
	}

	/**
	 * 校验加班日期范围是否在考勤档案权限内
	 *
	 * @param checkingBillDy      单据信息
	 * @param checkIndex          表体的角标
	 * @return
	 */
	public BillCheckResult verifyDutyAuth(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		// Maps each duty date to whether the user has permission on the attendance file for that
		// date.
		Map<Date, Boolean> dutyAuth = otApplyBillOperator.getDutyAuth(billId, checkIndex);
		// Only the first duty date is named in the message, even when a later date is the one
		// without permission.
		String dutyDateStr = getDutyDateInfo(billId, checkIndex);
		String msg = isSingleStyle(checkingBillDy) ? MessageFormat.format(ApplyBillCheckMsgEnum.NOATTFILEAUTHINTIME_SINGLE.getMsg(), dutyDateStr) : MessageFormat.format(ApplyBillCheckMsgEnum.NOATTFILEAUTHINTIME.getMsg(), checkingShowIndex, dutyDateStr);
		for (Map.Entry<Date, Boolean> entry : dutyAuth.entrySet()) {
			if (!entry.getValue()) {
				return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.DUTYAUTH.getCheckType());
			}
		}
		return BillCheckResult.success();
	}

	/**
	 * 获取当前考勤档案中所有的加班类型
	 *
	 * @param checkingBillDy
	 * @return
	 */
	public Set<Long> getOtTypeInAttFile(DynamicObject checkingBillDy) {
		initCheckingInfo(checkingBillDy, null);
		Long attFileBoId = HistoryEntityUtils.getDynamicObjectFieldId(this.checkingBillDy, "attfile");
		logger.info("OTApplyBillAssemblyResultService.getOtTypeInAttFile attFileBoId = {}", attFileBoId);
		// All overtime types configured for the attendance file; the set drops duplicate ids.
		List<DynamicObject> allType = otApplyBillOperator.getAllType(attFileBoId);
		Set<Long> typeId = Sets.newHashSetWithExpectedSize(allType.size());
		for (DynamicObject typeDy : allType) {
			typeId.add(typeDy.getLong("id"));
		}
		logger.info("OTApplyBillAssemblyResultService.getOtTypeInAttFile typeId = {}", JSON.toJSONString(typeId));
		return typeId;
	}

	/**
	 * 申请人在加班申请中选择了某一个时间段，这从表中所有日期中获取不到考勤日期
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult existDutyDate(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		// The message shows the checked range text rather than a date, because no duty date could
		// be found to show.
		String msg = isSingleStyle(checkingBillDy) ? MessageFormat.format(ApplyBillCheckMsgEnum.NODUTYDATE_SINGLE.getMsg(), checkingTimeInfo) : MessageFormat.format(ApplyBillCheckMsgEnum.NODUTYDATE.getMsg(), checkingShowIndex, checkingTimeInfo);
		// Delegates to getDutyDate and only replaces its message with this range-based one.
		BillCheckResult dutyDate = getDutyDate(checkingBillDy, checkIndex);
		if (dutyDate.isVerifyResult()) {
			return BillCheckResult.success();
		}
		return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.EXISTDUTYDATE.getCheckType());
	}

	/**
	 * 有排班（判断班次不为空）
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult verifyHaveShift(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		// Names the first duty date in the message, or "" when none was found.
		String dutyDateStr = getDutyDateInfo(billId, checkIndex);
		String msg = isSingleStyle(checkingBillDy) ? MessageFormat.format(ApplyBillCheckMsgEnum.NOSCH_SINGLE.getMsg(), dutyDateStr) : MessageFormat.format(ApplyBillCheckMsgEnum.NOSCH.getMsg(), checkingShowIndex, dutyDateStr);
		// Time-period bills rely on the error kind the duty-date lookup reports: NOSHIFT gives the
		// no-roster message, and any other error kind gives the cross-shift message.
		if (HRStringUtils.equals(checkingOtApplyType, OtApplyTypeEnum.OT_SD.getNum())) {
			Tuple<List<Date>, ApplyBillDutyDateErrorEnum> dutyDateResult = otApplyBillOperator.getDutyDate(billId, checkIndex);
			ApplyBillDutyDateErrorEnum errorEnum = dutyDateResult.item2;
			if (errorEnum != null) {
				if (HRStringUtils.equals(errorEnum.getKey(), ApplyBillDutyDateErrorEnum.NOSHIFT.getKey())) {
					return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.SHIFT.getCheckType());
				}
				// The cross-shift description is used for every error other than NOSHIFT.
				String error = isSingleStyle(checkingBillDy) ? MessageFormat.format(ApplyBillCheckMsgEnum.SHIFTERROR_SINGLE.getMsg(), checkingTimeInfo, ApplyBillDutyDateErrorEnum.CROSSSHIFT.getDescription()) : MessageFormat.format(ApplyBillCheckMsgEnum.SHIFTERROR.getMsg(), checkingShowIndex, checkingTimeInfo, ApplyBillDutyDateErrorEnum.CROSSSHIFT.getDescription());
				return BillCheckResult.fail(checkIndex, error, OTCheckTypeEnum.SHIFT.getCheckType());
			}
			return BillCheckResult.success();
		} else if (HRStringUtils.equals(checkingOtApplyType, OtApplyTypeEnum.OT_SC.getNum())) {
			Map<Date, Shift> shift = otApplyBillOperator.getShift(billId, checkIndex);
			for (Map.Entry<Date, Shift> entry : shift.entrySet()) {
				if (entry.getValue() == null) {
					return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.SHIFT.getCheckType());
				}
			}
			return BillCheckResult.success();
		}
		return BillCheckResult.success();
	}

	/**
	 * 判断排班是否停用
	 *
	 * @param checkingBillDy
	 * @return
	 */
	public BillCheckResult verifySuspend(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		String dutyDateStr = getDutyDateInfo(billId, checkIndex);
		// True for a date means the roster is not suspended on that date; the first false fails.
		Map<Date, Boolean> suspendInfo = otApplyBillOperator.verifyNotInSuspend(billId, checkIndex);
		String msg = isSingleStyle(checkingBillDy) ? MessageFormat.format(ApplyBillCheckMsgEnum.SUSPEND_SINGLE.getMsg(), dutyDateStr) : MessageFormat.format(ApplyBillCheckMsgEnum.SUSPEND.getMsg(), checkingShowIndex, dutyDateStr);
		for (Map.Entry<Date, Boolean> entry : suspendInfo.entrySet()) {
			if (!entry.getValue()) {
				return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.SUSPEND.getCheckType());
			}
		}
		return BillCheckResult.success();
	}

	/**
	 * 判断是否是否需要具体原因
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult verifyNeedReason(DynamicObject checkingBillDy, Integer checkIndex) {
		// 初始化相关上下文
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		Map<Date, Boolean> reasonInfo = otApplyBillOperator.getNeedReason(billId, checkIndex);
		String msg = isSingleStyle(checkingBillDy) ? ApplyBillCheckMsgEnum.NOREASON_SINGLE.getMsg() : MessageFormat.format(ApplyBillCheckMsgEnum.NOREASON.getMsg(), checkingShowIndex);
		// 根据申请类型确定原因字段
		String reasonFieldName = "";
		// The reason field differs by apply type: otresond for time-period bills and otreson for
		// duration bills.
		if (OtApplyTypeEnum.OT_SD.getNum().equals(checkingOtApplyType)) {
			reasonFieldName = "otresond";
		} else if (OtApplyTypeEnum.OT_SC.getNum().equals(checkingOtApplyType)) {
			reasonFieldName = "otreson";
		}
		String reason = this.checkingEntryDy.getString(reasonFieldName);
		// A filled-in reason passes at once, whatever the configuration requires.
		if (!HRStringUtils.isEmpty(reason)) {
			return BillCheckResult.success();
		}
		// With an empty reason, the check fails if any duty date's configuration requires one.
		for (Map.Entry<Date, Boolean> entry : reasonInfo.entrySet()) {
			if (entry.getValue()) {
				return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.REASON.getCheckType());
			}
		}
		return BillCheckResult.success();
	}

	/**
	 * 判断是否有匹配的方案
	 *
	 * @param checkingBillDy
	 * @return
	 */
	public BillCheckResult verifyHavePlan(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		String dutyDateStr = getDutyDateInfo(billId, checkIndex);
		String msg = isSingleStyle(checkingBillDy) ? MessageFormat.format(ApplyBillCheckMsgEnum.NOPLAN_SINGLE.getMsg(), dutyDateStr) : MessageFormat.format(ApplyBillCheckMsgEnum.NOPLAN.getMsg(), checkingShowIndex, dutyDateStr);
		// One entry per duty date. A null value counts as "no plan matched", and an empty map
		// passes.
		Map<Date, DynamicObject> planDys = otApplyBillOperator.getPlanDy(billId, checkIndex);
		logger.info("OTApplyBillAssemblyResultService.verifyHavePlan,planDys size:{}", planDys.size());
		for (Map.Entry<Date, DynamicObject> entry : planDys.entrySet()) {
			logger.info("OTApplyBillAssemblyResultService.verifyHavePlan,planDys>DynamicObject is null{}", (entry.getValue() == null));
			if (entry.getValue() == null) {
				return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.PLANS.getCheckType());
			}
		}
		return BillCheckResult.success();
	}

	/**
	 * 判断是否有匹配的计算规则；
	 *
	 * @param checkingBillDy
	 * @return
	 */
	public BillCheckResult verifyHaveRule(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		String dutyDateStr = getDutyDateInfo(billId, checkIndex);
		String msg = isSingleStyle(checkingBillDy) ? MessageFormat.format(ApplyBillCheckMsgEnum.NORULE_SINGLE.getMsg(), dutyDateStr) : MessageFormat.format(ApplyBillCheckMsgEnum.NORULE.getMsg(), checkingShowIndex, dutyDateStr);
		// A null value for a duty date counts as "no rule matched", and an empty map passes.
		Map<Date, DynamicObject> ruleCalDys = otApplyBillOperator.getRuleCalDy(billId, checkIndex);
		logger.info("OTApplyBillAssemblyResultService.verifyHaveRule,ruleCalDys size:{}", ruleCalDys.size());
		for (Map.Entry<Date, DynamicObject> entry : ruleCalDys.entrySet()) {
			if (entry.getValue() == null) {
				return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.RULE.getCheckType());
			}
		}
		return BillCheckResult.success();
	}

	/**
	 * 判断是否有匹配基础配置
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult verifyHaveBaseSet(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		String dutyDateStr = getDutyDateInfo(billId, checkIndex);
		String msg = isSingleStyle(checkingBillDy) ? MessageFormat.format(ApplyBillCheckMsgEnum.NOBASESET_SINGLE.getMsg(), dutyDateStr) : MessageFormat.format(ApplyBillCheckMsgEnum.NOBASESET.getMsg(), checkingShowIndex, dutyDateStr);
		// A null value for a duty date counts as "no base set matched", and an empty map passes.
		Map<Date, DynamicObject> baseSetDys = otApplyBillOperator.getBaseSetDy(billId, checkIndex);
		logger.info("OTApplyBillAssemblyResultService.verifyHaveBaseSet,baseSetDys size:{}", baseSetDys.size());
		for (Map.Entry<Date, DynamicObject> entry : baseSetDys.entrySet()) {
			if (entry.getValue() == null) {
				return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.BASESET.getCheckType());
			}
		}
		return BillCheckResult.success();
	}

	/**
	 * 获取当前校验单据或当前校验日期
	 *
	 * @param billId
	 * @param checkIndex
	 * @return
	 */
	private String getDutyDateInfo(long billId, Integer checkIndex) {
		// Formats the first duty date for messages, or returns "" when the lookup found none.
		Tuple<List<Date>, ApplyBillDutyDateErrorEnum> dutyDateTuple = otApplyBillOperator.getDutyDate(billId, checkIndex);
		String dutyDateStr = "";
		if (dutyDateTuple != null && CollectionUtils.isNotEmpty(dutyDateTuple.item1)) {
			dutyDateStr = WTCInteDateUtil.formatDateBySysTzAndUserFmt(dutyDateTuple.item1.get(0));
		}
		return dutyDateStr;
	}


	/**
	 * 校验是否冻结 true则不冻结 false冻结
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @param resMsg
	 * @return
	 */
	public BillCheckResult verifyFrozen(DynamicObject checkingBillDy, Integer checkIndex, String resMsg) {
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		// Maps each duty date to the frozen start and end found for it.
		Map<Date, Tuple<Date, Date>> billFrozenInfos = otApplyBillOperator.getBillFrozenInfo(billId, checkIndex);
		// 这里一般而言都只会有一个值,但是入参是集合，这里可以考虑做优化 剥离出来单个冻结
		boolean singleStyle = isSingleStyle(checkingBillDy);
		for (Map.Entry<Date, Tuple<Date, Date>> entry : billFrozenInfos.entrySet()) {
			Tuple<Date, Date> frozenTime = entry.getValue();
			Date frozenStartTime = frozenTime.item1;
			Date frozenEndTime = frozenTime.item2;
			// Entries without both ends are skipped, and the first complete one fails the check.
			if (frozenStartTime == null || frozenEndTime == null) {
				continue;
			}
			// 格式化校验时间信息
			String start = WTCInteDateUtil.formatDateBySysTzAndUserFmt(frozenStartTime);
			String end = WTCInteDateUtil.formatDateBySysTzAndUserFmt(frozenEndTime);
			String msg;
			// A caller-supplied pattern replaces the built-in message and receives {0} = frozen
			// start and {1} = frozen end.
			if (HRStringUtils.isNotEmpty(resMsg)) {
				msg = MessageFormat.format(resMsg, start, end);
			} else {
				msg = singleStyle ? MessageFormat.format(ApplyBillCheckMsgEnum.FROZEN_SINGLE.getMsg(), start, end) : MessageFormat.format(ApplyBillCheckMsgEnum.FROZEN.getMsg(), checkingShowIndex, start, end);
			}
			return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.FROZEN.getCheckType());
		}
		return BillCheckResult.success();
	}

	/**
	 * 最大可提前时长校验
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult verifyMaxAdvanceLimit(DynamicObject checkingBillDy, Integer checkIndex) {
		// 初始化校验基础信息
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		// Only the first base set and the first duty date of this map are used; both come from the
		// same map.
		Map<Date, DynamicObject> baseSetDyMap = otApplyBillOperator.getBaseSetDy(billId, checkIndex);
		Collection<DynamicObject> baseSetDys = baseSetDyMap.values();
		if (CollectionUtils.isEmpty(baseSetDys)) {
			return BillCheckResult.success();
		}
		DynamicObject baseDy = baseSetDys.iterator().next();
		Set<Date> dates = baseSetDyMap.keySet();
		Date dutyDate = dates.iterator().next();
		// Dates before today's start pass, because a maximum advance limit only concerns future or
		// current dates.
		if (dutyDate.before(WTCDateUtils.getDayBegin())) {
			return BillCheckResult.success();
		}
		// Computed once for every entry of every bill in the operator context and reused
		// afterwards.
		List<BillServiceAdvAfterResp> maxLimit = getMaxLimit();
		BillServiceAdvAfterResp limitResp = null;
		// Finds the response for the same attendance file, the same base set id, and a first check
		// date equal to dutyDate in milliseconds.
		for (BillServiceAdvAfterResp advLimitResp : maxLimit) {
			BillServiceBaseNewSetInfo baseSetInfo = advLimitResp.getBaseSetInfo();
			if (baseSetInfo == null || baseSetInfo.getBaseSetDy() == null || WTCCollections.isEmpty(baseSetInfo.getCheckDates())) {
				continue;
			}
			LinkedHashSet<LocalDate> checkDates = baseSetInfo.getCheckDates();
			LocalDate next = checkDates.iterator().next();
			if (next == null) {
				continue;
			}
			Date checkDate = WTCDateUtils.toDate(next);
			long baseSetPkId = baseSetInfo.getBaseSetDy().getLong("id");
			long attFileBoIdFromInfo = baseSetInfo.getAttFileBoId();
			long time = checkDate.getTime();
			long attFileBoId = WTCDynamicObjectUtils.getBaseDataId(this.checkingBillDy, "attfile");
			if (attFileBoId == attFileBoIdFromInfo && baseDy.getLong("id") == baseSetPkId && dutyDate.getTime() == time) {
				limitResp = advLimitResp;
				break;
			}
		}
		// No matching response, or one that passed, counts as success.
		if (limitResp == null || limitResp.isPassCheck()) {
			return BillCheckResult.success();
		}
		boolean singleStyle = isSingleStyle(checkingBillDy);
		// 判断下周期方式的
		String maxLimitUnit = limitResp.getLimitUnit();
		// For the period unit, a failed period check reports the period helper's own tip. If the
		// period part passed, the generic message below is used.
		if(BaseSetUnitTypeEnum.PERIOD.getCode().equals(maxLimitUnit)) {
			BillPeriodInfoResp matchBillPeriodCheck = limitResp.getBillPeriodInfoResp();
			if ( !matchBillPeriodCheck.isMaxAdvancePeriodCheck() ) {
				String multiDates = MessageFormat.format(ApplyBillCheckMsgEnum.NOPERIODORI.getMsg(), checkingShowIndex, matchBillPeriodCheck.getTipInfo());
				String singleDate = matchBillPeriodCheck.getTipInfo();
				String tip = singleStyle ? singleDate : multiDates;
				return BillCheckResult.fail(checkIndex, tip, OTCheckTypeEnum.MAX_LIMIT_ADVANCE.getCheckType());
			}
		}
		// Maps unit codes to localized words. For example, a limit of 3 with the day unit prints 3
		// together with the day word.
		Map<String, String> unitMapping = Maps.newHashMapWithExpectedSize(4);
		unitMapping.put(BaseSetUnitTypeEnum.MONTH.getCode(), OTKdStringHelper.unitMonth());
		unitMapping.put(BaseSetUnitTypeEnum.PERIOD.getCode(), OTKdStringHelper.unitPeriod());
		unitMapping.put(BaseSetUnitTypeEnum.DAY.getCode(), OTKdStringHelper.unitDay());
		unitMapping.put(BaseSetUnitTypeEnum.WEEKDAY.getCode(), OTKdStringHelper.unitWeekDay());
		String unit = unitMapping.get(limitResp.getLimitUnit());
		String tip = isSingleStyle(checkingBillDy) ? MessageFormat.format(ApplyBillCheckMsgEnum.MAXADVANCE_SINGLE.getMsg(), limitResp.getLimitNum(), unit) : MessageFormat.format(ApplyBillCheckMsgEnum.MAXADVANCE.getMsg(), checkingShowIndex, limitResp.getLimitNum(), unit);
		return BillCheckResult.fail(checkIndex, tip, OTCheckTypeEnum.MAX_LIMIT_ADVANCE.getCheckType());
	}


	/**
	 * 允许提前申请时长校验
	 * 允许落后申请时长校验
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult verifyAdvanceAndAfter(DynamicObject checkingBillDy, Integer checkIndex) {
		// 初始化需要的基础信息
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		// One result per duty date, holding whether the advance and after limits passed and their
		// details.
		Map<Date, UnifyBillAdvanceAfterInfo> advanceAndAfterInfo = otApplyBillOperator.getAdvanceAndAfterInfo(billId, checkIndex);
		for (Map.Entry<Date, UnifyBillAdvanceAfterInfo> entry : advanceAndAfterInfo.entrySet()) {
			// 日期
			Date dutyDate = entry.getKey();
			// The base set map is fetched again on each pass with the same arguments; dates
			// without a base set are skipped.
			Map<Date, DynamicObject> baseSetDys = otApplyBillOperator.getBaseSetDy(billId, checkIndex);
			DynamicObject baseDy = baseSetDys.get(dutyDate);
			if (baseDy == null) {
				continue;
			}
			UnifyBillAdvanceAfterInfo advanceAfterErrorInfo = entry.getValue();
			boolean singleStyle = isSingleStyle(checkingBillDy);
			// 获取到是否需要校验 提前周期和落后周期
			if (verifyPeriod(baseDy, dutyDate)) {
				// Period-unit limits are checked by the shared helper for this one date. Its tip
				// is shown as is for single style, or wrapped with the entry number otherwise.
				Tuples.Tuple2<Boolean, String> period = AdvanceAfterValidateUtil.verifyAfterAndAdvancePeriod(Lists.newArrayList(dutyDate), advanceAfterErrorInfo, advanceAfterErrorInfo.getPersonId());
				if (!period.item1) {
					String tip = singleStyle ? period.item2 : MessageFormat.format(ApplyBillCheckMsgEnum.NOPERIODORI.getMsg(), checkingShowIndex, period.item2);
					return BillCheckResult.fail(checkIndex, tip, OTCheckTypeEnum.ADVANCE_AND_AFTER.getCheckType());
				}
			}
			// Day, month and weekday limits are then checked from the same result.
			// checkingShowIndex is passed as the number to show in the message.
			Tuple<Boolean, String> msgByAdvanceAfterErrorInfo = getMsgByAdvanceAfterErrorInfo(checkingShowIndex, advanceAfterErrorInfo, dutyDate, checkingBillDy);
			if (!msgByAdvanceAfterErrorInfo.item1) {
				return BillCheckResult.fail(checkIndex, msgByAdvanceAfterErrorInfo.item2, OTCheckTypeEnum.ADVANCE_AND_AFTER.getCheckType());
			}
		}
		return BillCheckResult.success();
	}


	/**
	 * 判断是否需要按周期校验提前或落后
	 * @param baseDy
	 * @param dutyDate
	 * @return
	 */
	private boolean verifyPeriod(DynamicObject baseDy, Date dutyDate) {
		boolean isPeriodVerify = false;
		// A past date is checked against the "after" control; today or a later date against the
		// advance or max-advance controls. Only a period unit makes this return true.
		if (WTCDateUtils.toLocalDate(dutyDate).isBefore(LocalDate.now())) {
			isPeriodVerify = baseDy.getBoolean("isaftercrl") && BaseSetUnitTypeEnum.PERIOD.getCode().equals(baseDy.getString("afterunit"));
		}else{
			// && binds tighter than ||, so this reads (advance control on with period unit) or
			// (max-advance control on with period unit).
			isPeriodVerify = baseDy.getBoolean("isadvancecrl") && BaseSetUnitTypeEnum.PERIOD.getCode().equals(baseDy.getString("advanceunit"))
					|| baseDy.getBoolean("ismaxadvancecrl") && BaseSetUnitTypeEnum.PERIOD.getCode().equals(baseDy.getString("maxadvanceunit"));
		}
		return isPeriodVerify;
	}


	/**
	 * 单条加班时段校验起始时间是否大于结束时间
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult checkEndTimeLarger(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		// Without both query times there is nothing to compare, so the check passes.
		if (checkQueryStartTime == null || checkQueryEndTime == null) {
			return BillCheckResult.success();
		}
		String msg = isSingleStyle(checkingBillDy) ? ApplyBillCheckMsgEnum.LARGERTIME_SINGLE.getMsg() : MessageFormat.format(ApplyBillCheckMsgEnum.LARGERTIME.getMsg(), checkingShowIndex);
		// The comparison is strict, so equal start and end also fail.
		boolean checkResult = checkQueryStartTime.getTime() < checkQueryEndTime.getTime();
		if (!checkResult) {
			return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.LARGERTIME.getCheckType());
		}
		return BillCheckResult.success();
	}

	/**
	 * 单据内加班时段是否有交叉
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult checkRepeatInOneBill(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		// The helper compares the entry's range against the other entries of the same bill.
		boolean result = OTApplyUtil.checkOtBillInSideRespect(checkingBillDy, checkIndex);
		if (!result) {
			String msg = isSingleStyle(checkingBillDy) ? ApplyBillCheckMsgEnum.REPEAT_SINGLE.getMsg() : MessageFormat.format(ApplyBillCheckMsgEnum.REPEAT.getMsg(), checkingShowIndex);
			return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.REPEATINONEBILL.getCheckType());
		}
		return BillCheckResult.success();
	}

	/**
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult checkRepeat(DynamicObject checkingBillDy, Integer checkIndex, boolean containAllOperatingDy) {
		initCheckingInfo(checkingBillDy, checkIndex);
		// true checks against every operating bill, false against this bill only; the choice also
		// selects the cache scope in getRepeat.
		DynamicObject onlyCheckDy = containAllOperatingDy ? null : checkingBillDy;
		Map<Long, List<OtTimeRepeated>> repeatMap = getRepeat(onlyCheckDy);
		if (repeatMap == null || repeatMap.size() == 0) {
			// 没有重复单据
			return BillCheckResult.success();
		}
		// 获取当前单据所有的重复校验加班信息
		Long pkValue = (Long) checkingBillDy.getPkValue();
		// Overlaps are looked up by the bill's primary key, cast to Long.
		List<OtTimeRepeated> repeatBillList = repeatMap.get(pkValue);
		if (CollectionUtils.isEmpty(repeatBillList)) {
			return BillCheckResult.success();
		}
		for (OtTimeRepeated repeated : repeatBillList) {
			Integer entryIndex = repeated.getEntryIndex();
			// Only overlaps recorded for the checked entry count. A null index never matches, so
			// such a call passes.
			if (checkIndex == null || !checkIndex.equals(entryIndex)) {
				continue;
			}
			// The message names the kind of overlap, the other bill's number and the overlapping
			// start and end. The entry-style form shows entryIndex + 1.
			String msg = isSingleStyle(checkingBillDy) ? MessageFormat.format(ApplyBillCheckMsgEnum.REPEATOTHER_SINGLE.getMsg(),
					repeated.getOtRepeatedEnum().getDescription(),
					repeated.getBillNo(),
					HRDateTimeUtils.format(repeated.getRepeatedStartTime(), "yyyy-MM-dd HH:mm"),
					HRDateTimeUtils.format(repeated.getRepeatedEndTime(), "yyyy-MM-dd HH:mm"))
					: MessageFormat.format(ApplyBillCheckMsgEnum.REPEATOTHER.getMsg(), entryIndex + 1,
					repeated.getOtRepeatedEnum().getDescription(),
					repeated.getBillNo(),
					HRDateTimeUtils.format(repeated.getRepeatedStartTime(), "yyyy-MM-dd HH:mm"),
					HRDateTimeUtils.format(repeated.getRepeatedEndTime(), "yyyy-MM-dd HH:mm"));
			return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.REPEAT.getCheckType());
		}
		return BillCheckResult.success();
	}

	/**
	 * 加班时段校验
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult getOtBucket(DynamicObject checkingBillDy, Integer checkIndex, boolean containAllOperatingDy) {
		// 初始化上下文单据校验数据
		initCheckingInfo(checkingBillDy, checkIndex);
		// 为true时校验所有操作中的单据，否则只校验当前单据
		DynamicObject onlyCheckDy = containAllOperatingDy ? null : checkingBillDy;
		// The bucket list is fetched, or reused, for the chosen scope, then the item for this
		// entry is picked out of it.
		OtTimeBucketResult otTimeBucket = getOtTimeBucketResult(checkingBillDy, this.checkingEntryDy, checkIndex, getOTimeBucket(onlyCheckDy), containAllOperatingDy);
		logger.info("OTApplyBillAssemblyResultService.getOtBucket  otTimeBucket={}", JSON.toJSONString(otTimeBucket));
		String msg = isSingleStyle(checkingBillDy) ? ApplyBillCheckMsgEnum.NOTIMEBUCKET_SINGLE.getMsg() : MessageFormat.format(ApplyBillCheckMsgEnum.NOTIMEBUCKET.getMsg(), checkingShowIndex);
		// No item for the entry fails with the generic no-bucket message.
		if (otTimeBucket == null) {
			return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.SIMULATION_PERIOD.getCheckType());
		}
		// 没有加班桶 或者 相关加班桶不足
		if (otTimeBucket.getResultCode().equals(OtTimeBucketResultEnum.SUCCESS_CODE.getNumber())
				|| otTimeBucket.getResultCode().equals(OtTimeBucketResultEnum.FAIL_NOT_PLAN_TIMEBUCKET.getNumber())) {
			// Success, and the case where no plan time bucket exists, both pass and return the
			// bucket as data.
			return BillCheckResult.success(otTimeBucket.getOtTimeBucket());
		} else if (otTimeBucket.getResultCode().equals(OtTimeBucketResultEnum.FAIL_NOT_ENOUGH_ENABLE_TIMEBUCKET.getNumber())) {
			return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.SIMULATION_PERIOD.getCheckType());
		} else {
			// Any other result code fails with the service's own message.
			return BillCheckResult.fail(checkIndex, otTimeBucket.getResultMsg(), OTCheckTypeEnum.SIMULATION_PERIOD.getCheckType());
		}
	}

	/**
	 * 获取当前校验分录对应的加班时段结果
	 *
	 * @param billDy
	 * @param entryDy
	 * @param checkIndex
	 * @param otTimeBucketResults
	 * @return
	 */
	private OtTimeBucketResult getOtTimeBucketResult(DynamicObject billDy, DynamicObject entryDy, Integer checkIndex, List<OtTimeBucketResult> otTimeBucketResults, boolean containAllOperatingDy) {
		// Recomputes the scope from the current checkingBillDy, which initCheckingInfo has just
		// set to the same bill as billDy.
		DynamicObject onlyCheckDy = containAllOperatingDy ? null : checkingBillDy;
		// An unsaved bill has primary key 0. Its buckets are those with entry id 0 and bill id 0,
		// taken in list order and indexed by checkIndex. This relies on the service returning them
		// in entry order, and an out-of-range index throws.
		if (((Long) billDy.getPkValue()) == 0L) {
			// 所有单据已经按顺序了
			List<OtTimeBucketResult> matchOtTimeBucket = Lists.newArrayListWithExpectedSize(10);
			for (OtTimeBucketResult otTimeBucket : otTimeBucketResults) {
				if (otTimeBucket.getOtTimeBucket().getId() == 0L && otTimeBucket.getOtTimeBucket().getBillId() == 0L) {
					matchOtTimeBucket.add(otTimeBucket);
				}
			}
			return matchOtTimeBucket.get(checkIndex);
		}
		// A saved bill with an unsaved entry takes the checkIndex-th bucket of this bill in list
		// order. If none is found it falls through to the id match below.
		if (0L == ((Long) entryDy.getPkValue())) {
			// 所有单据已经按顺序了
			int countMatch = 0;
			for (OtTimeBucketResult bucketResult : getOTimeBucket(onlyCheckDy)) {
				if (billDy.getPkValue().equals(bucketResult.getOtTimeBucket().getBillId())) {
					if (countMatch == checkIndex) {
						return bucketResult;
					}
					countMatch++;
				}
			}
		}
		// 根据单据id和分录id匹配
		for (OtTimeBucketResult bucketResult : getOTimeBucket(onlyCheckDy)) {
			// Saved bill and entry are matched on both bill id and entry id; no match returns
			// null.
			if (billDy.getPkValue().equals(bucketResult.getOtTimeBucket().getBillId())
					&& entryDy.getPkValue().equals(bucketResult.getOtTimeBucket().getId())) {
				return bucketResult;
			}
		}
		return null;
	}

	/**
	 * 单据内是否有超长加班 即24小时的在一个时段内
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult verifyOver24InOneBill(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		String msg = isSingleStyle(checkingBillDy) ? ApplyBillCheckMsgEnum.OVER24INONEBILL_SINGLE.getMsg() : MessageFormat.format(ApplyBillCheckMsgEnum.OVER24INONEBILL.getMsg(), checkingShowIndex);
		BigDecimal milli;
		// Time-period bills compare the span in milliseconds: more than 86,400,000 fails, and
		// exactly 24 hours passes.
		if (OtApplyTypeEnum.OT_SD.getNum().equals(checkingOtApplyType)) {
			Date startTime = this.checkingEntryDy.getDate("otstartdate");
			Date endTime = this.checkingEntryDy.getDate("otenddate");
			// Missing start or end fails with its own message instead of the over-24 message.
			if (startTime == null || endTime == null) {
				return BillCheckResult.fail(checkIndex, OTKdStringHelper.startOrEndTimeIsNull(), OTCheckTypeEnum.OVER24INONEBILL.getCheckType());
			}
			milli = BigDecimal.valueOf(endTime.getTime()).subtract(BigDecimal.valueOf(startTime.getTime()));
			if (milli.compareTo(DAY_MILLISECOND) > 0) {
				return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.OVER24INONEBILL.getCheckType());
			}
		} else if (OtApplyTypeEnum.OT_SC.getNum().equals(checkingOtApplyType)) {
			// Duration bills compare otdtime in seconds against 86,400.
			int otTimeSec = this.checkingEntryDy.getInt("otdtime");
			milli = BigDecimal.valueOf(otTimeSec);
			if (milli.compareTo(DAY_SECOND) > 0) {
				return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.OVER24INONEBILL.getCheckType());
			}
		}
		return BillCheckResult.success();
	}

	/**
	 * 动态校验和表单校验24小时是否合理
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult verifyOver24(DynamicObject checkingBillDy, Integer checkIndex, boolean containAllOperatingDy) {
		initCheckingInfo(checkingBillDy, checkIndex);
		Map<String, String> entryInfo = getEntryInfo(this.checkingBillDy);
		// The duty date comes from the entry's own duty field; if it is empty the check fails.
		Date dutyDate = this.checkingEntryDy.getDate(entryInfo.get(DUTY_DAY_NAME));
		if (dutyDate == null) {
			return BillCheckResult.fail(checkIndex, OTKdStringHelper.noDutyDate(), OTCheckTypeEnum.OVER24.getCheckType());
		}
		DynamicObject onlyCheckDy = containAllOperatingDy ? null : checkingBillDy;
		// Totals per person and duty date for the chosen scope, cached by scope.
		List<OverTwentyFourVo> overTwentyFourVos = getDuration(onlyCheckDy);
		logger.info("OTApplyBillAssemblyResultService.verifyOver24 overTwentyFourVos.size={}", overTwentyFourVos.size());
		// The person id is read from checkingBillDy, which initCheckingInfo has just set to the
		// checked bill.
		Long personId = HistoryEntityUtils.getDynamicObjectFieldId(this.checkingBillDy, "personid");
		boolean result = true;
		Date overDate = null;
		OverTwentyFourVo matchOverTwentyFour = null;
		for (OverTwentyFourVo overTwentyFourVo : overTwentyFourVos) {
			// Only a total for the same instant and the same person counts; the first such total
			// decides the outcome.
			if (dutyDate.getTime() != overTwentyFourVo.getDutyDate().getTime()) {
				continue;
			}
			if (personId.equals(overTwentyFourVo.getPersonId())) {
				result = overTwentyFourVo.isCheckResult();
				overDate = overTwentyFourVo.getDutyDate();
				matchOverTwentyFour = overTwentyFourVo;
				break;
			}
		}
		// With no matching total, result stays true and the check passes.
		if (result) {
			return BillCheckResult.success();
		}
		// 加班时长
		BigDecimal otSec = matchOverTwentyFour.getOtSec() == null ? BigDecimal.ZERO : matchOverTwentyFour.getOtSec();
		// 假期时长
		BigDecimal vaSec = matchOverTwentyFour.getVaSec() == null ? BigDecimal.ZERO : matchOverTwentyFour.getVaSec();
		// The message depends on which of the overtime and vacation totals is non-zero.
		String msg = "";
		// 剩余时长也计算下
		BigDecimal restSec = restSec(otSec, vaSec);
		// Example: overtime 72,000 s (20 h) plus vacation 18,000 s (5 h) gives 86,400 - 90,000 =
		// -3,600, which is shown as 0.
		restSec = restSec.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : restSec;
		String hourStr = ResManager.loadKDString("小时", "OTApplyBillAssemblyResultService_0", "wtc-wtom-business", new Object[0]);
		String secStr = ResManager.loadKDString("分", "OTApplyBillAssemblyResultService_1", "wtc-wtom-business", new Object[0]);
		// The helper takes milliseconds, so seconds are multiplied by 1000 first.
		String otSecStr = OTBillHelper.getTimeStrWithUnit(otSec.multiply(new BigDecimal("1000")), hourStr, secStr);
		String vaSecStr = OTBillHelper.getTimeStrWithUnit(vaSec.multiply(new BigDecimal("1000")), hourStr, secStr);
		String restSecStr = OTBillHelper.getTimeStrWithUnit(restSec.multiply(new BigDecimal("1000")), hourStr, secStr);
		// An empty formatted text is shown as "0" with the minute word.
		otSecStr = HRStringUtils.isEmpty(otSecStr) ? "0" + secStr : otSecStr;
		vaSecStr = HRStringUtils.isEmpty(vaSecStr) ? "0" + secStr : vaSecStr;
		restSecStr = HRStringUtils.isEmpty(restSecStr) ? "0" + secStr : restSecStr;
		boolean singleStyle = isSingleStyle(checkingBillDy);
		// 显示的时长加个单位
		if (otSec.compareTo(BigDecimal.ZERO) != 0 && vaSec.compareTo(BigDecimal.ZERO) != 0) {
			// Both totals non-zero: the message shows vacation, overtime and the remaining time.
			// If both are zero, the message falls back to naming the date.
			msg = singleStyle ? MessageFormat.format(ApplyBillCheckMsgEnum.OVER24_OT_VA_SINGLE.getMsg(), vaSecStr, otSecStr, restSecStr) : MessageFormat.format(ApplyBillCheckMsgEnum.OVER24_OT_VA.getMsg(), checkingShowIndex, vaSecStr, otSecStr, restSecStr);
		} else if (otSec.compareTo(BigDecimal.ZERO) != 0 && vaSec.compareTo(BigDecimal.ZERO) == 0) {
			msg = singleStyle ? MessageFormat.format(ApplyBillCheckMsgEnum.OVER24_OT_SINGLE.getMsg(), otSecStr, restSecStr) : MessageFormat.format(ApplyBillCheckMsgEnum.OVER24_OT.getMsg(), checkingShowIndex, otSecStr, restSecStr);
		} else if (otSec.compareTo(BigDecimal.ZERO) == 0 && vaSec.compareTo(BigDecimal.ZERO) != 0) {
			msg = singleStyle ? MessageFormat.format(ApplyBillCheckMsgEnum.OVER24_VA_SINGLE.getMsg(), vaSecStr, restSecStr) : MessageFormat.format(ApplyBillCheckMsgEnum.OVER24_VA.getMsg(), checkingShowIndex, vaSecStr, restSecStr);
		} else {
			msg = singleStyle ? MessageFormat.format(ApplyBillCheckMsgEnum.OVER24_SINGLE.getMsg(), WTCInteDateUtil.formatDateBySysTzAndUserFmt(overDate)) : MessageFormat.format(ApplyBillCheckMsgEnum.OVER24.getMsg(), checkingShowIndex, WTCInteDateUtil.formatDateBySysTzAndUserFmt(overDate));
		}
		return BillCheckResult.fail(checkIndex, msg, OTCheckTypeEnum.OVER24.getCheckType());
	}

	private BigDecimal restSec(BigDecimal otSec, BigDecimal vaSec) {
		if (otSec == null) {
			otSec = BigDecimal.ZERO;
		}
		if (vaSec == null) {
			vaSec = BigDecimal.ZERO;
		}
		// Returns the seconds left in a day: 86,400 minus both inputs, with null inputs counted as 0.
		return DAY_SECOND.subtract(otSec).subtract(vaSec);
	}

	/**
	 * 附件校验
	 */
	public BillCheckResult verifyAttachmentFile(DynamicObject checkingBillDy, List<BigDecimal> attachmentInfoCapacity) {
		initCheckingInfo(checkingBillDy, null);
		// The operator compares the bill's attachments with the given capacities and returns null
		// when it has no rule to apply.
		UnifyBillAttachmentInfo billAttachmentInfo = this.otApplyBillOperator.matchAttachmentInfo(attachmentInfoCapacity, checkingBillDy.getLong("id"));
		if (billAttachmentInfo == null || billAttachmentInfo.isAttachmentVerifyResult()) {
			return BillCheckResult.success();
		}
		String tip = "";
		// Each error kind picks its own message. An error kind not listed still fails, with an
		// empty message.
		switch (billAttachmentInfo.getBillAttachmentErrorEnum()) {
			case NEED_ERROR:
				tip = ApplyBillCheckMsgEnum.NEEDFILE.getMsg();
				break;
			case CAPACITY_ERROR:
				tip = ApplyBillCheckMsgEnum.OVERFILESIZE.getMsg();
				break;
			case NUM_ERROR:
				tip = ApplyBillCheckMsgEnum.OVERFILENUM.getMsg();
				break;

			default:
		}
		// Attachment failures concern the whole bill, so the index is -1.
		return BillCheckResult.fail(-1, tip, OTCheckTypeEnum.ATTACHMENT.getCheckType());
	}

	/**
	 * 加班申请最小加班时长
	 *
	 * @param checkingBillDy
	 * @param checkIndex
	 * @return
	 */
	public BillCheckResult verifyMinOTTIme(DynamicObject checkingBillDy, Integer checkIndex) {
		initCheckingInfo(checkingBillDy, checkIndex);
		long billId = checkingBillDy.getLong("id");
		checkIndex = checkIndex == null ? -1 : checkIndex;
		// Minimum duration per duty date, as a unit code and a number.
		Map<Date, Tuple<String, Integer>> minOTTime = otApplyBillOperator.getMinOTTime(billId, checkIndex);
		int secNum = 0;
		if (OtApplyTypeEnum.OT_SD.getNum().equals(checkingOtApplyType)) {
			Date startTime = this.checkingEntryDy.getDate("otstartdate");
			Date endTime = this.checkingEntryDy.getDate("otenddate");
			// Time-period bills derive seconds from start and end; duration bills use otdtime.
			// Other apply types keep 0.
			secNum = OTBillHelper.getIntSdTime(startTime, endTime);
		} else if (OtApplyTypeEnum.OT_SC.getNum().equals(checkingOtApplyType)) {
			secNum = this.checkingEntryDy.getInt("otdtime");
		}
		// 按归属日期逐个校验
		for (Map.Entry<Date, Tuple<String, Integer>> entry : minOTTime.entrySet()) {
			// Minutes multiply by 60 and hours by 3600. Any other unit gives 0, and a duty date
			// with 0 is not checked.
			String unit = entry.getValue().item1;
			int num = entry.getValue().item2;
			int secNumInBase = 0;
			String unitInfo = "";
			if (HRStringUtils.equals(unit, TimeUnitEnum.MINUTE.getCode())) {
				secNumInBase = BigDecimal.valueOf(num).multiply(BigDecimal.valueOf(SEC_IN_MIN)).intValue();
				unitInfo = OTKdStringHelper.min();
			} else if (HRStringUtils.equals(unit, TimeUnitEnum.HOUR.getCode())) {
				secNumInBase = BigDecimal.valueOf(num).multiply(BigDecimal.valueOf(SEC_IN_HOUR)).intValue();
				unitInfo = OTKdStringHelper.hour();
			}
			// Example: a minimum of 2 hours is 7200 s, so an entry of 5400 s fails and one of 7200
			// s passes.
			if (secNumInBase != 0 && secNum < secNumInBase) {
				// 最小加班时长提示
				String info = isSingleStyle(checkingBillDy) ? MessageFormat.format(ApplyBillCheckMsgEnum.MINOTTIME_SINGLE.getMsg(), num, unitInfo) : MessageFormat.format(ApplyBillCheckMsgEnum.MINOTTIME.getMsg(), checkingShowIndex, num, unitInfo);
				return BillCheckResult.fail(checkIndex, info, OTCheckTypeEnum.MINOT.getCheckType());
			}
		}
		return BillCheckResult.success();
	}

	/**
	 * 获取加班时段的展示文本
	 *
	 * @param otDate
	 * @param applyStartTime
	 * @param applyEndTime
	 * @return
	 */
	public static String getOtBucketStr(Date otDate, Date applyStartTime, Date applyEndTime) {
		// Any null argument yields "", with no partial text.
		if (otDate == null || applyStartTime == null || applyEndTime == null) {
			return "";
		}
		String startOt = HRDateTimeUtils.format(applyStartTime, "HH:mm");
		String endOt = HRDateTimeUtils.format(applyEndTime, "HH:mm");
		// The day's last second is otDate plus 23:59:59, so the suffixes below depend on otDate
		// being the day's start.
		Date dayLastDate = getDayLastDate(otDate);
		// An end at or after that last second gets the next-day suffix. Example: otDate at 00:00,
		// start 22:00, end 02:00 the following day gives "22:00~02:00" plus the next-day suffix.
		if (!applyEndTime.before(dayLastDate)) {
			endOt = endOt + OTKdStringHelper.getNextDay();
		}
		// An end before otDate gets the previous-day suffix, and the start is marked the same way
		// by the two checks below.
		if (applyEndTime.before(otDate)) {
			endOt = endOt + OTKdStringHelper.getPreDay();
		}
		if (applyStartTime.before(otDate)) {
			startOt = startOt + OTKdStringHelper.getPreDay();
		}
		if (!applyStartTime.before(dayLastDate)) {
			startOt = startOt + OTKdStringHelper.getNextDay();
		}
		return startOt + "~" + endOt;
	}

	/**
	 * 获取一天的结束时间
	 *
	 * @param startDate
	 * @return
	 */
	private static Date getDayLastDate(Date startDate) {
		// Adds 23 hours, 59 minutes and 59 seconds to the given instant; the input is not rounded
		// to a day first.
		Date lastStartDate = startDate;
		lastStartDate = HRDateTimeUtils.addHour(lastStartDate, 23);
		lastStartDate = HRDateTimeUtils.addMinute(lastStartDate, 59);
		lastStartDate = HRDateTimeUtils.addSecond(lastStartDate, 59);
		return lastStartDate;
	}

	/**
	 * 根据错误信息返回对应的错误信息和是否还需要校验周期等等
	 *
	 * @param checkIndex
	 * @param errorInfo
	 * @return
	 */
	private Tuple<Boolean, String> getMsgByAdvanceAfterErrorInfo(Integer checkIndex, UnifyBillAdvanceAfterInfo errorInfo, Date checkDate, DynamicObject checkingBillDy) {
		// Without a result there is nothing to report, so it passes with an empty message.
		if (errorInfo == null) {
			return new Tuple<>(Boolean.TRUE, "");
		}
		Map<String, String> unitMapping = Maps.newHashMapWithExpectedSize(4);
		unitMapping.put(BaseSetUnitTypeEnum.DAY.getCode(), OTKdStringHelper.unitDay());
		unitMapping.put(BaseSetUnitTypeEnum.MONTH.getCode(), OTKdStringHelper.unitMonth());
		unitMapping.put(BaseSetUnitTypeEnum.PERIOD.getCode(), OTKdStringHelper.unitPeriod());
		unitMapping.put(BaseSetUnitTypeEnum.WEEKDAY.getCode(), OTKdStringHelper.unitWeekDay());
		String advanceUnit = "";
		Integer advanceNum = 0;
		UnifyAdvanceAndAfterDetail advanceDetail = null;
		boolean advancePass = true;
		// A null pass flag counts as passed; only an explicit false reads the unit and number from
		// the details.
		if (errorInfo.isPassAdvance() != null && !errorInfo.isPassAdvance()) {
			advanceDetail = errorInfo.getAdvanceInfo();
			advanceUnit = advanceDetail.getAdvanceAfterUnit();
			advanceNum = advanceDetail.getAdvanceAfterNum();
			advancePass = false;
		}
		String afterUnit = "";
		int afterNum = 0;
		UnifyAdvanceAndAfterDetail afterDetail = null;
		boolean afterPass = true;
		if (errorInfo.isPassAfter() != null && !errorInfo.isPassAfter()) {
			afterDetail = errorInfo.getAfterInfo();
			afterUnit = afterDetail.getAdvanceAfterUnit();
			afterNum = afterDetail.getAdvanceAfterNum();
			afterPass = false;
		}
		StringBuilder result = new StringBuilder();
		boolean pass = true;
		Date todayStart = WTCDateUtils.getDayStart(new Date());
		Date checkDateStart = WTCDateUtils.getDayStart(checkDate);
		// Today or a later date is judged only by the advance limit, and a past date only by the
		// "after" limit. Since the two conditions exclude each other, at most one message is
		// produced.
		if (todayStart.compareTo(checkDateStart) <= 0 && !advancePass) {
			ApplyBillCheckMsgEnum advance = null;
			if (isSingleStyle(checkingBillDy)) {
				advance = ApplyBillCheckMsgEnum.ADVANCE_SINGLE;
				// Single style sets the number to -1 so getAdvanceOrAfterTip uses the pattern
				// without an entry number.
				checkIndex = -1;
			} else {
				advance = ApplyBillCheckMsgEnum.ADVANCE;
			}
			result.append(getAdvanceOrAfterTip(advanceUnit, advanceNum, checkIndex, unitMapping, advance));
			pass = false;
		}
		if (todayStart.compareTo(checkDateStart) > 0 && !afterPass) {
			ApplyBillCheckMsgEnum after = null;
			if (isSingleStyle(checkingBillDy)) {
				after = ApplyBillCheckMsgEnum.AFTER_SINGLE;
				checkIndex = -1;
			} else {
				after = ApplyBillCheckMsgEnum.AFTER;
			}
			result.append(getAdvanceOrAfterTip(afterUnit, afterNum, checkIndex, unitMapping, after));
			pass = false;
		}
		// The flag is false only when a message was appended.
		return new Tuple<>(pass, result.toString());
	}

	/**
	 * The amount is joined with the unit word into one argument. For example, 2 with the day unit
	 * gives "2" followed by the day word.
	 */
	private String getAdvanceOrAfterTip(String unit, int num, int checkIndex, Map<String, String> unitMapping, ApplyBillCheckMsgEnum msgEnum) {
		String unitMsg = unitMapping.get(unit);
		// -1 selects the single-style pattern, which takes only the amount.
		if (checkIndex == -1) {
			return MessageFormat.format(msgEnum.getMsg(), num + unitMsg);
		}
		return MessageFormat.format(msgEnum.getMsg(), checkIndex, num + unitMsg);
	}

	/**
	 * 根据单据获取相关信息
	 *
	 * @param billDy
	 * @return
	 */
	private UnifyBillApplyInitInfo getTimePairInfo(DynamicObject billDy, Integer index) {
		Map<String, String> entryInfo = getEntryInfo(billDy);
		DynamicObjectCollection entry = billDy.getDynamicObjectCollection(entryInfo.get(ENTRY_NAME));
		// 构建每一个时间段的信息
		List<UnifyBillApplyServiceEntryInitInfo> entryInitInfos = Lists.newArrayListWithExpectedSize(entry.size());
		// Read once so that every entry of this bill uses the same apply type.
		String otApplyType = billDy.getString("otapplytype");
		for (int entryIndex = 0; entryIndex < entry.size(); entryIndex++) {
			// A non-null index keeps only that one position; positions are counted over all rows,
			// including skipped ones.
			if (index != null && index != entryIndex) {
				continue;
			}
			DynamicObject entryDy = entry.get(entryIndex);
			// 根据不同的申请时段获取对应的开始和结束时间
			Tuple<Date, Date> contextStartTimeAndEndTime = getContextStartTimeAndEndTime(entryDy, otApplyType);
			// Entries without their date fields are left out, so the init info can have fewer
			// entries than the bill while each keeps its original position.
			if (contextStartTimeAndEndTime == null) {
				continue;
			}
			// Each entry info carries the entry id, its position, the start and end times, and the
			// overtime type id from the type-specific field.
			UnifyBillApplyServiceEntryInitInfo unifyBillApplyServiceEntryInitInfo = new UnifyBillApplyServiceEntryInitInfo(entryDy.getLong("id"), entryIndex, contextStartTimeAndEndTime.item1, contextStartTimeAndEndTime.item2, HistoryEntityUtils.getDynamicObjectFieldId(entryDy, entryInfo.get(OT_TYPE_NAME)));
			unifyBillApplyServiceEntryInitInfo.setEntryKey(entryDy.getDataEntityType().getName());
			unifyBillApplyServiceEntryInitInfo.setBillEntryDy(entryDy);
			entryInitInfos.add(unifyBillApplyServiceEntryInitInfo);
		}
		// The bill-level info carries the bill id, the attendance file id and the collected
		// entries.
		UnifyBillApplyInitInfo billApplyServiceInitInfo = new UnifyBillApplyInitInfo(billDy.getLong("id"), HistoryEntityUtils.getDynamicObjectFieldId(billDy, "attfile"), entryInitInfos);
		billApplyServiceInitInfo.setBillDy(billDy);
		OTBillServiceResult otBillServiceResult = new OTBillServiceResult();
		// Records the apply type for the operator; an unknown type leaves the expand info without
		// a type.
		if (OtApplyTypeEnum.OT_SC.getNum().equals(otApplyType)) {
			otBillServiceResult.setOtApplyTypeEnum(OtApplyTypeEnum.OT_SC);
		} else if (OtApplyTypeEnum.OT_SD.getNum().equals(otApplyType)) {
			otBillServiceResult.setOtApplyTypeEnum(OtApplyTypeEnum.OT_SD);
		}
		billApplyServiceInitInfo.setExpandInfo(otBillServiceResult);
		return billApplyServiceInitInfo;
	}

	/**
	 * 根据类型获取开始时间和结束是时间
	 *
	 * @param entryDy
	 * @return
	 */
	private Tuple<Date, Date> getContextStartTimeAndEndTime(DynamicObject entryDy, String otApplyType) {
		// Time-period bills use otstartdate and otenddate and need both; duration bills use otdate
		// for both ends.
		if (OtApplyTypeEnum.OT_SD.getNum().equals(otApplyType)) {
			// 按时段申请的开始时间和结束时间
			Date startDate = entryDy.getDate("otstartdate");
			Date endDate = entryDy.getDate("otenddate");
			if (startDate == null || endDate == null) {
				return null;
			}
			return new Tuple<>(startDate, endDate);
		} else if (OtApplyTypeEnum.OT_SC.getNum().equals(otApplyType)) {
			// 按时长申请只有加班日期，开始和结束都取该日期
			Date otDate = entryDy.getDate("otdate");
			if (otDate == null) {
				return null;
			}
			return new Tuple<>(otDate, otDate);
		}
		// An apply type that is neither known type yields null, which callers treat as "no time
		// range".
		return null;
	}

	/**
	 * 获取表体语义相关key
	 *
	 * @param billDy
	 * @return
	 */
	public static Map<String, String> getEntryInfo(DynamicObject billDy) {
		// Reads the apply type from the bill and delegates to getEntryInfoByType.
		String otApplyType = (String) billDy.get("otapplytype");
		return getEntryInfoByType(otApplyType);
	}

	/**
	 * 获取表体相关信息
	 *
	 * @param otApplyType
	 * @return
	 */
	public static Map<String, String> getEntryInfoByType(String otApplyType) {
		String entryName = null;
		String otTypeName = null;
		String startTimeName = null;
		String endTimeName = null;
		String dutyTimeName = null;
		String compensateName = null;
		String otTimeName = null;
		// For an apply type that is neither known value, all seven names stay null in the returned
		// map.
		if (otApplyType.equals(OtApplyTypeEnum.OT_SD.getNum())) {
			entryName = "sdentry";
			otTypeName = "sdottype";
			startTimeName = "otstartdate";
			endTimeName = "otenddate";
			dutyTimeName = "otdutydate";
			compensateName = "compentyped";
			otTimeName = "intottime";
		} else if (otApplyType.equals(OtApplyTypeEnum.OT_SC.getNum())) {
			entryName = "scentry";
			otTypeName = "scottype";
			startTimeName = "otdstarttime";
			endTimeName = "otdendtime";
			dutyTimeName = "dutydate";
			compensateName = "compentype";
			otTimeName = "otdtime";
		}
		Map<String, String> result = Maps.newHashMapWithExpectedSize(16);
		result.put(ENTRY_NAME, entryName);
		result.put(OT_TYPE_NAME, otTypeName);
		result.put(START_TIME_NAME, startTimeName);
		result.put(END_TIME_NAME, endTimeName);
		result.put(DUTY_DAY_NAME, dutyTimeName);
		result.put(COMPENSATE_NAME, compensateName);
		result.put(OT_TIME_NAME, otTimeName);
		return result;
	}

	/**
	 * 获取所有的加班时段相关信息
	 *
	 * @return
	 */
	private List<OtTimeBucketResult> getOTimeBucket(DynamicObject onlyCheckDy) {
		// -1 stands for "all operating bills", and any other value is the one bill being checked.
		Long checkDyId = onlyCheckDy == null ? -1 : onlyCheckDy.getLong("id");
		// 同一校验对象时直接使用缓存结果
		if (otTimeBucketResult != null && checkDyId.equals(needCheckBucketId)) {
			// The cached list is reused only for the same scope; a different scope triggers a new
			// computation.
			return otTimeBucketResult;
		}
		OTApplyBillInitData applyBillInitData = getApplyBillInitData();
		List<DynamicObject> scEntryDys = applyBillInitData.getScOperatingOtBillList();
		// 这里先获取下日期最大值和最小值
		Date minBelongDate = null;
		// When the service list is present, the bounds are the earliest and latest dates of all
		// bills, widened by three days on each side.
		Date maxBelongDate = null;
		if (scEntryDys != null) {
			minBelongDate = OTApplyUtil.getOtApplyEntryMaxOrMinWithScSelectDate(Lists.newArrayList(billDys), true);
			maxBelongDate = OTApplyUtil.getOtApplyEntryMaxOrMinWithScSelectDate(Lists.newArrayList(billDys), false);
			// 前推3天，后推3天
			minBelongDate = minBelongDate != null ? HRDateTimeUtils.addDay(minBelongDate, -3) : null;
			maxBelongDate = maxBelongDate != null ? HRDateTimeUtils.addDay(maxBelongDate, 3) : null;
		}
		OtTimeBucketService service = new OtTimeBucketService();
		OtCalculateBucketReqInfo reqInfo = new OtCalculateBucketReqInfo();
		// 加假+排班+原有信息
		reqInfo.setOtApplyBillInitData(applyBillInitData);
		// The bucket service receives the init data, the rosters for the widened range and the
		// vacation buckets.
		reqInfo.setAttFileDutyDateShifts(getShiftByContext(minBelongDate, maxBelongDate, applyBillInitData.getAttFileBoIdSet()));
		reqInfo.setVaValidateTimeRspDtoMap(getVaData());
		reqInfo.setOnlyCheckOperatingDy(onlyCheckDy);
		// The result and its scope key are stored together so the next call with the same scope
		// reuses them.
		otTimeBucketResult = service.getOtTimeBucketResult(reqInfo);
		needCheckBucketId = checkDyId;
		return otTimeBucketResult;
	}

	private OTApplyBillInitData getApplyBillInitData() {
		// Built from billDys on first use and kept for the life of the instance.
		if (applyBillInitDataContext == null) {
			applyBillInitDataContext = OTApplyBillInitData.of(Lists.newArrayList(billDys));
		}
		return applyBillInitDataContext;
	}

	/**
	 * 根据起止时间获取排班信息
	 *
	 * @param minBelongDate
	 * @param maxBelongDate
	 * @return
	 */
	private List<AttFileDutyDateShift> getShiftByContext(Date minBelongDate, Date maxBelongDate, Set<Long> attFileBoIdSet) {
		List<AttFileDutyDateShift> shiftInUnifyQuery = new ArrayList<>(10);
		// Collects the rosters the operator already holds for every registered entry of every
		// bill.
		for (DynamicObject billDy : billDys) {
			UnifyBillApplyInitInfo timePairInfo = getTimePairInfo(billDy, null);
			for (UnifyBillApplyServiceEntryInitInfo entryInitInfo : timePairInfo.getEntryInitInfoList()) {
				List<Tuple<DutyShift, Shift>> dutyShiftsRange = otApplyBillOperator.getDutyShiftsRange(timePairInfo.getBillId(), entryInitInfo.getEntryIndex());
				shiftInUnifyQuery.addAll(getShiftInfo(dutyShiftsRange, timePairInfo.getAttFileBoId()));
			}
		}
		// 获取当前的排班相关的最大日期最小日期
		Date maxDate = WTCDateUtils.getMinEndDate();
		Date minDate = WTCDateUtils.getMaxEndDate();
		for (AttFileDutyDateShift attFileDutyDateShift : shiftInUnifyQuery) {
			Date shiftDutyDate = attFileDutyDateShift.getDutyDate();
			if (shiftDutyDate == null) {
				continue;
			}
			maxDate = shiftDutyDate.compareTo(maxDate) > 0 ? shiftDutyDate : maxDate;
			minDate = shiftDutyDate.compareTo(minDate) < 0 ? shiftDutyDate : minDate;
		}
		LocalDate minLocalDate = WTCDateUtils.toLocalDate(minDate);
		LocalDate maxLocalDate = WTCDateUtils.toLocalDate(maxDate);
		// 判断当前的日期范围是否包含时间范围
		boolean useUnifyShift = minBelongDate != null && maxBelongDate != null && WTCDateUtils.betweenDate(WTCDateUtils.toLocalDate(minBelongDate), minLocalDate, maxLocalDate)
				&& WTCDateUtils.betweenDate(WTCDateUtils.toLocalDate(maxBelongDate), minLocalDate, maxLocalDate);
		// The collected rosters are used only when both widened bounds fall within their date
		// span; otherwise the rosters are queried again.
		logger.info("OTApplyBillAssemblyResultService_getShiftByContext useUnifyShift:{}", useUnifyShift);
		if (useUnifyShift) {
			return shiftInUnifyQuery;
		}
		logger.warn("OTApplyBillAssemblyResultService_getShiftByContext获取加班时段时，单据头的开始与结束设置不可为空。maxDate:{},minDate：{}", maxDate, minDate);
		// The query range adds three more days on each side. Together with getOTimeBucket's three
		// and queryShiftInfo's one, it starts seven days before the earliest entry date.
		List<AttFileDutyDateShift> attFileDutyDateShifts = queryShiftInfo(attFileBoIdSet, WTCDateUtils.addDays(minBelongDate, -3), WTCDateUtils.addDays(maxBelongDate, 3));
		return attFileDutyDateShifts;
	}

	private List<AttFileDutyDateShift> queryShiftInfo(Set<Long> attFileBoIdSet, Date minDate, Date maxDate) {
		if (CollectionUtils.isEmpty(attFileBoIdSet)) {
			return Collections.emptyList();
		}
		// Widens the range by one more day on each side before querying rosters for all the files
		// at once.
		Date pre = HRDateTimeUtils.addDay(minDate, -1);
		Date next = HRDateTimeUtils.addDay(maxDate, 1);
		DutyShiftResponse shiftResponse = ApplyUtil.getShift(Lists.newArrayList(attFileBoIdSet), pre, next);
		if (shiftResponse == null) {
			return Collections.emptyList();
		}
		// One item is produced per file and per date, even without a roster, so 2 files over 10
		// days give 20 items.
		List<Date> dateRange = WTCDateUtils.getDateRange(pre, next);
		if (CollectionUtils.isEmpty(dateRange)) {
			return Collections.emptyList();
		}
		List<AttFileDutyDateShift> result = new ArrayList<>(10);
		for (Long attFileBoId : attFileBoIdSet) {
			// The file's rosters for the dates that have one; absent dates are simply dropped.
			List<DutyShift> dutyShiftList = dateRange.stream().map(date -> shiftResponse.getDutyShift(attFileBoId, date))
					.filter(Optional::isPresent).map(Optional::get).collect(Collectors.toList());
			for (Date date : dateRange) {
				AttFileDutyDateShift attFileDutyDateShift = new AttFileDutyDateShift();
				attFileDutyDateShift.setAttFileBoId(attFileBoId);
				attFileDutyDateShift.setDutyDate(date);
				Tuple<DutyShift, Shift> dutyShiftShiftTuple = getDutyShiftAndShiftByDate(shiftResponse, dutyShiftList, date);
				if (dutyShiftShiftTuple != null) {
					attFileDutyDateShift.setDutyShift(dutyShiftShiftTuple.item1);
					attFileDutyDateShift.setShift(dutyShiftShiftTuple.item2);
				}
				result.add(attFileDutyDateShift);
			}
		}
		return result;
	}

	/**
	 * Matches a roster whose date equals the duty date exactly, then loads its shift by version
	 * id. A missing shift leaves null in the pair.
	 */
	private Tuple<DutyShift, Shift> getDutyShiftAndShiftByDate(DutyShiftResponse shiftResponse, List<DutyShift> dutyShiftList, Date dutyDate) {
		if (CollectionUtils.isEmpty(dutyShiftList) || dutyDate == null) {
			return null;
		}
		for (DutyShift dutyShift : dutyShiftList) {
			Date rosterDate = dutyShift.getRosterDate();
			if (rosterDate == null || dutyDate.compareTo(rosterDate) != 0) {
				continue;
			}
			Optional<Shift> shiftHisData = shiftResponse.getShiftHisData(dutyShift.getShiftVid());
			return new Tuple<>(dutyShift, shiftHisData.orElse(null));
		}
		return null;
	}

	/**
	 * Each pair becomes one item whose duty date is the roster date of that pair.
	 */
	private List<AttFileDutyDateShift> getShiftInfo(List<Tuple<DutyShift, Shift>> dutyShiftsRange, Long attFileBoId) {
		if (CollectionUtils.isEmpty(dutyShiftsRange)) {
			return Collections.emptyList();
		}
		List<AttFileDutyDateShift> result = Lists.newArrayListWithExpectedSize(dutyShiftsRange.size());
		for (Tuple<DutyShift, Shift> dutyShiftShiftTuple : dutyShiftsRange) {
			AttFileDutyDateShift attFileDutyDateShift = new AttFileDutyDateShift();
			attFileDutyDateShift.setAttFileBoId(attFileBoId);
			DutyShift dutyShift = dutyShiftShiftTuple.item1;
			Shift shift = dutyShiftShiftTuple.item2;
			attFileDutyDateShift.setDutyDate(dutyShift.getRosterDate());
			attFileDutyDateShift.setDutyShift(dutyShift);
			attFileDutyDateShift.setShift(shift);
			result.add(attFileDutyDateShift);
		}
		return result;
	}


	/**
	 * 获取所有相关重复的单据信息
	 *
	 * @return
	 */
	private Map<Long, List<OtTimeRepeated>> getRepeat(DynamicObject onlyCheckDy) {
		// Same scope rule as the bucket cache: -1 for all operating bills, otherwise the checked
		// bill's id.
		Long checkDyId = onlyCheckDy == null ? -1 : onlyCheckDy.getLong("id");
		if (respectBill != null && checkDyId.equals(needCheckRepeatId)) {
			return respectBill;
		}
		OtTimeRepeatedService service = new OtTimeRepeatedService();
		OtCalculateRepeatReqInfo reqInfo = new OtCalculateRepeatReqInfo();
		reqInfo.setOtApplyBillInitData(getApplyBillInitData());
		reqInfo.setVaValidateTimeRspDtoMap(getVaData());
		reqInfo.setOnlyCheckOperatingDy(onlyCheckDy);
		// The map is keyed by bill id, and its items record the entry index the overlap belongs
		// to.
		respectBill = service.getRepeatedBill(reqInfo);
		needCheckRepeatId = checkDyId;
		return respectBill;
	}

	private List<OverTwentyFourVo> getDuration(DynamicObject onlyCheckDy) {
		Long checkDyId = onlyCheckDy == null ? -1 : onlyCheckDy.getLong("id");
		// Recomputes when nothing is cached yet or the scope changed. The key is stored before the
		// result is computed.
		if (belongAndPersonDuration == null || !checkDyId.equals(needCheck24Id)) {
			OtCalculateTwentyFourReqInfo reqInfo = new OtCalculateTwentyFourReqInfo();
			reqInfo.setOtApplyBillInitData(getApplyBillInitData());
			reqInfo.setVaValidateTimeRspDtoMap(getVaData());
			reqInfo.setOnlyCheckOperatingDy(onlyCheckDy);
			needCheck24Id = checkDyId;
			belongAndPersonDuration = TwentyFourCheck.getBelongAndPersonDuration(reqInfo);
		}
		return belongAndPersonDuration;
	}


	/**
	 * 获取假期相关的键值信息
	 *
	 * @return
	 */
	private Map<Long, List<VaValidateTimeRspModel>> getVaData() {
		// Computed once and then reused for every scope.
		if (vaInfoMap != null) {
			return vaInfoMap;
		}
		// Without bills an empty map is returned and nothing is cached.
		if (billDys == null) {
			return Collections.emptyMap();
		}
		Date minBelongDate = OTApplyUtil.getOtApplyEntryMaxOrMinWithScSelectDate(Lists.newArrayList(billDys), true);
		Date maxBelongDate = OTApplyUtil.getOtApplyEntryMaxOrMinWithScSelectDate(Lists.newArrayList(billDys), false);
		// 前推3天，后推3天
		minBelongDate = minBelongDate != null ? HRDateTimeUtils.addDay(minBelongDate, -3) : null;
		// Both bounds are widened by three days; a null bound stays null.
		maxBelongDate = maxBelongDate != null ? HRDateTimeUtils.addDay(maxBelongDate, 3) : null;
		// The attendance file ids of all bills, without duplicates.
		Set<Long> attFileBoIdSet = Lists.newArrayList(billDys).stream().map(ob -> WTCDynamicObjectUtils.getBaseDataId(ob, "attfile")).collect(Collectors.toSet());
		List<AttFileDutyDateShift> shiftByContext = getShiftByContext(minBelongDate, maxBelongDate, attFileBoIdSet);
		List<Tuples.Tuple2<DutyShift, Shift>> shiftInfo = Lists.newArrayListWithExpectedSize(shiftByContext.size());
		shiftByContext.forEach(sc -> {
			// Items lacking a roster or a shift are skipped, so only complete pairs reach the
			// vacation helper.
			if (sc.getDutyShift() == null || sc.getShift() == null) {
				return;
			}
			shiftInfo.add(new Tuples.Tuple2<>(sc.getDutyShift(), sc.getShift()));
		});
		vaInfoMap = OTApplyUtil.getVaBucket(Lists.newArrayList(billDys), shiftInfo);
		return vaInfoMap;
	}


	/**
	 * 最大可提前时长校验
	 * 获取提前落后
	 *
	 * @return
	 */
	private List<BillServiceAdvAfterResp> getMaxLimit() {
		// Computed once for all bills in the operator context; later calls return the cached list.
		if (maxLimitInfo != null) {
			return maxLimitInfo;
		}
		// 获取单据初始化信息
		List<UnifyBillApplyInitInfo> initInfos = this.otApplyBillOperator.getInfoContext().getInitInfos();
		// 构建基础设置
		List<BillServiceBaseNewSetInfo> baseSet = new ArrayList<>(10);
		// One base set request is built per entry per duty date, with that single date as its
		// check range.
		for (UnifyBillApplyInitInfo initInfo : initInfos) {
			List<UnifyBillApplyServiceEntryInitInfo> entryInitInfoList = initInfo.getEntryInitInfoList();
			for (UnifyBillApplyServiceEntryInitInfo entryInitInfo : entryInitInfoList) {
				Map<Date, DynamicObject> baseSetDy = this.otApplyBillOperator.getBaseSetDy(initInfo.getBillId(), entryInitInfo.getEntryIndex());
				baseSetDy.forEach((dutyDate, baseDy) -> {
					BillServiceBaseNewSetInfo baseSetInfo = new BillServiceBaseNewSetInfo();
					baseSetInfo.setBaseSetDy(baseDy);
					baseSetInfo.setAttFileBoId(initInfo.getAttFileBoId());
					// The person is resolved from the attendance file through the operator.
					baseSetInfo.setPersonId(this.otApplyBillOperator.getPersonIdByAttFileBoId(initInfo.getAttFileBoId()));
					baseSetInfo.setCheckDates(WTCDateUtils.getLocalDateRange(dutyDate, dutyDate));
					baseSet.add(baseSetInfo);
				});
			}
		}
		// 构建通用的要获取的相关数据
		Map<BillAdvanceAfterEnum, Map<BillAdvanceAfterFieldEnum, String>> advanceAndAfterInfo = new HashMap<>(16);
		// Only the three max-advance fields are requested: unit, offset and control flag.
		Map<BillAdvanceAfterFieldEnum, String> maxField = new HashMap<>(16);
		maxField.put(BillAdvanceAfterFieldEnum.UNIT, "maxadvanceunit");
		maxField.put(BillAdvanceAfterFieldEnum.OFFSET, "maxadvancenum");
		maxField.put(BillAdvanceAfterFieldEnum.CTRL, "ismaxadvancecrl");
		advanceAndAfterInfo.put(BillAdvanceAfterEnum.MAX_ADVANCE, maxField);
		BillBaseStateLessService service = new BillBaseStateLessService();
		Map<BillAdvanceAfterEnum, List<BillServiceAdvAfterResp>> billAdvanceAfterEnumListMap = service.checkAdvanceAfter(baseSet, advanceAndAfterInfo);
		// Only the max-advance responses are kept.
		maxLimitInfo = billAdvanceAfterEnumListMap.get(BillAdvanceAfterEnum.MAX_ADVANCE);
		return maxLimitInfo;
	}

	/**
	 * 刷新单据原始数据对象
	 *
	 * @param billDys
	 */
	protected void refreshBillDy(DynamicObject[] billDys) {
		// Only the array is replaced. The operator, the built init data and any cached results
		// keep using the bills they were built from.
		this.billDys = billDys;
	}

	/**
	 * 判断是否为启用单表样式
	 */
	private boolean isSingleStyle(DynamicObject dynamicDy) {
		// Single-style bills get messages without an entry number; the style decision is left to
		// BillStyleService.
		return BillStyleService.getInstance().isOpenSingleStyle(dynamicDy);
	}


}
