// Stand-in for the app's backend: work orders (dispatch, lists for the dealer and the worker,
// detail, cancel, read mark, measurements, installs), the dealer's progress notices and adverts,
// and the clock reminders kept per phone.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.Store.s;

final class WorkOrderHandlers {
    private WorkOrderHandlers() {
    }

    static void register(BackendServer server) {
        server.api("WorkOrder/AddWorkOrderHandler.ashx", WorkOrderHandlers::add);
        server.api("WorkOrder/GetWorkOrderPager.ashx", WorkOrderHandlers::pager);
        server.api("WorkOrder/GetWorkOrderPagerForWork.ashx", WorkOrderHandlers::pagerForWork);
        server.api("WorkOrder/GetWorkOrderInfo.ashx", WorkOrderHandlers::info);
        server.api("WorkOrder/UpdateWorkOrderHeaderStatus.ashx", WorkOrderHandlers::updateStatus);
        server.api("WorkOrder/UpdateWorkOrderRead.ashx", WorkOrderHandlers::read);
        server.api("WorkOrder/AddLCBListHandler.ashx", WorkOrderHandlers::addMeasurements);
        server.api("WorkOrder/SaveWorkInstall.ashx", WorkOrderHandlers::saveInstall);
        server.api("Company/FactoryWorkHandler.ashx", WorkOrderHandlers::factoryWork);
        server.api("Clock/GetWorkClock.ashx", WorkOrderHandlers::clocks);
        server.api("Clock/AddWorkClock.ashx", WorkOrderHandlers::addClock);
        server.api("Clock/EditWorkClock.ashx", WorkOrderHandlers::editClock);
        server.api("Clock/DelWorkClock.ashx", WorkOrderHandlers::deleteClock);
    }

    /** A stored JSON array as the text the app parses again ("" when empty). */
    static String jsonText(JsonObject workOrder, String key) {
        JsonArray array = Store.array(workOrder, key);
        return array.size() == 0 ? "" : array.toString();
    }

    static String arrangedFlag(JsonObject workOrder) {
        return s(workOrder, "WorkOrderType").equals("2") ? "InstallArranged" : "MeasureArranged";
    }

    /**
     * Sent by the dealer: the worker must be one of its enterprise's workers. With an order, one
     * detail per listed OrderDetailID (all the order's unarranged ones when none are listed) is
     * copied and marked arranged; without CustomerAddress the order's address is used.
     */
    static Reply add(Call call) {
        Store store = call.store;
        String factoryId = call.callerFactoryId();
        if (store.factory(factoryId) == null) return Reply.fail("当前用户未加入企业");
        String type = call.str("WorkOrderType");
        if (!type.equals("1") && !type.equals("2")) return Reply.fail("工单类型错误");
        String workUserId = call.str("WorkUserID");
        if (!CompanyHandlers.related(store, factoryId, workUserId)) return Reply.fail("该工作人员不是本企业的工作人员");
        String workTime = Store.normalizeTime(call.str("WorkTime"));
        if (workTime.isEmpty()) return Reply.fail("请选择时间");
        JsonObject order = store.order(call.str("OrderHeaderID"));
        if (!call.str("OrderHeaderID").isEmpty() && order == null) return Reply.fail("订单不存在");
        JsonObject workOrder = Store.pick(toObject(call), "WorkOrderType", "WorkMeasureType",
                "MeasureCount", "CustomerName", "CustomerTel", "CustomerProvince", "CustomerCity", "CustomerArea", "CustomerAddress",
                "GoodsAddress", "Remark", "WorkUserID");
        workOrder.addProperty("WorkOrderHeaderID", store.newId());
        workOrder.addProperty("TSFactoryID", factoryId);
        workOrder.addProperty("CreateBy", call.str("TSUserID"));
        workOrder.addProperty("OrderHeaderID", order == null ? "" : s(order, "OrderHeaderID"));
        workOrder.addProperty("WorkOrderHeaderStatus", "0");
        workOrder.addProperty("WorkTime", workTime);
        workOrder.addProperty("CreateTime", Store.now());
        workOrder.addProperty("UpdateTime", Store.now());
        workOrder.addProperty("EndTime", "");
        workOrder.addProperty("ReadTime", "");
        if (type.equals("2")) workOrder.addProperty("WorkMeasureType", "0");
        JsonArray details = Store.array(workOrder, "Details");
        if (order != null) {
            if (call.str("CustomerAddress").isEmpty()) {
                for (String key : new String[]{"CustomerProvince", "CustomerCity", "CustomerArea", "CustomerAddress"}) {
                    workOrder.addProperty(key, s(order, key));
                }
            }
            if (s(workOrder, "CustomerName").isEmpty()) workOrder.addProperty("CustomerName", s(order, "OrderCustomerName"));
            String flag = arrangedFlag(workOrder);
            List<String> ids = Store.idList(call.str("OrderDetailIDList"));
            if (ids.isEmpty()) {
                for (JsonElement free : Store.unarranged(order, flag, type.equals("2") ? "Installed" : "Measured")) {
                    ids.add(s(free.getAsJsonObject(), "OrderDetailID"));
                }
            }
            for (String id : ids) {
                JsonObject detail = Store.orderDetail(order, id);
                if (detail == null) return Reply.fail("订单中没有产品 " + id);
            }
            for (String id : ids) {
                JsonObject detail = Store.orderDetail(order, id);
                detail.addProperty(flag, "1");
                JsonObject copy = OrderHandlers.productRow(detail);
                copy.addProperty("WorkOrderDetailID", store.newId());
                copy.addProperty("WorkOrderDetailStatus", "0");
                details.add(copy);
            }
        }
        store.workOrders.add(workOrder);
        return Reply.ok(Store.object("WorkOrderHeaderID", s(workOrder, "WorkOrderHeaderID")));
    }

    private static JsonObject toObject(Call call) {
        JsonObject object = new JsonObject();
        call.params.forEach(object::addProperty);
        return object;
    }

    /** The row fields of a work order in both lists. */
    static JsonObject workOrderRow(Store store, JsonObject workOrder) {
        JsonObject row = Store.pick(workOrder, "WorkOrderHeaderID", "OrderHeaderID", "WorkOrderType", "WorkMeasureType", "WorkOrderHeaderStatus",
                "CustomerName", "CustomerTel", "CustomerProvince", "CustomerCity", "CustomerArea", "CustomerAddress", "GoodsAddress", "Remark",
                "WorkUserID", "WorkTime", "EndTime", "CreateTime", "ReadTime", "MeasureCount", "TSFactoryID");
        JsonObject order = store.order(s(workOrder, "OrderHeaderID"));
        row.addProperty("OrderHeaderCode", s(order, "OrderHeaderCode"));
        row.addProperty("SalesTime", s(order, "SalesTime"));
        row.addProperty("OrderTo", s(order, "OrderTo"));
        row.addProperty("OrderToFactoryName", Store.factoryName(store, s(order, "OrderTo")));
        row.addProperty("OrderFromFactoryName", Store.factoryName(store, s(workOrder, "TSFactoryID")));
        row.addProperty("WorkUserName", s(store.workUser(s(workOrder, "WorkUserID")), "WorkUserName"));
        JsonArray details = Store.array(workOrder, "Details");
        int installed = 0;
        for (JsonElement detail : details) if (s(detail.getAsJsonObject(), "WorkOrderDetailStatus").equals("1")) installed++;
        row.addProperty("DetailCount", String.valueOf(details.size()));
        row.addProperty("InstallCount", String.valueOf(installed));
        row.addProperty("UnInstallCount", String.valueOf(details.size() - installed));
        return row;
    }

    static boolean typeMatches(String filter, JsonObject workOrder) {
        return filter.isEmpty() || filter.equals("0") || filter.equals(s(workOrder, "WorkOrderType"));
    }

    static boolean keyWordMatches(Store store, String keyWord, JsonObject workOrder) {
        return Store.matches(keyWord, workOrder, "WorkOrderHeaderID", "CustomerName", "CustomerTel", "CustomerAddress")
                || Store.matches(keyWord, store.order(s(workOrder, "OrderHeaderID")), "OrderHeaderCode");
    }

    /**
     * Dealer lists: unPlanJson = its orders with details still to arrange for that kind of work;
     * endPlanJson = its work orders of that kind, filtered and paged (RowCount / PageCount).
     */
    static Reply pager(Call call) {
        Store store = call.store;
        String factoryId = call.callerFactoryId();
        String type = call.str("WorkOrderType");
        String status = call.str("WorkOrderHeaderStatus");
        JsonArray unPlan = new JsonArray();
        for (JsonObject order : store.orders) {
            if (!s(order, "TSFactoryID").equals(factoryId)) continue;
            boolean measure = Store.unarranged(order, "MeasureArranged", "Measured").size() > 0;
            boolean install = Store.unarranged(order, "InstallArranged", "Installed").size() > 0;
            if (type.equals("1") ? !measure : type.equals("2") ? !install : !(measure || install)) continue;
            if (!Store.matches(call.str("KeyWord"), order, "OrderHeaderCode", "OrderCustomerName", "CustomerTel", "CustomerAddress")) continue;
            JsonObject row = OrderHandlers.orderRow(store, order);
            row.addProperty("OrderTime", s(order, "SalesTime"));
            row.addProperty("Remark", s(order, "HeaderRemark"));
            row.addProperty("InstallCount", s(row, "InstallDetailCount"));
            row.addProperty("UnInstallCount", s(row, "UnInstallDetailCount"));
            for (String key : new String[]{"WorkUserID", "WorkTime", "MeasureCount", "WorkUserName"}) row.addProperty(key, "");
            unPlan.add(row);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject workOrder : store.workOrders) {
            if (!s(workOrder, "TSFactoryID").equals(factoryId) || factoryId.isEmpty() || !typeMatches(type, workOrder)) continue;
            String current = s(workOrder, "WorkOrderHeaderStatus");
            if (status.isEmpty() || status.equals("-1") ? current.equals("3") : !status.equals(current)) continue;
            if (!keyWordMatches(store, call.str("KeyWord"), workOrder)) continue;
            if (!Store.inRange(s(workOrder, "CreateTime"), call.str("StartTime"), call.str("EndTime"))) continue;
            found.add(workOrder);
        }
        found.sort(Comparator.comparing((JsonObject workOrder) -> s(workOrder, "CreateTime")).reversed());
        int pageSize = call.intParam("PageSize", 10);
        JsonArray endPlan = new JsonArray();
        for (JsonObject workOrder : Store.page(found, call.intParam("PageIndex", 1), pageSize)) endPlan.add(workOrderRow(store, workOrder));
        JsonObject data = new JsonObject();
        data.add("unPlanJson", unPlan);
        data.add("endPlanJson", endPlan);
        return Reply.ok(data).with("RowCount", String.valueOf(found.size()))
                .with("PageCount", String.valueOf(Store.pageCount(found.size(), pageSize)));
    }

    /**
     * Task lists. A worker sees its own work orders (TSFactoryID "0" = of every enterprise); an
     * enterprise user sees its enterprise's (WorkUserID "0" = of every worker). Status "0" means
     * not finished yet (pending or partly done); "-1" / "" every status but cancelled.
     */
    static Reply pagerForWork(Call call) {
        Store store = call.store;
        boolean ts = call.callerIsTs();
        String status = call.str("WorkOrderHeaderStatus");
        String factoryFilter = call.str("TSFactoryID");
        String workerFilter = call.str("WorkUserID");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject workOrder : store.workOrders) {
            if (ts) {
                String factoryId = call.callerFactoryId();
                if (factoryId.isEmpty() || !s(workOrder, "TSFactoryID").equals(factoryId)) continue;
                if (!workerFilter.isEmpty() && !workerFilter.equals("0") && !workerFilter.equals(s(workOrder, "WorkUserID"))) continue;
            } else {
                if (workerFilter.isEmpty() || !s(workOrder, "WorkUserID").equals(workerFilter)) continue;
                if (!factoryFilter.isEmpty() && !factoryFilter.equals("0") && !factoryFilter.equals(s(workOrder, "TSFactoryID"))) continue;
            }
            if (!typeMatches(call.str("WorkOrderType"), workOrder)) continue;
            String current = s(workOrder, "WorkOrderHeaderStatus");
            boolean statusOk = status.isEmpty() || status.equals("-1") ? !current.equals("3")
                    : status.equals("0") ? current.equals("0") || current.equals("1") : status.equals(current);
            if (!statusOk || !keyWordMatches(store, call.str("KeyWord"), workOrder)) continue;
            if (!Store.inRange(s(workOrder, "EndTime"), call.str("EndStartTime"), call.str("EndEndTime"))) continue;
            if (!Store.inRange(s(workOrder, "WorkTime"), call.str("StartTime"), call.str("EndTime"))) continue;
            found.add(workOrder);
        }
        String sortBy = call.str("SortBy");
        String sortKey = sortBy.startsWith("WorkTime") ? "WorkTime" : sortBy.startsWith("EndTime") ? "EndTime" : "CreateTime";
        Comparator<JsonObject> order = Comparator.comparing((JsonObject workOrder) -> s(workOrder, sortKey));
        found.sort(sortBy.endsWith("ASC") ? order : order.reversed());
        int pageSize = call.intParam("PageSize", 10);
        JsonArray data = new JsonArray();
        for (JsonObject workOrder : Store.page(found, call.intParam("PageIndex", 1), pageSize)) data.add(workOrderRow(store, workOrder));
        return Reply.ok(data).with("RowCount", String.valueOf(found.size()))
                .with("PageCount", String.valueOf(Store.pageCount(found.size(), pageSize)));
    }

    static Reply info(Call call) {
        JsonObject workOrder = call.store.workOrder(call.str("WorkOrderHeaderID"));
        if (workOrder == null) return Reply.fail("工单不存在");
        JsonObject header = workOrderRow(call.store, workOrder);
        header.addProperty("TSFactoryAccountName", Store.factoryName(call.store, s(workOrder, "TSFactoryID")));
        header.addProperty("InstallData", jsonText(workOrder, "InstallData"));
        JsonArray wohData = new JsonArray();
        wohData.add(header);
        JsonObject data = new JsonObject();
        data.add("wohData", wohData);
        data.add("wodData", Store.array(workOrder, "Details").deepCopy());
        data.add("lcbData", Store.array(workOrder, "LCBList").deepCopy());
        return Reply.ok(data);
    }

    /** May the caller change that work order: its assignee, or a user of the enterprise that dispatched it. */
    static boolean mayChange(Call call, JsonObject workOrder) {
        return call.callerIsTs() ? s(workOrder, "TSFactoryID").equals(call.callerFactoryId())
                : s(workOrder, "WorkUserID").equals(call.str("WorkUserID"));
    }

    /** Cancelling ("3") gives the order's details back to "to be arranged". */
    static Reply updateStatus(Call call) {
        JsonObject workOrder = call.store.workOrder(call.str("WorkOrderHeaderID"));
        if (workOrder == null) return Reply.fail("工单不存在");
        if (!mayChange(call, workOrder)) return Reply.fail("无权操作该工单");
        String status = call.str("WorkOrderHeaderStatus");
        if (status.isEmpty()) return Reply.fail("状态不能为空");
        if (status.equals("3") && s(workOrder, "WorkOrderHeaderStatus").equals("2")) return Reply.fail("已完成的工单不能取消");
        if (status.equals("3")) {
            JsonObject order = call.store.order(s(workOrder, "OrderHeaderID"));
            for (JsonObject detail : Store.rows(Store.array(workOrder, "Details"))) {
                JsonObject orderDetail = Store.orderDetail(order, s(detail, "OrderDetailID"));
                if (orderDetail != null && !s(detail, "WorkOrderDetailStatus").equals("1")) orderDetail.addProperty(arrangedFlag(workOrder), "0");
            }
        }
        workOrder.addProperty("WorkOrderHeaderStatus", status);
        workOrder.addProperty("UpdateTime", Store.now());
        return Reply.ok();
    }

    static Reply read(Call call) {
        JsonObject workOrder = call.store.workOrder(call.str("WorkOrderHeaderID"));
        if (workOrder == null) return Reply.fail("工单不存在");
        if (s(workOrder, "ReadTime").isEmpty()) workOrder.addProperty("ReadTime", Store.now());
        return Reply.ok();
    }

    /** Stores the measurement list (DataList, a JSON array text) and finishes the measuring work order. */
    static Reply addMeasurements(Call call) {
        JsonObject workOrder = call.store.workOrder(call.str("WorkOrderHeaderID"));
        if (workOrder == null) return Reply.fail("工单不存在");
        if (!mayChange(call, workOrder)) return Reply.fail("无权操作该工单");
        JsonArray list = Store.parseArray(call.str("DataList"));
        if (list.size() == 0) return Reply.fail("请添加丈量数据");
        Store.array(workOrder, "LCBList").addAll(list);
        workOrder.addProperty("WorkOrderHeaderStatus", "2");
        workOrder.addProperty("EndTime", Store.now());
        workOrder.addProperty("UpdateTime", Store.now());
        JsonObject order = call.store.order(s(workOrder, "OrderHeaderID"));
        for (JsonObject detail : Store.rows(Store.array(workOrder, "Details"))) {
            detail.addProperty("WorkOrderDetailStatus", "1");
            JsonObject orderDetail = Store.orderDetail(order, s(detail, "OrderDetailID"));
            if (orderDetail != null) orderDetail.addProperty("Measured", "1");
        }
        return Reply.ok();
    }

    /** Marks the listed work-order details installed, keeps the photos; done when all are installed. */
    static Reply saveInstall(Call call) {
        JsonObject workOrder = call.store.workOrder(call.str("WorkOrderHeaderID"));
        if (workOrder == null) return Reply.fail("工单不存在");
        if (!mayChange(call, workOrder)) return Reply.fail("无权操作该工单");
        List<String> ids = Store.idList(call.str("WorkOrderDetailIDs"));
        JsonArray details = Store.array(workOrder, "Details");
        if (ids.isEmpty() && details.size() > 0) return Reply.fail("请选择安装的产品");
        JsonObject order = call.store.order(s(workOrder, "OrderHeaderID"));
        boolean all = true;
        for (JsonObject detail : Store.rows(details)) {
            if (ids.contains(s(detail, "WorkOrderDetailID"))) {
                detail.addProperty("WorkOrderDetailStatus", "1");
                JsonObject orderDetail = Store.orderDetail(order, s(detail, "OrderDetailID"));
                if (orderDetail != null) orderDetail.addProperty("Installed", "1");
            }
            all &= s(detail, "WorkOrderDetailStatus").equals("1");
        }
        Store.array(workOrder, "InstallData").addAll(Store.parseArray(call.str("InstallData")));
        workOrder.addProperty("CustomerSign", call.str("CustomerSign"));
        workOrder.addProperty("CustomerGrade", call.str("CustomerGrade"));
        workOrder.addProperty("CustomerGradeText", call.str("CustomerGradeText"));
        workOrder.addProperty("WorkOrderHeaderStatus", all ? "2" : "1");
        if (all) workOrder.addProperty("EndTime", Store.now());
        workOrder.addProperty("UpdateTime", Store.now());
        return Reply.ok();
    }

    /** The first picture of a work order: an install photo, a measurement drawing or a product picture. */
    static String showPicture(JsonObject workOrder) {
        for (JsonElement photo : Store.array(workOrder, "InstallData")) {
            if (!s(photo.getAsJsonObject(), "pic").isEmpty()) return s(photo.getAsJsonObject(), "pic");
        }
        for (JsonElement drawing : Store.array(workOrder, "LCBList")) {
            if (!s(drawing.getAsJsonObject(), "LCBSavePic").isEmpty()) return s(drawing.getAsJsonObject(), "LCBSavePic");
        }
        for (JsonElement detail : Store.array(workOrder, "Details")) {
            if (!s(detail.getAsJsonObject(), "OrderDetailPic").isEmpty()) return s(detail.getAsJsonObject(), "OrderDetailPic");
        }
        return "";
    }

    /** msgData: the latest progress (started / finished) of the enterprise's work orders; adData: current adverts. */
    static Reply factoryWork(Call call) {
        String factoryId = call.callerFactoryId();
        List<JsonObject> progressed = new ArrayList<>();
        for (JsonObject workOrder : call.store.workOrders) {
            String status = s(workOrder, "WorkOrderHeaderStatus");
            if (!factoryId.isEmpty() && s(workOrder, "TSFactoryID").equals(factoryId) && (status.equals("1") || status.equals("2"))) progressed.add(workOrder);
        }
        progressed.sort(Comparator.comparing((JsonObject workOrder) -> s(workOrder, "UpdateTime")).reversed());
        JsonArray msgData = new JsonArray();
        for (JsonObject workOrder : Store.page(progressed, 1, 10)) {
            JsonObject row = Store.pick(workOrder, "WorkOrderType", "WorkOrderHeaderStatus", "OrderHeaderID", "WorkOrderHeaderID", "WorkMeasureType");
            row.addProperty("OrderHeaderCode", s(call.store.order(s(workOrder, "OrderHeaderID")), "OrderHeaderCode"));
            row.addProperty("EndTime", s(workOrder, "UpdateTime"));
            row.addProperty("EndTimeTicks", String.valueOf(ticks(s(workOrder, "UpdateTime"))));
            row.addProperty("ShowPic", showPicture(workOrder));
            msgData.add(row);
        }
        JsonArray adData = new JsonArray();
        String now = Store.now();
        for (JsonObject advert : call.store.adverts) {
            String factory = s(advert, "TSFactoryID");
            String start = Store.normalizeTime(s(advert, "AdvertStartTime"));
            String end = Store.normalizeTime(s(advert, "AdvertEndTime"));
            if (!factory.isEmpty() && !factory.equals(factoryId)) continue;
            if ((!start.isEmpty() && now.compareTo(start) < 0) || (!end.isEmpty() && now.compareTo(end) > 0)) continue;
            adData.add(Store.pick(advert, "AdvertDescribe", "AdvertEndTime", "AdvertHref", "AdvertImg", "AdvertStartTime"));
        }
        JsonObject data = new JsonObject();
        data.add("msgData", msgData);
        data.add("adData", adData);
        return Reply.ok(data);
    }

    static long ticks(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static Reply clocks(Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject clock : call.store.clocks) if (s(clock, "ClockTel").equals(call.str("ClockTel"))) found.add(clock);
        found.sort(Comparator.comparing((JsonObject clock) -> s(clock, "ClockTime")));
        JsonArray data = new JsonArray();
        for (JsonObject clock : found) {
            JsonObject row = Store.pick(clock, "ClockID", "ClockTel", "ClockTime", "ClockContent");
            // the hour as the app reads it (WorryTaskActivity pads it): "yyyy/MM/dd H:mm:ss"
            row.addProperty("ClockTime", s(clock, "ClockTime").replaceFirst(" 0(\\d):", " $1:"));
            data.add(row);
        }
        return Reply.ok(data);
    }

    static String clockContent(Call call) {
        return Store.object("WorkOrderHeaderID", call.str("WorkOrderHeaderID"), "OrderHeaderCode", call.str("OrderHeaderCode"),
                "Remark", call.str("Remark")).toString();
    }

    static Reply addClock(Call call) {
        String time = Store.normalizeTime(call.str("ClockTime"));
        if (time.isEmpty()) return Reply.fail("请选择提醒时间");
        if (call.str("ClockTel").isEmpty()) return Reply.fail("手机号不能为空");
        if (call.str("WorkOrderHeaderID").isEmpty()) return Reply.fail("请选择工单");
        JsonObject clock = Store.object("ClockID", call.store.newId(), "ClockTel", call.str("ClockTel"), "ClockTime", time,
                "ClockContent", clockContent(call), "CreateTime", Store.now());
        call.store.clocks.add(clock);
        return Reply.ok(Store.object("ClockID", s(clock, "ClockID")));
    }

    static Reply editClock(Call call) {
        JsonObject clock = Store.find(call.store.clocks, "ClockID", call.str("ClockID"));
        if (clock == null) return Reply.fail("提醒不存在");
        String time = Store.normalizeTime(call.str("ClockTime"));
        if (time.isEmpty()) return Reply.fail("请选择提醒时间");
        clock.addProperty("ClockTime", time);
        clock.addProperty("ClockContent", clockContent(call));
        return Reply.ok();
    }

    static Reply deleteClock(Call call) {
        JsonObject clock = Store.find(call.store.clocks, "ClockID", call.str("ClockID"));
        if (clock == null) return Reply.fail("提醒不存在");
        call.store.clocks.remove(clock);
        return Reply.ok();
    }
}
