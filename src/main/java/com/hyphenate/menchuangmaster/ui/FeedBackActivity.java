/*
 * Collects a feedback text, a contact email and up to three pictures, then sends them to the
 * server in two stages. Picked images go into imagePaths, which the grid adapter displays.
 * Submitting first validates the two fields and shows a progress dialog. It then uploads the
 * pictures one at a time: each upload's success callback starts the next, and the last one hands
 * the collected URLs to the text submission. The dialog is dismissed on any failure or after
 * success, and success also closes the screen.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.FullyGridLayoutManager;
import com.hyphenate.menchuangmaster.adapter.GridImageAdapter;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.BitmapUtils;
import com.hyphenate.menchuangmaster.utils.SoftKeyboardAdjuster;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {


    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;
    @BindView(R.id.et_feedback)
    EditText mEtFeedback;
    //图片
    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    @BindView(R.id.et_contact_type)
    EditText mEtContactType;

    /**
     * Receives imagePaths in initData; onActivityResult adds to that list and then only calls
     * notifyDataSetChanged on this adapter to refresh the grid.
     */
    private GridImageAdapter adapter;
    /**
     * Upper bound on pictures; both the adapter's limit and the gallery's remaining count are
     * derived from it.
     */
    private int maxSelectCount = 3;
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Server URLs returned by each image upload, cleared at the start of every submission so a
     * retry does not carry over URLs from an earlier attempt.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<>();

    /**
     * Number of images still to upload; it also serves as the index plus one of the next file, so
     * uploads run from the last picked image back to the first.
     */
    int uploadCount;
    /**
     * Shared decode options; submitFeedback sets inSampleSize before any upload reads them.
     */
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    private GridImageAdapter.OnAddPicClickListener addPicListener = new GridImageAdapter.OnAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Index 0 opens the gallery and index 1 the camera; the list holds only these two
            // items.
            CharSequence[] items = new CharSequence[]{"相册", "拍照"};
            AlertDialog.Builder builder = new AlertDialog.Builder(FeedBackActivity.this);
            builder.setTitle("选择图片");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For example, with one picture already picked, the gallery opens allowing 3 -
                    // 1 = 2 more.
                    if (which == 0) {
                        //最后一个参数为剩下可选择的数量
                        AppUtils.openGallery(FeedBackActivity.this, false, true, maxSelectCount - imagePaths.size());
                    } else if (which == 1) {
                        AppUtils.openImageCamera(FeedBackActivity.this, false, true);
                    } else {
                        Toast.makeText(FeedBackActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.create().show();
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back;
    }


    @Override
    public void initView() {
        SoftKeyboardAdjuster.attach(this);


    }

    @Override
    public void initData() {

        mTitleBar.rightText.setText("提交");
        mTitleBar.leftText.setText("返回");
        mTitleBar.leftImage.setImageResource(R.mipmap.back);

        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FeedBackActivity.this.finish();
            }
        });

        mTitleBar.setRightTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                submitFeedback();
            }
        });

        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(manager);

        adapter = new GridImageAdapter(this, addPicListener);
        adapter.isShowDescription(false);
        adapter.setList(imagePaths);
        adapter.setSelectMax(maxSelectCount);
        mRecycler.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker can return without an Intent, and returning early avoids reading a selector
        // list from null.
        if (data == null) {
            return;
        }

        // Only gallery (188) and camera (909) results are read; any other request code is ignored here.
        if (resultCode == RESULT_OK && (requestCode == 188 || requestCode == 909)) {
            List<LocalMedia> result = PictureSelector.obtainSelectorList(data);
            log(result.toString());
            for (LocalMedia eachMedia : result) {
                // Stores each file's real path, which uploadImage later decodes with
                // BitmapFactory.decodeFile.
                imagePaths.add(eachMedia.getRealPath());
                log(imagePaths.toString());
            }
            // Refreshes the grid once after the whole batch rather than once per item.
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Empty feedback text is reported before the email is checked, and the email is required
     * because isValidEmail rejects an empty string.
     */
    private void submitFeedback() {
        if (TextUtils.isEmpty(mEtFeedback.getText())) {
            Toast.makeText(getBaseContext(), "请填写反馈意见", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (!isValidEmail(mEtContactType.getText().toString())) {
                Toast.makeText(getBaseContext(), "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Decodes at a quarter of each dimension, so a 4000x3000 photo becomes 1000x750, one
        // sixteenth of the pixels, before Base64 encoding.
        decodeOptions.inSampleSize = 4;

        // The dialog is passed down the chain so whichever callback ends the flow can dismiss it.
        CommonDialogFragment dialog = DialogHelper.showDialog(getSupportFragmentManager(), "addFeedBack");

        uploadedUrls.clear();
        // With no pictures the upload step is skipped and the text is sent directly.
        uploadCount = imagePaths.size();
        if (uploadCount == 0) {
            submitContent(dialog);
        } else {
            uploadImage(dialog);
        }
    }


    //验证邮箱格式
    public static boolean isValidEmail(String email) {
        // Null and empty input return false before the pattern is compiled.
        if ((email == null) || (email.equals(""))) return false;
        Pattern p;
        Matcher m;
        // matches() requires the whole string to fit, with at least one dot after the @:
        // 'a.b@c-d.com' passes while 'a@b' fails.
        String RULE_EMAIL = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"; //正则表达式
        p = Pattern.compile(RULE_EMAIL);
        m = p.matcher(email);
        return m.matches();
    }

    //上传图片
    private void uploadImage(final CommonDialogFragment dialog) {

        // uploadCount - 1 picks the last path not yet uploaded; with three images the calls read
        // indexes 2, 1, then 0.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(uploadCount - 1), decodeOptions);
        Map<String, String> params = SignUtil.buildRequestParams();
        // The image is sent as a Base64 string in the ImgData field of the signed parameters.
        params.put("ImgData", BitmapUtils.bitmapToBase64(bitmap));

        ServerApi.uploadImage(this, params, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // Reads the URL from the response's data field; URLs are appended in upload order,
                // which is the reverse of selection order.
                uploadedUrls.add(jsonObject.get("data").getAsString());

                uploadCount--;
                // Starting the next upload only from inside the success callback keeps uploads
                // strictly one after another.
                if (uploadCount == 0) {
                    submitContent(dialog);
                } else {
                    uploadImage(dialog);
                }
            }

            @Override
            public void onFailure() {
                // A failed upload ends the chain; the URLs collected so far stay until the next
                // submission clears them.
                dialog.dismiss();
            }
        });
    }

    //文本提交
    private void submitContent(final CommonDialogFragment dialog) {
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("TSContent", mEtFeedback.getText().toString());
        //邮箱
        params.put("TSUserEmail", mEtContactType.getText().toString().trim());

        // ArrayList.toString formats the URLs as '[url1, url2]', or '[]' when no pictures were
        // attached.
        params.put("PicList", uploadedUrls.toString());
        ServerApi.addFeedBack(this, params, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                showToast("提交成功");
                dialog.dismiss();
                // Closes the screen only after the server accepted the feedback; on failure the
                // user stays with their input intact.
                finish();
            }

            @Override
            public void onFailure() {
                dialog.dismiss();
            }
        });

    }


}
