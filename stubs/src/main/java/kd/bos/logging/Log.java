// Stand-in for the platform's logger interface (kd.bos).
package kd.bos.logging;

public interface Log {
    void info(String fmt, Object... args);

    void debug(String fmt, Object... args);

    void warn(String fmt, Object... args);

    void error(String fmt, Object... args);

    boolean isDebugEnabled();
}
