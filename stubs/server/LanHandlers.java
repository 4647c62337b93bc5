// Stand-in for the factory LAN system the app reaches at a typed or stored address (M3 web app:
// Post/Login.ashx, Post/Logout.ashx, Home.html, Login.html, Information.html; MES:
// OperationTemplateLogin, logout), served under any prefix, plus the backend's own web pages:
// statistics (appweb/datastatistics) and the about pages (APPAbout, port 8021).
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static server.Store.s;

final class LanHandlers {
    private LanHandlers() {
    }

    static void register(BackendServer server) {
        server.suffix("/Post/Login.ashx", LanHandlers::m3Login);
        server.suffix("/Post/Logout.ashx", LanHandlers::m3Logout);
        server.suffix("/Home.html", LanHandlers::home);
        server.suffix("/Login.html", call -> loginPage(call, ""));
        server.suffix("/Information.html", LanHandlers::information);
        server.suffix("/OperationTemplateLogin", LanHandlers::mesLogin);
        server.suffix("/logout", LanHandlers::mesLogout);
        server.suffix("/appweb/datastatistics/factorydata.html", call -> statistics(call, "factory"));
        server.suffix("/appweb/datastatistics/storedata.html", call -> statistics(call, "store"));
        server.suffix("/appweb/datastatistics/workuserdatagaintable.html", call -> statistics(call, "worker"));
        server.suffix("/APPAbout/ServiceAgreement.html", call -> about("服务协议",
                "本应用为门窗企业及其工作人员提供订单、派工、丈量、安装与沟通服务。使用本应用即表示您同意遵守相关法律法规及本协议。"));
        server.suffix("/APPAbout/Privacypolicy.html", call -> about("隐私政策",
                "我们仅收集提供服务所必需的信息（手机号、姓名、头像、工作数据），不会向第三方出售您的个人信息。"));
        server.suffix("/APPAbout/CopyrightInformation.html", call -> about("版权信息",
                "本应用的软件、界面与文档受著作权法保护，未经许可不得复制或传播。"));
    }

    static JsonObject m3Account(Store store, String name) {
        return Store.find(store.m3Accounts, "UserName", name);
    }

    /** The path up to the system's root, so that pages link within the same prefix. */
    static String prefix(Call call, String suffix) {
        return call.path.substring(0, call.path.length() - suffix.length() + 1);
    }

    /**
     * The app posts signed JSON (UserName, PassWord) and reads Code / SessionID / Messages; the
     * Login.html form posts plain fields and is sent on to Home.html with the session cookie.
     */
    static Reply m3Login(Call call) {
        boolean form = call.contentType.startsWith("application/x-www-form-urlencoded");
        JsonObject account = m3Account(call.store, call.str("UserName"));
        String error = !form && !Signatures.valid(call.params) ? "签名验证失败"
                : account == null || !s(account, "PassWord").equals(call.str("PassWord")) ? "用户名或密码错误" : null;
        if (form) {
            if (error != null) return loginPage(call, error);
            String session = newSession(call, account);
            return Reply.status(302, "").header("Location", prefix(call, "/Post/Login.ashx") + "Home.html")
                    .header("Set-Cookie", "ASP.NET_SessionId=" + session + "; Path=/");
        }
        JsonObject reply = new JsonObject();
        if (error != null) {
            reply.addProperty("Code", "400");
            reply.addProperty("Messages", error);
            return Reply.json(reply);
        }
        reply.addProperty("Code", "200");
        reply.addProperty("SessionID", newSession(call, account));
        reply.addProperty("Messages", "登录成功");
        return Reply.json(reply);
    }

    static String newSession(Call call, JsonObject account) {
        String session = UUID.randomUUID().toString().replace("-", "");
        call.store.m3Sessions.put(session, s(account, "UserName"));
        return session;
    }

    /** Ends the cookie's session, else every session of M3Name / UserName. */
    static Reply m3Logout(Call call) {
        String session = call.cookies.get("ASP.NET_SessionId");
        if (session != null) call.store.m3Sessions.remove(session);
        String name = call.str("M3Name").isEmpty() ? call.str("UserName") : call.str("M3Name");
        if (!name.isEmpty()) call.store.m3Sessions.values().removeIf(name::equals);
        JsonObject reply = new JsonObject();
        reply.addProperty("Code", "200");
        reply.addProperty("Messages", "退出成功");
        return Reply.json(reply);
    }

    /** The signed-in user's name (M3 session or MES token in the ASP.NET_SessionId cookie), or null. */
    static String sessionUser(Call call) {
        String session = call.cookies.get("ASP.NET_SessionId");
        if (session == null) return null;
        String name = call.store.m3Sessions.get(session);
        return name != null ? name : call.store.mesTokens.get(session);
    }

    static Reply loginPage(Call call, String error) {
        String post = call.path.substring(0, call.path.lastIndexOf('/') + 1).replaceAll("Post/$", "") + "Post/Login.ashx";
        return Reply.html(Pages.page("工厂应用登录", (error.isEmpty() ? "" : "<p id=\"error\">" + Pages.escape(error) + "</p>")
                + "<form method=\"post\" action=\"" + post + "\" onsubmit=\"if(window.UpdateUserMethod){UpdateUserMethod.UpdateUserInfo("
                + "this.UserName.value,btoa(this.PassWord.value));}\">"
                + "<input name=\"UserName\" placeholder=\"账号\"><input name=\"PassWord\" type=\"password\" placeholder=\"密码\">"
                + "<button type=\"submit\">登录</button></form>"));
    }

    /** The system's home page for a signed-in user, with the device functions the app offers the page. */
    static Reply home(Call call) {
        String user = sessionUser(call);
        if (user == null) return loginPage(call, "");
        JsonObject account = m3Account(call.store, user);
        String factory = Store.factoryName(call.store, s(account, "TSFactoryID"));
        return Reply.html(Pages.page("工厂应用", "<p id=\"user\">当前用户：" + Pages.escape(user)
                + (factory.isEmpty() ? "" : "（" + Pages.escape(factory) + "）") + "</p>"
                + "<button onclick=\"Camera.OpenCamera('ScanMark=1')\">扫码</button>"
                + "<button onclick=\"Camera.OpenPhotograph('')\">拍照</button>"
                + "<button onclick=\"FactorySetting.FactoryLogout('')\">退出登录</button>"
                + "<a href=\"Information.html\">消息通知</a>" + Pages.BACK_SCRIPT));
    }

    /** Notices for the signed-in user's factory: its ERP messages, newest first. */
    static Reply information(Call call) {
        String user = sessionUser(call);
        if (user == null) return loginPage(call, "");
        String factory = Store.factoryName(call.store, s(m3Account(call.store, user), "TSFactoryID"));
        List<JsonObject> notices = new ArrayList<>();
        for (JsonObject message : call.store.erpMessages) if (s(message, "factoryname").equals(factory)) notices.add(message);
        notices.sort((a, b) -> s(b, "CreateTime").compareTo(s(a, "CreateTime")));
        StringBuilder rows = new StringBuilder();
        for (JsonObject notice : notices) {
            JsonObject searchData = notice.get("searchdata") != null && notice.get("searchdata").isJsonObject() ? notice.getAsJsonObject("searchdata") : null;
            String text = searchData == null ? s(notice, "searchdata") : s(searchData, searchData.has("OrderInfo") ? "OrderInfo" : "FactoryName");
            rows.append(Pages.row(s(notice, "CreateTime"), typeName(s(notice, "type")), text));
        }
        return Reply.html(Pages.page("消息通知", rows.length() == 0 ? "<p id=\"empty\">暂无消息</p>" : "<table id=\"notices\">" + rows + "</table>"));
    }

    /**
     * MES login: JSON {userName, userPassword}, and SaasUserNumber (the customer number) for a Saas
     * login; answers state / data.token, or Messages.
     */
    static Reply mesLogin(Call call) {
        JsonObject account = Store.find(call.store.mesAccounts, "userName", call.str("userName"));
        JsonObject reply = new JsonObject();
        String error = account == null || !s(account, "userPassword").equals(call.str("userPassword")) ? "用户名或密码错误"
                : !call.str("SaasUserNumber").isEmpty() && !call.str("SaasUserNumber").equals(s(account, "SaasUserNumber")) ? "客户号不存在" : null;
        if (error != null) {
            reply.addProperty("state", "500");
            reply.addProperty("Messages", error);
            reply.addProperty("message", error);
            return Reply.json(reply);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        call.store.mesTokens.put(token, s(account, "userName"));
        reply.addProperty("state", "200");
        reply.addProperty("message", "登录成功");
        reply.add("data", Store.object("token", token, "userName", s(account, "userName")));
        return Reply.json(reply);
    }

    /** MES logout: the token in the Authorization header ends (an unknown or empty one is already out). */
    static Reply mesLogout(Call call) {
        call.store.mesTokens.remove(call.header("Authorization"));
        JsonObject reply = new JsonObject();
        reply.addProperty("state", "200");
        reply.addProperty("messages", "退出成功");
        reply.addProperty("message", "退出成功");
        return Reply.json(reply);
    }

    static Reply about(String title, String text) {
        return Reply.html(Pages.page(title, "<p>" + Pages.escape(text) + "</p>"));
    }

    /**
     * Statistics computed from the store for an enterprise (factory / store) or a worker, over
     * [start, end] (query values, "y.m.d"; empty = all time). The page asks the app for dates
     * (WebHelper.openDateTime -> changeDateTime) and opens the finished work orders (openWorkOrder).
     */
    static Reply statistics(Call call, String kind) {
        Store store = call.store;
        String start = call.query("start");
        String end = call.query("end");
        String factoryId = call.query("factoryid");
        String workerId = call.query("workuserid");
        int measured = 0;
        int installed = 0;
        int open = 0;
        for (JsonObject workOrder : store.workOrders) {
            boolean mine = kind.equals("worker") ? s(workOrder, "WorkUserID").equals(workerId) : s(workOrder, "TSFactoryID").equals(factoryId);
            if (!mine) continue;
            String status = s(workOrder, "WorkOrderHeaderStatus");
            if (status.equals("0") || status.equals("1")) open++;
            if (status.equals("2") && Store.inRange(s(workOrder, "EndTime"), start, end)) {
                if (s(workOrder, "WorkOrderType").equals("1")) measured++;
                else installed++;
            }
        }
        StringBuilder rows = new StringBuilder();
        rows.append(Pages.row("统计区间", (start.isEmpty() ? "开始" : start) + " 至 " + (end.isEmpty() ? "今天" : end)));
        rows.append(Pages.row("已完成丈量", String.valueOf(measured)));
        rows.append(Pages.row("已完成安装", String.valueOf(installed)));
        rows.append(Pages.row("未完成工单", String.valueOf(open)));
        if (!kind.equals("worker")) {
            int orders = 0;
            double income = 0;
            for (JsonObject order : OrderHandlers.ordersOf(store, factoryId)) {
                if (!Store.inRange(s(order, "SalesTime"), start, end)) continue;
                orders++;
                for (JsonObject record : store.incomes) {
                    if (s(record, "OrderHeaderID").equals(s(order, "OrderHeaderID")) && s(record, "State").equals("1")) {
                        income += Double.parseDouble(s(record, "Price"));
                    }
                }
            }
            int workers = 0;
            for (JsonObject relation : store.relations) {
                if (s(relation, "TSFactoryID").equals(factoryId) && s(relation, "RelateStatus").equals("1")) workers++;
            }
            rows.append(Pages.row("订单数", String.valueOf(orders)));
            rows.append(Pages.row("已审核收款", String.format("%.2f", income)));
            rows.append(Pages.row("工作人员", String.valueOf(workers)));
        }
        String base = kind.equals("worker") ? "workuserid=" + workerId : "factoryid=" + factoryId + "&userid=" + call.query("userid");
        String today = new java.text.SimpleDateFormat("yyyy.M.d").format(new java.util.Date());
        String script = "<script>var range={start:'" + Pages.escape(start) + "',end:'" + Pages.escape(end) + "'};"
                + "function pick(id){WebHelper.openDateTime(JSON.stringify({ident:id,oldTime:range[id]||'" + today + "'}));}"
                + "function changeDateTime(o){range[o.ident]=o.time;location.search='?" + base + "&start='+range.start+'&end='+range.end;}"
                + "function openOrders(t){WebHelper.openWorkOrder(JSON.stringify({startTime:range.start,endTime:range.end,workType:t}));}"
                + "</script>";
        String title = kind.equals("worker") ? "工作数据" : kind.equals("store") ? "门店数据" : "工厂数据";
        return Reply.html(Pages.page(title, "<button onclick=\"pick('start')\">开始日期</button><button onclick=\"pick('end')\">结束日期</button>"
                + "<table id=\"statistics\">" + rows + "</table>"
                + "<button onclick=\"openOrders('1')\">查看丈量</button><button onclick=\"openOrders('2')\">查看安装</button>" + script));
    }

    /** Names of the ERP message types, for the notice page. */
    static String typeName(String type) {
        switch (type) {
            case "8": return "入库通知";
            case "9": return "发货通知";
            case "11": return "查询结果";
            case "13": return "订单确认";
            case "14": return "网页查询";
            default: return "消息";
        }
    }
}
