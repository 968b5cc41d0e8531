/*
 * Stand-in for the servers the app talks to: Google Drive (video info, streams, file metadata),
 * the stream site (/streamify/<name>) and the app's API server (the ads flag). One JDK HTTP server
 * on 127.0.0.1 serving a data folder:
 *   drive/<id>/<itag>.mp4  a Drive file's streams, by itag (18, 22, 59, 37)
 *   files/                 plain files such as thumbnails and .srt subtitles, under /files/
 *   server.properties      its own settings: update (the ads flag), views.<id> (a file's view limit)
 * Run it with: java stubs/stubserver/StubServer.java stubs/stubserver/data [port, 8765 unless given]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StubServer {

    /** The server's own settings, read from server.properties at start. */
    public static final Properties settings = new Properties();
    private static final Set<String> issuedCookies = ConcurrentHashMap.newKeySet();
    private static final Map<String, Integer> views = new ConcurrentHashMap<>();
    private static Path data;
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        start(Paths.get(args[0]), port);
        System.out.println("Server stand-in on http://127.0.0.1:" + port + " serving " + args[0]);
    }

    public static synchronized void start(Path dataDir, int port) throws IOException {
        data = dataDir;
        try (InputStream in = Files.newInputStream(data.resolve("server.properties"))) {
            settings.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.equals("/get_video_info")) {
            String query = exchange.getRequestURI().getQuery();
            videoInfo(exchange, base, query == null ? "" : query.replaceFirst("^docid=", ""));
        } else if (path.startsWith("/streamify/")) {
            videoInfo(exchange, base, path.substring("/streamify/".length()));
        } else if (path.startsWith("/videoplayback/")) {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie == null || !issuedCookies.contains(cookie)) {
                send(exchange, 403, "text/plain", "No session cookie".getBytes(StandardCharsets.UTF_8));
            } else {
                sendFile(exchange, data.resolve("drive"), path.substring("/videoplayback/".length()) + ".mp4");
            }
        } else if (path.startsWith("/drive/v3/files/")) {
            String id = path.substring("/drive/v3/files/".length());
            if (knownVideo(id)) {
                // This stub always sends the thumbnail link and ignores any fields query, unlike
                // Drive API v3, whose files.get returns only kind, id, name and mimeType unless
                // fields asks for more.
                send(exchange, 200, "application/json", ("{\"id\": \"" + id + "\", \"thumbnailLink\": \"" + base + "/files/"
                        + id + ".png\"}").getBytes(StandardCharsets.UTF_8));
            } else {
                // The error here is a bare string, unlike Google APIs, which wrap it in an object
                // with a code and a message.
                send(exchange, 404, "application/json", "{\"error\": \"File not found\"}".getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/api/ads")) {
            send(exchange, 200, "application/json", ("{\"update\": " + Boolean.parseBoolean(settings.getProperty("update"))
                    + "}").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/")) {
            sendFile(exchange, data.resolve("files"), path.substring("/files/".length()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean knownVideo(String id) {
        return id.matches("[\\w-]+") && Files.isDirectory(data.resolve("drive").resolve(id));
    }

    /**
     * Drive's video info, form-encoded: the file's streams with a fresh session cookie, or a
     * failure with its reason once the file is unknown or past its view limit.
     */
    private static void videoInfo(HttpExchange exchange, String base, String id) throws IOException {
        String answer;
        if (!knownVideo(id)) {
            answer = "status=fail&reason=" + URLEncoder.encode("This video does not exist.", "UTF-8");
        } else if (views.merge(id, 1, Integer::sum) > Integer.parseInt(settings.getProperty("views." + id, "1000"))) {
            answer = "status=fail&reason=" + URLEncoder.encode("The video view limit is exceeded.", "UTF-8");
        } else {
            String cookie = "DRIVE_STREAM=" + UUID.randomUUID();
            issuedCookies.add(cookie);
            exchange.getResponseHeaders().add("Set-Cookie", cookie + "; Path=/; HttpOnly");
            String streams;
            try (Stream<Path> files = Files.list(data.resolve("drive").resolve(id))) {
                streams = files.map(file -> file.getFileName().toString().replace(".mp4", ""))
                        .sorted()
                        .map(itag -> itag + "|" + base + "/videoplayback/" + id + "/" + itag)
                        .collect(Collectors.joining(","));
            }
            answer = "status=ok&fmt_stream_map=" + URLEncoder.encode(streams, "UTF-8");
        }
        send(exchange, 200, "application/x-www-form-urlencoded", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange exchange, Path root, String name) throws IOException {
        Path file = root.resolve(URLDecoder.decode(name, "UTF-8")).normalize();
        if (file.startsWith(root) && Files.isRegularFile(file)) {
            // This stub ignores Range headers and always sends the whole file with status 200 and
            // a generic content type, unlike Google's video servers, which answer a Range header
            // with 206 and only the requested bytes.
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
