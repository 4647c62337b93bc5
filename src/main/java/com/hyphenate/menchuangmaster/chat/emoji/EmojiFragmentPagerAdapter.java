/*
 * Serves a fixed list of ready-made fragments to a ViewPager by position, with the page count
 * taken from the list size. The list is held by reference, so later changes to it show through.
 * destroyItem adds nothing to the base class behaviour.
 */
package com.hyphenate.menchuangmaster.chat.emoji;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class EmojiFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = null;

    public EmojiFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
