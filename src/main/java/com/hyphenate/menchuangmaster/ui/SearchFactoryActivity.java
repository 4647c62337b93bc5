/*
 * Hosts four order-search screens under one tab strip, all fed the same factory ID, factory name,
 * ERP type and order web URL read from the launching intent, with the last screen also getting a
 * production-sequence text. initView builds the fragment list and puts the first fragment into the
 * content container. initData then wires the back button and calls setupTabs, whose listener swaps
 * screens by hiding the old tab's fragment and then showing or adding the new one. Fragments are
 * found again by a tag equal to their tab position, so list order, tab order and tags must stay
 * aligned.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.fragment.MonthFragment;
import com.hyphenate.menchuangmaster.fragment.OrderCodeFragment;
import com.hyphenate.menchuangmaster.fragment.SevenDaysFragment;
import com.hyphenate.menchuangmaster.fragment.UnfinishedFragment;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import java.util.ArrayList;

public class SearchFactoryActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;
    @BindView(R.id.tab_search)
    TabLayout mTabSearch;
    /**
     * Index of the tab last selected. It starts at 0, which is why initView shows the first
     * fragment; initView reads it once, and tab selection then keeps it updated.
     */
    private int currentTabIndex = 0;
    /**
     * Fragments in tab order: index i goes with tab i and is tagged with the string form of i.
     * Null until initView runs, which the listener checks.
     */
    private ArrayList<Fragment> fragments;

    /**
     * The first addTab selects tab 0 before the listener exists, so no callback fires for it; tab
     * 0's fragment comes from initView instead.
     */
    private void setupTabs() {
        mTabSearch.addTab(mTabSearch.newTab().setText("未完结查询"));
        mTabSearch.addTab(mTabSearch.newTab().setText("七天查询"));
        mTabSearch.addTab(mTabSearch.newTab().setText("本月查询"));
        mTabSearch.addTab(mTabSearch.newTab().setText("单号查询"));
        // Each fragment is tagged with its tab position
        mTabSearch.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                currentTabIndex = pos;
                // Guards against a tab with no matching fragment, e.g. a tab at position 4 when
                // the list holds 4 entries.
                if (fragments != null && pos < fragments.size()) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    Fragment fragment = fragments.get(pos);
                    // Switching back to a tab reuses its fragment: once added it is only shown
                    // again, keeping its state. The first visit adds it under its position tag,
                    // e.g. tab 2 gets tag "2".
                    if (fragment.isAdded()) {
                        ft.show(fragmentManager.findFragmentByTag("" + pos));
                    } else {
                        ft.add(R.id.content, fragment, "" + pos);
                    }
                    ft.commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // TabLayout reports the old tab as unselected before the new one as selected, so
                // the old fragment is hidden in its own transaction first.
                int pos = tab.getPosition();
                if (fragments != null && pos < fragments.size()) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // Looked up by tag rather than taken from the list, so a tab whose fragment
                    // was never added yields null and is skipped.
                    Fragment fragment = fragmentManager.findFragmentByTag("" + pos);
                    if (fragment != null) {
                        ft.hide(fragment);
                    }
                    ft.commit();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_factory;
    }

    @Override
    public void initView() {
        String requestFactoryID = getIntent().getStringExtra("RequestFactoryID");
        String requestFactoryName = getIntent().getStringExtra("RequestFactoryName");
        String selectErpType = getIntent().getStringExtra("SelectErpType");
        String erpOrderWebUrl = getIntent().getStringExtra("ErpOrderWebUrl");
        String hasSearchM3ProductionSeqText = getIntent().getStringExtra("HasSearchM3ProductionSeqText");
        // The order of these adds must match the tab order in setupTabs.
        fragments = new ArrayList<>();
        fragments.add(UnfinishedFragment.newInstance(requestFactoryID, requestFactoryName, selectErpType, erpOrderWebUrl));
        fragments.add(SevenDaysFragment.create(requestFactoryID, requestFactoryName, selectErpType, erpOrderWebUrl));
        fragments.add(MonthFragment.newInstance(requestFactoryID, requestFactoryName, selectErpType, erpOrderWebUrl));
        fragments.add(OrderCodeFragment.newInstance(requestFactoryID, requestFactoryName, selectErpType, erpOrderWebUrl, hasSearchM3ProductionSeqText));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Replace clears anything already in the container, then shows the fragment for tab 0
        // under tag "0", which is the tag both tab callbacks later look for.
        ft.replace(R.id.content, fragments.get(currentTabIndex), "" + currentTabIndex);
        // Allowing state loss means this commit does not throw if the activity state was already
        // saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void initData() {

        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                SearchFactoryActivity.this.finish();
            }
        });

        // Runs after initView, so the fragment list exists before any tab callback can fire.
        setupTabs();
    }
}
