/*
 * Shows a fixed page in an X5WebView under a title bar; the bar is hidden while the page scrolls
 * and shown again at the top. The view fields are bound in onCreateView and released in
 * onDestroyView. handleBack, called from outside, walks back through the web history before asking
 * MainActivity to exit.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.base.BaseFragment;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.TitleBar;
import com.hyphenate.menchuangmaster.widget.X5WebView;

public class SampleRoomFragment extends BaseFragment {

    /**
     * Set by ButterKnife.bind and used once in onDestroyView to clear the view fields.
     */
    Unbinder unbinder;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.webView)
    X5WebView mWebView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sample_room, container, false);
        unbinder = ButterKnife.bind(this, view);
        initWebView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void initWebView() {
        final String url = "http://baidu.com";
        titleBar.titleText.setText("样板间");
        // AppUtils.loadWebPage receives the progress bar together with the web view and the page
        // address.
        AppUtils.loadWebPage(mWebView, mProgressBar, url);
        // The title bar is hidden while scrolling and shown again at the top of the page
        mWebView.setOnScrollChangeListener(new X5WebView.ScrollChangeListener() {
            @Override
            public void onScroll(int left, int top) {
                log("onScroll");
                titleBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                log("onPageTop");
                titleBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Back steps through the page history first; only when there is no history does it ask the
     * hosting activity to exit. This means the fragment must be hosted by MainActivity, or the
     * cast throws.
     */
    public void handleBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            log("进入后台");
            ((MainActivity) getActivity()).exitApp();
        }
    }
}
