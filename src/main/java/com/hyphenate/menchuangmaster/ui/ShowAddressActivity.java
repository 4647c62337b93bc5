/*
 * Shows one address on a Baidu map: the address text arrives as the "address" intent extra, is
 * geocoded, and the point found is marked and centred on the map. initView stores the extra, and
 * initData wires the back button, gets the map controller and starts an asynchronous geocode with
 * this activity as the listener. The result callbacks then draw the marker. The map view's pause,
 * resume and destroy are forwarded from the activity lifecycle, and the geocoder is released on
 * destroy.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;

import butterknife.BindView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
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

public class ShowAddressActivity extends BaseActivity implements OnGetGeoCoderResultListener {
    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;
    @BindView(R.id.bmapView)
    MapView mMapView;

    BaiduMap baiduMap;
    GeoCoder geoCoder;

    String address;

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_address;
    }

    @Override
    public void initView() {
        // The geocode in initData sends this value, so it must be set before initData runs.
        address = getIntent().getStringExtra("address");
    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        //获取地图控制器
        baiduMap = mMapView.getMap();

        // 地理编码
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        // The query is asynchronous and its answer arrives in onGetGeoCodeResult. The city field
        // is the fixed string 全国, not a city taken from the input.
        geoCoder.geocode(new GeoCodeOption().city("全国").address(address));

    }

    @Override
    protected void onDestroy() {
        // The map view and the geocoder are released before the superclass teardown.
        mMapView.onDestroy();

        /**
         * 销毁后不可再次使用geocode搜索服务
         */
        geoCoder.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // A missing location and a non-success error code both end with a not-found toast, and the
        // map is left as it was.
        if (geoCodeResult.getLocation() == null
                || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("抱歉，未能找到地址");
            return;
        }
        // Clearing first removes any earlier marker, so a repeated result still leaves one marker.
        baiduMap.clear();
        baiduMap.addOverlay(new MarkerOptions().position(geoCodeResult.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon)));
        // Centres the map on the same point as the marker.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(geoCodeResult.getLocation()));

        String strInfo = String.format("纬度：%f 经度：%f",
                geoCodeResult.getLocation().latitude, geoCodeResult.getLocation().longitude);

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {


        // Same checks and drawing as the forward result, but the toast then shows the address text
        // returned with the point.
        if (reverseGeoCodeResult.getLocation() == null
                || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("抱歉，未能找到地址");
            return;
        }
        baiduMap.clear();
        baiduMap.addOverlay(new MarkerOptions().position(reverseGeoCodeResult.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon)));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(reverseGeoCodeResult.getLocation()));

        showToast(reverseGeoCodeResult.getAddress());

    }

    @Override
    protected void onPause() {
        // Baidu's MapView needs its lifecycle calls forwarded from the activity that hosts it.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

}
