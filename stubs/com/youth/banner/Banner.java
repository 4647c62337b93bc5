// Stand-in for the Banner library's view (com.youth.banner.Banner, an image carousel that is not
// served): a ViewPager of the given images, drawn by the given ImageLoader, with one dot per image and
// automatic paging every delay while started.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's Banner, this stub has no titles, banner styles or click listener
 * (setOnBannerListener), and touching it does not pause automatic paging as the library's does.
 */
public class Banner extends FrameLayout {
    /** setIndicatorGravity values: dots on the left, centre, right */
    private static final int INDICATOR_LEFT = 5;
    private static final int INDICATOR_RIGHT = 7;

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private int delayTime = 2000;
    private boolean playing;

    /**
     * Goes from the last image back to the first with a smooth scroll across every page, whereas
     * the library pads its pager with extra pages so paging runs on endlessly in one direction.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            if (!playing || count < 2) return;
            pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int margin = dp(10);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.setMargins(margin, margin, margin, margin);
        addView(indicator, params);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** Milliseconds each image stays before the next one. */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** The images (whatever the loader takes: urls, files, resource ids); shown from start(). */
    public Banner setImages(List<?> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        int horizontal = type == INDICATOR_LEFT ? Gravity.LEFT
                : type == INDICATOR_RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        params.gravity = Gravity.BOTTOM | horizontal;
        indicator.setLayoutParams(params);
        return this;
    }

    /** Builds the pages and dots from the images set, and starts paging. */
    public Banner start() {
        pager.setAdapter(new ImagePagerAdapter(new ArrayList<>(images)));
        indicator.removeAllViews();
        int size = dp(8);
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = params.rightMargin = size / 2;
            indicator.addView(dot, params);
        }
        indicator.setVisibility(images.size() > 1 ? VISIBLE : GONE);
        selectDot(0);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        playing = true;
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, delayTime);
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(nextPage);
    }

    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            dot.setStroke(1, 0x40000000);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        private final List<Object> pages;

        ImagePagerAdapter(List<Object> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (imageLoader != null) imageLoader.displayImage(container.getContext(), pages.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
