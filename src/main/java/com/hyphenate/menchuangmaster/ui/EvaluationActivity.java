package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.widget.TitleBar;

/**
 * Rating and comment screen. Only the cancel label is wired, and it closes the screen.
 */
public class EvaluationActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tv_comment_content)
    TextView tvCommentContent;
    @BindView(R.id.ratingBar)
    RatingBar ratingBar;
    @BindView(R.id.tv_clear)
    TextView tvClear;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

        // The three title bar labels are set in code for this screen.
        titleBar.leftText.setText("取消");
        titleBar.rightText.setText("提交");
        titleBar.titleText.setText("评价");
        titleBar.leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without setResult leaves the caller with a cancelled result.
                finish();
            }
        });

    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_evaluation;
    }

    @Override
    public void onClick(View v) {

    }
}
