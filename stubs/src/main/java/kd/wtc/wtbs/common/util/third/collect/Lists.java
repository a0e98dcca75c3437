// Stand-in for the attendance base's list factories (kd.wtc.wtbs), mutable ArrayLists.
package kd.wtc.wtbs.common.util.third.collect;

import java.util.ArrayList;
import java.util.Collections;

public final class Lists {
    private Lists() {
    }

    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        ArrayList<E> list = new ArrayList<>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }

    public static <E> ArrayList<E> newArrayList(Iterable<? extends E> elements) {
        ArrayList<E> list = new ArrayList<>();
        if (elements != null) {
            elements.forEach(list::add);
        }
        return list;
    }

    public static <E> ArrayList<E> newArrayListWithCapacity(int capacity) {
        return new ArrayList<>(capacity);
    }

    public static <E> ArrayList<E> newArrayListWithExpectedSize(int size) {
        return new ArrayList<>(size);
    }
}
