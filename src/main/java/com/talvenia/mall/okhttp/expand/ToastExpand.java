/*
 * Reports a failed HTTP request as an error toast built from the exception's message, and does
 * nothing on start, success or cancel, for requests that need no loading dialog.
 */
package com.talvenia.mall.okhttp.expand;

import com.talvenia.mall.okhttp.callback.HttpCallback;
import com.talvenia.mall.util.ToastUtils;

public class ToastExpand extends UIExpand {

    @Override
    public void onRequestStart() {

    }


    @Override
    public void onRequestError(Exception e) {
        ToastUtils.showError(HttpCallback.getMessageFromException(e));
    }

    @Override
    public void onRequestSuccess() {

    }

    @Override
    public void onRequestCancel() {

    }
}
