/*
 * startRecord sets up MediaRecorder for microphone input into a 3GPP/AMR-NB file at path, then
 * prepares and starts it. success is set only after start() returns, so a throw leaves it unset.
 * stopRecord stops only a recorder that started, then releases it.
 */
package com.talvenia.mall.permission;

import android.media.MediaRecorder;

/**
 * A short recording with MediaRecorder, to learn whether the microphone may be used.
 */
public class AudioRecordManager {

    private MediaRecorder recorder;
    private boolean success;

    public void startRecord(String path) throws Exception {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();
        success = true;
    }

    public void stopRecord() {
        if (recorder != null) {
            if (success) {
                // stop() on a recorder that never started throws IllegalStateException, hence the
                // guard.
                recorder.stop();
            }
            recorder.release();
            // Cleared, so a second stopRecord does nothing.
            recorder = null;
        }
    }

    public boolean getSuccess() {
        return success;
    }
}
