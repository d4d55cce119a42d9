/*
 * Receives HttpRequest outcomes: raw bytes first, then a parsed result or an error.
 */
package com.quarivio.geocode;

public abstract class RequestCallback {

    protected abstract void onError(HttpRequest request, ApiError error);

    protected abstract void onSuccess(HttpRequest request, Object result);

    protected abstract void onRaw(HttpRequest request, byte[] result);

}
