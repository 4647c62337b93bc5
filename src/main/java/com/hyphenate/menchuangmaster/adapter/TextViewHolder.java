package com.hyphenate.menchuangmaster.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public class TextViewHolder extends RecyclerView.ViewHolder {

    protected TextView textView = null;

    public TextViewHolder(View view, @IdRes int textViewId) {
        super(view);
        this.textView = view.findViewById(textViewId);
    }

    /**
     * Null or empty content sets the view GONE. Nothing here makes it visible again, so a reused
     * holder stays hidden until the caller restores it.
     */
    public void setText(String content) {
        if(TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
        }
        textView.setText(content);
    }

}
