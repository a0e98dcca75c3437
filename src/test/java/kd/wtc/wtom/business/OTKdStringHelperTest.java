/*
 * Checks the fixed Chinese texts of OTKdStringHelper. Some helpers take their values as arguments,
 * while others hand back templates that the caller fills with MessageFormat or String.format.
 */
package kd.wtc.wtom.business;

import static org.junit.jupiter.api.Assertions.*;

import java.text.MessageFormat;

import org.junit.jupiter.api.Test;

public class OTKdStringHelperTest {

    @Test
    public void placeholdersFilled() {
        assertEquals("第2次变更", OTKdStringHelper.billName(2));
        assertEquals("“第3次变更”", OTKdStringHelper.change(3));
        assertEquals("张三的按时段加班申请单", OTKdStringHelper.otName("张三", "按时段", "申请"));
        // templates the callers fill themselves
        assertEquals("分录2行：", MessageFormat.format(OTKdStringHelper.entryTip(), 2));
        assertEquals("该提单日期已冻结，在2026-11-01至2026-11-30无法变更加班单。", MessageFormat.format(OTKdStringHelper.frozen(), "2026-11-01", "2026-11-30"));
        // otApplyName uses a String.format placeholder rather than a MessageFormat index.
        assertEquals("加班申请单-OT-1", String.format(OTKdStringHelper.otApplyName(), "OT-1"));
    }
}
