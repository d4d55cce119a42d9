package com.quarivio.geocode;

import static org.junit.Assert.assertEquals;

import com.quarivio.ReplyServer;
import com.quarivio.stub.StubServer;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;

/** Geocoder: the reply's status decides between result and error. */
public class GeocoderTest {

    /** Reverse-geocodes at the maps host given and answers "result formatted_address" or "error status". */
    private static String reverse(String mapsHost, double lat, double lng, String language) throws Exception {
        String previous = System.getProperty("maps.host");
        System.setProperty("maps.host", mapsHost);
        CompletableFuture<String> outcome = new CompletableFuture<>();
        try {
            Geocoder geocoder = new Geocoder();
            geocoder.setListener(new GeocodeListener() {
                public void onGeocodeError(Geocoder g, ApiError error) {
                    outcome.complete("error " + error.getStatus());
                }

                public void onGeocodeResult(Geocoder g, JSONArray results) {
                    outcome.complete("result " + results.optJSONObject(0).optString("formatted_address"));
                }
            });
            geocoder.reverseGeocode(lat, lng, language);
            return outcome.get(10, TimeUnit.SECONDS);
        } finally {
            System.setProperty("maps.host", previous);
        }
    }

    @Test
    public void statusDecidesResultOrError() throws Exception {
        StubServer.start();
        String stub = "http://127.0.0.1:" + System.getProperty("stub.running") + "/";
        assertEquals("result 上海市浦东新区世纪大道100号", reverse(stub, 31.23, 121.47, "zh_hans"));
        assertEquals("error ZERO_RESULTS", reverse(stub, 0, 0, "en"));
        try (ReplyServer server = new ReplyServer(Map.of("/maps/api/geocode/json", "{\"results\":[]}"))) {
            assertEquals("error DATA_PARSE_ERROR", reverse(server.url(), 31.23, 121.47, "en"));
        }
    }
}
