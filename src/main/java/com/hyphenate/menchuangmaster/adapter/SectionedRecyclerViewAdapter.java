/*
 * Flattens a list cut into sections into one run of adapter positions, each a header, one of its
 * section's items or an optional footer, so that a RecyclerView can show it. Three parallel arrays
 * map each flat position to its section, its index in that section and its view type; they are
 * rebuilt from the subclass counts on every change notification and lazily on first use.
 * onCreateViewHolder and onBindViewHolder read them to send each position to the matching subclass
 * factory or binder.
 */
package com.hyphenate.menchuangmaster.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of a list cut into sections. Each section shows a header (H), its items (VH) and, when
 * hasFooterInSection says so, a footer (F). Subclasses give the section and item counts and build
 * and bind the three kinds of holder; the flat positions are worked out here and kept up to date
 * on every data change notification.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative so they can be told apart from section and item indexes; onCreateViewHolder treats
     * any other value as an item.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    /** Per flat position: its section, its index inside the section and its view type. */
    private int[] sectionForPosition = new int[0];
    private int[] positionWithinSection = new int[0];
    private int[] typeForPosition = new int[0];
    /**
     * Total flat positions across all sections, including headers and footers.
     */
    private int count;

    public SectionedRecyclerViewAdapter() {
        // Every notify call rebuilds all the mappings, however small the change, so they always
        // match the current subclass counts.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                setupIndices();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                setupIndices();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                setupIndices();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                setupIndices();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                setupIndices();
            }
        });
    }

    private void setupIndices() {
        // The first pass sizes the arrays: sections of 2 items with a footer and 3 items without
        // give 1 + 2 + 1 + 1 + 3 = 8 positions.
        int total = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            total += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        sectionForPosition = new int[total];
        positionWithinSection = new int[total];
        typeForPosition = new int[total];
        int index = 0;
        for (int s = 0; s < sections; s++) {
            // Headers and footers store 0 as their index within the section; only items store a
            // real one.
            index = mark(index, s, 0, TYPE_SECTION_HEADER);
            int items = getItemCountForSection(s);
            for (int i = 0; i < items; i++) {
                index = mark(index, s, i, TYPE_ITEM);
            }
            if (hasFooterInSection(s)) {
                index = mark(index, s, 0, TYPE_SECTION_FOOTER);
            }
        }
        count = total;
    }

    /**
     * Writes one position into all three arrays and returns the next free position.
     */
    private int mark(int index, int section, int position, int type) {
        sectionForPosition[index] = section;
        positionWithinSection[index] = position;
        typeForPosition[index] = type;
        return index + 1;
    }

    @Override
    public int getItemCount() {
        // Works out the positions on first use too, before any notification has come.
        if (sectionForPosition.length == 0) {
            setupIndices();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (sectionForPosition.length == 0) {
            setupIndices();
        }
        // The position must lie within the current count, or the array access throws.
        return typeForPosition[position];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Assumes the mappings are current, as they are after getItemCount or any notification.
        int section = sectionForPosition[position];
        int type = typeForPosition[position];
        if (type == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (type == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            // The item's index within its section, not its flat position, goes to the binder.
            onBindItemViewHolder((VH) holder, section, positionWithinSection[position]);
        }
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
