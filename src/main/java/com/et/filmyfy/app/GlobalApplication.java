/*
 * Keeps the application context in a static field for code that has none, and pushes AppConfig's
 * environment into InspiusConfig when the process starts.
 */
package com.et.filmyfy.app;

import android.app.Application;
import android.content.Context;

import com.et.coreapp.config.InspiusConfig;

public class GlobalApplication extends Application {

    private static Context appContext;

    @Override public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        InspiusConfig.setEnvironment(AppConfig.ENVIRONMENT);
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
