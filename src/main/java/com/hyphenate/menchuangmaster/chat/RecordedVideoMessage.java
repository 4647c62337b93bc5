package com.hyphenate.menchuangmaster.chat;

/** A video just recorded in the app, with its cover picture and length in seconds. */
public class RecordedVideoMessage extends VideoMessage {

    public RecordedVideoMessage(String videoPath, String coverPath, long duration) {
        super(videoPath, coverPath, duration);
    }
}
