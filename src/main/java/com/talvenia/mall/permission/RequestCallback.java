/*
 * Default reactions to the outcome of a permission request; subclasses supply execute for the
 * granted case. showRationale and goSetting each show a non-cancelable dialog: the first lets the
 * user ask again or give up, the second opens the app's system details page or gives up. Giving up
 * in either case calls onDenied, which shows a short toast. Dialog text is formatted from string
 * resources with the executor's permission and feature names.
 */
package com.talvenia.mall.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvenia.mall.R;

public abstract class RequestCallback {

    public abstract void execute();

    /**
     * Called by RequestExecutor.request when an explanation should come first. The positive button
     * goes back into the same executor, so its result still arrives through
     * PermissionRequest.onRequestPermissionsResult.
     */
    protected void showRationale(final PermissionRequest.RequestExecutor executor) {
        AlertDialog dialog = new AlertDialog.Builder(executor.getRequestContext().getActivity())
                .setCancelable(false)
                .setTitle(R.string.permission_request)
                .setMessage(String.format(
                        executor.getRequestContext().getActivity().getString(R.string.permission_rationale),
                        executor.getPermissionName(),
                        executor.getFeatureName()))
                .setPositiveButton(R.string.permission_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.requestPermission();
                    }
                })
                .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDenied(executor.getRequestContext().getActivity());
                    }
                })
                .show();
        // getButton is used only after show, once the dialog's buttons exist.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xFF07AFFA);
    }

    public void onDenied(Context context) {
        Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reached when a refusal came with no rationale allowed; subclasses may override this to avoid
     * the settings dialog.
     */
    public void onNeverAskAgain(PermissionRequest.RequestExecutor executor) {
        goSetting(executor);
    }

    protected void goSetting(final PermissionRequest.RequestExecutor executor) {
        String content;

        // The message takes the permission name and then the feature name as its format arguments.
        if (TextUtils.isEmpty(executor.getFeatureName())) {
            content = String.format(executor.getRequestContext().getActivity().getString(R.string.permission_explanation),
                    executor.getPermissionName(), executor.getFeatureName());
        } else {
            content = String.format(executor.getRequestContext().getActivity().getString(R.string.permission_explanation),
                    executor.getPermissionName(), executor.getFeatureName());
        }


        AlertDialog dialog = new AlertDialog.Builder(executor.getRequestContext().getActivity())
                .setTitle(R.string.permission_request)
                .setCancelable(false)
                .setMessage(content)
                .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDenied(executor.getRequestContext().getActivity());
                    }
                })
                .setPositiveButton(R.string.permission_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        commonSetting(executor.getRequestContext().getActivity());
                    }
                })
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xFF07AFFA);
    }

    /**
     * 小米设置方法
     */
    private boolean miuiSetting(Context context) {
        // Opens a vendor permission editor for this app's uid; it returns true once the activity
        // starts and false if starting it throws.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor");
        intent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 魅族设置方法
     */
    private boolean meizuSetting(Context context) {
        // Opens a vendor security screen for a fixed package name, returning false when starting
        // it throws.
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", "com.talvenia.mall");
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 打开应用详情设置页
     */
    private void commonSetting(Context context) {
        // Opens the system app details page for this package, where the user can grant the
        // permission; unlike the two helpers above, a failure to start it is not caught.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
