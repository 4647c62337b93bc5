/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page's view is added to the container
 * when the pager asks for it and removed when the pager drops it. The view itself serves as the
 * page's key object, and no page state is saved.
 */
package com.hyphenate.menchuangmaster.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
	
	private List<View> views = null;
    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }
	
	/**
	 * 获得页数
	 */
	@Override
	public int getCount() {
		// A null list yields zero pages instead of failing.
		if (views != null) {
			return (views.size());
		}
		return (0);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	/**
	 * 进行实例化 为list中的每个项进行添加
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view is added at index 0 and returned as the key, so isViewFromObject can match a
		// page by identity.
		container.addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		super.restoreState(state, loader);
	}

	@Override
	public Parcelable saveState() {
		return (null);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

}
