/*
 * Reverse-geocodes a latitude/longitude pair through the Maps web API and turns the HTTP outcome
 * into listener calls. reverseGeocode tags the request's extras with a GeocodeMethod and hands it
 * to MapsApiBase.sendRequest, which adds sensor=true, prefixes the host and starts it, so the call
 * returns at once. When the request finishes on its worker thread, HttpRequest calls onSuccess or
 * onError here; these read the tag back and forward to the GeocodeListener set through
 * setListener.
 */
package com.quarivio.geocode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Geocoder extends MapsApiBase {

    private GeocodeListener listener;

    public HttpRequest reverseGeocode(double lat, double lng, String language) {

        Map params = new HashMap();
        // lat and lng are joined with a comma, e.g. 31.2 and 121.5 give "31.2,121.5", which
        // buildUrl encodes as 31.2%2C121.5; a null language stays in the map but buildUrl drops
        // values that are not String or Number, so it never reaches the query.
        params.put("latlng", new StringBuilder(String.valueOf(lat)).append(",").append(lng).toString());
        params.put("language", language);

        Map extras = new HashMap();
        // This tag is the only mark of a reverse geocode; without it both callbacks below ignore
        // the outcome.
        extras.put("GoogleMapGeocodingControl", GeocodeMethod.METHOD_REVERSE_GEOCODE);

        // The returned request is already running, so callbacks may arrive before the caller has
        // stored it.
        return super.sendRequest("maps/api/geocode/json", params, "GET", this, extras);
    }

    public void setListener(GeocodeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onError(HttpRequest request, ApiError error) {
        super.onError(request, error);

        GeocodeMethod method = null;
        Map extras = request.getExtras();
        // Requests started without extras carry no tag and are ignored here.
        if (extras != null) {
            method = (GeocodeMethod) extras.get("GoogleMapGeocodingControl");
        }

        // With no listener set, the outcome is dropped.
        if ((method != null) && (listener != null)) {
            if (method == GeocodeMethod.METHOD_REVERSE_GEOCODE) {
                listener.onGeocodeError(this, error);
            }
        }

    }

    @Override
    protected void onSuccess(HttpRequest request, Object result) {
        super.onSuccess(request, result);

        GeocodeMethod method = null;

        Map extras = request.getExtras();
        if (extras != null) {
            method = (GeocodeMethod) extras.get("GoogleMapGeocodingControl");
        }

        if ((method != null) && (listener != null)) {

            JSONArray data = null;
            String status;

            // result is the JSONObject built by HttpRequest.parseResponse; if either key is
            // missing the status read first is overwritten, so {"status":"OK"} with no results
            // array is reported as DATA_PARSE_ERROR.
            try {
                status = ((JSONObject) result).getString("status");
                data = ((JSONObject) result).getJSONArray("results");
            } catch (Exception ex) {
                status = "DATA_PARSE_ERROR";
            }

            if (method == GeocodeMethod.METHOD_REVERSE_GEOCODE) {
                // Any other status, such as ZERO_RESULTS, goes to onGeocodeError with a null
                // message.
                if ("OK".equals(status)) {
                    listener.onGeocodeResult(this, data);
                } else {
                    listener.onGeocodeError(this, ApiError.create(status, null));
                }
            }
        }

    }
}
