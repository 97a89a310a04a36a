// Stands in for the app's servers: its own host (live config, usage sessions), the login and
// message URLs, the ad server, and the RSS feeds and images its sections name.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Serves www/ as static files, records the analytics hits, checks logins against
 * users.properties and stores posted messages in messages/, all under one root folder.
 */
public class StubServer {
    private static final String AD_PAGE = "<html><body style=\"margin:0\"><div style=\"background:#2a4d8f;"
            + "color:#fff;font:bold 16px sans-serif;padding:14px;text-align:center\">Sample ad banner</div></body></html>";

    private final HttpServer server;
    private final File root;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private boolean printing;

    private StubServer(HttpServer server, File root) {
        this.server = server;
        this.root = root;
    }

    public static StubServer start(int port, File root) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
            StubServer stub = new StubServer(server, root);
            server.createContext("/", stub::handle);
            server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** One line per request handled, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String line = method + " " + ex.getRequestURI().getRawPath()
                + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
        try {
            if (method.equals("POST") && path.equals("/login")) {
                Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                Properties users = new Properties();
                try (InputStream in = new FileInputStream(new File(root, "users.properties"))) {
                    users.load(in);
                }
                String password = users.getProperty(String.valueOf(form.get("username")));
                boolean ok = password != null && password.equals(form.get("password"));
                record(line + " " + form.get("username") + " -> " + ok);
                send(ex, 200, "application/json", "{\"authenticated\": " + ok + "}");
            } else if (method.equals("POST") && path.equals("/messages")) {
                record(line + " " + storeMessage(ex));
                send(ex, 200, "text/plain", "OK");
            } else if (method.equals("GET") && (path.equals("/analytics/log_application_new_user")
                    || path.equals("/analytics/log_application_session"))) {
                record(line);
                send(ex, 200, "text/plain", "OK");
            } else if (method.equals("GET") && path.startsWith("/ads/")) {
                record(line);
                send(ex, 200, "text/html; charset=UTF-8", AD_PAGE);
            } else if (method.equals("GET")) {
                File file = new File(new File(root, "www"), path);
                if (file.isFile()) {
                    record(line);
                    send(ex, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                } else {
                    record(line + " 404");
                    send(ex, 404, "text/plain", "Not found");
                }
            } else {
                record(line + " 405");
                send(ex, 405, "text/plain", "Method not allowed");
            }
        } catch (Exception e) {
            record(line + " 500 " + e);
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private void record(String line) {
        requests.add(line);
        if (printing) {
            System.out.println(line);
        }
    }

    /** Stores the "text" part as a .txt and the "picture" part beside it, keeping the sent extension; returns the names. */
    private String storeMessage(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        byte[] body = readAll(ex.getRequestBody());
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        File folder = new File(root, "messages");
        folder.mkdirs();
        String base = "message-" + System.currentTimeMillis();
        StringBuilder names = new StringBuilder();
        // The first boundary has no CRLF before it; pos stays just after a boundary, where "--" ends the body.
        int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0) + boundary.length() + 2;
        while (pos < body.length && body[pos] != '-') {
            pos += 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int end = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || end < 0) {
                break;
            }
            String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, end);
            String name = param(headers, "name");
            String fileName = param(headers, "filename");
            File out = null;
            if ("text".equals(name)) {
                out = new File(folder, base + ".txt");
            } else if ("picture".equals(name) && content.length > 0) {
                String sent = fileName == null ? "" : new File(fileName).getName();
                out = new File(folder, base + (sent.lastIndexOf('.') > 0 ? sent.substring(sent.lastIndexOf('.')) : ".jpg"));
            }
            if (out != null) {
                Files.write(out.toPath(), content);
                names.append(names.length() == 0 ? "" : " ").append(out.getName());
            }
            pos = end + delimiter.length;
        }
        return names.toString();
    }

    /** A quoted parameter of the Content-Disposition header, e.g. name="text". */
    private static String param(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "xml": return "application/rss+xml; charset=UTF-8";
            case "json": return "application/json; charset=UTF-8";
            case "html": return "text/html; charset=UTF-8";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream body = in) {
            return body.readAllBytes();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Usage: StubServer port [root]; root defaults to stubs/server. */
    public static void main(String[] args) {
        int port = Integer.parseInt(args[0]);
        File root = new File(args.length > 1 ? args[1] : "stubs/server");
        StubServer stub = start(port, root);
        stub.printing = true;
        System.out.println("stub server on http://localhost:" + port + "/ serving " + root.getAbsolutePath());
    }
}
