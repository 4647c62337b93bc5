/*
 * Base fragment that creates fragments by reflection with their argument Bundle attached, then
 * caches that Bundle in onCreate for subclasses.
 */
package com.hyphenate.menchuangmaster.chat.emoji;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 基础 Fragment 类
 */
public class BaseFragment extends Fragment {

    protected Bundle arguments;

    /**
     * @param fragmentClass Fragment 类
     * @param arguments     传进来的 Bundle
     */
    public static <T extends Fragment> T createFragment(Class fragmentClass, Bundle arguments) {
        Fragment fragment = null;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        fragment.setArguments(arguments);
        return (T) fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can read arguments only from onCreate onward.
        arguments = getArguments();
    }
}
