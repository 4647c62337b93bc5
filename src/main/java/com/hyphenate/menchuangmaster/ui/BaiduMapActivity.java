package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

/**
 * Picks a place to send in a chat: the address typed is looked up on the map, and "发送" returns it as
 * "latitude", "longitude" and "address".
 */
public class BaiduMapActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    LightTitleBar mTitleBar;
    MapView mMapView;
    EditText mEtAddress;
    TextView mTvAddress;

    BaiduMap baiduMap;
    GeoCoder geoCoder;
    private LatLng location;
    private String address;
    private String searching;

    @Override
    public int getLayoutId() {
        return R.layout.activity_baidu_map;
    }

    @Override
    public void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        mMapView = findViewById(R.id.bmapView);
        mEtAddress = findViewById(R.id.et_address);
        mTvAddress = findViewById(R.id.tv_address);
    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (location == null) {
                    showToast("请先搜索位置");
                    return;
                }
                setResult(RESULT_OK, new Intent()
                        .putExtra("latitude", location.latitude)
                        .putExtra("longitude", location.longitude)
                        .putExtra("address", address));
                finish();
            }
        });
        baiduMap = mMapView.getMap();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        findViewById(R.id.tv_search).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                searching = mEtAddress.getText().toString().trim();
                if (TextUtils.isEmpty(searching)) {
                    showToast("请输入地址");
                    return;
                }
                geoCoder.geocode(new GeoCodeOption().city("全国").address(searching));
            }
        });
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result.getLocation() == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("抱歉，未能找到地址");
            return;
        }
        location = result.getLocation();
        address = searching;
        mTvAddress.setText(address);
        baiduMap.clear();
        baiduMap.addOverlay(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon)));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(location));
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        geoCoder.destroy();
        super.onDestroy();
    }
}
