/*
 * Runs a JDK HttpServer on the loopback interface, on a port the system picks, with one handler
 * for every path. The handler records each request in lastRequest and replies with status 200 and
 * the body mapped to the request path. A path with no mapping gets an empty body. Tests build
 * their URLs from url() and close the server with try-with-resources.
 */
package com.quarivio;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** A test server on a free loopback port that answers each path with a given body. */
public final class ReplyServer implements AutoCloseable {
    private final HttpServer server;
    /** The last request: its method, its Content-Type header and its body, one per line. */
    public volatile String lastRequest;

    public ReplyServer(Map<String, String> bodies) throws IOException {
        // Port 0 asks the system for a free port; a backlog of 0 leaves the queue length to the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The handler runs on the server's thread, which is why lastRequest is volatile. A
            // missing Content-Type header reads as null and is written as the text null.
            lastRequest = exchange.getRequestMethod() + "\n" + exchange.getRequestHeaders().getFirst("Content-Type")
                    + "\n" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = bodies.getOrDefault(exchange.getRequestURI().getPath(), "")
                    .getBytes(StandardCharsets.UTF_8);
            // A length of zero makes the server send a chunked reply with no bytes, which still
            // reads as an empty body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The server's root URL, ending in a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }
}
