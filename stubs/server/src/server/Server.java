// Small working replacement of the app's server (lhims/platform) for this app: answers every path the app posts to,
// reached as the JVM's HTTP proxy (http://<any host>/lhims/platform/<path>) and, for the one https URL, through a
// CONNECT front that tunnels to an HttpsServer with the same handlers (certificate for api.facesearch.example).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class Server {

    private static final String PREFIX = "/lhims/platform/";
    private static final char[] PASS = "changeit".toCharArray();

    /** One line per request ("POST path params") and the SMS/e-mail stand-in lines ("code for X: 123456"). */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    /** The live store, loaded from data.json. */
    public JSONObject data;

    private final File dir;
    private final Store store;
    private InetAddress loopback;
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket front;
    private ExecutorService pool;
    private volatile boolean running;

    private Server(File dataFile) throws IOException {
        dir = dataFile.getAbsoluteFile().getParentFile();
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        store = new Store(this, dir);
    }

    /** Starts on that port (0 = a free one); data from system property server.data (default stubs/server/data.json). */
    public static Server start(int port) throws Exception {
        Server s = new Server(new File(System.getProperty("server.data", "stubs/server/data.json")));
        s.loopback = InetAddress.getByName("127.0.0.1");
        s.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        s.running = true;
        Handler handler = s.new Handler();
        s.http = HttpServer.create(new InetSocketAddress(s.loopback, port), 50);
        s.http.createContext("/", handler);
        s.http.setExecutor(s.pool);
        s.http.start();
        s.https = HttpsServer.create(new InetSocketAddress(s.loopback, 0), 50);
        s.https.setHttpsConfigurator(new HttpsConfigurator(s.sslContext()));
        s.https.createContext("/", handler);
        s.https.setExecutor(s.pool);
        s.https.start();
        s.front = new ServerSocket(0, 50, s.loopback);
        s.pool.execute(new Runnable() {
            public void run() {
                s.acceptTunnels();
            }
        });
        return s;
    }

    /** The HTTP proxy endpoint. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** The CONNECT front (https proxy port). */
    public int httpsPort() {
        return front.getLocalPort();
    }

    public void stop() {
        running = false;
        http.stop(0);
        https.stop(0);
        try {
            front.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /** Points this JVM's HTTP and HTTPS proxies and its trust store at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(httpsPort()));
        System.clearProperty("http.nonProxyHosts");
        System.setProperty("javax.net.ssl.trustStore", new File(dir, "trust.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** The last code "sent" to that phone or e-mail, or null. */
    public String lastCode(String phoneOrEmail) {
        String head = "code for " + phoneOrEmail + ": ";
        synchronized (log) {
            for (int i = log.size() - 1; i >= 0; i--) {
                if (log.get(i).startsWith(head)) {
                    return log.get(i).substring(head.length());
                }
            }
        }
        return null;
    }

    /** Adds a line to the log and prints it. */
    void note(String line) {
        log.add(line);
        System.out.println(line);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Server s = start(port);
        System.out.println("server: http proxy port " + s.port() + ", https (CONNECT) port " + s.httpsPort());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- TLS and the CONNECT front

    private SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        SSLContext ctx;
        try {
            ctx = SSLContext.getInstance("TLS", "SunJSSE");
        } catch (Exception e) {
            ctx = SSLContext.getInstance("TLS");
        }
        ctx.init(kmf.getKeyManagers(), new TrustManager[0], null);
        return ctx;
    }

    private void acceptTunnels() {
        while (running) {
            final Socket client;
            try {
                client = front.accept();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
                continue;
            }
            pool.execute(new Runnable() {
                public void run() {
                    tunnel(client);
                }
            });
        }
    }

    /** Answers "CONNECT host:443" with 200 and pipes the bytes to the HttpsServer. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String first = readLine(in);
            String line;
            do {
                line = readLine(in);
            } while (line != null && line.length() > 0);
            if (first == null || !first.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            final Socket inner = new Socket(loopback, https.getAddress().getPort());
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            pool.execute(pipe(inner.getInputStream(), out, client, inner));
            pipe(in, inner.getOutputStream(), client, inner).run();
        } catch (IOException e) {
            closeQuietly(client);
        }
    }

    private static Runnable pipe(final InputStream in, final OutputStream out, final Socket a, final Socket b) {
        return new Runnable() {
            public void run() {
                byte[] buf = new byte[8192];
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        out.flush();
                    }
                } catch (IOException ignored) {
                }
                closeQuietly(a);
                closeQuietly(b);
            }
        };
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return c < 0 && sb.length() == 0 ? null : sb.toString();
    }

    // ---------------------------------------------------------------- HTTP

    class Handler implements HttpHandler {
        public void handle(HttpExchange ex) throws IOException {
            try {
                serve(ex);
            } catch (Throwable t) {
                t.printStackTrace();
                send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String method = ex.getRequestMethod();
        byte[] body = readAll(ex.getRequestBody());
        String path = uri.getPath() == null ? "" : uri.getPath();
        int at = path.indexOf(PREFIX);
        if (at < 0) {
            note(method + " " + uri + " (not served)");
            send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String sub = path.substring(at + PREFIX.length());
        String host = uri.getHost();
        if (host == null) {
            host = ex.getRequestHeaders().getFirst("Host");
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(uri.getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Store.Part file = null;
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            file = parseMultipart(body, type, params);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        if ("GET".equals(method)) {
            note("GET " + sub + " " + params);
            get(ex, sub, params);
            return;
        }
        note(method + " " + sub + " " + params + (file == null ? "" : " file=" + file.filename + " (" + file.bytes.length + " bytes)"));
        Store.Reply r = store.handle(sub, params, file, token(ex, params), host);
        JSONObject answer = new JSONObject(true);
        answer.put("success", r.success);
        answer.put("message", r.message);
        answer.put("data", r.data);
        if (r.newToken != null) {
            ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + r.newToken + "; Path=/");
        }
        String json = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
        send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The session: cookie SESSIONID, else a "token" header or parameter (the LoginInfo token is the same value). */
    private static String token(HttpExchange ex, Map<String, String> params) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String c : header.split(";")) {
                    String t = c.trim();
                    if (t.startsWith("SESSIONID=")) {
                        return t.substring("SESSIONID=".length());
                    }
                }
            }
        }
        String t = ex.getRequestHeaders().getFirst("token");
        if (t == null || t.length() == 0) {
            t = params.get("token");
        }
        return t == null || t.length() == 0 ? null : t;
    }

    /** GET: stored/uploaded pictures under files/, and a plain page for every H5 path. */
    private void get(HttpExchange ex, String sub, Map<String, String> params) throws IOException {
        if (sub.startsWith("files/")) {
            String name = sub.substring("files/".length());
            byte[] bytes = store.file(name);
            if (bytes == null) {
                send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String lower = name.toLowerCase();
            String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".apk")
                    ? "application/vnd.android.package-archive" : "image/jpeg";
            send(ex, 200, type, bytes);
            return;
        }
        String title = sub;
        String text = "";
        if ("appHonestAnnouncement/toGongGaoContent".equals(sub)) {
            JSONObject a = store.announcement(String.valueOf(params.get("ids")));
            if (a != null) {
                title = a.getString("annoTitle");
                text = a.getString("content");
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                + "<body><h3>" + escape(title) + "</h3><p>" + escape(text) + "</p></body></html>";
        send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> params) throws IOException {
        if (raw == null || raw.length() == 0) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    /** Form fields go into params; the first part with a filename is the file (any field name). */
    private static Store.Part parseMultipart(byte[] body, String type, Map<String, String> params) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) {
            return null;
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Store.Part file = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int he = indexOf(body, headEnd, start);
            if (he < 0) {
                break;
            }
            int next = indexOf(body, delim, he + 4);
            if (next < 0) {
                break;
            }
            String head = new String(body, start, he - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, he + 4, Math.max(he + 4, next - 2));
            Matcher fm = FILENAME.matcher(head);
            Matcher nm = NAME.matcher(head);
            if (fm.find()) {
                if (file == null) {
                    file = new Store.Part();
                    file.filename = fm.group(1);
                    file.name = nm.find() ? nm.group(1) : null;
                    Matcher tm = PART_TYPE.matcher(head);
                    file.contentType = tm.find() ? tm.group(1) : null;
                    file.bytes = content;
                }
            } else if (nm.find()) {
                params.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return file;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
