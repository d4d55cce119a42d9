/*
 * Pins down how BaseApi.send reports a request to its ApiCallback, using a local ReplyServer.
 * call() points the static ApiConfig fields at that server, sends through an anonymous BaseApi
 * subclass, and waits up to ten seconds for the callback to complete a future. The tests cover how
 * the envelope's Code chooses between onSuccess and onError, which methods carry a multipart body,
 * and the codes -1 for unreadable replies and -2 for refused connections.
 */
package com.quarivio.minWage.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarivio.ReplyServer;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** BaseApi and ApiRequest: the reply envelope and the failures of a request. */
public class ApiRequestTest {

    private static String call(String baseUrl, String path) throws Exception {
        return call(baseUrl, path, "GET", null);
    }

    /** Sends one request for path and answers what the callback got: "ok path data" or "error path code message". */
    private static String call(String baseUrl, String path, String method, Map params) throws Exception {
        // The future carries the answer across whichever thread calls back; the ten-second get
        // throws instead of hanging.
        CompletableFuture<String> outcome = new CompletableFuture<>();
        ApiConfig.baseUrl = baseUrl;
        ApiConfig.language = "en";
        BaseApi api = new BaseApi(new ApiCallback() {
            public void onError(BaseApi api, String apiPath, ApiError error) {
                outcome.complete("error " + apiPath + " " + error.getCode() + " " + error.getMessage());
            }

            public void onSuccess(BaseApi api, String apiPath, Object data) {
                outcome.complete("ok " + apiPath + " " + data);
            }
        }) {
        };
        api.send(path, params, method, api, null);
        return outcome.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void envelopeCodeDecidesTheCallback() throws Exception {
        try (ReplyServer server = new ReplyServer(Map.of(
                "/data", "{\"Code\":0,\"Message\":\"fine\",\"Data\":{\"A\":1}}",
                "/null", "{\"Code\":0,\"Message\":\"fine\",\"Data\":null}",
                "/refused", "{\"Code\":7,\"Message\":\"not allowed\",\"Data\":null}"))) {
            // Code 0 hands Data over as it came: an object arrives as its JSON text and a JSON
            // null as null. Code 7 goes to onError with the envelope's Message.
            assertEquals("ok data {\"A\":1}", call(server.url(), "data"));
            assertEquals("ok null null", call(server.url(), "null"));
            assertEquals("error refused 7 not allowed", call(server.url(), "refused"));
        }
    }

    @Test
    public void onlyPostSendsABodyAndItEndsWithTheClosingBoundary() throws Exception {
        try (ReplyServer server = new ReplyServer(Map.of("/data", "{\"Code\":0,\"Message\":\"fine\",\"Data\":1}"))) {
            assertEquals("ok data 1", call(server.url(), "data"));
            // lastRequest holds the method, the Content-Type and the body on separate lines, so a
            // GET has no Content-Type and an empty body.
            assertEquals("GET\nnull\n", server.lastRequest);

            assertEquals("ok data 1", call(server.url(), "data", "POST", new HashMap(Map.of("city", "Shenzhen"))));
            String[] request = server.lastRequest.split("\n", 3);
            String boundary = request[1].replace("multipart/form-data; boundary=", "");
            assertEquals("POST", request[0]);
            // The body must open with the boundary taken from the Content-Type header, hold the
            // city field, and close with that boundary followed by -- and CRLF.
            assertTrue(request[2], request[2].startsWith("--" + boundary + "\r\n"));
            assertTrue(request[2], request[2].contains("name=\"city\"\r\n\r\nShenzhen\r\n--" + boundary));
            assertTrue(request[2], request[2].endsWith("\r\n--" + boundary + "--\r\n"));
        }
    }

    @Test
    public void unreadableRepliesAreParseErrors() throws Exception {
        try (ReplyServer server = new ReplyServer(Map.of(
                "/bare", "{\"Code\":0,\"Data\":1}",
                "/page", "<html>busy</html>"))) {
            // Code 0 is not enough: a reply without a Message fails just like an HTML page, with
            // code -1.
            assertEquals("error bare -1 data parse error", call(server.url(), "bare"));
            assertEquals("error page -1 data parse error", call(server.url(), "page"));
        }
    }

    @Test
    public void refusedConnectionIsAConnectionError() throws Exception {
        int port;
        // Binding port 0 and then closing the socket leaves a port nobody listens on, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertEquals("error cities -2 connection error", call("http://127.0.0.1:" + port + "/", "cities"));
    }
}
