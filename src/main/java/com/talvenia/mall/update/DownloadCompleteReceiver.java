/*
 * Handles a download-complete broadcast. It passes the download id to UpdateUtil, then, only when
 * the id equals the one saved under "downloadId" in the "update" preferences, opens the downloaded
 * file with the package installer.
 */
package com.talvenia.mall.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载完成：关闭进度框，并用系统安装器打开本应用下载的apk
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 when the extra is absent.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        UpdateUtil.completDownload(downloadId);
        if (downloadId == context.getSharedPreferences("update", Context.MODE_PRIVATE).getLong("downloadId", -1)) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId), "application/vnd.android.package-archive");
            // NEW_TASK is needed to start an activity from a receiver's context; the read grant
            // lets the installer open the content URI.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }
    }
}
