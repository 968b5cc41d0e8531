/*
 * Shows a message to the user as a long Toast, which needs no activity window.
 */
package com.et.filmyfy.helper;

import android.content.Context;
import android.widget.Toast;

public class DialogUtil {

    /**
     * Callers hand in the application context, which holds no dialog window, so the message shows
     * as a Toast.
     */
    public static void showMessageBox(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
