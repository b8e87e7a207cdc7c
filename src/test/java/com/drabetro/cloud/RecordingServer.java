package com.drabetro.cloud;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * For the app's hosts other than the CMS (log, upload, web resources): one server on 127.0.0.1 for the whole test
 * run, which records each request (method, path, query, body) and answers a path with the text given for it
 * ({@code "{}"} otherwise). The app's hosts are pointed at it by their system properties.
 */
public final class RecordingServer {
    /**
     * One recorded request. query is still percent-encoded and null when the URI has none. body
     * holds all the bytes that were sent.
     */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final byte[] body;

        Request(String method, String path, String query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static RecordingServer instance;
    /**
     * Copy-on-write because the server's handler thread adds entries while the test thread reads
     * them.
     */
    public final List<Request> received = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final HttpServer http;

    private RecordingServer() throws IOException {
        // Loopback on port 0, so the system picks a free port. A backlog of 0 means the system
        // default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            received.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestBody().readAllBytes()));
            // Answers are looked up by exact path. Any other path gets "{}", and the status is
            // always 200.
            byte[] answer = answers.getOrDefault(path, "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        // Set only after start, because the URL needs the bound port. Both hosts share the same
        // /v2/ base.
        System.setProperty("api.server", url + "/v2/");
        System.setProperty("webres.server", url + "/v2/");
    }

    /** The server, started on first use; the app's API and web-resource hosts point at it. */
    public static synchronized RecordingServer get() throws IOException {
        if (instance == null) {
            instance = new RecordingServer();
        }
        return instance;
    }

    public void answer(String path, String text) {
        answers.put(path, text);
    }

    /**
     * A snapshot of the requests with exactly this path, in arrival order.
     */
    public List<Request> on(String path) {
        List<Request> found = new CopyOnWriteArrayList<>();
        for (Request request : received) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }
}
