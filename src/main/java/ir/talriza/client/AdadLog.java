package ir.talriza.client;

import android.util.Log;

/** Adad's log: messages for the publisher under "Adad", the SDK's own under "AdadInternal". */
final class AdadLog {
    enum LoggingLevel {Verbose, Debug, Info, Warn, Error}

    private static final String TAG_USER = "Adad";
    private static final String TAG_INTERNAL = "AdadInternal";
    private static AdadLog mInstance;

    static synchronized AdadLog getSingleton() {
        if (mInstance == null) mInstance = new AdadLog();
        return mInstance;
    }

    static LoggingLevel initLoggingLevelFromString(String level) {
        for (LoggingLevel l : LoggingLevel.values()) {
            if (l.name().equalsIgnoreCase(level)) return l;
        }
        return LoggingLevel.Debug;
    }

    static void e(String msg) {
        Log.e(TAG_INTERNAL, msg);
    }

    static void d(String msg) {
        Log.d(TAG_INTERNAL, msg);
    }

    static void user(LoggingLevel level, String msg) {
        getSingleton().log(msg, level, true);
    }

    void log(String msg, LoggingLevel level, boolean user) {
        Log.println(Log.VERBOSE + level.ordinal(), user ? TAG_USER : TAG_INTERNAL, msg);
    }
}
