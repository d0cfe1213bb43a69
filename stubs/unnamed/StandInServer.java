/*
 * Runs a loopback HTTP server on a free port (port 0) whose one root context reads each request
 * body, records the request in calls, then answers from the route registered for the exact path:
 * an unknown path gets 404 and a route that throws gets 500, both as JSON. Routes may be added
 * while it runs, since they sit in a concurrent map; callsTo filters the record under its lock,
 * and stop ends the server and its threads.
 */
package unnamed;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the app calls (the *.example hosts and the ProDVX device API), on
 * loopback for tests and tries. The system property kiosk.stubs.url, read by Http, points the app
 * at {@link #baseUrl()}. Each job's stand-in registers its paths here; every request is recorded.
 */
public final class StandInServer {
    /** One request as the stand-in received it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Call(String method, String path, String query, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** What a path answers. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, String json) {
            return new Reply(status, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Reply answer(Call call) throws Exception;
    }

    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer server;
    // Each request on its own thread, so a route that answers late holds up no other request.
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
            Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), body);
            calls.add(call);
            Route route = routes.get(call.path);
            Reply reply;
            try {
                reply = route != null ? route.answer(call) : Reply.json(404, "{\"status\":\"not_found\"}");
            } catch (Exception e) {
                reply = Reply.json(500, "{\"status\":\"error\"}");
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public StandInServer route(String path, Route route) {
        routes.put(path, route);
        return this;
    }

    /** The calls received on one path, oldest first. */
    public List<Call> callsTo(String path) {
        List<Call> found = new ArrayList<>();
        synchronized (calls) {
            for (Call call : calls) {
                if (call.path.equals(path)) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }
}
