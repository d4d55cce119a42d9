package com.quarivio.geocode;

import java.util.HashMap;
import java.util.Map;

class MapsApiBase extends RequestCallback {

    protected MapsApiBase() {
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Mutates the caller's params map by adding sensor=true. apiCall is appended straight after
     * the host's trailing slash, so it must not start with "/".
     */
    protected HttpRequest sendRequest(String apiCall, Map params,
                                      String method, RequestCallback callback, Map extras) {

        // Create or update a Map for query parameters
        Map map = (params == null) ? new HashMap() : params;
        map.put("sensor", "true");

        // Create a new HttpRequest with the action. The maps.host property points it at another
        // host, such as a local stand-in.
        final String path = String.format("%s%s",
                System.getProperty("maps.host", "https://maps.googleapis.com/"), apiCall);
        HttpRequest request = HttpRequest.create(map, method, callback, path, extras);

        // start returns at once. The request and every callback run on a separate thread.
        request.start();

        return request;

    }

    /**
     * These are empty so that subclass super calls do nothing.
     */
    @Override
    protected void onError(HttpRequest request, ApiError error) {
    }

    @Override
    protected void onSuccess(HttpRequest request, Object result) {
    }

    @Override
    protected void onRaw(HttpRequest request, byte[] result) {
    }

}
