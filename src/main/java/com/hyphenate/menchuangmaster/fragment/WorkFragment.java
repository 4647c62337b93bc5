/*
 * Shows the work tab as one of two dashboards, chosen by the stored account type. Type "0"
 * inflates a web view that loads pages from a stored local or factory address, logging in first
 * when stored M3 credentials exist. Type "1", which is also the default when no type is stored,
 * inflates a native dealer view with a banner, shortcut buttons and a notice list refreshed from
 * the server. The web page calls back through a JavaScript bridge to scan codes, take photos, play
 * sounds and read or save settings. Camera, picture-picker and hardware-scanner results are pushed
 * back into the page with evaluateJavascript. onCreateView binds views and creates the lists
 * before the role view is built, and lifecycle callbacks start or stop the banner, reload content
 * and register the scanner receiver.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.BaseRecyclerViewAdapter;
import com.hyphenate.menchuangmaster.adapter.CommonViewHolder;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseFragment;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.AdvertBean;
import com.hyphenate.menchuangmaster.bean.NoticeBean;
import com.hyphenate.menchuangmaster.ui.CaptureActivity;
import com.hyphenate.menchuangmaster.ui.DispatchActivity;
import com.hyphenate.menchuangmaster.ui.FactoryERPActivity;
import com.hyphenate.menchuangmaster.ui.InstallListActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.MeasureListActivity;
import com.hyphenate.menchuangmaster.ui.NotificationActivity;
import com.hyphenate.menchuangmaster.ui.OrderDetailsActivity;
import com.hyphenate.menchuangmaster.ui.OrderListActivity;
import com.hyphenate.menchuangmaster.ui.OrderSearchActivity;
import com.hyphenate.menchuangmaster.ui.SearchFactoryActivity;
import com.hyphenate.menchuangmaster.ui.WorkOrderInfoActivity;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.BannerGlideImageLoader;
import com.hyphenate.menchuangmaster.utils.BitmapUtils;
import com.hyphenate.menchuangmaster.utils.Releasable;
import com.hyphenate.menchuangmaster.utils.TimeUtils;
import com.hyphenate.menchuangmaster.utils.ToastUtils;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * 功能描述：工作
 */
@RuntimePermissions
public class WorkFragment extends BaseFragment{

    /**
     * Opens the code scanner. From Android 6 on, it first checks the camera permission. If the
     * permission is missing, it asks for it through the activity with request code 3 and does not
     * open the scanner. If it is granted, it starts CaptureActivity with request code 0, whose
     * "result" extra onActivityResult forwards to the page's ScanComplete function.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void openCamera() {
        try {
            // Before Android 6, permissions are granted at install time, so the scanner can be
            // started at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {

                    //用户已经拒绝过一次，再次弹出权限申请对话框需要给用户一个解释
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 3);

                } else {
                    //已经获得授权，可以打开相机
                    startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 0);
                }
            } else {
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 0);
            }
        } catch (Exception e) {
            // Any exception thrown while checking or launching is shown to the user as its message
            // in a dialog, instead of crashing the fragment.
            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            dialog.setMessage(e.getMessage());
            // The listener is empty, so the "关闭" button only dismisses the dialog.
            dialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();
        }
    }

    /**
     * Bound by ButterKnife in onCreateView. Its text is the "work" argument given to newInstance.
     */
    @BindView(R.id.tv_work)
    TextView mTvWork;

    /**
     * Only one of the two stubs is inflated, chosen by userType. If userType is neither "0" nor
     * "1", neither is inflated.
     */
    @BindView(R.id.stub_factory_work)
    ViewStub mStubFactoryWork;

    @BindView(R.id.stub_dealer_work)
    ViewStub mStubDealerWork;

    @BindView(R.id.btn_add_friend)
    ImageButton mBtnAddFriend;

    @BindView(R.id.btn_friend_list)
    ImageButton mBtnFriendList;
    /**
     * Hidden in factory mode. In dealer mode, tapping it opens the order search.
     */
    @BindView(R.id.ll_searchView)
    LinearLayout llSearchView;
    /**
     * Shrunk and made invisible when a login response carries FromSystem.
     */
    @BindView(R.id.title_bar)
    RelativeLayout mTitleBar;

    /**
     * Released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Handed to the notice adapter. loadNotices clears and refills it, then notifies the adapter.
     */
    List<NoticeBean> noticeList;
    List<AdvertBean> advertList;
    /**
     * Given to the banner in initBanner. loadNotices clears it and refills it with one ad image
     * per ad.
     */
    List<String> bannerImages;
    List<String> advertDescriptions;

    /**
     * The web view fields are set only in factory mode ("0"), and the banner, list and button
     * fields only in dealer mode ("1"). The unused set stays null.
     */
    View factoryView;
    WebView webView;
    ProgressBar progressBar;
    View dealerView;
    Banner banner;
    SwipeRefreshLayout refreshLayout;
    BaseRecyclerViewAdapter<NoticeBean> noticeAdapter;

    ImageButton dispatchButton;
    ImageButton measureButton;
    ImageButton installButton;
    ImageButton orderButton;
    TextView notificationText;
    EmptyRecyclerView listView;
    View emptyView;
    /**
     * Parallel arrays rebuilt by chooseFactory: the same index describes the same factory in each
     * of them.
     */
    String[] factoryIds;
    String[] factoryNames;
    private String[] erpTypes;
    private String[] erpUrls;
    LinearLayout msgLayout;
    RelativeLayout factoryChooseLayout;
    RelativeLayout factoryErpLayout;
    /**
     * Read once when the fragment is constructed. "0" selects the factory web view and "1" the
     * dealer dashboard; a null preference falls back to "1".
     */
    String userType = PreferenceStore.getInstance().getTsFactoryAccountType() == null ? "1"
            : PreferenceStore.getInstance().getTsFactoryAccountType();

    /**
     * onResume reloads the web page only while this is "isFromOtherPage". The scan and picker
     * result handlers set it to "isFromScanPage", so returning from them keeps the page and its
     * state. onResume then resets the value.
     */
    private String fromPage = "isFromOtherPage";

    /**
     * Holds "0" for factories whose entry lacks the HasSeachM3ProductionSeqText key.
     */
    private String[] searchSeqFlags; //"搜索M3生产令号"入口标志

    SoundPool soundPool;
    /**
     * Indexed by the page's Sound bridge call: 0 slowly, 1 repair, 2 key, 3 errow, 4 fail.
     */
    List<Integer> soundIds = new ArrayList<>();

    /**
     * Must run before initSoundAndRole, because the dealer setup passes these lists to the adapter
     * and the banner.
     */
    private void initLists() {
        noticeList = new ArrayList<>();
        advertList = new ArrayList<>();
        bannerImages = new ArrayList<>();
        advertDescriptions = new ArrayList<>();
    }

    /**
     * Builds a sound pool limited to one stream on the music stream type, loads the five bridge
     * sounds, sets the title, then inflates and sets up the view for the user's role.
     */
    private void initSoundAndRole() {
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(1);
        AudioAttributes.Builder attrBuild = new AudioAttributes.Builder();
        attrBuild.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(attrBuild.build());
        soundPool = builder.build();
        // Clearing first keeps soundIds positions matching the load order below, so the Sound
        // bridge index always selects the same clip.
        soundIds.clear();
        int soundId1 = soundPool.load(getContext(), R.raw.slowly, 1);
        int soundId2 = soundPool.load(getContext(), R.raw.repair, 1);
        int soundId3 = soundPool.load(getContext(), R.raw.key, 1);
        int soundId4 = soundPool.load(getContext(), R.raw.errow, 1);
        int soundId5 = soundPool.load(getContext(), R.raw.fail, 1);
        soundIds.add(soundId1);
        soundIds.add(soundId2);
        soundIds.add(soundId3);
        soundIds.add(soundId4);
        soundIds.add(soundId5);
        mTvWork.setText(getArguments().getString("work"));
        // "0" builds the factory web view and "1" the dealer dashboard. Any other value inflates
        // nothing, and the role-specific fields stay null.
        switch (userType) {
            case "0":
                factoryView = mStubFactoryWork.inflate();
                initFactoryView();
                break;
            case "1":
                dealerView = mStubDealerWork.inflate();
                initDealerView();
                break;
            default:
                break;
        }
        // Runs for both roles, after the role view exists.
        setupSearch();
    }

    /**
     * In factory mode the search box is removed and the title is centred horizontally. The cast
     * requires the title's parent to be a RelativeLayout.
     */
    private void initFactoryView() {
        llSearchView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvWork.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.tv_work);
        mTvWork.setLayoutParams(layoutParams);
        bindWebViews();
    }

    /**
     * The banner is set up before the views are bound. The visibility check must follow
     * bindDealerViews, because msgLayout is assigned there.
     */
    private void initDealerView() {
        initBanner(dealerView);
        bindDealerViews();
        //读取是否显示运营工厂
        if (msgLayout.getVisibility() == View.GONE){
            loadMsgVisibility();
        }
    }

    /**
     * Looks up the web view and progress bar inside the inflated factory layout, then configures
     * the web view and starts loading.
     */
    private void bindWebViews() {
        webView = factoryView.findViewById(R.id.web_view);
        progressBar = factoryView.findViewById(R.id.progress_bar);
        initWebView();
    }

    /**
     * Hides the two title-bar buttons and makes the search box open OrderSearchActivity with
     * from=main.
     */
    private void setupSearch() {
        mBtnAddFriend.setVisibility(View.INVISIBLE);
        llSearchView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent in=new Intent(getActivity(), OrderSearchActivity.class);
                in.putExtra("from","main");
                startActivity(in);
            }
        });
        mBtnFriendList.setVisibility(View.INVISIBLE);

    }

    //加载消息
    private void loadNotices() {
        // Fetches the dealer's notices and ads. Every list is cleared and the adapter notified
        // before parsing, so repeated loads (each onResume and each pull-to-refresh) replace
        // entries instead of duplicating them.
        Map<String, String> params = SignUtil.buildRequestParams();
        ServerApi.getFactoryWork(getActivity(), params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject data) {
                advertDescriptions.clear();
                advertList.clear();
                bannerImages.clear();
                noticeList.clear();
                noticeAdapter.notifyDataSetChanged();
                // Expects data.data to hold the msgData and adData arrays. Each entry must carry
                // every key read below, and each key is read as a string.
                JsonObject realData = data.get("data").getAsJsonObject();
                JsonArray msgData = realData.get("msgData").getAsJsonArray();
                JsonArray adData = realData.get("adData").getAsJsonArray();
                for (int i = 0; i < msgData.size(); i++) {
                    JsonObject notice = msgData.get(i).getAsJsonObject();
                    NoticeBean bean = new NoticeBean();
                    bean.setEndTimeTicks(notice.get("EndTimeTicks").getAsString());
                    bean.setEndTime(notice.get("EndTime").getAsString());
                    bean.setShowPic(notice.get("ShowPic").getAsString());
                    bean.setWorkOrderType(notice.get("WorkOrderType").getAsString());
                    bean.setWorkOrderHeaderStatus(notice.get("WorkOrderHeaderStatus").getAsString());
                    bean.setOrderHeaderCode(notice.get("OrderHeaderCode").getAsString());
                    bean.setOrderHeaderID(notice.get("OrderHeaderID").getAsString());
                    bean.setWorkOrderHeaderID(notice.get("WorkOrderHeaderID").getAsString());
                    bean.setWorkMeasureType(notice.get("WorkMeasureType").getAsString());
                    noticeList.add(bean);
                }
                // Notified once after all notices are added, rather than once per entry.
                noticeAdapter.notifyDataSetChanged();
                // Each ad appends to advertList, bannerImages and advertDescriptions together, so
                // index i refers to the same ad in all three lists.
                for (int i = 0; i < adData.size(); i++) {
                    JsonObject advert = adData.get(i).getAsJsonObject();
                    AdvertBean bean = new AdvertBean();
                    bean.setAdvertDescribe(advert.get("AdvertDescribe").getAsString());
                    bean.setAdvertEndTime(advert.get("AdvertEndTime").getAsString());
                    bean.setAdvertHref(advert.get("AdvertHref").getAsString());
                    bean.setAdvertImg(advert.get("AdvertImg").getAsString());
                    bean.setAdvertStartTime(advert.get("AdvertStartTime").getAsString());
                    advertList.add(bean);
                    bannerImages.add(advert.get("AdvertImg").getAsString());
                    advertDescriptions.add(advert.get("AdvertDescribe").getAsString());
                }
            }
        });
    }


    //有加盟工厂时显示消息区域
    private void loadMsgVisibility() {
        // Shows the message area when the server returns at least one factory for this account,
        // and hides it when the list is empty.
        Map<String, String> params = SignUtil.buildRequestParams();
        ServerApi.getFactoryList(getActivity(), params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject data) {
                JsonArray jsonArray = data.get("data").getAsJsonArray();
                if (jsonArray.size() > 0){
                    msgLayout.setVisibility(View.VISIBLE);
                } else {
                    msgLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Wires the notice list to a linear layout and an empty view, builds each row from a
     * NoticeBean, and routes row taps by WorkMeasureType.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        noticeAdapter = new BaseRecyclerViewAdapter<NoticeBean>(
                getActivity(), R.layout.item_notice, noticeList) {
            @Override
            public void convert(CommonViewHolder holder, NoticeBean item, int position) {
                // Rows show the order code when there is one, and otherwise fall back to the work
                // order ID.
                if (!TextUtils.isEmpty(item.getOrderHeaderCode())) {
                    holder.setText(R.id.tv_order_id, "订单单号：" + item.getOrderHeaderCode());
                } else {
                    holder.setText(R.id.tv_order_id, "工作单号：" + item.getWorkOrderHeaderID());
                }
                holder.setText(R.id.tv_remain_time, TimeUtils.formatRelativeTime(item.getEndTime()));
                holder.loadImage(R.id.img_order, item.getShowPic());
                // WorkOrderType "1" is shown as a measurement and every other value as an
                // installation. Status "1" means the worker is on the way and "2" means the
                // customer accepted; any other status sets no state text.
                if (item.getWorkOrderType().equals("1")) {
                    holder.setText(R.id.tv_work_title, "最新丈量");
                    if (item.getWorkOrderHeaderStatus().equals("1")) {
                        holder.setText(R.id.tv_work_state, "状态：已前往丈量!");
                    } else if (item.getWorkOrderHeaderStatus().equals("2")) {
                        holder.setText(R.id.tv_work_state, "状态：客户已验收!");
                    }
                } else {
                    holder.setText(R.id.tv_work_title, "最新安装");
                    if (item.getWorkOrderHeaderStatus().equals("1")) {
                        holder.setText(R.id.tv_work_state, "状态：已前往安装!");
                    } else if (item.getWorkOrderHeaderStatus().equals("2")) {
                        holder.setText(R.id.tv_work_state, "状态：客户已验收!");
                    }
                }
            }
        };
        listView.setAdapter(noticeAdapter);
        listView.setEmptyView(emptyView);
        noticeAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A WorkMeasureType of "1" opens the work order screen with its work order ID and
                // order code. Any other value opens the order details with type "done".
                if (noticeList.get(position).getWorkMeasureType().equals("1")) {
                    Intent intent = new Intent(getActivity(), WorkOrderInfoActivity.class);
                    intent.putExtra("WorkOrderHeaderID", noticeList.get(position).getWorkOrderHeaderID());
                    intent.putExtra("OrderHeaderCode", noticeList.get(position).getOrderHeaderCode());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                    intent.putExtra("OrderHeaderID", noticeList.get(position).getOrderHeaderID());
                    intent.putExtra("type", "done");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Finds the dealer widgets and gives each clickable one the shared id-based click handler. It
     * then builds the list and the pull-to-refresh.
     */
    private void bindDealerViews() {
        refreshLayout = dealerView.findViewById(R.id.refresh_layout);
        dispatchButton = dealerView.findViewById(R.id.btn_dispatch);
        measureButton = dealerView.findViewById(R.id.btn_measure);
        installButton = dealerView.findViewById(R.id.btn_install);
        orderButton = dealerView.findViewById(R.id.btn_order);
        notificationText = dealerView.findViewById(R.id.tv_notification);
        //消息区域
        msgLayout = dealerView.findViewById(R.id.msg_layout);
        //获取加盟工厂
        factoryChooseLayout = dealerView.findViewById(R.id.factory_choose_layout);
        //获取工厂ERP
        factoryErpLayout = dealerView.findViewById(R.id.factory_erp_layout);
        emptyView = dealerView.findViewById(R.id.empty_view);
        listView = dealerView.findViewById(R.id.list_view);

        bindClicks(dispatchButton);
        bindClicks(measureButton);
        bindClicks(installButton);
        bindClicks(orderButton);
        bindClicks(notificationText);
        //加盟代理
        bindClicks(factoryChooseLayout);
        //工厂ERP
        bindClicks(factoryErpLayout);

        // Must follow the lookups of listView and emptyView above, because the adapter setup uses
        // both.
        setupRecyclerView();
        // On pull-to-refresh, the message area is checked again only while hidden, and the notices
        // always reload.
        AppUtils.setupSwipeRefresh(getActivity(), refreshLayout, new Releasable() {
            @Override
            public void release() {
                //读取是否显示运营工厂
                if(msgLayout.getVisibility() == View.GONE) {
                    loadMsgVisibility();
                }
                loadNotices();
            }
        });
    }

    /**
     * Pushes results from the scanners and the picture picker back into the web page. Each branch
     * sets fromPage so the following onResume does not reload the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 119 is tested before RESULT_OK, so it is handled here whatever the request
        // code. The "text" extra is passed to ScanComplete.
        if (resultCode==119){
            if (data!=null){
                fromPage="isFromScanPage";
                // JSONObject.quote wraps the text in double quotes and escapes it, so it arrives
                // as a JS string literal (a"b becomes "a\"b"). String.valueOf turns a missing
                // extra into the text "null".
                webView.evaluateJavascript("javascript:ScanComplete("+JSONObject.quote(String.valueOf(data.getStringExtra("text")))+")", null);
            }
        }else if (resultCode == Activity.RESULT_OK) {
            // Only the first selected image is used. It is decoded, Base64-encoded and wrapped as
            // {"Picture": ...}, which is passed to CameraCallBack as an object literal.
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == 909){
                fromPage="isFromScanPage";
                List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                log(selectList.toString());
                if (selectList.size() > 0){
                    Bitmap bitmap = BitmapFactory.decodeFile(selectList.get(0).getRealPath());
                    Map<String,String> map=new HashMap<>();
                    map.put("Picture", BitmapUtils.bitmapToBase64(bitmap));
                    final String json=new JSONObject(map).toString();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript("javascript:CameraCallBack("+json+")",null);
                        }
                    });
                }
            }else if (requestCode == 0) {
                fromPage="isFromScanPage";
                String content = data.getStringExtra("result");
                webView.evaluateJavascript("javascript:ScanComplete("+JSONObject.quote(String.valueOf(content))+")", null);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: views must be bound before the lists are created, and the lists must
        // exist before the role setup uses them.
        View mBaseView = inflater.inflate(R.layout.fragment_work, container, false);
        unbinder = ButterKnife.bind(this, mBaseView);
        initLists();
        initSoundAndRole();
        return mBaseView;
    }

    /**
     * Releases the sound pool and the ButterKnife bindings when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (soundPool != null) {
            soundPool.release();
        }
        unbinder.unbind();
    }

    /**
     * Pairs with onResume: on AUTOID-brand devices, the scanner receiver is registered only while
     * the fragment is resumed.
     */
    @Override
    public void onPause() {
        if (getActivity() != null) {
            if (Build.BRAND.equals("AUTOID")) {
                getActivity().unregisterReceiver(scanReceiver);
            }
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission result on to WorkFragmentPermissions together with the request
        // code.
        WorkFragmentPermissions.onCameraPermissionResult(this, requestCode, grantResults);
    }
    /**
     * Receives scan results from the AUTOID device scanner broadcast and sends the "scannerdata"
     * extra to the page's ScanComplete, quoted as a JS string.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            {
                if (intent.getAction().equals("com.android.server.scannerservice.broadcast"))
                {
                    Log.d("ScanComplete", "onReceive: " + intent.getStringExtra("scannerdata"));
                    webView.evaluateJavascript("javascript:ScanComplete("+JSONObject.quote(String.valueOf(intent.getStringExtra("scannerdata")))+")", null);
                }
            }
        }
    };

    /**
     * Registers the scanner receiver and refreshes content for the role. Dealer mode reloads the
     * notices on every resume. Factory mode reloads the page unless the resume follows a scan or
     * picture result.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            if (Build.BRAND.equals("AUTOID")) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.android.server.scannerservice.broadcast");
                // The maximum priority places this receiver first among ordered receivers of the
                // scanner broadcast.
                filter.setPriority(Integer.MAX_VALUE);
                getActivity().registerReceiver(scanReceiver, filter);
            }
        }
        if (userType.equals("1")) {
            loadNotices();
            fromPage="isFromOtherPage";
        }else if(userType.equals("0")){
            if (fromPage.equals("isFromOtherPage")) {
                webView.reload();
            }
            // Reset here so that the next resume after ordinary navigation reloads the page again.
            fromPage="isFromOtherPage";
        }
    }

    /**
     * The banner exists only in dealer mode, so autoplay is started and stopped only for userType
     * "1".
     */
    @Override
    public void onStart() {
        super.onStart();
        if (userType.equals("1")) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (userType.equals("1")) {
            banner.stopAutoPlay();
        }
    }



    /**
     * Fetches the factories linked to this account and opens SearchFactoryActivity for one of
     * them. With two or more, a dialog lists the names, and the tapped index (for example, which=1
     * for the second) picks the same entry from every parallel array. With exactly one factory it
     * opens directly, and with none it shows a toast.
     */
    private void chooseFactory() {
        Map<String, String> params = SignUtil.buildRequestParams();
        ServerApi.getFactoryList(getActivity(), params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject data) {
                JsonArray jsonArray = data.get("data").getAsJsonArray();
                factoryIds = new String[jsonArray.size()];
                factoryNames = new String[jsonArray.size()];
                erpTypes = new String[jsonArray.size()];
                erpUrls = new String[jsonArray.size()];
                searchSeqFlags = new String[jsonArray.size()];
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject object = jsonArray.get(i).getAsJsonObject();
                    factoryIds[i] = object.get("AccountID4Factory").getAsString();
                    factoryNames[i] = object.get("TSFactoryAccountName").getAsString();
                    erpTypes[i] = object.get("SelectErpType").getAsString();
                    erpUrls[i] = object.get("ErpOrderWebUrl").getAsString();
                    // The flag key is optional in the response. Without it, the factory gets "0".
                    if (object.has("HasSeachM3ProductionSeqText")){
                        searchSeqFlags[i] = object.get("HasSeachM3ProductionSeqText").getAsString();
                    } else {
                        searchSeqFlags[i] = "0";
                    }
                }
                if (factoryIds.length > 1) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                    builder.setTitle("选择工厂");
                    builder.setItems(factoryNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), SearchFactoryActivity.class);
                            intent.putExtra("RequestFactoryID", factoryIds[which]);
                            intent.putExtra("RequestFactoryName", factoryNames[which]);
                            intent.putExtra("SelectErpType", erpTypes[which]);
                            intent.putExtra("ErpOrderWebUrl", erpUrls[which]);
                            intent.putExtra("HasSearchM3ProductionSeqText", searchSeqFlags[which]);
                            startActivity(intent);
                        }
                    });
                    builder.create().show();
                } else if (factoryIds.length == 1) {
                    Intent intent = new Intent(getActivity(), SearchFactoryActivity.class);
                    intent.putExtra("RequestFactoryID", factoryIds[0]);
                    intent.putExtra("RequestFactoryName", factoryNames[0]);
                    intent.putExtra("SelectErpType", erpTypes[0]);
                    intent.putExtra("ErpOrderWebUrl", erpUrls[0]);
                    intent.putExtra("HasSearchM3ProductionSeqText", searchSeqFlags[0]);
                    startActivity(intent);
                } else {
                    showToast("请先加盟工厂");
                }
            }
        });
    }

    /**
     * Configures the factory web view and loads its first page. JavaScript, DOM storage, file
     * access and zoom are enabled without zoom buttons, and caching is turned off.
     */
    public void initWebView() {
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置webview推荐使用的窗口
        webSettings.setUseWideViewPort(true);
        // 设置自适应屏幕，两者合用
        webSettings.setLoadWithOverviewMode(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // One bridge instance is registered under three names, so the page can reach any bridge
        // method through Camera, UpdateUserMethod or Sound.
        JsBridge jsBridge=new JsBridge();

        this.webView.addJavascriptInterface(jsBridge,"Camera");
        this.webView.addJavascriptInterface(jsBridge,"UpdateUserMethod");
        this.webView.addJavascriptInterface(jsBridge,"Sound");
        this.webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps navigation inside this web view for both URL-loading
                // callbacks.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible with the current percentage until loading reaches 100, and
                // is hidden then.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // A non-empty local IP takes precedence over the factory URL. If both are empty the method
        // returns without loading anything. Page names are appended with no separator, so a base
        // address ending in "/" becomes "…/Login.html".
        String ip = null;
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getLocalIp())) {
            ip = PreferenceStore.getInstance().getFactoryUrl();
        } else {
            ip = PreferenceStore.getInstance().getLocalIp();
        }
        if(ip.isEmpty())
            return;
        // With no stored credentials, the login page is shown. Otherwise the app logs in by itself
        // and falls back to the factory URL if the local address fails.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getM3Name()) || TextUtils.isEmpty(PreferenceStore.getInstance().getM3Password())) {
           webView.loadUrl(ip + "Login.html");
        } else {
            login(ip, true);
        }
    }

    /**
     * 回退
     */
    public void goBack() {
        if (webView != null) {
            if (webView.canGoBack()) {
                if (webView.getUrl().contains("Home")) {
                    log("进入后台");
                    ((MainActivity) getActivity()).exitApp();
                } else {
                    webView.goBack();
                }
            } else {
                log("进入后台");
                ((MainActivity) getActivity()).exitApp();
            }
        } else {
            log("进入后台");
            ((MainActivity) getActivity()).exitApp();
        }
    }

    /**
     * Gives the view a listener that dispatches on its id. Ids not listed fall through to the
     * default case and do nothing.
     */
    private void bindClicks(View view) {
        view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_dispatch://派单
                        Intent intent = new Intent(getActivity(), DispatchActivity.class);
                        intent.putExtra("flag", "first");
                        startActivity(intent);
                        break;
                    case R.id.btn_order://订单
                        openActivity(OrderListActivity.class);
                        break;
                    case R.id.btn_measure://丈量
                        openActivity(MeasureListActivity.class);
                        break;
                    case R.id.btn_install://安装
                        openActivity(InstallListActivity.class);
                        break;
                    case R.id.tv_notification://通知
                        openActivity(NotificationActivity.class);
                        break;
                    case R.id.factory_choose_layout://工厂
                        chooseFactory();
                        break;
                    case R.id.factory_erp_layout://工厂ERP
                        openActivity(FactoryERPActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sets the banner to change image every 5000 ms and seeds its images from the comma-separated
     * factory screen preference. The isEmpty check is needed because splitting an empty string
     * still yields one empty element. For factory IDs other than the two listed, a literal
     * "AdvertImg" entry is appended.
     */
    private void initBanner(View view) {
        banner = view.findViewById(R.id.banner);
        //设置图片加载器
        banner.setImageLoader(new BannerGlideImageLoader());
        //设置轮播时间
        banner.setDelayTime(5000);
        String factoryScreen = PreferenceStore.getInstance().getFactoryScreen();
        String[] strings = factoryScreen.split(",");
        if (strings.length>0&&!factoryScreen.isEmpty()){
            for (int i=0;i<strings.length;i++){
                bannerImages.add(strings[i]);
            }
        }
        String ID = PreferenceStore.getInstance().getTsFactoryId();
        if (!ID.equals("11923") && !ID.equals("22325")) {
            bannerImages.add("AdvertImg");
        }
        banner.setImages(bannerImages);
        banner.setIndicatorGravity(7);
        banner.start();
        banner.clearFocus();
    }

    /**
     * Stores the tab title under "work", which initSoundAndRole shows in the title bar.
     */
    public static WorkFragment newInstance(String name) {
        Bundle args = new Bundle();
        args.putString("work", name);
        WorkFragment fragment = new WorkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Methods the web page calls. The two that answer the page post evaluateJavascript to the main
     * looper, and the others act directly.
     */
    class JsBridge{
        //获取用户默认仓库
        @JavascriptInterface
        public void GetWarehouseDefault(String userID,String bdBillClassID,String callback){
            // Returns the whole stored warehouse map as a JSON object, whatever userID and
            // bdBillClassID the page passes. It calls the JS function named by callback; for
            // callback "f" the script is "javascript:f({...})".
            JSONObject jsonObject=new JSONObject(PreferenceStore.getInstance().getWarehouseMap());
          new Handler(Looper.getMainLooper()).post(new Runnable() {
              @Override
              public void run() {
                  webView.evaluateJavascript("javascript:"+callback+"("+jsonObject+")",null);
              }
          });
        }

        //打开本地摄像头扫描二维码
        @JavascriptInterface
        public void OpenCamera(String params){
            // Parses a query-style string: "ScanMark=1&x" becomes {ScanMark:"1", x:null}, because
            // a token with no "=" maps to null.
            Map<String,String> map=new HashMap<>();
            StringTokenizer st = new StringTokenizer(params, "&");
            while(st.hasMoreTokens()){
                StringTokenizer item=new StringTokenizer(st.nextToken(),"=");
                map.put(item.nextToken(),item.hasMoreTokens()?item.nextToken():null);
            }
            // Without ScanMark=1, the request goes through WorkFragmentPermissions. With
            // ScanMark=1, the permission is checked here and CaptureActivity is started directly,
            // as in openCamera.
            if (map.get("ScanMark")==null||!map.get("ScanMark").equals("1")){
                WorkFragmentPermissions.checkCameraPermission(WorkFragment.this);
            }else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 3);
                    } else {
                        //已经获得授权，可以打开相机
                        startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 0);
                    }
                } else {
                    startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 0);
                }
            }

        }

        @JavascriptInterface
        public void OpenPhotograph(String params){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("拍照");
            builder.setCancelable(true);
            String[] items=new String[2];
            items[0]="拍照";
            items[1]="相册";
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    switch (item) {
                        case 0:
                            AppUtils.openImageCamera(getActivity(), false, true);
                            break;
                        case 1:
                            AppUtils.openGallery(getActivity(), false,true,1);
                            break;
                        default:
                            break;
                    }
                }
            });
            builder.create().show();
        }

        //保存默认仓库信息
        @JavascriptInterface
        public void SaveWarehouseDefault(String userID,String bdBillClassID,String warehouseNCode,String locationNCode){
            // Replaces the stored warehouse map with these four values, which GetWarehouseDefault
            // later returns to the page.
            Map<String,String> map=new HashMap<>();
            map.put("userID",userID);
            map.put("bdBillClassID",bdBillClassID);
            map.put("warehouseNCode",warehouseNCode);
            map.put("locationNCode",locationNCode);
            PreferenceStore.getInstance().setWarehouseMap(map);
        }

        @JavascriptInterface
        public void Sound(String index)
        {
            // The page passes an index as text; "2" plays the key clip at full volume on both
            // channels, once, at normal speed.
            int id = Integer.parseInt(index);
            int soundId = soundIds.get(id);
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }

        @JavascriptInterface
        public void UpdateUserInfo(String m3Name, String m3Password) {
            // JavaScript's undefined arrives as the string "undefined", so it is treated the same
            // as null and nothing is sent.
            if (m3Name == null || m3Name.equals("undefined")) {
                return;
            }
            if (m3Password == null || m3Password.equals("undefined")) {
                return;
            }
            // The page sends the password Base64-encoded. It is decoded with the platform's
            // default charset before it is sent to the server.
            String realPass = new String( android.util.Base64.decode(m3Password, Base64.DEFAULT ) );
            Map<String, String> params = SignUtil.buildSignedParams();
            params.put("M3Name", m3Name);
            params.put("M3PassWord", realPass);
            params.put("TSUserID", PreferenceStore.getInstance().getUserId());
            params.put("AccountType", "0");
            // The name and decoded password are stored only after the server answers. initWebView
            // then uses them to log in automatically next time.
            ServerApi.updateUserM3Info(getActivity(), params, new JsonResultListener() {
                @Override
                public void onResult(JsonObject data) {
                    //完整记录真实账号密码
                    PreferenceStore.getInstance().setM3Name(m3Name);
                    PreferenceStore.getInstance().setM3Password(realPass);
                }
            });
        }

    }
    /**
     * Posts the stored M3 name and password as JSON to ip + "Post/Login.ashx". On a successful
     * login it sets a session cookie and opens Home.html; on a rejected login or an unreadable
     * reply it opens Login.html instead.
     */
    private void login(String ip,boolean autoLogin){
        Map<String,String> map= SignUtil.buildSignedParams();
        map.put("UserName",PreferenceStore.getInstance().getM3Name());
        map.put("PassWord",PreferenceStore.getInstance().getM3Password());
        OkGo.<String>post(ip+"Post/Login.ashx")
                .tag(getActivity())
                .upJson(new JSONObject(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        //得到登陆session
                        try {
                            JsonObject object=new JsonParser().parse(response.body()).getAsJsonObject();
                            // Code "200" means success. Existing session cookies are removed
                            // first, so only the new ASP.NET_SessionId is sent for the Home page.
                            if (object.get("Code").getAsString().equals("200")) {
                                //登陆M3系统成功
                                String sessionID = object.get("SessionID").getAsString().toString();
                                //载如x5cookie
                                CookieSyncManager.createInstance(getActivity());  //Create a singleton CookieSyncManager within a context
                                //以下是单例方式获得一CookieManager
                                CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
                                cookieManager.setAcceptCookie(true);
                                cookieManager.removeSessionCookie();// 移除现有会话cookie
                                cookieManager.setCookie(ip + "Home.html", "ASP.NET_SessionId=" + sessionID); // 写入会话cookie
                                // Before API 21 cookies are persisted through CookieSyncManager,
                                // and from API 21 on through CookieManager.flush.
                                if (Build.VERSION.SDK_INT < 21) {
                                    CookieSyncManager.getInstance().sync();
                                } else {
                                    cookieManager.flush();
                                }
                                // The presence of the FromSystem key, whatever its value, hides
                                // the title bar and sets its height to 100 pixels.
                                boolean FromSystem = object.get("FromSystem")!=null;
                                if (FromSystem){
                                    mTitleBar.setVisibility(View.INVISIBLE);
                                    ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
                                    layoutParams.height = 100;
                                    mTitleBar.setLayoutParams(layoutParams);
                                }
                                webView.loadUrl(ip + "Home.html");
                            } else {
                                // A rejected login shows the server's Messages text and falls back
                                // to the login page.
                                showToast(object.get("Messages").getAsString());
                                webView.loadUrl(ip+ "Login.html");
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(getContext(), "网络连接异常，请检查网络!");
                            webView.loadUrl(ip + "Login.html");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Only an automatic login against the local IP retries, once, with the
                        // factory URL and autoLogin false. A second failure, or any manual or
                        // factory-URL failure, shows the network toast.
                        if (autoLogin&&ip.equals(PreferenceStore.getInstance().getLocalIp())) {
                            login(PreferenceStore.getInstance().getFactoryUrl(), false);
                        } else {
                            ToastUtils.showToast(getContext(), "网络连接异常，请检查网络!");
                        }
                    }
                });


    }
}
