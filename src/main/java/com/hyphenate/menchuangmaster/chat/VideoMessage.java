/*
 * Wraps a video message. It is built from a received TIMMessage, from a path alone, or from a path
 * with a cover picture and a length, through the protected constructor that RecordedVideoMessage
 * uses. bindView writes the file name and the length as text in the bubble.
 */
package com.hyphenate.menchuangmaster.chat;

import android.content.Context;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.ChatAdapter;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMVideoElem;

import java.io.File;

/** A video message: its file name and length in the bubble. */
public class VideoMessage extends Message {

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * No cover and a length of 0, so the bubble shows no length.
     */
    public VideoMessage(String path) {
        this(path, null, 0);
    }

    protected VideoMessage(String videoPath, String coverPath, long duration) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(videoPath);
        elem.setSnapshotPath(coverPath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public void bindView(ChatAdapter.ChatViewHolder viewHolder, Context context) {
        if (checkRevoke(viewHolder)) return;
        clearView(viewHolder);
        // Element 0 is taken to be the video element, which MessageFactory checks before it makes
        // this class.
        TIMVideoElem elem = (TIMVideoElem) message.getElement(0);
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        // A path ending in clip.mp4 with length 12 shows "[视频] clip.mp4 12’". With length 0 the
        // part after the name is dropped.
        textView.setText("[视频] " + new File(elem.getVideoPath()).getName() + (elem.getDuration() > 0 ? " " + elem.getDuration() + "’" : ""));
        getBubbleView(viewHolder).addView(textView);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String revoked = getRevokeSummary();
        return revoked != null ? revoked : "[视频]";
    }
}
