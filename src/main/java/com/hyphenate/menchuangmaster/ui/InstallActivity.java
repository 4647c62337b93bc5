/*
 * Collects photos of finished installation work and the completed products for one work order,
 * then submits them. Pictures come from the album or camera, captions come back from EditActivity,
 * and product IDs come back from ProductsActivity; onActivityResult writes each result into the
 * shared lists and refreshes the adapter. Submitting uploads the pictures one at a time through
 * chained server callbacks and gathers the returned values into installData. Only after the last
 * upload succeeds does saveInstallData post the whole record and close the screen; a progress
 * dialog spans the chain and is dismissed on any failure.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.FullyGridLayoutManager;
import com.hyphenate.menchuangmaster.adapter.WorkImageAdapter;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.WorkBean;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.BitmapUtils;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InstallActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;

    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.tv_product_num)
    TextView mTvProductNum;

    /**
     * Local pictures in the order they were added; this is the list handed to the adapter, and
     * each change to it is followed by a notify call.
     */
    ArrayList<WorkBean> works;
    /**
     * Built during submit: each entry pairs a picture's caption with the value the server returned
     * for it. It is recreated empty on every submit.
     */
    ArrayList<WorkBean> installData;
    /**
     * Product IDs chosen in ProductsActivity; each result replaces the whole list, and submit does
     * nothing while it is empty.
     */
    ArrayList<String> productIds;
    WorkImageAdapter imageAdapter;

    /**
     * Index into works of the caption being edited, kept across the EditActivity round trip
     * because the result carries only the new text.
     */
    int editPosition;

    /**
     * Number of pictures still to upload; it also selects the next one, since uploads run from the
     * last index down to 0.
     */
    int pendingCount;

    WorkImageAdapter.WorkAddPicListener addImageListener = new WorkImageAdapter.WorkAddPicListener() {
        @Override
        public void onAddPicClick() {
            final CharSequence[] items = new CharSequence[]{"相册",
                    "拍照"};
            AlertDialog.Builder builder = new AlertDialog.Builder(InstallActivity.this);
            builder.setTitle("选择图片");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        AppUtils.openGallery(InstallActivity.this, false, true, 6);
                    } else if (which == 1) {
                        AppUtils.openImageCamera(InstallActivity.this, false, true);
                    } else {
                        Toast.makeText(InstallActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.create().show();
        }
    };

    /**
     * Does nothing but show a toast when no product is chosen. Otherwise it opens the progress
     * dialog and either starts the upload chain or, with no pictures, saves at once. Because
     * installData and pendingCount are reset here, a retry after a failure uploads every picture
     * again instead of resuming.
     */
    private void submit() {
        if (productIds == null || productIds.size() == 0) {
            Toast.makeText(getBaseContext(), "请选择完成产品", Toast.LENGTH_SHORT).show();
            return;
        }
        installData = new ArrayList<>();
        CommonDialogFragment dialog = DialogHelper.showDialog(getSupportFragmentManager(), "commit");
        pendingCount = works.size();
        if (pendingCount != 0) {
            uploadNextImage(dialog);
        } else {
            saveInstallData(dialog);
        }
    }

    /**
     * Asks for confirmation only when a picture or a product has been chosen; with nothing chosen
     * it finishes at once.
     */
    private void confirmExit() {
        if (works.size() > 0 || productIds.size() > 0) {
            DialogHelper.showConfirmDialog(getSupportFragmentManager(), "exit", "", "尚未保存，是否确定退出", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_install;
    }

    @Override
    public void initView() {
        works = new ArrayList<>();
        productIds = new ArrayList<>();
    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                confirmExit();
            }
        });
        mTitleBar.setRightTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                submit();
            }
        });
        mTvProductNum.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(InstallActivity.this, ProductsActivity.class);
                intent.putExtra("WorkOrderHeaderID", getIntent().getStringExtra("WorkOrderHeaderID"));
                // Request code 224 sends the returned product list to the matching case in
                // onActivityResult.
                startActivityForResult(intent, 224);
            }
        });

        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 2);
        mRecycler.setLayoutManager(manager);
        imageAdapter = new WorkImageAdapter(this, addImageListener);
        imageAdapter.setList(works);
        mRecycler.setAdapter(imageAdapter);
        imageAdapter.setOnEditListener(new WorkImageAdapter.WorkEditListener() {
            @Override
            public void onEdit(View v, int position) {
                editPosition = position;
                Intent intent = new Intent(InstallActivity.this, EditActivity.class);
                intent.putExtra("flag", "editWorkName");
                intent.putExtra("workName", works.get(position).getText());
                // Request code 231 brings back the edited caption for the item at editPosition.
                startActivityForResult(intent, 231);     // 进入编辑界面
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every handled case reads extras from data, so a result without an intent is ignored
        // before resultCode is checked.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera and album results are handled alike: each returned media item is appended
                // as a new picture with no caption.
                case PictureConfig.REQUEST_CAMERA:
                case 188:
                    List<LocalMedia> result1 = PictureSelector.obtainSelectorList(data);
                    for (LocalMedia media : result1) {
                        // Every picked or taken picture is kept by its file path, which the upload
                        // decodes (an album pick's getPath() is a content: uri).
                        WorkBean bean = new WorkBean();
                        bean.setPic(media.getRealPath());
                        works.add(bean);
                    }
                    imageAdapter.notifyDataSetChanged();
                    break;
                case 231:
                    works.get(editPosition).setText(data.getStringExtra("workName"));
                    // Adapter positions run one ahead of list indexes, so list item editPosition
                    // is redrawn at editPosition + 1.
                    imageAdapter.notifyItemChanged(1 + editPosition);    // 刷新界面
                    break;
                case 224:
                    // The returned list replaces the earlier choice rather than adding to it, and
                    // the label shows its size: three products display "3个".
                    productIds = data.getStringArrayListExtra("chooseProducts");
                    mTvProductNum.setText(productIds.size() + "个");
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Uploads the picture at index pendingCount - 1 as Base64 in ImgData. Each success calls this
     * method again for the next lower index until the count reaches zero, and then saves. With
     * three pictures the uploads go to indexes 2, 1 and 0, so installData ends up in the reverse
     * order of works.
     */
    private void uploadNextImage(final CommonDialogFragment dialog) {
        Bitmap bitmap = BitmapFactory.decodeFile(works.get(pendingCount - 1).getPic());
        Map<String, String> map = SignUtil.buildRequestParams();
        map.put("ImgData", BitmapUtils.bitmapToBase64(bitmap));
        ServerApi.uploadImage(this, map, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject object) {
                WorkBean bean = new WorkBean();
                // The caption is read before pendingCount is decremented; swapping these steps
                // would pair the uploaded value with the neighbouring picture's caption.
                bean.setText(works.get(pendingCount - 1).getText());
                bean.setPic(object.get("data").getAsString());
                installData.add(bean);
                pendingCount--;
                if (pendingCount != 0) {
                    uploadNextImage(dialog);
                } else {
                    saveInstallData(dialog);
                }
            }

            @Override
            public void onFailure() {
                // A failed upload stops the chain. Values already uploaded stay in installData
                // until the next submit clears it.
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the work order ID taken from the launching intent, with installData and productIds
     * serialized to JSON; the signature and grade fields are always sent empty. Only a successful
     * save closes the screen.
     */
    private void saveInstallData(final CommonDialogFragment dialog) {
        Gson gson = new Gson();
        Map<String, String> map = SignUtil.buildRequestParams();
        map.put("WorkOrderHeaderID", getIntent().getStringExtra("WorkOrderHeaderID"));
        map.put("InstallData", gson.toJson(installData));
        map.put("WorkOrderDetailIDs", gson.toJson(productIds));
        map.put("CustomerSign", "");
        map.put("CustomerGrade", "");
        map.put("CustomerGradeText", "");
        ServerApi.saveWorkInstall(this, map, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject object) {
                showToast("保存成功");
                dialog.dismiss();
                finish();
            }

            @Override
            public void onFailure() {
                dialog.dismiss();
            }
        });
    }
}
