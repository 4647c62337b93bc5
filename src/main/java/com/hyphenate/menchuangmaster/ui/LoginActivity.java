/*
 * Runs the login screen in two modes picked by the stored no-network flag: online phone login,
 * which sends signed params to the server as an enterprise or a worker depending on the stored app
 * type, and local-network login, which hands the typed account, password and IP or customer number
 * to LoginEvent as M3, MES or Saas. After an online success the profile is written to
 * PreferenceStore and the Tencent IM login starts with this activity as its callback. Either IM
 * outcome then opens MainActivity and finishes. An enterprise user who belongs to no enterprise
 * gets an invitations list, and accepting an invitation retries the enterprise login.
 */
package com.hyphenate.menchuangmaster.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.hyphenate.menchuangmaster.chat.emoji.EmojiHelper;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.LoginEvent;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Map;

/**
 * Login screen: phone/password login online, or M3 / MES / Saas login on a local network.
 */
public class LoginActivity extends BaseActivity implements TIMCallBack {

  @BindView(R.id.bt_login)
  Button btLogin;
  @BindView(R.id.et_username)
  EditText etUsername;
  @BindView(R.id.et_password)
  EditText etPassword;
  @BindView(R.id.tv_appType)
  TextView tvAppType;
  @BindView(R.id.tv_register)
  TextView tvRegister;
  @BindView(R.id.container)
  RelativeLayout container;
  @BindView(R.id.tv_local_net)
  TextView mTvLocalNet;
  @BindView(R.id.ll_ip)
  LinearLayout mLlIP;
  @BindView(R.id.et_ip)
  EditText mEtIP;
  @BindView(R.id.text2)
  TextView mIPLabel;
  @BindView(R.id.iv_clear_username)
  ImageView ivClearUsername;
  @BindView(R.id.iv_clear_ip)
  ImageView ivClearIP;
  @BindView(R.id.tv_losePassword)
  TextView tvLosePassword;
  @BindView(R.id.civ_login_image)
  RoundConnerImg mCivLoginImage;
  @BindView(R.id.login_type)
  TextView mTypeBtn;

  /**
   * Full-screen backdrop behind the invitations list; a tap on it hides the whole overlay.
   */
  @BindView(R.id.InvitedBGView)
  View InvitedBGView;

  /**
   * Shows one row per entry in joinFactories, and the row position is used as the index into that
   * array.
   */
  @BindView(R.id.InvitedScroll)
  ListView InvitedScroll;

  @BindView(R.id.InvitedScrollLayout)
  RelativeLayout InvitedScrollLayout;
  /**
   * Trimmed credentials from the last online attempt, set only in attemptLogin; loginEnterprise
   * reuses them when it is retried after an invitation is accepted.
   */
  String account;
  String password;
  CommonDialogFragment loadingDialog;
  /**
   * IM account and signature from the login response, held until onSuccess stores them.
   */
  String tencentAccount;
  String userSig;
  /**
   * Set only by saveLoginResult, so on the worker path it keeps whatever value it already had.
   */
  String accountType;
  /**
   * Invitation list from a 405 login response, shared by the list adapter and the item-click
   * handler.
   */
  JsonArray joinFactories;

  /**
   * Rebuilds the form for the current network mode, so it must run again each time that mode is
   * toggled.
   */
  private void refreshLoginView() {

    if (PreferenceStore.getInstance().isNotNet()) {
      if (!TextUtils.isEmpty(PreferenceStore.getInstance().getOffLineLocalIp())) {
        mEtIP.setText(PreferenceStore.getInstance().getOffLineLocalIp());
      }
      if (!TextUtils.isEmpty(PreferenceStore.getInstance().getM3Name())) {
        // The username watcher clears the password on every change, so the password has to be
        // restored after the username, not before.
        etUsername.setText(PreferenceStore.getInstance().getM3Name());
      }
      if (!TextUtils.isEmpty(PreferenceStore.getInstance().getM3Password())) {
        etPassword.setText(PreferenceStore.getInstance().getM3Password());
      }

      etUsername.clearFocus();
      // Local-network accounts are free text, so the 11-character phone limit set in online mode
      // is removed here.
      etUsername.setInputType(InputType.TYPE_CLASS_TEXT);
      etUsername.setFilters(new InputFilter[] {});
      // The IP or customer-number field gets focus and the keyboard, because it is the field most
      // likely to change.
      mEtIP.selectAll();
      mEtIP.setFocusable(true);
      mEtIP.setFocusableInTouchMode(true);
      mEtIP.requestFocus();
      showSoftInput(mEtIP);
      mLlIP.setVisibility(View.VISIBLE);
      mTvLocalNet.setText("通用版本");
      // Makes the avatar unclickable, which turns off the enterprise/personal toggle while in
      // local-network mode.
      mCivLoginImage.setClickable(false);
      tvAppType.setText("工厂应用局域网版");
      // In Saas mode the IP row is reused for the customer number, and its label, hint and text
      // are switched to match.
      if (PreferenceStore.getInstance().isSaasLoginType()) {
        mTypeBtn.setText("Saas登录");
        mIPLabel.setText("客户号");
        mEtIP.setHint("请输入客户号");
        mEtIP.setText(PreferenceStore.getInstance().getSaasUserNumber());
      }
    } else {
      if (!TextUtils.isEmpty(PreferenceStore.getInstance().getUserTel())) {
        etUsername.setText(PreferenceStore.getInstance().getUserTel());
      }
      etUsername.setInputType(InputType.TYPE_CLASS_PHONE);
      // Online accounts are phone numbers: the length filter caps input at 11 characters, and
      // attemptLogin requires at least 11, so exactly 11 pass.
      etUsername.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
      mEtIP.clearFocus();
      etUsername.selectAll();
      etUsername.setFocusable(true);
      etUsername.setFocusableInTouchMode(true);
      etUsername.requestFocus();
      showSoftInput(etUsername);
      mLlIP.setVisibility(View.GONE);
      mTvLocalNet.setText("局域网版本");
      mCivLoginImage.setClickable(true);
      if (!TextUtils.isEmpty(PreferenceStore.getInstance().getAppType())) {
        // App type "0" is shown as the enterprise label, and any other non-empty value as the
        // personal label.
        tvAppType.setText(PreferenceStore.getInstance().getAppType().equals("0") ? "企业版" : "个人版");
      }
    }
  }

  /**
   * Enterprise login. A response code of "405" means the user belongs to no enterprise. Any other
   * response is handed to saveLoginResult, which goes on to the IM login.
   */
  private void loginEnterprise() {
    Map<String, String> params = SignUtil.buildSignedParams();
    params.put("TSUserTel", account);
    params.put("PassWord", password);
    params.put("DeciveType", "0");
    ServerApi.login(this, params, new JsonResponseListener() {
      @Override public void onSuccess(JsonObject result) {
        if (result.get("code") != null && result.get("code").getAsString().equals("405")) {
          // The loading dialog is closed here because this branch stops the login and waits for
          // the user instead.
          loadingDialog.dismiss();
          AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
          builder.setMessage("当前用户未加入企业，无法正常使用应用的功能，请先加入企业再使用")
              .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  // The array and the user id are read only when the user confirms; the id is
                  // needed later by the join request.
                  joinFactories = result.get("JoinFactory").getAsJsonArray();
                  PreferenceStore.getInstance()
                      .setUserId(result.get("TSUserID").getAsString());
                  // Each call inflates a fresh row and shows the TSFactoryAccountName of the entry
                  // at that position; getItem and getItemId are not used by the click handler.
                  BaseAdapter adapter = new BaseAdapter() {
                    @Override
                    public int getCount() {
                      return joinFactories.size();
                    }

                    @Override
                    public Object getItem(int position) {
                      return null;
                    }

                    @Override
                    public long getItemId(int position) {
                      return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                      View view2 = LayoutInflater.from(LoginActivity.this)
                          .inflate(R.layout.item_invite, null);
                      TextView MenText = (TextView) view2.findViewById(R.id.MenText);
                      MenText.setText(joinFactories.get(position)
                          .getAsJsonObject()
                          .get("TSFactoryAccountName")
                          .getAsString());
                      return view2;
                    }
                  };
                  InvitedScroll.setAdapter(adapter);
                  InvitedScrollLayout.setVisibility(View.VISIBLE);
                }
              });
          builder.show();
        } else {
          saveLoginResult(result);
        }
      }

      @Override public void onFailure() {
        // On failure only the loading dialog is closed; messages are left to the ServerApi
        // listener.
        loadingDialog.dismiss();
      }
    });
  }

  /**
   * Validates the form before any request is sent. Example: a 10-character account in online mode
   * stops at the phone-number toast, while in local-network mode only emptiness is checked.
   */
  private void attemptLogin() {
    account = etUsername.getText().toString().trim();
    password = etPassword.getText().toString().trim();
    if (TextUtils.isEmpty(account)) {
      Toast.makeText(this, "请输入登录帐号", Toast.LENGTH_SHORT).show();
      return;
    } else if (!PreferenceStore.getInstance().isNotNet() && account.length() < 11) {
      Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
      return;
    } else if (TextUtils.isEmpty(password)) {
      Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
      return;
    } else {
      // The dialog is kept in a field because the server callbacks and the IM callbacks dismiss it
      // later.
      loadingDialog = DialogHelper.showDialog(getSupportFragmentManager(), "login");
      // App type "0" uses the enterprise endpoint, and every other value uses the worker endpoint.
      if (PreferenceStore.getInstance().getAppType().equals("0")) {
        loginEnterprise();
      } else {
        loginWorker();
      }
    }
  }

  /**
   * Worker login. On success it stores the worker profile and starts the IM login; the result
   * comes back in onSuccess or onError.
   */
  private void loginWorker() {
    Map<String, String> params = SignUtil.buildSignedParams();
    params.put("WorkUserTel", account);
    params.put("PassWord", password);
    params.put("DeciveType", "0");
    ServerApi.workLogin(this, params, new JsonResponseListener() {
      @Override public void onSuccess(JsonObject result) {
        // The push alias is app type, a dash, then the account, for example "1-" followed by the
        // 11-digit phone.
        MiPushClient.setAlias(LoginActivity.this,
            PreferenceStore.getInstance().getAppType() + "-" + account, null);
        PreferenceStore.getInstance().setUserTel(account);
        PreferenceStore.getInstance().setUserId(result.get("WorkUserID").getAsString());
        PreferenceStore.getInstance().setImage(result.get("WorkUserAvatar").getAsString());
        PreferenceStore.getInstance().setUserName(result.get("WorkUserName").getAsString());
        // TaskRemind is stored only when non-empty, so an earlier stored value is kept when the
        // server sends an empty one.
        if (!TextUtils.isEmpty(result.get("TaskRemind").getAsString())) {
          PreferenceStore.getInstance().setTaskRemind(result.get("TaskRemind").getAsString());
        }
        PreferenceStore.getInstance().setSex(result.get("WorkUserSex").getAsString());
        // Trimmed before use because the IM login takes these values exactly as given.
        tencentAccount = result.get("WorkTencentAccount").getAsString().trim();
        userSig = result.get("UserSig").getAsString().trim();
        LoginEvent.prepareImLogin(LoginActivity.this);
        LoginBusiness.loginIm(tencentAccount, userSig, LoginActivity.this);
      }

      @Override public void onFailure() {
        loadingDialog.dismiss();
      }
    });
  }

  @Override public int getLayoutId() {
    return R.layout.activity_login;
  }

  /**
   * Prefills the last phone used and shifts the layout so the login button stays above the
   * keyboard.
   */
  @Override public void initView() {
    if (!TextUtils.isEmpty(PreferenceStore.getInstance().getUserTel())) {
      etUsername.setText(PreferenceStore.getInstance().getUserTel());
    }
    AppUtils.adjustForKeyboard(container, btLogin);
  }

  /**
   * Sets up the offline login type, the invitation overlay, the form listeners and the mode
   * toggles. The offline type starts at "2" (Saas) when the Saas flag is stored, and at "0" (M3)
   * otherwise.
   */
  @Override public void initData() {
    if (PreferenceStore.getInstance().isSaasLoginType()) {
      PreferenceStore.getInstance().setOffLineLoginType("2");
    } else {
      PreferenceStore.getInstance().setOffLineLoginType("0");
    }
    InvitedBGView.setOnClickListener(new OnSingleClickListener() {
      @Override public void onSingleClick(View v) {
        InvitedScrollLayout.setVisibility(View.INVISIBLE);
      }
    });
    // Accepting an invitation sends the join request with ReviewStatus "1". Once that returns, the
    // overlay is hidden and the enterprise login is retried with the stored credentials.
    InvitedScroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JsonObject factory = joinFactories.get(position).getAsJsonObject();
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setMessage("是否接受该企业的邀请")
            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                Map<String, String> params = SignUtil.buildSignedParams();
                params.put("TSUserTel", account);
                params.put("TSUserID", PreferenceStore.getInstance().getUserId());
                params.put("TSFactoryAccountID",
                    factory.get("TSFactoryAccountID").getAsString());
                params.put("ReviewStatus", "1");
                ServerApi.joinFactory(LoginActivity.this, params,
                    new JsonResultListener() {
                      @Override public void onResult(JsonObject result) {
                        InvitedScrollLayout.setVisibility(View.INVISIBLE);
                        loginEnterprise();
                      }
                    });
              }
            })
            .setPositiveButton("关闭", null);
        builder.show();
      }
    });
    // Runs before the username watcher is added, so the first prefill does not clear the password.
    refreshLoginView();
    // Flips the stored app type between "0" and "1", which decides the endpoint used by the next
    // attemptLogin.
    mCivLoginImage.setOnClickListener(new OnSingleClickListener() {
      @Override public void onSingleClick(View v) {
        if (PreferenceStore.getInstance().getAppType().equals("0")) {
          PreferenceStore.getInstance().setAppType("1");
          tvAppType.setText("个人版");
        } else {
          PreferenceStore.getInstance().setAppType("0");
          tvAppType.setText("企业版");
        }
      }
    });

    etUsername.addTextChangedListener(new TextWatcher() {

      @Override
      public void afterTextChanged(Editable s) {
        if (etUsername.getText().length() > 0) {
          ivClearUsername.setVisibility(View.VISIBLE);
        } else {
          ivClearUsername.setVisibility(View.GONE);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      // Any edit to the username, whether typed or set by code, empties the password.
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        etPassword.setText(null);
      }
    });

    mEtIP.addTextChangedListener(new TextWatcher() {

      @Override
      public void afterTextChanged(Editable s) {
        if (mEtIP.getText().length() > 0) {
          ivClearIP.setVisibility(View.VISIBLE);
        } else {
          ivClearIP.setVisibility(View.GONE);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }
    });

    ivClearUsername.setOnClickListener(new OnSingleClickListener() {
      @Override public void onSingleClick(View v) {
        etUsername.setText("");
      }
    });

    ivClearIP.setOnClickListener(new OnSingleClickListener() {
      @Override public void onSingleClick(View v) {
        mEtIP.setText("");
      }
    });

    // Offline logins read the fields directly and skip attemptLogin validation. Type "0" goes to
    // M3, "2" to Saas, and any other value to MES, each with its own loading dialog.
    btLogin.setOnClickListener(new OnSingleClickListener() {
      @Override public void onSingleClick(View v) {
        if (PreferenceStore.getInstance().isNotNet()) {
          if (PreferenceStore.getInstance().getOffLineLoginType().equals("0")) {//M3登录
            CommonDialogFragment dialog =
                DialogHelper.showDialog(getSupportFragmentManager(), "loginM3");
            LoginEvent.loginM3(LoginActivity.this, etUsername.getText().toString().trim(),
                etPassword.getText().toString().trim(), mEtIP.getText().toString(), dialog, false,
                "");
          } else if (PreferenceStore.getInstance().getOffLineLoginType().equals("2")) {//Saas登录
            CommonDialogFragment dialog =
                DialogHelper.showDialog(getSupportFragmentManager(), "loginMT");
            LoginEvent.loginSaas(LoginActivity.this, etUsername.getText().toString().trim(),
                etPassword.getText().toString().trim(), mEtIP.getText().toString(), dialog);
          } else {//MES登录
            CommonDialogFragment dialog =
                DialogHelper.showDialog(getSupportFragmentManager(), "loginMES");
            LoginEvent.loginMes(LoginActivity.this, etUsername.getText().toString().trim(),
                etPassword.getText().toString().trim(), mEtIP.getText().toString(), dialog, false);
          }
        } else {
          attemptLogin();
        }
      }
    });
    // Send, done, or an Enter key-down press the login button. Returning false lets the default
    // editor handling still run.
    etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_SEND
            || id == EditorInfo.IME_ACTION_DONE
            || (null != keyEvent && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()
            && KeyEvent.ACTION_DOWN == keyEvent.getAction())) {
          btLogin.performClick();
        }
        return false;
      }
    });
    tvRegister.setOnClickListener(new OnSingleClickListener() {
      @Override public void onSingleClick(View v) {
        openActivity(RegisterActivity.class);
      }
    });
    tvLosePassword.setOnClickListener(new OnSingleClickListener() {
      @Override public void onSingleClick(View v) {
        openActivity(FindPasswordActivity.class);
      }
    });
    // Toggles between online and local-network mode and redraws the form for the new mode.
    mTvLocalNet.setOnClickListener(new OnSingleClickListener() {
      @Override public void onSingleClick(View v) {
        PreferenceStore.getInstance().setNotNet(!PreferenceStore.getInstance().isNotNet());
        refreshLoginView();
      }
    });
    // Cycles the offline type M3 "0" to MES "1" to Saas "2" and back. The Saas flag is cleared
    // first and set again only when Saas is entered, so it is true only while Saas is selected.
    mTypeBtn.setOnClickListener(new OnSingleClickListener() {
      @Override public void onSingleClick(View v) {
        PreferenceStore.getInstance().setSaasLoginType(Boolean.valueOf(false));//每次点击切换之前，回到初始状态，没有客户号
        String type = PreferenceStore.getInstance().getOffLineLoginType();
        if (type.equals("0")) {//M3 切换到 MES
          mTypeBtn.setText("MES登录");
          mIPLabel.setText("局域网IP地址");
          mEtIP.setHint("请输入局域网IP地址");
          PreferenceStore.getInstance().setOffLineLoginType("1");
          mEtIP.setText(PreferenceStore.getInstance().getOffLineLocalIp());
        } else if (type.equals("1")) {//MES 切换到 Saas
          mTypeBtn.setText("Saas登录");
          mIPLabel.setText("客户号");
          mEtIP.setHint("请输入客户号");
          PreferenceStore.getInstance().setOffLineLoginType("2");
          PreferenceStore.getInstance().setSaasLoginType(Boolean.valueOf(true));//表示有了客户号
          mEtIP.setText(PreferenceStore.getInstance().getSaasUserNumber());
        } else {//Saas 切换到 M3
          mIPLabel.setText("局域网IP地址");
          mEtIP.setHint("请输入局域网IP地址");
          mTypeBtn.setText("工厂应用登录");
          PreferenceStore.getInstance().setOffLineLoginType("0");
          mEtIP.setText(PreferenceStore.getInstance().getOffLineLocalIp());
        }
      }
    });
    Log.e("LoginView height", String.valueOf(EmojiHelper.getViewHeight(this)));
  }

  /**
   * An IM login failure still opens the main screen, but the IM id and signature are not stored.
   */
  @Override public void onError(int i, String s) {
    log("IM----->login Error");
    loadingDialog.dismiss();
    PreferenceStore.getInstance().setTsFactoryAccountType(accountType);
    openActivity(MainActivity.class);
    finish();
  }

  /**
   * Stores the IM credentials and account type, then closes the loading dialog and replaces this
   * screen with MainActivity.
   */
  @Override public void onSuccess() {
    log("IM----->login Success");
    LoginEvent.onImLoginSuccess(LoginActivity.this);
    PreferenceStore.getInstance().setImId(tencentAccount);
    PreferenceStore.getInstance().setUserSig(userSig);
    PreferenceStore.getInstance().setTsFactoryAccountType(accountType);
    loadingDialog.dismiss();
    openActivity(MainActivity.class);
    finish();
  }

  /**
   * Repeats the M3 branch of the login button using the current field values.
   */
  public void loginM3() {
    CommonDialogFragment dialog = DialogHelper.showDialog(getSupportFragmentManager(), "loginM3");
    LoginEvent.loginM3(LoginActivity.this, etUsername.getText().toString().trim(),
        etPassword.getText().toString().trim(), mEtIP.getText().toString(), dialog, false, "");
  }

  /**
   * Fields read without a has() check must be present in the response, since Gson get returns null
   * for a missing key. The optional screen and MES fields are set to empty when absent, so values
   * from an earlier login do not remain.
   */
  private void saveLoginResult(JsonObject result) {
    String pushAlias = PreferenceStore.getInstance().getAppType() + "-" + account;
    MiPushClient.setAlias(this, pushAlias, null);
    PreferenceStore.getInstance().setUserTel(account);
    PreferenceStore.getInstance().setAppMemberId(result.get("MemberID").getAsString());
    PreferenceStore.getInstance().setTsFactoryId(result.get("TSFactoryID").getAsString());
    PreferenceStore.getInstance().setUserId(result.get("TSUserID").getAsString());
    PreferenceStore.getInstance().setTsUserRoleId(result.get("TSUserRoleID").getAsString());
    PreferenceStore.getInstance().setAmName(result.get("AMName").getAsString());
    PreferenceStore.getInstance().setImage(result.get("TSUserAvatar").getAsString());
    PreferenceStore.getInstance().setSex(result.get("TSUserSex").getAsString());
    PreferenceStore.getInstance().setUserName(result.get("TSUserName").getAsString());
    PreferenceStore.getInstance().setFactoryUrl(result.get("FactoryUrl").getAsString());
    // The inner URL is stored only when present; when absent, the stored local IP is left
    // unchanged.
    if (result.has("FactoryInnerUrl")) {
      PreferenceStore.getInstance().setLocalIp(result.get("FactoryInnerUrl").getAsString());
    }
    PreferenceStore.getInstance().setM3Name(result.get("M3Name").getAsString());
    PreferenceStore.getInstance().setM3Password(result.get("M3PassWord").getAsString());

    // WXService is read only for app type "0". Here that is always the case, since only
    // loginEnterprise calls this method.
    if (PreferenceStore.getInstance().getAppType().equals("0")) {
      PreferenceStore.getInstance().setIsNotCus(result.get("WXService").getAsString());
    }
    if (result.has("FactoryScreen")) {
      PreferenceStore.getInstance().setFactoryScreen(result.get("FactoryScreen").getAsString());
    } else {
      PreferenceStore.getInstance().setFactoryScreen("");
    }

    if (result.has("MESName")) {
      PreferenceStore.getInstance().setMesName(result.get("MESName").getAsString());
    } else {
      PreferenceStore.getInstance().setMesName("");
    }
    if (result.has("MESPassWord")) {
      PreferenceStore.getInstance().setMesPassword(result.get("MESPassWord").getAsString());
    } else {
      PreferenceStore.getInstance().setMesPassword("");
    }
    if (result.has("MESUrl")) {
      PreferenceStore.getInstance().setMesUrl(result.get("MESUrl").getAsString());
    } else {
      PreferenceStore.getInstance().setMesUrl("");
    }
    if (result.has("MESInnerUrl")) {
      PreferenceStore.getInstance().setMesInnerUrl(result.get("MESInnerUrl").getAsString());
    } else {
      PreferenceStore.getInstance().setMesInnerUrl("");
    }

    // The IM account, signature and account type are held in fields until the IM callback runs,
    // which stores them or, on error, stores only the type.
    tencentAccount = result.get("TencentAccount").getAsString().trim();
    userSig = result.get("UserSig").getAsString().trim();
    accountType = result.get("TSFactoryAccountType").getAsString();
    LoginEvent.prepareImLogin(this);
    LoginBusiness.loginIm(tencentAccount, userSig, this);
  }
}
