/*
 * Downloads an update APK through the system DownloadManager and shows its progress in a modal
 * dialog. startDownload sets things up in order: it creates the ContentObserver, whose constructor
 * also creates the single-thread scheduler, registers it on the downloads content URI, shows the
 * dialog, then enqueues the request and saves the download id and target path in the "update"
 * preferences. Each change the observer sees schedules a one-second polling task that queries the
 * byte counts and posts them to downLoadHandler, which redraws the progress bar on the thread that
 * created this helper. close stops the scheduler, drops pending messages and unregisters the
 * observer; complete also dismisses the dialog.
 */
package com.talvenia.mall.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.talvenia.mall.R;
import com.talvenia.mall.util.CenterDialog;
import com.talvenia.mall.util.HorizontalProgressView;
import com.talvenia.mall.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UpdateHelper  {
    private static final String TAG = "UpdateHelper";

    private Context context;
    /**
     * When true the dialog cannot be left: it is not cancelable and the back button is hidden.
     */
    private boolean force;

    private DownloadManager downloadManager;
    private String downloadUrl;

    /**
     * Stays -1 until enqueue succeeds; callers compare it against finished download ids through
     * getDownloadId.
     */
    private long downloadId = -1;
    private DownloadChangeObserver downloadObserver;

    private HorizontalProgressView progressBar;
    private CenterDialog dialog;
    //回调标识
    public final static int HANDLE_DOWNLOAD = 0x01;
    /**
     * Null until DownloadChangeObserver is constructed, which is why close checks it before
     * shutting down.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * 下载监听
     */
    public Handler downLoadHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case HANDLE_DOWNLOAD:
                    // arg1 is bytes so far and arg2 the total size; the -1 defaults and a zero
                    // total are skipped, which also avoids dividing by zero. The float cast keeps
                    // the fraction, for example 512 of 2048 bytes gives 100*512/2048 = 25.
                    if (progressBar!=null&&msg.arg1>=0&&msg.arg2>0){
                        progressBar.setCurrentCount(100*(float) msg.arg1/msg.arg2);
                        Log.e("shine",(100*(float) msg.arg1/msg.arg2)+"");
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the scheduler thread and only queries and posts a message, leaving all view changes
     * to the handler.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    public UpdateHelper(Context context, boolean force) {
        this.context = context;
        this.force = force;
    }

    /**
     * The observer must come first because its constructor creates the scheduler that onChange
     * uses. The dialog is shown before enqueueing so the progress bar exists by the time the first
     * progress message arrives.
     */
    public void startDownload(String url) {
        downloadUrl=url;
        //1.初始化下载的绑定改变事件
        downloadObserver = new DownloadChangeObserver();
        //2.注册绑定内容改变事件
        registerContentObserver();
        //3.显示下载进度
        showProgressDialog();
        //4.下载
        downloadApk(url);
    }

    public long getDownloadId() {
        return downloadId;
    }

    /**
     * 下载apk
     * @param url 下载地址
     */
    private void downloadApk(String url) {
        // Any exception while building or enqueueing the request shows an error toast and runs
        // complete, which tears down the observer and the dialog.
        try {
            //获取下载管理器
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            //创建下载请求
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            //在通知栏中显示，下载完成后仍显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle("正在为您下载更新");
            request.setDescription(context.getString(R.string.app_name) + "更新apk文件");
            //允许漫游时下载
            request.setAllowedOverRoaming(true);
            //允许媒体扫描器扫描该文件
            request.allowScanningByMediaScanner();
            //在下载管理界面中可见
            request.setVisibleInDownloadsUi(true);
            //按时间生成文件名
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            // A millisecond timestamp gives each download its own file name instead of reusing an
            // older APK.
            String time = sdf.format(new Date());
            // Built from the same directory and name that are passed to
            // setDestinationInExternalFilesDir, so the path saved in preferences matches the file
            // that is actually written.
            String filePath=context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+"/MallApp_"+time+".apk";
            request.setDestinationInExternalFilesDir(context,
                    Environment.DIRECTORY_DOWNLOADS,"MallApp_"+time+".apk");
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            // The MIME type comes from the URL's extension; getMimeTypeFromExtension yields null
            // when the extension is unknown.
            request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
            //获取此次下载的id
            downloadId = downloadManager.enqueue(request);

            SharedPreferences.Editor editor = context.getSharedPreferences("update", Context.MODE_PRIVATE).edit();
            editor.putLong("downloadId", downloadId);
            editor.putString("path", filePath);
            // commit writes synchronously, so the id and path are stored before the start toast
            // appears.
            editor.commit();

            ToastUtils.showSuccess("开始下载");
        }catch (Exception e){
            ToastUtils.showError("抱歉，有点问题");
            complete();
        }
    }

    /**
     * 绑定内容监听器
     */
    private void registerContentObserver() {

        if (null != downloadObserver)
            context.getContentResolver().registerContentObserver(
                    Uri.parse("content://downloads/my_downloads"),
                    false, downloadObserver);
    }

    /**
     * 取消绑定监听内容改变事件
     */
    private void unregisterContentObserver() {

        if (null != downloadObserver)
            context.getContentResolver().unregisterContentObserver(
                    downloadObserver);
    }

    /**
     * 释放资源
     */
    public void close() {
        // Shuts the scheduler down only if it was created and is still running, so calling close
        // more than once is harmless.
        if (scheduledExecutorService!=null&&!scheduledExecutorService.isShutdown()){
            scheduledExecutorService.shutdown();
        }
        if (downLoadHandler!=null){
            // Clears queued progress messages so none reach the bar after teardown.
            downLoadHandler.removeCallbacksAndMessages(null);
        }
        unregisterContentObserver();
    }

    /**
     * 下载完成
     */
    public void complete(){
        close();
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }



    /**
     * 更新当前下载进度
     */
    private void updateProgress() {
        Log.i(TAG, "updateProgress");
        // Polls the download once and forwards bytes so far, total bytes and status as arg1, arg2
        // and obj.
        int[] bytesAndStatus = getBytesAndStatus(downloadId);
        downLoadHandler.sendMessage(downLoadHandler.obtainMessage(HANDLE_DOWNLOAD,
                bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
    }

    /**
     * 通过查询DownloadManager获取当前下载的进度
     * @param downloadId 下载ID
     * @return 已下载字节数、总字节数和下载状态
     */
    private int[] getBytesAndStatus(long downloadId) {
        // 用来存储请求下载的文件的下载状态和下载字节数等
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        // When no row matches the id, the defaults {-1, -1, 0} are returned unchanged and the
        // handler ignores them.
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);

        Cursor cursor = null;
        try {
            // 根据下载的ID查询结果
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                // 已经下载文件大小
                bytesAndStatus[0] = cursor.getInt(cursor
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // 下载文件的总大小
                bytesAndStatus[1] = cursor.getInt(cursor
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // 当前下载状态
                bytesAndStatus[2] = cursor.getInt(cursor.
                        getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // Closed in finally so the cursor is released even if a column lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * 显示进度百分数
     */
    private void showProgressDialog() {
        dialog=new CenterDialog(context);
        View v = LayoutInflater.from(context).inflate(R.layout.main_apk_download_dialog,null);
        dialog.setView(v);
        // Back presses cannot close the dialog; only the back button does, and only when the
        // update is optional.
        dialog.setCancelable(false);
        progressBar = v.findViewById(R.id.progress_bar);
        progressBar.setMaxCount(100f);

        TextView back = v.findViewById(R.id.back_down_load);
        if (force){
            back.setVisibility(View.GONE);
        }else {
            back.setVisibility(View.VISIBLE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the dialog and nulls progressBar so later progress messages skip drawing;
                // the download itself keeps running.
                dialog.dismiss();
                progressBar=null;
            }
        });
        dialog.show();
    }


    /**
     * 监听下载进度
     */
    private class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver() {
            // Passing the handler makes onChange run on that handler's thread.
            super(downLoadHandler);
            //定时任务创建
            scheduledExecutorService= Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            // Starts polling immediately and then every 1000 ms on the single scheduler thread.
            scheduledExecutorService.scheduleAtFixedRate(progressRunnable, 0, 1000, TimeUnit.MILLISECONDS);
        }
    }

}
