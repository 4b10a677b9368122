package hrserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the company's HR web server, which cannot be had here. It answers, for each known
 * client id (the first path segment, e.g. http://127.0.0.1:8090/acme), the paths that
 * ApplicationRequest, CloudMessagingRequest and AttachmentRequest call and the /MOB page the
 * WebView loads, from the plain state below. Run alone: java hrserver.HrServer [port] (8090).
 */
public class HrServer {
    /** Client ids served; any other first segment answers 404 with an HTML page. */
    public final Set<String> clients = Collections.synchronizedSet(new HashSet<>(Set.of("acme")));
    /** Client id to a base URL: every request of that client answers 302 to base + rest of path. */
    public final Map<String, String> redirects = new ConcurrentHashMap<>();
    /** First segments answered 200 with an HTML page on every path, as a web server's own site answers. */
    public final Set<String> htmlPages = Collections.synchronizedSet(new HashSet<>());
    /** Answer of /Api/Application/Version. */
    public volatile String version = "2024.1";
    /** Sub-client id to its version, answered at /Api/Application/Version/{id}; others 404. */
    public final Map<String, String> subClientVersions = new ConcurrentHashMap<>();
    public volatile boolean mobileNotificationEnabled = true;
    public volatile String language = "en";
    /** Comma-separated input method ids the server allows; "" allows any. */
    public volatile String keyboardNames = "";
    public volatile int pendingApprovalCount = 0;
    /** File name sent in Content-Disposition for /{client}/Attachment/... */
    public volatile String attachmentFileName = "payslip.pdf";
    /** Push tokens registered through Update*Token and not yet cleared. */
    public final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());
    /** Tokens removed through /Api/CloudMessaging/Clear, in order. */
    public final List<String> clearedTokens = Collections.synchronizedList(new ArrayList<>());
    /** Every request received, as "METHOD /path?query". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** When set, each request of a known client needs this Basic user and password, else 401. */
    public volatile String authUser, authPassword;

    private final HttpServer server;

    public HrServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Base URL of a client, the text to type as company ID. */
    public String url(String client) {
        return "http://127.0.0.1:" + getPort() + "/" + client;
    }

    public void setBasicAuth(String user, String password) {
        authUser = user;
        authPassword = password;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        String[] seg = path.split("/", 3);
        String client = seg.length > 1 ? seg[1].toLowerCase() : "";
        String rest = seg.length > 2 ? "/" + seg[2] : "";
        String r = rest.toLowerCase();
        Map<String, String> params = params(query);

        if (redirects.containsKey(client)) {
            ex.getResponseHeaders().set("Location", redirects.get(client) + rest);
            send(ex, 302, "text/html", "<html>\r\n<body>Moved</body></html>");
        } else if (htmlPages.contains(client)) {
            send(ex, 200, "text/html", "<html>\r\n<body>Welcome</body></html>");
        } else if (!clients.contains(client)) {
            send(ex, 404, "text/html", "<html>\r\n<body>Not Found</body></html>");
        } else if (authUser != null && !("Basic " + Base64.getEncoder().encodeToString(
                (authUser + ":" + authPassword).getBytes(StandardCharsets.UTF_8)))
                .equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"HR\"");
            send(ex, 401, "text/html", "<html>\r\n<body>Unauthorized</body></html>");
        } else if (r.equals("/api/application/version")) {
            send(ex, 200, "application/json", json(version));
        } else if (r.startsWith("/api/application/version/")) {
            String v = subClientVersions.get(rest.substring(25));
            send(ex, v == null ? 404 : 200, "application/json", v == null ? "null" : json(v));
        } else if (r.equals("/api/application/mobilenotificationenabled")) {
            send(ex, 200, "application/json", json(String.valueOf(mobileNotificationEnabled)));
        } else if (r.equals("/api/application/language")) {
            send(ex, 200, "application/json", json(language));
        } else if (r.equals("/api/cloudmessaging/getkeyboardname")) {
            send(ex, 200, "application/json", json(keyboardNames));
        } else if (r.equals("/api/workflow/pendingapproval/count")) {
            send(ex, 200, "application/json", String.valueOf(pendingApprovalCount));
        } else if (r.matches("/api/cloudmessaging/(firebase|pushy|hms)/check")) {
            send(ex, 200, "application/json", String.valueOf(tokens.contains(params.get("ptoken"))));
        } else if (r.equals("/api/cloudmessaging/updatefcmtoken") || r.equals("/api/cloudmessaging/updatehmstoken")) {
            String token = params.getOrDefault(r.endsWith("fcmtoken") ? "pfcmtoken" : "phmstoken", "");
            if (!token.isEmpty()) tokens.add(token);
            send(ex, 200, "application/json", "true");
        } else if (r.equals("/api/cloudmessaging/clear") && ex.getRequestMethod().equals("POST")) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("\"(FCMToken|HMSToken|PushyToken)\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
            while (m.find()) {
                if (tokens.remove(m.group(2))) clearedTokens.add(m.group(2));
            }
            send(ex, 200, "application/json", "{\"success\":true}");
        } else if (r.startsWith("/attachment/")) {
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + attachmentFileName + "\"");
            send(ex, 200, "application/octet-stream", "attachment of " + client);
        } else if (r.equals("/mob") || r.matches("/client/[^/]+/true/.+")) {
            send(ex, 200, "text/html", "<html><head><title>HR " + client + "</title></head><body>"
                    + client + (r.equals("/mob") ? "" : " sub-client " + seg[2].split("/")[1]) + "</body></html>");
        } else {
            send(ex, 404, "text/html", "<html>\r\n<body>Not Found</body></html>");
        }
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0].toLowerCase(), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        HrServer server = new HrServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        server.start();
        System.out.println("HR server stand-in at " + server.url("acme") + " (Ctrl-C stops)");
    }
}
