/*
 * Shows the user's incoming friend invitations and lets them accept these or open their details.
 * initView marks the IM friendship messages as read through the presenter and fetches the invite
 * list from the server into friendInvites. initData wraps that same list in the adapter, so
 * initView must run before initData. Pending rows can be accepted inline, which calls the IM SDK
 * first and then the server. They can also be opened in FriendRequestActivity, whose OK result
 * marks the remembered row as added.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.base.OnSingleItemClickListener;
import com.hyphenate.menchuangmaster.bean.FriendInvite;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewFriendActivity extends BaseActivity implements FriendshipMessageView {
    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;
    @BindView(R.id.rl_search_friend)
    FrameLayout mRlSearchFriend;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    /**
     * Created in initRecycler. The server callback in initView calls notifyDataSetChanged on it,
     * so the reply must arrive after initData has run.
     */
    BaseRecyclerViewAdapter<FriendInvite> adapter;
    /**
     * Shared by the adapter, the item click handler and onActivityResult. Entries are changed in
     * place, and the adapter is notified of those changes.
     */
    List<FriendInvite> friendInvites;

    /**
     * Row that opened FriendRequestActivity, read back in onActivityResult to update that row.
     */
    int clickedPosition;
    private FriendshipManagerPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend_new;
    }

    @Override
    public void initView() {
        presenter = new FriendshipManagerPresenter(this);
        // The result arrives through onGetFriendshipMessage.
        presenter.getFriendshipMessage();
        friendInvites = new ArrayList<>();
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("MyUserID", PreferenceStore.getInstance().getUserId());
        // The flag is the reverse of the app type: type "0" sends IsTSUser "1", and any other type
        // sends "0".
        params.put("IsTSUser", PreferenceStore.getInstance().getAppType().equals("0") ? "1" : "0");

        ServerApi.getFriendInviteList(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject response) {
                // Every listed key is read with getAsString, so each row object must contain all
                // of them.
                JsonArray jsonArray = response.get("data").getAsJsonArray();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject object = jsonArray.get(i).getAsJsonObject();
                    FriendInvite invite = new FriendInvite();
                    invite.setACCLK_ApplyDdescription(object.get("ACCLK_ApplyDdescription").getAsString());
                    invite.setFriendsNote(object.get("FriendsNote").getAsString());
                    invite.setACCLK_IsAdopt(object.get("ACCLK_IsAdopt").getAsString());
                    invite.setACCLKAutoID(object.get("ACCLKAutoID").getAsString());
                    invite.setFriendType(object.get("FriendType").getAsString());
                    invite.setFriendTSUserTel(object.get("FriendTSUserTel").getAsString());
                    invite.setFriendIMID(object.get("FriendTencentAccount").getAsString());
                    invite.setFriendTSUserName(object.get("FriendTSUserName").getAsString());
                    invite.setFriendTSUserAvatar(object.get("FriendTSUserAvatar").getAsString());
                    invite.setFriendTSUserID(object.get("FriendTSUserID").getAsString());

                    // A row with an empty name shows the friend's phone number instead.
                    if (TextUtils.isEmpty(object.get("FriendTSUserName").getAsString())) {
                        invite.setFriendTSUserName(object.get("FriendTSUserTel").getAsString());
                    }
                    friendInvites.add(invite);
                }
                // Refreshes the list once, after the whole reply has been added.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        mRlSearchFriend.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                openActivity(AddFriendActivity.class);
            }
        });
        initRecycler();
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(layoutManager);
        adapter = new BaseRecyclerViewAdapter<FriendInvite>(this, R.layout.item_friend_invite, friendInvites) {
            @Override
            public void convert(CommonViewHolder viewHolder, final FriendInvite item, final int position) {
                viewHolder.setText(R.id.tv_friend_name, item.getFriendTSUserName());
                viewHolder.setText(R.id.tv_msg, item.getACCLK_ApplyDdescription());
                viewHolder.loadImageWithErrorPlaceholder(R.id.iv_avatar, item.getFriendTSUserAvatar());

                // "0" marks a pending invite with an accept button. Any other value is shown as
                // already added, with no click handler on the status view.
                if (item.getACCLK_IsAdopt().equals("0")) {
                    viewHolder.setText(R.id.tv_status, "接受");
                    viewHolder.setTextColor(R.id.tv_status, R.color.white);
                    viewHolder.setBackgroundResource(R.id.tv_status, R.drawable.accept_round_bg);
                    viewHolder.setOnViewClickListener(R.id.tv_status, new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            acceptInvite(item, position);
                        }
                    });
                } else {
                    viewHolder.setText(R.id.tv_status, "已添加");
                    viewHolder.setTextColor(R.id.tv_status, R.color.hint_color);
                    // A resource id of 0 removes the status background.
                    viewHolder.setBackgroundResource(R.id.tv_status, 0);
                }
            }
        };

        mRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(View view, int position) {
                // Rows marked "1" open the friend's details with isFriend "1". Every other row
                // opens the request screen for a result.
                if (friendInvites.get(position).getACCLK_IsAdopt().equals("1")) {
                    Intent intent = new Intent(NewFriendActivity.this, DetailsActivity.class);
                    intent.putExtra("TSUserID", friendInvites.get(position).getFriendTSUserID());
                    intent.putExtra("identify", friendInvites.get(position).getFriendIMID());
                    intent.putExtra("friendType", friendInvites.get(position).getFriendType());
                    intent.putExtra("isFriend", "1");
                    startActivity(intent);
                } else {
                    // Saved before leaving so the result can be applied to the same row.
                    clickedPosition = position;
                    Intent intent = new Intent(NewFriendActivity.this, FriendRequestActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("friendInvite", friendInvites.get(position));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0xDA);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for this request code marks the saved row as added. A cancelled result
        // leaves it pending.
        if (requestCode == 0xDA) {
            if (resultCode != RESULT_OK) {
                return;
            }
            friendInvites.get(clickedPosition).setACCLK_IsAdopt("1");
            adapter.notifyItemChanged(clickedPosition);
        }
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> list) {
        // Nothing happens on a null or empty list. Otherwise messages are marked read up to the
        // first item's add time.
        if (list == null || list.size() == 0)
            return;
        presenter.readFriendshipMessage(list.get(0).getAddTime());
    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unReadCnt) {
    }

    private void acceptInvite(final FriendInvite invite, final int position) {
        // The progress dialog is dismissed on every outcome: an IM error, a server failure or a
        // server success.
        final CommonDialogFragment dialog = DialogHelper.showDialog(getSupportFragmentManager(), "acceptInvite");
        // The server is told about the friendship only after the IM SDK accepts the request. An IM
        // error leaves the server record unchanged.
        FriendshipManagerPresenter.acceptFriendRequest(invite.getFriendIMID(), new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                log("err-->" + code + ",msg-->" + desc);
                showToast("添加失败，请稍后重试");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                Map<String, String> params = SignUtil.buildRequestParams();
                params.put("MyFriendsNote", "");
                params.put("ACCLKAutoID", invite.getACCLKAutoID());
                params.put("DeciveType", "0");

                ServerApi.addFriend(NewFriendActivity.this, params, new JsonResponseListener() {
                    @Override
                    public void onFailure() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        showToast("添加好友成功");
                        // invite is the same object held in friendInvites, so updating it and
                        // notifying the position redraws the row as added.
                        invite.setACCLK_IsAdopt("1");
                        adapter.notifyItemChanged(position);
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
