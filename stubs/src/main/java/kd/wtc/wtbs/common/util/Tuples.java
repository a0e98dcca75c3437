// Stand-in for the attendance base's value tuples (kd.wtc.wtbs).
package kd.wtc.wtbs.common.util;

import java.util.Objects;

public final class Tuples {
    private Tuples() {
    }

    public static class Tuple2<A, B> {
        public A item1;
        public B item2;

        public Tuple2(A item1, B item2) {
            this.item1 = item1;
            this.item2 = item2;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Tuple2 && Objects.equals(item1, ((Tuple2<?, ?>) o).item1) && Objects.equals(item2, ((Tuple2<?, ?>) o).item2);
        }

        @Override
        public int hashCode() {
            return Objects.hash(item1, item2);
        }

        @Override
        public String toString() {
            return "(" + item1 + ", " + item2 + ")";
        }
    }

    public static class Tuple3<A, B, C> {
        public A item1;
        public B item2;
        public C item3;

        public Tuple3(A item1, B item2, C item3) {
            this.item1 = item1;
            this.item2 = item2;
            this.item3 = item3;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Tuple3)) {
                return false;
            }
            Tuple3<?, ?, ?> t = (Tuple3<?, ?, ?>) o;
            return Objects.equals(item1, t.item1) && Objects.equals(item2, t.item2) && Objects.equals(item3, t.item3);
        }

        @Override
        public int hashCode() {
            return Objects.hash(item1, item2, item3);
        }

        @Override
        public String toString() {
            return "(" + item1 + ", " + item2 + ", " + item3 + ")";
        }
    }
}
