/*
 * Collects a search keyword and passes it on. It either returns the keyword as an activity result
 * or opens a list screen with it, depending on the extras it was launched with. The keyboard opens
 * on entry and is hidden whenever the screen finishes.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;

public class OrderSearchActivity extends BaseActivity {


    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.tv_search)
    TextView mTvSearch;
    @BindView(R.id.iv_clear)
    ImageView ivClear;


    /**
     * Every way of closing the screen passes through here, so the soft keyboard never stays open
     * over the previous screen.
     */
    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    @Override
    public void initView() {
        // Focus is set up before showSoftInput so the keyboard opens attached to the search field.
        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.requestFocus();
        showSoftInput(mEtSearch);
    }

    @Override
    public void initData() {
        llBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field holds text.
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);

                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's search action or an Enter key press triggers a search;
                // only the key-down half of the Enter press counts, so one press searches once.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    search();
                }
                // Returning false leaves the editor action unconsumed.
                return false;
            }
        });


        ivClear.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mEtSearch.setText("");
            }
        });
        mTvSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                search();
            }
        });
    }

    /**
     * The keyword is trimmed, and whitespace-only input shows a toast and stops here.
     */
    public void search() {
        if (TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
            showToast("请输入关键字");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("KeyWord", mEtSearch.getText().toString().trim());
        // With no "from" extra, the keyword goes back as the result, which OrderListActivity reads
        // under request 211. Otherwise it starts OrderListActivity, or TaskListActivity when a
        // "flag" extra is present, with the keyword as the "KeyWord" extra.
        if (TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (TextUtils.isEmpty(getIntent().getStringExtra("flag"))) {
                intent.setClass(this, OrderListActivity.class);
            } else {
                intent.setClass(this, TaskListActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_order_search;
    }
}
