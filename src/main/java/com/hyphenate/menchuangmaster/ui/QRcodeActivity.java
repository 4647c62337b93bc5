/*
 * Shows the signed-in user's card: their avatar and name from PreferenceStore, and a QR code whose
 * content is the "id" and "flag" extras joined by a comma. initView builds the QR image with the
 * launcher icon as its logo, initData wires the back button and fills in the header, and the
 * status bar is made transparent.
 */
package com.hyphenate.menchuangmaster.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.bertsir.zbar.utils.QRUtils;

import com.gyf.barlibrary.ImmersionBar;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.CircleImageView;

/**
 * 扫一扫名片
 */

public class QRcodeActivity extends BaseActivity {
    @BindView(R.id.back2my)
    LinearLayout mBack2my;
    @BindView(R.id.tv_personal_name)
    TextView mTvPersonalName;
    @BindView(R.id.iv_qr_code)
    ImageView mIvQrCode;
    private int qrWidth = 800;
    private int qrHeight = 800;
    @BindView(R.id.civ_head_image)
    CircleImageView mCivHeadImage;

    /**
     * Encodes personalData through QRUtils with the launcher icon as logo and puts the bitmap into
     * mIvQrCode. Null or empty text draws nothing, and any exception is printed and leaves the
     * image unset.
     */
    private void createQrCode(String personalData) {
        try {
            if (personalData != null && !"".equals(personalData)) {
                if (personalData.length() < 1) {
                    return;
                }
                int[] pixels = new int[qrWidth * qrHeight];
                for (int y = 0; y < qrHeight; y++) {
                    for (int x = 0; x < qrWidth; x++) {
                    }
                }
                Bitmap bitmap = QRUtils.getInstance().createQRCodeAddLogo(personalData, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

                mIvQrCode.setImageBitmap(bitmap);
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    @Override
    public void initView() {
        // The payload is id, a comma, then flag, so id "u1" and flag "2" give "u1,2". A missing
        // extra becomes the text "null" through string concatenation.
        createQrCode(getIntent().getStringExtra("id")+","+getIntent().getStringExtra("flag"));
    }

    @Override
    protected void initImmersionBar() {
        // Overrides the base bar setup with a transparent status bar.
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar().init();
    }

    @Override
    public void initData() {
        mBack2my.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
        // Avatar and name come from stored profile data, not from the extras encoded in the QR
        // code.
        AppUtils.loadImage(this,R.drawable.head1,PreferenceStore.getInstance().getImage(),mCivHeadImage);
        mTvPersonalName.setText(PreferenceStore.getInstance().getUserName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.qr_code;
    }
}
