/*
 * Callback for download progress: the bytes read so far, the total length and a done flag.
 */
package com.talvenia.mall.okhttp.progress;

/**
 * 下载进度
 */
public interface ProgressResponseListener {
    void onResponseProgress(long byteRead, long contentLength, boolean done);
}
