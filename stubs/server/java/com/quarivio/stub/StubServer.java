/*
 * Stand-in for the servers the app talks to, which cannot be had here: the app's own API (device,
 * news, city list and minimum wage), the ad server, and the maps reverse geocoder. One small HTTP
 * server on 127.0.0.1 does the work from stub-data.json beside this file. Requests may come as GET
 * or POST; their parameters are read from the query string.
 */
package com.quarivio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    private static final double NEAR_KM = 50;

    private final JSONObject data;
    private final Map<String, Set<Integer>> delivered = new HashMap<>();
    private final Map<String, JSONObject> registrations = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();

    private StubServer() throws IOException, JSONException {
        this.data = new JSONObject(new String(read("stub-data.json"), StandardCharsets.UTF_8));
    }

    /**
     * Starts the server once per JVM on the port of the stub.port property (18080 by default).
     * The server's version is the stub.version property when asked (1.0 by default).
     */
    public static synchronized void start() {
        if (System.getProperty("stub.running") != null) {
            return;
        }
        try {
            int port = Integer.parseInt(System.getProperty("stub.port", "18080"));
            StubServer stub = new StubServer();
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", stub::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "stub-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            System.setProperty("stub.running", String.valueOf(port));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing " + name);
            }
            return in.readAllBytes();
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            body.readAllBytes();
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = query(exchange);
        boolean zh = "zh_hans".equals(params.get("lang"));
        byte[] reply;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (path.equals("/maps/api/geocode/json")) {
                reply = geocode(params).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/ad/getpic")) {
                reply = picture(exchange.getRequestURI().getRawQuery());
                type = "image/png";
                if (reply == null) {
                    reply = new byte[0];
                    status = 404;
                }
            } else {
                reply = envelope(0, "OK", api(path, params, zh)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refusal refusal) {
            reply = envelope(refusal.code, zh ? refusal.zh : refusal.en, null)
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            reply = envelope(500, e.getMessage(), null).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String envelope(int code, String message, Object data) {
        return "{\"Code\":" + code + ",\"Message\":" + JSONObject.quote(message) + ",\"Data\":"
                + (data == null ? "null" : data.toString()) + "}";
    }

    /** An error answered in the envelope with its own Code and a Message in the caller's lang. */
    private static final class Refusal extends Exception {
        final int code;
        final String en;
        final String zh;

        Refusal(int code, String en, String zh) {
            super(en);
            this.code = code;
            this.en = en;
            this.zh = zh;
        }
    }

    private Object api(String path, Map<String, String> p, boolean zh)
            throws JSONException, Refusal {
        String udid = p.getOrDefault("udid", "");
        switch (path) {
            case "/device/getinfo":
                return new JSONObject().put("MessageCount", pendingAlerts(udid).size());
            case "/device/getmessage":
                return deliverAlerts(udid, zh);
            case "/device/getversion":
                String version = System.getProperty("stub.version", "1.0");
                return new JSONObject().put("Version", version)
                        .put("Url", "http://127.0.0.1:" + System.getProperty("stub.running")
                                + "/download/minwage-" + version + ".apk");
            case "/device/regist":
                return register(udid, p);
            case "/news/getlist":
                return newsList(intParam(p, "page_index"), intParam(p, "page_size"), zh);
            case "/news/getinfo":
                return notice(findNews(intParam(p, "id")), zh);
            case "/query/getcitylist":
                return cityList();
            case "/query/getminwage":
                return minWage(p);
            case "/ad/gettop":
                return topAd(p.get("type"));
            default:
                throw new Refusal(404, "Unknown request", "未知的请求");
        }
    }

    private static int intParam(Map<String, String> p, String name) throws Refusal {
        try {
            return Integer.parseInt(p.getOrDefault(name, "0"));
        } catch (NumberFormatException e) {
            throw new Refusal(400, "Invalid " + name, "参数无效：" + name);
        }
    }

    // ---- device ----

    private List<JSONObject> pendingAlerts(String udid) throws JSONException {
        List<JSONObject> pending = new ArrayList<>();
        Set<Integer> seen = delivered.getOrDefault(udid, Set.of());
        JSONArray alerts = data.getJSONArray("alerts");
        for (int i = 0; i < alerts.length(); i++) {
            if (!seen.contains(alerts.getJSONObject(i).getInt("Id"))) {
                pending.add(alerts.getJSONObject(i));
            }
        }
        return pending;
    }

    private synchronized JSONArray deliverAlerts(String udid, boolean zh) throws JSONException {
        JSONArray reply = new JSONArray();
        for (JSONObject alert : pendingAlerts(udid)) {
            reply.put(new JSONObject().put("Id", alert.getInt("Id"))
                    .put("Alert", alert.getString(zh ? "AlertZh" : "AlertEn"))
                    .put("CreateTime", alert.getString("CreateTime")));
            delivered.computeIfAbsent(udid, k -> new HashSet<>()).add(alert.getInt("Id"));
        }
        return reply;
    }

    private synchronized Object register(String udid, Map<String, String> p)
            throws JSONException, Refusal {
        if (udid.isEmpty()) {
            throw new Refusal(401, "The device is unknown", "设备未知");
        }
        if (!EMAIL.matcher(p.getOrDefault("email", "")).matches()) {
            throw new Refusal(402, "The email address is invalid", "邮箱地址无效");
        }
        for (String field : new String[] {"platform", "business", "job", "location"}) {
            if (p.getOrDefault(field, "").trim().isEmpty()) {
                throw new Refusal(403, "The " + field + " is missing", "缺少" + field);
            }
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(p.getOrDefault("latitude", "0"));
            longitude = Double.parseDouble(p.getOrDefault("longitude", "0"));
        } catch (NumberFormatException e) {
            throw new Refusal(408, "The position is invalid", "位置无效");
        }
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            throw new Refusal(408, "The position is invalid", "位置无效");
        }
        JSONObject record = new JSONObject();
        for (String field : new String[] {"email", "platform", "business", "job", "location"}) {
            record.put(field, p.get(field));
        }
        record.put("latitude", latitude).put("longitude", longitude);
        registrations.put(udid, record);
        return null;
    }

    // ---- news ----

    private JSONObject newsList(int pageIndex, int pageSize, boolean zh)
            throws JSONException, Refusal {
        if (pageIndex < 1 || pageSize < 1) {
            throw new Refusal(400, "Invalid page", "页码无效");
        }
        List<JSONObject> items = new ArrayList<>();
        JSONArray news = data.getJSONArray("news");
        for (int i = 0; i < news.length(); i++) {
            items.add(news.getJSONObject(i));
        }
        // Newest first; the dates are written so that their text sorts in time order.
        items.sort((a, b) -> b.optString("CreateTime").compareTo(a.optString("CreateTime")));
        JSONArray page = new JSONArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(items.size(), pageIndex * pageSize); i++) {
            page.put(notice(items.get(i), zh));
        }
        return new JSONObject().put("PageIndex", pageIndex)
                .put("PageCount", (items.size() + pageSize - 1) / pageSize).put("Items", page);
    }

    private synchronized JSONObject findNews(int id) throws JSONException, Refusal {
        JSONArray news = data.getJSONArray("news");
        for (int i = 0; i < news.length(); i++) {
            JSONObject item = news.getJSONObject(i);
            if (item.getInt("Id") == id) {
                item.put("ClickRates", item.getInt("ClickRates") + 1);
                return item;
            }
        }
        throw new Refusal(405, "The news item does not exist", "该新闻不存在");
    }

    private static JSONObject notice(JSONObject item, boolean zh) throws JSONException {
        return new JSONObject().put("Id", item.getInt("Id"))
                .put("Title", item.getString(zh ? "TitleZh" : "TitleEn"))
                .put("Content", item.getString(zh ? "ContentZh" : "ContentEn"))
                .put("CreateTime", item.getString("CreateTime"))
                .put("ClickRates", item.getInt("ClickRates"));
    }

    // ---- wages ----

    private static JSONObject named(JSONObject source) throws JSONException {
        return new JSONObject().put("Id", source.getInt("Id"))
                .put("NameEn", source.getString("NameEn"))
                .put("NameZh_hans", source.getString("NameZh_hans"));
    }

    private JSONArray cityList() throws JSONException {
        JSONArray reply = new JSONArray();
        JSONArray countries = data.getJSONArray("countries");
        for (int c = 0; c < countries.length(); c++) {
            JSONArray provinces = countries.getJSONObject(c).getJSONArray("Provinces");
            JSONArray provinceReply = new JSONArray();
            for (int p = 0; p < provinces.length(); p++) {
                JSONArray cities = provinces.getJSONObject(p).getJSONArray("Cities");
                JSONArray cityReply = new JSONArray();
                for (int i = 0; i < cities.length(); i++) {
                    cityReply.put(named(cities.getJSONObject(i)));
                }
                provinceReply.put(named(provinces.getJSONObject(p)).put("Cities", cityReply));
            }
            reply.put(named(countries.getJSONObject(c)).put("Provinces", provinceReply));
        }
        return reply;
    }

    /** A date such as 2024-3-5 as a sortable yyyy-MM-dd text. */
    private static String sortableDate(String date) throws Refusal {
        String[] parts = date.split("-");
        try {
            if (parts.length == 3) {
                return String.format("%04d-%02d-%02d", Integer.parseInt(parts[0]),
                        Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refusal(400, "Invalid update_date", "日期无效");
    }

    /** Whether a filter id selects the item; 0 selects any. */
    private static boolean selected(JSONObject item, int id) throws JSONException {
        return id == 0 || item.getInt("Id") == id;
    }

    /**
     * The tree of the selected countries cut down to the districts that match every filter; a 0
     * filter matches anything. A selected country comes back even when none of its districts
     * match, so that the caller always gets one.
     */
    private JSONArray minWage(Map<String, String> p) throws JSONException, Refusal {
        int lvMin = intParam(p, "lv_min");
        int lvMax = intParam(p, "lv_max");
        int countryId = intParam(p, "country_id");
        int provinceId = intParam(p, "province_id");
        int cityId = intParam(p, "city_id");
        String since = p.containsKey("update_date") ? sortableDate(p.get("update_date")) : "";

        JSONArray reply = new JSONArray();
        JSONObject firstCandidate = null;
        JSONArray countries = data.getJSONArray("countries");
        for (int c = 0; c < countries.length(); c++) {
            JSONObject country = countries.getJSONObject(c);
            if (!selected(country, countryId)) {
                continue;
            }
            JSONArray provinceReply = new JSONArray();
            JSONArray provinces = country.getJSONArray("Provinces");
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                if (!selected(province, provinceId)) {
                    continue;
                }
                JSONArray cityReply = new JSONArray();
                JSONArray cities = province.getJSONArray("Cities");
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject city = cities.getJSONObject(j);
                    if (!selected(city, cityId)) {
                        continue;
                    }
                    JSONArray districtReply = new JSONArray();
                    JSONArray districts = city.getJSONArray("Districts");
                    for (int k = 0; k < districts.length(); k++) {
                        JSONObject district = districts.getJSONObject(k);
                        int wage = district.getInt("MinWage");
                        if ((lvMin == 0 || wage >= lvMin) && (lvMax == 0 || wage <= lvMax)
                                && district.getString("UpdateDate").substring(0, 10).compareTo(since) >= 0) {
                            districtReply.put(district);
                        }
                    }
                    if (districtReply.length() > 0) {
                        cityReply.put(named(city).put("Districts", districtReply));
                    }
                }
                if (cityReply.length() > 0) {
                    provinceReply.put(named(province).put("Cities", cityReply));
                }
            }
            JSONObject countryReply = named(country).put("Provinces", provinceReply);
            if (firstCandidate == null) {
                firstCandidate = countryReply;
            }
            if (provinceReply.length() > 0) {
                reply.put(countryReply);
            }
        }
        if (firstCandidate == null) {
            throw new Refusal(406, "The country does not exist", "该国家不存在");
        }
        if (reply.length() == 0) {
            reply.put(firstCandidate);
        }
        return reply;
    }

    // ---- ads ----

    private JSONObject topAd(String type) throws JSONException, Refusal {
        JSONObject ad = data.getJSONObject("ads").optJSONObject(String.valueOf(type));
        if (ad == null) {
            throw new Refusal(407, "No ad of this type", "没有该类型的广告");
        }
        try {
            byte[] picture = read(ad.getString("Picture"));
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(picture)) {
                md5.append(String.format("%02x", b));
            }
            synchronized (pictures) {
                pictures.put(md5.toString(), picture);
            }
            return new JSONObject().put("PicMd5", md5.toString()).put("Link", ad.getString("Link"));
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            throw new Refusal(500, "The ad picture is missing", "广告图片缺失");
        }
    }

    private byte[] picture(String md5) {
        synchronized (pictures) {
            return md5 == null ? null : pictures.get(md5);
        }
    }

    // ---- reverse geocoding ----

    private JSONObject geocode(Map<String, String> p) throws JSONException {
        JSONObject reply = new JSONObject().put("results", new JSONArray());
        String[] latlng = p.getOrDefault("latlng", "").split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latlng[0]);
            lng = Double.parseDouble(latlng[1]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // Only a missing or malformed latlng is refused here and no key is checked, whereas
            // the Google Geocoding API answers REQUEST_DENIED when the key is missing.
            return reply.put("status", "INVALID_REQUEST");
        }
        JSONObject nearest = null;
        // Only the nearest place in stub-data.json within 50 km is found, and anything else gets
        // ZERO_RESULTS. The Geocoding API answers most positions on land, often with several
        // results.
        double best = NEAR_KM;
        JSONArray places = data.getJSONArray("places");
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            double km = distanceKm(lat, lng, place.getDouble("Lat"), place.getDouble("Lng"));
            if (km <= best) {
                best = km;
                nearest = place;
            }
        }
        if (nearest == null) {
            return reply.put("status", "ZERO_RESULTS");
        }
        boolean zh = "zh_hans".equals(p.get("language"));
        String locality = nearest.getString(zh ? "LocalityZh" : "LocalityEn");
        // The single result carries only types, formatted_address and one locality component; a
        // Geocoding API result also has geometry, a place_id and the other address levels.
        JSONObject result = new JSONObject()
                .put("types", new JSONArray().put("street_address"))
                .put("formatted_address", nearest.getString(zh ? "AddressZh" : "AddressEn"))
                .put("address_components", new JSONArray()
                        .put(new JSONObject().put("types", new JSONArray().put("locality").put("political"))
                                .put("short_name", locality).put("long_name", locality)));
        return reply.put("status", "OK").put("results", new JSONArray().put(result));
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
