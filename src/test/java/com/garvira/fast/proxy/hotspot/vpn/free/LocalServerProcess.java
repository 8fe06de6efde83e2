/*
 * Starts the LocalServer program in its own JVM on a free port and points the app's remote config
 * at it while the object is open. The constructor keeps the current config map and waits for the
 * server's first output line. It then installs a copy in which every string holding the fixed
 * local-port prefix is rewritten to this server's base URL. close() stops the process and puts the
 * kept map back, so tests hold the object in try-with-resources or Kotlin's use.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Tests' helper: runs stubs/server/LocalServer.java as its own program on a free port, the app's config pointed at it until close. */
public final class LocalServerProcess implements Closeable {
    public final String baseUrl;
    private final Process process;
    private final Map<String, Object> config = RemoteConfig.getConfigMap();

    public LocalServerProcess() throws IOException {
        int port;
        // Binding port 0 lets the OS choose a free port. The socket closes before the server
        // starts, so the server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/LocalServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        // Only the first line is read, and stderr is merged into it. A server that fails to start
        // thus puts its error text into the IOException, and one that exits silently gives null.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.contains("listening")) {
            throw new IOException("LocalServer did not start: " + line);
        }
        baseUrl = "http://127.0.0.1:" + port + "/";
        RemoteConfig.setConfigMap(pointAtServer(config));
    }

    /** The config with each URL of config.json's local port pointed at this server. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> pointAtServer(Map<String, ?> map) {
        // New maps and lists are built instead of editing in place, so the kept config stays as it
        // was for close(). LinkedHashMap keeps the key order.
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            result.put(entry.getKey(), pointAtServer(entry.getValue()));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private Object pointAtServer(Object value) {
        if (value instanceof Map) {
            return pointAtServer((Map<String, ?>) value);
        } else if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(pointAtServer(item));
            }
            return list;
        }
        // Numbers, booleans and other leaves pass through unchanged; a string changes only where
        // the fixed local prefix appears in it.
        return value instanceof String ? ((String) value).replace("http://127.0.0.1:8765/", baseUrl) : value;
    }

    public int post(String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and returns the status; the response body is never
        // read.
        return connection.getResponseCode();
    }

    @Override
    public void close() {
        process.destroy();
        // Restores the exact map captured at construction.
        RemoteConfig.setConfigMap(config);
    }
}
