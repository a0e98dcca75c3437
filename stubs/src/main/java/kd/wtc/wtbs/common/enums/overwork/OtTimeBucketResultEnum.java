// Stand-in for the attendance base's overtime time-bucket result codes (kd.wtc.wtbs).
package kd.wtc.wtbs.common.enums.overwork;

public enum OtTimeBucketResultEnum {
    SUCCESS_CODE("0", "成功。"),
    FAIL_NOT_PLAN_TIMEBUCKET("1", "无班次计划时段。"),
    FAIL_NOT_ENOUGH_ENABLE_TIMEBUCKET("2", "没有足够的可用加班时段。"),
    NOT_ENOUGH_PARAM("3", "加班日期或加班时长未填写。"),
    FAIL_NOT_SHIFT("4", "加班日期无排班。");

    private final String number;
    private final String desc;

    OtTimeBucketResultEnum(String number, String desc) {
        this.number = number;
        this.desc = desc;
    }

    public String getNumber() {
        return number;
    }

    public String getDesc() {
        return desc;
    }
}
