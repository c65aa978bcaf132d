/*
 * Stand-in for the servers that the app names and that can't be had here: the shop's
 * (shop.example), the update service (updates.example) and WeChat's OAuth (api.weixin.qq.com).
 * One HTTP server on 127.0.0.1, reached through HttpClientHelper's mall.server setting; the paths
 * tell the services apart. Its settings are the accounts and the newest version given to it.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    public final SmsGateway sms = new SmsGateway();
    private final Shop shop = new Shop(sms);
    private final WeChatOAuth weChat = new WeChatOAuth();
    private HttpServer http;
    private JsonObject newestVersion;
    private String versionMessage;

    public StubServer addAccount(String mobile, String password, String openid, String unionid) {
        shop.addAccount(new Shop.Account(mobile, password, openid, unionid));
        return this;
    }

    /** The picture code drawn last, as a person would read it off the image. */
    public String lastPictureCode() {
        return shop.lastPictureCode;
    }

    /** What upateinfo.do answers: the newest version, its update type (1: forced), message and file. */
    public StubServer publishVersion(int apkVersion, int updateType, String message, String fileUrl) {
        JsonObject version = new JsonObject();
        version.addProperty("apkVersion", apkVersion);
        version.addProperty("updateType", updateType);
        version.addProperty("fileUrl", fileUrl);
        newestVersion = version;
        versionMessage = message;
        return this;
    }

    /** Starts on a free port of 127.0.0.1 and returns its base address. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            try (InputStream body = exchange.getRequestBody()) {
                params.putAll(parse(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (path.endsWith("/getcodeimagemobile.do")) {
                send(exchange, "image/png", shop.pictureCode());
                return;
            }
            JsonElement answer;
            if (path.endsWith("/shopLogin/login.do")) {
                answer = shop.login(params);
            } else if (path.endsWith("/ecshop/wxLogin.do")) {
                answer = shop.wxLogin(params);
            } else if (path.endsWith("/yanzhengMobile.do")) {
                answer = shop.smsCode(params);
            } else if (path.endsWith("/ecshop/appRegister.do")) {
                answer = shop.register(params);
            } else if (path.endsWith("/app/upateinfo.do")) {
                answer = newestVersion == null ? envelope(2, "已是最新版本", null) : envelope(0, versionMessage, newestVersion);
            } else if (path.equals("/sns/oauth2/access_token")) {
                answer = weChat.accessToken(params);
            } else if (path.equals("/sns/userinfo")) {
                answer = weChat.userInfo(params);
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.add("data", data);
        return envelope;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
