// Stand-in for the attendance base's bill check message templates (kd.wtc.wtbs), MessageFormat texts.
package kd.wtc.wtbs.common.enums;

public enum ApplyBillCheckMsgEnum {
    ADVANCE("第{0}行：加班须至少提前{1}申请。"),
    ADVANCE_SINGLE("加班须至少提前{0}申请。"),
    AFTER("第{0}行：已超过加班事后补申请期限{1}。"),
    AFTER_SINGLE("已超过加班事后补申请期限{0}。"),
    APPLY_SPAN("第{0}行：加班时长必须是{1}的整数倍。"),
    APPLY_SPAN_SINGLE("加班时长必须是{0}的整数倍。"),
    BIGGERZERO("第{0}行：加班时长必须大于0。"),
    BIGGERZERO_SINGLE("加班时长必须大于0。"),
    FLXOT("第{0}行：加班时间不在班次允许的弹性范围内。"),
    FLXOT_SINGLE("加班时间不在班次允许的弹性范围内。"),
    FROZEN("第{0}行：{1}至{2}的考勤数据已封存，不能申请加班。"),
    FROZEN_SINGLE("{0}至{1}的考勤数据已封存，不能申请加班。"),
    INSHIFT("第{0}行：加班时间{1}与班次工作时段重叠。"),
    INSHIFT_SINGLE("加班时间{0}与班次工作时段重叠。"),
    INSHIFTBUCKET("第{0}行：加班时间与班次工作时段重叠：{1}。"),
    INSHIFTBUCKET_SINGLE("加班时间与班次工作时段重叠：{0}。"),
    LARGERTIME("第{0}行：加班结束时间必须晚于开始时间。"),
    LARGERTIME_SINGLE("加班结束时间必须晚于开始时间。"),
    MAXADVANCE("第{0}行：最多只能提前{1}{2}申请加班。"),
    MAXADVANCE_SINGLE("最多只能提前{0}{1}申请加班。"),
    MINOTTIME("第{0}行：加班时长不能少于{1}{2}。"),
    MINOTTIME_SINGLE("加班时长不能少于{0}{1}。"),
    NEEDFILE("请上传附件。"),
    OVERFILESIZE("附件大小超过上限。"),
    OVERFILENUM("附件数量超过上限。"),
    NOATTFILEAUTH("无该考勤档案的操作权限。"),
    NOONEPLAN("考勤档案未关联任何加班方案。"),
    NOATTFILEAUTHINTIME("第{0}行：无{1}考勤档案的操作权限。"),
    NOATTFILEAUTHINTIME_SINGLE("无{0}考勤档案的操作权限。"),
    NOBASERANGE("第{0}行：加班不在加班基础设置的适用日期范围内。"),
    NOBASERANGE_SINGLE("加班不在加班基础设置的适用日期范围内。"),
    NOBASESET("第{0}行：{1}未匹配到加班基础设置。"),
    NOBASESET_SINGLE("{0}未匹配到加班基础设置。"),
    NODUTYDATE("第{0}行：加班时间{1}未匹配到归属日期。"),
    NODUTYDATE_SINGLE("加班时间{0}未匹配到归属日期。"),
    NOPERIODORI("第{0}行：{1}"),
    NOPLAN("第{0}行：{1}未匹配到加班方案。"),
    NOPLAN_SINGLE("{0}未匹配到加班方案。"),
    NOREASON("第{0}行：请填写加班原因。"),
    NOREASON_SINGLE("请填写加班原因。"),
    NORULE("第{0}行：{1}未匹配到加班规则。"),
    NORULE_SINGLE("{0}未匹配到加班规则。"),
    NOSCH("第{0}行：{1}无排班。"),
    NOSCH_SINGLE("{0}无排班。"),
    NOTIMEBUCKET("第{0}行：没有足够的可用加班时段。"),
    NOTIMEBUCKET_SINGLE("没有足够的可用加班时段。"),
    OVER24("第{0}行：{1}的加班与休假合计不能超过24小时。"),
    OVER24_SINGLE("{0}的加班与休假合计不能超过24小时。"),
    OVER24INONEBILL("第{0}行：本单同一天的加班合计不能超过24小时。"),
    OVER24INONEBILL_SINGLE("本单同一天的加班合计不能超过24小时。"),
    OVER24_OT("第{0}行：当天已加班{1}，最多还可申请{2}。"),
    OVER24_OT_SINGLE("当天已加班{0}，最多还可申请{1}。"),
    OVER24_OT_VA("第{0}行：当天已休假{1}、已加班{2}，最多还可申请{3}。"),
    OVER24_OT_VA_SINGLE("当天已休假{0}、已加班{1}，最多还可申请{2}。"),
    OVER24_VA("第{0}行：当天已休假{1}，最多还可申请{2}。"),
    OVER24_VA_SINGLE("当天已休假{0}，最多还可申请{1}。"),
    REPEAT("第{0}行：加班时间与本单其他行重叠。"),
    REPEAT_SINGLE("加班时间与本单其他行重叠。"),
    REPEATOTHER("第{0}行：与{1}{2}的时间{3}至{4}重叠。"),
    REPEATOTHER_SINGLE("与{0}{1}的时间{2}至{3}重叠。"),
    SHIFTERROR("第{0}行：加班时间{1}无法确定归属日期：{2}"),
    SHIFTERROR_SINGLE("加班时间{0}无法确定归属日期：{1}"),
    SUSPEND("第{0}行：{1}考勤档案已停用。"),
    SUSPEND_SINGLE("{0}考勤档案已停用。"),
    WORK_EXPERIENCE("第{0}行：{1}不在考勤档案有效期内。"),
    WORK_EXPERIENCE_SINGLE("{0}不在考勤档案有效期内。");

    private final String msg;

    ApplyBillCheckMsgEnum(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
