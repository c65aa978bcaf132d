package com.talvenia.mall.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * A dialog that shows the given view in the middle of the screen.
 */
public class CenterDialog extends Dialog {

    public CenterDialog(Context context) {
        super(context);
    }

    public void setView(View view) {
        setContentView(view);
        getWindow().setGravity(Gravity.CENTER);
    }
}
