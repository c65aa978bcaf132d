/*
 * Builds the app's network requests for WeChat OAuth and for the shop backend's captcha, SMS code,
 * login and registration endpoints, and hands each one to the shared HttpClientHelper singleton to
 * run asynchronously. No method returns anything; results reach the caller only through the
 * HttpCallback it passes in. The WeChat calls are GETs with every value appended to the query
 * string. The shop calls send their values as a key/value map through postAsync. Login,
 * registration and WeChat login all add the same fixed companyCode.
 */
package com.talvenia.mall.request;

import com.talvenia.mall.okhttp.HttpClientHelper;
import com.talvenia.mall.okhttp.callback.HttpCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Request {

    /**
     * Exchanges an OAuth authorization code for an access token. appId, secret and code are
     * concatenated into the URL as given, and grant_type is always authorization_code.
     */
    public static void weChatLoad(String appId, String secret, String code, HttpCallback httpCallback) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.weixin.qq.com/sns/oauth2/access_token");
        builder.append("?");
        builder.append("appid=" + appId);
        builder.append("&secret=" + secret);
        builder.append("&code=" + code);
        builder.append("&grant_type=authorization_code");
        HttpClientHelper.getInstance().getAsync(builder.toString(), httpCallback);
    }





    /**
     * Requests the user's profile using an access token and openid, both placed in the query
     * string.
     */
    public static void getUserInfo(String token, String openid, HttpCallback httpCallback) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.weixin.qq.com/sns/userinfo");
        builder.append("?");
        builder.append("access_token=" + token);
        builder.append("&openid=" + openid);
        HttpClientHelper.getInstance().getAsync(builder.toString(), httpCallback);
    }

    //获取图形验证码
    public static void getPicCode(HttpCallback httpCallback) {
        // The current time in milliseconds is sent as the key parameter, so two calls made in
        // different milliseconds use different URLs.
        Calendar instance = Calendar.getInstance();
        long timeInMillis = instance.getTimeInMillis();

        StringBuilder builder = new StringBuilder();
        builder.append("https://shop.example/app/ajax/shopLogin/getcodeimagemobile.do");
        builder.append("?");
        builder.append("key=" + timeInMillis);
        HttpClientHelper.getInstance().getAsync(builder.toString(), httpCallback);
    }

    //获取验证码
    public static void getCode(String code, String mobile, HttpCallback httpCallback) {
        Calendar instance = Calendar.getInstance();
        long timeInMillis = instance.getTimeInMillis();

        StringBuilder builder = new StringBuilder();
        builder.append("https://shop.example/app/ajax/shopLogin/yanzhengMobile.do");
        builder.append("?");
        // Carries the same kind of millisecond time key on the URL, while the captcha code and
        // mobile number go in the POST map.
        builder.append("key=" + timeInMillis);

        Map<String, String> params=new HashMap<>();
        params.put("code",code);
        params.put("mobile",mobile);

        HttpClientHelper.getInstance().postAsync(builder.toString(),params,httpCallback);
    }

    //帐号登陆
    public static void login(String account, String pwd, HttpCallback httpCallback) {

        Map<String, String> params=new HashMap<>();
        // auto is always sent as "0" and terminaltype as ANDROID, together with the fixed
        // companyCode.
        params.put("auto","0");
        params.put("userName",account);
        params.put("passWord",pwd);
        params.put("terminaltype","ANDROID");
        params.put("companyCode","16130961");

        HttpClientHelper.getInstance().postAsync("https://shop.example/app/ajax/shopLogin/login.do",params,httpCallback);
    }


    //注册
    public static void register(String openId, String unionId, String mobile, String avatarUrl, String gender, String realName, String password, String repassword, String yanzheng, HttpCallback httpCallback) {
        /**
         * parentId   父级ID
         * wxAppOpenId Openid
         * wxUnionId UNIONID
         * **/

        Map<String, String> params=new HashMap<>();
        // parentId is always an empty string, and password and repassword are forwarded separately
        // with no check here that they match.
        params.put("parentId","");
        params.put("wxAppOpenId",openId);
        params.put("wxUnionId",unionId);
        params.put("mobile",mobile);
        params.put("wxAvatarurl",avatarUrl);
        params.put("gender",gender);
        params.put("realName",realName);
        params.put("password",password);
        params.put("repassword",repassword);
        params.put("yanzheng",yanzheng);
        params.put("companyCode","16130961");

        HttpClientHelper.getInstance().postAsync("https://shop.example/app/ajax/ecshop/appRegister.do",params,httpCallback);
    }

    //微信登陆
    public static void wechatLogin(String wxAppOpenId, String wxUnionId, HttpCallback httpCallback) {
        Map<String, String> params=new HashMap<>();
        params.put("wxAppOpenId",wxAppOpenId);
        params.put("wxUnionId",wxUnionId);
        params.put("terminaltype","ANDROID");
        // clientId is always sent empty, alongside the same terminal type and company code that
        // account login uses.
        params.put("clientId","");
        params.put("companyCode","16130961");
        HttpClientHelper.getInstance().postAsync("https://shop.example/app/ajax/ecshop/wxLogin.do",params,httpCallback);
    }
}
