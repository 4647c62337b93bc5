/*
 * Wraps a chat sound message for the message list. It can be built from a received TIMMessage or
 * from a recorded file and its duration. bindView draws a duration label and an animated speaker
 * icon inside the bubble. A tap on the bubble downloads the sound to a new temp file, and the
 * download callback plays it through the shared AudioPlayer. Playback starts the icon animation,
 * and when it stops the icon goes back to its first frame. Revoked messages are handled by the
 * base class before any of this runs.
 */
package com.hyphenate.menchuangmaster.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.ChatAdapter;
import com.hyphenate.menchuangmaster.app.MApplication;
import com.hyphenate.menchuangmaster.utils.AudioPlayer;
import com.hyphenate.menchuangmaster.utils.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;
import java.io.FileInputStream;

public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public String getSummary() {
        // A non-null revoke summary takes priority over the generic audio label.
        String str = getRevokeSummary();
        if (str != null) {
            return str;
        } else {
            return MApplication.getInstance().getString(R.string.weike_audio);
        }
    }

    @Override
    public void bindView(ChatAdapter.ChatViewHolder holder, Context context) {
        // Revoked messages are drawn by the base class, and nothing below runs for them.
        if (checkRevoke(holder)) return;

        final LinearLayout layout = new LinearLayout(MApplication.getInstance());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        final ImageView voice = new ImageView(MApplication.getInstance());
        // Own and received messages use different icon resources; the cast below needs the
        // background to be an AnimationDrawable.
        final int voiceRes = message.isSelf() ? R.drawable.chatfrom_voice_playing : R.drawable.chat_receive_playing;
        voice.setBackgroundResource(voiceRes);

        final AnimationDrawable animationDrawable = (AnimationDrawable) voice.getBackground();

        final TextView text = new TextView(MApplication.getInstance());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setTextColor(MApplication.getInstance().getResources().getColor(isSelf() ? R.color.white : R.color.black));
        // Treats element 0 as the sound element; a duration of 5 renders as "5’".
        TIMSoundElem soundElem = (TIMSoundElem) message.getElement(0);
        text.setText(String.valueOf(soundElem.getDuration()) + "’");

        // The 18dp by 14dp icon box is converted to pixels for the current screen density.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width, height);
        // Sent messages show the label before the icon and received ones show the icon first; the
        // margin of 10 is in raw pixels, not dp.
        if (message.isSelf()) {
            layout.addView(text);
            imageParams.setMargins(10, 0, 0, 0);
            voice.setLayoutParams(imageParams);
            layout.addView(voice);
        } else {
            voice.setLayoutParams(imageParams);
            layout.addView(voice);
            textParams.setMargins(10, 0, 0, 0);
            text.setLayoutParams(textParams);
            layout.addView(text);
        }

        // The bubble is cleared before the new layout is added, so a recycled holder keeps no
        // views from an earlier message.
        clearView(holder);

        getBubbleView(holder).addView(layout);

        // The listener captures the drawable created in this bind, so a tap animates the icon that
        // is shown now.
        getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(animationDrawable);
            }
        });

        showStatus(holder);
    }

    /**
     * Builds an outgoing message with one sound element that carries a local file path and a
     * duration.
     */
    public VoiceMessage(long duration, String filePath) {
        message = new TIMMessage();
        TIMSoundElem soundElem = new TIMSoundElem();
        soundElem.setPath(filePath);
        soundElem.setDuration(duration);
        message.addElement(soundElem);
    }

    @Override
    public void onRelease() {

    }

    /**
     * Each tap downloads to a new temp audio file, and playback starts only from the callback
     * after the file is written.
     */
    private void playVoice(final AnimationDrawable animationDrawable) {
        final TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        final File audioFile = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
        elem.getSoundToFile(audioFile.getAbsolutePath(), new VoiceDownloadCallback(this, audioFile, animationDrawable));
    }

    /**
     * This static nested class keeps only the file and the drawable; the VoiceMessage argument is
     * not stored.
     */
    static class VoiceDownloadCallback implements TIMCallBack {
        final File file;
        final AnimationDrawable drawable;

        VoiceDownloadCallback(VoiceMessage voiceMessage, File file, AnimationDrawable drawable) {
            this.file = file;
            this.drawable = drawable;
        }

        @Override
        public void onError(int i, String s) {
        }

        @Override
        public void onSuccess() {
            // If opening or playing the file throws, the error is logged and the animation is not
            // started.
            try {
                FileInputStream fis = new FileInputStream(file);
                AudioPlayer.getInstance().play(fis);
                drawable.start();
                // The stop listener is set after play starts; on stop it halts the animation and
                // shows frame 0 again.
                AudioPlayer.getInstance().setOnStopListener(new StopPlaybackListener(this));
            } catch (Exception e) {
                Log.e("VoiceMessage", "could not play voice file " + file.getAbsolutePath(), e);
            }
        }

        static class StopPlaybackListener implements AudioPlayer.OnStopListener {
            final VoiceDownloadCallback callback;

            StopPlaybackListener(VoiceDownloadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onStop() {
                callback.drawable.stop();
                callback.drawable.selectDrawable(0);
            }
        }
    }
}
