/*
 * Profile tab: shows the stored avatar, name and phone, and links to settings, feedback, staff,
 * task and shop screens. Views are bound in onCreateView, then setupViews fills the user info,
 * wires every row's click handler and shows or hides rows by the stored app type and account type.
 * The fragment registers with EventBus in onCreate and unregisters in onDestroy, so it outlives
 * its view; sticky avatar and nickname events then refresh the header from PreferenceStore
 * whenever the views exist. All displayed values are read from PreferenceStore rather than from
 * the events themselves.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseFragment;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.Event;
import com.hyphenate.menchuangmaster.ui.BindStoresActivity;
import com.hyphenate.menchuangmaster.ui.FeedBackActivity;
import com.hyphenate.menchuangmaster.ui.InformationActivity;
import com.hyphenate.menchuangmaster.ui.QRcodeActivity;
import com.hyphenate.menchuangmaster.ui.SettingActivity;
import com.hyphenate.menchuangmaster.ui.StaffMembersActivity;
import com.hyphenate.menchuangmaster.ui.TaskListActivity;
import com.hyphenate.menchuangmaster.ui.TaskNoticeActivity;
import com.hyphenate.menchuangmaster.ui.WebActivity;
import com.hyphenate.menchuangmaster.ui.WorryTaskActivity;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;
import com.hyphenate.menchuangmaster.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment {
    @BindView(R.id.my_info)
    LinearLayout mMyInfo;
    @BindView(R.id.my_head_image)
    RoundConnerImg mMyHeadImage;
    @BindView(R.id.my_qr_code)
    ImageView mMyQrCode;
    @BindView(R.id.my_name)
    TextView mMyName;
    @BindView(R.id.my_phone)
    TextView mMyPhone;
    @BindView(R.id.my_staffMember)
    RelativeLayout mMyStaffMember;
    @BindView(R.id.my_feedback)
    RelativeLayout mMyFeedback;
    @BindView(R.id.my_setting)
    RelativeLayout mMySetting;
    @BindView(R.id.my_sample)
    RelativeLayout mMySample;
    @BindView(R.id.my_sueStudy)
    RelativeLayout mMySueStudy;
    @BindView(R.id.my_tool)
    RelativeLayout mMyTool;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.my_bindShop)
    RelativeLayout mMyBindShop;
    @BindView(R.id.my_worry_task)
    RelativeLayout mMyWorryTask;
    @BindView(R.id.my_staff_notice)
    RelativeLayout mMyStaffNotice;
    @BindView(R.id.my_task_list)
    RelativeLayout mMyTaskList;
    /**
     * Set in onCreateView and used in onDestroyView to drop the view references when the view goes
     * away.
     */
    Unbinder unbinder;

    private void loadUserInfo() {
        // If the stored image cannot be loaded, the default head image is shown in its place.
        RequestOptions options = new RequestOptions();
        options.error(R.drawable.default_head_image);

        Glide.with(getActivity()).load(PreferenceStore.getInstance().getImage()).apply(options).into(mMyHeadImage);
        mMyPhone.setText(PreferenceStore.getInstance().getUserTel());
        mMyName.setText(PreferenceStore.getInstance().getUserName());
        // Click handlers are attached here, so every path that shows the user info also wires the
        // rows.
        setupClickListeners();
    }


    private void setupViews() {
        mTitleBar.titleText.setText("我的");
        loadUserInfo();
        updateRoleVisibility();
        // INVISIBLE hides the tutorial row but keeps its space in the layout, unlike GONE used for
        // the role-dependent rows.
        mMySueStudy.setVisibility(View.INVISIBLE);
    }


    private void setupClickListeners() {
        mMyHeadImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Tapping the avatar opens the stored image in a dialog, with the default head
                // image used as the fallback.
                AppUtils.showImageDialog(getActivity(), PreferenceStore.getInstance().getImage(), R.drawable.default_head_image);
            }
        });
        mMyInfo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openActivity(InformationActivity.class);
            }
        });
        mMyQrCode.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity(), QRcodeActivity.class);
                intent.putExtra("name", PreferenceStore.getInstance().getUserName());
                // The QR id is "personID" followed by the user id; for a user id of 42 it is
                // "personID42".
                intent.putExtra("id", "personID" + PreferenceStore.getInstance().getUserId());
                // The app type is passed as the flag, so the QR screen receives the same role
                // value that updateRoleVisibility reads.
                intent.putExtra("flag", PreferenceStore.getInstance().getAppType());
                intent.putExtra("url", PreferenceStore.getInstance().getImage());
                startActivity(intent);
            }
        });
        mMyStaffMember.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openActivity(StaffMembersActivity.class);
            }
        });
        mMyFeedback.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openActivity(FeedBackActivity.class);
            }
        });
        mMySetting.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openActivity(SettingActivity.class);
            }
        });
        mMySample.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }
        });
        mMySueStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", "");
                intent.putExtra("title", "使用教程");
                startActivity(intent);
            }
        });
        mMyTool.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }
        });
        mMyBindShop.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openActivity(BindStoresActivity.class);
            }
        });
        mMyWorryTask.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openActivity(WorryTaskActivity.class);
            }
        });
        mMyStaffNotice.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openActivity(TaskNoticeActivity.class);
            }
        });
        mMyTaskList.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The task list opens with workStatus "2" and flag "done".
                startActivity(new Intent(getActivity(), TaskListActivity.class).putExtra("workStatus", "2").putExtra("flag", "done"));
            }
        });
    }

    /**
     * Only app types "1" and "0" change any row; for any other value every row keeps its
     * visibility from the layout.
     */
    private void updateRoleVisibility() {
        String appType = PreferenceStore.getInstance().getAppType();
        // Type "1" hides the staff and sample rows and shows the shop, urgent task, notice and
        // task list rows.
        if (appType.equals("1")) {
            mMyStaffMember.setVisibility(View.GONE);
            mMySample.setVisibility(View.GONE);
            mMyBindShop.setVisibility(View.VISIBLE);
            mMyWorryTask.setVisibility(View.VISIBLE);
            mMyStaffNotice.setVisibility(View.VISIBLE);
            mMyTaskList.setVisibility(View.VISIBLE);
        } else if (appType.equals("0")) {
            // For type "0" the shop row is first made visible, then hidden again along with the
            // staff row when the factory account type is "0". For example, app type "0" with
            // account type "1" keeps the shop row visible.
            mMyBindShop.setVisibility(View.VISIBLE);
            if (PreferenceStore.getInstance().getTsFactoryAccountType().equals("0")) {
                mMyBindShop.setVisibility(View.GONE);
                mMyStaffMember.setVisibility(View.GONE);
            }
        }
    }

    /**
     * No arguments are stored; the empty bundle only makes getArguments return a bundle instead of
     * null.
     */
    public static MyFragment newInstance() {
        Bundle args = new Bundle();
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Being sticky, this also runs at register time in onCreate, before any view exists. That is
     * why the null check returns early instead of touching an unbound field.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeAvatar(Event.ChangeAvatar event) {
        if (mMyHeadImage == null) {
            return;
        }
        // The event carries no data; the new avatar is read from PreferenceStore.
        AppUtils.loadImage(getActivity(), R.drawable.default_head_image, PreferenceStore.getInstance().getImage(), mMyHeadImage);
    }

    /**
     * Like onChangeAvatar, this can arrive while no view is bound, so it returns early when the
     * field is null.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeNick(Event.ChangeNick event) {
        if (mMyName == null) {
            return;
        }
        mMyName.setText(PreferenceStore.getInstance().getUserName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView keeps one registration across view
        // recreation. It pairs with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
