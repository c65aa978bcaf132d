/*
 * Builds a WeChat pay request and hands it to the WeChat OpenSDK. The constructor creates and
 * registers an IWXAPI. pay fills the shared req field with the order ids, a random nonce, a
 * millisecond timestamp and the fixed package value, then calls getSign, which reads that same
 * field. The signature is the upper-case MD5 of the alphabetically sorted key=value pairs joined
 * by &, with &key= and API_KEY appended.
 */
package com.talvenia.mall.pay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class WxPayUtil {

    public IWXAPI api;
    private PayReq req;
    private String API_KEY = "WX_API_KEY_PLACEHOLDER";

    public WxPayUtil(Context context) {
        api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER", false);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }


    public void pay(String appid, String partnerid, String prepayid) {

        req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = getRandomString();
        req.timeStamp = getTimeStamp();
        req.packageValue = "Sign=WXPay";
        // getSign reads every value from req, so it must run after all the other fields are set;
        // moving this line earlier would sign null values.
        req.sign = getSign();


        api.sendReq(req);
    }


    @NonNull
    private String getSign() {
        Map<String, String> paramsMap = new HashMap<String, String>();

        paramsMap.put("appid", req.appId);
        paramsMap.put("partnerid", req.partnerId);
        paramsMap.put("prepayid", req.prepayId);
        paramsMap.put("package", req.packageValue);
        paramsMap.put("noncestr", req.nonceStr);
        paramsMap.put("timestamp", req.timeStamp);

        ArrayList<String> paramsName = new ArrayList();
        paramsName.add("appid");
        paramsName.add("partnerid");
        paramsName.add("prepayid");
        paramsName.add("package");
        paramsName.add("noncestr");
        paramsName.add("timestamp");

        // Natural String order gives appid, noncestr, package, partnerid, prepayid, timestamp;
        // package precedes partnerid because 'c' sorts before 'r'.
        sort(paramsName);

        String stringToSign = "";
        int listSize = paramsName.size();
        // Only the first pair lacks a leading &, so the result reads
        // "appid=A&noncestr=42&package=Sign=WXPay&..." with no trailing separator.
        for (int i = 0; i < listSize; i++) {
            if (i == 0) {
                stringToSign += paramsName.get(i) + "=" + paramsMap.get(paramsName.get(i));
            } else {
                stringToSign += "&" + paramsName.get(i) + "=" + paramsMap.get(paramsName.get(i));

            }

        }

        String sign = MD5.Md5(stringToSign + "&key=" + API_KEY).toUpperCase();

        Log.e("shine", sign);
        return sign;
    }

    private String getRandomString() {
        // Nonce is a decimal string from 0 to 9999, for example "42".
        return new Random().nextInt(10000) + "";
    }

    private String getTimeStamp() {
        // Milliseconds since the epoch, for example "1700000000000".
        return new Date().getTime() + "";
    }


    /**
     * Sorts in place by natural String order.
     */
    private static void sort(ArrayList<String> array) {
        Collections.sort(array);
    }
}
