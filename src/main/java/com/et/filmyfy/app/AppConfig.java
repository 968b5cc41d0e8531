/*
 * Fixes the build's environment and the URLs that every request is built from. All of them are
 * read once, when the class loads, so -Dfilmyfy.server must be set before then.
 */
package com.et.filmyfy.app;

import com.et.coreapp.config.InspiusConfig;

public class AppConfig {

    public static final InspiusConfig.Environment ENVIRONMENT = InspiusConfig.Environment.DEVELOPMENT;

    /**
     * The one host behind Drive, the Drive API and the app's API server: the server stand-in on
     * this machine unless -Dfilmyfy.server names another.
     */
    public static final String SERVER_URL = System.getProperty("filmyfy.server", "http://127.0.0.1:8765");
    public static final String DRIVE_HOST = SERVER_URL;
    public static final String DRIVE_API_URL = SERVER_URL + "/drive/v3";
    public static final String API_URL = SERVER_URL + "/api";
}
