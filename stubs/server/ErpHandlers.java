// Stand-in for the app's backend: the factory ERP. Messages for a phone (seeded types 8 / 9 / 13,
// and the answers to the app's queries: type 11 from SelectByERP, type 14 from AddPushMessage),
// the dealer's confirmations, and the ERP order-list web page (orderlist.html under any prefix).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static server.Store.s;

final class ErpHandlers {
    /** ERP production states of an order (seed field ErpState). */
    static final String[] STATES = {"未派单", "生产中", "已入库", "已发货", "已对账"};
    /** The query check boxes, in the order of STATES. */
    static final String[] STATE_FLAGS = {"IsAssignOrder", "Manufacturing", "InStock", "OutStock", "Statement"};

    private ErpHandlers() {
    }

    static void register(BackendServer server) {
        server.api("ERP/SelectByJSON.ashx", ErpHandlers::messages);
        server.api("ERP/UpdateExtPushMessage.ashx", ErpHandlers::confirm);
        server.api("ERP/SelectByERP.ashx", ErpHandlers::selectByErp);
        server.api("ERP/AddPushMessage.ashx", ErpHandlers::addPushMessage);
        server.suffix("/orderlist.html", ErpHandlers::orderListPage);
    }

    /** The messages for the phone Tel, newest first, 10 a page; Type is a comma list, Date the first day. */
    static Reply messages(Call call) {
        List<String> types = Store.idList(call.str("Type"));
        String from = Store.normalizeTime(call.str("Date"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : call.store.erpMessages) {
            if (!s(message, "Tel").equals(call.str("Tel"))) continue;
            if (!call.str("FactoryName").isEmpty() && !s(message, "factoryname").equals(call.str("FactoryName"))) continue;
            if (!types.isEmpty() && !types.contains(s(message, "type"))) continue;
            if (!from.isEmpty() && s(message, "CreateTime").compareTo(from) < 0) continue;
            found.add(message);
        }
        found.sort(Comparator.comparing((JsonObject message) -> s(message, "CreateTime")).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject message : Store.page(found, call.intParam("PageIndex", 1), 10)) rows.add(message.deepCopy());
        JsonObject data = new JsonObject();
        data.addProperty("PageNumber", String.valueOf(Store.pageCount(found.size(), 10)));
        data.add("Data", rows);
        return Reply.ok(data);
    }

    /** A dealer agrees ("1") or disagrees ("2") with a factory's confirmation request (type 13). */
    static Reply confirm(Call call) {
        JsonObject message = Store.find(call.store.erpMessages, "ExtPushMessageID", call.str("ExtPushMessageID"));
        if (message == null || !s(message, "type").equals("13")) return Reply.fail("消息不存在");
        if (!call.str("States").equals("1") && !call.str("States").equals("2")) return Reply.fail("状态错误");
        message.addProperty("States", call.str("States"));
        message.addProperty("OperaterPhone", call.str("OperaterPhone"));
        message.addProperty("ARAID", call.str("ARAID"));
        message.addProperty("OperateTime", Store.now());
        return Reply.ok();
    }

    /** The dealer's orders with the requested factory that match the query's code, dates and states. */
    static List<JsonObject> queryOrders(Call call) {
        String dealer = call.str("BelongFactoryID").isEmpty() ? call.callerFactoryId() : call.str("BelongFactoryID");
        List<String> wanted = new ArrayList<>();
        for (int i = 0; i < STATE_FLAGS.length; i++) if (call.str(STATE_FLAGS[i]).equals("1")) wanted.add(String.valueOf(i));
        if (call.str("SelectType").equals("3") && wanted.isEmpty()) wanted.addAll(Arrays.asList("0", "1", "2"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : call.store.orders) {
            if (!s(order, "TSFactoryID").equals(dealer) || !s(order, "OrderTo").equals(call.str("RequestFactoryID"))) continue;
            if (!Store.matches(call.str("M3OrderHeaderCode"), order, "OrderHeaderCode")) continue;
            if (!Store.matches(call.str("ContractNumber"), order, "ContractNumber")) continue;
            if (!Store.matches(call.str("M3ProductionSeqText"), order, "M3ProductionSeqText")) continue;
            if (!Store.matches(call.str("CustomerName"), order, "OrderCustomerName")) continue;
            if (!Store.inRange(s(order, "SalesTime"), call.str("OrderDateFrom"), call.str("OrderDateTo"))) continue;
            if (!wanted.isEmpty() && !wanted.contains(s(order, "ErpState"))) continue;
            found.add(order);
        }
        return found;
    }

    static double amount(JsonObject detail) {
        try {
            return Double.parseDouble(s(detail, "Price")) * Double.parseDouble(s(detail, "OrderQty"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String stateName(JsonObject order) {
        try {
            return STATES[Integer.parseInt(s(order, "ErpState"))];
        } catch (RuntimeException e) {
            return "";
        }
    }

    static JsonObject item(String text) {
        return Store.object("Item", text);
    }

    static JsonObject row(String... items) {
        JsonArray row = new JsonArray();
        for (String item : items) row.add(item(item));
        JsonObject out = new JsonObject();
        out.add("Row", row);
        return out;
    }

    /** The type 11 answer: totals, one chart row per order, header lines, pictures and product rows. */
    static JsonObject summary(Call call, List<JsonObject> orders) {
        double total = 0;
        JsonArray data = new JsonArray();
        for (JsonObject order : orders) {
            double money = 0;
            int count = 0;
            JsonArray images = new JsonArray();
            JsonArray products = new JsonArray();
            for (JsonObject detail : Store.rows(Store.array(order, "Details"))) {
                money += amount(detail);
                count += (int) Double.parseDouble(s(detail, "OrderQty").isEmpty() ? "0" : s(detail, "OrderQty"));
                images.add(Store.object("image", s(detail, "OrderDetailPic"), "name", s(detail, "ContentDIYName")));
                JsonArray lines = new JsonArray();
                lines.add(row(s(detail, "ContentDIYName"), s(detail, "GlassName"), s(detail, "ColorName"), s(detail, "OrderQty")));
                JsonObject product = Store.object("img", s(detail, "OrderDetailPic"));
                product.add("Productlist", lines);
                products.add(product);
            }
            total += money;
            JsonArray chart = new JsonArray();
            for (String text : new String[]{s(order, "OrderHeaderCode"), s(order, "OrderCustomerName"), String.valueOf(count),
                    String.format("%.2f", money), stateName(order)}) {
                chart.add(item(text));
            }
            JsonArray head = new JsonArray();
            head.add(row("订单编号：" + s(order, "OrderHeaderCode")));
            head.add(row("客户名称：" + s(order, "OrderCustomerName")));
            head.add(row("下单时间：" + s(order, "SalesTime")));
            head.add(row("订单状态：" + stateName(order)));
            JsonObject header = Store.object("OrderProductCount", String.valueOf(count), "OrderCountMoney", String.format("%.2f", money));
            header.add("OrderImageList", images);
            header.add("OrderHead", head);
            JsonObject entry = new JsonObject();
            entry.add("OrderList", chart);
            entry.add("OrderHeaderList", header);
            entry.add("Product", products);
            data.add(entry);
        }
        JsonObject summary = Store.object("FactoryName", call.str("RequestFactoryName"), "TotalAmout", String.format("%.2f元", total),
                "OrderCounts", String.valueOf(orders.size()));
        summary.add("data", data);
        return summary;
    }

    static JsonObject newMessage(Call call, String type) {
        JsonObject message = Store.object("ExtPushMessageID", call.store.newId(), "type", type, "factoryname", call.str("RequestFactoryName"),
                "Tel", call.str("Tel"), "TSFactoryID", call.str("BelongFactoryID"), "RequestFactoryID", call.str("RequestFactoryID"),
                "SelectType", call.str("SelectType"), "CreateTime", Store.now(), "Remark", "", "States", "0");
        call.store.erpMessages.add(message);
        return message;
    }

    /** Factory with ERP access: the answer arrives later as a type 11 message (listed by SelectByJSON). */
    static Reply selectByErp(Call call) {
        if (call.store.factory(call.str("RequestFactoryID")) == null) return Reply.fail("工厂不存在");
        newMessage(call, "11").add("searchdata", summary(call, queryOrders(call)));
        return Reply.ok();
    }

    /** Factory with a web ERP: a type 14 record whose JSON text (data) the order-list page shows. */
    static Reply addPushMessage(Call call) {
        if (call.store.factory(call.str("RequestFactoryID")) == null) return Reply.fail("工厂不存在");
        JsonArray responses = new JsonArray();
        for (JsonObject order : queryOrders(call)) {
            JsonObject response = Store.object("OrderDateFrom", call.str("OrderDateFrom"), "OrderDateTo", call.str("OrderDateTo"),
                    "OrderHeaderCode", s(order, "OrderHeaderCode"), "CustomerName", s(order, "OrderCustomerName"),
                    "SalesTime", s(order, "SalesTime"), "ErpState", stateName(order));
            double money = 0;
            for (JsonObject detail : Store.rows(Store.array(order, "Details"))) money += amount(detail);
            response.addProperty("OrderMoney", String.format("%.2f", money));
            responses.add(response);
        }
        if (responses.size() == 0) responses.add(Store.object("OrderDateFrom", call.str("OrderDateFrom"), "OrderDateTo", call.str("OrderDateTo")));
        JsonObject searchData = new JsonObject();
        searchData.add("Responses", responses);
        JsonObject message = newMessage(call, "14");
        message.addProperty("ErpOrderWebUrl", call.str("ErpOrderWebUrl"));
        message.add("searchdata", searchData);
        JsonObject text = Store.pick(message, "type", "factoryname", "ErpOrderWebUrl", "CreateTime");
        text.add("searchdata", searchData);
        return Reply.ok(text.toString());
    }

    /** orderlist.html?text=<type 14 record>: the orders the factory answered with. */
    static Reply orderListPage(Call call) {
        StringBuilder rows = new StringBuilder();
        String factory = "";
        try {
            JsonObject record = JsonParser.parseString(call.query("text")).getAsJsonObject();
            factory = s(record, "factoryname");
            JsonElement searchData = record.get("searchdata");
            JsonObject search = searchData.isJsonObject() ? searchData.getAsJsonObject() : JsonParser.parseString(searchData.getAsString()).getAsJsonObject();
            for (JsonObject response : Store.rows(search.getAsJsonArray("Responses"))) {
                if (s(response, "OrderHeaderCode").isEmpty()) continue;
                rows.append(Pages.row(s(response, "OrderHeaderCode"), s(response, "CustomerName"), s(response, "SalesTime"),
                        s(response, "ErpState"), s(response, "OrderMoney")));
            }
        } catch (RuntimeException e) {
            return Reply.html(Pages.page("ERP工厂订单", "<p>查询参数错误</p>" + Pages.BACK_SCRIPT));
        }
        String table = rows.length() == 0 ? "<p id=\"empty\">没有符合条件的订单</p>"
                : "<table id=\"orders\">" + Pages.row("订单编号", "客户", "下单时间", "状态", "金额") + rows + "</table>";
        return Reply.html(Pages.page("ERP工厂订单", "<h3>" + Pages.escape(factory) + "</h3>" + table + Pages.BACK_SCRIPT));
    }
}
