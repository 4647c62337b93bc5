/*
 * Shows a three-page intro in a ViewPager, with a row of dot indicators and a button that appears
 * only on the last page and leads to LoginActivity. initData builds one ImageView per drawable in
 * guideImages, then attaches the adapter, the page listener and the fade-and-scale transformer,
 * and finally sets up the dots. Swipes reach onPageSelected and taps on a dot reach onClick. Both
 * paths update the dots and swap the dot row for the button on page 2. currentIndex is the index
 * of the one enabled dot.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.ViewPagerAdapter;
import com.hyphenate.menchuangmaster.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    private List<View> pageViews;
    /**
     * Its length sets the page count, the number of dots and the range checks, so mLl must have at
     * least this many children.
     */
    int[] guideImages = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};
    private ImageView[] indicators;
    @BindView(R.id.mViewpager)
    ViewPager mViewpager;
    @BindView(R.id.mLl)
    LinearLayout mLl;
    @BindView(R.id.mButton)
    ImageButton mButton;
    private ViewPagerAdapter pagerAdapter;
    private int currentIndex;

    /**
     * Out-of-range indexes are ignored rather than passed to the pager.
     */
    private void setCurrentPage(int index) {
        if (index < 0 || index >= guideImages.length) return;
        mViewpager.setCurrentItem(index);
    }

    /**
     * Enables the new dot and disables the old one. For example, with currentIndex 0 and index 2,
     * dot 2 is enabled, dot 0 is disabled and currentIndex becomes 2. The early return on an
     * unchanged index keeps a repeated call from disabling the only enabled dot.
     */
    private void updateIndicator(int index) {
        if (index < 0 || index > guideImages.length - 1 || currentIndex == index) return;
        indicators[index].setEnabled(true);
        indicators[currentIndex].setEnabled(false);
        currentIndex = index;
    }

    /**
     * 设置底部导航小圆点
     */
    private void initIndicators() {
        // The dots are the first guideImages.length children of mLl, each of which must be an
        // ImageView. Each tag is its page index, which onClick reads back.
        indicators = new ImageView[guideImages.length];
        for (int i = 0; i < guideImages.length; i++) {
            indicators[i] = (ImageView) mLl.getChildAt(i);
            indicators[i].setEnabled(false);
            indicators[i].setOnClickListener(this);
            indicators[i].setTag(i);
        }
        currentIndex = 0;
        indicators[currentIndex].setEnabled(true);
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar.statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

        pageViews = new ArrayList<View>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < guideImages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            // Glide puts each drawable into its page view.
            Glide.with(getBaseContext()).load(guideImages[i]).into(imageView);
            pageViews.add(imageView);
        }
        pagerAdapter = new ViewPagerAdapter(pageViews);
        mViewpager.setAdapter(pagerAdapter);
        mViewpager.addOnPageChangeListener(this);
        mViewpager.setPageTransformer(true, new FadeScalePageTransformer());
        initIndicators();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onClick(View v) {
        // Only the dots have this listener, and each was tagged with an Integer in initIndicators.
        int pos = (Integer) v.getTag();
        //动画切换
        if (pos == 2) {
            mLl.setVisibility(View.GONE);
            mButton.setVisibility(View.VISIBLE);
        } else {
            mButton.setVisibility(View.GONE);
            mLl.setVisibility(View.VISIBLE);
        }
        // When the page changes, setCurrentItem also fires onPageSelected, which calls
        // updateIndicator again; the unchanged-index check makes that second call do nothing.
        setCurrentPage(pos);
        updateIndicator(pos);
    }

    @Override
    public void onPageSelected(int pos) {
        updateIndicator(pos);
        //动画切换
        if (pos == 2) {
            mLl.setVisibility(View.GONE);
            mButton.setVisibility(View.VISIBLE);
        } else {
            mButton.setVisibility(View.GONE);
            mLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * position is the page's offset from the centered page: 0 is centered, -1 is one page to the
     * left and 1 is one page to the right. Pages on the left are drawn normally. The page coming
     * in from the right fades and shrinks, and is shifted back by its own width times position so
     * it stays in place under the outgoing page. At position 0.5: alpha is 0.5, scale is 0.75 +
     * 0.5 * 0.25 = 0.875, and translationX is -0.5 * width.
     */
    public class FadeScalePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            if (position < -1) { // [-\infty,-1)
                view.setAlpha(0);
            } else if (position <= 0) { // [-1,0]
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            } else if (position <= 1) { // (0,1]
                view.setAlpha(1 - position);
                view.setTranslationX(pageWidth * -position);
                float scale = 0.75f + (1 - Math.abs(position)) * 0.25f;
                view.setScaleX(scale);
                view.setScaleY(scale);
            } else { // (1,+\infty]
                view.setAlpha(0);
            }
        }
    }

    /**
     * The button is visible only on the last page. Finishing keeps the guide out of the back stack
     * once login opens.
     */
    @OnClick(R.id.mButton)
    public void onViewClicked() {
        openActivity(LoginActivity.class);
        finish();
    }
}
