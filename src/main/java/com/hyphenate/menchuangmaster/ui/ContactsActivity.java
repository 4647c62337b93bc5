/*
 * Shows the user's friend list, sorted by initial with a letter sidebar, and also serves as a
 * contact picker that can create a group chat, add members to an existing group, or return one
 * chosen contact to the caller. initView reads the launch extras into selectMode and
 * selectedUsernames and starts loadContacts. On success, loadContacts fills allContacts, builds
 * the sorted contacts list and calls setupList, which rebuilds both adapters around that list.
 * Every later click, swipe delete, search result and confirm action indexes into the same contacts
 * list, so its order must match what the adapters show. A pull-to-refresh clears both lists and
 * reloads from the server.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.WrapRecyclerAdapter;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.Contact;
import com.hyphenate.menchuangmaster.bean.Event;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.Releasable;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.SwipeMenuLayout;
import com.hyphenate.menchuangmaster.widget.WrapRecyclerView;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.hyphenate.menchuangmaster.widget.listSort.ContactInitialHelper;
import com.hyphenate.menchuangmaster.widget.listSort.PinyinComparator;
import com.hyphenate.menchuangmaster.widget.listSort.SideBar;
import com.hyphenate.menchuangmaster.widget.listSort.SortAdapter;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.sns.TIMFriendStatus;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ContactsActivity extends BaseActivity implements FriendshipManageView {

    @BindView(R.id.mTitleBar)
    LightTitleBar      mTitleBar;
    @BindView(R.id.mTvEmptyView)
    TextView           mTvEmptyView;
    @BindView(R.id.mRl_search)
    FrameLayout        mRlSearch;
    @BindView(R.id.mRecycler)
    WrapRecyclerView   mRecycler;
    @BindView(R.id.mSidebar)
    SideBar            mSidebar;
    @BindView(R.id.mSwipeLayout)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.mFloatingHeader)
    TextView           mFloatingHeader;

    /**
     * Progress dialog shown while the friend list loads; it is dismissed on either a success or a
     * failure reply.
     */
    CommonDialogFragment loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact;
    }

    LinearLayoutManager layoutManager;
    SortAdapter         sortAdapter;
    WrapRecyclerAdapter wrapAdapter;
    private FriendshipManagerPresenter presenter;
    /**
     * Every contact parsed from the server reply, before initials are added and the list is
     * sorted.
     */
    List<Contact>                      allContacts;
    /**
     * The sorted list shared by the adapters, the click and swipe handlers and confirmSelection,
     * so positions reported by the sort adapter index straight into it.
     */
    List<Contact>                      contacts;
    boolean                            selectMode;//是否是选择模式
    /**
     * Usernames passed in the "groupContacts" extra; set only in select mode when "from" is empty.
     * These contacts start out selected, cannot be toggled, and are skipped when members are
     * added.
     */
    ArrayList<String>                  selectedUsernames;
    /**
     * Server user IDs of the picked contacts whose friend type is "0" or "2"; filled only when a
     * new group is created.
     */
    List<String> tsUserIds;
    /**
     * Server user IDs of the picked contacts with any other friend type.
     */
    List<String> tsWorkUserIds;
    JsonArray    memberArray;
    StringBuilder memberNames;

    @Override
    public void initView() {
        presenter = new FriendshipManagerPresenter(this);
        // Select mode is turned on only when the "flag" extra is exactly "selectModel". When
        // "from" is also empty, the picker adds members to an existing group, so the current
        // members are read in as selectedUsernames.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("flag")) && getIntent().getStringExtra("flag").equals("selectModel")) {
            selectMode = true;
            if (TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
                selectedUsernames = new ArrayList<>();
                if (getIntent().getStringArrayListExtra("groupContacts") != null) {
                    selectedUsernames = getIntent().getStringArrayListExtra("groupContacts");
                }
            }
        }
        allContacts = new ArrayList<>();
        contacts = new ArrayList<>();
        // The lists must exist before loadContacts, because its reply handler adds to allContacts.
        loadContacts();
    }

    @Override
    public void initData() {
        mTitleBar.rightImage.setImageResource(R.mipmap.ic_add);
        // In select mode, search and the add button are hidden, and the right text button confirms
        // the selection.
        if (selectMode) {
            mRlSearch.setVisibility(View.GONE);
            mTitleBar.rightImage.setVisibility(View.GONE);
            mTitleBar.rightText.setText("完成");
            mTitleBar.titleText.setText("选择联系人");
            mTitleBar.setRightTextListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    confirmSelection();
                }
            });
        }
        // The refresh clears both lists and notifies the old adapter, so it does not draw removed
        // items while loadContacts fetches again and builds new adapters.
        AppUtils.setupSwipeRefresh(this, mSwipeLayout, new Releasable() {
            @Override
            public void release() {
                contacts.clear();
                allContacts.clear();
                sortAdapter.notifyDataSetChanged();
                loadContacts();
            }
        });
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
        mTitleBar.setRightImageListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                openActivity(AddFriendActivity.class);
            }
        });

        mRlSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(ContactsActivity.this, EditActivity.class);
                intent.putExtra("flag", "searchFriend");
                // Request code 233 is matched in onActivityResult, which applies the returned
                // keyword as a filter.
                startActivityForResult(intent, 233);
            }
        });
    }

    /**
     * Sends the picked contacts to the server. When "from" is set, the picks become a new group
     * and its chat is opened. Otherwise they are added to the group named by the "identify" extra,
     * and RESULT_OK is returned. Each path closes the progress dialog when the reply arrives.
     */
    private void confirmSelection() {
        tsUserIds = new ArrayList<>();
        tsWorkUserIds = new ArrayList(); 

        final CommonDialogFragment dialog = DialogHelper.showDialog(getSupportFragmentManager(), "addGroupMember");
        Map<String, String> params = SignUtil.buildRequestParams();
        // A non-empty "from" extra means a new group is being created.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            memberArray = new JsonArray();
            memberNames = new StringBuilder();
            for (Contact contact : contacts) {
                if (contact.isSelected()) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("Member_Account", contact.getUsername());
                    memberArray.add(jsonObject);
                    memberNames.append(contact.getEaseName() + ",");
                    // Friend types "0" and "2" count as one kind of user, and every other type
                    // counts as the second kind. The server receives the two ID lists in separate
                    // fields.
                    if (contact.getFriendType().equals("0") || contact.getFriendType().equals("2")) {
                        tsUserIds.add(contact.getUserID());
                    }else {
                        tsWorkUserIds.add(contact.getUserID());
                    }
                }
            }
            // Fewer than two picks cancels the request with a toast, before any parameters are
            // sent.
            if (tsUserIds.size() + tsWorkUserIds.size() < 2) {
                dialog.dismiss();
                showToast("请至少选择2个联系人");
                return;
            }
            params.put("MyUserID", PreferenceStore.getInstance().getUserId());
            // Short member lists go into the group name. For example, "Ann,Bob," has length 8, so
            // the name becomes "<own name>,Ann,Bob". A length of 10 or more uses the user's name
            // with a fixed group-chat suffix instead.
            if (memberNames.length() < 10) {
                // drop the trailing comma
                params.put("GroupName", PreferenceStore.getInstance().getUserName() + "," + memberNames.substring(0, memberNames.length() - 1));
            } else {
                params.put("GroupName", PreferenceStore.getInstance().getUserName() + "的群聊");
            }
            params.put("Desc", "");
            params.put("Owner", PreferenceStore.getInstance().getImId());
            params.put("Members", memberArray.toString());
            params.put("TSUserIDs", tsUserIds.toString());
            params.put("TSWorkUserIDs", tsWorkUserIds.toString());
            params.put("Image", "");
            // IsTSUser is "1" when the app type is "0", and "0" otherwise. loadContacts uses the
            // same mapping.
            params.put("IsTSUser", PreferenceStore.getInstance().getAppType().equals("0") ? "1" : "0");

            ServerApi.addGroup(this, params, new JsonResponseListener() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    dialog.dismiss();
                    Intent intent = new Intent(ContactsActivity.this, ChatActivity.class);
                    // The new group's ID is read from data.HXGroupID in the reply and opened as a
                    // group conversation. This screen is then closed.
                    intent.putExtra("identify", jsonObject.get("data").getAsJsonObject().get("HXGroupID").getAsString());
                    intent.putExtra("type", TIMConversationType.Group);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure() {
                    dialog.dismiss();
                }
            });
        } else {
            friendArray = new JsonArray();
            workFriendArray = new JsonArray();
            for (Contact contact : contacts) {
                // Contacts that were already members are left out, so only newly picked people are
                // sent. Each person goes into a friend or work list by friend type, as a
                // {"tenAccount": username} object.
                if (contact.isSelected() && !selectedUsernames.contains(contact.getUsername())) {
                    if (contact.getFriendType().equals("0") || contact.getFriendType().equals("2")) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("tenAccount", contact.getUsername());
                        friendArray.add(jsonObject);
                    }else {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("tenAccount", contact.getUsername());
                        workFriendArray.add(jsonObject);
                    }
                }
            }
            params.put("HXGroupID", getIntent().getStringExtra("identify"));
            params.put("HXUserList", friendArray.toString());
            params.put("HXWorkUserList", workFriendArray.toString());
            ServerApi.addGroupUser(this, params, new JsonResponseListener() {

                @Override
                public void onSuccess(JsonObject jsonObject) {
                    dialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure() {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (resultCode) {
            // Only a successful search result (request 233) is handled. A null Intent returns
            // early, so cancelling does nothing.
            case RESULT_OK:
                if (requestCode == 233) {
                    sortAdapter.getFilter().filter(data.getStringExtra("keyWork"));
                    // The wrapper is refreshed 300 ms later rather than at once, giving the sort
                    // adapter's filter time to update before the header-wrapping adapter redraws.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wrapAdapter.notifyDataSetChanged();
                        }
                    }, 300);
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any new touch closes the swipe menu that is open, if there is one, before the event is
        // dispatched normally, so at most one delete menu stays open.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (SwipeMenuLayout.getViewCache() != null) {
                SwipeMenuLayout.getViewCache().closeMenu();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAddFriend(TIMFriendStatus timFriendStatus) {
    }

    JsonArray              friendArray ;
    JsonArray              workFriendArray ;
    @Override
    public void onDelFriend(final TIMFriendStatus status, final int position) {
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("MyUserID", PreferenceStore.getInstance().getUserId());
        params.put("OtherTSUserID", contacts.get(position).getUserID());
        params.put("HXID", PreferenceStore.getInstance().getImId());
        params.put("OtherHXID", contacts.get(position).getUsername());
        params.put("FriendType", contacts.get(position).getFriendType());
        ServerApi.delFriend(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject result) {
                showToast("删除成功");
                // The username is read before the removal, because removing the item shifts every
                // later index.
                String username = contacts.get(position).getUsername();
                contacts.remove(position);
                sortAdapter.notifyItemChanged(position);
                wrapAdapter.notifyDataSetChanged();
                // Posts the removed username on the default EventBus so subscribers can drop that
                // friend too.
                EventBus.getDefault().post(new Event.DelFriend(username));
            }
        });
    }

    @Override
    public void onChangeGroup(TIMFriendStatus timFriendStatus, String srcName) {
    }

    /**
     * Fetches the friend list and rebuilds the displayed list. A failure only closes the dialog
     * and leaves the current adapters unchanged.
     */
    private void loadContacts() {
        loadingDialog = DialogHelper.showDialog(getSupportFragmentManager(), "loadContacts");
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("MyUserID", PreferenceStore.getInstance().getUserId());
        params.put("IsTSUser", PreferenceStore.getInstance().getAppType().equals("0") ? "1" : "0");
        ServerApi.getFriendList(this, params, new JsonResponseListener() {

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(JsonObject jsonObject) {
                JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject json = jsonArray.get(i).getAsJsonObject();
                    // With the "addStaffMember" flag, only entries of friend type "1" are kept,
                    // through addWorkFriend. Every other launch keeps all entries.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("flag")) && getIntent().getStringExtra("flag").equals("addStaffMember")) {
                        addWorkFriend(json);
                    } else {
                        addFriend(json);
                    }
                }
                // An empty reply shows the empty view and leaves contacts as it was, which is
                // empty after a refresh clears it. Otherwise contacts is rebuilt with initials and
                // sorted by pinyin, so the sidebar lookup can find the first position for each
                // letter.
                if (allContacts.size() == 0) {
                    mTvEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mTvEmptyView.setVisibility(View.GONE);
                    contacts = ContactInitialHelper.buildInitialList(allContacts);
                    Collections.sort(contacts, new PinyinComparator());
                }
                setupList();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Builds a Contact from one reply entry. If the name field is empty, the phone number is used
     * as the nick, and the contact starts selected only if it is already in selectedUsernames.
     */
    private void addFriend(JsonObject json) {
        Contact contact = new Contact(json.get("FriendTencentAccount").getAsString());
        contact.setAvatar(json.get("FriendTSUserAvatar").getAsString());
        contact.setNick(json.get("FriendTSUserName").getAsString());
        contact.setPhone(json.get("FriendTSUserTel").getAsString());
        contact.setUserID(json.get("FriendTSUserID").getAsString());
        contact.setRemarks(json.get("FriendsNote").getAsString());
        contact.setFriendType(json.get("FriendType").getAsString());
        if (TextUtils.isEmpty(json.get("FriendTSUserName").getAsString())) {
            contact.setNick(json.get("FriendTSUserTel").getAsString());
        }
        if (selectedUsernames != null && selectedUsernames.contains(contact.getUsername())) {
            contact.setSelected(true);
        } else {
            contact.setSelected(false);
        }
        allContacts.add(contact);
    }

    /**
     * Same mapping as addFriend, but it only keeps entries of friend type "1" and never marks them
     * selected.
     */
    private void addWorkFriend(JsonObject json) {
        if (json.get("FriendType").getAsString().equals("1")) {
            Contact contact = new Contact(json.get("FriendTencentAccount").getAsString());
            contact.setAvatar(json.get("FriendTSUserAvatar").getAsString());
            contact.setNick(json.get("FriendTSUserName").getAsString());
            contact.setPhone(json.get("FriendTSUserTel").getAsString());
            contact.setUserID(json.get("FriendTSUserID").getAsString());
            contact.setRemarks(json.get("FriendsNote").getAsString());
            contact.setFriendType(json.get("FriendType").getAsString());
            if (TextUtils.isEmpty(json.get("FriendTSUserName").getAsString())) {
                contact.setNick(json.get("FriendTSUserTel").getAsString());
            }
            allContacts.add(contact);
        }

    }

    /**
     * Creates new adapters over the current contacts list and wires the headers, item clicks,
     * swipe delete and letter sidebar. It runs after every load, so handlers from earlier loads
     * are replaced.
     */
    private void setupList() {
        sortAdapter = new SortAdapter(this, contacts);
        wrapAdapter = new WrapRecyclerAdapter(sortAdapter);
        if (selectMode) {
            sortAdapter.setSwipeEnable(false);
            sortAdapter.setSelectModel(true);
        } else {
            sortAdapter.setSwipeEnable(true);
            sortAdapter.setSelectModel(false);
        }
        View addFriend = View.inflate(this, R.layout.header_add_friend, null);
        View addGroup = View.inflate(this, R.layout.header_add_group, null);

        // The two header rows are added only when no "flag" extra is present. In select mode the
        // flag is always set, so sort-adapter positions match wrapper positions there.
        if (TextUtils.isEmpty(getIntent().getStringExtra("flag"))) {
            wrapAdapter.addHeaderView(addFriend);
            wrapAdapter.addHeaderView(addGroup);
        }

        addFriend.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openActivity(NewFriendActivity.class);
            }
        });
        addGroup.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openActivity(GroupsActivity.class);
            }
        });
        sortAdapter.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With no flag, a click opens the friend's details. With a non-select flag, the
                // contact's fields are returned to the caller as the result and the screen closes.
                if (!selectMode) {
                    if (TextUtils.isEmpty(getIntent().getStringExtra("flag"))) {
                        Intent intent = new Intent(ContactsActivity.this, DetailsActivity.class);
                        intent.putExtra("TSUserID", contacts.get(position).getUserID());
                        intent.putExtra("friendType", contacts.get(position).getFriendType());
                        intent.putExtra("isFriend", "1");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("phone", contacts.get(position).getPhone());
                        intent.putExtra("TSUserID", contacts.get(position).getUserID());
                        intent.putExtra("TSUserName", contacts.get(position).getEaseName());
                        intent.putExtra("friendType", contacts.get(position).getFriendType());
                        intent.putExtra("identify", contacts.get(position).getUsername());
                        intent.putExtra("avatar", contacts.get(position).getAvatar());
                        intent.putExtra("nick", contacts.get(position).getNick());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    // If the picker was opened with existing members, those rows cannot be
                    // toggled. Any other row flips its selected state and is redrawn.
                    if (selectedUsernames != null) {
                        if (!selectedUsernames.contains(contacts.get(position).getUsername())) {
                            contacts.get(position).setSelected(!contacts.get(position).isSelected());
                            wrapAdapter.notifyItemChanged(position);
                        }
                    } else {
                        log("" + contacts.get(position).isSelected());
                        contacts.get(position).setSelected(!contacts.get(position).isSelected());
                        wrapAdapter.notifyItemChanged(position);
                    }
                }
            }
        });
        sortAdapter.setOnSwipeListener(new SortAdapter.OnSwipeListener() {
            @Override
            public void onSwipe(final int position) {
                // Swiping a row asks for confirmation before the presenter deletes that friend.
                // The app server is then updated in onDelFriend.
                DialogHelper.showConfirmDialog(getSupportFragmentManager(), "delFriend", "", "是否确定删除好友", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.delFriend(contacts.get(position).getUsername(), position);
                    }
                });
            }
        });


        layoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(wrapAdapter);
        mSidebar.setTextView(mFloatingHeader);
        mSidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = sortAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // The header count is added because header rows come before the contacts. For
                    // example, with two headers, a letter first found at position 5 scrolls row 7
                    // to the top. A result of -1 means no contact starts with that letter, so
                    // nothing scrolls.
                    layoutManager.scrollToPositionWithOffset(position + wrapAdapter.getHeadersCount(), 0);
                }
            }
        });
    }
}
