// Stand-in for the attendance base's safe list index access (kd.wtc.wtbs).
package kd.wtc.wtbs.common.util;

import java.util.List;
import java.util.Optional;

public final class WTCCollectionIndexUtil {
    private WTCCollectionIndexUtil() {
    }

    public static <T> Optional<T> getEleFromList(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? Optional.empty() : Optional.ofNullable(list.get(index));
    }
}
