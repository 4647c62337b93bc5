/*
 * Shows one order fetched from the server: its header fields, a list of its products and three
 * horizontal strips of measuring and installation photos, with pull-to-refresh reloading
 * everything. The launching intent picks one of two modes. In normal mode the title-bar button
 * first switches into product selection and then opens the dispatch screen with the chosen items.
 * In choice-only mode the screen starts in selection and hands the chosen items back to the caller
 * as a result. The flags choiceOnly and editable, the shared product and picture lists and
 * allChosen tie the loader, the adapters and the click handlers together.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.BaseRecyclerViewAdapter;
import com.hyphenate.menchuangmaster.adapter.CommonViewHolder;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.base.OnSingleItemClickListener;
import com.hyphenate.menchuangmaster.bean.OrderBean;
import com.hyphenate.menchuangmaster.bean.ProductBean;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderDetailsActivity extends BaseActivity {

	@BindView(R.id.mTitleBar) LightTitleBar mTitleBar;
	@BindView(R.id.mTvOrderCode) TextView mTvOrderCode;
	@BindView(R.id.mTvOrderCustomer) TextView mTvOrderCustomer;
	@BindView(R.id.mTvOrderTime) TextView mTvOrderTime;
	@BindView(R.id.mTvOrderFactory) TextView mTvOrderFactory;
	@BindView(R.id.mTvOrderState) TextView mTvOrderState;
	@BindView(R.id.mTvProduceNum) TextView mTvProduceNum;
	@BindView(R.id.mTvOrderAddress) TextView mTvOrderAddress;

	@Override
	public void initView() {
		// 判断从哪个界面跳转过来
		if (TextUtils.isEmpty(getIntent().getStringExtra("flag"))) {
			// An empty or absent "flag" extra selects normal mode, where selection starts off; any
			// other value opens straight into choice-only selection.
			choiceOnly = false;
			editable = true;
		} else {
			choiceOnly = true;
			editable = false;
		}
		loadOrderDetails();


	}




	@Override
	public void initData() {
		//返回键监听
		mTitleBar.setLeftListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				finish();
			}
		});
		mTitleBar.setRightTextListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// The right button has three roles: in normal mode the first tap enters selection
				// and the next one dispatches; in choice-only mode every tap submits the chosen
				// products to the caller.
				if (!choiceOnly) {
					if (editable) {
						showChooseAllBar();
						// Clearing editable is what turns selection on: the product adapter, the
						// item click handler and the photo-section visibility all test choiceOnly
						// || !editable, so this redraw makes the check icons appear.
						editable = !editable;
						productAdapter.notifyDataSetChanged();
					} else {
						goToDispatch();
					}
				} else {
					submitChosenProducts();
				}
			}
		});
		// A "type" extra of "done" removes the right button, so neither selection nor dispatch can
		// be reached from this screen in normal mode.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("type"))){
			if(getIntent().getStringExtra("type").equals("done")){
				mTitleBar.rightText.setVisibility(View.GONE);
			}

		}
		// The load callback uses productAdapter and calls getAdapter() on the photo recyclers, so
		// these adapters must be in place before a response arrives.
		setupRecyclers();
		// 下拉刷新监听
		mSmartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
				loadOrderDetails();
			}
		});
		mSmartRefreshLayout.setEnableLoadMore(false);
		// Content is disabled while refreshing, so items cannot be tapped while onSuccess is
		// clearing and refilling the lists.
		mSmartRefreshLayout.setDisableContentWhenRefresh(true);

		mTvOrderAddress.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// The address is only known after a successful load; until then a tap does
				// nothing.
				if (TextUtils.isEmpty(customerAddress)){
					return;
				}
				Intent intent = new Intent(OrderDetailsActivity.this, ShowAddressActivity.class);
				intent.putExtra("address",customerAddress);
				startActivity(intent);
			}
		});

		// Choice-only mode shows the select-all bar from the start instead of waiting for the
		// title-bar button.
		if (choiceOnly) {
			showChooseAllBar();
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_order_details;
	}

	@BindView(R.id.productRecycler) EmptyRecyclerView productRecycler;
	@BindView(R.id.productEmptyView) View productEmptyView;
	@BindView(R.id.firstRuleRecycler) RecyclerView firstRuleRecycler;
	@BindView(R.id.againRecycler) RecyclerView againRecycler;
	@BindView(R.id.installRecycler) RecyclerView installRecycler;
	@BindView(R.id.llFirstRule) LinearLayout llFirstRule;
	@BindView(R.id.llInstall) LinearLayout llInstall;
	@BindView(R.id.llAgainRule) LinearLayout llAgainRule;
	@BindView(R.id.cvDetails) CardView cvDetails;
	@BindView(R.id.mSmartRefreshLayout) SmartRefreshLayout mSmartRefreshLayout;
	@BindView(R.id.llChooseAll) LinearLayout llChooseAll;
	@BindView(R.id.ivChooseAll) ImageView ivChooseAll;
	@BindView(R.id.tvChooseAll) TextView tvChooseAll;
	/**
	 * Set by each successful load and passed to the address screen on tap.
	 */
	String customerAddress;

	/**
	 * After the title-bar button clears it, no code here sets it back to true, so selection lasts
	 * until the screen closes.
	 */
	boolean editable = true;
	boolean choiceOnly;
	/**
	 * These three lists are handed to their adapters in setupImageRecycler and to the image
	 * viewer, so they are cleared and refilled in place rather than replaced.
	 */
	ArrayList<String> firstRulePictures = new ArrayList<>();
	ArrayList<String> againRulePictures = new ArrayList<>();
	ArrayList<String> installPictures = new ArrayList<>();
	/**
	 * Overwritten by each setupImageRecycler call, so it ends up holding only the install strip's
	 * adapter; the loader reaches each strip through its recycler instead.
	 */
	BaseRecyclerViewAdapter imageAdapter;
	/**
	 * Whether the select-all bar is in its checked state; item taps can only clear it, and only
	 * the select-all bar sets it.
	 */
	boolean allChosen;
	BaseRecyclerViewAdapter productAdapter;
	List<ProductBean> products = new ArrayList<>();
	/**
	 * Rebuilt on each load and forwarded whole to dispatch or back to the caller.
	 */
	OrderBean order;

	/**
	 * Fetches the order again, both on open and on pull-to-refresh, and refills the lists. Every
	 * field read below must be present and non-null, or the read throws inside onSuccess.
	 */
	private void loadOrderDetails() {
		// A fresh bean per load, so no field from an earlier response survives into the new one.
		order = new OrderBean();
		Map<String, String> params = SignUtil.buildRequestParams();
		  params.put("OrderHeaderID", getIntent().getStringExtra("OrderHeaderID"));


		ServerApi.getOrderDetail(this, params, new JsonResponseListener() {
			@Override
			public void onSuccess(JsonObject jsonObject) {
				// The adapters keep these lists, so they are refilled in place.
				products.clear();
				firstRulePictures.clear();
				againRulePictures.clear();
				installPictures.clear();
				// Only the first element of ohData is read as the order header; an empty array
				// makes get(0) throw.
				JsonObject data = jsonObject.get("ohData").getAsJsonArray().get(0).getAsJsonObject();
				order.setOrderHeaderCode(data.get("OrderHeaderCode").getAsString());
				order.setOrderHeaderID(getIntent().getStringExtra("OrderHeaderID"));
				order.setCustomerAddress(data.get("CustomerAddress").getAsString());
				order.setOrderCustomerName(data.get("OrderCustomerName").getAsString());
				order.setOrderToFactoryName(data.get("OrderToFactoryName").getAsString());
				order.setCustomerTel(data.get("CustomerTel").getAsString());
				order.setMeasureStatus(data.get("MeasureStatus").getAsString());
				order.setInstallStatus(data.get("InstallStatus").getAsString());
				order.setDetailCount(data.get("DetailCount").getAsString());
				order.setUnInstallCount(data.get("UnInstallDetailCount").getAsString());
				order.setInstallCount(data.get("InstallDetailCount").getAsString());
				order.setSalesTime(data.get("SalesTimeFormt").getAsString());
				// 订单编号
				mTvOrderCode.setText(data.get("OrderHeaderCode").getAsString());
				// 客户地址
				customerAddress = data.get("CustomerAddress").getAsString();
				mTvOrderAddress.setText("客户地址："+customerAddress);
				// 下单人信息
				if (TextUtils.isEmpty(data.get("OrderCustomerName").getAsString())){
					// An empty customer name is replaced by a placeholder; either way the phone
					// number follows after a fixed run of spaces.
					mTvOrderCustomer.setText("暂无名称"+"       "+data.get("CustomerTel").getAsString());
				}else {
					mTvOrderCustomer.setText(data.get("OrderCustomerName").getAsString()+"       "+data.get("CustomerTel").getAsString());
				}
				//下单工厂
				mTvOrderFactory.setText("订单工厂: " + data.get("OrderToFactoryName").getAsString());
				//下单时间
				mTvOrderTime.setText("订单日期: "+data.get("SalesTimeFormt").getAsString().split(" ")[0]);
				//订单状态及数量
				if (data.get("InstallStatus").getAsString().equals("0")) {
					// With InstallStatus "0" the count shows DetailCount alone, and MeasureStatus
					// "0", "1" or any other value picks one of three measuring labels.
					mTvProduceNum.setText("丈量数量: " + data.get("DetailCount").getAsString() + "个");
					if (data.get("MeasureStatus").getAsString().equals("0")) {
						mTvOrderState.setText("订单状态: " + "待安排丈量");
					} else if (data.get("MeasureStatus").getAsString().equals("1")) {
						mTvOrderState.setText("订单状态: " + "丈量中");
					} else {
						mTvOrderState.setText("订单状态: " + "已丈量");
					}
				} else if (data.get("InstallStatus").getAsString().equals("1")) {
					// InstallStatus "1" and every other value show installed over total, e.g.
					// InstallDetailCount 3 and DetailCount 5 give 3/5; only the state label
					// differs.
					mTvProduceNum.setText("安装数量: " + data.get("InstallDetailCount").getAsString() + "/" + data.get("DetailCount").getAsString());
					mTvOrderState.setText("订单状态: " + "安装中");
				} else {
					mTvProduceNum.setText("安装数量: " + data.get("InstallDetailCount").getAsString() + "/" + data.get("DetailCount").getAsString());
					mTvOrderState.setText("订单状态: " + "已安装");
				}

				// Each odData entry becomes one unselected ProductBean, so a reload drops any
				// selection made before it.
				JsonArray odData = jsonObject.get("odData").getAsJsonArray();
				for (int i = 0; i < odData.size(); i++) {
					JsonObject object = odData.get(i).getAsJsonObject();
					ProductBean productBean = new ProductBean();
					productBean.setOrderDetailID(object.get("OrderDetailID").getAsString());
					productBean.setColorName(object.get("ColorName").getAsString());
					productBean.setOrderQty(object.get("OrderQty").getAsString());
					productBean.setLockName(object.get("LockName").getAsString());
					productBean.setContentDIYName(object.get("ContentDIYName").getAsString());
					productBean.setGlassName(object.get("GlassName").getAsString());
					productBean.setChoose(false);
					productBean.setOrderDetailPic(object.get("OrderDetailPic").getAsString());
					products.add(productBean);
				}
				productAdapter.notifyDataSetChanged();
				// All products were just rebuilt unselected, so the select-all bar is reset to
				// match.
				allChosen = false;
				ivChooseAll.setImageResource(R.drawable.choose);
				tvChooseAll.setText("全选");

				JsonArray woData = jsonObject.get("woData").getAsJsonArray();

				for (int i = 0; i < woData.size(); i++) {
					JsonObject o = woData.get(i).getAsJsonObject();
					// LCBList and InstallData hold JSON arrays as strings and are parsed again
					// below; an empty string means no pictures of that kind.
					String LCBList = o.get("LCBList").getAsString();
					String InstallData = o.get("InstallData").getAsString();
					if (!TextUtils.isEmpty(LCBList)) {
						JsonArray array = new JsonParser().parse(LCBList).getAsJsonArray();
						for (int j = 0; j < array.size(); j++) {
							// A picture goes to the first strip when the record's WorkMeasureType
							// is "1" and to the second strip for any other value.
							if(o.get("WorkMeasureType").getAsString().equals("1")){
								firstRulePictures.add(array.get(j).getAsJsonObject().get("LCBSavePic").getAsString());
							}else {
								againRulePictures.add(array.get(j).getAsJsonObject().get("LCBSavePic").getAsString());
							}

						}
					}
					if (!TextUtils.isEmpty(InstallData)) {
						JsonArray array = new JsonParser().parse(InstallData).getAsJsonArray();
						for (int k = 0; k < array.size(); k++) {
							// Install pictures come from each element's pic field, gathered across
							// all woData records into one strip.
							installPictures.add(array.get(k).getAsJsonObject().get("pic").getAsString());
						}
					}
				}

				// Each photo section is shown only when it has at least one picture and the screen
				// is not in selection.
				if (firstRulePictures.size() == 0 || choiceOnly || !editable) {
					llFirstRule.setVisibility(View.GONE);
				}else {
					llFirstRule.setVisibility(View.VISIBLE);
				}

				if (againRulePictures.size() == 0 || choiceOnly || !editable) {
					llAgainRule.setVisibility(View.GONE);
				}else {
					llAgainRule.setVisibility(View.VISIBLE);
				}

				if (installPictures.size() == 0 || choiceOnly || !editable) {
					llInstall.setVisibility(View.GONE);
				}else {
					llInstall.setVisibility(View.VISIBLE);
				}

				// The lists changed in place, so the adapters held by the recyclers are told to
				// redraw.
				firstRuleRecycler.getAdapter().notifyDataSetChanged();
				againRecycler.getAdapter().notifyDataSetChanged();
				installRecycler.getAdapter().notifyDataSetChanged();
				mSmartRefreshLayout.finishRefresh(true);
			}

			@Override
			public void onFailure() {
				// On failure the lists keep whatever the last successful load left in them; only
				// the refresh is ended as failed.
				mSmartRefreshLayout.finishRefresh(false);
			}
		});

	}

	private void setupRecyclers() {
		setupProductList();
		setupImageRecycler(firstRulePictures, firstRuleRecycler);
		setupImageRecycler(againRulePictures, againRecycler);
		setupImageRecycler(installPictures, installRecycler);
	}

	private void setupProductList() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		productRecycler.setLayoutManager(layoutManager);
		productRecycler.setNestedScrollingEnabled(false);
		productRecycler.setHasFixedSize(true);
		productAdapter = new BaseRecyclerViewAdapter<ProductBean>(this, R.layout.item_product, products) {

			@Override
			public void convert(CommonViewHolder holder, ProductBean product, int position) {
				holder.setText(R.id.tv_content, product.getContentDIYName());
				holder.setText(R.id.tv_glass, product.getGlassName());
				holder.setText(R.id.tv_lock, product.getLockName());
				holder.setText(R.id.tv_color, product.getColorName());
				holder.setText(R.id.tv_quantity, "共 "+product.getOrderQty()+" 件");
				holder.loadImage(R.id.iv_image, product.getOrderDetailPic());
				// The check icon appears only in selection and mirrors each product's choose flag.
				if (choiceOnly || !editable) {
					holder.setVisible(R.id.iv_isChoose, true);
					if (product.isChoose()) {
						holder.setImageResource(R.id.iv_isChoose, R.drawable.choose_hover);
					}else {
						holder.setImageResource(R.id.iv_isChoose, R.drawable.choose);
					}
				} else {
					holder.setVisible(R.id.iv_isChoose, false);
				}
			}
		};
		productRecycler.setAdapter(productAdapter);
		productRecycler.setEmptyView(productEmptyView);
		productAdapter.setOnItemClickListener(new OnSingleItemClickListener() {
			@Override
			public void onSingleItemClick(View view, int position) {
				if (choiceOnly || !editable) {
					// A tap toggles only that product; outside selection, taps are ignored.
					products.get(position).setChoose(!products.get(position).isChoose());
					productAdapter.notifyDataSetChanged();
					// If any product is now unselected the select-all bar is cleared; choosing the
					// last one by hand does not set it.
					for (ProductBean product : products) {
						if (!product.isChoose()) {
							allChosen = false;
							ivChooseAll.setImageResource(R.drawable.choose);
							tvChooseAll.setText("全选");
						}
					}
				}
			}
		});


	}

	private void setupImageRecycler(ArrayList<String> pictures, RecyclerView recyclerView) {
		// Each photo strip scrolls horizontally, with its own adapter bound to the given list.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		imageAdapter = new BaseRecyclerViewAdapter<String>(this, R.layout.item_image, pictures) {
			@Override
			public void convert(CommonViewHolder holder, String s, int position) {
				holder.loadImage(R.id.ivImage, s);
			}
		};
		recyclerView.setAdapter(imageAdapter);
		imageAdapter.setOnItemClickListener(new OnSingleItemClickListener() {
			@Override
			public void onSingleItemClick(View view, int position) {
				// Opens the viewer with this strip's whole list and the tapped index.
				startActivity(new Intent(OrderDetailsActivity.this, ImagePageActivity.class)
					.putStringArrayListExtra("imageList", pictures)
					.putExtra("position", position));
			}
		});

	}

	/**
	 * 带着选中的产品跳转到派单界面
	 */
	private void goToDispatch() {
		// Only the OrderDetailID of each chosen product is passed on, e.g. choosing the first and
		// third of three products sends two IDs.
		ArrayList<String> chosenProducts = new ArrayList<>();
		for (ProductBean product : products) {
			if (product.isChoose()) {
				chosenProducts.add(product.getOrderDetailID());
			}
		}

		if (chosenProducts.size() <= 0) {
			showToast("请至少选择一个产品");
			return;
		}
		Intent intent = new Intent(this, DispatchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderBean",order);
		intent.putExtras(bundle);
		intent.putStringArrayListExtra("products", chosenProducts);
		startActivity(intent);
		// This screen closes after handing off, so going back from dispatch does not land on it
		// again.
		finish();
	}

	public void submitChosenProducts() {
		ArrayList<String> chosenProducts = new ArrayList<>();
		for (ProductBean product : products) {
			if (product.isChoose()) {
				chosenProducts.add(product.getOrderDetailID());
			}
		}

		if (chosenProducts.size() <= 0) {
			showToast("请至少选择一个产品");
			return;
		}

		// The chosen IDs and the order go back to the calling screen as a RESULT_OK result; the
		// check above returns first when nothing is chosen, so no result is set then.
		Intent intent = new Intent();
		intent.putStringArrayListExtra("products", chosenProducts);
		intent.putExtra("order", order);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void showChooseAllBar() {
		// Entering selection hides the order card and all photo sections, leaving the product list
		// and the select-all bar.
		llAgainRule.setVisibility(View.GONE);
		llFirstRule.setVisibility(View.GONE);
		llInstall.setVisibility(View.GONE);
		cvDetails.setVisibility(View.GONE);

		llChooseAll.setVisibility(View.VISIBLE);
		ivChooseAll.setVisibility(View.VISIBLE);
		tvChooseAll.setVisibility(View.VISIBLE);
		// Setting the listener on each call replaces the previous one, so repeated calls do not
		// stack handlers.
		llChooseAll.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				if (allChosen) {
					ivChooseAll.setImageResource(R.drawable.choose);
					tvChooseAll.setText("全选");
				} else {
					ivChooseAll.setImageResource(R.drawable.choose_hover);
					tvChooseAll.setText("取消");
				}

				for (ProductBean product : products) {
					// Every product takes the opposite of the current state before the flag flips:
					// from unchecked, all become chosen, the icon switches to choose_hover, the
					// label reads 取消 and allChosen becomes true.
					product.setChoose(!allChosen);
				}
				productAdapter.notifyDataSetChanged();
				allChosen = !allChosen;
			}
		});

		// The button now reads 保存; its next tap dispatches or submits, since the handler checks
		// editable and choiceOnly.
		mTitleBar.rightText.setText("保存");
	}
}
