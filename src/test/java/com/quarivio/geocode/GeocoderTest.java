/*
 * Drives Geocoder and HttpRequest against local HTTP servers and turns their callbacks into
 * strings that JUnit can compare. reverse points the maps.host system property at a test server,
 * runs one reverse lookup and waits for whichever callback fires first. The first test covers a
 * found address, a ZERO_RESULTS status and a reply with no status. The second checks the exact
 * multipart body of a POST.
 */
package com.quarivio.geocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarivio.ReplyServer;
import com.quarivio.stub.StubServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;

/** Geocoder: the reply's status decides between result and error. */
public class GeocoderTest {

    /** Reverse-geocodes at the maps host given and answers "result formatted_address" or "error status". */
    private static String reverse(String mapsHost, double lat, double lng, String language) throws Exception {
        // maps.host is shared by the whole process, so it is saved here and written back in
        // finally; otherwise later tests would keep calling this server.
        String previous = System.getProperty("maps.host");
        System.setProperty("maps.host", mapsHost);
        // A callback may complete this future from any thread; only the first completion counts.
        CompletableFuture<String> outcome = new CompletableFuture<>();
        try {
            Geocoder geocoder = new Geocoder();
            geocoder.setListener(new GeocodeListener() {
                public void onGeocodeError(Geocoder g, ApiError error) {
                    outcome.complete("error " + error.getStatus());
                }

                public void onGeocodeResult(Geocoder g, JSONArray results) {
                    // Only the first entry's formatted_address goes into the compared string.
                    outcome.complete("result " + results.optJSONObject(0).optString("formatted_address"));
                }
            });
            geocoder.reverseGeocode(lat, lng, language);
            // Waits at most 10 seconds, so a callback that never fires fails the test with a
            // TimeoutException instead of hanging it.
            return outcome.get(10, TimeUnit.SECONDS);
        } finally {
            System.setProperty("maps.host", previous);
        }
    }

    @Test
    public void statusDecidesResultOrError() throws Exception {
        StubServer.start();
        // The stub's port is read from the stub.running property after start.
        String stub = "http://127.0.0.1:" + System.getProperty("stub.running") + "/";
        // Two lookups on the stub: the first is expected to give an address, the second a
        // ZERO_RESULTS error.
        assertEquals("result 上海市浦东新区世纪大道100号", reverse(stub, 31.23, 121.47, "zh_hans"));
        assertEquals("error ZERO_RESULTS", reverse(stub, 0, 0, "en"));
        // A reply with an empty results array and no status field is expected to be reported as
        // DATA_PARSE_ERROR, not as a result.
        try (ReplyServer server = new ReplyServer(Map.of("/maps/api/geocode/json", "{\"results\":[]}"))) {
            assertEquals("error DATA_PARSE_ERROR", reverse(server.url(), 31.23, 121.47, "en"));
            // The lookup must be a GET with no Content-Type header, which ReplyServer records as
            // null; lastRequest is the failure message, so a failure shows the actual request.
            assertTrue(server.lastRequest, server.lastRequest.startsWith("GET\nnull\n"));
        }
    }

    @Test
    public void postBodyEndsWithTheClosingBoundary() throws Exception {
        try (ReplyServer server = new ReplyServer(Map.of("/form", "{}"))) {
            CompletableFuture<String> outcome = new CompletableFuture<>();
            HttpRequest.create(new HashMap(Map.of("city", "Shenzhen")), "POST", new RequestCallback() {
                protected void onError(HttpRequest request, ApiError error) {
                    outcome.complete("error " + error.getStatus());
                }

                protected void onSuccess(HttpRequest request, Object result) {
                    outcome.complete("ok " + result);
                }

                // Left empty; the test needs only the parsed result or the error.
                protected void onRaw(HttpRequest request, byte[] result) {
                }
            }, server.url() + "form", null).start();
            // A reply body of {} is expected to reach onSuccess as an object whose text is {}.
            assertEquals("ok {}", outcome.get(10, TimeUnit.SECONDS));
            // The limit of 3 keeps the multipart body in one piece as request[2], although it
            // holds line breaks of its own.
            String[] request = server.lastRequest.split("\n", 3);
            // The boundary is taken from the recorded header, so the test accepts whatever
            // boundary HttpRequest generates.
            String boundary = request[1].replace("multipart/form-data; boundary=", "");
            // Expected: one part for the single field, CRLF line ends, then a closing boundary
            // with two trailing dashes and a CRLF; a body without the closing boundary fails here.
            assertEquals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"city\"\r\n\r\nShenzhen\r\n--"
                    + boundary + "--\r\n", request[2]);
        }
    }
}
