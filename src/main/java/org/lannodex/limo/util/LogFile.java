package org.lannodex.limo.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes diagnostics through the logger "org.lannodex.limo", which Application.createLogger sets up
 * (console and ~/.limo/&lt;name&gt;.log).
 */
public final class LogFile {

    public static final Level WARNING = Level.WARNING;
    public static final Level INFO = Level.INFO;

    /** Held here so the configured logger is not garbage collected. */
    private static final Logger logger = Logger.getLogger("org.lannodex.limo");

    public static void log(String msg) {
        logger.log(INFO, msg);
    }

    public static void log(String msg, Level level) {
        logger.log(level, msg);
    }

    /** Logs the throwable with its stack trace. */
    public static void log(Throwable t) {
        logger.log(WARNING, String.valueOf(t), t);
    }
}
