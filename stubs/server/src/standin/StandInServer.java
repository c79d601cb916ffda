/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP and HTTPS server on 127.0.0.1 (ports 80 and 443)
 * that answers /api/app_api/page/<name> from the data in data.json, kept in memory and changed by the requests.
 * The app reaches it through -Djdk.net.hosts.file=stubs/server/hosts and a trust store holding its certificate.
 * Usage: java -Dsign.key=KEY -cp target/server:gson.jar standin.StandInServer data.json keystore.jks password
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    /** One endpoint: answers a request with the JSON body to send. */
    interface Api {
        JsonObject call(Request request) throws Exception;
    }

    /** An endpoint that works on a row it is given: the logged-in user (needLogin), an order. */
    interface RowApi {
        JsonObject call(Request request, JsonObject row) throws Exception;
    }

    static final Map<String, Api> ROUTES = new HashMap<>();
    private static final String API = "/api/app_api/page/";
    /** Rows a page of a list. */
    private static final int PAGE_SIZE = 10;
    /** The one picture that every image path but an uploaded one answers with: a 16x16 grey PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR4nGPYTSJgGNUwqmH4agAAPWUxH/uFJv0AAAAASUVORK5CYII=");

    /** The paths the app asked for over plain HTTP, not TLS (GET /standin/plain shows them). */
    static final Set<String> PLAIN = ConcurrentHashMap.newKeySet();
    /** A test's answer for an endpoint's next request, status and body, as a gateway might give (/standin/answerNext). */
    static final Map<String, String[]> NEXT = new ConcurrentHashMap<>();

    static Store store;
    private static String key;

    public static void main(String[] args) throws Exception {
        key = System.getProperty("sign.key");
        store = new Store(args[0]);
        AccountApi.register();
        CollegeApi.register();
        QuestionApi.register();
        TopicApi.register();
        NewsApi.register();
        PayApi.register();
        EvaluateApi.register();

        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, args[2].toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, args[2].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50), https}) {
            server.createContext("/", StandInServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
        }
        System.out.println("stand-in server ready");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (!(exchange instanceof HttpsExchange) && !path.startsWith("/standin/")) {
            PLAIN.add(path);
        }
        String[] next = path.startsWith(API) ? NEXT.remove(path.substring(API.length())) : null;
        try {
            if (next != null) {
                status = Integer.parseInt(next[0]);
                body = next[1].getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith(API)) {
                body = answer(path.substring(API.length()), exchange).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/standin/")) {
                body = Control.answer(path.substring("/standin/".length()), exchange).getBytes(StandardCharsets.UTF_8);
            } else if (AccountApi.UPLOADS.containsKey(path)) {
                body = AccountApi.UPLOADS.get(path);
                type = "image/jpeg";
            } else if (path.matches(".*\\.(png|jpg|jpeg|gif)")) {
                body = PNG;
                type = "image/png";
            } else if (store.files.containsKey(path)) {
                body = store.files.get(path).getBytes(StandardCharsets.UTF_8);
                type = path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
            } else {
                status = 404;
                body = ("no such page: " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject answer(String name, HttpExchange exchange) throws Exception {
        Request request = new Request(exchange);
        Api api = ROUTES.get(name);
        if (api == null) {
            return fail(404, "未知接口 " + name);
        }
        if (!sign(request.params).equals(request.params.get("sign"))) {
            return fail(9, "签名错误");
        }
        synchronized (store) {
            return api.call(request);
        }
    }

    /** The sign as the app makes it: every parameter but sign and the file, sorted by name, then the key. */
    static String sign(Map<String, String> params) throws Exception {
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                plain.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        plain.append("key=").append(key);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, md5));
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("err_code", 0);
        o.addProperty("alert", "N");
        o.addProperty("msg", "");
        return o;
    }

    /** A refusal with its message, which the app shows (alert Y). Code 25 sends the user to log in. */
    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("err_code", code);
        o.addProperty("alert", "Y");
        o.addProperty("msg", msg);
        return o;
    }

    /** The endpoint for the logged-in user only: without one it answers 25 (log in first). */
    static Api needLogin(RowApi api) {
        return request -> {
            JsonObject user = request.user();
            return user == null ? fail(25, "请先登录") : api.call(request, user);
        };
    }

    /** The requested page number: from 1, 1 when absent or not a number. */
    static int pageNumber(Request request) {
        return request.get("page").matches("\\d+") ? Math.max(1, Integer.parseInt(request.get("page"))) : 1;
    }

    /** The rows of the requested page (PAGE_SIZE a page); empty past the end. */
    static List<JsonObject> page(List<JsonObject> rows, Request request) {
        int from = Math.min(rows.size(), (pageNumber(request) - 1) * PAGE_SIZE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    /** The time now as the data holds times, in China's time zone. */
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date());
    }

    /** A request's form fields (urlencoded or multipart) and uploaded file. */
    static class Request {
        final Map<String, String> params = new HashMap<>();
        byte[] file;

        Request(HttpExchange exchange) throws IOException {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                parseForm(query);
            }
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** The logged-in user (from ac_id), or null. */
        JsonObject user() {
            return store.byId("users", params.get("ac_id"));
        }

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        private void parseForm(String form) throws IOException {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                    continue;
                }
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(headerEnd + 4, part.length() - 2);
                if (part.substring(0, headerEnd).contains("filename=")) {
                    file = value.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
