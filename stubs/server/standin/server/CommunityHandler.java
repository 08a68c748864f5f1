// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The property-management (PMS) backend of the community module (com.ai.community): complaints,
 * repair orders, repair categories, houses, and the photo uploads they carry.
 *
 * <pre>
 * POST /pms/masterController/ctrl.json           {"head":{"action":..},"body":{"data":{..}}}
 *      header token: the tokenId of userLogin (every action but userLogin needs it)
 *      reply {"head":{"action","resultCode","errormsg"},"body":{"data":{..},"list":[..]}};
 *      resultCode "0" is success, "402" an unknown token, "1" any other refusal.
 * POST /pms/app/uploadController/uploadFile.json multipart, part "file1"
 *      reply {"head":..,"body":{"data":{"url1":"&lt;url the file is served back at&gt;"}}}
 * POST /pms/staff/complaint/{id}                 {"state","dealRes"}: the property office handles
 * POST /pms/staff/repair/{id}                    {"state","maintPerson","distIns","repairsNote",
 *                                                 "estimateTime"}: dispatch / progress / finish
 * </pre>
 * Complaint states: 0 待受理, 1 受理中, 2 已受理 (may be evaluated), 3 已评价, 5 驳回.
 * Repair states: 1 已提交, 2 已派单, 3 挂起, 4 维修中, 5 完工 (may be evaluated), 6 回访完成.
 * Lists are pages of 10, newest first. Records live in the store's pms_* tables.
 */
public class CommunityHandler implements Router.Api {

    public static final String CTRL = "/pms/masterController/ctrl.json";
    public static final String UPLOAD = "/pms/app/uploadController/uploadFile.json";
    public static final int PAGE_SIZE = 10;

    static final String USERS = "pms_users";
    static final String SESSIONS = "pms_sessions";
    static final String HOUSES = "pms_houses";
    static final String REPAIR_TYPES = "pms_repair_types";
    static final String COMPLAINT_TYPES = "pms_complaint_types";
    static final String COMPLAINTS = "pms_complaints";
    static final String REPAIRS = "pms_repairs";

    private final StandInServer server;

    public CommunityHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void routes(Router r) {
        r.open("POST", CTRL, this::ctrl);
        r.open("POST", UPLOAD, this::upload);
        r.open("POST", "/pms/staff/complaint/{id}", req -> staffComplaint(req.param("id"), req.obj()));
        r.open("POST", "/pms/staff/repair/{id}", req -> staffRepair(req.param("id"), req.obj()));
    }

    /** A refusal: sent back as the reply head. */
    static final class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- ctrl.json

    private Object ctrl(Req req) {
        String action = "";
        try {
            JsonObject root;
            try {
                root = Json.parse(req.text()).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refusal("1", "请求格式错误");
            }
            JsonObject head = Json.objAt(root, "head");
            action = head == null ? "" : s(head, "action");
            JsonObject body = Json.objAt(root, "body");
            JsonObject data = body == null ? null : Json.objAt(body, "data");
            if (data == null) {
                data = new JsonObject();
            }
            Store store = req.store();
            seed(store);
            if ("userLogin".equals(action)) {
                return ok(action, userLogin(store, data), null);
            }
            JsonObject session = store.get(SESSIONS, req.header("token"));
            if (session == null) {
                throw new Refusal("402", "登录已失效，请重新进入");
            }
            switch (action) {
                case "obtainRepairClassInf":
                    return ok(action, null, sorted(store.all(REPAIR_TYPES), "repairSort", false));
                case "queryroom":
                    return ok(action, null, houses(store, s(data, "userId"), s(data, "cellId")));
                case "ordermodify":
                    return ok(action, orderModify(store, session, data), null);
                case "getorders_new":
                    return ok(action, null, orders(store, data));
                case "orderdetail":
                    return orderDetail(store, action, s(data, "repairId"));
                case "obtainComplainType":
                    return ok(action, null, sorted(store.all(COMPLAINT_TYPES), "complainTypeCode", false));
                case "complaintNew":
                    return ok(action, complaintNew(store, session, data), null);
                case "complaintQueryNew":
                    return ok(action, null, complaints(store, data));
                case "complaintReal":
                    return ok(action, complaintReal(store, session, data), null);
                default:
                    throw new Refusal("1", "未知的操作: " + action);
            }
        } catch (Refusal e) {
            return envelope(action, e.code, e.getMessage(), null, null);
        }
    }

    private static JsonObject ok(String action, JsonObject data, List<JsonObject> list) {
        return envelope(action, "0", "OK", data, list);
    }

    private static JsonObject envelope(String action, String code, String message, JsonObject data, List<JsonObject> list) {
        JsonObject body = new JsonObject();
        if (data != null) {
            body.add("data", data);
        }
        if (list != null) {
            body.add("list", Json.arr(list));
        }
        return Json.obj("head", Json.obj("action", action, "resultCode", code, "errormsg", message), "body", body);
    }

    // ---------------------------------------------------------------- user, houses

    private JsonObject userLogin(Store store, JsonObject data) {
        String userId = s(data, "userId");
        String communityCode = s(data, "communityCode");
        String telNo = s(data, "telNo");
        if (userId.isEmpty() || communityCode.isEmpty()) {
            throw new Refusal("1", "用户信息不完整");
        }
        JsonObject user = store.get(USERS, userId);
        if (user == null) {
            String tail = telNo.length() > 4 ? telNo.substring(telNo.length() - 4) : telNo;
            user = Json.obj("userId", userId, "userName", "业主" + tail, "telNumber", telNo,
                    "comminityCode", communityCode, "companyCode", "WY" + communityCode,
                    "companyName", "示例物业服务有限公司");
            store.put(USERS, userId, user);
        }
        user.addProperty("comminityCode", communityCode);
        user.addProperty("companyCode", "WY" + communityCode);
        if (!telNo.isEmpty()) {
            user.addProperty("telNumber", telNo);
        }
        if (store.where(HOUSES, "key", userId + "@" + communityCode).isEmpty()) {
            house(store, userId, communityCode, "1栋1单元101", user);
            house(store, userId, communityCode, "2栋2单元202", user);
        }
        String token = store.randomHex(16);
        store.put(SESSIONS, token, Json.obj("token", token, "userId", userId, "communityCode", communityCode,
                "companyCode", "WY" + communityCode, "telNo", s(user, "telNumber"), "time", now()));
        JsonObject reply = user.deepCopy();
        reply.addProperty("tokenId", token);
        return reply;
    }

    private static void house(Store store, String userId, String cellId, String info, JsonObject user) {
        String code = cellId + "-" + info.replaceAll("[^0-9]", "");
        store.put(HOUSES, userId + "@" + code, Json.obj("key", userId + "@" + cellId, "houseCode", code,
                "houseInfo", info, "userName", s(user, "userName")));
    }

    private static List<JsonObject> houses(Store store, String userId, String cellId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : store.where(HOUSES, "key", userId + "@" + cellId)) {
            out.add(Json.obj("houseCode", s(h, "houseCode"), "houseInfo", s(h, "houseInfo"), "userName", s(h, "userName")));
        }
        return out;
    }

    // ---------------------------------------------------------------- repairs

    private JsonObject orderModify(Store store, JsonObject session, JsonObject data) {
        String repairId = s(data, "repairId");
        if (repairId.isEmpty()) {
            return newOrder(store, session, data);
        }
        JsonObject order = store.get(REPAIRS, repairId);
        if (order == null) {
            throw new Refusal("1", "工单不存在");
        }
        if (!s(order, "userId").equals(s(session, "userId"))) {
            throw new Refusal("1", "不能修改他人的工单");
        }
        if (!"6".equals(s(data, "repairState"))) {
            throw new Refusal("1", "只能提交评价");
        }
        if (!"5".equals(s(order, "repairState"))) {
            throw new Refusal("1", "工单尚未完工，不能评价");
        }
        int score = integer(s(data, "satisfaction"));
        if (score < 1 || score > 5) {
            throw new Refusal("1", "请先打分");
        }
        order.addProperty("satisfaction", String.valueOf(score));
        order.addProperty("satisfactionMsg", s(data, "satisfactionMsg"));
        order.addProperty("repairState", "6");
        order.addProperty("visitTime", now());
        return null;
    }

    private JsonObject newOrder(Store store, JsonObject session, JsonObject data) {
        String type = s(data, "repairType");
        JsonObject repairType = store.get(REPAIR_TYPES, type);
        if (repairType == null) {
            throw new Refusal("1", "请选择报修类型");
        }
        if (s(data, "repairReason").isEmpty() && s(data, "url1").isEmpty()) {
            throw new Refusal("1", "请输入报修内容或选择图片");
        }
        if (!s(data, "repairTel").matches("[0-9]{5,20}")) {
            throw new Refusal("1", "请输入正确的手机号");
        }
        JsonArray pictures = new JsonArray();
        for (int i = 1; !s(data, "url" + i).isEmpty(); i++) {
            String url = s(data, "url" + i);
            pictures.add(Json.obj("entireUrl", url, "entireSmallUrl", url));
        }
        JsonObject order = Json.obj(
                "repairPerson", s(data, "repairPerson"), "repairType", type,
                "repairTypeName", s(repairType, "repairName"), "remarks", s(data, "remarks"),
                "repairAddress", s(data, "repairAddress"), "repairReason", s(data, "repairReason"),
                "repairTel", s(data, "repairTel"), "userId", s(data, "userId").isEmpty() ? s(session, "userId") : s(data, "userId"),
                "cellId", s(data, "cellId"), "companyCode", s(data, "companyCode"),
                "equipmentId", s(data, "equipmentId"), "equipmentName", "", "equipmentAddress", "",
                "houseCode", s(data, "houseCode"), "repairState", "1", "repairDate", now(),
                "satisfaction", "", "satisfactionMsg", "", "maintPerson", "", "distIns", "",
                "repairsNote", "", "estimateTime", "", "assistPersonGroup", "",
                "pictureUrlList", pictures, "repairUrlList", new JsonArray());
        for (int i = 1; i <= 4 && i <= pictures.size(); i++) {
            order.addProperty("url" + i, s(data, "url" + i));
        }
        String id = String.valueOf(store.next(REPAIRS));
        order.addProperty("repairId", id);
        store.put(REPAIRS, id, order);
        return null;
    }

    private static List<JsonObject> orders(Store store, JsonObject data) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : store.where(REPAIRS, "userId", s(data, "userId"))) {
            if (s(o, "cellId").equals(s(data, "cellId"))) {
                mine.add(o);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : page(sorted(mine, "repairId", true), data)) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"repairId", "repairPerson", "repairType", "satisfaction", "repairDate",
                    "repairAddress", "repairState", "repairTypeName"}) {
                item.addProperty(key, s(o, key));
            }
            item.addProperty("assistFlag", "0");
            item.addProperty("assistName", "");
            out.add(item);
        }
        return out;
    }

    private static JsonObject orderDetail(Store store, String action, String repairId) {
        JsonObject order = store.get(REPAIRS, repairId);
        if (order == null) {
            throw new Refusal("1", "工单不存在");
        }
        int state = integer(s(order, "repairState"));
        List<JsonObject> steps = new ArrayList<>();
        steps.add(step(state >= 2, s(order, "dispatchTime"), s(order, "maintPerson"), s(order, "distIns")));
        steps.add(step(state >= 3, s(order, "progressTime"), RepairStates.status(state), s(order, "repairsNote")));
        steps.add(step(state >= 6, s(order, "visitTime"), s(order, "satisfaction"), s(order, "satisfactionMsg")));
        return envelope(action, "0", "OK", order.deepCopy(), steps);
    }

    private static JsonObject step(boolean reached, String time, String value, String content) {
        return Json.obj("state", reached ? "1" : "0", "time", time, "value", value, "content", content);
    }

    /** The repair state names, as the app shows them. */
    static final class RepairStates {
        static String status(int state) {
            String[] names = {"", "已提交", "已派单", "挂起", "维修中", "完工", "回访完成"};
            return state >= 0 && state < names.length ? names[state] : "";
        }
    }

    // ---------------------------------------------------------------- complaints

    private JsonObject complaintNew(Store store, JsonObject session, JsonObject data) {
        String content = s(data, "complainContent");
        if (content.trim().isEmpty()) {
            throw new Refusal("1", "内容不能为空");
        }
        JsonArray pictures = new JsonArray();
        for (String key : new String[]{"complainPic1", "complainPic2"}) {
            if (!s(data, key).isEmpty()) {
                pictures.add(Json.obj("entireUrl", s(data, key), "entireSmallUrl", s(data, key)));
            }
        }
        String id = String.valueOf(store.next(COMPLAINTS));
        JsonObject complaint = Json.obj("id", id,
                "userId", s(data, "userId").isEmpty() ? s(session, "userId") : s(data, "userId"),
                "complaintName", s(data, "complaintName"), "telNo", s(data, "telNo"), "cellId", s(data, "cellId"),
                "complaintTime", now(), "complainContent", content, "state", "0", "stateName", "待受理",
                "dealTime", "", "dealRes", "", "visitScore", "", "visitContent", "", "visitTime", "",
                "complainPic1", s(data, "complainPic1"), "complainPic2", s(data, "complainPic2"),
                "complainTypeCode", s(data, "complainTypeCode"), "complainTypeName", s(data, "complainTypeName"),
                "pictureUrlList", pictures);
        store.put(COMPLAINTS, id, complaint);
        return null;
    }

    private static List<JsonObject> complaints(Store store, JsonObject data) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : store.where(COMPLAINTS, "cellId", s(data, "cellId"))) {
            if (s(c, "telNo").equals(s(data, "telNo"))) {
                mine.add(c);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : page(sorted(mine, "id", true), data)) {
            JsonObject item = c.deepCopy();
            item.remove("userId");
            item.remove("cellId");
            item.remove("telNo");
            item.remove("complaintName");
            out.add(item);
        }
        return out;
    }

    private JsonObject complaintReal(Store store, JsonObject session, JsonObject data) {
        JsonObject complaint = store.get(COMPLAINTS, s(data, "id"));
        if (complaint == null) {
            throw new Refusal("1", "投诉不存在");
        }
        if (!s(complaint, "userId").equals(s(session, "userId"))) {
            throw new Refusal("1", "不能评价他人的投诉");
        }
        if (!"2".equals(s(complaint, "state"))) {
            throw new Refusal("1", "投诉尚未处理完毕，不能评价");
        }
        int score = integer(s(data, "visitScore"));
        if (score < 0 || score > 5) {
            throw new Refusal("1", "评分无效");
        }
        if (s(data, "visitContent").isEmpty()) {
            throw new Refusal("1", "您还没有填写评价内容");
        }
        complaint.addProperty("visitScore", String.valueOf(score));
        complaint.addProperty("visitContent", s(data, "visitContent"));
        complaint.addProperty("visitTime", now());
        complaint.addProperty("state", "3");
        complaint.addProperty("stateName", "已评价");
        return null;
    }

    // ---------------------------------------------------------------- the property office

    /**
     * The property office works on a complaint: state 1 (受理中), 2 (已受理, with dealRes) or 5 (驳回).
     */
    public JsonObject staffComplaint(String id, JsonObject change) {
        Store store = server.store();
        synchronized (store) {
            JsonObject complaint = store.need(COMPLAINTS, id, "complaint");
            String state = s(change, "state");
            String[] names = {"待受理", "受理中", "已受理", "已评价", "", "驳回"};
            int n = integer(state);
            if (n != 1 && n != 2 && n != 5) {
                throw ApiError.badRequest("state must be 1, 2 or 5");
            }
            complaint.addProperty("state", state);
            complaint.addProperty("stateName", names[n]);
            if (change.has("dealRes")) {
                complaint.addProperty("dealRes", s(change, "dealRes"));
            }
            if (n != 1) {
                complaint.addProperty("dealTime", now());
            }
            store.save();
            return complaint.deepCopy();
        }
    }

    /**
     * The property office works on a repair order: state 2 (派单, with maintPerson and distIns),
     * 3 (挂起, with estimateTime), 4 (维修中) or 5 (完工), each with an optional repairsNote.
     */
    public JsonObject staffRepair(String id, JsonObject change) {
        Store store = server.store();
        synchronized (store) {
            JsonObject order = store.need(REPAIRS, id, "repair order");
            int n = integer(s(change, "state"));
            if (n < 2 || n > 5) {
                throw ApiError.badRequest("state must be 2 to 5");
            }
            for (String key : new String[]{"maintPerson", "distIns", "repairsNote", "estimateTime", "assistPersonGroup"}) {
                if (change.has(key)) {
                    order.addProperty(key, s(change, key));
                }
            }
            order.addProperty("repairState", String.valueOf(n));
            if (n == 2) {
                order.addProperty("dispatchTime", now());
            } else {
                if (s(order, "dispatchTime").isEmpty()) {
                    order.addProperty("dispatchTime", now());
                }
                order.addProperty("progressTime", now());
            }
            store.save();
            return order.deepCopy();
        }
    }

    // ---------------------------------------------------------------- uploads

    private Object upload(Req req) {
        String type = req.header("Content-Type");
        String boundary = null;
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.startsWith("boundary=")) {
                    boundary = part.substring("boundary=".length()).replace("\"", "");
                }
            }
        }
        if (boundary == null) {
            return envelope("upload", "1", "不是文件上传", null, null);
        }
        byte[] body = req.bytes();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd + 4);
            if (next < 0) {
                break;
            }
            String name = between(headers, "filename=\"", "\"");
            if (name != null) {
                byte[] file = new byte[next - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, file, 0, file.length);
                if (file.length == 0) {
                    return envelope("upload", "1", "文件为空", null, null);
                }
                JsonObject saved = XFileHandler.save(req, file, contentType(name), name, true);
                return ok("upload", Json.obj("url1", s(saved, "download_url")), null);
            }
            start = next + 2;
        }
        return envelope("upload", "1", "没有文件", null, null);
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String between(String text, String open, String close) {
        int i = text.indexOf(open);
        if (i < 0) {
            return null;
        }
        int j = text.indexOf(close, i + open.length());
        return j < 0 ? null : text.substring(i + open.length(), j);
    }

    // ---------------------------------------------------------------- master data, helpers

    /** The categories a property company enters before its first user comes. */
    static void seed(Store store) {
        if (store.table(REPAIR_TYPES).isEmpty()) {
            String[][] types = {
                    {"R01", "水电维修", "水管漏水、电路跳闸、灯具损坏", "1"},
                    {"R02", "门窗维修", "门锁、窗户、纱窗损坏", "2"},
                    {"R03", "公共设施", "电梯、楼道、停车场设施故障", "3"},
                    {"R04", "其他报修", "其他需要维修的问题", "4"}};
            for (String[] t : types) {
                store.put(REPAIR_TYPES, t[0], Json.obj("repairCode", t[0], "repairName", t[1],
                        "repairDescription", t[2], "repairSort", t[3]));
            }
        }
        if (store.table(COMPLAINT_TYPES).isEmpty()) {
            String[][] types = {{"T01", "环境卫生"}, {"T02", "噪音扰民"}, {"T03", "物业服务"}, {"T04", "其他"}};
            for (String[] t : types) {
                store.put(COMPLAINT_TYPES, t[0], Json.obj("complainTypeCode", t[0], "complainTypeName", t[1]));
            }
        }
    }

    private static List<JsonObject> sorted(java.util.Collection<JsonObject> records, String key, boolean newestFirst) {
        List<JsonObject> list = new ArrayList<>(records);
        Comparator<JsonObject> byKey = Comparator.comparingLong(o -> {
            String v = s(o, key).replaceAll("[^0-9]", "");
            return v.isEmpty() ? 0 : Long.parseLong(v);
        });
        list.sort(newestFirst ? byKey.reversed() : byKey);
        return list;
    }

    private static List<JsonObject> page(List<JsonObject> list, JsonObject data) {
        int pageNum = Math.max(1, integer(s(data, "pageNum")));
        int from = (pageNum - 1) * PAGE_SIZE;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }

    static String s(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int integer(String value) {
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
