/*
 * Grid layout manager that measures itself from its children, so a RecyclerView without an exact
 * size takes the summed size of its items. onMeasure measures every adapter item through
 * measureItem, which borrows a view from the recycler, measures it with its margins, writes the
 * result into the shared itemSize array and hands the view back. Only the first item of each span
 * group adds to the length along the orientation, and the first item alone sets the cross size.
 */
package com.hyphenate.menchuangmaster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout manager that sizes itself from the measured size of its items.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * Width and height of the item measured last, margins included; reused for every item, so a
     * skipped or failed measurement leaves the previous item's size in place.
     */
    private int[] itemSize;
    final RecyclerView.State layoutState;

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.itemSize = new int[2];
        this.layoutState = new RecyclerView.State();
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.itemSize = new int[2];
        this.layoutState = new RecyclerView.State();
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int count = getItemCount();
        int spanCount = getSpanCount();
        for (int i = 0; i < count; i++) {
            measureItem(recycler, state, i, View.MeasureSpec.makeMeasureSpec(i, 0), View.MeasureSpec.makeMeasureSpec(i, 0), this.itemSize);
            // Orientation 0 is horizontal, where each group's first item adds its width. Example,
            // vertical with spanCount 3 and 7 items: groups start at items 0, 3 and 6, so height
            // is the sum of those three heights and width is item 0's width.
            if (getOrientation() == 0) {
                if (i % spanCount == 0) {
                    width += this.itemSize[0];
                }
                if (i == 0) {
                    height = this.itemSize[1];
                }
            } else {
                if (i % spanCount == 0) {
                    height += this.itemSize[1];
                }
                if (i == 0) {
                    width = this.itemSize[0];
                }
            }
        }
        // 1073741824 is View.MeasureSpec.EXACTLY; only an exact spec keeps the parent's size, and
        // any other mode takes the size summed from the items.
        if (widthMode != 1073741824) {
            widthSize = width;
        }
        if (heightMode != 1073741824) {
            heightSize = height;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    private void measureItem(RecyclerView.Recycler recycler, RecyclerView.State state, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        // Positions at or beyond the state's item count are skipped and leave the output array
        // untouched.
        if (position < state.getItemCount()) {
            try {
                View view = recycler.getViewForPosition(position);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // Each child spec comes from the given spec less this manager's padding,
                    // combined with the child's own layout width or height.
                    view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width), ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height));
                    measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    // Handed back to the recycler so measuring does not keep views that layout
                    // will need.
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                // Any failure while getting or measuring the view is printed and swallowed, and
                // measuring continues with the previous values.
                e.printStackTrace();
            }
        }
    }
}
