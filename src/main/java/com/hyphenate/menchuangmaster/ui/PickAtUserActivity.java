/*
 * Shows the members of a group so the user can pick one to mention, and returns the pick to the
 * caller through setResult. initView asks the server for every member of the group whose ID
 * arrives as the "identify" extra. Its callback turns each JSON row into a Contact, leaves out the
 * signed-in user, and notes whether that user manages the group. initData builds the row adapter
 * over the same contacts list, wrapped so that a manager can get an extra @all header. Tapping a
 * row or that header finishes the activity with RESULT_OK and "id" and "name" extras.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.BaseRecyclerViewAdapter;
import com.hyphenate.menchuangmaster.adapter.CommonViewHolder;
import com.hyphenate.menchuangmaster.adapter.WrapRecyclerAdapter;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.Contact;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.SwipeMenuLayout;
import com.hyphenate.menchuangmaster.widget.WrapRecyclerView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 群@成员
 */
public class PickAtUserActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;
    @BindView(R.id.recycler)
    WrapRecyclerView mRecycler;

    /**
     * Row adapter over contacts; the recycler view holds wrapAdapter, which wraps this one.
     */
    BaseRecyclerViewAdapter<Contact> contactAdapter;
    /**
     * The server callback notifies this adapter and may add a header to it, so it must exist by
     * the time the member list arrives.
     */
    WrapRecyclerAdapter wrapAdapter;
    /**
     * Shared list: the server callback fills it and contactAdapter reads it, so both must hold
     * this same instance. It holds every member except the signed-in user.
     */
    ArrayList<Contact> contacts;
    /**
     * Set only when the signed-in user's own row carries manager flag "1"; nothing clears it
     * afterwards.
     */
    private boolean isGroupManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pick_at_user;
    }

    @Override
    public void initView() {
        contacts = new ArrayList<>();

        // Signed base parameters from SignUtil, plus the group ID and current user ID that the
        // member query needs.
        Map<String, String> map = SignUtil.buildRequestParams();
        map.put("GroupID", getIntent().getStringExtra("identify"));
        map.put("CurrentUserID", PreferenceStore.getInstance().getUserId());
        ServerApi.getGroupAllUser(this, map, new JsonResultListener() {
            @Override
            public void onResult(JsonObject jsonResult) {
                // Expects data.UserData to be an array. Gson's get returns null for a missing key,
                // so a missing level throws in this chain rather than yielding an empty list.
                JsonArray groupMembers = jsonResult.get("data").getAsJsonObject().get("UserData").getAsJsonArray();
                for (int i = 0; i < groupMembers.size(); i++) {
                    JsonObject groupMember = groupMembers.get(i).getAsJsonObject();
                    // Each field is read with getAsString, so every key must be present and
                    // non-null in every row or the callback throws partway through the list.
                    Contact contact = new Contact(groupMember.get("TencentAccount").getAsString());
                    contact.setNick(groupMember.get("TSUserName").getAsString());
                    contact.setFriendType(groupMember.get("ACLK_Type").getAsString());
                    contact.setRemarks(groupMember.get("FriendsNote").getAsString());
                    contact.setPhone(groupMember.get("TSUserTel").getAsString());
                    contact.setACGMIsGroupManger(groupMember.get("ACGMIsGroupManger").getAsString());
                    contact.setAvatar(groupMember.get("TSUserAvatar").getAsString());

                    // The manager test matches the row's TencentAccount against the stored IM ID,
                    // not against the user ID sent in the request.
                    if (groupMember.get("ACGMIsGroupManger").getAsString().equals("1") && groupMember.get("TencentAccount").getAsString().equals(PreferenceStore.getInstance().getImId())) {
                        isGroupManager = true;
                    }

                    // The signed-in user is left out so they cannot mention themselves, but their
                    // row still counts for the manager check above.
                    if (!groupMember.get("TencentAccount").getAsString().equals(PreferenceStore.getInstance().getImId())) {
                        contacts.add(contact);
                    }
                }
                // The header is added only after the whole array is scanned, because the manager's
                // own row may come anywhere in it.
                if (isGroupManager) {
                    addAtAllHeader();
                }
                // Notifies the wrapper, which is the adapter the recycler view holds, so the
                // appended rows get drawn.
                wrapAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(layoutManager);

        // 初始化 adapter
        contactAdapter = new BaseRecyclerViewAdapter<Contact>(this, R.layout.item_pick_at, contacts) {
            @Override
            public void convert(CommonViewHolder holder, Contact contact, int position) {
                holder.setText(R.id.tv_name, contact.getEaseName());
                ((SwipeMenuLayout) holder.findView(R.id.item_swipemenulayout)).setSwipeEnable(false);
                holder.loadImage(R.id.header_view,contact.getAvatar());

                holder.setOnViewClickListener(R.id.item_content, new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent intent = new Intent();
                        // Result extras: id is the username plus a trailing space, and name is
                        // "@", the nick and a space, so nick "abc" gives "@abc ".
                        intent.putExtra("id",contact.getUsername()+" ");
                        intent.putExtra("name", "@"+contact.getNick()+" ");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };

        wrapAdapter = new WrapRecyclerAdapter(contactAdapter);
        mRecycler.setAdapter(wrapAdapter);

    }

    /** The @all header, for group managers: added once the member list has told who manages. */
    private void addAtAllHeader() {
        final View header = View.inflate(this,R.layout.item_at_all,null);
        // One header is added per call, and the member callback makes that call once per server
        // answer.
        wrapAdapter.addHeaderView(header);
        header.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent();
                // Both extras carry the same literal, with no "@" prefix or trailing space, unlike
                // the member rows.
                intent.putExtra("id","所有人");
                intent.putExtra("name", "所有人");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
