/*
 * Collects measurement entries shown in a two-column grid, lets the user add or rename them
 * through other activities, and posts the whole list to the server. measureList must be created in
 * initView before initData passes it to the adapter, and onActivityResult later changes that same
 * field. Request code 225 appends an entry returned by AddMeasureActivity. Request code 231
 * renames the entry at editIndex, which onEdit records before it starts EditActivity. Back and the
 * title bar's left button ask for confirmation while entries exist, and the right button sends the
 * list.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.FullyGridLayoutManager;
import com.hyphenate.menchuangmaster.adapter.MeasureImageAdapter;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.MeasureBean;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Map;

public class MeasureActivity extends BaseActivity {
    @BindView(R.id.mTitleBar)
    LightTitleBar mTitleBar;
    @BindView(R.id.load_recycler)
    RecyclerView mRecycler;
    MeasureImageAdapter measureAdapter;
    ArrayList<MeasureBean> measureList;
    /**
     * Position of the entry being renamed, set in onEdit and read when the 231 result arrives;
     * only the latest edit is kept.
     */
    int editIndex;
    /**
     * Opens AddMeasureActivity with request code 225; the returned entry is appended in
     * onActivityResult.
     */
    MeasureImageAdapter.MeasureAddPicListener addListener = new MeasureImageAdapter.MeasureAddPicListener() {
        @Override
        public void onAddPicClick() {
            Intent intent = new Intent(MeasureActivity.this, AddMeasureActivity.class);
            startActivityForResult(intent, 225);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_measure;
    }

    @Override
    public void initView() {
        measureList = new ArrayList<>();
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
            public void onSingleClick(View v) {
                saveMeasures();
            }
        });
        FullyGridLayoutManager mgr = new FullyGridLayoutManager(this, 2);
        mRecycler.setLayoutManager(mgr);
        measureAdapter = new MeasureImageAdapter(this, addListener);
        measureAdapter.setList(measureList);
        mRecycler.setAdapter(measureAdapter);
        // Sends the tapped entry's current name under the flag editWorkName with request code 231;
        // position indexes measureList directly, so position 0 is its first entry.
        measureAdapter.setOnEditListener(new MeasureImageAdapter.MeasureEditListener() {
            @Override
            public void onEdit(View view, int position) {
                editIndex = position;
                Intent editIntent = new Intent(MeasureActivity.this, EditActivity.class);
                editIntent.putExtra("flag", "editWorkName");
                editIntent.putExtra("workName", measureList.get(position).getLCBListName());
                startActivityForResult(editIntent, 231);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handled cases read extras from data, so a result without an Intent is ignored
        // whatever its result code.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 225:
                    // The whole grid is refreshed because the item count grows by one.
                    measureList.add((MeasureBean) data.getSerializableExtra("measureBean"));
                    measureAdapter.notifyDataSetChanged();
                    break;
                case 231:
                    // If the workName extra is absent, getStringExtra returns null and the entry's
                    // name becomes null.
                    measureList.get(editIndex).setLCBListName(data.getStringExtra("workName"));
                    // The adapter's first item is the add button, so data items are shifted by one.
                    measureAdapter.notifyItemChanged(editIndex + 1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    public void confirmExit() {
        // Confirmation is asked only when at least one entry exists; with an empty list the
        // activity closes at once.
        if (measureList != null && measureList.size() > 0) {
            DialogHelper.showConfirmDialog(getSupportFragmentManager(), "exit", "",
                    "尚未保存，是否确定退出", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
        } else {
            finish();
        }
    }

    private void saveMeasures() {
        // An empty list is rejected with a toast before any request is built.
        if (measureList.size() == 0) {
            showToast("请先添加丈量数据");
            return;
        }
        Map<String, String> map = SignUtil.buildRequestParams();
        // OrderDetailID is always sent as 0, and DataList carries the entries serialized as a JSON
        // array. WorkOrderHeaderID comes from the launching Intent and is null if that extra was
        // not supplied.
        map.put("OrderDetailID", "0");
        map.put("DataList", new Gson().toJson(measureList));
        map.put("WorkOrderHeaderID", getIntent().getStringExtra("WorkOrderHeaderID"));
        // The activity closes only inside the result callback, so it stays open until that
        // callback runs.
        ServerApi.addLcbList(this, map, new JsonResultListener() {
            @Override
            public void onResult(JsonObject result) {
                finish();
            }
        });
    }
}
