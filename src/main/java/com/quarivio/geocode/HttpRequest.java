/*
 * Runs one HTTP call to a JSON API on its own thread and reports the outcome to a RequestCallback.
 * start builds the URL (query string for non-POST calls), opens and configures the
 * HttpURLConnection, marks the request Ready and launches a RequestThread, whose run calls
 * execute. execute sends a multipart body for POST, reads the whole response and hands it to
 * dispatchResponse, which passes raw bytes to onRaw and then either the parsed JSONObject to
 * onSuccess or an ApiError to onError. Reported failures go through fail and notifyError, which
 * set state to Error and store the ApiError before calling onError.
 */
package com.quarivio.geocode;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class HttpRequest {

    /**
     * Opened in start on the caller's thread and used by execute on the worker thread; null before
     * start and after execute finishes or start fails.
     */
    private HttpURLConnection connection;
    /**
     * Request fields: appended to the URL by buildUrl for non-POST calls, or written into the
     * multipart body for POST.
     */
    private Map params;
    private Thread thread;
    private StringBuffer responseBuffer;
    private String method;
    /**
     * Multipart separator from generateBoundary, fixed for the request's lifetime so the
     * Content-Type header and the body agree.
     */
    private String boundary;
    private String url;
    /**
     * Moves from NotReady to Ready in start, to Loading after connect, then to Complete once the
     * body is read, or to Error from notifyError at any point.
     */
    private RequestState state;
    private RequestCallback callback;
    /**
     * Last error reported through notifyError; stays null on success.
     */
    private ApiError status;
    /**
     * Caller data carried through unchanged for the callbacks, e.g. Geocoder's operation tag; null
     * when none was given.
     */
    private Map extras;

    private HttpRequest(Map params, String method, RequestCallback callback,
                        String url, Map extras) {

        // Every field is first reset, then the arguments assigned; extras stays null unless one is
        // given.
        this.boundary = null;
        this.callback = null;
        this.url = null;
        this.method = null;
        this.params = null;
        this.connection = null;
        this.responseBuffer = null;
        this.state = RequestState.kMOQRequestStateNotReady;
        this.status = null;
        this.extras = null;

        this.callback = callback;
        this.url = url;
        this.method = method;
        this.params = params;
        this.connection = null;
        this.responseBuffer = null;

        // Generated once here so the header and the body both use the same value.
        this.boundary = generateBoundary();

        if (extras != null) {
            this.extras = extras;
        }

    }

    /**
     * Builds but does not start the request; start must be called to send it.
     */
    public static HttpRequest create(Map params, String method,
                                     RequestCallback callback, String url, Map extras) {
        return new HttpRequest(params, method, callback, url, extras);
    }

    /**
     * Decodes with the platform default charset and accepts only a top-level JSON object; an
     * array, an empty body or malformed text becomes an ApiError with status DATA_PARSE_ERROR
     * instead of throwing, which dispatchResponse tells apart with instanceof.
     */
    private Object parseResponse(byte[] data) {

        Object result = null;

        try {
            final String jsonStr = new String(data);
            JSONObject jsonObject = new JSONObject(jsonStr);

            result = jsonObject;
        } catch (Exception ex) {
            result = ApiError.create("DATA_PARSE_ERROR", "Parse JSON Data Error");
        }

        return result;
    }

    /**
     * Puts the separator only between items: ["a=1","b=2"] with "&" gives "a=1&b=2", and an empty
     * list gives "".
     */
    private static String join(String separator, ArrayList output) {
        StringBuffer ret = new StringBuffer();

        Iterator iterator = output.iterator();
        boolean more = iterator.hasNext();
        while (more) {
            String object = (String) iterator.next();
            ret.append(String.valueOf(object));
            more = iterator.hasNext();
            if (more) {
                ret.append(separator);
            }
        }

        return ret.toString();
    }

    private static String buildUrl(String baseUrl, Map params, String method) {

        // POST keeps the base URL unchanged because its fields go in the multipart body.
        if (method.equalsIgnoreCase("POST")) {
            return baseUrl;
        }

        URL baseUrlObj = null;

        try {
            // A malformed base URL yields null, which start's new URL then rejects, reporting
            // CONNECTION_ERROR.
            baseUrlObj = new URL(baseUrl);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            return null;
        }

        String queryPrefix = null;

        // Appends with "&" when the base already has a query, otherwise starts one with "?".
        if (baseUrlObj.getQuery() != null) {
            queryPrefix = "&";
        } else {
            queryPrefix = "?";
        }

        // Only String and Number values reach the query; byte arrays and any other value,
        // including null, are skipped. Keys are not encoded, and pair order follows the map's
        // iteration order.
        ArrayList array = new ArrayList();
        Set entrySet = params.entrySet();
        Iterator iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            String key = (String) mapEntry.getKey();
            Object value = mapEntry.getValue();

            // Byte arrays are skipped for every method; only GET also logs it.
            if (value instanceof byte[]) {
                if (method.equalsIgnoreCase("GET")) {
                    Logger.log("can not use GET to upload a file");
                }
                continue;
            }

            if (value instanceof String) {
                String URLEncodedStr = null;
                try {
                    // URLEncoder uses form encoding, so a space becomes "+" and a comma "%2C".
                    URLEncodedStr = URLEncoder.encode((String) value, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                    return null;
                }
                String pair = new StringBuilder(String.valueOf(key)).append("=")
                        .append(URLEncodedStr).toString();
                array.add(pair);
                continue;
            }

            if (value instanceof Number) {
                String URLEncodedNumber = null;

                try {
                    // Number.toString decides the text, e.g. a Double 1.0E7 is sent as 1.0E7.
                    URLEncodedNumber = URLEncoder.encode(((Number) value)
                            .toString(), "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                    return null;
                }

                String pair = new StringBuilder(String.valueOf(key)).append("=")
                        .append(URLEncodedNumber).toString();
                array.add(pair);
            }

        }

        String query = HttpRequest.join("&", array);

        // With no usable params the query is empty, so the result is the base URL followed by a
        // bare "?".
        String fullUrl = new StringBuilder(String.valueOf(baseUrl)).append(queryPrefix)
                .append(query).toString();
        return fullUrl;
    }

    /**
     * State and status are set before the callback so it can read them; with no callback the error
     * is only recorded.
     */
    private void notifyError(ApiError status) {
        this.state = RequestState.kMOQRequestStateError;
        this.status = status;

        Logger.logFormat("status:%s,message:%s", status.getStatus(), status
                .getMessage());
        if (callback != null) {
            callback.onError(this, status);
        }

    }

    /**
     * byte[] is written as is, String and Number as their default-charset bytes; any other value,
     * including null, writes nothing. Exceptions are caught and only that part is dropped, so the
     * rest of the body is still built.
     */
    private void writePart(ByteArrayOutputStream byteArrayOutputStream,
                           Object part) {
        try {
            if (part instanceof byte[]) {
                byte[] data = (byte[]) part;
                byteArrayOutputStream.write(data, 0, data.length);
            } else if (part instanceof String) {
                byte[] bytes = ((String) part).getBytes();
                byteArrayOutputStream.write(bytes);
            } else if (part instanceof Number) {
                byte[] bytes = part.toString().getBytes();
                byteArrayOutputStream.write(bytes);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log(part);
        }
    }

    private void fail(String errorStatus, String errorMessage) {

        ApiError apiStatus = ApiError.create(errorStatus, errorMessage);
        notifyError(apiStatus);

    }

    /**
     * onRaw always sees the bytes before parsing; then exactly one of onSuccess or onError
     * (through notifyError) follows. With no callback the response is neither parsed nor reported
     * and state stays Complete.
     */
    private void dispatchResponse(byte[] data) {

        Logger.logFormat("responsedata: %s",
                new String(data));

        if (callback != null) {
            callback.onRaw(this, data);

            Object result = null;
            result = parseResponse(data);

            if (result instanceof ApiError) {
                notifyError((ApiError) result);
            } else {
                callback.onSuccess(this, result);
            }
        }
    }

    /**
     * Hashes the current millisecond time and a random number with MD5 and prints the 16 digest
     * bytes as 32 hex digits between fixed markers; %02x on a negative Byte adds 256 first, so
     * each byte gives exactly two digits. Returns null if the encoding or digest throws.
     */
    private String generateBoundary() {
        String ret = null;

        try {
            long timeInterval = System.currentTimeMillis();
            Double random = Math.random();
            String timeAndRandom = String.format("%d%f",
                    Long.valueOf(timeInterval), random);
            byte[] data = timeAndRandom.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(data);

            ret = String
                    .format(
                            "----|||%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x|||---",
                            Byte.valueOf(digest[0]), Byte.valueOf(digest[1]),
                            Byte.valueOf(digest[2]), Byte.valueOf(digest[3]),
                            Byte.valueOf(digest[4]), Byte.valueOf(digest[5]),
                            Byte.valueOf(digest[6]), Byte.valueOf(digest[7]),
                            Byte.valueOf(digest[8]), Byte.valueOf(digest[9]),
                            Byte.valueOf(digest[10]), Byte.valueOf(digest[11]),
                            Byte.valueOf(digest[12]), Byte.valueOf(digest[13]),
                            Byte.valueOf(digest[14]), Byte.valueOf(digest[15]));
        } catch (Exception ex) {
        }

        return ret;
    }

    /**
     * Starts with "--boundary\r\n", follows every part but the last with "\r\n--boundary\r\n" and
     * ends with "\r\n--boundary--\r\n". File parts are written after all text fields.
     */
    private ByteArrayOutputStream buildMultipartBody() {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // Written after every part, so the stream always ends with a delimiter before the trim
        // below.
        String delimiter = String.format("\r\n--%s\r\n", boundary);

        // File parts are collected here and written in a second pass so they follow all text
        // fields.
        Map fileParams = new HashMap();

        writePart(byteArrayOutputStream, String.format("--%s\r\n", boundary));

        Set entrySet = params.entrySet();
        Iterator iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            String key = (String) mapEntry.getKey();
            Object value = mapEntry.getValue();

            if (value instanceof byte[]) {
                fileParams.put(key, value);
                continue;
            }

            // Text part: header, blank line, then the value; a null or unsupported value leaves
            // the value empty.
            writePart(byteArrayOutputStream, String.format(
                    "Content-Disposition: form-data; name=\"%s\"\r\n\r\n", key));
            writePart(byteArrayOutputStream, value);

            writePart(byteArrayOutputStream, delimiter);
        }

        if (fileParams.size() > 0) {
            entrySet = fileParams.entrySet();
            iterator = entrySet.iterator();

            while (iterator.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) iterator.next();
                String key = (String) mapEntry.getKey();
                Object value = mapEntry.getValue();

                if (value instanceof byte[]) {
                    // The filename is the field name plus ".jpg", and every file gets the same
                    // fixed content type.
                    writePart(byteArrayOutputStream, String
                            .format(
                                    "Content-Disposition: form-data; name=\"%s\"; filename=\"%s.jpg\"\r\n",
                                    key, key));

                    writePart(byteArrayOutputStream,
                            "Content-Type: content/unknown\r\n\r\n");
                    writePart(byteArrayOutputStream, value);
                }

                writePart(byteArrayOutputStream, delimiter);
            }
        }

        // The last delimiter loses its "\r\n" and gets "--", which closes the body.
        byte[] body = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.reset();
        // Example: a stream ending "\r\n--B\r\n" becomes "\r\n--B--\r\n"; with no params the lone
        // opening "--B\r\n" becomes "--B--\r\n".
        byteArrayOutputStream.write(body, 0, body.length - 2);
        writePart(byteArrayOutputStream, "--\r\n");
        return byteArrayOutputStream;
    }

    /**
     * Runs on the RequestThread. The Content-Type header must be set before the output stream is
     * opened, since HttpURLConnection rejects request properties once connected.
     */
    final void execute() {

        if (method.equalsIgnoreCase("POST")) {
            String contentType = String.format(
                    "multipart/form-data; boundary=%s", boundary);
            connection.setRequestProperty("Content-Type", contentType);
        }

        try {
            // Only POST has a body; getOutputStream would turn any other method into POST.
            if (method.equalsIgnoreCase("POST")) {
                ByteArrayOutputStream bodyData = buildMultipartBody();

                connection.getOutputStream().write(bodyData.toByteArray());
                connection.getOutputStream().flush();
                connection.getOutputStream().close();
            }
        } catch (Exception ex) {
            // A failure while sending the body reports CONNECTION_ERROR and ends the request
            // without reading any response.
            fail("CONNECTION_ERROR", "connect error");

            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            return;
        }

        try {
            // When a POST body was already written the connection is open and connect does
            // nothing.
            connection.connect();
            state = RequestState.kMOQRequestStateLoading;

            // getInputStream throws an IOException for HTTP error statuses (400 and up), so those
            // are reported as CONNECTION_ERROR rather than parsed.
            InputStream inputStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputStream));

            // Lines are rejoined with "\r\n", so the original line endings are replaced and a
            // trailing "\r\n" is added; the reader decodes with the default charset.
            responseBuffer = new StringBuffer();
            String line = reader.readLine();
            while (line != null) {
                responseBuffer.append(line).append("\r\n");
                line = reader.readLine();
            }
            reader.close();
            state = RequestState.kMOQRequestStateComplete;

            dispatchResponse(responseBuffer.toString().getBytes());
        } catch (IOException ex) {
            // A timeout is told apart from other I/O failures; start sets a timeout only for
            // connecting.
            if (ex instanceof SocketTimeoutException) {
                fail("REQUEST_TIMEOUT", "request timeout");
            } else {
                fail("CONNECTION_ERROR", "connect error");
            }
        } finally {
            // Disconnect happens only after the callbacks run by dispatchResponse have returned.
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }

    /**
     * Returns the map passed to create, or null; Geocoder reads its tag from it.
     */
    public Map getExtras() {
        return extras;
    }

    /**
     * Returns at once; the network work and all later callbacks happen on the new RequestThread. A
     * failure here calls onError synchronously on the caller's thread, and no thread is started.
     */
    public void start() {
        String fullUrl = buildUrl(url, params, method);

        try {
            URL urlObj = new URL(fullUrl);

            connection = (HttpURLConnection) urlObj
                    .openConnection();
            // openConnection does no network I/O; setRequestMethod throws for unknown method
            // names, which is reported as CONNECTION_ERROR.
            connection.setRequestMethod(method);
        } catch (Exception e) {
            fail("CONNECTION_ERROR", "connect error");
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }

            return;
        }

        connection.setRequestProperty("User-Agent",
                "ApiConnect");

        // Output is enabled only for POST, matching execute's body write.
        connection.setDoOutput(method.equalsIgnoreCase("POST"));
        connection.setDoInput(true);
        connection.setUseCaches(false);
        // A 10-second limit that applies to establishing the connection only.
        connection.setConnectTimeout(10 * 1000);

        state = RequestState.kMOQRequestStateReady;

        if (thread != null) {
            thread = null;
        }

        // Each call starts a fresh thread; any earlier reference is simply replaced.
        thread = new RequestThread(this);
        thread.start();
    }
}
