// Stand-in for com.solsarel.hteffect.util.Logger of the HTEffect SDK: writes the SDK's log lines
// to Android's log (android.util.Log) at info, error and debug level.
package com.solsarel.hteffect.util;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
