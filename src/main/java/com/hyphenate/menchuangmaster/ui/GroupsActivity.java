/*
 * Lists the current user's chat groups in a list whose rows have a swipe-out delete action, and
 * reloads them from the server each time the activity resumes. The groups list is created in
 * initView and handed to the adapter in initRecycler. After that, loadGroups and the delete
 * callback change it in place and then notify the adapter. Tapping a row opens the group
 * conversation in ChatActivity and closes this screen. Delete is allowed only when the manager
 * flag is not "0"; it asks for confirmation, calls delGroup, drops the row and posts
 * Event.DelGroup with the group ID. Any touch-down closes the swipe menu held by SwipeMenuLayout's
 * cache.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.BaseRecyclerViewAdapter;
import com.hyphenate.menchuangmaster.adapter.CommonViewHolder;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.Event;
import com.hyphenate.menchuangmaster.bean.GroupBean;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.SwipeMenuLayout;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.tencent.imsdk.TIMConversationType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupsActivity extends BaseActivity {


    @BindView(R.id.mTitleBar)
    LightTitleBar mTitleBar;
    @BindView(R.id.mRecycler)
    EmptyRecyclerView mRecycler;
    @BindView(R.id.mEmpty)
    View mEmpty;
    /**
     * Backing rows for the adapter; every change here must be followed by a notify call on the
     * adapter, or the list and the screen disagree.
     */
    List<GroupBean> groups;
    BaseRecyclerViewAdapter adapter;

    /**
     * On ACTION_DOWN, closes the row menu that SwipeMenuLayout.getViewCache returns before the
     * event is dispatched, so an open delete button collapses when the user touches anywhere; the
     * event itself still goes on unchanged through super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // When nothing is cached there is no open menu to close.
            if (SwipeMenuLayout.getViewCache() != null) {
                SwipeMenuLayout.getViewCache().closeMenu();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_groups;
    }

    /**
     * The list must exist before initData and onResume run, because initRecycler gives it to the
     * adapter and loadGroups clears and fills it.
     */
    @Override
    public void initView() {
        groups = new ArrayList<>();
    }

    @Override
    public void initData() {

        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
        mTitleBar.setRightImageListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(GroupsActivity.this, ContactsActivity.class);
                intent.putExtra("flag", "selectModel");
                intent.putExtra("from", "createGroup");
                startActivity(intent);
            }
        });
        initRecycler();
    }

    private void initRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(manager);
        // Each row binds one GroupBean to item_group_manager: its name, its image (with a
        // fallback), a click on the whole row and a click on the delete button.
        adapter = new BaseRecyclerViewAdapter<GroupBean>(this, R.layout.item_group_manager, groups) {
            @Override
            public void convert(CommonViewHolder holder, final GroupBean bean, int position) {
                //绑定组数据设置
                holder.setText(R.id.tv, bean.getACGName());
                holder.loadImageWithFallback(R.id.icon, bean.getACGImage());
                // Opens a group conversation keyed by the HX group ID, with the group name as the
                // title; finish() closes this list, so leaving the chat does not return here.
                holder.setOnViewClickListener(R.id.rl, new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
                        intent.putExtra("type", TIMConversationType.Group);
                        intent.putExtra("identify", bean.getACG_HXGroupID());
                        intent.putExtra("title", bean.getACGName());
                        startActivity(intent);
                        finish();
                    }
                });
                holder.setOnViewClickListener(R.id.tv_del, new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // The toast says the user is not the group owner; any value other than "0"
                        // goes on to the confirmation dialog.
                        if (bean.getACGMIsGroupManger().equals("0")) {
                            showToast("您不是群主，无权删除该群组");
                        } else {
                            DialogHelper.showConfirmDialog(getSupportFragmentManager(), "delGroup", "", "是否确定删除群组", null,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Signed base parameters come from SignUtil; only the
                                            // HX group ID is added for the delete request.
                                            Map<String, String> map = SignUtil.buildRequestParams();
                                            map.put("GroupID", bean.getACG_HXGroupID());
                                            ServerApi.delGroup(GroupsActivity.this, map, new JsonResultListener() {
                                                @Override
                                                public void onResult(JsonObject object) {
                                                    // the bound position goes stale once earlier items are removed
                                                    int index = groups.indexOf(bean);
                                                    // When the bean is no longer in the list (for
                                                    // instance, loadGroups cleared it while the request
                                                    // was pending), no row is removed, but the toast and
                                                    // the event still go out.
                                                    if (index >= 0) {
                                                        groups.remove(index);
                                                        notifyItemRemoved(index);
                                                    }
                                                    showToast("删除成功");
                                                    // Posted after the local removal, carrying the HX
                                                    // group ID so that subscribers can drop the same
                                                    // group.
                                                    EventBus.getDefault().post(new Event.DelGroup(bean.getACG_HXGroupID()));
                                                }
                                            });
                                        }
                                    });
                        }
                    }
                });
            }
        };
        mRecycler.setAdapter(adapter);
        mRecycler.setEmptyView(mEmpty);
    }

    /**
     * Reloading on every resume means that returning from group creation or from a chat shows the
     * server's current list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadGroups();
    }

    public void loadGroups() {
        // Emptied before the request so the response replaces the old rows instead of appending to
        // them; the adapter is told at once, so it shows no row that is gone.
        groups.clear();
        adapter.notifyDataSetChanged();
        Map<String, String> map = SignUtil.buildRequestParams();
        // The server filters the groups by the stored user ID.
        map.put("CurrentUserID", PreferenceStore.getInstance().getUserId());
        ServerApi.getUserGroupList(this, map, new JsonResultListener() {
            @Override
            public void onResult(JsonObject object) {
                // Expects a "data" array. Each element becomes one GroupBean, with its nine fields
                // copied as strings in server order. For example, a response with three objects
                // yields three rows.
                JsonArray jsonArray = object.get("data").getAsJsonArray();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject groupObj = jsonArray.get(i).getAsJsonObject();
                    GroupBean bean = new GroupBean();
                    bean.setACGChatGroupID(groupObj.get("ACGChatGroupID").getAsString());
                    bean.setACG_HXGroupID(groupObj.get("ACG_HXGroupID").getAsString());
                    bean.setACGGroupDescription(groupObj.get("ACGGroupDescription").getAsString());
                    bean.setACGGroupType(groupObj.get("ACGGroupType").getAsString());
                    bean.setACGImage(groupObj.get("ACGImage").getAsString());
                    bean.setACGName(groupObj.get("ACGName").getAsString());
                    bean.setACGMMsgIsRemind(groupObj.get("ACGMMsgIsRemind").getAsString());
                    bean.setACGMIsGroupManger(groupObj.get("ACGMIsGroupManger").getAsString());
                    bean.setACGMIsSetTop(groupObj.get("ACGMIsSetTop").getAsString());
                    groups.add(bean);
                }
                // One full refresh after all rows are added, rather than one per item.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
