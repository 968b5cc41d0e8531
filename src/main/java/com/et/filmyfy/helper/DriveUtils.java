/*
 * Both lookups go through RPC.get with parseVideoInfo as the parser. The body is turned into a
 * DriveData on the request thread, and the listener gets that DriveData or the failure reason on
 * the main thread.
 */
package com.et.filmyfy.helper;

import android.content.Context;

import com.et.filmyfy.api.APIResponseListener;
import com.et.filmyfy.api.RPC;
import com.et.filmyfy.app.AppConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Resolves a Drive id or a stream path into direct MP4 links. Both answer in Drive's video info
 * form, form-encoded: status=ok with fmt_stream_map "itag|url,itag|url", or status=fail with a
 * reason. The links play only with the session cookie that came with them.
 */
public class DriveUtils {

    /**
     * What a successful lookup hands to onSuccess: the links by itag, and the cookie to send with
     * them, which is null when the answer set none.
     */
    public static class DriveData {
        private final String cookie;
        private final Map<Integer, String> links;

        DriveData(String cookie, Map<Integer, String> links) {
            this.cookie = cookie;
            this.links = links;
        }

        public String getCookie() {
            return cookie;
        }

        public Map<Integer, String> getLinks() {
            return links;
        }
    }

    public static void getLinksById(Context context, String id, APIResponseListener listener) {
        // The id goes into the query as given.
        RPC.get(AppConfig.DRIVE_HOST + "/get_video_info?docid=" + id, DriveUtils::parseVideoInfo, listener);
    }

    public static void getLinksByStreamify(Context context, String path, APIResponseListener listener) {
        // Here path is the whole URL to fetch.
        RPC.get(path, DriveUtils::parseVideoInfo, listener);
    }

    /**
     * Links are keyed by itag in the order of the map; the cookie is the name=value part of
     * Set-Cookie. A failed status throws with its reason.
     */
    static DriveData parseVideoInfo(String body, HttpURLConnection connection) throws IOException {
        Map<String, String> fields = new HashMap<>();
        // Splits the body into name=value pairs and URL-decodes each value. For example,
        // "status=ok&fmt_stream_map=18|a,22|b" gives status "ok" and fmt_stream_map "18|a,22|b".
        for (String pair : body.trim().split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty name are dropped; a name given twice keeps its
            // last value.
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        // A missing status fails too, with "No video info" when there is no reason.
        if (!"ok".equals(fields.get("status"))) {
            throw new IOException(fields.containsKey("reason") ? fields.get("reason") : "No video info");
        }
        Map<Integer, String> links = new LinkedHashMap<>();
        for (String stream : fields.get("fmt_stream_map").split(",")) {
            // Only the first '|' splits, so a URL holding '|' stays whole; "18|a,22|b" maps 18 to
            // a and 22 to b.
            String[] itagAndUrl = stream.split("\\|", 2);
            links.put(Integer.parseInt(itagAndUrl[0]), itagAndUrl[1]);
        }
        String setCookie = connection.getHeaderField("Set-Cookie");
        // From "name=value; Path=/" only "name=value" is kept. With several Set-Cookie headers,
        // HttpURLConnection returns the last one.
        return new DriveData(setCookie == null ? null : setCookie.split(";")[0], links);
    }
}
