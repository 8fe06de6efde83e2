// Stand-in for the app's outside HTTP services (remote config, reachability probe), one JDK-only program: java stubs/server/LocalServer.java <port>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LocalServer {
    /** The remote config served to the app; a POST replaces it. */
    static volatile String remoteConfig = "{}";

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", LocalServer::config);
        server.createContext("/generate_204", exchange -> send(exchange, 204, ""));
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
}
