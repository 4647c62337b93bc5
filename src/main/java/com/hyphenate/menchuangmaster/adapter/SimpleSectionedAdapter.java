/*
 * Builds each section header as one text row and turns footers off, leaving item holders and
 * header titles to subclasses. A header holder is inflated from getLayoutResource, its text view
 * is found by getTitleTextID, and its text comes from getSectionHeaderTitle. hasFooterInSection
 * returns false for every section.
 */
package com.hyphenate.menchuangmaster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.menchuangmaster.R;

public abstract class SimpleSectionedAdapter<VH extends RecyclerView.ViewHolder>
        extends SectionedRecyclerViewAdapter<TextViewHolder, VH, RecyclerView.ViewHolder> {

    @Override
    protected void onBindSectionHeaderViewHolder(TextViewHolder holder, int position) {
        // The value received is handed to getSectionHeaderTitle as the section number.
        holder.setText(getSectionHeaderTitle(position));
    }

    protected abstract String getSectionHeaderTitle(int section);

    @Override
    protected TextViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutResource(), parent, false);
        return new TextViewHolder(view, getTitleTextID());
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // Builds no footer holder, in line with hasFooterInSection returning false.
        return null;
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    /**
     * Default header layout; subclasses can override it, and must then override getTitleTextID to
     * match.
     */
    @LayoutRes
    protected int getLayoutResource() {
        return R.layout.lay_section_contact_sorting;
    }

    /**
     * The id must exist in the layout from getLayoutResource.
     */
    @IdRes
    protected int getTitleTextID() {
        return R.id.txt_section_title;
    }
}
