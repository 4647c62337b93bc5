/*
 * Shows full-screen images from the URL list in the "imageList" extra, paged sideways and starting
 * at the "position" extra (default 0). initView reads the inflater and the URLs, and initData
 * builds the adapter that uses both, so the list must be set before the pager asks for a count.
 * The offscreen limit is set to the number of images, and a zoom transformer shrinks pages as they
 * move off center. Each page is one inflated item_pager_image whose image is loaded from its URL.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.utils.AppUtils;

import java.util.ArrayList;

public class ImagePageActivity extends BaseActivity {

    private LayoutInflater inflater;
    private ArrayList<String> imageUrls;
    @BindView(R.id.mViewpager)
    ViewPager mViewpager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_page;
    }

    @Override
    public void initView() {
        inflater = LayoutInflater.from(this);
        imageUrls = getIntent().getStringArrayListExtra("imageList");
    }

    @Override
    public void initData() {

        mViewpager.setAdapter(new ImagePagerAdapter());
        // Keeping as many offscreen pages as there are images means pages already created are not
        // destroyed and reloaded while swiping.
        mViewpager.setOffscreenPageLimit(imageUrls.size());
        mViewpager.setPageMargin(10);
        mViewpager.setPageTransformer(true, new ZoomPageTransformer());
        // false jumps straight to the start page without the scroll animation.
        mViewpager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
    }

    public class ZoomPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // Scale rises linearly from 0.85 at position ±1 to 1 at the center. At 0.5 the scale
            // is 0.85 + 0.5 * 0.15 = 0.925, and translationX is -1.85 px, nudging the page toward
            // the center. Pages beyond 1 stay at 0.85.
            if (position <= 1) {
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = 0.85f + (1 - Math.abs(position)) * (1 - 0.85f);
                view.setScaleX(scaleFactor);
                if (position > 0) {
                    view.setTranslationX(-scaleFactor * 2);
                } else if (position < 0) {
                    view.setTranslationX(scaleFactor * 2);
                }
                view.setScaleY(scaleFactor);
            } else {
                view.setScaleX(0.85f);
                view.setScaleY(0.85f);
            }
        }
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching, then added by hand. The returned view is the key that
            // isViewFromObject compares and that destroyItem removes.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            ImageView imageView = imageLayout.findViewById(R.id.mImage);
            // default_banner is the placeholder passed to AppUtils.loadImage for each URL.
            AppUtils.loadImage(ImagePageActivity.this, R.drawable.default_banner, imageUrls.get(position), imageView);
            view.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
