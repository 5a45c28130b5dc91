/*
 * Stand-in for the dalverex SDK's own server, which can't be had here: a plain HTTP server on
 * 127.0.0.1 at an ephemeral port that answers the api/v2 endpoints dalverexUtil names with the
 * JSON its callers read ({"code", "msg", "data"}), computed from the request's fields and from
 * what it holds. The SDK reaches it through the meta-data Dalverex_Api_Url = url().
 */
package com.dalverex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {

    /** One endpoint: the form and the authorization header of a request give the answer. */
    public interface Endpoint {
        JSONObject answer(Map<String, String> form, String authorization) throws JSONException;
    }

    public final String gameId;
    public final String gameKey;
    /** The newest version of the game; an older gameVersion gets versionIsNew 0. */
    public String latestVersion = "1.5.8";
    /** The game's switches that /init sends. */
    public final Map<String, Object> settings = new HashMap<>();
    /** The ad settings that /init sends as adConfig when adSwitch is 1. */
    public final Map<String, Object> adConfig = new HashMap<>();

    /** The pictures at img/NAME: the campaigns' three images and the gift's icon, each a plain 64x64 PNG of one colour. */
    private static final Map<String, byte[]> PNGS = new HashMap<>();

    static {
        java.util.Base64.Decoder base64 = java.util.Base64.getDecoder();
        PNGS.put("1.png", base64.decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAATklEQVR42u3PQQkAAAgEsOsfxZJeBN/CYAWWnbwWAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAYFLAa+pkYc8RnJmAAAAAElFTkSuQmCC"));
        PNGS.put("2.png", base64.decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAAT0lEQVR42u3PQQkAAAgEsAvow6ZWNIJvYbACS02/FgEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQGBywIwPbEt3ZFaCAAAAABJRU5ErkJggg=="));
        PNGS.put("3.png", base64.decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAAT0lEQVR42u3PQQkAAAgEsKtiaYtawAi+hcEKLNXzWgQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQELgu0lKGHkKau4gAAAABJRU5ErkJggg=="));
        PNGS.put("gift.png", base64.decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAAUElEQVR42u3PMQ0AAAgDsPnjxP+JDyRwkzSpgWa6XouAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAwGUBA64xaZXEbn8AAAAASUVORK5CYII="));
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** The players' accounts. */
    public final Accounts accounts;
    /** The game's products and the players' orders. */
    public final Orders orders;
    /** User info, customer service, role reports and gifts. */
    public final UserCentre userCentre;
    /** The taldedor user centre's server, at url() + "portal/". */
    public final Portal portal;

    public StandInServer(String gameId, String gameKey) throws IOException {
        this.gameId = gameId;
        this.gameKey = gameKey;
        settings.put("show_privacy_policy", "1");
        settings.put("switchStatus", "1");
        settings.put("ifAuth", "1");
        settings.put("logSwitch", "1");
        settings.put("taptapLoginSwitch", "1");
        settings.put("forceUpdate", "0");
        settings.put("updateDescription", "");
        settings.put("tapAppId", "");
        settings.put("jlAppId", "");
        settings.put("ryAppKey", "");
        settings.put("adSwitch", "0");
        adConfig.put("adChannel", "1");
        adConfig.put("withMediaId", "1000");
        adConfig.put("withMediaName", "dalverex");
        adConfig.put("withMediaKey", "media-key");
        adConfig.put("gameChannel", "default");
        adConfig.put("withSpaceId", "2000");
        adConfig.put("appID", "5000");
        adConfig.put("appName", "dalverex");
        adConfig.put("adId", "900");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        endpoint("init", this::init);
        accounts = new Accounts(this);
        orders = new Orders(this);
        userCentre = new UserCentre(this);
        portal = new Portal(this);
        server.start();
    }

    /** The base url the SDK's setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds the endpoint at api/v2/{path}. */
    public void endpoint(String path, Endpoint endpoint) {
        path("/api/v2/" + path, endpoint);
    }

    /** Adds the endpoint at this whole path. */
    public void path(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private JSONObject init(Map<String, String> form, String authorization) throws JSONException {
        JSONObject data = new JSONObject(settings);
        data.put("versionIsNew", latestVersion.equals(form.get("gameVersion")) ? "1" : "0");
        data.put("packageUrl", url() + "download/" + gameId + ".apk");
        data.put("privacyPolicyUrl", url() + "privacy.html");
        data.put("userProtocolUrl", url() + "protocol.html");
        data.put("adConfig", new JSONObject(adConfig));
        return ok("初始化成功", data);
    }

    public static JSONObject ok(String msg, Object data) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", msg).put("data", data);
    }

    public static JSONObject refuse(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", new JSONObject());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(read(exchange.getRequestBody())));
        String path = exchange.getRequestURI().getPath();
        byte[] png = PNGS.get(path.substring(path.lastIndexOf('/') + 1));
        if (path.startsWith("/api/img/") && png != null) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
            return;
        }
        Endpoint endpoint = endpoints.get(path);
        byte[] body;
        int status = 200;
        try {
            JSONObject answer;
            if (endpoint == null) {
                status = 404;
                answer = refuse(404, "not found: " + path);
            } else if (path.startsWith("/api/v2/") && form.containsKey("gameId")
                    && !(gameId.equals(form.get("gameId")) && gameKey.equals(form.get("gameKey")))) {
                answer = refuse(0, "游戏不存在或密钥错误");
            } else {
                answer = endpoint.answer(form, exchange.getRequestHeaders().getFirst("authorization"));
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | RuntimeException e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }
}
