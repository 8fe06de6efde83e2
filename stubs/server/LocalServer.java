// Stand-in for the app's outside HTTP services (remote config, reachability probe, VPN account API), one JDK-only program: java stubs/server/LocalServer.java <port>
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

    // VPN account API (issue 6): POST /vpn/<call> with form fields, answered with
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
}
