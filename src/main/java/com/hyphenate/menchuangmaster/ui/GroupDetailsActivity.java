package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.GroupMemberAdapter;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.Contact;
import com.hyphenate.menchuangmaster.chat.ChatManager;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 讨论组信息: the members of the group ("identify" extra) with an add tile, and the group's name
 * ("groupName" extra), which can be changed.
 */
public class GroupDetailsActivity extends BaseActivity {

    private static final int CHANGE_NAME_REQ = 1;
    private static final int ADD_MEMBERS_REQ = 2;

    LightTitleBar mTitleBar;
    RecyclerView mRecycler;
    TextView mTvGroupName;

    private String groupId;
    private final List<Contact> members = new ArrayList<>();
    private GroupMemberAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_details;
    }

    @Override
    public void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        mRecycler = findViewById(R.id.recycler);
        mTvGroupName = findViewById(R.id.tv_group_name);
        groupId = getIntent().getStringExtra("identify");
        mTvGroupName.setText(getIntent().getStringExtra("groupName"));
    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        adapter = new GroupMemberAdapter(this, new GroupMemberAdapter.OnAddMemberClickListener() {
            @Override
            public void onAddMemberClick() {
                ArrayList<String> memberIds = new ArrayList<>();
                for (Contact member : members) {
                    memberIds.add(member.getUsername());
                }
                Intent intent = new Intent(GroupDetailsActivity.this, ContactsActivity.class);
                intent.putExtra("flag", "selectModel");
                intent.putExtra("identify", groupId);
                intent.putStringArrayListExtra("groupContacts", memberIds);
                startActivityForResult(intent, ADD_MEMBERS_REQ);
            }
        });
        adapter.setList(members);
        adapter.setOnItemClickListener(new GroupMemberAdapter.OnMemberItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Contact member = members.get(position);
                startActivity(new Intent(GroupDetailsActivity.this, DetailsActivity.class)
                        .putExtra("identify", member.getUsername())
                        .putExtra("friendType", member.getFriendType()));
            }
        });
        mRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        mRecycler.setAdapter(adapter);
        findViewById(R.id.rl_group_name).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(GroupDetailsActivity.this, EditActivity.class);
                intent.putExtra("flag", "changeGroupName");
                intent.putExtra("identify", groupId);
                intent.putExtra("groupName", mTvGroupName.getText().toString());
                startActivityForResult(intent, CHANGE_NAME_REQ);
            }
        });
        loadMembers();
    }

    private void loadMembers() {
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("GroupID", groupId);
        params.put("CurrentUserID", PreferenceStore.getInstance().getUserId());
        ServerApi.getGroupAllUser(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject result) {
                members.clear();
                JsonArray users = result.get("data").getAsJsonObject().get("UserData").getAsJsonArray();
                for (int i = 0; i < users.size(); i++) {
                    JsonObject user = users.get(i).getAsJsonObject();
                    Contact member = new Contact(user.get("TencentAccount").getAsString());
                    member.setNick(user.get("TSUserName").getAsString());
                    member.setFriendType(user.get("ACLK_Type").getAsString());
                    member.setRemarks(user.get("FriendsNote").getAsString());
                    member.setPhone(user.get("TSUserTel").getAsString());
                    member.setACGMIsGroupManger(user.get("ACGMIsGroupManger").getAsString());
                    member.setAvatar(user.get("TSUserAvatar").getAsString());
                    members.add(member);
                }
                mTitleBar.titleText.setText("群聊信息(" + members.size() + ")");
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CHANGE_NAME_REQ && data != null && !TextUtils.isEmpty(data.getStringExtra("groupName"))) {
            mTvGroupName.setText(data.getStringExtra("groupName"));
            ChatManager.getInstance().setGroupName(groupId, data.getStringExtra("groupName"));
        } else if (requestCode == ADD_MEMBERS_REQ) {
            loadMembers();
        }
    }
}
