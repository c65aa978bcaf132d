/*
 * Shows long-lasting custom toasts in either a success or an error style. The resource-id
 * overloads turn the id into text through the application instance and pass it to the matching
 * string overload. Each string overload builds its toast with getToast, giving it that style's
 * background and icon drawables. Every public entry point does nothing while the application
 * instance is null.
 */
package com.talvenia.mall.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvenia.mall.CommonApplication;
import com.talvenia.mall.R;

public class ToastUtils {

    /**
     * Resolving text through the application instance means callers need no Context of their own.
     */
    public static void showSuccess(int resId) {
        if (CommonApplication.getInstances() != null) {
            showSuccess(CommonApplication.getInstances().getString(resId));
        }
    }

    public static void showSuccess(String textStr) {
        if (CommonApplication.getInstances() != null) {
            ToastUtils.getToast(CommonApplication.getInstances(), textStr, R.drawable.common_toast_success_bg, R.drawable.common_toast_success).show();
        }
    }

    public static void showError(int resId) {
        if (CommonApplication.getInstances() != null) {
            showError(CommonApplication.getInstances().getString(resId));
        }
    }

    public static void showError(String textStr) {
        if (CommonApplication.getInstances() != null) {
            ToastUtils.getToast(CommonApplication.getInstances(), textStr, R.drawable.common_toast_error_bg, R.drawable.common_toast_error).show();
        }
    }

    /**
     * Inflates a new common_toast layout on every call and fills its background, icon and text
     * views. The toast is placed at the top centre, moved down by the nav_bar_height dimension in
     * pixels, and lasts LENGTH_LONG.
     */
    private static Toast getToast(Context context, String title, int bgRes, int iconRes) {
        Toast toast = new Toast(context);
        View view = View.inflate(context, R.layout.common_toast, null);
        ImageView iconImg = view.findViewById(R.id.toast_icon);
        TextView textTv = view.findViewById(R.id.toast_text);
        view.findViewById(R.id.toast_bg).setBackgroundResource(bgRes);
        iconImg.setImageResource(iconRes);
        textTv.setText(title);
        toast.setView(view);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, context.getResources().getDimensionPixelSize(R.dimen.nav_bar_height));
        toast.setDuration(Toast.LENGTH_LONG);
        return toast;
    }

    /**
     * Every message sent through here gets the success style, even one that reports a failure.
     */
    @Deprecated
    public static void show(String content) {
        ToastUtils.showSuccess(content);
    }
}
