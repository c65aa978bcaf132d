/*
 * Base for UI hooks around an HTTP request: subclasses react to start, success, error and cancel,
 * and can reach the HttpCallback given to setCallback, for example to cancel the request.
 */
package com.talvenia.mall.okhttp.expand;

import com.talvenia.mall.okhttp.callback.HttpCallback;

/**
 * 界面扩展
 */
public abstract class UIExpand {
    /**
     * Null until setCallback is called, so subclasses check it before use.
     */
    protected HttpCallback callback;

    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    public abstract void onRequestStart();

    public abstract void onRequestSuccess();

    public abstract void onRequestError(Exception e);

    public abstract void onRequestCancel();

}
