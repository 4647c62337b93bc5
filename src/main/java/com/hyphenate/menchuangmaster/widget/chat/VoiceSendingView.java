/*
 * Status overlay with an animated voice wave and a text label. showSending starts the wave and
 * shows the sending text and background; showSent stops it and switches to the sent text and
 * background; stopAnimation only halts the wave.
 */
package com.hyphenate.menchuangmaster.widget.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.MApplication;

public class VoiceSendingView extends RelativeLayout {
    private AnimationDrawable animation;
    TextView statusText;
    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.voice_sending_view, this);
        ImageView voiceWave = findViewById(R.id.voice_wave);
        statusText = findViewById(R.id.sending_text);
        voiceWave.setBackgroundResource(R.drawable.voice_from_icon);
        // The cast needs voice_from_icon to be an animation-list drawable; this single instance is
        // the one the methods below start and stop.
        animation = (AnimationDrawable) voiceWave.getBackground();

    }

    public void stopAnimation(){
        animation.stop();
    }

    public void showSent(){
        animation.stop();
        // Strings are read through the application instance's resources, not the view's own
        // context.
        statusText.setText(MApplication.getInstance().getResources().getString(R.string.has_send));
        statusText.setBackgroundResource(R.color.sent_hint_bg);
    }

    public void showSending(){
        animation.start();
        statusText.setText(MApplication.getInstance().getResources().getString(R.string.is_send));
        statusText.setBackgroundResource(R.color.sending_hint_bg);
    }
}
