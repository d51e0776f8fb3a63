// Stands in for the app's web backend on every *.example host (HTTP :80, HTTPS :443) and its SMTP mail server (:25).
package standin;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import jakarta.mail.internet.MimeMessage;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class StandInServer {
    private static Backend backend;
    private static GreenMail mail;
    // Fault injection for tests: down = an outage (every JSON call answers HTTP 503); refusal = the backend refuses every Api.php call with this message (status 101, both envelopes).
    public static volatile boolean down;
    public static volatile String refusal;
    // rawReply = every JSON call (Api.php, classified, news) answers this body as it stands (e.g. "" or text that isn't JSON).
    public static volatile String rawReply;
    // The scheme ("http" or "https") each Api.php action, classified component or news call last came over.
    public static final Map<String, String> schemes = new ConcurrentHashMap<>();

    // Once per class loader; a port already bound (by another loader in this JVM) counts as running.
    public static synchronized void start() {
        if (backend != null) return;
        System.setProperty("java.awt.headless", "true");
        try {
            backend = new Backend();
            HttpHandler handler = StandInServer::serve;
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
                launch(http, handler);
            } catch (BindException e) {
                // already running
            }
            try {
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                launch(https, handler);
            } catch (BindException e) {
                // already running
            }
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in did not start", e);
        }
        try {
            mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
            mail.withConfiguration(GreenMailConfiguration.aConfig()
                    .withUser("sender@mail.example", "sender@mail.example", "YOUR_MAIL_PASSWORD"));
            mail.start();
        } catch (RuntimeException e) {
            mail = null; // port 25 taken: another loader's mail server
        }
    }

    // Mail received by the SMTP stand-in (empty when another class loader runs it).
    public static MimeMessage[] receivedMail() {
        return mail == null ? new MimeMessage[0] : mail.getReceivedMessages();
    }

    // The live data (data.json as changed since the start), for tests that need another server state.
    public static JSONObject data() {
        return backend.db;
    }

    // Form fields of the last inquiry POST, or null.
    public static synchronized Map<String, String> lastInquiry() {
        if (backend == null) return null;
        synchronized (backend) {
            return backend.inquiries.isEmpty() ? null : backend.inquiries.get(backend.inquiries.size() - 1);
        }
    }

    // Push token last posted (fcm_insert) for a member id, or null.
    public static synchronized String fcmToken(String memberId) {
        if (backend == null) return null;
        synchronized (backend) {
            return backend.fcmTokens.get(memberId);
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("server stand-in on 127.0.0.1:80, :443 and :25");
    }

    private static void launch(HttpServer server, HttpHandler handler) {
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            Map<String, String> query = form(ex.getRequestURI().getRawQuery(), null);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> posted = new HashMap<>();
            byte[] picture = null;
            if (type != null && type.startsWith("multipart/")) {
                picture = multipart(body, type, posted);
            } else if (body.length > 0) {
                String charset = type != null && type.contains("charset=") ? type.replaceAll(".*charset=\"?([^;\"]+).*", "$1") : null;
                posted = form(new String(body, StandardCharsets.ISO_8859_1), charset);
            }
            Map<String, String> fields = new HashMap<>(query);
            fields.putAll(posted);
            String page = backend.db.getJSONObject("pages").optString(path, null);
            boolean api = path.equals("/webservices/Api.php") || path.equals("/classified/index.php") || path.equals("/news/api.php");
            if (api) schemes.put(fields.getOrDefault("action", fields.getOrDefault("component", path)), ex instanceof HttpsExchange ? "https" : "http");
            if (api && rawReply != null) {
                send(ex, 200, "text/html; charset=utf-8", rawReply.getBytes(StandardCharsets.UTF_8));
            } else if (api && down) {
                send(ex, 503, "text/plain", "Service unavailable".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/webservices/Api.php") && refusal != null) {
                JSONObject no = new JSONObject().put("status", 101).put("message", refusal);
                json(ex, new JSONObject(no.toString()).put("data", no));
            } else if (path.equals("/webservices/Api.php")) {
                json(ex, backend.api(fields, picture));
            } else if (path.equals("/classified/index.php")) {
                json(ex, backend.classified(query, posted));
            } else if (path.equals("/news/api.php")) {
                json(ex, backend.news(query));
            } else if (page != null) {
                String fmId = query.getOrDefault("fm_id", "").replaceAll("[^0-9A-Za-z]", "");
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                        + page.replace("{fm_id}", fmId) + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (!path.endsWith("/") && (path.matches("(?i).*\\.(png|jpe?g)") || path.startsWith("/news/upload/")
                    || path.matches("/classified/userfiles/contents/(small|big)/.+") || path.startsWith("/images/"))) {
                byte[] stored;
                synchronized (backend) {
                    stored = backend.uploads.get(path);
                }
                boolean png = stored == null || stored.length > 3 && stored[1] == 'P' && stored[2] == 'N' && stored[3] == 'G';
                send(ex, 200, png ? "image/png" : "image/jpeg", stored != null ? stored : picture(path));
            } else {
                send(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void json(HttpExchange ex, JSONObject reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String raw, String charset) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq), charset), eq < 0 ? "" : decode(pair.substring(eq + 1), charset));
        }
        return map;
    }

    // Without a declared charset: UTF-8 when the bytes are valid UTF-8 (Volley), else ISO-8859-1 (httpclient).
    private static String decode(String s, String charset) throws IOException {
        String latin;
        try {
            latin = URLDecoder.decode(s, "ISO-8859-1");
        } catch (IllegalArgumentException e) {
            return s; // a raw, unencoded value
        }
        byte[] bytes = latin.getBytes(StandardCharsets.ISO_8859_1);
        if (charset != null) return new String(bytes, charset);
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return latin;
        }
    }

    // Text parts go into fields; returns the bytes of the file part, if any.
    private static byte[] multipart(byte[] body, String type, Map<String, String> fields) {
        byte[] delimiter = ("--" + type.replaceAll(".*boundary=\"?([^;\"]+).*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2; // past the delimiter and its CRLF
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2); // minus the CRLF before the delimiter
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) file = content;
            else fields.put(name, new String(content, StandardCharsets.UTF_8));
            at = next;
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    // A small solid-colour PNG whose colour comes from the file name.
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), path.hashCode() & 0x7F7F7F | 0x404040);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
