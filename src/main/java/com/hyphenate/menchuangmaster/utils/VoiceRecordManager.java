package com.hyphenate.menchuangmaster.utils;

import com.hyphenate.menchuangmaster.api.StoragePaths;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.weikefu.VoiceRecorder;

/**
 * Records one voice message at a time (AMR, through weikefu.VoiceRecorder) into the user's voice
 * folder and times it.
 */
public class VoiceRecordManager {
    private VoiceRecorder recorder;
    private long startTime;
    private long duration;
    private boolean recording;

    public void startRecording() {
        if (recording) {
            stopRecording();
        }
        recorder = new VoiceRecorder(StoragePaths.storageDir + "/" + PreferenceStore.getInstance().getImId() + "/voice");
        duration = 0;
        startTime = System.currentTimeMillis();
        recorder.startRecording();
        recording = true;
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        duration = (System.currentTimeMillis() - startTime) / 1000;
        try {
            recorder.stopRecording();
        } catch (RuntimeException e) {
            // stopped before any audio was taken: nothing was recorded
            duration = 0;
        }
    }

    /** Length of the last recording in whole seconds. */
    public long getDuration() {
        return duration;
    }

    public String getFilePath() {
        return recorder == null ? null : recorder.getFilePath();
    }
}
