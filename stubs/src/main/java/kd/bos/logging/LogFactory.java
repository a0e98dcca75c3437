// Stand-in for the platform's logger factory (kd.bos): {} placeholders written through java.util.logging, quiet below WARNING.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {
    private static final Logger ROOT = Logger.getLogger("kd");

    static {
        if (ROOT.getLevel() == null) {
            ROOT.setLevel(Level.WARNING);
        }
    }

    public static Log getLog(Class<?> clazz) {
        final Logger logger = Logger.getLogger(clazz.getName());
        return new Log() {
            public void info(String fmt, Object... args) {
                write(logger, Level.INFO, fmt, args);
            }

            public void debug(String fmt, Object... args) {
                write(logger, Level.FINE, fmt, args);
            }

            public void warn(String fmt, Object... args) {
                write(logger, Level.WARNING, fmt, args);
            }

            public void error(String fmt, Object... args) {
                write(logger, Level.SEVERE, fmt, args);
            }

            public boolean isDebugEnabled() {
                return logger.isLoggable(Level.FINE);
            }
        };
    }

    private static void write(Logger logger, Level level, String fmt, Object[] args) {
        if (!logger.isLoggable(level)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int i = 0;
        for (int at; args != null && i < args.length && (at = fmt.indexOf("{}", from)) >= 0; from = at + 2) {
            sb.append(fmt, from, at).append(args[i++]);
        }
        logger.log(level, sb.append(fmt.substring(from)).toString());
    }
}
