// Stand-in for the app's outside HTTP services (remote config, reachability probe, custom tracker events, ad reports, AppsRadar receipts), one JDK-only program: java stubs/server/LocalServer.java <port>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LocalServer {
    /** The remote config served to the app; a POST replaces it. */
    static volatile String remoteConfig = "{}";

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", LocalServer::config);
        server.createContext("/generate_204", exchange -> send(exchange, 204, ""));
        server.createContext("/custom_tracker/events", LocalServer::events);
        server.createContext("/ad_report", LocalServer::adReport);
        server.createContext("/appsradar/receipt", LocalServer::receipt);
        server.start();
        System.out.println("LocalServer listening on 127.0.0.1:" + port);
    }

    static void config(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            remoteConfig = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        send(exchange, 200, remoteConfig);
    }

    static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // --- custom tracker events, ad reports, AppsRadar receipts (issue 5) ---
    /** This server's copies of the AES keys that config.json holds encoded (Framework.CustomTracker.CryptoKey, Mopub.Reporter.K). */
    static final String TRACKER_KEY = "LocalTrackerKey1", REPORTER_KEY = "LocalMopubKey123";
    /** Decrypted event batches with the ids of their events, decrypted ad reports, and receipts (token to "productId deviceId"). */
    static final List<String> eventBatches = new ArrayList<>(), eventIds = new ArrayList<>(), adReports = new ArrayList<>();
    static final Map<String, String> receipts = new LinkedHashMap<>();

    /** POST: a Base64 AES batch of events; each event id is taken once, so a batch repeating one is refused (409) with the reason encrypted. GET: the batches kept. */
    static synchronized void events(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            send(exchange, 200, "[" + String.join(",", eventBatches) + "]");
            return;
        }
        String batch;
        try {
            batch = aes(Cipher.DECRYPT_MODE, TRACKER_KEY, body(exchange));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            send(exchange, 400, encrypt(TRACKER_KEY, "cannot decrypt the batch: " + e));
            return;
        }
        List<String> ids = new ArrayList<>();
        for (Matcher m = Pattern.compile("\"event_id\":\"([^\"]*)\"").matcher(batch); m.find(); ids.add(m.group(1))) {
            if (eventIds.contains(m.group(1))) {
                send(exchange, 409, encrypt(TRACKER_KEY, "event " + m.group(1) + " already received"));
                return;
            }
        }
        eventIds.addAll(ids);
        eventBatches.add(batch);
        send(exchange, 200, encrypt(TRACKER_KEY, "{\"received\":" + ids.size() + "}"));
    }

    /** POST: a Base64 AES ad report, kept and answered (encrypted) with its event and the count kept. GET: the reports kept. */
    static synchronized void adReport(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            send(exchange, 200, "[" + String.join(",", adReports) + "]");
            return;
        }
        String report;
        try {
            report = aes(Cipher.DECRYPT_MODE, REPORTER_KEY, body(exchange));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            report = "";
        }
        if (report.isEmpty()) {
            send(exchange, 400, encrypt(REPORTER_KEY, "{\"code\":400,\"message\":\"no report\"}"));
            return;
        }
        adReports.add(report);
        Matcher event = Pattern.compile("\"event\":\"([^\"]*)\"").matcher(report);
        send(exchange, 200, encrypt(REPORTER_KEY, "{\"code\":200,\"event\":\"" + (event.find() ? event.group(1) : "")
                + "\",\"count\":" + adReports.size() + "}"));
    }

    /** POST (form): registers a product's purchase tokens for a device. meta.code 400 when a field or every token is missing, 409 when a token is registered for another product or device. GET: the receipts kept (token=productId deviceId). */
    static synchronized void receipt(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            send(exchange, 200, receipts.toString());
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body(exchange).split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length < 2 ? "" : URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        List<String> tokens = new ArrayList<>();
        for (String token : form.getOrDefault("purchase_tokens", "").replaceAll("^\\[|]$", "").split(",")) {
            if (!token.trim().isEmpty()) {
                tokens.add(token.trim());
            }
        }
        String owner = form.get("product_id") + " " + form.get("device_id");
        String message = tokens.isEmpty() ? "no purchase token" : "registered";
        int code = tokens.isEmpty() ? 400 : 200;
        for (String field : new String[]{"app_key", "vpn_app_key", "product_id", "device_id", "platform"}) {
            if (form.getOrDefault(field, "").isEmpty()) {
                code = 400;
                message = "missing " + field;
            }
        }
        for (String token : tokens) {
            if (code == 200 && receipts.containsKey(token) && !receipts.get(token).equals(owner)) {
                code = 409;
                message = "token registered for " + receipts.get(token);
            }
        }
        if (code == 200) {
            tokens.forEach(token -> receipts.put(token, owner));
        }
        send(exchange, code, "{\"meta\":{\"code\":" + code + ",\"message\":\"" + message + "\"}}");
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String encrypt(String key, String text) {
        try {
            return aes(Cipher.ENCRYPT_MODE, key, text);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES/ECB with PKCS5 padding over Base64 text, the app's scheme: encrypts text to Base64, or decrypts Base64 (line breaks allowed) to text. */
    static String aes(int mode, String key, String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
