// Stand-in for the platform's id generator (kd.bos).
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

public class ID {
    private static final AtomicLong NEXT = new AtomicLong(900000000000L);

    public static long genLongId() {
        return NEXT.incrementAndGet();
    }
}
