/*
 * Writes a tagged message to the Android log at the priority that the chosen LogLevel holds; DEBUG
 * is its only level.
 */
package ai.torlalio.wvs;

import android.util.Log;

/**
 * The library's logging, through android.util.Log.
 */
public class VSLog {
    public enum LogLevel {
        DEBUG(Log.DEBUG);

        final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

    public static void log(String tag, String message, LogLevel level) {
        Log.println(level.priority, tag, message);
    }
}
