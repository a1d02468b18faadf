/*
 * Thin static wrappers over android.util.Log that are gated by one shared flag. Each method
 * returns 0 without logging while the flag is set; otherwise it returns the value from Log.
 */
package com.dranetec.sdk.logger;

import android.content.Context;
import android.util.Log;

public class HTLogger {

    /**
     * Starts as TRUE, so nothing is logged until a caller sets it to false.
     */
    public static Boolean isLoggingDisabled = Boolean.TRUE;

    public static void initialize(Context context) {
    }

    public static int v(String tag, String msg) {
        return isLoggingDisabled ? 0 : Log.v(tag, msg);
    }

    public static int d(String tag, String msg) {
        return isLoggingDisabled ? 0 : Log.d(tag, msg);
    }

    public static int i(String tag, String msg) {
        return isLoggingDisabled ? 0 : Log.i(tag, msg);
    }

    public static int w(String tag, String msg) {
        return isLoggingDisabled ? 0 : Log.w(tag, msg);
    }

    public static int e(String tag, String msg) {
        return isLoggingDisabled ? 0 : Log.e(tag, msg);
    }

    public static int e(Throwable throwable) {
        // Uses the fixed tag HTLogger and the throwable's own message as the log text.
        return isLoggingDisabled ? 0 : Log.e("HTLogger", throwable.getMessage(), throwable);
    }

    public static int e(String tag, String msg, Throwable throwable) {
        return isLoggingDisabled ? 0 : Log.e(tag, msg, throwable);
    }

    public static int w(String tag, String msg, Throwable throwable) {
        return isLoggingDisabled ? 0 : Log.w(tag, msg, throwable);
    }

}
