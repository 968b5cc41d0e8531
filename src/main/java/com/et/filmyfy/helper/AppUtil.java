package com.et.filmyfy.helper;

import android.os.Environment;

import com.et.filmyfy.app.GlobalApplication;

import java.io.File;

public class AppUtil {

    /**
     * The app's own download folder, with the subs/ folder that subtitles are written into.
     */
    public static String getDefaultDownloadDir() {
        File dir = GlobalApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        new File(dir, "subs").mkdirs();
        return dir.getAbsolutePath();
    }
}
