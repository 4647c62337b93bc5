/*
 * Shows one of two invite lists and lets the user accept pending entries. loadFactoryInvites fills
 * factoryMemberInvites from the member-invite call. loadWorkerInvites fills workerInvites from the
 * relation call and keeps only the entries the current app type may see. Each loader clears its
 * list when the reply arrives, refills it, notifies the matching adapter and ends the
 * pull-to-refresh. An accept button sends an update, and on reply the matching row is found by id,
 * marked as agreed and redrawn alone; the reply handlers use the adapters, so setupRecycler must
 * have run before any reply arrives.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.hyphenate.menchuangmaster.bean.FactoryMemberInviteBean;
import com.hyphenate.menchuangmaster.bean.InviteBean;
import com.hyphenate.menchuangmaster.utils.TimeUtils;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists invites for the current user. Which of two lists is shown depends on whether an enterprise
 * user's stored factory id equals "0" (a worker never stores one). The same test is repeated in
 * initView, setupRecycler and the refresh listener, and all three must agree, because each mode
 * creates only its own adapter and the other stays null.
 */
public class InviteListActivity extends BaseActivity {

    @BindView(R.id.mTitleBar)
    LightTitleBar mTitleBar;

    /**
     * Search bar that initData hides; nothing on this screen reads it.
     */
    @BindView(R.id.rl_search)
    FrameLayout mRlSearch;

    @BindView(R.id.recycler)
    EmptyRecyclerView mRecycler;

    @BindView(R.id.empty_view)
    View mEmptyView;

    /**
     * Pull-to-refresh wrapper; every load ends by calling finishRefresh on it, true on success and
     * false on failure.
     */
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Worker-mode rows, kept only after the client-side filter in loadWorkerInvites; they are
     * created in initView and afterwards only cleared and refilled, never reassigned.
     */
    List<InviteBean> workerInvites;

    /**
     * Bound to workerInvites; after an accept, notifyItemChanged on it redraws just the accepted
     * row.
     */
    BaseRecyclerViewAdapter<InviteBean> workerAdapter;

    /**
     * Factory-mode rows, one per element of the member-invite reply, with no filtering.
     */
    List<FactoryMemberInviteBean> factoryMemberInvites;

    BaseRecyclerViewAdapter<FactoryMemberInviteBean> factoryMemberAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_list;
    }

    /**
     * Creates both lists whatever the mode, since setupRecycler hands one of them to an adapter
     * constructor and the loaders clear them, and then starts the first load for the current mode.
     */
    @Override
    public void initView() {
        workerInvites = new ArrayList<>();
        factoryMemberInvites = new ArrayList<>();
        if (PreferenceStore.getInstance().getAppType().equals("0") && PreferenceStore.getInstance().getTsFactoryId().equals("0")) {
            loadFactoryInvites();
        } else {
            loadWorkerInvites();
        }
    }

    /**
     * Sets the title and back action, hides search, builds the adapter for the current mode and
     * wires pull-to-refresh to the loader of that mode.
     */
    @Override
    public void initData() {
        mTitleBar.titleText.setText("申请列表");
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        mRlSearch.setVisibility(View.GONE);

        setupRecycler();
        // Load-more is off because each loader fetches its whole list in one reply and sends no
        // paging values.
        mSmartRefreshLayout.setEnableLoadMore(false);
        // Blocks taps on rows while a refresh runs. The reply may replace the backing list, so
        // row positions may no longer match the data.
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pulling reloads the list of the current mode.
                if (!PreferenceStore.getInstance().getAppType().equals("0") || !PreferenceStore.getInstance().getTsFactoryId().equals("0")) {
                    loadWorkerInvites();
                } else {
                    loadFactoryInvites();
                }
            }
        });
    }

    /**
     * 获取企业发来的员工邀请
     */
    private void loadFactoryInvites() {
        // Starts from SignUtil's base map and adds only the stored user phone as TSUserTel.
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("TSUserTel", PreferenceStore.getInstance().getUserTel());
        ServerApi.getAppMemberInvite(this, params, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject rootObj) {
                // The reply must carry a "data" array: Gson's get returns null for a missing key,
                // and the chained getAsJsonArray would then throw.
                JsonArray resultArray = rootObj.get("data").getAsJsonArray();
                // Cleared when the reply arrives, so a repeated load replaces the entries instead
                // of appending to them.
                factoryMemberInvites.clear();
                // Every element is kept; unlike the worker list, no status filter applies here.
                for (int i = 0; i < resultArray.size(); i++) {
                    JsonObject item = resultArray.get(i).getAsJsonObject();
                    addFactoryMemberInvite(item);
                }
                // Full redraw, because the whole list was replaced.
                factoryMemberAdapter.notifyDataSetChanged();
                mSmartRefreshLayout.finishRefresh(true);
            }

            @Override
            public void onFailure() {
                // A failed load leaves the previous entries in place and only stops the refresh
                // indicator.
                mSmartRefreshLayout.finishRefresh(false);
            }
        });
    }

    /**
     * 获取企业与工作人员之间的邀请和申请
     */
    private void loadWorkerInvites() {
        Map<String, String> params = SignUtil.buildRequestParams();
        // The request sends InviteType "0" and RelateStatus "-1"; whatever comes back is narrowed
        // below by app type.
        params.put("InviteType", "0");
        params.put("RelateStatus", "-1");
        ServerApi.getWorkOrFactory(this, params, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject rootObj) {
                JsonArray resultArray = rootObj.get("data").getAsJsonArray();
                workerInvites.clear();
                for (int i = 0; i < resultArray.size(); i++) {
                    JsonObject item = resultArray.get(i).getAsJsonObject();
                    // For an enterprise app (type "0") the filter keeps applications (InviteType
                    // "2") in status "0" or "1", and invitations (InviteType "1") only in status
                    // "1"; for a worker the two roles swap. The two tests in each branch need
                    // different InviteType values, so an item is added at most once. Example: an
                    // item with InviteType "1" and RelateStatus "0" is dropped for an enterprise
                    // but kept, with an accept button, for a worker.
                    if (PreferenceStore.getInstance().getAppType().equals("0")) {
                        //企业
                        if (item.get("RelateStatus").getAsString().equals("0") || item.get("RelateStatus").getAsString().equals("1")) {
                            if (item.get("InviteType").getAsString().equals("2")) {
                                //工人申请加入企业
                                addWorkerInvite(item);
                            }
                        }
                        if (item.get("InviteType").getAsString().equals("1") && item.get("RelateStatus").getAsString().equals("1")) {
                            //企业邀请工人
                            addWorkerInvite(item);
                        }
                    } else {
                        //工人
                        if (item.get("InviteType").getAsString().equals("1") && (item.get("RelateStatus").getAsString().equals("0")
                                || item.get("RelateStatus").getAsString().equals("1"))) {
                            //企业邀请工人
                            addWorkerInvite(item);
                        }
                        if (item.get("InviteType").getAsString().equals("2") && item.get("RelateStatus").getAsString().equals("1")) {
                            //工人申请加入企业
                            addWorkerInvite(item);
                        }
                    }
                }
                workerAdapter.notifyDataSetChanged();
                mSmartRefreshLayout.finishRefresh(true);
            }

            @Override
            public void onFailure() {
                // As in the factory loader, the old rows stay on failure.
                mSmartRefreshLayout.finishRefresh(false);
            }
        });
    }

    /**
     * Builds the adapter for the mode picked by the same test as initView; only that adapter is
     * created.
     */
    private void setupRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(manager);
        if (PreferenceStore.getInstance().getAppType().equals("0") && PreferenceStore.getInstance().getTsFactoryId().equals("0")) {
            factoryMemberAdapter = new BaseRecyclerViewAdapter<FactoryMemberInviteBean>(this,
                    R.layout.item_factory_invite, factoryMemberInvites) {
                @Override
                public void convert(CommonViewHolder holder, final FactoryMemberInviteBean bean, final int position) {
                    // Both branches below set text, colour, background and listener, because row
                    // views are reused and a branch that skipped one would keep the value of the
                    // row shown before.
                    holder.setText(R.id.tv_invite_title, "收到企业的员工邀请");
                    holder.setText(R.id.tv_invite_factory, bean.getTSFactoryName());
                    holder.setText(R.id.tv_invite_content, "诚邀您加入" + bean.getTSFactoryName());
                    // ReviewStatus "1" shows a grey agreed label with no listener; any other value
                    // shows the accept button.
                    if (bean.getReviewStatus().equals("1")) {
                        holder.setText(R.id.tv_invite_accept, "已同意");
                        holder.setTextColor(R.id.tv_invite_accept, R.color.text_gray);
                        holder.setBackgroundResource(R.id.tv_invite_accept, 0);
                        holder.setOnViewClickListener(R.id.tv_invite_accept, null);
                    } else {
                        holder.setText(R.id.tv_invite_accept, "接受");
                        holder.setTextColor(R.id.tv_invite_accept, R.color.white);
                        holder.setBackgroundResource(R.id.tv_invite_accept, R.drawable.btn_accept_bg);
                        holder.setOnViewClickListener(R.id.tv_invite_accept, new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                // position is the index at bind time; the reply handler finds the
                                // row by AMMemberID instead.
                                acceptFactoryInvite(bean.getAMMemberID(), bean.getAM_ARAccountID(), position);
                            }
                        });
                    }
                }
            };
            mRecycler.setAdapter(factoryMemberAdapter);
        } else {
            workerAdapter = new BaseRecyclerViewAdapter<InviteBean>(this,
                    R.layout.item_invite_apply, workerInvites) {
                @Override
                public void convert(CommonViewHolder holder, final InviteBean bean, final int position) {
                    // Time and remark are filled the same way for every row; the rest depends on
                    // whether the app type is enterprise ("0") or worker.
                    holder.setText(R.id.tv_apply_time, TimeUtils.formatRelativeTime(bean.getCreateTime()));
                    holder.setText(R.id.tv_apply_remark, bean.getRemark());
                    // Enterprise app: the row shows the worker's avatar, name and phone.
                    if (PreferenceStore.getInstance().getAppType().equals("0")) {
                        //企业模块，邀请的为工人列表
                        holder.loadImageWithErrorPlaceholder(R.id.iv_apply_avatar, bean.getUserAvatar());
                        holder.setText(R.id.tv_apply_name, bean.getWorkUserName());
                        holder.setText(R.id.tv_apply_phone, "电话：" + bean.getWorkPhone());
                        // The enterprise's own invitation always renders as agreed, which matches
                        // the filter, since it keeps such invitations only in RelateStatus "1".
                        if (bean.getInviteType().equals("1")) {
                            holder.setText(R.id.tv_apply_desc, "邀请" + bean.getWorkUserName() + "加入并成为工作人员");
                            holder.setText(R.id.tv_apply_status, "已同意");
                            holder.setTextColor(R.id.tv_apply_status, R.color.text_gray);
                            holder.setBackgroundResource(R.id.tv_apply_status, 0);
                            holder.setOnViewClickListener(R.id.tv_apply_status, null);
                        } else {
                            holder.setText(R.id.tv_apply_desc, bean.getWorkUserName() + "申请加入成为工作人员");
                            // A worker's application can still be accepted while RelateStatus is
                            // "0"; once it is "1", set locally by acceptWorkerInvite or by a
                            // reload, the row shows as agreed.
                            if (bean.getRelateStatus().equals("0")) {
                                //工人申请
                                holder.setText(R.id.tv_apply_status, "接受");
                                holder.setTextColor(R.id.tv_apply_status, R.color.white);
                                holder.setBackgroundResource(R.id.tv_apply_status, R.drawable.btn_accept_bg);
                                holder.setOnViewClickListener(R.id.tv_apply_status, new OnSingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        acceptWorkerInvite(bean.getRelateID(), position);
                                    }
                                });
                            } else {
                                holder.setText(R.id.tv_apply_status, "已同意");
                                holder.setTextColor(R.id.tv_apply_status, R.color.text_gray);
                                holder.setBackgroundResource(R.id.tv_apply_status, 0);
                                holder.setOnViewClickListener(R.id.tv_apply_status, null);
                            }
                        }
                    } else {
                        //工人模块，邀请的为企业列表
                        holder.loadImageWithErrorPlaceholder(R.id.iv_apply_avatar, bean.getLogo());
                        holder.setText(R.id.tv_apply_name, bean.getFactoryName());
                        holder.setText(R.id.tv_apply_phone, "电话：" + bean.getFactoryPhone());
                        if (bean.getInviteType().equals("1")) {
                            holder.setText(R.id.tv_apply_desc, bean.getFactoryName() + "邀请你加入成为工作人员");
                            if (bean.getRelateStatus().equals("0")) {
                                holder.setText(R.id.tv_apply_status, "接受");
                                holder.setTextColor(R.id.tv_apply_status, R.color.white);
                                holder.setBackgroundResource(R.id.tv_apply_status, R.drawable.btn_accept_bg);
                                holder.setOnViewClickListener(R.id.tv_apply_status, new OnSingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        acceptWorkerInvite(bean.getRelateID(), position);
                                    }
                                });
                            } else {
                                holder.setText(R.id.tv_apply_status, "已同意");
                                holder.setTextColor(R.id.tv_apply_status, R.color.text_gray);
                                holder.setBackgroundResource(R.id.tv_apply_status, 0);
                                holder.setOnViewClickListener(R.id.tv_apply_status, null);
                            }
                        } else {
                            // The worker's own application renders as agreed; the filter keeps
                            // these only in status "1".
                            holder.setText(R.id.tv_apply_desc, "申请加入" + bean.getFactoryName() + "成为工作人员");
                            holder.setText(R.id.tv_apply_status, "已同意");
                            holder.setTextColor(R.id.tv_apply_status, R.color.text_gray);
                            holder.setBackgroundResource(R.id.tv_apply_status, 0);
                            holder.setOnViewClickListener(R.id.tv_apply_status, null);
                        }
                    }
                }
            };
            mRecycler.setAdapter(workerAdapter);
        }
        // Registered after either branch, so both modes share the same empty view.
        mRecycler.setEmptyView(mEmptyView);
    }

    /**
     * 将一条邀请数据添加到列表
     *
     * @param invite 接口返回的邀请数据
     */
    private void addWorkerInvite(JsonObject invite) {
        // Copies fifteen string fields into a new bean and appends it; several keys differ from
        // the bean names, such as TSFactoryAccountName for the factory name and
        // TSFactoryRegisterMobile for its phone. Each key must be present with a non-null value,
        // because get returns null for a missing key and getAsString throws on that or on a JSON
        // null, which stops the reply loop.
        InviteBean bean = new InviteBean();
        bean.setTSFactoryID(invite.get("TSFactoryID").getAsString());
        bean.setFactoryName(invite.get("TSFactoryAccountName").getAsString());
        bean.setWorkUserID(invite.get("WorkUserID").getAsString());
        bean.setLogo(invite.get("TSFAE_Logo").getAsString());
        bean.setFactoryPhone(invite.get("TSFactoryRegisterMobile").getAsString());
        bean.setAddress(invite.get("TSFAE_Address").getAsString());
        bean.setTencentAccount(invite.get("WorkTencentAccount").getAsString());
        bean.setWorkUserName(invite.get("WorkUserName").getAsString());
        bean.setWorkPhone(invite.get("WorkUserTel").getAsString());
        bean.setUserAvatar(invite.get("WorkUserAvatar").getAsString());
        bean.setCreateTime(invite.get("CreateTime").getAsString());
        bean.setRelateStatus(invite.get("RelateStatus").getAsString());
        bean.setInviteType(invite.get("InviteType").getAsString());
        bean.setRelateID(invite.get("RelateID").getAsString());
        bean.setRemark(invite.get("Remark").getAsString());
        workerInvites.add(bean);
    }

    /**
     * @param relateId 邀请ID
     * @param pos      索引
     */
    private void acceptWorkerInvite(String relateId, final int pos) {
        // Both accept buttons of the worker adapter end here: an enterprise accepting a worker's
        // application and a worker accepting a factory's invitation. The request sets RelateStatus
        // "1" for the given RelateID, and IsTSUser is "1" for an enterprise app type and "0"
        // otherwise.
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("RelateID", relateId);
        params.put("RelateStatus", "1");
        if (PreferenceStore.getInstance().getAppType().equals("0")) {
            //企业模块
            params.put("IsTSUser", "1");
        } else {
            params.put("IsTSUser", "0");
        }
        ServerApi.updateFactoryWorkRelateStatus(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject rootObj) {
                // The row is looked up by its id, since the list may have been reloaded between
                // the tap and the reply.
                for (int i = 0; i < workerInvites.size(); i++) {
                    if (relateId.equals(workerInvites.get(i).getRelateID())) {
                        // Only the local status changes; convert then draws the grey agreed label
                        // without a reload.
                        workerInvites.get(i).setRelateStatus("1");
                        workerAdapter.notifyItemChanged(i);
                        // The first row with a matching RelateID is updated and the search stops
                        // there.
                        break;
                    }
                }
            }
        });
    }

    /**
     * 接受企业的员工邀请
     *
     * @param memberId  成员ID
     * @param accountId 作为TSFactoryID提交的账号ID
     * @param pos       索引
     */
    private void acceptFactoryInvite(String memberId, String accountId, final int pos) {
        // Marks the member invite as reviewed ("1") and sends the stored user id as TSUserID.
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("AMMemberID", memberId);
        params.put("TSFactoryID", accountId);
        params.put("ReviewStatus", "1");
        params.put("TSUserID", PreferenceStore.getInstance().getUserId());
        ServerApi.updateAppMemberReviewStatus(this, params, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject rootObj) {
                // Same lookup by id as acceptWorkerInvite. A failed request leaves the row
                // unchanged, so the accept button stays.
                for (int i = 0; i < factoryMemberInvites.size(); i++) {
                    if (memberId.equals(factoryMemberInvites.get(i).getAMMemberID())) {
                        // ReviewStatus "1" makes convert draw the agreed label and drop the click
                        // listener.
                        factoryMemberInvites.get(i).setReviewStatus("1");
                        factoryMemberAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Copies seven string fields into a new bean and appends it to factoryMemberInvites; as in
     * addWorkerInvite, a missing or null key throws and stops the loop, so later entries are not
     * added.
     */
    private void addFactoryMemberInvite(JsonObject item) {
        FactoryMemberInviteBean bean = new FactoryMemberInviteBean();
        bean.setAM_ARAccountID(item.get("AM_ARAccountID").getAsString());
        bean.setAMMemberID(item.get("AMMemberID").getAsString());
        bean.setAMName(item.get("AMName").getAsString());
        bean.setReviewStatus(item.get("ReviewStatus").getAsString());
        bean.setTSUserRoleID(item.get("TSUserRoleID").getAsString());
        bean.setTSUserTel(item.get("TSUserTel").getAsString());
        bean.setTSFactoryName(item.get("TSFactoryName").getAsString());
        factoryMemberInvites.add(bean);
    }
}
