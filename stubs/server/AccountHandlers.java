// Stand-in for the app's backend: accounts (SMS code, register, login, passwords, joining an
// enterprise, profile, M3/MES credentials, reminder days, feedback) and the app version.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static server.Store.s;

/**
 * These handlers run inside BackendServer.serve while it holds the Store's monitor, so they read
 * and change the Store's lists and JSON rows in place without locking of their own; request values
 * come through Call.str, which gives "" for a missing, null or empty value.
 */
final class AccountHandlers {
    private AccountHandlers() {
    }

    /**
     * Each path is relative to /AppHandler/; BackendServer.route answers 404 for a path not listed
     * here and checks the request signature before any of these handlers runs.
     */
    static void register(BackendServer server) {
        server.api("SendMsg.ashx", AccountHandlers::sendMessage);
        server.api("RegisterHandler.ashx", AccountHandlers::register);
        server.api("WorkRegisterHandler.ashx", AccountHandlers::registerWork);
        server.api("LoginHandler.ashx", AccountHandlers::login);
        server.api("WorkLoginHandler.ashx", AccountHandlers::workLogin);
        server.api("ForgetPasswordHandler.ashx", AccountHandlers::forgetPassword);
        server.api("WorkForgetPassWordHandler.ashx", AccountHandlers::workForgetPassword);
        server.api("JoinFactoryHandler.ashx", AccountHandlers::joinFactory);
        server.api("GetNewVersion.ashx", AccountHandlers::newVersion);
        server.api("User/UpdateUserInfo.ashx", AccountHandlers::updateUserInfo);
        server.api("User/UpdateWorkUserInfo.ashx", AccountHandlers::updateWorkUserInfo);
        server.api("User/UpdateUserM3Info.ashx", AccountHandlers::updateUserM3Info);
        server.api("User/UpdateWorkUserRemind.ashx", AccountHandlers::updateWorkUserRemind);
        server.api("User/AddFeedBack.ashx", AccountHandlers::addFeedBack);
    }

    /** The code is returned as data: the app compares the typed code with it. */
    static Reply sendMessage(Call call) {
        String phone = call.str("SellerPhoneNum");
        String type = call.str("MessageType");
        if (phone.isEmpty()) return Reply.fail("请输入手机号");
        boolean known = call.store.findTsUser(phone) != null || call.store.findWorkUser(phone) != null;
        // MessageType "1" is accepted only for a phone already in either user table; any other
        // type, such as "0", also goes out for an unknown phone, so a phone that is not yet
        // registered can get a code.
        if (type.equals("1") && !known) return Reply.fail("该手机号尚未注册");
        // The code itself comes from Store.sendSmsCode and is returned as the reply's data;
        // BackendServer.setNextSmsCode lets a test choose the next one.
        return Reply.ok(call.store.sendSmsCode(phone, type));
    }

    static Reply register(Call call) {
        String phone = call.str("UserName");
        String password = call.str("PassWord");
        if (phone.isEmpty() || password.isEmpty()) return Reply.fail("手机号和密码不能为空");
        // Only the TS table is checked, so the same phone can exist both as a TS user and as a
        // worker.
        if (call.store.findTsUser(phone) != null) return Reply.fail("该手机号已注册");
        // An empty RegistName falls back to the phone as the display name; the row starts with
        // TSFactoryID "0", so login answers 405 until an invitation is accepted.
        JsonObject user = Store.object("TSUserID", call.store.newId(), "TSUserTel", phone, "PassWord", password,
                "TSUserName", call.str("RegistName").isEmpty() ? phone : call.str("RegistName"), "TSUserAvatar", call.str("RegistImg"),
                "InviteCode", call.str("InviteCode"), "TSFactoryID", "0");
        call.store.completeTsUser(user);
        call.store.tsUsers.add(user);
        return Reply.ok();
    }

    static Reply registerWork(Call call) {
        String phone = call.str("WorkUserTel");
        String password = call.str("PassWord");
        if (phone.isEmpty() || password.isEmpty()) return Reply.fail("手机号和密码不能为空");
        if (call.store.findWorkUser(phone) != null) return Reply.fail("该手机号已注册");
        JsonObject user = Store.object("WorkUserID", call.store.newId(), "WorkUserTel", phone, "PassWord", password,
                "WorkUserName", call.str("RegistName").isEmpty() ? phone : call.str("RegistName"), "WorkUserAvatar", call.str("RegistImg"));
        call.store.completeWorkUser(user);
        call.store.workUsers.add(user);
        return Reply.ok();
    }

    /** 200 with the user and enterprise; 405 with the pending invitations when the user is in no enterprise. */
    static Reply login(Call call) {
        JsonObject user = call.store.findTsUser(call.str("TSUserTel"));
        // An unknown phone and a wrong password get the same message.
        if (user == null || !s(user, "PassWord").equals(call.str("PassWord"))) return Reply.fail("账号或密码错误");
        JsonObject factory = call.store.factory(s(user, "TSFactoryID"));
        // With no enterprise found, the reply lists every invitation for this phone whose
        // ReviewStatus is not "1". For example, invitations with status "0" and "2" are both
        // listed, while one with status "1" is skipped.
        if (factory == null) {
            JsonArray join = new JsonArray();
            for (JsonObject invite : call.store.memberInvites) {
                if (s(invite, "TSUserTel").equals(s(user, "TSUserTel")) && !s(invite, "ReviewStatus").equals("1")) {
                    join.add(Store.object("TSFactoryAccountID", s(invite, "AM_ARAccountID"),
                            "TSFactoryAccountName", Store.factoryName(call.store, s(invite, "AM_ARAccountID"))));
                }
            }
            // TSUserID is returned so that joinFactory can find the user by id.
            JsonObject data = Store.object("TSUserID", s(user, "TSUserID"));
            data.add("JoinFactory", join);
            return Reply.envelope("405", "当前用户未加入企业", data);
        }
        // The user's fields are copied by pick, and the enterprise's URLs and account type are
        // added as text read through s.
        JsonObject data = Store.pick(user, "MemberID", "TSFactoryID", "TSUserID", "TSUserRoleID", "AMName", "TSUserAvatar",
                "TSUserSex", "TSUserName", "M3Name", "M3PassWord", "MESName", "MESPassWord", "TencentAccount", "UserSig");
        for (String key : new String[]{"FactoryUrl", "FactoryInnerUrl", "FactoryScreen", "MESUrl", "MESInnerUrl", "WXService", "TSFactoryAccountType"}) {
            data.addProperty(key, s(factory, key));
        }
        return Reply.ok(data);
    }

    static Reply workLogin(Call call) {
        JsonObject user = call.store.findWorkUser(call.str("WorkUserTel"));
        if (user == null || !s(user, "PassWord").equals(call.str("PassWord"))) return Reply.fail("账号或密码错误");
        // Workers belong to no enterprise, so their login has no 405 branch.
        return Reply.ok(Store.pick(user, "WorkUserID", "WorkUserAvatar", "WorkUserName", "TaskRemind", "WorkUserSex",
                "WorkTencentAccount", "UserSig", "WorkUserTel"));
    }

    static Reply forgetPassword(Call call) {
        JsonObject user = call.store.findTsUser(call.str("TSUserTel"));
        // An unknown phone is reported before an empty password; no SMS code is read here, and the
        // new password replaces the old one in the row.
        if (user == null) return Reply.fail("该手机号尚未注册");
        if (call.str("PassWord").isEmpty()) return Reply.fail("密码不能为空");
        user.addProperty("PassWord", call.str("PassWord"));
        return Reply.ok();
    }

    static Reply workForgetPassword(Call call) {
        JsonObject user = call.store.findWorkUser(call.str("WorkUserTel"));
        if (user == null) return Reply.fail("该手机号尚未注册");
        if (call.str("PassWord").isEmpty()) return Reply.fail("密码不能为空");
        user.addProperty("PassWord", call.str("PassWord"));
        // Unlike forgetPassword, this reply carries an empty JSON object as data.
        return Reply.ok(new JsonObject());
    }

    /** Accepts the invitation of TSFactoryAccountID for the phone TSUserTel (the login screen's 405 list). */
    static Reply joinFactory(Call call) {
        // The user is found by TSUserID first and by phone only when the id matches no row.
        JsonObject user = call.store.tsUser(call.str("TSUserID"));
        if (user == null) user = call.store.findTsUser(call.str("TSUserTel"));
        if (user == null) return Reply.fail("用户不存在");
        for (JsonObject invite : call.store.memberInvites) {
            // The first invitation that matches both the phone and the enterprise is reviewed,
            // even if it was reviewed before; an empty ReviewStatus counts as acceptance ("1").
            if (s(invite, "TSUserTel").equals(s(user, "TSUserTel")) && s(invite, "AM_ARAccountID").equals(call.str("TSFactoryAccountID"))) {
                review(invite, user, call.str("ReviewStatus").isEmpty() ? "1" : call.str("ReviewStatus"));
                return Reply.ok();
            }
        }
        return Reply.fail("没有该企业的邀请");
    }

    /** Sets the invitation's status; "1" makes the user a member of that enterprise. */
    static void review(JsonObject invite, JsonObject user, String status) {
        // The status is stored before the check, so a rejection is recorded too. Only "1" copies
        // the enterprise id, role, member id and name from the invitation into the user, after
        // which login answers 200.
        invite.addProperty("ReviewStatus", status);
        if (!status.equals("1")) return;
        user.addProperty("TSFactoryID", s(invite, "AM_ARAccountID"));
        user.addProperty("TSUserRoleID", s(invite, "TSUserRoleID"));
        user.addProperty("MemberID", s(invite, "AMMemberID"));
        user.addProperty("AMName", s(invite, "AMName"));
    }

    static Reply newVersion(Call call) {
        JsonObject latest = null;
        for (JsonObject version : call.store.appVersions) {
            // No break: the last entry of the requested Type in appVersions wins, so the entry
            // appended last counts as newest.
            if (s(version, "Type").equals(call.str("Type"))) latest = version;
        }
        if (latest == null) return Reply.fail("暂无版本信息");
        return Reply.ok(Store.pick(latest, "ApkAddress", "VersionNum", "ApkNewFeatures"));
    }

    static Reply updateUserInfo(Call call) {
        JsonObject user = call.store.tsUser(call.str("TSUserID"));
        if (user == null) return Reply.fail("用户不存在");
        copy(call, user, "TSUserName", "TSUserAvatar", "TSUserSex");
        return Reply.ok();
    }

    static Reply updateWorkUserInfo(Call call) {
        JsonObject user = call.store.workUser(call.str("WorkUserID"));
        if (user == null) return Reply.fail("用户不存在");
        copy(call, user, "WorkUserName", "WorkUserAvatar", "WorkUserSex");
        return Reply.ok();
    }

    /** Copies the non-empty request values of those keys into the row. */
    static void copy(Call call, JsonObject row, String... keys) {
        // Empty values are skipped, so these endpoints can never clear a field, only overwrite it.
        for (String key : keys) if (!call.str(key).isEmpty()) row.addProperty(key, call.str(key));
    }

    /** AccountType "0" stores the M3 credentials, "1" the MES ones; logins hand them back. */
    static Reply updateUserM3Info(Call call) {
        JsonObject user = call.store.tsUser(call.str("TSUserID"));
        if (user == null) return Reply.fail("用户不存在");
        if (call.str("M3Name").isEmpty()) return Reply.fail("请输入账号");
        // Any AccountType other than "1", including an empty one, writes the M3 pair; the password
        // is stored even when it is empty.
        boolean mes = call.str("AccountType").equals("1");
        user.addProperty(mes ? "MESName" : "M3Name", call.str("M3Name"));
        user.addProperty(mes ? "MESPassWord" : "M3PassWord", call.str("M3PassWord"));
        return Reply.ok();
    }

    static Reply updateWorkUserRemind(Call call) {
        JsonObject user = call.store.workUser(call.str("WorkUserID"));
        if (user == null) return Reply.fail("用户不存在");
        if (call.str("Day").isEmpty()) return Reply.fail("请选择提醒天数");
        // Day is stored as the text sent, without a check that it is a number.
        user.addProperty("TaskRemind", call.str("Day"));
        return Reply.ok();
    }

    static Reply addFeedBack(Call call) {
        // caller picks the TS user when TSUserID is non-empty and the worker row otherwise, so
        // IsTSUser below follows the same choice.
        JsonObject user = call.caller();
        if (user == null) return Reply.fail("用户不存在");
        if (call.str("TSContent").isEmpty()) return Reply.fail("请输入反馈内容");
        call.store.feedback.add(Store.object("FeedBackID", call.store.newId(), "UserID", Store.userId(user),
                "IsTSUser", Store.isTs(user) ? "1" : "0", "TSContent", call.str("TSContent"), "TSUserEmail", call.str("TSUserEmail"),
                "PicList", call.str("PicList"), "CreateTime", Store.now()));
        return Reply.ok();
    }
}
