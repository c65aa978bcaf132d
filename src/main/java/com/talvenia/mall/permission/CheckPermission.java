/*
 * Checks hardware access by actually using it: it records a short audio clip for the microphone
 * and opens the camera. Either check returns false when an exception is thrown.
 */
package com.talvenia.mall.permission;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;

public class CheckPermission {
    /**
     * 判断录音权限
     */
    public static boolean hasRecordPermiss(Context context) {

        try {
            AudioRecordManager audioRecordManager = new AudioRecordManager();
            String audioPath = context.getExternalFilesDir(Environment.DIRECTORY_RINGTONES) + "/" + "hasRecordPermiss.3gp";

            // Recording is stopped straight away; the answer is whatever getSuccess reports after
            // stopping.
            audioRecordManager.startRecord(audioPath);
            audioRecordManager.stopRecord();

            return audioRecordManager.getSuccess();
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * 检查摄像头是否被占用
     */
    public static synchronized boolean isCameraUseable(int position) {
        // synchronized serializes camera probes, so two callers never open the device at once.
        boolean canUse = false;
        Camera mCamera = null;

        try {
            // Camera.open throws a RuntimeException when the camera is busy or cannot be reached;
            // canUse then stays false.
            mCamera = Camera.open(position);
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);

            canUse = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally, so a successful probe never keeps the camera held.
            if (mCamera != null) {
                mCamera.release();
            }
        }

        return canUse;
    }
}
