/*
 * Callback for upload progress: the bytes written so far, the total length and a done flag.
 */
package com.talvenia.mall.okhttp.progress;

/**
 * 上传进度
 */
public interface ProgressRequestListener {
    void onRequestProgress(long byteWritten, long contentLength, boolean done);
}
