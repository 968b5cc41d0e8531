/*
 * Gives the absolute path of the app's external Downloads folder through the context that
 * GlobalApplication keeps, so onCreate must have run first.
 */
package com.et.filmyfy.helper;

import android.os.Environment;

import com.et.filmyfy.app.GlobalApplication;

public class AppUtil {

    /**
     * The app's own download folder; FileDownloader makes the folders beneath it that a task's
     * path names.
     */
    public static String getDefaultDownloadDir() {
        return GlobalApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }
}
