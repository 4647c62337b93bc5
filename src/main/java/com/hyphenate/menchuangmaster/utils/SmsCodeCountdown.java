/*
 * Runs a 60-second countdown on a text view used to request an SMS code, disabling the view while
 * counting and re-enabling it at the end. startCountdown prepares the view and creates the handler
 * but sends nothing. scheduleTick must be called afterwards to start the ticks, and calling it
 * first fails because the handler is still null. The handler reaches the context and view only
 * through weak references, so ticks stop quietly once either is collected.
 */
package com.hyphenate.menchuangmaster.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hyphenate.menchuangmaster.R;

import java.lang.ref.WeakReference;

public class SmsCodeCountdown {

    /**
     * Static and replaced on every startCountdown, so only the most recent countdown is driven.
     */
    private static Handler countdownHandler;
    private static SmsCodeCountdown INSTANCE = new SmsCodeCountdown();

    private SmsCodeCountdown() {

    }

    public static SmsCodeCountdown getInstance() {
        return INSTANCE;
    }

    public void scheduleTick() {
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public void startCountdown(final Context context, final TextView textView) {
        textView.setClickable(false);
        textView.setTextColor(Color.parseColor("#ffffff"));
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        final WeakReference<TextView> textViewRef = new WeakReference<>(textView);
        countdownHandler = new Handler() {
            int time = 60;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Context context = contextRef.get();
                TextView textView = textViewRef.get();
                if (context == null || textView == null) {
                    return;
                }
                // Example: the first tick lowers time from 60 to 59 and shows 59. The sixtieth
                // tick reaches 0, resets time to 60, removes the tick posted just before, and
                // restores the label, clickability and normal background.
                if (time >= 0) {
                    --time;
                    textView.setText("重新获取(" + time + ")");
                    textView.setBackground(ContextCompat.getDrawable(context, R.drawable.sms_code_counting_bg));
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    if (time == 0) {
                        time = 60;
                        countdownHandler.removeMessages(0);
                        textView.setText("重新获取");
                        textView.setClickable(true);
                        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.sms_code_bg));
                    }
                }
            }
        };
    }
}
