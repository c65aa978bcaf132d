package com.talvenia.mall.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.talvenia.mall.R;

/**
 * The loading dialog shown while a request runs, with its message.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, boolean cancelable, String message) {
        super(context);
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.loading_message)).setText(message);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }
}
