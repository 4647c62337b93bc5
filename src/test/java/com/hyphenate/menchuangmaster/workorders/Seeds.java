/*
 * Builds a pending work order in the shape the backend keeps after a dealer's dispatch and adds it
 * to the store, so a test can start from one without the dispatch form. The customer fields are
 * copied from the order. Each of the order's products is marked as arranged on the order itself,
 * and a trimmed copy of each becomes a work-order detail.
 */
package com.hyphenate.menchuangmaster.workorders;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.Store;

/** Work orders as the backend keeps them after a dealer's dispatch, for the jobs that start from one. */
public final class Seeds {

    private Seeds() {
    }

    /**
     * A pending work order of the order's dealer for that worker, over all the order's products
     * (marked arranged in the order), type "1" measuring or "2" installing, due at {@code workTime}
     * ("yyyy/MM/dd HH:mm:ss").
     */
    public static JsonObject workOrder(Store store, String id, String type, String workUserId, String orderId, String workTime) {
        // The order must already be in the store; its fields fill the customer part below.
        JsonObject order = store.order(orderId);
        JsonObject workOrder = new JsonObject();
        workOrder.addProperty("WorkOrderHeaderID", id);
        workOrder.addProperty("WorkOrderType", type);
        // An installing order gets measure type "0"; any other type, including "1", gets "2".
        workOrder.addProperty("WorkMeasureType", type.equals("2") ? "0" : "2");
        workOrder.addProperty("WorkOrderHeaderStatus", "0");
        workOrder.addProperty("OrderHeaderID", orderId);
        workOrder.addProperty("TSFactoryID", order.get("TSFactoryID").getAsString());
        workOrder.addProperty("WorkUserID", workUserId);
        workOrder.addProperty("CustomerName", order.get("OrderCustomerName").getAsString());
        // Each of these keys must exist on the order: a missing one makes get return null, and the
        // getAsString call on it fails.
        for (String key : new String[]{"CustomerTel", "CustomerProvince", "CustomerCity", "CustomerArea", "CustomerAddress"}) {
            workOrder.addProperty(key, order.get(key).getAsString());
        }
        // Only installing orders get a goods address; any other type gets an empty string.
        workOrder.addProperty("GoodsAddress", type.equals("2") ? "佛山市顺德区乐从镇仓库" : "");
        workOrder.addProperty("Remark", "");
        workOrder.addProperty("WorkTime", workTime);
        // The seconds of CreateTime are the id's last two characters, so "7001" gives ":01"; the
        // id must be at least two characters long.
        workOrder.addProperty("CreateTime", "2024/06/01 08:00:" + id.substring(id.length() - 2));
        workOrder.addProperty("UpdateTime", "2024/06/01 08:00:00");
        workOrder.addProperty("EndTime", "");
        workOrder.addProperty("ReadTime", "");
        JsonArray details = new JsonArray();
        for (JsonElement element : order.getAsJsonArray("Details")) {
            JsonObject detail = element.getAsJsonObject();
            // The arranged flag is written onto the order's own detail before the copy, so the
            // order records that this product has been given this kind of work.
            detail.addProperty(type.equals("2") ? "InstallArranged" : "MeasureArranged", "1");
            JsonObject copy = detail.deepCopy();
            // The detail copy drops the price and both arranged flags, keeping only the product's
            // other fields.
            copy.remove("Price");
            copy.remove("InstallArranged");
            copy.remove("MeasureArranged");
            // Detail ids are the work-order id followed by the position, so "7001" yields "70010",
            // "70011" and so on.
            copy.addProperty("WorkOrderDetailID", id + details.size());
            copy.addProperty("WorkOrderDetailStatus", "0");
            details.add(copy);
        }
        workOrder.add("Details", details);
        workOrder.add("LCBList", new JsonArray());
        workOrder.add("InstallData", new JsonArray());
        // A measuring order counts its details, while an installing order leaves MeasureCount
        // empty.
        workOrder.addProperty("MeasureCount", type.equals("2") ? "" : String.valueOf(details.size()));
        // The work order is appended to the store and also returned, so a caller can change it
        // further.
        store.workOrders.add(workOrder);
        return workOrder;
    }
}
