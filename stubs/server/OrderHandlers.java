// Stand-in for the app's backend: a dealer's orders (seeded; their measure / install state follows
// the work orders) and the income records of an order.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Store.s;

final class OrderHandlers {
    private OrderHandlers() {
    }

    static void register(BackendServer server) {
        server.api("Order/GetOrderList.ashx", OrderHandlers::orderList);
        server.api("Order/GetOrderDetail.ashx", OrderHandlers::orderDetail);
        server.api("Order/GetIncomeList.ashx", OrderHandlers::incomeList);
        server.api("Order/AddIncome.ashx", OrderHandlers::addIncome);
        server.api("Order/EditIncomeState.ashx", OrderHandlers::editIncomeState);
        server.api("Order/DelIncome.ashx", OrderHandlers::deleteIncome);
    }

    /** The orders of an enterprise: those it placed and those placed with it. */
    static List<JsonObject> ordersOf(Store store, String factoryId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : store.orders) {
            if (!factoryId.isEmpty() && (s(order, "TSFactoryID").equals(factoryId) || s(order, "OrderTo").equals(factoryId))) list.add(order);
        }
        return list;
    }

    /** The header fields every order row carries, with its state computed from the details. */
    static JsonObject orderRow(Store store, JsonObject order) {
        JsonObject row = Store.pick(order, "OrderHeaderID", "OrderHeaderCode", "OrderCustomerName", "CustomerTel", "CustomerProvince",
                "CustomerCity", "CustomerArea", "CustomerAddress", "SalesTime", "HeaderRemark", "OrderTo");
        row.addProperty("OrderToFactoryName", Store.factoryName(store, s(order, "OrderTo")));
        row.addProperty("MeasureStatus", Store.progress(order, "MeasureArranged", "Measured"));
        row.addProperty("InstallStatus", Store.progress(order, "InstallArranged", "Installed"));
        int details = Store.array(order, "Details").size();
        int installed = Store.countFlag(order, "Installed");
        row.addProperty("DetailCount", String.valueOf(details));
        row.addProperty("InstallDetailCount", String.valueOf(installed));
        row.addProperty("UnInstallDetailCount", String.valueOf(details - installed));
        return row;
    }

    /** State filter "1" = every detail arranged, "2" = something left to arrange, else no filter. */
    static boolean stateMatches(String state, JsonArray unarranged) {
        if (state.equals("1")) return unarranged.size() == 0;
        if (state.equals("2")) return unarranged.size() > 0;
        return true;
    }

    static Reply orderList(Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : ordersOf(call.store, call.callerFactoryId())) {
            if (!Store.matches(call.str("KeyWord"), order, "OrderHeaderCode", "OrderCustomerName", "CustomerTel", "CustomerAddress")) continue;
            if (!Store.inRange(s(order, "SalesTime"), call.str("StartTime"), call.str("EndTime"))) continue;
            if (!stateMatches(call.str("PredictDetailMeasureState"), Store.unarranged(order, "MeasureArranged", "Measured"))) continue;
            if (!stateMatches(call.str("PredictDetailInstallState"), Store.unarranged(order, "InstallArranged", "Installed"))) continue;
            found.add(order);
        }
        found.sort((a, b) -> s(b, "SalesTime").compareTo(s(a, "SalesTime")));
        int pageSize = call.intParam("PageLength", 10);
        JsonArray data = new JsonArray();
        for (JsonObject order : Store.page(found, call.intParam("PageIndex", 1), pageSize)) {
            JsonObject row = orderRow(call.store, order);
            row.add("UnEndMeasure", Store.unarranged(order, "MeasureArranged", "Measured"));
            row.add("UnEndInstall", Store.unarranged(order, "InstallArranged", "Installed"));
            data.add(row);
        }
        return Reply.ok(data).with("RowCount", String.valueOf(found.size()))
                .with("PageCount", String.valueOf(Store.pageCount(found.size(), pageSize)));
    }

    static JsonObject productRow(JsonObject detail) {
        return Store.pick(detail, "OrderDetailID", "ContentDIYName", "GlassName", "LockName", "ColorName", "OrderQty", "OrderDetailPic");
    }

    /** ohData / odData / woData at the top level, next to code. */
    static Reply orderDetail(Call call) {
        JsonObject order = call.store.order(call.str("OrderHeaderID"));
        if (order == null) return Reply.fail("订单不存在");
        JsonObject header = orderRow(call.store, order);
        header.addProperty("SalesTimeFormt", s(order, "SalesTime"));
        JsonArray ohData = new JsonArray();
        ohData.add(header);
        JsonArray odData = new JsonArray();
        for (JsonObject detail : Store.rows(Store.array(order, "Details"))) odData.add(productRow(detail));
        JsonArray woData = new JsonArray();
        for (JsonObject workOrder : call.store.workOrders) {
            if (!s(workOrder, "OrderHeaderID").equals(s(order, "OrderHeaderID")) || s(workOrder, "WorkOrderHeaderStatus").equals("3")) continue;
            JsonObject row = Store.pick(workOrder, "WorkOrderHeaderID", "WorkOrderType", "WorkMeasureType", "WorkOrderHeaderStatus", "WorkUserID", "WorkTime", "EndTime");
            row.addProperty("LCBList", WorkOrderHandlers.jsonText(workOrder, "LCBList"));
            row.addProperty("InstallData", WorkOrderHandlers.jsonText(workOrder, "InstallData"));
            woData.add(row);
        }
        return Reply.ok().with("ohData", ohData).with("odData", odData).with("woData", woData);
    }

    static Reply incomeList(Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject income : call.store.incomes) {
            if (s(income, "OrderHeaderID").equals(call.str("OrderHeaderID")) && s(income, "PriceType").equals(call.str("PriceType"))) {
                data.add(Store.pick(income, "OrderPriceDetailID", "OrderHeaderID", "OrderHeaderCode", "PriceType", "Price", "Remark", "InComeDate", "State", "CreateBy"));
            }
        }
        return Reply.ok(data);
    }

    static Reply addIncome(Call call) {
        JsonObject order = call.store.order(call.str("OrderHeaderID"));
        if (order == null) return Reply.fail("订单不存在");
        try {
            Double.parseDouble(call.str("Price"));
        } catch (NumberFormatException e) {
            return Reply.fail("请输入正确的金额");
        }
        JsonObject user = call.caller();
        call.store.incomes.add(Store.object("OrderPriceDetailID", call.store.newId(), "OrderHeaderID", s(order, "OrderHeaderID"),
                "OrderHeaderCode", s(order, "OrderHeaderCode"), "PriceType", call.str("PriceType"), "Price", call.str("Price"),
                "Remark", call.str("Remark"), "InComeDate", Store.now(), "State", "0", "CreateBy", user == null ? "" : Store.userName(user)));
        return Reply.ok();
    }

    static Reply editIncomeState(Call call) {
        JsonObject income = Store.find(call.store.incomes, "OrderPriceDetailID", call.str("OrderPriceDetailID"));
        if (income == null) return Reply.fail("记录不存在");
        if (call.str("State").isEmpty()) return Reply.fail("状态不能为空");
        income.addProperty("State", call.str("State"));
        return Reply.ok();
    }

    static Reply deleteIncome(Call call) {
        JsonObject income = Store.find(call.store.incomes, "OrderPriceDetailID", call.str("OrderPriceDetailID"));
        if (income == null) return Reply.fail("记录不存在");
        if (s(income, "State").equals("1")) return Reply.fail("已审核的记录不能删除");
        call.store.incomes.remove(income);
        return Reply.ok();
    }
}
