// Stand-in for the app's CMS backend (the /wcm web-app, token, login, captcha and file services behind all its hosts), run in-process over a local proxy.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Three loopback listeners: a front proxy (the JVM's http/https proxy setting points at it), a plain HttpServer
 * and an HttpsServer. Every answer comes from {@link Backend}, whose state is seeded from data.json.
 */
public final class StubServer {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    final Backend backend;
    /** Each request served, as "scheme METHOD host/path [methodname=...]". */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket front;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    private StubServer() throws Exception {
        backend = new Backend(Paths.get("stubs/server/data.json"));
        http = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(Paths.get("target/stub-server.p12"))));
        https.createContext("/", this::handle);
        https.setExecutor(pool);
        https.start();
        front = new ServerSocket(0, 50, LOOPBACK);
        pool.execute(this::acceptLoop);
    }

    /** Starts the server and points the JVM's proxy setting at its front listener. */
    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            String port = String.valueOf(s.frontPort());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
            System.setProperty("http.nonProxyHosts", "");
            log("started, proxy 127.0.0.1:" + port);
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        for (String k : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(k);
        }
    }

    public int frontPort() {
        return front.getLocalPort();
    }

    /** Standalone run: prints the proxy port and serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    // ---- state for tests (live objects: changing them changes what the server answers) ----

    public String lastSmsCode(String phone) { return backend.lastSms.get(phone); }
    public String lastCaptcha() { return backend.lastCaptcha; }
    public List<JsonObject> users() { return backend.users; }
    public JsonObject user(String username) { return backend.user(username); }
    /** The token of the user's latest login, or null. */
    public String tokenOf(String username) { return backend.latestToken.get(username); }
    /** Forgets a token: later calls with it get code "200". */
    public void expireToken(String token) { synchronized (backend) { backend.tokenUser.remove(token); } }
    public List<JsonObject> documents() { return backend.docs; }
    public List<JsonObject> comments() { return backend.comments; }
    public List<JsonObject> posts() { return backend.posts; }
    public List<JsonObject> feedback() { return backend.feedback; }
    public byte[] upload(String path) { return backend.uploads.get(path.substring(path.lastIndexOf('/') + 1)); }
    /** The user's collected doc ids, in collection order. */
    public List<String> collections(String username) { return new ArrayList<>(backend.collections.getOrDefault(username, new LinkedHashMap<>()).keySet()); }
    public int upvotes(int docid) { return backend.likes.getOrDefault(docid, java.util.Collections.emptySet()).size(); }
    public int reposts(int docid) { return backend.reposts.getOrDefault(docid, 0); }

    static void log(String s) {
        System.out.println("[stub-server] " + s);
    }

    // ---- front proxy ----

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> serveFront(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveFront(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                client.close();
                return;
            }
            String[] parts = line.split(" ");
            if (parts[0].equals("CONNECT")) {
                String header;
                do {
                    header = readLine(in);
                } while (header != null && !header.isEmpty());
                // The 200 is sent before any back-end socket is opened. If that connect fails, the
                // IOException only closes the client. A proxy that connects first would instead
                // answer with an error status.
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.getOutputStream().flush();
                // Unlike an HTTP proxy, which opens the tunnel to the host and port named in the
                // CONNECT line, this one ignores that target and always tunnels to the local
                // HttpsServer. Every TLS host the app asks for is therefore answered by the same
                // listener, with the key material loaded from target/stub-server.p12.
                pipe(client, new Socket(LOOPBACK, https.getAddress().getPort()), null);
            } else {
                String target = parts.length > 1 ? parts[1] : "/";
                if (target.startsWith("http://") || target.startsWith("https://")) {
                    URI u = URI.create(target);
                    target = (u.getRawPath() == null || u.getRawPath().isEmpty() ? "/" : u.getRawPath())
                            + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
                }
                String first = parts[0] + " " + target + " " + (parts.length > 2 ? parts[2] : "HTTP/1.1") + "\r\n";
                // An absolute-form target is cut down to its path and query and always sent to the
                // local HttpServer, whatever host it named, whereas a forward proxy would connect
                // to that host. The client's headers are passed through unchanged, so the Host
                // header that parse reads into Req.host still names the host the app asked for.
                pipe(client, new Socket(LOOPBACK, http.getAddress().getPort()), first.getBytes(StandardCharsets.ISO_8859_1));
            }
        } catch (IOException e) {
            closeQuietly(client);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') b.write(c);
        }
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
    }

    private void pipe(Socket client, Socket back, byte[] head) throws IOException {
        if (head != null) back.getOutputStream().write(head);
        pool.execute(() -> {
            copy(client, back);
            try {
                back.shutdownOutput();
            } catch (IOException ignored) {
            }
        });
        copy(back, client);
        closeQuietly(back);
        closeQuietly(client);
    }

    private static void copy(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private static SSLContext sslContext(Path ks) throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks.toFile())) {
            store.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- HTTP ----

    /** One parsed request: query and urlencoded/multipart form fields merged, files kept apart. */
    static final class Req {
        String host, path, sessionId;
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    record Part(String name, String filename, byte[] data) {
    }

    /** One answer. */
    static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        String setCookie;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Resp json(Object json) {
            return new Resp(200, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Resp html(String html) {
            return new Resp(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Resp notFound() {
            return new Resp(404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            String line = (ex instanceof HttpsExchange ? "https " : "http ") + ex.getRequestMethod() + " " + r.host
                    + ex.getRequestURI().getRawPath()
                    + (r.params.containsKey("methodname") ? " methodname=" + r.params.get("methodname") : "");
            requests.add(line);
            log(line);
            Resp resp;
            try {
                resp = backend.serve(r);
            } catch (RuntimeException e) {
                e.printStackTrace();
                resp = new Resp(500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Type", resp.type);
            if (resp.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", resp.setCookie);
            ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
            if (resp.body.length > 0) ex.getResponseBody().write(resp.body);
        } finally {
            ex.close();
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        URI uri = ex.getRequestURI();
        r.path = uri.getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "" : host;
        decodeForm(uri.getRawQuery(), r.params);
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID")) r.sessionId = kv[1];
            }
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0) {
            if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, ct, r);
            } else {
                decodeForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
        }
        return r;
    }

    private static void decodeForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Req r) {
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.startsWith("boundary=")) boundary = param.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = attr(headers, "name"), filename = attr(headers, "filename");
            if (filename != null) {
                r.files.add(new Part(name, filename, data));
            } else if (name != null) {
                r.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
