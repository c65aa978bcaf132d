/*
 * Shows a loading dialog while an HTTP request runs and hides it when the request succeeds or
 * fails. When the user cancels the dialog, the request's callback is cancelled too. The dialog is
 * built on the first onRequestStart from the stored context, cancelable flag and message, unless
 * one was passed in. On error an error toast is also shown, with text taken from the exception.
 */
package com.talvenia.mall.okhttp.expand;

import android.content.Context;
import android.content.DialogInterface;

import com.talvenia.mall.okhttp.callback.HttpCallback;
import com.talvenia.mall.util.LoadingDialog;
import com.talvenia.mall.util.ToastUtils;

public class DialogExpand extends UIExpand {
    protected Context mContext;
    /**
     * Reused across requests: it is built once in onRequestStart while null, and after that it is
     * only shown and dismissed.
     */
    private LoadingDialog dialog;
    private String message = "请稍后";
    private boolean cancelable = true;


    public DialogExpand(Context context) {
        this.mContext = context;
    }

    public DialogExpand(Context context, String message) {
        this.mContext = context;
        this.message = message;
    }

    public DialogExpand(Context context, boolean cancelable) {
        this.mContext = context;
        this.cancelable = cancelable;
    }

    public DialogExpand(Context context, boolean cancelable, String message) {
        this.mContext = context;
        this.cancelable = cancelable;
        this.message = message;
    }

    /**
     * Takes a ready-made dialog, so the context, message and cancelable fields go unused, because
     * onRequestStart builds a dialog only when this one is null.
     */
    public DialogExpand(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRequestStart() {
        if (dialog == null) {
            try {
                dialog = new LoadingDialog(mContext, cancelable, message);
                // The cancel listener is attached only to a cancelable dialog. It reads the
                // callback field at cancel time, so a callback set after start is still reached.
                if (cancelable) {
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (callback != null)
                                callback.cancel();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The isShowing check keeps a repeated start from calling show on a dialog that is already
        // on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    @Override
    public void onRequestError(Exception e) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The toast is shown even when no dialog was ever displayed.
        ToastUtils.showError(HttpCallback.getMessageFromException(e));
    }

    @Override
    public void onRequestSuccess() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onRequestCancel() {

    }

}
