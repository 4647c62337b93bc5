package com.hyphenate.menchuangmaster.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.ConversationAdapter;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseFragment;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.Event;
import com.hyphenate.menchuangmaster.chat.Conversation;
import com.hyphenate.menchuangmaster.chat.CustomMessage;
import com.hyphenate.menchuangmaster.chat.FriendshipItem;
import com.hyphenate.menchuangmaster.chat.GroupConversation;
import com.hyphenate.menchuangmaster.chat.GroupManageItem;
import com.hyphenate.menchuangmaster.chat.MessageFactory;
import com.hyphenate.menchuangmaster.ui.AddFriendActivity;
import com.hyphenate.menchuangmaster.ui.ContactsActivity;
import com.hyphenate.menchuangmaster.ui.DetailsActivity;
import com.hyphenate.menchuangmaster.ui.InviteListActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.MessageNotifier;
import com.hyphenate.menchuangmaster.utils.Releasable;
import com.hyphenate.menchuangmaster.utils.TimeUtils;
import com.hyphenate.menchuangmaster.widget.TitleBar;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * 最近联系人（会话）列表
 */

@RuntimePermissions
public class MessageFragment extends BaseFragment implements ConversationView, FriendshipMessageView, GroupManageMessageView {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.main_swipe_layout)
    SwipeRefreshLayout mSwipeLayout;
    Unbinder unbinder;

    TextView badgeView;
    TextView timeView;
    TextView messageView;
    View headerView;
    private List<String> peerIds;

    private List<Conversation> conversations = new LinkedList<>();
    private ConversationAdapter adapter;
    private FriendshipManagerPresenter friendshipPresenter;
    private FriendshipItem friendshipItem;
    private GroupManagerPresenter groupPresenter;
    private GroupManageItem groupManageItem;
    private ConversationPresenter conversationPresenter;

    long unreadCount = 0;
    public static MessageFragment newInstance() {
        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void setupList() {
        adapter = new ConversationAdapter(getActivity(), R.layout.item_conversation_message, conversations);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                conversations.get(position - 1).open(getActivity());
                if (conversations.get(position - 1) instanceof GroupManageItem) {
                    groupPresenter.getGroupManageLastMessage();
                }
            }
        });

        friendshipPresenter = new FriendshipManagerPresenter(this);
        groupPresenter = new GroupManagerPresenter(this);
        conversationPresenter = new ConversationPresenter(this);
        conversationPresenter.getConversation();
        registerForContextMenu(listView);
        adapter.notifyDataSetChanged();
    }

    private void showPopupMenu() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_layout, null);
        final PopupWindow popupWindow = new PopupWindow(contentView);

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//注意要加这一句才能点击外边或者返回键的时候dismiss
        AppUtils.setWindowAlpha(0.5f,getActivity());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppUtils.setWindowAlpha(1f,getActivity());
            }
        });

        TextView addFriend = contentView.findViewById(R.id.add_friend);
        TextView createGroup = contentView.findViewById(R.id.create_group);
        TextView scan = contentView.findViewById(R.id.scan);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//注意要加这一句才能点击外边或者返回键的时候dismiss
        popupWindow.setFocusable(true);
        // 设置好参数之后再show
        popupWindow.showAsDropDown(titleBar.rightImage);
        addFriend.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                popupWindow.dismiss();
                openActivity(AddFriendActivity.class);
            }
        });

        createGroup.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(getActivity(), ContactsActivity.class);
                intent.putExtra("flag", "selectModel");
                intent.putExtra("from", "createGroup");
                startActivity(intent);
            }
        });

        scan.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                popupWindow.dismiss();
                MessageFragmentPermissions.checkCameraPermission(MessageFragment.this);
            }
        });
    }

    private void initViews() {
        titleBar.titleText.setText("朋友");
        titleBar.rightImage.setImageResource(R.drawable.plus);
        titleBar.rightImage2.setImageResource(R.drawable.friend_ic);

        titleBar.setRightImageListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showPopupMenu();
            }
        });
        titleBar.setRightImage2Listener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openActivity(ContactsActivity.class);
            }
        });

        headerView = View.inflate(getContext(), R.layout.item_conversation_notify, null);
        badgeView = headerView.findViewById(R.id.unread);
        timeView = headerView.findViewById(R.id.time);
        messageView = headerView.findViewById(R.id.message);
        if (PreferenceStore.getInstance().getNotifyRead() == 0) {
            hideBadge();
        } else {
            showBadge();
        }
        timeView.setText(TimeUtils.formatMessageTime(notifyTime()));
        messageView.setText(PreferenceStore.getInstance().getNotifyContent());
        headerView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                hideBadge();
                PreferenceStore.getInstance().setNotifyRead(0);
                if (getActivity() !=null){
                    ((MainActivity)getActivity()).updateBadge(PreferenceStore.getInstance().getUnreadMsg());
                }
                openActivity(InviteListActivity.class);
            }
        });

        AppUtils.setupSwipeRefresh(getActivity(),mSwipeLayout, new Releasable() {
            @Override
            public void release() {
                refresh();
            }
        });
        setupList();
    }

    /** The time of the last notice: seconds, stored as text ("" before the first notice). */
    private long notifyTime() {
        String time = PreferenceStore.getInstance().getNotifyTime();
        return TextUtils.isEmpty(time) ? 0 : Long.parseLong(time);
    }

    public void hideBadge(){
        badgeView.setVisibility(View.GONE);
    }

    public void showBadge(){
        badgeView.setVisibility(View.VISIBLE);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void startScan() {
        QrConfig options = new QrConfig.Builder()
                //扫描框下文字
                .setDesText("(识别二维码)")
                //显示扫描框下文字
                .setShowDes(false)
                //显示闪光灯
                .setShowLight(true)
                //显示标题
                .setShowTitle(true)
                //显示开启相册
                .setShowAlbum(true)
                //扫描框颜色
                .setCornerColor(Color.WHITE)
                //扫描线颜色
                .setLineColor(Color.WHITE)
                //扫描线速度
                .setLineSpeed(2000)
                //扫码类别
                .setScanType(3)
                //定制化扫码界面View
                .setScanViewType(1)
                //条形码的解码格式
                .setCustombarcodeformat(25)
                //扫码成功播放声音
                .setPlaySound(true)
                //从相册选择二维码后是否重解码
                .setNeedCrop(true)
                //只识别框内
                .setIsOnlyCenter(true)
                //标题文字内容
                .setTitleText("扫描二维码")
                //标题LinearLayout背景颜色
                .setTitleBackgroudColor(Color.WHITE)
                //标题文字颜色
                .setTitleTextColor(Color.BLACK)
                //是否显示缩放滚动
                .setShowZoom(false)
                //是否自动调整缩放占比
                .setAutoZoom(false)
                //是否支持双指缩放
                .setFingerZoom(false)
                //扫码方向
                .setScreenOrientation(1)
                //使用双核增强识别模式
                .setDoubleEngine(false)
                //跳转到相册界面时显示的文本
                .setOpenAlbumText("选择要识别的图片")
                //滚动识别
                .setLooperScan(false)
                //循环识别延迟时间(毫秒)
                .setLooperWaitTime(5 * 1000)
                //扫描线类型
                .setScanLineStyle(1)
                .create();
        QrManager.getInstance().init(options).startScan(MainActivity.getInstance(), new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(ScanResult result) {
                String content =  result.getContent();
                // 非本应用格式的二维码直接忽略
                if (content == null || content.length() < 8) {
                    return;
                }
                content = content.substring(8);
                if (content.split(",").length < 2) {
                    return;
                }
                String TSUserID = content.split(",")[0];
                String type = content.split(",")[1];
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("TSUserID", TSUserID);
                intent.putExtra("type", type);
                intent.putExtra("from", "scan");
                startActivity(intent);
            }
        });
    }

    /**
     * 更新未读消息
     */
    public void updateUnreadCount() {
        unreadCount = 0;
        for (Conversation conversation : conversations) {
            unreadCount = unreadCount + conversation.getUnreadNum();
        }
        if (getActivity()!=null){
            ((MainActivity)getActivity()).updateBadge(unreadCount + PreferenceStore.getInstance().getNotifyRead());
        }
        PreferenceStore.getInstance().setUnreadMsg(unreadCount);
    }


    @Override
    public void initView(List<TIMConversation> conversationList) {
        conversations.clear();
        peerIds = new ArrayList<>();
        for (TIMConversation item : conversationList) {
            TIMConversationExt conversationExt = new TIMConversationExt(item);
            unreadCount = unreadCount + conversationExt.getUnreadMessageNum();
            switch (item.getType()) {
                case C2C:
                case Group:
                    conversations.add(new GroupConversation(item));
                    peerIds.add(item.getPeer());
                    break;
                default:
                    break;
            }
        }
        friendshipPresenter.getFriendshipLastMessage();
        groupPresenter.getGroupManageLastMessage();
        PreferenceStore.getInstance().setUnreadMsg(unreadCount + PreferenceStore.getInstance().getNotifyRead());
    }

    @Override
    public void updateMessage(TIMMessage message) {
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }

        if (message.getConversation().getType() == TIMConversationType.System) {
            groupPresenter.getGroupManageLastMessage();
            return;
        }

        if (MessageFactory.createMessage(message) instanceof CustomMessage && ((CustomMessage)(MessageFactory.createMessage(message))).getType() != CustomMessage.Type.CARD) {
            return;
        }
        GroupConversation conversation = new GroupConversation(message.getConversation());
        Iterator<Conversation> iterator = conversations.iterator();
        while (iterator.hasNext()) {
            Conversation c = iterator.next();
            if (conversation.equals(c)) {
                conversation = (GroupConversation) c;
                iterator.remove();
                break;
            }
        }
        conversation.setMessage(MessageFactory.createMessage(message));
        conversations.add(conversation);
        refresh();
    }

    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {
        for (Conversation conversation : conversations) {
            if (conversation.getIdentifier() != null && conversation.getIdentifier().equals(info.getGroupInfo().getGroupId())) {
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void removeConversation(String identify) {
        Iterator<Conversation> iterator = conversations.iterator();
        while (iterator.hasNext()) {
            Conversation conversation = iterator.next();
            if (conversation.getIdentifier() != null && conversation.getIdentifier().equals(identify)) {
                iterator.remove();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount) {
        if (friendshipItem == null) {
            friendshipItem = new FriendshipItem(message);
            conversations.add(friendshipItem);
        } else {
            friendshipItem.update(message);
        }

        friendshipItem.setLastTime(unreadCount);
        refresh();
    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long unreadCount) {

        if (groupManageItem == null) {
            groupManageItem = new GroupManageItem(message);
            conversations.add(groupManageItem);
        } else {
            groupManageItem.update(message);
        }
        groupManageItem.setLastTime(unreadCount);
        refresh();
    }

    @Override
    public void refresh() {
        Collections.sort(conversations);
        adapter.notifyDataSetChanged();
        updateUnreadCount();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        log("onHiddenChanged");
        if (!hidden) {
            log("!hidden");
            refresh();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefreshNotify(Event.NotifyEvent event){
        showBadge();
        timeView.setText(TimeUtils.formatMessageTime(notifyTime()));
        messageView.setText(PreferenceStore.getInstance().getNotifyContent());
        if (getActivity()!=null){
            ((MainActivity)getActivity()).updateBadge(unreadCount + PreferenceStore.getInstance().getNotifyRead());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDelFriend(Event.DelFriend msg){
        removeConversation(msg.getMsg());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDelGroup(Event.DelGroup msg){
        removeConversation(msg.getMsg());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAddFriend(Event.AddFriend addFriend){
        friendshipPresenter.getFriendshipLastMessage();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Conversation conversation = conversations.get(info.position - 1);
        if (conversation instanceof GroupConversation) {
            menu.add(0, 1, 0, getString(R.string.chat_del));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        GroupConversation conversation = (GroupConversation) conversations.get(menuInfo.position - 1);
        switch (item.getItemId()) {
            case 1:
                if (conversation != null && conversationPresenter.delConversation(conversation.getConversationId(), conversation.getIdentifier())) {
                    conversations.remove(conversation);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> friendshipMessages) {
        friendshipPresenter.getFriendshipLastMessage();
    }

    @Override
    public void updateFriendshipMessage() {
        friendshipPresenter.getFriendshipLastMessage();
    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> groupManageMessages) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MessageFragmentPermissions.onCameraPermissionResult(MessageFragment.this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        log("onResume-->refresh");
        MessageNotifier.getInstance().cancelNotification();
        MessageNotifier.clearUnreadCount();
        refresh();
    }
}
