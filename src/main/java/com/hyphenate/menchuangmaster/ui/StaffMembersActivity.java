/*
 * Lists the staff linked to the current account, grouped by initial and sorted by pinyin, with a
 * side letter bar, a search screen and pull-to-refresh. initView starts loadContacts, which
 * fetches the list from the server and then calls initList to build a new SortAdapter over the
 * loaded contacts. Without a "flag" extra the screen is for browsing: a tap opens a contact's
 * details and a swipe offers to end the work relation. With any flag it is a picker that returns
 * the tapped contact to the caller. The contacts field is shared by the adapter, the click and
 * swipe handlers and the refresh callback.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.Contact;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StaffMembersActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;
    @BindView(R.id.tv_empty_view)
    TextView mTvEmptyView;
    @BindView(R.id.rl_search)
    FrameLayout mRlSearch;
    @BindView(R.id.recycler)
    WrapRecyclerView mRecycler;
    @BindView(R.id.sidebar)
    SideBar mSidebar;
    @BindView(R.id.floating_header)
    TextView mFloatingHeader;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;

    /**
     * initList builds a new adapter on each successful load, so clicks, swipes and filters act on
     * the latest list.
     */
    SortAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Replaced by loadContacts and again by buildInitialList. initList must run after the last
     * replacement so that the adapter holds the same list the handlers index into.
     */
    List<Contact> contacts;
    CommonDialogFragment loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_staff_members;
    }

    private void initList() {
        adapter = new SortAdapter(this, contacts);
        // A missing flag and an empty flag both mean browse mode.
        if (TextUtils.isEmpty(getIntent().getStringExtra("flag"))) {
            //没有 flag 时允许侧滑删除
            adapter.setSwipeEnable(true);
        } else {
            adapter.setSwipeEnable(false);
        }


        adapter.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The flag is read again at click time, and the same rule chooses between opening
                // details and returning the contact.
                if (TextUtils.isEmpty(getIntent().getStringExtra("flag"))) {
                    Intent intent = new Intent(StaffMembersActivity.this, DetailsActivity.class);
                    intent.putExtra("friendType", "1");
                    intent.putExtra("TSUserID", contacts.get(position).getUserID());
                    intent.putExtra("isFriend", "1");
                    startActivity(intent);

                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The contact goes into the bundle as a Serializable under "staffMember" and
                    // is returned with RESULT_OK before the screen closes.
                    bundle.putSerializable("staffMember", contacts.get(position));
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        adapter.setOnSwipeListener(new SortAdapter.OnSwipeListener() {
            @Override
            public void onSwipe(int position) {
                DialogHelper.showConfirmDialog(getSupportFragmentManager(), "UpdateRelateStatus","", "是否确定解除工作关系", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> params = SignUtil.buildRequestParams();
                        // The row's contact is captured at confirm time. The same contact is removed
                        // after the server answers.
                        final Contact target = contacts.get(position);
                        params.put("RelateID", target.getRelateID());
                        params.put("RelateStatus", "3");
                        // IsTSUser is "1" only when the stored app type equals "0", and "0" for
                        // any other type.
                        params.put("IsTSUser", PreferenceStore.getInstance().getAppType().equals("0") ? "1" : "0");
                        ServerApi.updateFactoryWorkRelateStatus(StaffMembersActivity.this, params, new JsonResultListener() {
                            @Override
                            public void onResult(JsonObject object) {
                                showToast("删除成功");
                                // Removing by object rather than by index keeps the right entry
                                // even if positions moved while the request was pending.
                                contacts.remove(target);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });

        layoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(adapter);


        mSidebar.setTextView(mFloatingHeader);
        mSidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no contact starts with the touched letter, and the list then stays
                // where it is.
                if (position != -1) {
                    // Offset 0 puts that first contact at the top edge of the list.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A new touch first closes any swipe menu left open, as tracked by SwipeMenuLayout's view
        // cache, and then the event is dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (SwipeMenuLayout.getViewCache() != null) {
                SwipeMenuLayout.getViewCache().closeMenu();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void initView() {
        loadContacts();
    }


    @Override
    public void initData() {

        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        mTitleBar.titleText.setText("工作人员");
        mTitleBar.leftText.setText("返回");
        mTitleBar.rightImage.setImageResource(R.drawable.ic_add_order);

        mTitleBar.setRightImageListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openActivity(AddStaffMemberActivity.class);
            }
        });

        // The refresh empties the current list and redraws the old adapter at once, then reloads.
        // The reload builds a new adapter when the response arrives.
        AppUtils.setupSwipeRefresh(this, mSwipeLayout, new Releasable() {
            @Override
            public void release() {
                contacts.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadContacts();
            }
        });

        mRlSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(StaffMembersActivity.this, EditActivity.class);
                intent.putExtra("flag", "searchFriend");
                // onActivityResult matches request code 233 to apply the search keyword.
                startActivityForResult(intent, 233);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data or without RESULT_OK are ignored. The adapter check skips filtering
        // when no load has finished yet.
        if (data == null) return;
        if (resultCode != RESULT_OK) return;
        if (requestCode == 233 && adapter != null) {
            // The keyword comes from the extra named "keyWork" and filters the adapter's current
            // list.
            adapter.getFilter().filter(data.getStringExtra("keyWork"));
        }
    }

    /**
     * Each call starts from a new empty list and shows a loading dialog, which both outcomes
     * dismiss.
     */
    public void loadContacts() {
        contacts = new ArrayList<>();
        loadingDialog = DialogHelper.showDialog(getSupportFragmentManager(), "initData");

        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("InviteType", "0");
        params.put("RelateStatus", "1");
        ServerApi.getWorkOrFactory(this, params, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject object) {
                // Each element of the data array is expected to hold every field read below,
                // because JsonObject.get returns null for a missing key.
                JsonArray datas = object.get("data").getAsJsonArray();
                JsonObject data;
                Contact contact;
                for (int i = 0; i < datas.size(); i++) {
                    data = datas.get(i).getAsJsonObject();
                    contact = new Contact(data.get("WorkTencentAccount").getAsString());

                    contact.setNick(data.get("WorkUserName").getAsString());
                    contact.setAvatar(data.get("WorkUserAvatar").getAsString());
                    contact.setCreateTime(data.get("CreateTime").getAsString());
                    contact.setUserID(data.get("WorkUserID").getAsString());
                    contact.setRelateStatus(data.get("RelateStatus").getAsString());

                    contact.setInviteType(data.get("InviteType").getAsString());
                    contact.setRelateID(data.get("RelateID").getAsString());
                    contact.setTSFactoryID(data.get("TSFactoryID").getAsString());
                    contact.setTSFactoryAccountName(data.get("TSFactoryAccountName").getAsString());
                    contacts.add(contact);
                }

                // With no contacts the empty view shows and the list is not grouped, but initList
                // still runs, so an adapter exists.
                if (contacts.size() == 0) {
                    mTvEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mTvEmptyView.setVisibility(View.GONE);

                    // The list returned by buildInitialList replaces contacts and is then sorted
                    // in place with PinyinComparator.
                    contacts = ContactInitialHelper.buildInitialList(contacts);
                    Collections.sort(contacts, new PinyinComparator());

                }

                initList();
                loadingDialog.dismiss();


            }

            @Override
            public void onFailure() {
                // On failure only the dialog is closed: contacts stays empty and this call builds
                // no adapter.
                loadingDialog.dismiss();
            }
        });
    }


}
