/*
 * Lists the receipt records of one order and lets the user add, delete and approve or revert them,
 * keeping the list in step with the server. Every request carries PriceType "0" and order
 * identifiers from the launching intent: OrderHeaderID for listing and adding, and OrderHeaderCode
 * for adding, state changes and deletion. The adapter is built once over the recipes list, so each
 * server callback changes that same list and then notifies the adapter. Adding a record reloads
 * the whole list, while deleting and approving patch it locally.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.BaseRecyclerViewAdapter;
import com.hyphenate.menchuangmaster.adapter.CommonViewHolder;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.RecipeBean;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IncomeActivity extends BaseActivity implements DialogInterface.OnDismissListener{
  @BindView(R.id.titleBar)
  LightTitleBar mTitleBar;
  @BindView(R.id.tvWorking)
  TextView mTvWorking;
  @BindView(R.id.emptyView)
  View mEmptyView;
  @BindView(R.id.smartRefreshLayout)
  SmartRefreshLayout mSmartRefreshLayout;
  @BindView(R.id.recycler)
  EmptyRecyclerView mRecycler;
  /**
   * This is the adapter's backing list, so its contents may be replaced but never the reference,
   * or the adapter would keep showing the old list.
   */
  List<RecipeBean> recipes = new ArrayList<>();
  BaseRecyclerViewAdapter adapter;
  /**
   * Holds the add dialog that was last opened from the title bar, so addIncome can close it after
   * a successful save.
   */
  CommonDialogFragment dialog;

  @Override
  public int getLayoutId() {
    return R.layout.activity_income;
  }

  @Override
  public void initData() {
    // Runs the same load that pull-to-refresh triggers.
    loadIncomeList();
  }

  @Override
  public void initView() {
    mTitleBar.setLeftListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        finish();
      }
    });
    mTitleBar.setRightTextListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        // Each tap opens a new dialog and replaces the field, and the inputs are wired only once
        // that dialog's view exists.
        dialog = DialogHelper.showCenteredDialog(getSupportFragmentManager(), "addIncome", R.style.DialogStyle, R.layout.dialog_add_income, Gravity.CENTER);
        dialog.setOnViewCreatedListener(new CommonDialogFragment.OnViewCreatedListener() {
          @Override
          public void onViewCreated(View view) {
            final EditText editText1 = view.findViewById(R.id.editText1);
            final EditText editText2 = view.findViewById(R.id.editText2);
            ImageView close = view.findViewById(R.id.close);
            TextView confirm = view.findViewById(R.id.confirm);
            showSoftInput(editText1);
            close.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
              }
            });
            confirm.setOnClickListener(new OnSingleClickListener() {
              @Override
              public void onSingleClick(View v) {
                // Only the amount is required; an empty remark is sent as an empty string.
                if (TextUtils.isEmpty(editText1.getText().toString().trim())) {
                  showToast("请输入收款金额");
                  return;
                }
                addIncome(editText1.getText().toString().trim(), editText2.getText().toString().trim());
              }
            });
          }
        });
      }
    });
    // The load callbacks call notifyDataSetChanged on the adapter, so the adapter must exist
    // before any response arrives.
    setupRecycler();
    mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadIncomeList();
      }
    });
  }

  private void setupRecycler() {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    mRecycler.setLayoutManager(linearLayoutManager);
    adapter = new BaseRecyclerViewAdapter<RecipeBean>(this, R.layout.item_income_list, recipes) {
      @Override
      public void convert(CommonViewHolder holder, final RecipeBean bean, final int i) {
        holder.setText(R.id.tv_price, "￥" + bean.getPrice());
        // Shows only the text before the first space of the income date.
        holder.setText(R.id.tv_time, bean.getInComeDate().split(" ")[0]);
        holder.setText(R.id.tv_remark, bean.getRemark());
        // A record in state "1" hides the delete button and gets one label, and any other state
        // shows delete and the other label; in both cases the same button toggles the state
        // through updateApprovalState.
        if (bean.getState().equals("1")) {
          holder.setVisible(R.id.tv_delete, false);
          holder.setText(R.id.tv_complete, "反审");
        } else {
          holder.setVisible(R.id.tv_delete, true);
          holder.setText(R.id.tv_complete, "通过");
          // The position i is captured at bind time, but deleteIncome removes the record by
          // object, so the index does not decide which record goes.
          holder.setOnViewClickListener(R.id.tv_delete, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
              DialogHelper.showConfirmDialog(getSupportFragmentManager(),
                "delIncome", "", "是否确定该删除收款记录", null, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    deleteIncome(bean, i);
                  }
                });
            }
          });
        }
        holder.setOnViewClickListener(R.id.tv_complete, new OnSingleClickListener() {
          @Override
          public void onSingleClick(View v) {
            //审核
            DialogHelper.showConfirmDialog(getSupportFragmentManager(),
              "editIncome", "", "是否确定审核", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  updateApprovalState(bean, i);
                }
              });
          }
        });
      }

    };
    mRecycler.setAdapter(adapter);
    mRecycler.setEmptyView(mEmptyView);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Hides the soft keyboard that the add dialog opened with showSoftInput.
    log("onDismiss");
    // 收起软键盘
    hideKeyboard();
  }

  /**
   * Toggles between "0" and "1": "0" becomes "1", and any other value, including "1", becomes "0";
   * the local record and its row change only after the server confirms.
   */
  final void updateApprovalState(final RecipeBean recipe, final int position) {
    final String state;
    if (recipe.getState().equals("0")) {
      state = "1";
    } else {
      state = "0";
    }
    Map<String, String> params = SignUtil.buildRequestParams();
    params.put("PriceType", "0");
    params.put("OrderPriceDetailID", recipe.getOrderPriceDetailID());
    params.put("OrderHeaderCode", getIntent().getStringExtra("OrderHeaderCode"));
    params.put("State", state);
    ServerApi.editIncomeState(IncomeActivity.this, params, new JsonResultListener() {
      @Override
      public void onResult(JsonObject data) {
        showToast("审核成功");
        recipe.setState(state);
        adapter.notifyItemChanged(position);
      }
    });
  }

  private void addIncome(String number, String remark) {
    Map<String, String> params = SignUtil.buildRequestParams();
    params.put("PriceType", "0");
    params.put("Price", number);
    params.put("Remark", remark);
    params.put("OrderHeaderID", getIntent().getStringExtra("OrderHeaderID"));
    params.put("OrderHeaderCode", getIntent().getStringExtra("OrderHeaderCode"));
    ServerApi.addIncome(this, params, new JsonResultListener() {
      @Override
      public void onResult(JsonObject data) {
        showToast("添加成功");
        // The list is emptied at once and then refilled by the reload that follows, and since the
        // dialog closes only in this callback, a failed save keeps the typed values on screen.
        recipes.clear();
        adapter.notifyDataSetChanged();
        loadIncomeList();
        dialog.dismiss();
      }
    });
  }

  private void loadIncomeList() {
    Map<String, String> params = SignUtil.buildRequestParams();
    params.put("PriceType", "0");//0为收款
    params.put("OrderHeaderID", getIntent().getStringExtra("OrderHeaderID"));
    ServerApi.getIncomeList(this, params, new JsonResponseListener() {
      @Override
      public void onSuccess(JsonObject json) {
        // The refresh indicator closes before parsing, and the old rows are cleared only once a
        // response is in, so a failed load keeps the previous rows.
        mSmartRefreshLayout.finishRefresh(true);
        JsonArray data = json.get("data").getAsJsonArray();
        recipes.clear();
        for (int i = 0; i < data.size(); i++) {
          // Every field is read with getAsString, so each item must carry all eight keys.
          JsonObject item = data.get(i).getAsJsonObject();
          RecipeBean recipe = new RecipeBean();
          recipe.setPrice(item.get("Price").getAsString());
          recipe.setRemark(item.get("Remark").getAsString());
          recipe.setOrderHeaderID(item.get("OrderHeaderID").getAsString());
          recipe.setInComeDate(item.get("InComeDate").getAsString());
          recipe.setState(item.get("State").getAsString());
          recipe.setCreateBy(item.get("CreateBy").getAsString());
          recipe.setOrderPriceDetailID(item.get("OrderPriceDetailID").getAsString());
          recipe.setPriceType(item.get("PriceType").getAsString());
          recipes.add(recipe);
        }
        adapter.notifyDataSetChanged();
      }

      @Override
      public void onFailure() {
        // Marks the refresh as failed and leaves the list untouched.
        mSmartRefreshLayout.finishRefresh(false);
      }
    });
  }

  private void deleteIncome(final RecipeBean recipe, final int position) {
    Map<String, String> params = SignUtil.buildRequestParams();
    params.put("PriceType", "0");//0为收款
    params.put("OrderPriceDetailID", recipe.getOrderPriceDetailID());
    params.put("OrderHeaderCode", getIntent().getStringExtra("OrderHeaderCode"));
    // The record is identified by its detail ID, and its creator is sent along with the request.
    params.put("CreateBy", recipe.getCreateBy());
    ServerApi.delIncome(this, params, new JsonResultListener() {
      @Override
      public void onResult(JsonObject data) {
        // Removes the record by object rather than by position and refreshes the whole list, so
        // the captured row index is not needed here.
        recipes.remove(recipe);
        showToast("删除成功");
        adapter.notifyDataSetChanged();
      }
    });
  }
}
