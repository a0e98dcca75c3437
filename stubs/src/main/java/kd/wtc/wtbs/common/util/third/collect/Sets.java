// Stand-in for the attendance base's set factories (kd.wtc.wtbs).
package kd.wtc.wtbs.common.util.third.collect;

import java.util.HashSet;

public final class Sets {
    private Sets() {
    }

    public static <E> HashSet<E> newHashSetWithExpectedSize(int size) {
        return new HashSet<>(Math.max(16, size * 4 / 3 + 1));
    }
}
