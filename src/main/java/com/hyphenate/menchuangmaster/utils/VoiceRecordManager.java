package com.hyphenate.menchuangmaster.utils;

import android.os.SystemClock;

import com.hyphenate.menchuangmaster.api.StoragePaths;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.weikefu.VoiceRecorder;

/**
 * Records one voice message at a time (AMR, through weikefu.VoiceRecorder) into the user's voice
 * folder and times it (on the monotonic clock, which a change of the wall clock does not move).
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
        startTime = SystemClock.elapsedRealtime();
        recorder.startRecording();
        recording = true;
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        duration = (SystemClock.elapsedRealtime() - startTime) / 1000;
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
