/*
 * Writes debug lines to the Android log under the caller's tag.
 */
package com.et.coreapp.helper;

import android.util.Log;

public class Logger {

    /**
     * A null message is logged as "null" instead of throwing.
     */
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
