// Stand-in for the app's own server, which can't be had here. A small working replacement run
// in-process on this machine (by the tests and by the app's start): okhttp's MockWebServer is the
// HTTP transport, with a Dispatcher answering every URL the tn.phoenix.api actions call, and its
// websocket upgrade carries the socket.io channel SocketManager opens (see SocketHub). Data is
// kept in memory (Store) and every answer is computed from it; nothing is ever paid.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Start with {@link #start()} (a free port) or {@link #start(int)}; {@link #url()} gives
 * "http://localhost:port", which serves both HTTP and the socket.io channel (path /socket.io/).
 */
public final class StubServer {

    /** Kept so the level set on it stays: MockWebServer logs every request at INFO. */
    private static final java.util.logging.Logger TRANSPORT_LOG =
            java.util.logging.Logger.getLogger("okhttp3.mockwebserver.MockWebServer");

    static {
        TRANSPORT_LOG.setLevel(java.util.logging.Level.WARNING);
    }

    private final MockWebServer web = new MockWebServer();
    private final Store store = new Store();
    private final SocketHub sockets = new SocketHub(store);
    private final Api api = new Api(store, sockets, this);
    private boolean started;

    public StubServer() {
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return handle(request);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return json(500, Api.error(500, "general", "Server error: " + e));
                }
            }
        });
    }

    /** The port R.string.server_url names (http://localhost:8088). */
    public static final int APP_PORT = 8088;

    private static StubServer appServer;

    /**
     * The one server the app's start talks to: started on first call on {@link #APP_PORT} and
     * loaded with {@link Seed#DEMO}; later calls give the same running server.
     */
    public static synchronized StubServer forApp() throws IOException {
        if (appServer == null || !appServer.started) {
            appServer = new StubServer().start(APP_PORT);
            appServer.loadSeed(Seed.DEMO);
        }
        return appServer;
    }

    /** Starts on a free port of localhost. */
    public synchronized StubServer start() throws IOException {
        return start(0);
    }

    /** Starts on the given port of localhost (0: a free one). */
    public synchronized StubServer start(int port) throws IOException {
        if (!started) {
            web.start(InetAddress.getByName("localhost"), port);
            started = true;
        }
        return this;
    }

    /** "http://localhost:port", with no trailing slash. */
    public String url() {
        return "http://localhost:" + web.getPort();
    }

    /** "http://localhost", the host part SocketManager puts the port after. */
    public String host() {
        return "http://localhost";
    }

    public int port() {
        return web.getPort();
    }

    public synchronized void shutdown() {
        if (!started) {
            return;
        }
        sockets.closeAll();
        try {
            web.shutdown();
        } catch (IOException ignored) {
        }
        started = false;
    }

    /**
     * Loads data: {"users":[{"email","password","login","gender","birthday":"yyyy-MM-dd",
     * "location","latitude","longitude","description"}...], "rooms":[{"id","title"}...],
     * "banners":[{"zone","url","color"}...], "minAppVersion":n, "contactInfo":{"supportContactUsEmail",
     * "phone":{"code","phoneNumber"},"cancelRepeatPhone":{...},"descriptor":{"code","phoneNumber","descriptor"}}}
     * (each contactInfo field given replaces the kept one).
     */
    public void loadSeed(String json) {
        api.loadSeed(json);
    }

    /** Drops the connection of every socket.io client, as a server restart would. */
    public void dropSockets() {
        sockets.closeAll();
    }

    /** Number of requests served so far. */
    public int requestCount() {
        return web.getRequestCount();
    }

    private MockResponse handle(RecordedRequest request) {
        String target = request.getPath();
        String path = target;
        String query = "";
        int q = target.indexOf('?');
        if (q >= 0) {
            path = target.substring(0, q);
            query = target.substring(q + 1);
        }
        if (path.startsWith("/socket.io")) {
            Map<String, List<String>> params = new LinkedHashMap<>();
            parseUrlEncoded(query, params);
            return sockets.upgrade(first(params, "key"));
        }
        Request req = new Request();
        req.method = request.getMethod();
        req.path = path;
        parseUrlEncoded(query, req.params);
        String contentType = request.getHeader("Content-Type");
        Buffer body = request.getBody();
        if (contentType != null && contentType.startsWith("multipart/")) {
            parseMultipart(contentType, body.readByteArray(), req);
        } else if (body.size() > 0) {
            parseUrlEncoded(body.readUtf8(), req.params);
        }
        req.token = token(request, req.params);
        if (path.startsWith("/media/")) {
            return api.media(path.substring("/media/".length()));
        }
        if (SITE_PAGES.containsKey(path)) {
            return html(SITE_PAGES.get(path));
        }
        if (path.equals("/nominatim/reverse")) {
            Map<String, List<String>> params = new LinkedHashMap<>();
            parseUrlEncoded(query, params);
            return json(200, api.reverseGeocode(first(params, "lat"), first(params, "lon")));
        }
        if (path.equals("/pay/page")) {
            // The mobile-site payment page: no payment can be made here.
            return new MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body><h3>Payment</h3><p>Payments are not available on this server;"
                            + " nothing has been charged.</p></body></html>");
        }
        Api.Answer answer = api.answer(req);
        return json(answer.httpCode, answer.body);
    }

    private static String token(RecordedRequest request, Map<String, List<String>> params) {
        String header = request.getHeader("Authorization");
        if (header != null && !header.isEmpty()) {
            return header.startsWith("Bearer ") ? header.substring("Bearer ".length()).trim() : header.trim();
        }
        String token = first(params, "accessToken");
        if (token == null) {
            token = first(params, "access_token");
        }
        return token;
    }

    /** The site's own pages the app opens in a web view (terms, privacy, billing policy, safe dating). */
    private static final Map<String, String[]> SITE_PAGES = new LinkedHashMap<>();

    static {
        SITE_PAGES.put("/site/terms", new String[]{"Terms of use",
                "This is a test server running on this machine. Accounts and messages live in memory"
                        + " and are gone when it stops."});
        SITE_PAGES.put("/site/privacyPolicy", new String[]{"Privacy policy",
                "Nothing you enter leaves this machine; the server keeps it in memory only while it runs."});
        SITE_PAGES.put("/site/billingPolicy", new String[]{"Billing policy",
                "No payment can be made on this server; nothing is ever charged."});
        SITE_PAGES.put("/site/safeDating", new String[]{"Safe dating",
                "Meet in public places, tell a friend where you go, and never send money to people you met online."});
    }

    private static MockResponse html(String[] page) {
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><title>" + page[0] + "</title></head><body><h3>" + page[0] + "</h3><p>"
                        + page[1] + "</p></body></html>");
    }

    static MockResponse json(int code, JsonElement body) {
        return new MockResponse()
                .setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    static String first(Map<String, List<String>> params, String key) {
        List<String> values = params.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static void parseUrlEncoded(String text, Map<String, List<String>> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Splits a multipart/form-data body into its fields (into params) and files (into files).
     */
    private static void parseMultipart(String contentType, byte[] body, Request req) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundaryValue = contentType.substring(b + "boundary=".length()).split(";")[0].trim();
        if (boundaryValue.startsWith("\"")) {
            boundaryValue = boundaryValue.substring(1, boundaryValue.length() - 1);
        }
        byte[] boundary = ("--" + boundaryValue).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int partStart = pos + boundary.length;
            if (partStart + 2 <= body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the boundary
            int next = indexOf(body, boundary, partStart);
            if (next < 0) {
                break;
            }
            int partEnd = next - 2; // CRLF before the next boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd > 0 && headerEnd < partEnd) {
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = new byte[Math.max(0, partEnd - headerEnd - 4)];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                String name = headerParam(headers, "name");
                String fileName = headerParam(headers, "filename");
                if (name != null) {
                    if (fileName != null) {
                        UploadedFile file = new UploadedFile();
                        file.fileName = fileName;
                        file.bytes = content;
                        file.contentType = partContentType(headers);
                        // A second file part with the same name replaces the first here, whereas
                        // multipart/form-data lets one name carry several files.
                        req.files.put(name, file);
                    } else {
                        req.params.computeIfAbsent(name, k -> new ArrayList<>())
                                .add(new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String param) {
        String needle = " " + param + "=\"";
        int i = headers.indexOf(needle);
        if (i < 0) {
            needle = ";" + param + "=\"";
            i = headers.indexOf(needle);
        }
        if (i < 0) {
            return null;
        }
        int start = i + needle.length();
        int end = headers.indexOf('"', start);
        return end < 0 ? null : headers.substring(start, end);
    }

    private static String partContentType(String headers) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-type:")) {
                return line.substring("content-type:".length()).trim();
            }
        }
        return "application/octet-stream";
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** One HTTP request as the API sees it. */
    static final class Request {
        String method;
        String path;
        String token;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, UploadedFile> files = new LinkedHashMap<>();

        String param(String key) {
            return first(params, key);
        }

        /** The values sent as key, key[] or key[0], key[1]... */
        List<String> list(String key) {
            List<String> values = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                String name = entry.getKey();
                if (name.equals(key) || name.equals(key + "[]")
                        || (name.startsWith(key + "[") && name.endsWith("]")
                        && name.substring(key.length() + 1, name.length() - 1).matches("\\d+"))) {
                    values.addAll(entry.getValue());
                }
            }
            return values;
        }

        /** The "data" parameter read as a JSON object (several actions send their fields so). */
        JsonObject data() {
            JsonElement element = Json.parse(param("data"));
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }
    }

    static final class UploadedFile {
        String fileName;
        String contentType;
        byte[] bytes;
    }

    /**
     * Runs the server on its own: java server.StubServer [port] (default {@link #APP_PORT}).
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : APP_PORT;
        StubServer server = new StubServer().start(port);
        System.out.println("Stub server at " + server.url());
        Thread.currentThread().join();
    }
}
