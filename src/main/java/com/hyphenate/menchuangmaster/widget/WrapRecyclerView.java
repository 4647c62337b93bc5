/*
 * A RecyclerView subclass that adds no behaviour: its three constructors only pass their arguments
 * on to RecyclerView's matching ones.
 */
package com.hyphenate.menchuangmaster.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** The RecyclerView of the lists that show header rows through a WrapRecyclerAdapter. */
public class WrapRecyclerView extends RecyclerView {

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
