/*
 * Supplies the localized text for the overtime application and change screens. Each method asks
 * ResManager for one resource key in the wtc-wtom-business project and passes a Chinese default
 * text. Methods hold no state and can be called in any order. Some templates are filled in here
 * from method arguments. Others come back with their placeholders intact, so the caller must
 * substitute the values before display.
 */
package kd.wtc.wtom.business;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.common.util.WTCSymbolMultiLanguageUtil;

/**
 * Each method maps to its own resource key. Methods with the same Chinese default text, such as
 * otName() and self(), can still be translated differently.
 */
public class OTKdStringHelper {


    /**
     * Returns a bracketed "next day" marker, for example to append to a time that falls after
     * midnight of the attributed day.
     */
    public static String getNextDay() {
        return ResManager.loadKDString("(次日)", "OTKdStringHelper_0", "wtc-wtom-business", new Object[0]);
    }

    /**
     * Returns the bracketed counterpart marker for the previous day.
     */
    public static String getPreDay() {

        return ResManager.loadKDString("(前一天)", "OTKdStringHelper_1", "wtc-wtom-business", new Object[0]);

    }

    /**
     * The template keeps a %s placeholder and no arguments are passed, so callers must format it
     * themselves, such as with String.format(otApplyName(), billNo).
     */
    public static String otApplyName() {
        return ResManager.loadKDString("加班申请单-%s", "OTKdStringHelper_2", "wtc-wtom-business", new Object[0]);
    }

    public static String otApplyNewName() {
        return ResManager.loadKDString("新增加班申请单。", "OTKdStringHelper_3", "wtc-wtom-business", new Object[0]);
    }

    public static String noDutyDate() {
        return ResManager.loadKDString("未获取到归属日。", "OTKdStringHelper_4", "wtc-wtom-business", new Object[0]);

    }

    public static String unitDay() {
        return ResManager.loadKDString("个自然日", "OTKdStringHelper_5", "wtc-wtom-business", new Object[0]);

    }

    public static String unitMonth() {
        return ResManager.loadKDString("个月", "OTKdStringHelper_6", "wtc-wtom-business", new Object[0]);

    }

    public static String unitPeriod() {
        return ResManager.loadKDString("个考勤期间", "OTKdStringHelper_7", "wtc-wtom-business", new Object[0]);

    }

    public static String unitWeekDay() {
        return ResManager.loadKDString("个工作日", "OTKdStringHelper_14", "wtc-wtom-business", new Object[0]);

    }

    /**
     * The {0} row placeholder is not filled because the argument array is empty; the caller must
     * substitute the row number into the returned text.
     */
    public static String entryTip() {
        return ResManager.loadKDString("分录{0}行：", "OTKdStringHelper_8", "wtc-wtom-business", new Object[0]);
    }

    public static String keepAtLeastOne() {
        return ResManager.loadKDString("最少需要保留一条加班信息。", "OTKdStringHelper_9", "wtc-wtom-business", new Object[0]);
    }

    public static String to() {
        return ResManager.loadKDString("至", "OTKdStringHelper_10", "wtc-wtom-business", new Object[0]);
    }

    public static String min() {
        return ResManager.loadKDString("分钟", "OTKdStringHelper_11", "wtc-wtom-business", new Object[0]);
    }

    public static String hour() {
        return ResManager.loadKDString("小时", "OTKdStringHelper_12", "wtc-wtom-business", new Object[0]);
    }

    /**
     * Message for a check that requires both start and end times to be present.
     */
    public static String startOrEndTimeIsNull() {
        return ResManager.loadKDString("开始时间和结束时间不能为空。", "OTKdStringHelper_13", "wtc-wtom-business", new Object[0]);
    }

    /**
     * Unlike the other methods, this one reads no key of its own. It delegates to the shared WTC
     * symbol utility so the comma follows the current language.
     */
    public static String getCNComma() {
        return WTCSymbolMultiLanguageUtil.getCommonSymbol();
    }

    /**
     * The no-argument overload labels the original bill in change history.
     */
    public static String billName() {
        return ResManager.loadKDString("原单信息", "OTKdStringHelper_16", "wtc-wtom-business", new Object[0]);
    }

    /**
     * The index fills {0}, so index 2 yields the text for "2nd change". Used alongside billName()
     * when listing versions.
     */
    public static String billName(int index) {
        return ResManager.loadKDString("第{0}次变更", "OTKdStringHelper_17", "wtc-wtom-business", index);
    }

    public static String chooseOne() {
        return ResManager.loadKDString("请选择一条单据变更。", "OTKdStringHelper_18", "wtc-wtom-business", new Object[0]);
    }

    public static String onlyOne() {
        return ResManager.loadKDString("当前变更单不允许多次变更，请勿多次操作。", "OTKdStringHelper_19", "wtc-wtom-business", new Object[0]);
    }

    public static String unSubmit() {
        return ResManager.loadKDString("不允许同时撤销加班申请和加班变更申请。", "OTKdStringHelper_20", "wtc-wtom-business", new Object[0]);
    }

    public static String submit() {
        return ResManager.loadKDString("不允许同时提交加班申请和加班变更申请。", "OTKdStringHelper_21", "wtc-wtom-business", new Object[0]);
    }

    public static String submitSuccess() {
        return ResManager.loadKDString("提交成功。", "OTKdStringHelper_22", "wtc-wtom-business", new Object[0]);
    }

    public static String unSubmitSuccess() {
        return ResManager.loadKDString("撤销成功。", "OTKdStringHelper_23", "wtc-wtom-business", new Object[0]);
    }

    public static String show() {
        return ResManager.loadKDString("展开", "OTKdStringHelper_24", "wtc-wtom-business", new Object[0]);
    }

    public static String otHis() {
        return ResManager.loadKDString("加班变更历史", "OTKdStringHelper_25", "wtc-wtom-business", new Object[0]);
    }

    public static String otName() {
        return ResManager.loadKDString("加班申请", "OTKdStringHelper_26", "wtc-wtom-business", new Object[0]);
    }

    public static String perChange() {
        return ResManager.loadKDString("权限变更", "OTKdStringHelper_27", "wtc-wtom-business", new Object[0]);
    }

    public static String nothavePer() {
        return ResManager.loadKDString("您没有当前加班人在此单据上的操作权限。", "OTKdStringHelper_28", "wtc-wtom-business", new Object[0]);
    }

    public static String sure() {
        return ResManager.loadKDString("确定", "OTKdStringHelper_29", "wtc-wtom-business", new Object[0]);
    }

    public static String version() {
        return ResManager.loadKDString("版本变化", "OTKdStringHelper_30", "wtc-wtom-business", new Object[0]);
    }

    public static String otPerson() {
        return ResManager.loadKDString("加班人员的档案版本发生了变化，页面将显示最新档案的人员信息。", "OTKdStringHelper_31", "wtc-wtom-business", new Object[0]);
    }

    public static String changeApply() {
        return ResManager.loadKDString("变更申请", "OTKdStringHelper_32", "wtc-wtom-business", new Object[0]);
    }

    public static String changeHis() {
        return ResManager.loadKDString("变更历史", "OTKdStringHelper_33", "wtc-wtom-business", new Object[0]);
    }

    public static String source() {
        return ResManager.loadKDString("【原单】", "OTKdStringHelper_34", "wtc-wtom-business", new Object[0]);
    }

    /**
     * Like billName(int), but the result is wrapped in Chinese quotation marks. For example, a
     * count of 3 gives the quoted "3rd change" label.
     */
    public static String change(int count) {
        return ResManager.loadKDString("“第{0}次变更”", "OTKdStringHelper_35", "wtc-wtom-business", count);
    }

    /**
     * The three arguments fill the slots in order: person name, application type, then
     * apply-or-change. For example, ("Li", "weekend", "change") produces Li's weekend overtime
     * change form.
     */
    public static String otName(String name, String applyTypeName, String applyOrChangeName) {
        return  ResManager.loadKDString("{0}的{1}加班{2}单", "OTKdStringHelper_36", "wtc-wtom-business", name, applyTypeName, applyOrChangeName);
    }

    /**
     * From here on the argument array is left out; the empty varargs call behaves the same as
     * passing new Object[0] above.
     */
    public static String lock() {
        return  ResManager.loadKDString("该单据数据已锁定，无法变更。", "OTKdStringHelper_37", "wtc-wtom-business");
    }

    /**
     * The next four methods pair with each other: self and for-others, each in an apply form and a
     * change form.
     */
    public static String forOther() {
        return  ResManager.loadKDString("为他人申请加班", "OTKdStringHelper_38", "wtc-wtom-business");
    }

    public static String self() {
        return  ResManager.loadKDString("加班申请", "OTKdStringHelper_39", "wtc-wtom-business");
    }

    public static String forOtherChange() {
        return  ResManager.loadKDString("为他人申请加班变更", "OTKdStringHelper_40", "wtc-wtom-business");
    }

    public static String selfChange() {
        return  ResManager.loadKDString("加班申请变更", "OTKdStringHelper_41", "wtc-wtom-business");
    }

    /**
     * Both {0} and {1} come back unfilled. The caller supplies the start and end of the frozen
     * range in that order.
     */
    public static String frozen() {
        return  ResManager.loadKDString("该提单日期已冻结，在{0}至{1}无法变更加班单。", "OTKdStringHelper_42", "wtc-wtom-business");
    }

}
