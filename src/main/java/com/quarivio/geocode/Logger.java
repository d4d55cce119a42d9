package com.quarivio.geocode;

// Logging is disabled; both methods are no-ops.
public final class Logger {

    /**
     * Callers still evaluate their arguments, such as building new String(data).
     */
    public static final void log(Object message) {
    }

    public static final void logFormat(String rawMessage, Object... obj) {
    }

}
