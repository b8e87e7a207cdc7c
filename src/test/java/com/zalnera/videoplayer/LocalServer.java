/*
 * Serves fixed bodies by exact URI path from a JDK HttpServer on loopback, and logs every incoming
 * request so tests can inspect it later. The handler records each request first and then looks its
 * path up in the answers map. Tests register answers, point code at url(...), and then read the
 * requests back through uris or await. The request list and answer map are concurrent collections
 * because the server's own thread writes them while the test thread reads them.
 */
package com.zalnera.videoplayer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: an HTTP server on 127.0.0.1 (free port) that answers the paths it was given and records every request. */
public class LocalServer implements AutoCloseable {
    /**
     * One received request, captured whole: uri keeps the query string, contentType is null when
     * the header is absent, and body holds every byte read.
     */
    public static final class Request {
        public final String method;
        public final String uri;
        public final String contentType;
        public final byte[] body;

        Request(String method, String uri, String contentType, byte[] body) {
            this.method = method;
            this.uri = uri;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    public LocalServer() throws IOException {
        // Port 0 lets the OS choose a free port, so url() reads the bound port back instead of
        // assuming one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request is recorded before an answer is chosen, so even unanswered paths appear
            // in requests.
            requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes()));
            // Only the path is looked up, without the query, so a request to /imp?x=1 gets the
            // body given for "/imp".
            byte[] answer = answers.get(exchange.getRequestURI().getPath());
            // A missing or empty answer sends length -1, meaning no body: answer(path, "") gives
            // 200 with no body, and an unregistered path gives 404 with none.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null || answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (answer != null) {
                    out.write(answer);
                }
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public LocalServer answer(String path, String body) {
        return answer(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A later call for the same path replaces the earlier body; returning this lets calls chain.
     */
    public LocalServer answer(String path, byte[] body) {
        answers.put(path, body);
        return this;
    }

    /** The uris of the requests received so far whose path starts with the prefix. */
    public List<String> uris(String pathPrefix) {
        // Matches against the whole uri, query included, so a prefix such as "/third/imp?vv=vv-1"
        // also checks a parameter.
        List<String> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.uri.startsWith(pathPrefix)) {
                list.add(r.uri);
            }
        }
        return list;
    }

    /** Waits (up to 10 s) until a request whose path starts with the prefix arrived, and returns it. */
    public Request await(String pathPrefix) throws InterruptedException {
        // 1000 polls of 10 ms give the roughly 10 s limit; each poll scans from the start, so the
        // earliest matching request wins.
        for (int i = 0; i < 1000; i++) {
            for (Request r : requests) {
                if (r.uri.startsWith(pathPrefix)) {
                    return r;
                }
            }
            Thread.sleep(10);
        }
        // On timeout the message lists every uri seen so far, since every uri starts with "/".
        throw new AssertionError("no request to " + pathPrefix + " among " + uris("/"));
    }

    @Override
    public void close() {
        // A delay of 0 stops at once, without waiting for exchanges still in progress.
        server.stop(0);
    }
}
