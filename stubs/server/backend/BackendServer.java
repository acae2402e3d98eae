/*
 * Replacement for the app's backend server, which can't be had. One in-process server (JDK
 * com.sun.net.httpserver) answers the app's hosts shop.example, mall.example, api.example,
 * api.shop.example and api.weixin.qq.com (stubs/hosts points them at 127.0.0.1) over HTTP (port
 * 80) and HTTPS (443, keystore target/stub.jks, password changeit), all on one shared State:
 *   /index.php/api/<Controller>/<action>  the app's API, case-insensitive (rules in State)
 *   /sns/oauth2/access_token, /sns/userinfo  WeChat OAuth (codes "<unionid>.<nonce>")
 *   /img/<name>.png   generated solid-colour placeholder pictures, one colour per name
 *   /upload/<name>    pictures uploaded through modifyUserPic / submitShare
 *   /m/...            the plain web pages whose URLs the API hands out (calc page shows the draw)
 * and receives the openid SDK's gzip statistics batches on port 8083.
 * Ports: -Dbackend.http.port, -Dbackend.https.port, -Dbackend.stats.port; keystore: -Dbackend.keystore.
 * Tests: ensureStarted() once, reset() in @Before, then state()/lastCode()/advanceClock()/
 * statisticsBatches()/failStatistics()/markRechargePaid()/plainRoutes() as needed.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class BackendServer {
    static final String STOP_PATH = "/__backend/stop";
    private static HttpServer http, https, stats;
    private static volatile State state;
    private static String base;
    private static final List<String> batches = Collections.synchronizedList(new ArrayList<>());
    private static final Set<String> plainRoutes = Collections.synchronizedSet(new HashSet<>());
    private static volatile boolean statsFail;
    private static final Map<String, byte[]> pngCache = new HashMap<>();

    private BackendServer() {}

    static int port(String key, int def) { return Integer.getInteger(key, def); }

    /** Starts the three servers once per JVM. A server left by another class loader is asked to stop first. */
    public static synchronized void ensureStarted() {
        if (http != null) return;
        int hp = port("backend.http.port", 80), sp = port("backend.https.port", 443), tp = port("backend.stats.port", 8083);
        try {
            if (state == null) reset();
            http = bind(hp, false);
            HttpHandler h = BackendServer::handle;
            http.createContext("/", h);
            File ks = new File(System.getProperty("backend.keystore", "target/stub.jks"));
            if (ks.isFile()) {
                https = bind(sp, true);
                ((HttpsServer) https).setHttpsConfigurator(new HttpsConfigurator(sslContext(ks)));
                https.createContext("/", h);
            } else System.err.println("backend: no keystore " + ks + ", HTTPS not started");
            stats = bind(tp, false);
            stats.createContext("/", BackendServer::statistics);
            for (HttpServer s : new HttpServer[]{http, https, stats}) if (s != null) {
                s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
                s.start();
            }
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("backend server could not start", e);
        }
    }

    static HttpServer bind(int port, boolean tls) throws Exception {
        for (int attempt = 0; ; attempt++) {
            try {
                InetSocketAddress a = new InetSocketAddress("127.0.0.1", port);
                return tls ? HttpsServer.create(a, 50) : HttpServer.create(a, 50);
            } catch (BindException e) {
                if (attempt >= 30) throw e;
                if (attempt == 0) askToStop();
                Thread.sleep(100);
            }
        }
    }

    /** Another copy of this server (e.g. from another test class loader) holds the ports: ask it to stop. */
    static void askToStop() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port("backend.http.port", 80) + STOP_PATH).openConnection();
            c.setRequestMethod("POST"); c.setConnectTimeout(1000); c.setReadTimeout(1000);
            c.getResponseCode(); c.disconnect();
        } catch (IOException ignored) {
        }
    }

    static synchronized void stop() {
        for (HttpServer s : new HttpServer[]{http, https, stats}) if (s != null) s.stop(0);
        http = https = stats = null;
    }

    static SSLContext sslContext(File file) throws Exception {
        char[] pass = System.getProperty("backend.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(file)) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        // The first TLS provider: under Robolectric that is its Conscrypt, which breaks SunJSSE's
        // engine when both are in one JVM, so the server must use the same provider as the app.
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Reloads the seed: a fresh state (clock offset 0), no sessions, codes, uploads or statistics. */
    public static synchronized void reset() {
        int hp = port("backend.http.port", 80);
        base = System.getProperty("backend.base", "http://shop.example" + (hp == 80 ? "" : ":" + hp));
        try { state = new State(base); } catch (Exception e) { throw new IllegalStateException("backend seed could not be loaded", e); }
        batches.clear(); plainRoutes.clear(); statsFail = false;
    }

    public static State state() { if (state == null) reset(); return state; }

    /** The last verification code getCode produced for this phone (any type), or null. */
    public static String lastCode(String phone) { State s = state(); synchronized (s) { return s.lastCode.get(phone); } }

    /** Moves the server clock forward (countdowns, draws, shipping, code expiry). */
    public static void advanceClock(long seconds) { State s = state(); synchronized (s) { s.offsetMs += seconds * 1000; } }

    /** Marks a pending recharge (the transid handed out by ORDER/AIPAYCHARGE) paid and credits the balance. */
    public static boolean markRechargePaid(int id) { return state().markRechargePaid(id); }

    /** The decoded JSON text of every statistics batch received since the last reset. */
    public static List<String> statisticsBatches() { synchronized (batches) { return new ArrayList<>(batches); } }

    /** The API routes ("user/login", lower case) that arrived over plain HTTP since the last reset. */
    public static Set<String> plainRoutes() { synchronized (plainRoutes) { return new HashSet<>(plainRoutes); } }

    /** Makes the statistics receiver answer HTTP 500 (true) or 200 (false). */
    public static void failStatistics(boolean fail) { statsFail = fail; }

    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("backend: http " + port("backend.http.port", 80) + ", https " + (https != null ? port("backend.https.port", 443) : "off")
                + ", statistics " + port("backend.stats.port", 8083) + ", pictures at " + base);
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP
    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            State st = state();
            if (path.equals(STOP_PATH)) {
                if (!ex.getRemoteAddress().getAddress().isLoopbackAddress()) { send(ex, 403, "text/plain", new byte[0]); return; }
                send(ex, 200, "text/plain", "stopping".getBytes(StandardCharsets.UTF_8));
                new Thread(BackendServer::stop).start();
                return;
            }
            if (lower.startsWith("/index.php/api/")) {
                String[] seg = lower.substring("/index.php/api/".length()).split("/");
                Map<String, String> p = new HashMap<>(); List<State.Part> files = new ArrayList<>();
                params(ex, p, files);
                if (seg.length >= 2 && !(ex instanceof HttpsExchange)) plainRoutes.add(seg[0] + "/" + seg[1]);
                JSONObject r = seg.length < 2 ? State.fail("404", "接口不存在")
                        : st.api(seg[0] + "/" + seg[1], p, files, ex.getRemoteAddress().getAddress().getHostAddress());
                send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
            } else if (lower.startsWith("/sns/")) {
                Map<String, String> p = new HashMap<>();
                params(ex, p, new ArrayList<>());
                send(ex, 200, "application/json; charset=utf-8", st.wechat(lower, p).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
            } else if (path.startsWith("/upload/")) {
                byte[] b; synchronized (st) { b = st.uploads.get(path.substring(8)); }
                if (b == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", b);
            } else {
                String html = path.startsWith("/m/") ? st.page(path) : null;
                if (html == null) send(ex, 404, "text/html; charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8", State.fail("500", "服务器繁忙，请稍后再试").toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    /** Query-string fields, then the body: url-encoded form fields or multipart parts (text fields and files). */
    static void params(HttpExchange ex, Map<String, String> p, List<State.Part> files) throws IOException {
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/") && m.find()) multipart(body, m.group(1), p, files);
        else form(new String(body, StandardCharsets.UTF_8), p);
    }

    static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] body, String boundary, Map<String, String> p, List<State.Part> files) {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (pos >= 0) {
            int start = pos + delim.length - 2;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start), next = indexOf(body, delim, start);
            if (head < 0 || next < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            State.Part part = new State.Part();
            part.name = group(headers, ";\\s*name=\"([^\"]*)\""); part.filename = group(headers, ";\\s*filename=\"([^\"]*)\"");
            part.type = group(headers, "(?i)content-type:\\s*([^\\r\\n;]+)"); part.data = Arrays.copyOfRange(body, head + 4, next);
            if (part.name != null) {
                if (part.filename == null) p.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                else files.add(part);
            }
            pos = next + 2;
        }
    }

    static String group(String text, String regex) { Matcher m = Pattern.compile(regex).matcher(text); return m.find() ? m.group(1) : null; }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int k = 0; k < b.length; k++) if (a[i + k] != b[k]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- statistics receiver (port 8083)
    static void statistics(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b)
                try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) { body = in.readAllBytes(); }
            if (statsFail) { send(ex, 500, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8)); return; }
            if (body.length > 0) batches.add(new String(body, StandardCharsets.UTF_8));
            send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- generated pictures
    static byte[] png(String name) throws IOException {
        synchronized (pngCache) {
            byte[] b = pngCache.get(name);
            if (b != null) return b;
            int w = 200, h = 200;
            if (name.startsWith("guide") || name.startsWith("splash")) { w = 360; h = 640; }
            else if (name.startsWith("banner")) { w = 640; h = 300; }
            int rgb = colour(name);
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int x = 0; x < w; x++) { row[1 + x * 3] = (byte) (rgb >> 16); row[2 + x * 3] = (byte) (rgb >> 8); row[3 + x * 3] = (byte) rgb; }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w); hd.writeInt(h); hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray()); chunk(d, "IDAT", raw.toByteArray()); chunk(d, "IEND", new byte[0]);
            pngCache.put(name, b = out.toByteArray());
            return b;
        }
    }

    /** A mid-bright colour whose hue comes from the name, so different names get different colours. */
    static int colour(String name) {
        double hue = (name.hashCode() & 0xffff) / 65536.0 * 6, f = hue - Math.floor(hue);
        int hi = 217, lo = 98, up = (int) (lo + (hi - lo) * f), down = (int) (hi - (hi - lo) * f);
        int[][] rgb = {{hi, up, lo}, {down, hi, lo}, {lo, hi, up}, {lo, down, hi}, {up, lo, hi}, {hi, lo, down}};
        int[] c = rgb[(int) hue % 6];
        return c[0] << 16 | c[1] << 8 | c[2];
    }

    static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32(); crc.update(t); crc.update(data);
        d.writeInt(data.length); d.write(t); d.write(data); d.writeInt((int) crc.getValue());
    }
}
