// Stand-in for the app's backend: its in-memory store. Rows are JSON objects with the field names
// the app uses; what the app never creates comes from the seed file (stubs/server/seed.json).
// Tests may read it (find a user, list work orders ...) through the public members.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class Store {
    public final List<JsonObject> factories = new ArrayList<>();
    public final List<JsonObject> tsUsers = new ArrayList<>();
    public final List<JsonObject> workUsers = new ArrayList<>();
    public final List<JsonObject> memberInvites = new ArrayList<>();
    public final List<JsonObject> relations = new ArrayList<>();
    public final List<JsonObject> orders = new ArrayList<>();
    public final List<JsonObject> workOrders = new ArrayList<>();
    public final List<JsonObject> incomes = new ArrayList<>();
    public final List<JsonObject> clocks = new ArrayList<>();
    public final List<JsonObject> erpMessages = new ArrayList<>();
    public final List<JsonObject> friendRequests = new ArrayList<>();
    public final List<JsonObject> friendships = new ArrayList<>();
    public final List<JsonObject> groups = new ArrayList<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    public final List<JsonObject> adverts = new ArrayList<>();
    public final List<JsonObject> appVersions = new ArrayList<>();
    public final List<JsonObject> m3Accounts = new ArrayList<>();
    public final List<JsonObject> mesAccounts = new ArrayList<>();
    public final List<JsonObject> csConversations = new ArrayList<>();
    public final List<JsonObject> csMessages = new ArrayList<>();
    public final List<JsonObject> smsLog = new ArrayList<>();
    public final List<JsonObject> videoUploads = new ArrayList<>();
    /** Served files by path ("/files/..."): seeded, uploaded images, merged chat media. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Chunked uploads in progress, by FileID + "/" + Guid. */
    final Map<String, ByteArrayOutputStream> chunkUploads = new HashMap<>();
    /** M3 sessions (ASP.NET_SessionId -> M3 user name) and MES tokens (token -> MES user name). */
    public final Map<String, String> m3Sessions = new HashMap<>();
    public final Map<String, String> mesTokens = new HashMap<>();

    private final Random random = new Random();
    private long nextId = 10000;
    private String nextSmsCode;

    static Store load(Path seedFile) {
        Store store = new Store();
        try {
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
            store.fill(seed, "factories", store.factories);
            store.fill(seed, "tsUsers", store.tsUsers);
            store.fill(seed, "workUsers", store.workUsers);
            store.fill(seed, "memberInvites", store.memberInvites);
            store.fill(seed, "relations", store.relations);
            store.fill(seed, "orders", store.orders);
            store.fill(seed, "adverts", store.adverts);
            store.fill(seed, "appVersions", store.appVersions);
            store.fill(seed, "erpMessages", store.erpMessages);
            store.fill(seed, "m3Accounts", store.m3Accounts);
            store.fill(seed, "mesAccounts", store.mesAccounts);
            store.fill(seed, "csConversations", store.csConversations);
            if (seed.has("files")) {
                for (Map.Entry<String, JsonElement> file : seed.getAsJsonObject("files").entrySet()) {
                    store.files.put(file.getKey(), Base64.getMimeDecoder().decode(file.getValue().getAsString()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed " + seedFile.toAbsolutePath(), e);
        }
        for (JsonObject user : store.tsUsers) store.completeTsUser(user);
        for (JsonObject user : store.workUsers) store.completeWorkUser(user);
        return store;
    }

    private void fill(JsonObject seed, String name, List<JsonObject> into) {
        if (!seed.has(name)) return;
        for (JsonElement row : seed.getAsJsonArray(name)) into.add(row.getAsJsonObject());
    }

    // ---- values -------------------------------------------------------------------------------

    /** A field as text: "" when missing or null; arrays and objects as their JSON text. */
    public static String s(JsonObject row, String key) {
        if (row == null) return "";
        JsonElement value = row.get(key);
        if (value == null || value.isJsonNull()) return "";
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static JsonArray array(JsonObject row, String key) {
        if (!row.has(key) || !row.get(key).isJsonArray()) row.add(key, new JsonArray());
        return row.getAsJsonArray(key);
    }

    /** A new object holding the given fields of the source, as strings ("" when missing). */
    static JsonObject pick(JsonObject source, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) out.addProperty(key, s(source, key));
        return out;
    }

    static JsonObject object(String... keysAndValues) {
        JsonObject out = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) out.addProperty(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        return out;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }

    /** "yyyy.MM.dd[ HH:mm[:ss]]" (or with "/", "-", unpadded) as "yyyy/MM/dd HH:mm:ss"; "" if not a date. */
    static String normalizeTime(String text) {
        String[] parts = text.trim().split("[^0-9]+");
        List<Integer> numbers = new ArrayList<>();
        for (String part : parts) {
            if (part.length() > 4) return "";
            if (!part.isEmpty()) numbers.add(Integer.parseInt(part));
        }
        if (numbers.size() < 3) return "";
        while (numbers.size() < 6) numbers.add(0);
        return String.format("%04d/%02d/%02d %02d:%02d:%02d", numbers.get(0), numbers.get(1), numbers.get(2), numbers.get(3), numbers.get(4), numbers.get(5));
    }

    /** True when the stored time lies within [from day start, to day end]; empty bounds are open. */
    static boolean inRange(String time, String from, String to) {
        String start = normalizeTime(from);
        String end = normalizeTime(to);
        if (!start.isEmpty() && (time.isEmpty() || time.compareTo(start.substring(0, 10)) < 0)) return false;
        if (!end.isEmpty() && (time.isEmpty() || time.compareTo(end.substring(0, 10) + " 23:59:59") > 0)) return false;
        return true;
    }

    static boolean matches(String keyWord, JsonObject row, String... keys) {
        if (keyWord.isEmpty()) return true;
        for (String key : keys) if (s(row, key).contains(keyWord)) return true;
        return false;
    }

    /** Java List.toString() text ("[12, 15]") or JSON array text as a list of strings. */
    static List<String> idList(String text) {
        List<String> ids = new ArrayList<>();
        for (String part : text.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (!part.trim().isEmpty()) ids.add(part.trim());
        }
        return ids;
    }

    static JsonArray parseArray(String text) {
        if (text.isEmpty()) return new JsonArray();
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    static int pageCount(int rows, int pageSize) {
        return pageSize <= 0 ? 1 : (rows + pageSize - 1) / pageSize;
    }

    static <T> List<T> page(List<T> rows, int pageIndex, int pageSize) {
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        if (pageSize <= 0 || from >= rows.size()) return pageSize <= 0 ? rows : new ArrayList<>();
        return rows.subList(from, Math.min(rows.size(), from + pageSize));
    }

    // ---- users --------------------------------------------------------------------------------

    static JsonObject find(List<JsonObject> rows, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject row : rows) if (value.equals(s(row, key))) return row;
        return null;
    }

    public JsonObject tsUser(String id) {
        return find(tsUsers, "TSUserID", id);
    }

    public JsonObject workUser(String id) {
        return find(workUsers, "WorkUserID", id);
    }

    /** The enterprise user with that phone, or null. */
    public JsonObject findTsUser(String phone) {
        return find(tsUsers, "TSUserTel", phone);
    }

    /** The worker with that phone, or null. */
    public JsonObject findWorkUser(String phone) {
        return find(workUsers, "WorkUserTel", phone);
    }

    /** A user of either kind by id (ids are unique across both kinds). */
    public JsonObject user(String id) {
        JsonObject user = tsUser(id);
        return user != null ? user : workUser(id);
    }

    JsonObject userByIm(String account) {
        JsonObject user = find(tsUsers, "TencentAccount", account);
        return user != null ? user : find(workUsers, "WorkTencentAccount", account);
    }

    static boolean isTs(JsonObject user) {
        return user.has("TSUserID");
    }

    static String userId(JsonObject user) {
        return s(user, isTs(user) ? "TSUserID" : "WorkUserID");
    }

    static String userName(JsonObject user) {
        return s(user, isTs(user) ? "TSUserName" : "WorkUserName");
    }

    static String userTel(JsonObject user) {
        return s(user, isTs(user) ? "TSUserTel" : "WorkUserTel");
    }

    static String userAvatar(JsonObject user) {
        return s(user, isTs(user) ? "TSUserAvatar" : "WorkUserAvatar");
    }

    static String imAccount(JsonObject user) {
        return s(user, isTs(user) ? "TencentAccount" : "WorkTencentAccount");
    }

    /** FriendType as the app encodes it: me TS & other TS "0", TS & worker "1", worker & TS "2", worker & worker "3". */
    static String friendType(JsonObject me, JsonObject other) {
        boolean meTs = isTs(me);
        boolean otherTs = isTs(other);
        return meTs ? (otherTs ? "0" : "1") : (otherTs ? "2" : "3");
    }

    static String userSig(String account) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((Signatures.salt + "/im/" + account).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void completeTsUser(JsonObject user) {
        for (String key : new String[]{"TSUserTel", "PassWord", "TSUserName", "TSUserAvatar", "TSUserSex", "TSFactoryID",
                "TSUserRoleID", "MemberID", "AMName", "M3Name", "M3PassWord", "MESName", "MESPassWord"}) {
            if (!user.has(key)) user.addProperty(key, key.equals("TSFactoryID") || key.equals("TSUserSex") ? "0" : "");
        }
        if (s(user, "TencentAccount").isEmpty()) user.addProperty("TencentAccount", "ts" + s(user, "TSUserID"));
        if (s(user, "UserSig").isEmpty()) user.addProperty("UserSig", userSig(s(user, "TencentAccount")));
        chatAccount(user);
    }

    void completeWorkUser(JsonObject user) {
        for (String key : new String[]{"WorkUserTel", "PassWord", "WorkUserName", "WorkUserAvatar", "WorkUserSex", "TaskRemind"}) {
            if (!user.has(key)) user.addProperty(key, key.equals("WorkUserSex") ? "0" : key.equals("TaskRemind") ? "5" : "");
        }
        if (s(user, "WorkTencentAccount").isEmpty()) user.addProperty("WorkTencentAccount", "wk" + s(user, "WorkUserID"));
        if (s(user, "UserSig").isEmpty()) user.addProperty("UserSig", userSig(s(user, "WorkTencentAccount")));
        chatAccount(user);
    }

    /**
     * The user's chat account, as the backend imports it into the chat service: nickname, avatar and the
     * custom fields the app reads (Type "0" enterprise user, "1" worker; the user id).
     */
    static void chatAccount(JsonObject user) {
        Map<String, byte[]> custom = new HashMap<>();
        custom.put("Tag_Profile_Custom_Type", (isTs(user) ? "0" : "1").getBytes(StandardCharsets.UTF_8));
        custom.put("Tag_Profile_Custom_UserID", userId(user).getBytes(StandardCharsets.UTF_8));
        com.tencent.imsdk.TIMFriendshipManager.getInstance().setProfileFromServer(imAccount(user), userName(user), userAvatar(user), custom);
    }

    // ---- SMS codes ----------------------------------------------------------------------------

    /** Makes the next SendMsg.ashx hand out this code (for tests). */
    public void setNextSmsCode(String code) {
        nextSmsCode = code;
    }

    /** The last code sent to that phone, or null. */
    public String lastSmsCode(String phone) {
        String code = null;
        for (JsonObject sent : smsLog) if (phone.equals(s(sent, "Phone"))) code = s(sent, "Code");
        return code;
    }

    String sendSmsCode(String phone, String type) {
        String code = nextSmsCode != null ? nextSmsCode : String.format("%06d", random.nextInt(1000000));
        nextSmsCode = null;
        smsLog.add(object("Phone", phone, "MessageType", type, "Code", code, "SendTime", now()));
        return code;
    }

    // ---- enterprises, orders, work orders -----------------------------------------------------

    public JsonObject factory(String id) {
        return find(factories, "TSFactoryID", id);
    }

    static String factoryName(Store store, String id) {
        return s(store.factory(id), "TSFactoryAccountName");
    }

    public JsonObject order(String id) {
        return find(orders, "OrderHeaderID", id);
    }

    static JsonObject orderDetail(JsonObject order, String detailId) {
        return order == null ? null : find(rows(array(order, "Details")), "OrderDetailID", detailId);
    }

    public JsonObject workOrder(String id) {
        return find(workOrders, "WorkOrderHeaderID", id);
    }

    /** The work orders assigned to that worker, any status. */
    public List<JsonObject> workOrdersOf(String workUserId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject workOrder : workOrders) if (workUserId.equals(s(workOrder, "WorkUserID"))) list.add(workOrder);
        return list;
    }

    static List<JsonObject> rows(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) list.add(element.getAsJsonObject());
        return list;
    }

    /** "0" nothing arranged, "1" arranged / partly done, "2" every detail done (flag "Measured" or "Installed"). */
    static String progress(JsonObject order, String arrangedFlag, String doneFlag) {
        List<JsonObject> details = rows(array(order, "Details"));
        boolean any = false;
        boolean all = !details.isEmpty();
        for (JsonObject detail : details) {
            boolean done = s(detail, doneFlag).equals("1");
            any |= done || s(detail, arrangedFlag).equals("1");
            all &= done;
        }
        return all ? "2" : any ? "1" : "0";
    }

    /** The details not yet arranged for that kind of work, as [{OrderDetailID}]. */
    static JsonArray unarranged(JsonObject order, String arrangedFlag, String doneFlag) {
        JsonArray list = new JsonArray();
        for (JsonObject detail : rows(array(order, "Details"))) {
            if (!s(detail, arrangedFlag).equals("1") && !s(detail, doneFlag).equals("1")) {
                list.add(object("OrderDetailID", s(detail, "OrderDetailID")));
            }
        }
        return list;
    }

    static int countFlag(JsonObject order, String flag) {
        int count = 0;
        for (JsonObject detail : rows(array(order, "Details"))) if (s(detail, flag).equals("1")) count++;
        return count;
    }

    // ---- customer service ---------------------------------------------------------------------

    /**
     * For tests: the pass-through push payload ({"Msg": "<json text>"}) a customer of the seeded
     * conversation with that WXOpenID sends, as the push service would deliver it to the app.
     * The message is recorded in csMessages with its MsgID.
     */
    public String customerServicePush(String openId, String text) {
        JsonObject conversation = find(csConversations, "WXOpenID", openId);
        if (conversation == null) throw new IllegalArgumentException("no seeded conversation " + openId);
        JsonObject message = conversation.deepCopy();
        message.addProperty("MsgID", newId());
        message.addProperty("ChatContent", text);
        message.addProperty("ChatContentType", "0");
        message.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd a HH:mm:ss").format(new Date()));
        csMessages.add(message);
        JsonObject payload = new JsonObject();
        payload.addProperty("Msg", message.toString());
        return payload.toString();
    }
}
