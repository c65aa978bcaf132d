/*
 * Base for request callbacks. HttpClientHelper sets the Call, calls onStart, runs parse on a
 * worker thread, then calls onResponse or onError on the main thread. Each of these defaults
 * forwards to the optional UIExpand. typeArgument chooses how parse reads the body from the type
 * argument of the callback's direct superclass.
 */
package com.talvenia.mall.okhttp.callback;

import com.google.gson.Gson;
import com.talvenia.mall.okhttp.HttpException;
import com.talvenia.mall.okhttp.expand.UIExpand;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.ResponseBody;

/**
 * The answer of one request, on the main thread. T is the body as a String, byte[] or, read by Gson,
 * any other type. The UIExpand that it was given follows the request: start, success, error, cancel.
 */
public abstract class HttpCallback<T> {

    private Call call;
    protected UIExpand uiExpand;

    /**
     * A second call replaces the earlier expand, which keeps its back-reference to this callback.
     */
    public HttpCallback<T> addUIExpand(UIExpand uiExpand) {
        this.uiExpand = uiExpand;
        uiExpand.setCallback(this);
        return this;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public boolean isCanceled() {
        // False until setCall, so a callback that was never enqueued is not treated as canceled.
        return call != null && call.isCanceled();
    }

    /**
     * The expand hears of the cancel even when no call exists yet.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
        if (uiExpand != null) {
            uiExpand.onRequestCancel();
        }
    }

    public void onStart() {
        if (uiExpand != null) {
            uiExpand.onRequestStart();
        }
    }

    /**
     * Subclasses that override this call super so the expand learns of the success.
     */
    public void onResponse(T result) {
        if (uiExpand != null) {
            uiExpand.onRequestSuccess();
        }
    }

    public void onError(Exception e) {
        if (uiExpand != null) {
            uiExpand.onRequestError(e);
        }
    }

    /**
     * Runs off the main thread.
     */
    @SuppressWarnings("unchecked")
    public T parse(ResponseBody body) throws IOException {
        Type type = typeArgument(this);
        if (type == String.class) {
            return (T) body.string();
        }
        if (type == byte[].class) {
            return (T) body.bytes();
        }
        // Any other type is read as JSON by Gson straight from the character stream.
        return new Gson().fromJson(body.charStream(), type);
    }

    static Type typeArgument(Object callback) {
        // Only a direct subclass that names its type yields it; for example, new
        // RspCallback<UserInfoBean>(){} has RspCallback<UserInfoBean> as its superclass, giving
        // UserInfoBean. A raw or non-generic superclass falls back to String.class.
        Type type = callback.getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : String.class;
    }

    /**
     * An HttpException's own message is shown; an IOException becomes a network-failure message;
     * anything else becomes a parse-failure message.
     */
    public static String getMessageFromException(Exception e) {
        if (e instanceof HttpException) {
            return e.getMessage();
        }
        if (e instanceof IOException) {
            return "网络连接失败，请稍后重试";
        }
        return "数据解析失败";
    }
}
