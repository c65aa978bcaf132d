package com.talvenia.mall.okhttp.callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvenia.mall.okhttp.HttpException;
import com.talvenia.mall.okhttp.expand.ToastExpand;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * The shop's answer {code, message, data}: code 0 hands data, read as T, to onResponse; any other
 * code, and a failed request, go to onError. RspCallback() shows the message of an error,
 * RspCallback(false) does not.
 */
public abstract class RspCallback<T> extends HttpCallback<String> {

    public RspCallback() {
        this(true);
    }

    public RspCallback(boolean showError) {
        if (showError) {
            addUIExpand(new ToastExpand());
        }
    }

    public abstract void onResponse(int code, String message, T data);

    /**
     * Returns true when the error was handled here; false lets the UIExpand show it.
     */
    public boolean onError(int errcode, String errmsg, Object extras) {
        return false;
    }

    @Override
    public String parse(ResponseBody body) throws IOException {
        return body.string();
    }

    @Override
    public void onResponse(String result) {
        int code;
        String message;
        JsonElement data;
        try {
            JsonObject envelope = JsonParser.parseString(result).getAsJsonObject();
            code = envelope.get("code").getAsInt();
            message = envelope.has("message") && !envelope.get("message").isJsonNull() ? envelope.get("message").getAsString() : "";
            data = envelope.get("data");
        } catch (RuntimeException e) {
            onError(e);
            return;
        }
        if (code != 0) {
            onError(new HttpException(code, message));
            return;
        }
        T value;
        try {
            value = new Gson().fromJson(data, typeArgument(this));
        } catch (RuntimeException e) {
            onError(e);
            return;
        }
        super.onResponse(result);
        onResponse(code, message, value);
    }

    @Override
    public void onError(Exception e) {
        int code = e instanceof HttpException ? ((HttpException) e).getCode() : -1;
        if (onError(code, getMessageFromException(e), e)) {
            super.onResponse(null);
        } else {
            super.onError(e);
        }
    }
}
