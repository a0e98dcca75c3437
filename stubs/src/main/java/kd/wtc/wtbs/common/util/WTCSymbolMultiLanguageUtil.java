// Stand-in for the attendance base's language-dependent symbols (kd.wtc.wtbs), Chinese only.
package kd.wtc.wtbs.common.util;

public final class WTCSymbolMultiLanguageUtil {
    private WTCSymbolMultiLanguageUtil() {
    }

    public static String getCommonSymbol() {
        return "，";
    }
}
