/*
 * Puts header views above the rows of a wrapped adapter and hands every later position to that
 * adapter, shifted down by the header count. The constructor registers an observer on the inner
 * adapter. It re-posts the inner adapter's change notices, shifted up by the current header count,
 * so positions match in both directions. A header's view type is HEADER_TYPE plus its index, and
 * onCreateViewHolder maps such a type back to the stored view. Other view types go to the inner
 * adapter.
 */
package com.hyphenate.menchuangmaster.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header rows above another adapter's rows. The inner adapter sees its own positions (0 for its
 * first row); its change notices reach the list shifted by the headers.
 */
public class WrapRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types of the headers: this value plus the header's index (far from any inner type). */
    private static final int HEADER_TYPE = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter adapter;
    private final List<View> headers = new ArrayList<>();

    public WrapRecyclerAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // The shift uses the header count at the time of the notice. With two headers,
                // inner rows 0 to 2 changing become list positions 2 to 4.
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is not shifted position by position; the whole list is refreshed instead.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        // A view that is already a header is ignored, so each header appears once. A new header
        // shifts every inner row, so the whole list is refreshed.
        if (!headers.contains(view)) {
            headers.add(view);
            notifyDataSetChanged();
        }
    }

    public int getHeadersCount() {
        return headers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_TYPE + position;
        }
        return adapter.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types from HEADER_TYPE up to HEADER_TYPE + count - 1 are headers. With three headers
        // that is HEADER_TYPE to HEADER_TYPE + 2. Any other type is created by the inner adapter.
        if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
            View header = headers.get(viewType - HEADER_TYPE);
            // A header added without layout params gets full width and content height.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The subclass is anonymous because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows are not bound, since their views are given ready-made.
        if (position >= headers.size()) {
            adapter.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        // With no headers this is just the inner adapter's count.
        return headers.size() + adapter.getItemCount();
    }
}
