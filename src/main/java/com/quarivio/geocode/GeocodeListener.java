/*
 * Receives Geocoder outcomes: the results array when status is OK, otherwise an error.
 */
package com.quarivio.geocode;

import org.json.JSONArray;

public interface GeocodeListener {
    public void onGeocodeError(Geocoder geocoder, ApiError error);

    public void onGeocodeResult(Geocoder geocoder, JSONArray results);
}
