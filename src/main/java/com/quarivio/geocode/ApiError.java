/*
 * Carries a status code and an optional message for a failed request or response, as HttpRequest
 * and Geocoder build them; create fills both fields, and either may be null.
 */
package com.quarivio.geocode;

public final class ApiError {

    private String status = null;
    private String message = null;

    public static final ApiError create(String status, String message) {
        ApiError error = new ApiError();
        error.setStatus(status);
        error.setMessage(message);
        return error;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

}
