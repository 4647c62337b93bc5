/*
 * Shows a picture under a ScaleView where measurement lines are drawn, lets the user name, size or
 * delete each line in a side popup, then saves the result. initView loads the picture with Glide,
 * either from a new upload path or from a MeasureBean passed in; in the second case it also
 * rebuilds the earlier lines as JSON for the view. The buttons wired in initData pull the view's
 * current lines into measureData, which the popup adapters read and which edits write back through
 * setarray. Saving snapshots the view, uploads it as Base64 and returns a new MeasureBean to the
 * caller through setResult.
 */
package com.hyphenate.menchuangmaster.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.BaseRecyclerViewAdapter;
import com.hyphenate.menchuangmaster.adapter.CommonViewHolder;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.LCBInfo;
import com.hyphenate.menchuangmaster.bean.MeasureBean;
import com.hyphenate.menchuangmaster.bean.PointRemark;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.BitmapUtils;
import com.hyphenate.menchuangmaster.widget.ScaleView;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 测量图界面
 */
public class ScaleActivity extends BaseActivity {

    /**
     * ButterKnife fills these fields from ids in the layout returned by getLayoutId. initView and
     * initData dereference them, so binding has to happen before either runs.
     */
    @BindView(R.id.scale_view)
    ScaleView mScaleView;
    @BindView(R.id.ibBack)
    ImageButton mIbBack;
    @BindView(R.id.ibSave)
    ImageButton mIbSave;
    @BindView(R.id.ibDel)
    ImageButton mIbDel;
    @BindView(R.id.ibText)
    ImageButton mIbText;


    /**
     * Extra info rows carried into and out of the screen. They are set only in initView: as a
     * fresh list in the upload branch, or from the MeasureBean. Save and exit both check its size.
     */
    ArrayList<LCBInfo> lcbInfos;
    /**
     * Path of the unmarked picture, written back into the saved MeasureBean as LCBListPic.
     */
    String listPicPath;
    /**
     * Static, so the value outlives the activity instance. bitmapLoaded is raised when Glide
     * delivers the bitmap, and onDestroy resets both flags.
     */
    public static boolean bitmapLoaded = false;
    public static boolean measureSaved = false;
    /**
     * The current side popup. Its own touch handler sets this to null after dismissing it.
     */
    PopupWindow popupWindow;
    /**
     * After either toolbar button is tapped, exactly one of these is true. showPopup and
     * InfoAdapter.convert choose the title, adapter and visible widgets by them.
     */
    boolean deleteMode, editMode;
    EditAdapter editAdapter;
    DeleteAdapter deleteAdapter;
    /**
     * Snapshot of mScaleView.getdata() taken on each toolbar tap. Both popup adapters size
     * themselves by it, and showInputDialog edits its maps before pushing the list back with
     * setarray.
     */
    List<Map<String, String>> measureData;


    @Override
    public void initView() {
        // A non-empty imageUpload extra marks a new measurement. The bitmap is loaded from
        // selectPath, while imageUpload itself is kept as listPicPath.
        String selectPic = getIntent().getStringExtra("imageUpload");
        if (!TextUtils.isEmpty(selectPic)) {
            // Glide loads asynchronously, so the view receives the bitmap in onResourceReady only
            // after initView has returned.
            Glide.with(this)
                    .asBitmap()
                    .load(getIntent().getStringExtra("selectPath"))
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            bitmapLoaded = true;
                            mScaleView.setbitmap(resource); //设置图片
                        }
                    });
            lcbInfos = new ArrayList<>();
            listPicPath = getIntent().getStringExtra("imageUpload");
        }
        // A MeasureBean extra reopens a saved measurement. If both extras are present, this branch
        // runs second and its values replace the ones set above.
        if (getIntent().getSerializableExtra("MeasureBean") != null) {
            MeasureBean serializableExtra = (MeasureBean) getIntent().getSerializableExtra("MeasureBean");
            Glide.with(this)
                    .asBitmap()
                    .load(serializableExtra.getLCBListPic())
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            bitmapLoaded = true;
                            mScaleView.setbitmap(resource);
                        }
                    });
            listPicPath = serializableExtra.getLCBListPic();
            lcbInfos = serializableExtra.getLCBInfo();
            // Rebuilds the saved detail rows as
            // {"detail":[{EndPosition,StartPosition,LCBRemark,LCBName},...]}, which is the string
            // handed to setdata.
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            for (int i = 0; i < serializableExtra.getListDetail().size(); i++) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("EndPosition", serializableExtra.getListDetail().get(i).getEndPosition());
                    jsonObject.put("StartPosition", serializableExtra.getListDetail().get(i).getStartPosition());
                    jsonObject.put("LCBRemark", serializableExtra.getListDetail().get(i).getLCBRemark());
                    jsonObject.put("LCBName", serializableExtra.getListDetail().get(i).getLCBName());
                    array.put(i, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The same array object is attached on every pass, so the final json holds all
                // rows. With an empty detail list the loop never runs and setdata receives "{}".
                try {
                    json.put("detail", array);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mScaleView.setdata(json.toString());
        }

    }

    @Override
    public void initData() {

        mIbBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                confirmExit();
            }
        });

        // Save uploads a snapshot and ends the screen with a result; Back goes through the same
        // exit confirmation as the system back key.
        mIbSave.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                saveMeasure();
            }
        });

        mIbDel.setOnClickListener(new OnSingleClickListener() {  //删除
            @Override
            public void onSingleClick(View v) {
                deleteMode = true;
                editMode = false;
                // Re-reads the view's lines on each tap so the popup lists what is currently
                // drawn. With no lines nothing opens, although the mode flags have already been
                // switched.
                measureData = mScaleView.getdata();
                if (measureData.size() == 0) return;
                showPopup();
            }
        });

        mIbText.setOnClickListener(new OnSingleClickListener() {  //编辑
            @Override
            public void onSingleClick(View v) {
                deleteMode = false;
                editMode = true;
                measureData = mScaleView.getdata();
                if (measureData.size() == 0) return;
                log(measureData.toString());
                showPopup();
            }
        });
    }

    private void saveMeasure() {

        // Saving is refused only when both the info rows and the drawn lines are empty; either one
        // alone is enough to continue.
        if (lcbInfos.size() == 0 && mScaleView.getdata().size() == 0) {
            showToast("请至少添加一条数据");
            return;
        }

        // A progress dialog is shown first and dismissed in both upload callbacks.
        final CommonDialogFragment dialog = DialogHelper.showDialog(getSupportFragmentManager(), "saveMeasure");
        Bitmap bmp = null;

        // The drawing cache captures what the ScaleView currently renders, lines included. A
        // bitmap is taken from it before the cache is disabled again.
        mScaleView.invalidate();
        mScaleView.setDrawingCacheEnabled(true);
        bmp = Bitmap.createBitmap(mScaleView.getDrawingCache());  //将图像显示到bitmap
        mScaleView.setDrawingCacheEnabled(false);

        // The snapshot is sent as a Base64 string under ImgData, alongside the signed request
        // parameters from SignUtil.
        String base64 = BitmapUtils.bitmapToBase64(bmp);
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("ImgData", base64);

        ServerApi.uploadImage(this, params, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject response) {

                ArrayList<PointRemark> pointRemarks = new ArrayList<>();
                PointRemark pointRemark;
                // pointdata holds each line's beginx, beginy, endx and endy as Floats; data holds
                // its LCBName and LCBRemark strings. The two lists are matched by index.
                List<Map<String, Float>> pointdata = mScaleView.getpointdata();
                List<Map<String, String>> data = mScaleView.getdata();
                WindowManager wm = (WindowManager)
                        getBaseContext().getSystemService(Context.WINDOW_SERVICE);
                for (int i = 0; i < pointdata.size(); i++) {
                    pointRemark = new PointRemark();

                    // Coordinates become fractions of the screen, written as "x,y" strings. For
                    // example, beginx 540 on a 1080-pixel-wide display gives 0.5. y is divided by
                    // the height minus 160, so with a height of 1920 a beginy of 880 becomes
                    // 880/1760 = 0.5.
                    pointRemark.setStartPosition(pointdata.get(i).get("beginx") / wm.getDefaultDisplay().getWidth() + "," + pointdata.get(i).get("beginy") / (wm.getDefaultDisplay().getHeight() - 160));
                    pointRemark.setEndPosition(pointdata.get(i).get("endx") / wm.getDefaultDisplay().getWidth() + "," + pointdata.get(i).get("endy") / (wm.getDefaultDisplay().getHeight() - 160));
                    // A line with no matching data entry gets an empty remark and no name.
                    if (data.size() <= i) {
                        pointRemark.setLCBRemark("");
                    } else {
                        pointRemark.setLCBRemark(data.get(i).get("LCBRemark"));
                        pointRemark.setLCBName(data.get(i).get("LCBName"));
                    }

                    pointRemarks.add(pointRemark);
                }
                dialog.dismiss();

                Intent intent = new Intent();

                MeasureBean measureBean = new MeasureBean();
                measureBean.setLCBInfo(lcbInfos);
                measureBean.setListDetail(pointRemarks);
                measureBean.setLCBListPic(listPicPath);
                // The data string from the upload response becomes LCBSavePic, while LCBListPic
                // keeps the original picture path.
                measureBean.setLCBSavePic(response.get("data").getAsString());

                Bundle bundle = new Bundle();
                // The caller receives the bean under the key measureBean, with a lower-case m,
                // unlike the MeasureBean key that initView reads.
                bundle.putSerializable("measureBean", measureBean);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();

            }

            @Override
            public void onFailure() {
                dialog.dismiss();
                showToast("保存测量图失败，请稍后重试");
            }
        });
    }

    private void confirmExit() {

        // Asks for confirmation before leaving when there are info rows or drawn lines; otherwise
        // it finishes at once. Both the back button and the back key route here.
        if (lcbInfos.size() > 0 || mScaleView.getdata().size() > 0) {
            DialogHelper.showConfirmDialog(getSupportFragmentManager(), "exit", "", "有数据尚未保存，是否确定退出", null, new DialogInterface.OnClickListener() {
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
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static flags so that the next ScaleActivity starts with both false.
        bitmapLoaded = false;
        measureSaved = false;
    }

    private void showPopup() {
        // The popup is rebuilt on every call, so its title and adapter always reflect the current
        // mode and measureData.
        View popView = getLayoutInflater().inflate(R.layout.activity_data_config, null);  //弹出框
        TextView title = popView.findViewById(R.id.title);
        ListView mListView = popView.findViewById(R.id.list_view);
        // A focusable popup lets its list rows receive taps. Together with INPUT_METHOD_NEEDED and
        // ADJUST_RESIZE, it also allows the keyboard to appear over it.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable cd = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.RightPopupAnimation);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Dims the activity behind the popup; onDismiss restores full alpha.
        AppUtils.setWindowAlpha(0.5f, this);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppUtils.setWindowAlpha(1.0f, ScaleActivity.this);
                // Hides the keyboard in case an input dialog left it open, then sets the window to
                // keep it hidden afterwards.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(popView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                ScaleActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        // A touch that reaches the popup's root view closes the popup. Returning false lets the
        // touch continue to be handled.
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        View parentView = mScaleView;

        popupWindow.showAtLocation(parentView, Gravity.START, 0, 0);

        // Only one flag is true after a toolbar tap, so only one adapter is installed, chosen by
        // the button that opened the popup.
        if (deleteMode) {
            title.setText("删除");
            deleteAdapter = new DeleteAdapter();
            mListView.setAdapter(deleteAdapter);
        }

        if (editMode) {
            title.setText("编辑");
            editAdapter = new EditAdapter();
            mListView.setAdapter(editAdapter);
        }
    }

    /**
     * mode 1 edits a line's name as text and mode 2 edits its size as a number. position indexes
     * into measureData.
     */
    private void showInputDialog(final int position, final int mode) {
        inputDialog = DialogHelper.showCenteredDialog(getSupportFragmentManager(), "showInputDialog",R.style.Dialog_FullScreen, R.layout.dialog_input_info, Gravity.CENTER);
        // The views are wired once the dialog fragment has created its view, since the layout is
        // not inflated before then.
        inputDialog.setOnViewCreatedListener(new CommonDialogFragment.OnViewCreatedListener() {
            @Override
            public void onViewCreated(View v) {
                final EditText etInput = v.findViewById(R.id.et_input);
                TextView tvConfirm = v.findViewById(R.id.tv_confirm);
                TextView tvCancel = v.findViewById(R.id.tv_cancel);
                TextView tvTitle = v.findViewById(R.id.tv_title);
                showSoftInput(etInput);
                tvTitle.setText(mode == 1 ? "请输入位置信息" : "请输入尺寸");
                etInput.setInputType(mode == 1 ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
                tvCancel.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        inputDialog.dismiss();
                    }
                });

                //点击确定
                tvConfirm.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Writes the typed text into the shared measureData map and hands the
                        // whole list back to the view with setarray. A mode other than 1 or 2
                        // changes nothing, but the list is still refreshed and the dialog closed.
                        switch (mode) {
                            case 1://名称
                                measureData.get(position).put("LCBName", etInput.getText().toString());
                                mScaleView.setarray(measureData);
                                break;
                            case 2://尺寸
                                measureData.get(position).put("LCBRemark", etInput.getText().toString());
                                mScaleView.setarray(measureData);

                                break;
                        }
                        editAdapter.notifyDataSetChanged();
                        inputDialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Held in a field so that the confirm and cancel handlers can dismiss the dialog built in
     * showInputDialog.
     */
    CommonDialogFragment inputDialog;

    /**
     * An edit list over measureData in which each row shows (name) and its size in mm. Tapping the
     * name or the size opens showInputDialog in mode 1 or mode 2.
     */
    class EditAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return measureData.size();
        }

        @Override
        public Object getItem(int position) {
            return measureData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            EditViewHolder holder = null;
            // Standard view recycling: a new row inflates item_info and caches its views in a
            // holder via setTag, and a recycled row reuses that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_info, parent, false);
                holder = new EditViewHolder();
                holder.nameView = convertView.findViewById(R.id.tv_name);
                holder.nameEdit = convertView.findViewById(R.id.et_name);
                holder.remarkView = convertView.findViewById(R.id.tv_value);
                holder.valueEdit = convertView.findViewById(R.id.et_value);
                holder.deleteIcon = convertView.findViewById(R.id.iv_del);
                convertView.setTag(holder);
            } else {
                holder = (EditViewHolder) convertView.getTag();
            }
            // item_info contains both text and edit widgets. Visibility is set on every bind
            // because a recycled row can arrive in any state.
            holder.remarkView.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.valueEdit.setVisibility(View.GONE);
            holder.nameEdit.setVisibility(View.GONE);
            Log.e("Remark", position + "   " + measureData.get(position).get("LCBRemark"));
            Log.e("LCBName", position + "   " + measureData.get(position).get("LCBName"));
            // A missing key prints as "(null)" or "null mm" through string concatenation.
            holder.nameView.setText("(" + measureData.get(position).get("LCBName") + ")");
            holder.remarkView.setText(measureData.get(position).get("LCBRemark") + " mm");
            // Listeners are set on every bind, replacing those left from the row's previous
            // position.
            holder.remarkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInputDialog(position, 2);
                }
            });
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInputDialog(position, 1);
                }
            });
            return convertView;
        }

        class EditViewHolder {
            private TextView nameView;
            private EditText nameEdit;
            private EditText valueEdit;
            private TextView remarkView;
            private ImageView deleteIcon;
        }
    }

    /**
     * Shows the same rows as EditAdapter but with the delete icon visible. A click on the icon
     * goes through LcbDeleteClickListener, which removes the line from the ScaleView after
     * confirmation.
     */
    class DeleteAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return measureData.size();
        }

        @Override
        public Object getItem(int position) {
            return measureData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeleteViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_info, parent, false);
                holder = new DeleteViewHolder();
                holder.nameView = convertView.findViewById(R.id.tv_name);
                holder.remarkView = convertView.findViewById(R.id.tv_value);
                holder.editText = convertView.findViewById(R.id.et_value);
                holder.deleteIcon = convertView.findViewById(R.id.iv_del);
                convertView.setTag(holder);
            } else {
                holder = (DeleteViewHolder) convertView.getTag();
            }
            holder.nameView.setText("(" + measureData.get(position).get("LCBName") + ")");
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.editText.setVisibility(View.GONE);
            holder.remarkView.setVisibility(View.VISIBLE);
            holder.remarkView.setText(measureData.get(position).get("LCBRemark") + " mm");
            Log.e("Remark", position + "   " + measureData.get(position).get("LCBRemark"));
            // The listener captures the position at bind time. After a deletion,
            // notifyDataSetChanged rebinds the rows so each icon holds its new position.
            holder.deleteIcon.setOnClickListener(new LcbDeleteClickListener(this, position));
            return convertView;
        }

        /**
         * Lets the top-level delete listeners reach the activity's fragment manager and ScaleView.
         */
        final ScaleActivity getActivity() {
            return ScaleActivity.this;
        }

        class DeleteViewHolder {
            private TextView nameView;
            private EditText editText;
            private TextView remarkView;
            private ImageView deleteIcon;
        }
    }

    /**
     * Adapter over LCBInfo rows. In deleteMode the delete icon is shown, and in editMode the text
     * views are swapped for edit fields. Typed text reaches lcbInfos through focus-bound watchers
     * that write to the row stored in index.
     */
    class InfoAdapter extends BaseRecyclerViewAdapter<LCBInfo> {

        /**
         * Position of the row whose edit field was last touched; -1 means none. Both watchers
         * write into lcbInfos at this index.
         */
        int index = -1;

        public InfoAdapter(Context context, int layoutResId, List<LCBInfo> data) {
            super(context, layoutResId, data);
        }

        @Override
        public void convert(CommonViewHolder holder, LCBInfo item, final int position) {
            if (deleteMode) {
                holder.setVisible(R.id.iv_del, true);
            } else {
                holder.setVisible(R.id.iv_del, false);
            }
            if (editMode) {
                holder.setVisible(R.id.et_value, true);
                holder.setVisible(R.id.tv_value, false);
                holder.setVisible(R.id.et_name, true);
                holder.setVisible(R.id.tv_name, false);
            } else {
                holder.setVisible(R.id.et_value, false);
                holder.setVisible(R.id.tv_value, true);
                holder.setVisible(R.id.et_name, false);
                holder.setVisible(R.id.tv_name, true);
            }
            // A new delete listener is created on each bind and carries this row's position into
            // the confirm dialog.
            holder.setOnViewClickListener(R.id.iv_del, new InfoDeleteClickListener(this, position));
            final EditText etName = (EditText) holder.findView(R.id.et_name);
            final EditText etValue = (EditText) holder.findView(R.id.et_value);
            // Returning false leaves the touch to the EditText, so it still takes focus and places
            // the cursor.
            etName.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = position;
                    }
                    return false;
                }
            });
            etValue.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = position;
                    }
                    return false;
                }
            });
            // One watcher per listener is added when the field gains focus and removed when it
            // loses focus. As a result, only typing in the focused field updates lcbInfos at
            // index.
            etValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                ValueWatcher watcher = new ValueWatcher();

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText et = (EditText) v;
                    if (watcher == null) {
                        watcher = new ValueWatcher();
                    }
                    if (hasFocus) {
                        et.addTextChangedListener(watcher);
                    } else {
                        et.removeTextChangedListener(watcher);
                    }
                }
            });
            // Same focus-bound pattern for the name field, writing through NameWatcher to setName.
            etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                NameWatcher watcher = new NameWatcher();

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText et = (EditText) v;
                    if (watcher == null) {
                        watcher = new NameWatcher();
                    }
                    if (hasFocus) {
                        et.addTextChangedListener(watcher);
                    } else {
                        et.removeTextChangedListener(watcher);
                    }
                }
            });
            // Clearing focus here removes the watchers before setText runs. Otherwise rebinding
            // would copy this row's text into lcbInfos at index.
            etValue.clearFocus();
            etName.clearFocus();
            // Both the text and the edit views receive the item's values; which pair is visible
            // was decided by editMode above.
            holder.setText(R.id.tv_name, item.getName());
            holder.setText(R.id.tv_value, item.getValue());
            holder.setText(R.id.et_value, item.getValue());
            holder.setText(R.id.et_name, item.getName());
            // Restores focus to the row being edited after a rebind. The name field is requested
            // last, so it ends up holding focus.
            if (index != -1 && index == position) {
                etValue.requestFocus();
                etName.requestFocus();
            }

        }

        /**
         * Only afterTextChanged is used; it copies the field's whole text into the value of
         * lcbInfos at index.
         */
        class ValueWatcher implements TextWatcher {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getActivity().lcbInfos.get(index).setValue(s.toString());

            }
        }

        /**
         * Works like ValueWatcher, but writes the text into the name of lcbInfos at index.
         */
        class NameWatcher implements TextWatcher {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getActivity().lcbInfos.get(index).setName(s.toString());

            }
        }

        /**
         * Used by the watchers and by InfoDeleteClickListener to reach the activity's lcbInfos and
         * fragment manager.
         */
        final ScaleActivity getActivity() {
            return ScaleActivity.this;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scale_2;
    }
}
