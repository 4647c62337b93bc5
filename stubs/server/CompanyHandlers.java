// Stand-in for the app's backend: enterprises, enterprise membership invitations, the
// enterprise <-> worker relations (invite, apply, accept, unbind), company search and the
// factories a dealer is franchised with.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Store.s;

final class CompanyHandlers {
    private CompanyHandlers() {
    }

    static void register(BackendServer server) {
        server.api("User/GetAppMemberInvite.ashx", CompanyHandlers::memberInvites);
        server.api("User/UpdateAppMemberReviewStatus.ashx", CompanyHandlers::reviewMemberInvite);
        server.api("User/GetWorkOrFactory.ashx", CompanyHandlers::relations);
        server.api("User/AddFactoryAndWorkInvite.ashx", CompanyHandlers::addRelation);
        server.api("User/UpdateFactoryWorkRelateStatus.ashx", CompanyHandlers::updateRelation);
        server.api("Company/GetCompanyList.ashx", CompanyHandlers::companies);
        server.api("Company/GetFactoryList.ashx", CompanyHandlers::franchiseFactories);
    }

    static Reply memberInvites(Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject invite : call.store.memberInvites) {
            if (s(invite, "TSUserTel").equals(call.str("TSUserTel"))) {
                JsonObject row = Store.pick(invite, "AM_ARAccountID", "AMMemberID", "AMName", "ReviewStatus", "TSUserRoleID", "TSUserTel");
                row.addProperty("TSFactoryName", Store.factoryName(call.store, s(invite, "AM_ARAccountID")));
                data.add(row);
            }
        }
        return Reply.ok(data);
    }

    static Reply reviewMemberInvite(Call call) {
        JsonObject invite = Store.find(call.store.memberInvites, "AMMemberID", call.str("AMMemberID"));
        JsonObject user = call.store.tsUser(call.str("TSUserID"));
        if (invite == null || user == null) return Reply.fail("邀请不存在");
        if (!s(invite, "TSUserTel").equals(s(user, "TSUserTel"))) return Reply.fail("该邀请不属于当前用户");
        AccountHandlers.review(invite, user, call.str("ReviewStatus").isEmpty() ? "1" : call.str("ReviewStatus"));
        return Reply.ok();
    }

    /** One relation with both the enterprise and the worker columns the screens read. */
    static JsonObject relationRow(Store store, JsonObject relation) {
        JsonObject row = Store.pick(relation, "RelateID", "TSFactoryID", "WorkUserID", "InviteType", "RelateStatus", "Remark", "WorkType", "CreateTime");
        JsonObject factory = store.factory(s(relation, "TSFactoryID"));
        for (String key : new String[]{"TSFactoryAccountName", "TSFAE_Logo", "TSFactoryRegisterMobile", "TSFAE_Address", "TSFAE_Tel"}) {
            row.addProperty(key, s(factory, key));
        }
        JsonObject worker = store.workUser(s(relation, "WorkUserID"));
        for (String key : new String[]{"WorkTencentAccount", "WorkUserName", "WorkUserTel", "WorkUserAvatar"}) {
            row.addProperty(key, s(worker, key));
        }
        return row;
    }

    /** The caller's relations: an enterprise user sees its enterprise's workers, a worker its enterprises. */
    static Reply relations(Call call) {
        boolean ts = call.callerIsTs();
        String self = ts ? call.callerFactoryId() : call.str("WorkUserID");
        String status = call.str("RelateStatus");
        String inviteType = call.str("InviteType");
        JsonArray data = new JsonArray();
        for (JsonObject relation : call.store.relations) {
            if (!s(relation, ts ? "TSFactoryID" : "WorkUserID").equals(self) || self.isEmpty()) continue;
            if (!status.isEmpty() && !status.equals("-1") && !status.equals(s(relation, "RelateStatus"))) continue;
            if (!inviteType.isEmpty() && !inviteType.equals("0") && !inviteType.equals(s(relation, "InviteType"))) continue;
            data.add(relationRow(call.store, relation));
        }
        return Reply.ok(data);
    }

    static JsonObject relation(Store store, String factoryId, String workUserId) {
        for (JsonObject relation : store.relations) {
            if (s(relation, "TSFactoryID").equals(factoryId) && s(relation, "WorkUserID").equals(workUserId)) return relation;
        }
        return null;
    }

    static boolean related(Store store, String factoryId, String workUserId) {
        JsonObject relation = relation(store, factoryId, workUserId);
        return relation != null && s(relation, "RelateStatus").equals("1");
    }

    /** InviteType "1": the enterprise invites WorkUserID; "2": the worker applies to TSFactoryID. */
    static Reply addRelation(Call call) {
        boolean ts = call.callerIsTs();
        String factoryId = ts ? call.callerFactoryId() : call.str("TSFactoryID");
        String workUserId = call.str("WorkUserID");
        if (call.store.factory(factoryId) == null) return Reply.fail("企业不存在");
        if (call.store.workUser(workUserId) == null) return Reply.fail("工作人员不存在");
        JsonObject relation = relation(call.store, factoryId, workUserId);
        if (relation != null && s(relation, "RelateStatus").equals("1")) return Reply.fail("已经是该企业的工作人员");
        if (relation == null) {
            relation = Store.object("RelateID", call.store.newId(), "TSFactoryID", factoryId, "WorkUserID", workUserId);
            call.store.relations.add(relation);
        }
        relation.addProperty("InviteType", call.str("InviteType").isEmpty() ? (ts ? "1" : "2") : call.str("InviteType"));
        relation.addProperty("RelateStatus", "0");
        relation.addProperty("Remark", call.str("Remark"));
        relation.addProperty("WorkType", call.str("WorkType"));
        relation.addProperty("CreateTime", Store.now());
        return Reply.ok();
    }

    /**
     * RelateStatus "1" accepts, "3" unbinds; only a party of the relation may change it. The worker
     * home tab sends its "cancel task" here (WorkOrderHeaderID, no RelateID): that cancels the work order.
     */
    static Reply updateRelation(Call call) {
        if (call.str("RelateID").isEmpty() && !call.str("WorkOrderHeaderID").isEmpty()) return WorkOrderHandlers.updateStatus(call);
        JsonObject relation = Store.find(call.store.relations, "RelateID", call.str("RelateID"));
        if (relation == null) return Reply.fail("关系不存在");
        boolean party = call.callerIsTs() ? s(relation, "TSFactoryID").equals(call.callerFactoryId())
                : s(relation, "WorkUserID").equals(call.str("WorkUserID"));
        if (!party) return Reply.fail("无权操作");
        if (call.str("RelateStatus").isEmpty()) return Reply.fail("状态不能为空");
        relation.addProperty("RelateStatus", call.str("RelateStatus"));
        return Reply.ok();
    }

    /** Enterprises by name / phone / address, paged, with the calling worker's relation status. */
    static Reply companies(Call call) {
        String type = call.str("TSFactoryAccountType");
        String keyWord = call.str("KeyWord");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject factory : call.store.factories) {
            if (!type.isEmpty() && !type.equals("-1") && !type.equals(s(factory, "TSFactoryAccountType"))) continue;
            if (Store.matches(keyWord, factory, "TSFactoryAccountName", "TSFAE_Tel", "TSFactoryRegisterMobile", "TSFAE_Address")) found.add(factory);
        }
        int pageSize = call.intParam("PageSize", 10);
        JsonArray data = new JsonArray();
        for (JsonObject factory : Store.page(found, call.intParam("PageIndex", 1), pageSize)) {
            JsonObject row = Store.pick(factory, "TSFactoryID", "TSFactoryAccountName", "TSFAE_Address", "TSFAE_Tel", "TSFAE_Logo", "TSFactoryAccountType");
            JsonObject relation = call.callerIsTs() ? null : relation(call.store, s(factory, "TSFactoryID"), call.str("WorkUserID"));
            row.addProperty("RelateStatus", s(relation, "RelateStatus"));
            data.add(row);
        }
        return Reply.ok(data).with("PageCount", String.valueOf(Store.pageCount(found.size(), pageSize)))
                .with("RowCount", String.valueOf(found.size()));
    }

    /** The factories the caller's (dealer) enterprise is franchised with, with their ERP settings. */
    static Reply franchiseFactories(Call call) {
        JsonObject dealer = call.store.factory(call.callerFactoryId());
        JsonArray data = new JsonArray();
        if (dealer != null) {
            for (String id : Store.idList(s(dealer, "FranchiseFactoryIDs"))) {
                JsonObject factory = call.store.factory(id);
                if (factory == null) continue;
                JsonObject row = Store.pick(factory, "TSFactoryAccountName", "SelectErpType", "ErpOrderWebUrl", "HasSeachM3ProductionSeqText");
                row.addProperty("AccountID4Factory", id);
                data.add(row);
            }
        }
        return Reply.ok(data);
    }
}
