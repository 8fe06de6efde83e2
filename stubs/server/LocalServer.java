// Stand-in for the app's outside HTTP services (remote config, reachability probe, VPN account API, custom tracker events, ad reports, AppsRadar receipts), one JDK-only program: java stubs/server/LocalServer.java <port>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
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
        server.createContext("/vpn/", LocalServer::vpn);
        LocalServer.port = port;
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

    // VPN account API: POST /vpn/<call> with form fields, answered with
    // {"code": 0 or the app's ErrorCode ordinal, "message": ..., "data": {...}}.
    static final int INVALID_PARAMETER = 5, EMAIL_NOT_FOUND = 6, WRONG_PASSWORD = 7, PURCHASE_INVALID = 8,
            EMAIL_INVALID = 9, DEVICE_NOT_REGISTERED = 10, ACCOUNT_INVALID = 11, TOO_MANY_REQUESTS = 12, SESSION_INVALID = 13;
    static final long FREE_FLOW_LIMIT = 500L << 20;
    /** Every account's plan is the free one: the stand-in grants none. */
    static final String LICENSE = "\"license\":{\"userType\":\"Normal\"}";
    static int port;
    /** Device id to its own account; account name (an email for email accounts) to account; device id to the email logged in. */
    static final Map<String, Account> devices = new HashMap<>(), accounts = new HashMap<>();
    static final Map<String, String> sessions = new HashMap<>();
    static final SecureRandom random = new SecureRandom();

    static final class Account {
        final String name, password;
        final long createTime = System.currentTimeMillis();
        int versionCode;
        long resetMailTime;

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    static void vpn(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), pair.length < 2 ? "" : URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
        }
        String call = exchange.getRequestURI().getPath().substring("/vpn/".length());
        if (call.equals("auth")) { // the OpenVPN stand-in's check of username (device id) and password
            Account own;
            synchronized (LocalServer.class) {
                own = devices.get(form.get("username"));
            }
            send(exchange, own != null && own.password.equals(form.get("password")) ? 204 : 403, "");
        } else {
            send(exchange, 200, account(call, form));
        }
    }

    static synchronized String account(String call, Map<String, String> form) {
        String device = form.getOrDefault("device_id", ""), email = form.getOrDefault("email", "");
        Account own = devices.get(device);
        if (call.equals("accounts")) { // tests' hook: an email account with this password
            accounts.put(email, new Account(email, form.get("password")));
            return reply(0, "");
        } else if (device.isEmpty()) {
            return reply(INVALID_PARAMETER, "device_id is missing.");
        } else if (call.equals("register")) { // one account and password per device
            if (own == null) {
                byte[] bytes = new byte[12];
                random.nextBytes(bytes);
                own = new Account("vpn" + (devices.size() + 1), java.util.HexFormat.of().formatHex(bytes));
                devices.put(device, own);
                accounts.put(own.name, own);
            }
            return reply(0, "{\"account\":\"" + own.name + "\",\"password\":\"" + own.password + "\",\"create_time\":" + own.createTime + "}");
        } else if (own == null) {
            return reply(DEVICE_NOT_REGISTERED, "Device is not registered.");
        } else if (call.equals("logoff")) {
            sessions.remove(device);
            return reply(0, "{" + LICENSE + "}");
        } else if (call.equals("login") || call.equals("forget_password")) {
            Account account = accounts.get(email);
            if (!email.contains("@")) {
                return reply(EMAIL_INVALID, "Email is invalid.");
            } else if (account == null) {
                return reply(EMAIL_NOT_FOUND, "No account for " + email + ".");
            } else if (call.equals("forget_password")) {
                if (System.currentTimeMillis() - account.resetMailTime < 60_000) {
                    return reply(TOO_MANY_REQUESTS, "A mail was sent less than a minute ago.");
                }
                account.resetMailTime = System.currentTimeMillis();
                return reply(0, "");
            } else if (!account.password.equals(form.get("password"))) {
                return reply(WRONG_PASSWORD, "Wrong password.");
            }
            sessions.put(device, email);
            return reply(0, "{" + LICENSE + "}");
        }
        // The other calls act on the account they name: the device's own, or the email it is logged in with.
        String name = form.getOrDefault("account", "");
        Account account = accounts.get(name);
        if (account == null || (account != own && !name.contains("@"))) {
            return reply(ACCOUNT_INVALID, "Account " + name + " is no longer valid.");
        } else if (account != own && !name.equals(sessions.get(device))) {
            return reply(SESSION_INVALID, "Log-in session is no longer valid.");
        }
        switch (call) {
            case "update":
                account.versionCode = Integer.parseInt(form.getOrDefault("version_code", "0"));
                return reply(0, "");
            case "groups":
                String normal = "\"Normal\"", vip = "\"Vip\"";
                return reply(0, "{\"country_code\":\"" + form.getOrDefault("country", "").toUpperCase() + "\",\"groups\":["
                        + group("US", "United States", true, 1, node("US", "New York", 40.71, -74.0, normal) + "," + node("US", "New York", 40.71, -74.0, vip))
                        + "," + group("DE", "Germany", false, 2, node("DE", "Frankfurt", 50.11, 8.68, normal))
                        + "," + group("JP", "Japan", false, 3, node("JP", "Tokyo", 35.68, 139.69, vip)) + "]}");
            case "info":
                return reply(0, "{" + LICENSE + ",\"usage\":{\"freeFlowLimit\":" + FREE_FLOW_LIMIT
                        + ",\"freeFlowUsed\":0,\"totalFlowUsed\":0,\"freeDurationLimit\":-1,\"freeDurationUsed\":0,\"totalDurationUsed\":0}}");
            case "bind_purchase": // a stand-in can't verify a purchase with the store, so it binds none
                return reply(PURCHASE_INVALID, "The purchases could not be verified.");
            default:
                return reply(INVALID_PARAMETER, "Unknown call " + call + ".");
        }
    }

    static String group(String region, String name, boolean preferred, int priority, String nodes) {
        return "{\"region\":\"" + region + "\",\"name\":\"" + name + "\",\"preferred\":" + preferred + ",\"priority\":" + priority
                + ",\"tags\":[],\"nodes\":[" + nodes + "]}";
    }

    /** A node on this machine, at this server's port so that a TCP probe of it answers. */
    static String node(String region, String city, double latitude, double longitude, String userType) {
        return "{\"region\":\"" + region + "\",\"group\":\"" + region + "\",\"ip\":\"127.0.0.1\",\"port\":\"" + port + "\",\"tcpPort\":" + port
                + ",\"userType\":" + userType + ",\"vpnType\":\"OpenVpn\",\"city\":\"" + city + "\",\"latitude\":" + latitude
                + ",\"longitude\":" + longitude + ",\"streamTypes\":[]}";
    }

    /** A success with [data] (JSON, or empty), or an error code with [data] as its message. */
    static String reply(int code, String data) {
        return "{\"code\":" + code + ",\"message\":\"" + (code == 0 ? "" : data.replace("\"", "'")) + "\",\"data\":" + (code == 0 && !data.isEmpty() ? data : "{}") + "}";
    }

    // --- custom tracker events, ad reports, AppsRadar receipts ---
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
