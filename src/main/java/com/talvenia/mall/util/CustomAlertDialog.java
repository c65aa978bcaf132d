/*
 * Builds a Dialog from a fixed layout and lets callers fill it through chained setters that each
 * return this. builder must run first: it creates the Dialog and looks up every view, and all
 * setters, getDialog and show use those fields, so calling them earlier fails on null. Title,
 * check box and buttons are made visible as they are set.
 */
package com.talvenia.mall.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvenia.mall.R;

/**
 * An alert with a title, a message, an optional check box and up to two buttons; a button runs its
 * listener and closes the dialog.
 */
public class CustomAlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView title;
    private TextView msg;
    private Button negative;
    private Button positive;
    /**
     * Public so callers can read the check state directly; assigned only by builder.
     */
    public CheckBox checkBox;

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new Dialog and replaces all view references, so earlier settings do not
     * carry over.
     */
    public CustomAlertDialog builder() {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_custom_alert);
        title = dialog.findViewById(R.id.alert_title);
        msg = dialog.findViewById(R.id.alert_msg);
        checkBox = dialog.findViewById(R.id.alert_check);
        negative = dialog.findViewById(R.id.alert_negative);
        positive = dialog.findViewById(R.id.alert_positive);
        return this;
    }

    public CustomAlertDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setMsg(String text) {
        msg.setText(text);
        return this;
    }

    public CustomAlertDialog setMsgGravity(int gravity) {
        msg.setGravity(gravity);
        return this;
    }

    /**
     * With false the back key no longer closes the dialog.
     */
    public CustomAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CustomAlertDialog setCheckBox(String text, CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setText(text);
        checkBox.setOnCheckedChangeListener(listener);
        checkBox.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(positive, text, listener);
    }

    public CustomAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(negative, text, listener);
    }

    /**
     * Shared by both buttons; a null listener is allowed, and the dialog is dismissed after the
     * listener runs either way. Setting the same button again replaces its click handler.
     */
    private CustomAlertDialog setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Exposes the Dialog for calls not wrapped here, such as dismiss listeners.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }
}
