/*
 * Lets the user attach one measurement record and hand it back to the caller. When nothing is
 * attached, tapping the image picks a photo from the gallery or camera. Glide decodes that photo
 * into a bitmap, which is Base64-encoded and uploaded. ScaleActivity then opens with the local
 * path and the server's returned value. Its result under request 226 becomes the shared measure
 * field, which drives the image, the delete icon and what a later tap does. Saving puts that
 * measure, named from the text box, into the result intent and closes the screen.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.MeasureBean;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.BitmapUtils;
import com.hyphenate.menchuangmaster.utils.GlideEngine;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Map;

public class AddMeasureActivity extends BaseActivity {

    @BindView(R.id.rect_title_bar)
    LightTitleBar mTitleBar;

    @BindView(R.id.rci_measure_img)
    RoundConnerImg mRciMeasureImg;

    @BindView(R.id.et_measure_name)
    EditText mEtMeasureName;

    @BindView(R.id.iv_del)
    ImageView mIvDel;

    /**
     * Null until a ScaleActivity result arrives, and null again after a confirmed delete. Null
     * makes an image tap start a photo pick, and non-null makes it reopen ScaleActivity with this
     * bean. Saving is refused while it is null.
     */
    MeasureBean measure;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_measure;
    }

    @Override
    public void initView() {

    }


    @Override
    public void initData() {
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Finishing without setResult leaves the caller with the default canceled result,
                // so nothing is returned.
                finish();
            }
        });

        mTitleBar.setRightTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Without a measure there is nothing to return, so the save is stopped with a
                // toast.
                if (measure == null) {
                    showToast("请先添加丈量数据");
                    return;
                }
                // An empty name does not block saving; the user confirms first, and the confirm
                // branch then does the same steps as the else branch, storing the empty name.
                if (TextUtils.isEmpty(mEtMeasureName.getText().toString())) {
                    DialogHelper.showConfirmDialog(getSupportFragmentManager(),
                            "save", "", "尚未填写名称，是否继续保存",
                            null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    measure.setLCBListName(mEtMeasureName.getText().toString());
                                    Intent intent = new Intent();
                                    // Same key that this activity reads back from ScaleActivity's
                                    // result, so the bean goes out under the name it came in with.
                                    intent.putExtra("measureBean", measure);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                    );
                } else {
                    measure.setLCBListName(mEtMeasureName.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtra("measureBean", measure);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        mIvDel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // On confirm, the dialog resets the icon, name, field and image together so the
                // screen returns to its empty state, and the next image tap starts a new photo
                // pick.
                DialogHelper.showConfirmDialog(getSupportFragmentManager(),
                        "mIvDel", "", "是否确定删除此丈量数据", null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mIvDel.setVisibility(View.GONE);
                                mEtMeasureName.setText("");
                                measure = null;
                                mRciMeasureImg.setImageResource(R.drawable.icon_add2);
                            }
                        });
            }
        });

        mRciMeasureImg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (measure == null) {
                    // The order of these items is the index checked in the click handler: 0 opens
                    // the gallery and 1 opens the camera.
                    CharSequence[] items = new CharSequence[]{
                            "相册",
                            "拍照"
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(AddMeasureActivity.this);
                    builder.setTitle("选择图片");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == 0) {
                                // Single-image gallery pick without a camera tile; its result
                                // comes back under CHOOSE_REQUEST.
                                PictureSelector.create(AddMeasureActivity.this)
                                        .openGallery(SelectMimeType.ofImage())
                                        .setSelectionMode(SelectModeConfig.SINGLE)
                                        .setImageSpanCount(4)
                                        .isPreviewImage(true)
                                        .isPreviewVideo(false)
                                        .isPreviewAudio(false)
                                        .isDisplayCamera(false)
                                        .setImageEngine(GlideEngine.get())
                                        .forResult(PictureConfig.CHOOSE_REQUEST);
                            } else if (i == 1) {
                                // onActivityResult handles PictureConfig.REQUEST_CAMERA with the
                                // same code as a gallery pick.
                                AppUtils.openImageCamera(AddMeasureActivity.this, false, false);
                            } else {
                                Toast.makeText(AddMeasureActivity.this,
                                        "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    // An existing measure is sent back to ScaleActivity for editing under the key
                    // "MeasureBean", which differs in case from the "measureBean" key used for
                    // results.
                    Intent intent1 = new Intent(AddMeasureActivity.this, ScaleActivity.class);
                    intent1.putExtra("MeasureBean", measure);
                    // Request code 226 is shared with the new-photo path, so both kinds of
                    // ScaleActivity result land in the same case below.
                    startActivityForResult(intent1, 226);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled or empty return carries no intent data, so there is nothing to read.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.REQUEST_CAMERA:
                case PictureConfig.CHOOSE_REQUEST: {
                    // The progress dialog is dismissed on every later exit of this chain: a failed
                    // image load, an upload success and an upload failure.
                    final CommonDialogFragment dialog = DialogHelper.showDialog(getSupportFragmentManager(), "onActivityResult");
                    // Only the first entry is used; the gallery pick is configured for single
                    // selection.
                    ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                    LocalMedia localMedia = selectList.get(0);
                    String selectPath = localMedia.getPath();

                    // Glide loads the bitmap asynchronously, so the Base64 encoding and the upload
                    // run inside its callback, not here.
                    Glide.with(this)
                            .asBitmap()
                            .load(selectPath)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource,
                                                            @Nullable Transition<? super Bitmap> transition) {
                                    String imageData = BitmapUtils.bitmapToBase64(resource);
                                    // The common signed parameters from SignUtil are built first,
                                    // and the image is added to them under ImgData.
                                    Map<String, String> params = SignUtil.buildRequestParams();
                                    params.put("ImgData", imageData);
                                    ServerApi.uploadImage(AddMeasureActivity.this, params,
                                            new JsonResponseListener() {
                                                @Override
                                                public void onSuccess(JsonObject response) {
                                                    dialog.dismiss();
                                                    Intent intent1 = new Intent(AddMeasureActivity.this, ScaleActivity.class);

                                                    intent1.putExtra("selectPath", selectPath);
                                                    // ScaleActivity receives both the local file path
                                                    // and the string the server returned in "data" for
                                                    // the upload.
                                                    intent1.putExtra("imageUpload", response.get("data").getAsString());

                                                    startActivityForResult(intent1, 226);
                                                }

                                                @Override
                                                public void onFailure() {
                                                    dialog.dismiss();
                                                }
                                            });
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    dialog.dismiss();
                                }
                            });

                    break;
                }
                case 226: {
                    // Replaces any previous measure. The image view is then loaded from the bean's
                    // saved picture through AppUtils.loadImage, with bg_defoil_circle passed in.
                    measure = (MeasureBean) data.getSerializableExtra("measureBean");
                    AppUtils.loadImage(this, R.drawable.bg_defoil_circle, measure.getLCBSavePic(), mRciMeasureImg);
                    mIvDel.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

}
