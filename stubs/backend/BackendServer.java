// Stand-in for the app's backend server (the hard-coded host is never called): a small HTTP
// server on 127.0.0.1 (JDK com.sun.net.httpserver) for the start command and the tests.
// It knows only the basic-auth users and the folder it is given:
//   GET  /api/login                (auth) LoginResponse JSON {name, apiUrl, bulkImportUrl} (the app
//        resolves its logon URL "../api/login" against the backend URL "<base>/")
//   PUT  /api/file/upload/<name>   (auth) stores the body; JSON {name, contentType, length, url}
//   GET  /api/file/<name>          (auth) an uploaded file
//   GET  /bulk/<db>/<file>         (auth) <folder>/<db>/<file> (bulk import manifests and ZIPs)
//   GET  /files/<path>                    <folder>/<path>
//   POST /api/ping                  (auth) records the body (see getPings), answers 204
//   any  /echo, /secure/echo[...] (auth) JSON {method, path, query, headers, cookies, body};
//        sets the persistent cookie echo=<number of echo requests>; ?status=<code> answers with it
// A request without valid credentials gets 401 with a Basic challenge.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, String> users;
    private final File folder;
    private final File uploadDir;
    private final HttpServer server;
    private final List<String> pings = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger echoCount = new AtomicInteger();

    /** Starts on an ephemeral port. users: user name -> password; folder: served files (may be null). */
    public BackendServer(Map<String, String> users, File folder) throws IOException {
        this.users = new LinkedHashMap<>(users);
        this.folder = folder;
        this.uploadDir = Files.createTempDirectory("backend-uploads").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** "http://127.0.0.1:<port>" */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The backend URL for the app's setting (ConfigurationManager): "<base>/". */
    public String getBackendUrl() {
        return getBaseUrl() + "/";
    }

    public String getEchoUrl() {
        return getBaseUrl() + "/echo";
    }

    public String getFilesUrl() {
        return getBaseUrl() + "/files";
    }

    /** The folder served under /files/ and /bulk/. */
    public File getFolder() {
        return folder;
    }

    /** Where uploads are stored (a new temp folder). */
    public File getUploadDir() {
        return uploadDir;
    }

    /** The bodies of the ping POSTs received, oldest first. */
    public List<String> getPings() {
        synchronized (pings) {
            return new ArrayList<>(pings);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            byte[] body = exchange.getRequestBody().readAllBytes();
            String user = authenticatedUser(exchange);

            if (path.equals("/echo")) {
                echo(exchange, method, path, body);
            } else if (path.startsWith("/files/")) {
                sendFile(exchange, resolve(folder, path.substring("/files/".length())));
            } else if (user == null && (path.startsWith("/api/")
                    || path.startsWith("/bulk/") || path.startsWith("/secure/echo"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"backend\"");
                send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/login")) {
                // apiUrl ends with "/" (the app appends "api/file/upload/<name>"), bulkImportUrl
                // does not (the app appends "/<db>/<file>").
                Map<String, Object> login = new LinkedHashMap<>();
                login.put("name", user);
                login.put("apiUrl", getBaseUrl() + "/");
                login.put("bulkImportUrl", getBaseUrl() + "/bulk");
                sendJson(exchange, 200, login);
            } else if (path.startsWith("/api/file/upload/") && method.equals("PUT")) {
                String name = path.substring("/api/file/upload/".length());
                File file = resolve(uploadDir, name);
                if (file == null) {
                    send(exchange, 400, "text/plain", "Bad file name".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Files.write(file.toPath(), body);
                Map<String, Object> upload = new LinkedHashMap<>();
                upload.put("name", name);
                upload.put("contentType", exchange.getRequestHeaders().getFirst("Content-Type"));
                upload.put("length", body.length);
                upload.put("url", getBaseUrl() + "/api/file/" + name);
                sendJson(exchange, 200, upload);
            } else if (path.startsWith("/api/file/") && method.equals("GET")) {
                sendFile(exchange, resolve(uploadDir, path.substring("/api/file/".length())));
            } else if (path.startsWith("/bulk/") && method.equals("GET")) {
                sendFile(exchange, resolve(folder, path.substring("/bulk/".length())));
            } else if (path.equals("/api/ping") && method.equals("POST")) {
                pings.add(new String(body, StandardCharsets.UTF_8));
                exchange.sendResponseHeaders(204, -1);
            } else if (path.startsWith("/secure/echo")) {
                echo(exchange, method, path, body);
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void echo(HttpExchange exchange, String method, String path, byte[] body) throws IOException {
        Map<String, Object> headers = new LinkedHashMap<>();
        Map<String, String> cookies = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey().toLowerCase(), header.getValue().size() == 1 ? header.getValue().get(0) : header.getValue());
            if (header.getKey().equalsIgnoreCase("Cookie")) {
                for (String line : header.getValue()) {
                    for (String pair : line.split(";")) {
                        int equals = pair.indexOf('=');
                        if (equals > 0) {
                            cookies.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
                        }
                    }
                }
            }
        }
        String query = exchange.getRequestURI().getQuery();
        Map<String, Object> echo = new LinkedHashMap<>();
        echo.put("method", method);
        echo.put("path", path);
        echo.put("query", query);
        echo.put("headers", headers);
        echo.put("cookies", cookies);
        echo.put("body", new String(body, StandardCharsets.UTF_8));

        int status = 200;
        if (query != null) {
            for (String parameter : query.split("&")) {
                if (parameter.startsWith("status=")) {
                    status = Integer.parseInt(parameter.substring("status=".length()));
                }
            }
        }
        exchange.getResponseHeaders().add("Set-Cookie", "echo=" + echoCount.incrementAndGet() + "; Max-Age=86400; Path=/");
        sendJson(exchange, status, echo);
    }

    /** The user whose Basic credentials match, or null. */
    private String authenticatedUser(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        String credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = credentials.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String user = credentials.substring(0, colon);
        String password = users.get(user);
        return password != null && password.equals(credentials.substring(colon + 1)) ? user : null;
    }

    /** The file under root named by the relative path, or null when it leads outside root. */
    private static File resolve(File root, String relativePath) throws IOException {
        if (root == null || relativePath.isEmpty()) {
            return null;
        }
        File file = new File(root, relativePath).getCanonicalFile();
        return file.getPath().startsWith(root.getCanonicalPath() + File.separator) ? file : null;
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        send(exchange, 200, contentType == null ? "application/octet-stream" : contentType, Files.readAllBytes(file.toPath()));
    }

    private static void sendJson(HttpExchange exchange, int status, Object value) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
