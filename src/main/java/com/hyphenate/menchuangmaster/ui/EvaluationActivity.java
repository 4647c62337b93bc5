/*
 * Collects a star rating and a comment for the screen that launched it. initData labels the title
 * bar and sends both the submit label and the clear label to the one onClick, which tells them
 * apart by view identity.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.widget.TitleBar;

/**
 * Rating and comment screen. Cancel closes it, submit hands the rating and the comment back with
 * RESULT_OK, and the clear label empties the comment.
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

        titleBar.leftText.setText("取消");
        titleBar.rightText.setText("提交");
        titleBar.titleText.setText("评价");
        titleBar.leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling setResult, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
        titleBar.rightText.setOnClickListener(this);
        tvClear.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation;
    }

    @Override
    public void onClick(View v) {
        // tvClear is checked first. The only other view given this listener is the right title
        // text, so every other click submits.
        if (v == tvClear) {
            tvCommentContent.setText("");
            return;
        }
        // The rating is put as a float, so callers read it with getFloatExtra. The comment is a
        // String and may be empty.
        setResult(RESULT_OK, new Intent().putExtra("rating", ratingBar.getRating()).putExtra("comment", tvCommentContent.getText().toString()));
        finish();
    }
}
