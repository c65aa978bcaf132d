/*
 * Checks the server for a newer APK version and drives the update prompt and download. upateinfo
 * sends the installed versionCode to the update endpoint. On response it compares that code with
 * the returned apkVersion and, when the server version is newer and not ignored, shows a dialog
 * whose download button starts an UpdateHelper, first asking for the unknown-sources install
 * permission on Android 8.0 and later. The toast flag marks a check whose outcomes are all
 * reported to the user and which bypasses the ignore preference. The latest info, the forced flag
 * and the active helper sit in static fields so completDownload can match a finished download id
 * to the current helper.
 */
package com.talvenia.mall.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.talvenia.mall.okhttp.HttpClientHelper;
import com.talvenia.mall.okhttp.callback.RspCallback;
import com.talvenia.mall.util.CustomAlertDialog;
import com.talvenia.mall.util.ToastUtils;

@SuppressLint("NewApi")
public class UpdateUtil {

    public static UpdateInfoBean updateInfo;
    public static boolean forced;
    /**
     * Replaced on every startDownload, so only the most recent download can be completed.
     */
    public static UpdateHelper updateHelper;

    public static void upateinfo(Context context, boolean toast, String msg){

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // If the app's own package cannot be found, the check stops without making a request.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return ;
        }
        int versionCode = packageInfo.versionCode;
        String path="https://updates.example/app/ajax/app/upateinfo.do"+"?curVersion="+versionCode;
        // The terminal and app codes are fixed, so only curVersion changes between requests.
        path=path+"&termianlCd=ADR&appcd=TWO_PLUS_ONE";
        HttpClientHelper.getInstance().getAsync(path, new RspCallback<UpdateInfoBean>(false) {
            @Override
            public void onResponse(int code, String message, UpdateInfoBean data) {
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    int versionCode = packageInfo.versionCode;
                    // Only a strictly higher server version prompts; an equal version counts as up
                    // to date.
                    if (versionCode < data.getApkVersion()){
                        // A user-started check (toast true) prompts even for a version the user
                        // chose to ignore.
                        if(toast || !hasIgnore(context,data.getApkVersion())) {
                            // updateType 1 means the update is mandatory; any other value makes it
                            // optional.
                            boolean forced = data.getUpdateType() == 1;
                            updateInfo = data;
                            UpdateUtil.forced = forced;

                            // A non-empty msg from the caller replaces the server's message in the
                            // dialog.
                            String uMsg=message;
                            if (!TextUtils.isEmpty(msg)){
                                uMsg=msg;
                            }

                            CustomAlertDialog dialog = new CustomAlertDialog(context).builder()
                                    .setTitle("更新")
                                    .setCancelable(!forced)
                                    .setMsg(uMsg)
                                    .setMsgGravity(Gravity.LEFT)
                                    .setPositiveButton("下载", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                                // From Android 8.0 the app must be allowed to
                                                // install packages before downloading; otherwise the
                                                // user is sent to settings.
                                                if (context.getPackageManager().canRequestPackageInstalls()){
                                                    startDownload(context, data.getFileUrl(),UpdateUtil.forced);
                                                }else {
                                                    new AlertDialog.Builder(context)
                                                            .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                                                            .setNegativeButton("取消", null)
                                                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    Uri packageURI = Uri.parse("package:" + context.getPackageName());
                                                                    // Opens this package's unknown-sources settings
                                                                    // page; context must be an Activity here for the
                                                                    // cast and startActivityForResult with request code
                                                                    // 10086.
                                                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                                                    ((Activity)context).startActivityForResult(intent, 10086);
                                                                }
                                                            }).show();
                                                }
                                            }else {
                                                // Below Android 8.0 no install permission is checked
                                                // and the download starts at once.
                                                startDownload(context, data.getFileUrl(),UpdateUtil.forced);
                                            }
                                        }
                                    });
                            // Automatic checks on optional updates offer an ignore checkbox and a
                            // cancel button, and the dismiss listener stores the version when the
                            // box is ticked.
                            if(!toast){
                                if(!forced) {
                                    dialog.setCheckBox("忽略此次更新", null);
                                    dialog.setNegativeButton("取消", null);
                                }
                                dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        if(dialog.checkBox.isChecked()){
                                            ignoreUpdate(context,data.getApkVersion());
                                        }
                                    }
                                });
                            }else if(!forced){
                                // User-started checks never offer ignoring; optional updates just
                                // get a cancel button.
                                dialog.setNegativeButton("取消", null);
                            }
                            dialog.show();
                        }
                    } else {
                        if(toast) {
                            ToastUtils.showSuccess("已是最新版本");
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(int errcode, String errmsg, Object extras) {
                if(toast) {
                    // Errors appear only for user-started checks; errcode 2 uses the success-style
                    // toast and every other code the error style.
                    if (errcode==2){
                        ToastUtils.showSuccess(errmsg);
                    }else {
                        ToastUtils.showError(errmsg);
                    }
                }
                return super.onError(errcode, errmsg, extras);
            }
        });

    }

    public static void ignoreUpdate(Context context, int version) {
        SharedPreferences.Editor editor = context.getSharedPreferences("update_util", Context.MODE_PRIVATE).edit();
        // Only one ignored version is kept, so a newer ignore overwrites the previous one.
        editor.putInt("ignoreVersion", version);
        editor.commit();
    }

    public static boolean hasIgnore(Context context,int version) {
        // Defaults to -1 when nothing is stored. With 42 stored, version 42 returns true but 43
        // returns false, so an ignore covers only that one version.
        int v = context.getSharedPreferences("update_util", Context.MODE_PRIVATE).getInt("ignoreVersion",-1);
        return v==version;
    }

    public static void startDownload(Context context,String downloadUrl,boolean forced){
        updateHelper = new UpdateHelper(context, forced);
        updateHelper.startDownload(downloadUrl);
    }

    public static void completDownload(long downloadId){
        // Ignores ids from other downloads and calls made before any helper exists.
        if (updateHelper!=null&&downloadId==updateHelper.getDownloadId()){
            updateHelper.complete();
        }
    }

}
