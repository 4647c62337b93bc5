package com.hyphenate.menchuangmaster.utils;

import android.os.SystemClock;

import com.hyphenate.menchuangmaster.app.MApplication;

import java.io.File;

/**
 * The chat screen's recorder: the customer-service recorder (AMR files in the app's cache, "voice")
 * that also measures how long each recording lasted.
 */
public class VoiceRecorder extends com.hyphenate.menchuangmaster.weikefu.VoiceRecorder {

    private long startTime;
    private long duration;

    public VoiceRecorder() {
        super(new File(MApplication.getInstance().getCacheDir(), "voice").getAbsolutePath());
    }

    @Override
    public void startRecording() {
        startTime = SystemClock.elapsedRealtime();
        duration = 0;
        super.startRecording();
    }

    /** Ends the recording; the duration counts from startRecording. */
    @Override
    public void stopRecording() {
        duration = (SystemClock.elapsedRealtime() - startTime) / 1000;
        try {
            super.stopRecording();
        } catch (RuntimeException e) {
            // the recorder did not start (no microphone): there is no file to keep
            duration = 0;
        }
    }

    /** Seconds the last recording lasted. */
    public long getDuration() {
        return duration;
    }
}
