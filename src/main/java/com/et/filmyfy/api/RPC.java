/*
 * Fetches URLs with HttpURLConnection, one new thread per request, and hands each result to an
 * APIResponseListener through a Handler on the main looper. requestAds and getGDriveVideoInfo are
 * fixed GETs against AppConfig's URLs and pass the body on as a String. DriveUtils instead passes
 * a ResponseParser that turns the body into its own type. Nothing is cached or shared between
 * requests.
 */
package com.et.filmyfy.api;

import android.os.Handler;
import android.os.Looper;

import com.et.filmyfy.app.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls to the app's API server and to Drive's file metadata. Each request runs on its own thread
 * and answers on the main thread, always after the call has returned.
 */
public class RPC {

    /**
     * What a caller makes of an answered request; an IOException's message goes to onError.
     */
    public interface ResponseParser {
        Object parse(String body, HttpURLConnection connection) throws IOException;
    }

    /**
     * The API server's ads settings, a JSON object with the boolean "update".
     */
    public static void requestAds(APIResponseListener listener) {
        get(AppConfig.API_URL + "/ads", null, listener);
    }

    /**
     * Drive's metadata of the file with that id, a JSON object with "thumbnailLink".
     */
    public static void getGDriveVideoInfo(String id, APIResponseListener listener) {
        get(AppConfig.DRIVE_API_URL + "/files/" + id, null, listener);
    }

    /**
     * GETs url off the main thread. onSuccess gets what parser makes of the body, or the body
     * itself without a parser; a status other than 200 is an error.
     */
    public static void get(final String url, final ResponseParser parser, final APIResponseListener listener) {
        new Thread(new Runnable() {
            @Override public void run() {
                Object result;
                boolean answered;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        // Any status but 200 becomes an IOException and so an onError call; a 404,
                        // for example, gives the message "HTTP 404 for " followed by the URL.
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                        }
                        String body = read(connection.getInputStream());
                        // The parser runs on the request thread while the connection is still
                        // open, so it can read response headers.
                        result = parser == null ? body : parser.parse(body, connection);
                        answered = true;
                    } finally {
                        // Runs whether reading and parsing worked or threw.
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    result = e.getMessage();
                    answered = false;
                }
                final Object response = result;
                final boolean success = answered;
                // Posting moves the listener call onto the main thread, so it may touch views; the
                // request thread ends right after.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        if (success) {
                            listener.onSuccess(response);
                        } else {
                            // The cast holds because the failure branch stores only the
                            // exception's message.
                            listener.onError((String) response);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the stream to its end in 8 KB chunks, decodes it as UTF-8 and closes it, even when a
     * read fails.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
