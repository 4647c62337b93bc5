/*
 * Pages a fixed list of prebuilt GridViews. Each view is attached to the ViewPager when its
 * position is instantiated and detached when destroyed. The view itself serves as the page key, so
 * isViewFromObject is a plain identity check.
 */
package com.hyphenate.menchuangmaster.chat.emoji;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter {

    private List<GridView> pages;

    public EmojiPagerAdapter(List<GridView> pages) {
        super();
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
