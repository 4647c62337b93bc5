/*
 * Base for fragments. Once the view exists, it sets up the status bar through ImmersionBar unless
 * a subclass turns this off by overriding isImmersionEnabled. It sets the status bar up again each
 * time the fragment is shown after being hidden. When the view is destroyed, it cancels OkGo
 * requests tagged with the fragment.
 */
package com.hyphenate.menchuangmaster.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {
    protected ImmersionBar immersionBar;
    protected final String tag = getClass().getSimpleName();

    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(true).navigationBarWithKitkatEnable(false)
                .init();
    }

    protected void showToast(String info) {
        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defers to Fragment's default view creation, so subclasses provide their own layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 不可见变可见时重新初始化状态栏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // immersionBar is null when immersion is disabled or the view was never created, and
            // then nothing is re-applied.
            if (immersionBar != null) immersionBar.init();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the status bar is set up only once the fragment has a view.
        if (isImmersionEnabled()) initImmersionBar();
    }

    protected void log(String msg) {
        Log.d(tag + "--->", msg);
    }

    public void openActivity(Class<?> classType) {
        startActivity(new Intent(getActivity(), classType));
    }

    protected boolean isImmersionEnabled() {
        //是否开启沉浸式
        return true;
    }
}
