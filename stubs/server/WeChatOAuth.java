/*
 * Stand-in for WeChat's OAuth service (api.weixin.qq.com/sns/...), a sign-in service that is not
 * rebuilt: it derives the openid, unionid and access token from the code it gets and answers the
 * user info for a token it issued.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class WeChatOAuth {

    private final Map<String, String> openidByToken = new ConcurrentHashMap<>();

    /** sns/oauth2/access_token?appid&secret&code&grant_type=authorization_code */
    JsonObject accessToken(Map<String, String> query) {
        String code = query.get("code");
        if (code == null || code.isEmpty() || !"authorization_code".equals(query.get("grant_type"))) {
            return error(40029, "invalid code");
        }
        // Unlike WeChat, which accepts each code once and checks appid and secret, this stub
        // ignores both and answers a repeated code with the same token.
        String token = "token_" + code;
        openidByToken.put(token, openid(code));
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("expires_in", 7200);
        answer.addProperty("openid", openid(code));
        answer.addProperty("scope", "snsapi_userinfo");
        answer.addProperty("unionid", unionid(code));
        return answer;
    }

    /** sns/userinfo?access_token&openid */
    JsonObject userInfo(Map<String, String> query) {
        String openid = query.get("openid");
        if (openid == null || !openid.equals(openidByToken.get(query.get("access_token")))) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        String code = openid.substring("openid_".length());
        JsonObject answer = new JsonObject();
        answer.addProperty("openid", openid);
        answer.addProperty("nickname", "微信用户" + code);
        answer.addProperty("sex", 1);
        answer.addProperty("province", "");
        answer.addProperty("city", "");
        answer.addProperty("country", "CN");
        answer.addProperty("headimgurl", "https://wx.example/head/" + code + ".png");
        answer.add("privilege", new JsonArray());
        answer.addProperty("unionid", unionid(code));
        return answer;
    }

    /**
     * WeChat keeps a user's openid across codes; here it follows the code.
     */
    static String openid(String code) {
        return "openid_" + code;
    }

    static String unionid(String code) {
        return "unionid_" + code;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", code);
        answer.addProperty("errmsg", message);
        return answer;
    }
}
