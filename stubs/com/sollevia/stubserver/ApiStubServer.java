/*
 * Stand-in for the servers the app talks to (no real one can be had here): the app's API
 * (ApiService), the account module (user/sendmsg, login, login/reg, login/changepwd,
 * user/writeoff), the statistics library's uploads, the update check and the kxqp tickets,
 * profile, VIP days for watching ads, e-mail binding, help centre config, plugin list and the
 * sign page's token, all on 127.0.0.1.
 * It speaks the code's framing (request and reply bodies are AesCrypto-encrypted JSON) and
 * computes every answer from its Store. Sign-in is a plain stand-in; orders stay unpaid unless a
 * test calls Store.markPaid.
 *
 * Usage:  ApiStubServer server = ApiStubServer.start();  // a free port (this class's last one
 *                                                        // when free); sets -Dapp.server=url()
 *         server.store().feedbackTypes.add(...); server.store().users ...;
 *         server.stop();                                 // also clears app.server
 * The setting app.server is read where the app builds its server addresses (ApiFactory.serverUrl,
 * BaseConnectHandle, ApiConfig); the account module's ApiUrls reads it once, when first loaded.
 */
package com.sollevia.stubserver;

import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.RequestEncoder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollevia.kxqp.gs.display.AesCrypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

public class ApiStubServer {
    public static final String PROPERTY = "app.server";
    private static final Gson GSON = new Gson();
    private static int lastPort;

    private final HttpServer http;
    private final Store store = new Store();

    private ApiStubServer(HttpServer http) {
        this.http = http;
    }

    /** Starts a server with a fresh Store and points the app at it (system property app.server). */
    public static ApiStubServer start() {
        try {
            HttpServer http;
            try {
                // Reuse the last port: classes that read the address once keep working.
                http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), lastPort), 0);
            } catch (BindException e) {
                http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            }
            ApiStubServer server = new ApiStubServer(http);
            http.createContext("/", server::handle);
            http.start();
            lastPort = http.getAddress().getPort();
            System.setProperty(PROPERTY, server.url());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }


    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Stops answering and clears app.server (the app's own addresses are back). */
    public void stop() {
        http.stop(0);
        System.clearProperty(PROPERTY);
    }

    public Store store() {
        return store;
    }

    /** The server's data. Lock it (synchronized (store)) when reading it while the app runs. */
    public static class Store {
        public final Map<Integer, User> users = new LinkedHashMap<>();
        /** Space id + "/" + path (no leading or trailing "/") to the file. */
        public final Map<String, StoredFile> files = new LinkedHashMap<>();
        /** Folders each new space starts with. */
        public final List<String> defaultDirs = new ArrayList<>(Arrays.asList("DCIM", "Download", "Pictures"));
        /** Entries of /andr/getviplist (VipProduct JSON); each detail also has "days" bought. */
        public final JsonArray vipProducts = json("[{vips:[{id:'1',title:'Month',viplevel:'1',vipname:'VIP',price:'30',"
                + "origin_price:'45',days:30},{id:'2',title:'Year',viplevel:'1',vipname:'VIP',price:'300',origin_price:'540',"
                + "days:365}],des:{vipname:'VIP',vipdes:'1 GB cloud space',viplevel:'1'}},{vips:[{id:'3',title:'Month',"
                + "viplevel:'4',vipname:'Senior VIP',price:'60',origin_price:'90',days:30},{id:'4',title:'Year',viplevel:'4',"
                + "vipname:'Senior VIP',price:'600',origin_price:'1080',days:365}],"
                + "des:{vipname:'Senior VIP',vipdes:'512 GB cloud space',viplevel:'4'}}]").getAsJsonArray();
        public final List<Order> orders = new ArrayList<>();
        public final JsonArray feedbackTypes = json("[{id:'1',name:'Bug'},{id:'2',name:'Suggestion'}]").getAsJsonArray();
        public final List<JsonObject> feedback = new ArrayList<>();
        /** MsgItemBean JSON; push_by names the list it goes to (all, regid, carrier, apkver, uuid). */
        public final List<JsonObject> messages = new ArrayList<>();
        /** AppRegion JSON ({regid, ip:[...]}); each region's line is this server. */
        public final JsonArray regions = json("[{regid:1,ip:['127.0.0.1']}]").getAsJsonArray();
        /** EngineInfo JSON of /port/getport (the cloud phone's engine). */
        public final JsonObject engine = json("{ip:'127.0.0.1',port:'9000',dir:'/data/engine',wanIp:'127.0.0.1'}").getAsJsonObject();
        public int nopay = 0;
        /** The update check's answer (pkg, vc, vn, url, sz, md5, showDialog, content), or null. */
        public JsonObject release;
        /** The bytes served at /app.apk (the update's download), or null. */
        public byte[] apk;
        /** Lines the statistics library posted, each prefixed with the path it went to. */
        public final List<String> stats = new ArrayList<>();
        public final Map<String, List<String>> smsCodes = new LinkedHashMap<>();
        /** The kxqp tickets (TicketBean JSON, rid naming the owner); a used trial ticket leaves. */
        public final List<JsonObject> tickets = new ArrayList<>();
        /** activityUrl and activityDueTime of the ticket activity, sent with the tickets. */
        public final JsonObject ticketActivity = new JsonObject();
        /** The ad switch XML of nadcontrollernew.php (the ad config's slots and platforms). */
        public String adSwitchXml = "<adsw></adsw>";
        /** The "data" of nadList.php: the parallel (splash / insert) ad strategy, or null for none. */
        public JsonObject adStrategy;
        /** The "data" of adIconList.php (code 1): the non-standard ad strips' config, or null for none. */
        public JsonObject nonStandardAd;
        /** The ABI manager's package infos by call (bitDownload.php, chkVersionSup.php, chkVersionBack.php). */
        public final Map<String, JsonObject> pkgInfos = new LinkedHashMap<>();
        /** The kxqp profile (userinfo.php) each user saved last, by rid. */
        public final Map<Integer, JsonObject> profiles = new LinkedHashMap<>();
        /** VIP days for watching ads (readAdsGetVip.php): ads counted a day, ads for the first award, rules. */
        public int adAwardLimit = 5;
        public int adAwardRule = 3;
        public String adAwardRules = "One VIP day after 3 ads, one more after 5; up to 5 ads a day.";
        /** Each device's (aid) ad watching. */
        public final Map<String, AdAward> adAwards = new LinkedHashMap<>();
        /** The e-mail codes sent (emailCode.php), by rid + " " + address; a binding uses one up. */
        public final Map<String, String> emailCodes = new LinkedHashMap<>();
        /** The help centre's config (customer/config.php): FAQ ids, titles and contents, QQ groups. */
        public final JsonObject customerConfig = json("{customer_consult_problem_id:'1;2',"
                + "title_1:'How do I add an app?',content_1:'Tap + on the home screen and pick the app.',"
                + "title_2:'Why does a clone not start?',content_2:'Update it to the newest version and try again.',"
                + "to_manual_title:'Talk to us',"
                + "to_manual_answer_group:\"[{content:'Help group: ',qq:'100001',types:0,qq_key:'help1'}]\"}").getAsJsonObject();
        /** The plugin list of chksdkupnew.php ({name, version, url, md5}) and the jars at /plugins/NAME. */
        public final JsonArray plugins = new JsonArray();
        public final Map<String, byte[]> pluginJars = new LinkedHashMap<>();
        private int nextRid = 1001;
        private int nextInode = 1;

        public User user(int rid) {
            return users.get(rid);
        }

        /** Marks an order paid (the payment's notice) and extends the buyer's VIP by its days. */
        public void markPaid(String orderId) {
            for (Order order : orders) {
                if (order.id.equals(orderId) && !order.paid) {
                    order.paid = true;
                    JsonObject goods = goods(order.goodsId);
                    User user = users.get(order.rid);
                    long now = now();
                    user.endTime = Math.max(user.endTime, now) + goods.get("days").getAsLong() * 86400;
                    user.vipFlag = goods.get("viplevel").getAsInt();
                    user.vipType = user.vipFlag;
                }
            }
        }

        /** Bytes stored in a space. */
        public long used(int spaceId) {
            long size = 0;
            for (Map.Entry<String, StoredFile> e : files.entrySet()) {
                if (e.getKey().startsWith(spaceId + "/")) size += e.getValue().bytes.length;
            }
            return size;
        }

        JsonObject goods(String id) {
            for (JsonElement product : vipProducts) {
                for (JsonElement vip : product.getAsJsonObject().getAsJsonArray("vips")) {
                    if (vip.getAsJsonObject().get("id").getAsString().equals(id)) return vip.getAsJsonObject();
                }
            }
            return null;
        }

        User newUser(String uuid) {
            User user = new User();
            user.rid = nextRid++;
            user.uuid = uuid;
            user.token = token();
            user.endTime = now();
            users.put(user.rid, user);
            return user;
        }
    }

    /** An account; its cloud space has the id rid. VIP fields as VipInfo (times in seconds). */
    public static class User {
        public int rid;
        public String phone;
        public String pwd;
        public String token;
        public String uuid;
        public int regid;
        public int vipFlag;
        public int vipType;
        public long endTime;
        /** The e-mail address bound to the account (bindEmailPhone.php), or null. */
        public String email;
        public final List<String> installed = new ArrayList<>();
    }

    /** A device's ads counted on day, its awards not yet claimed and the VIP days claimed. */
    public static class AdAward {
        public String day;
        public int watched;
        public int pending;
        public int received;
    }

    public static class Order {
        public String id;
        public int rid;
        public String goodsId;
        public int payType;
        public boolean paid;
    }

    public static class StoredFile {
        public byte[] bytes;
        public String mimeType;
        public long modifyTime;
        public int inode;
    }

    private static JsonElement json(String text) {
        return JsonParser.parseString(text);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String token() {
        return Long.toHexString(new Random().nextLong());
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        Object reply;
        try {
            synchronized (store) {
                reply = answer(ex, path, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (reply == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else if (reply instanceof StoredFile) {
            send(ex, 200, ((StoredFile) reply).mimeType, ((StoredFile) reply).bytes);
        } else if (reply instanceof byte[]) {
            send(ex, 200, "text/plain", (byte[]) reply);
        } else {
            String text = reply instanceof String ? (String) reply : GSON.toJson(reply);
            send(ex, 200, "text/plain", AesCrypto.encrypt(text).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(HttpExchange ex, String path, byte[] body) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (Arrays.asList("functiondata.php", "userdata.php", "newuserdata.php", "newuser.php", "multiaddata.php",
                "daBehaveCount.php", "and-behavecount", "and-userdata").contains(name)) {
            for (String line : new String(body, StandardCharsets.UTF_8).split("\r\n")) store.stats.add(path + " " + line);
            return new byte[0];
        }
        if (path.equals("/app.apk")) return store.apk;
        if (path.equals("/chkversion.php")) {
            JsonObject r = store.release;
            StringBuilder xml = new StringBuilder("<infopack>");
            if (r != null) {
                xml.append("<upl");
                for (Map.Entry<String, JsonElement> e : r.entrySet()) {
                    xml.append(' ').append(e.getKey()).append("=\"").append(e.getValue().getAsString()
                            .replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
                            .replace("\n", "&#10;")).append('"');
                }
                xml.append("/>");
            }
            return xml.append("</infopack>").toString().getBytes(StandardCharsets.UTF_8);
        }
        if (path.equals("/videoPlay.php")) {
            JsonObject q = json(AesCrypto.decrypt(ex.getRequestURI().getRawQuery())).getAsJsonObject();
            User user = authorised(q);
            String filePath = str(q, "file_path");
            ex.getResponseHeaders().set("Content-Disposition",
                    "attachment; filename=\"" + filePath.substring(filePath.lastIndexOf('/') + 1) + "\"");
            return user == null ? null : store.files.get(key(q.get("spaceId").getAsInt(), filePath));
        }
        if (path.equals("/uploadFile.php")) return upload(ex, body);
        if (path.equals("/andr/payconf")) return ok(0, obj("nopay", store.nopay));
        if (path.equals("/nadcontrollernew.php")) return store.adSwitchXml.getBytes(StandardCharsets.UTF_8);
        if (path.equals("/nadList.php")) return obj("data", store.adStrategy).toString().getBytes(StandardCharsets.UTF_8);
        if (path.equals("/adIconList.php")) return ok(1, store.nonStandardAd).toString().getBytes(StandardCharsets.UTF_8);
        if (store.pkgInfos.containsKey(name)) return store.pkgInfos.get(name).toString().getBytes(StandardCharsets.UTF_8);
        if (Arrays.asList("commodity_activity_ticket.php", "one_get_vip.php", "userinfo.php").contains(name)) {
            return kxqpUser(name, json(RequestEncoder.decrypt(new String(body, StandardCharsets.UTF_8), CommonData.AESKey)).getAsJsonObject());
        }
        if (name.equals("emailCode.php") || name.equals("bindEmailPhone.php")) {
            return email(name, json(RequestEncoder.decrypt(new String(body, StandardCharsets.UTF_8), CommonData.AESKey)).getAsJsonObject());
        }
        if (name.equals("lazy.php")) {
            // The sign and mall pages' token (base64 JSON params): the token of the user that rid
            // names, code 1; code 0 for an unknown user.
            JsonObject req = json(new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8)).getAsJsonObject();
            User user = store.users.get(num(req, "rid"));
            return (user == null ? obj("code", 0) : ok(1, obj("token", user.token))).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (path.endsWith("/customer/config.php")) return store.customerConfig.toString().getBytes(StandardCharsets.UTF_8);
        if (name.equals("chksdkupnew.php")) return store.plugins.toString().getBytes(StandardCharsets.UTF_8);
        if (path.startsWith("/plugins/")) return store.pluginJars.get(name);
        if (name.equals("readAdsGetVip.php")) {
            return adAward(json(RequestEncoder.decrypt(new String(body, StandardCharsets.UTF_8), CommonData.AESKey)).getAsJsonObject());
        }
        Object plain = uuidAndStream(path, body);
        if (plain != null) return plain;
        JsonObject req = body.length == 0 ? new JsonObject()
                : json(AesCrypto.decrypt(new String(body, StandardCharsets.UTF_8))).getAsJsonObject();
        switch (path) {
            case "/user/login": return offlineLogin(req);
            case "/user/difflogin": return diffLogin(req);
            case "/token/gettoken": return refreshToken(req);
            case "/showDir.php": return listDir(req);
            case "/deleteFile.php": return deleteFiles(req);
            case "/user/get-storage":
                return authorised(req) == null ? ok(-1, null) : ok(0, obj("size", store.used(num(req, "spaceId"))));
            case "/user/refresh-storage": return ok(0, null);
            case "/andr/getviplist": return ok(0, store.vipProducts);
            case "/andr/createorder": return createOrder(req);
            case "/andr/feedbacktype": return ok(0, store.feedbackTypes);
            case "/andr/feedback": store.feedback.add(req); return ok(0, null);
            case "/andr/get-push-msg": return messages(req);
            case "/port/getregion": return ok(0, store.regions);
            case "/port/firstsetregion": return pickRegion(req);
            case "/port/setuuidregion": return bindRegion(req);
            case "/port/getport": return engine(req);
            case "/news/setinstall": return install(req);
            case "/andr/checkversion": return ok(0, store.release);
            case "/user/sendmsg": return sendSms(req);
            case "/login": case "/login/reg": return accountLogin(req, path.equals("/login/reg"));
            case "/login/changepwd": return changePassword(req);
            case "/user/writeoff": return writeOff(req);
            default: return null;
        }
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, GSON.toJsonTree(value));
        return o;
    }

    private static JsonObject ok(int code, Object data) {
        JsonObject o = obj("data", data);
        o.addProperty("code", code);
        o.addProperty("msg", code == 0 ? "ok" : "error " + code);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        return str(o, key).isEmpty() ? 0 : o.get(key).getAsInt();
    }

    /** The user whose rid and token the request carries, or null. */
    private User authorised(JsonObject req) {
        User user = store.users.get(num(req, "rid"));
        return user != null && user.token.equals(str(req, "token")) ? user : null;
    }

    private static String key(int spaceId, String path) {
        String clean = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
        return clean.isEmpty() ? String.valueOf(spaceId) : spaceId + "/" + clean;
    }

    /** The user's sign-in answer: rid, token, region line (this server) and one VipInfo. */
    private JsonObject userInfo(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("rid", user.rid);
        info.addProperty("token", user.token);
        JsonObject region = new JsonObject();
        region.addProperty("regid", user.regid);
        region.addProperty("domain", "http://127.0.0.1");
        region.addProperty("port", String.valueOf(http.getAddress().getPort()));
        info.add("regInfo", region);
        JsonObject vip = new JsonObject();
        long now = now();
        vip.addProperty("isVip", user.endTime > now ? 1 : 0);
        vip.addProperty("vipFlag", user.vipFlag);
        vip.addProperty("vipType", user.vipType);
        vip.addProperty("id", user.rid);
        vip.addProperty("time", now);
        vip.addProperty("endTime", user.endTime);
        vip.addProperty("dir", "/" + user.rid);
        JsonArray pkgs = new JsonArray();
        for (String pkg : user.installed) {
            JsonObject p = obj("pkgname", pkg);
            p.addProperty("name", pkg);
            pkgs.add(p);
        }
        vip.add("install_pkg", pkgs);
        JsonArray vips = new JsonArray();
        vips.add(vip);
        info.add("vip", vips);
        return info;
    }

    private Object offlineLogin(JsonObject req) {
        String uuid = str(req, "uuid");
        for (User user : store.users.values()) {
            if (user.phone == null && uuid.equals(user.uuid)) return userInfo(user);
        }
        return userInfo(store.newUser(uuid));
    }

    /** flag 0 with the user's VIP and region while the device holds the current token, else 1. */
    private Object diffLogin(JsonObject req) {
        User user = authorised(req);
        if (user == null) return obj("flag", 1);
        JsonObject info = userInfo(user);
        info.addProperty("flag", 0);
        return info;
    }

    private Object refreshToken(JsonObject req) {
        User user = store.users.get(num(req, "rid"));
        if (user == null) return ok(-1, null);
        user.token = token();
        JsonObject data = obj("token", user.token);
        data.addProperty("expireTime", String.valueOf(now() + 86400));
        return ok(0, data);
    }

    private Object listDir(JsonObject req) {
        if (authorised(req) == null) return ok(-1, null);
        int space = num(req, "spaceId");
        String dir = key(space, str(req, "dir"));
        Set<String> dirs = new LinkedHashSet<>();
        for (String d : store.defaultDirs) dirs.add(key(space, d));
        for (String k : store.files.keySet()) {
            for (int i = k.indexOf('/', k.indexOf('/') + 1); i > 0; i = k.indexOf('/', i + 1)) dirs.add(k.substring(0, i));
        }
        List<JsonObject> items = new ArrayList<>();
        for (String d : dirs) {
            if (d.substring(0, d.lastIndexOf('/')).equals(dir)) {
                JsonObject item = item(d, "dir", 0, 0, 0);
                int count = 0;
                for (String k : store.files.keySet()) if (k.startsWith(d + "/")) count++;
                item.addProperty("son_file_cnt", count);
                items.add(item);
            }
        }
        for (Map.Entry<String, StoredFile> e : store.files.entrySet()) {
            String k = e.getKey();
            if (k.substring(0, k.lastIndexOf('/')).equals(dir)) {
                items.add(item(k, "file", e.getValue().bytes.length, e.getValue().modifyTime, e.getValue().inode));
            }
        }
        return ok(0, items);
    }

    private static JsonObject item(String key, String type, long size, long time, int inode) {
        JsonObject item = obj("name", key.substring(key.lastIndexOf('/') + 1));
        item.addProperty("type", type);
        item.addProperty("size", size);
        item.addProperty("modifyTime", time);
        item.addProperty("inode", inode);
        return item;
    }

    private Object deleteFiles(JsonObject req) {
        if (authorised(req) == null) return ok(-1, null);
        int missing = 0;
        for (JsonElement p : req.getAsJsonArray("file_path_arr")) {
            if (store.files.remove(key(num(req, "spaceId"), p.getAsString())) == null) missing++;
        }
        return ok(missing == 0 ? 0 : 1, null);
    }

    /** Multipart: field "p" (encrypted JSON with the common params, file_path and spaceId) and "file". */
    private Object upload(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject p = null;
        StoredFile file = null;
        String fileName = null;
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("name=\"p\"")) {
                p = json(AesCrypto.decrypt(new String(content, StandardCharsets.UTF_8))).getAsJsonObject();
            } else if (head.contains("name=\"file\"")) {
                fileName = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                file = new StoredFile();
                file.bytes = content;
                file.mimeType = head.replaceAll("(?s).*Content-Type: ([^\r\n]*).*", "$1");
                file.modifyTime = now();
                file.inode = store.nextInode++;
            }
        }
        User user = p == null ? null : authorised(p);
        if (user == null || file == null) return ok(-1, null);
        int space = num(p, "spaceId");
        long limit = user.vipType == 4 ? 549755813888L : 1073741824L;
        if (store.used(space) + file.bytes.length > limit) return ok(2, null);
        store.files.put(key(space, str(p, "file_path") + "/" + fileName), file);
        return ok(0, null);
    }

    /** One answer for both order calls: the Alipay sign and the WeChat pay params. */
    private Object createOrder(JsonObject req) {
        User user = store.users.get(num(req, "rid"));
        if (user == null || store.goods(str(req, "goodsid")) == null) return ok(0, null);
        Order order = new Order();
        order.id = "order" + (store.orders.size() + 1);
        order.rid = user.rid;
        order.goodsId = str(req, "goodsid");
        order.payType = num(req, "paytype");
        store.orders.add(order);
        JsonObject data = obj("sign", "out_trade_no=" + order.id + "&goods=" + order.goodsId);
        data.addProperty("appid", "stub");
        data.addProperty("partnerid", "stub");
        data.addProperty("prepayid", order.id);
        data.addProperty("package", "Sign=WXPay");
        data.addProperty("noncestr", order.id);
        data.addProperty("timestamp", String.valueOf(now()));
        return ok(1, data);
    }

    private Object messages(JsonObject req) {
        JsonObject lists = new JsonObject();
        for (String list : new String[]{"regid", "uuid", "carrier", "apkver", "all", "appoint"}) lists.add(list, new JsonArray());
        Map<String, String> target = new LinkedHashMap<>();
        target.put("regid", str(req, "regid"));
        target.put("carrier", str(req, "carrier"));
        target.put("apkver", str(req, "apkver"));
        target.put("uuid", str(req, "uuid"));
        for (JsonObject msg : store.messages) {
            String by = str(msg, "push_by");
            String field = by.equals("apkver") ? "apk_version" : by;
            if (by.equals("all") || (target.containsKey(by) && target.get(by).equals(str(msg, field)))) {
                lists.getAsJsonArray(by).add(msg);
            }
        }
        return ok(0, lists);
    }

    /** Picks the reported region with the lowest mean ping over its answered samples. */
    private Object pickRegion(JsonObject req) {
        JsonObject best = null;
        double bestAvg = Double.MAX_VALUE;
        for (JsonElement r : req.getAsJsonArray("calcu_ping")) {
            for (JsonElement ipPing : r.getAsJsonObject().getAsJsonArray("ips")) {
                double sum = 0;
                int n = 0;
                for (JsonElement ping : ipPing.getAsJsonObject().getAsJsonArray("ping")) {
                    if (ping.getAsInt() >= 0) { sum += ping.getAsInt(); n++; }
                }
                JsonObject region = region(r.getAsJsonObject().get("regid").getAsInt());
                if (n > 0 && region != null && sum / n < bestAvg) {
                    bestAvg = sum / n;
                    best = region.deepCopy();
                    best.addProperty("pingip", str(ipPing.getAsJsonObject(), "ip"));
                }
            }
        }
        return best == null ? ok(3, null) : ok(0, best);
    }

    private JsonObject region(int regid) {
        for (JsonElement r : store.regions) {
            if (r.getAsJsonObject().get("regid").getAsInt() == regid) return r.getAsJsonObject();
        }
        return null;
    }

    /** code 1: bound now, 2: was bound to it already, 0: unknown user or region. */
    private Object bindRegion(JsonObject req) {
        User user = store.users.get(num(req, "rid"));
        int regid = num(req, "regid");
        if (user == null || region(regid) == null) return ok(0, null);
        int code = user.regid == regid ? 2 : 1;
        user.regid = regid;
        return ok(code, null);
    }

    /** code 2 when the token is not the user's current one. */
    private Object engine(JsonObject req) {
        User user = authorised(req);
        if (user == null) return ok(2, null);
        JsonObject data = store.engine.deepCopy();
        JsonObject token = obj("token", user.token);
        token.addProperty("expireTime", String.valueOf(now() + 86400));
        data.add("new_token", token);
        return ok(0, data);
    }

    private Object install(JsonObject req) {
        User user = store.users.get(num(req, "spaceid"));
        if (user == null) return ok(1, null);
        if (!user.installed.contains(str(req, "installpkg"))) user.installed.add(str(req, "installpkg"));
        return ok(0, user.installed);
    }

    private User byPhone(String phone) {
        for (User user : store.users.values()) if (phone.equals(user.phone)) return user;
        return null;
    }

    /** flag 0: code sent; 1: five codes already sent; 2: registered (position 1) or not (2, 3). */
    private Object sendSms(JsonObject req) {
        String phone = str(req, "phoneNum");
        List<String> codes = store.smsCodes.computeIfAbsent(phone, k -> new ArrayList<>());
        JsonObject reply = new JsonObject();
        if (codes.size() >= 5) {
            reply.addProperty("flag", 1);
        } else if ((num(req, "position") == 1) == (byPhone(phone) != null)) {
            reply.addProperty("flag", 2);
        } else {
            codes.add(String.format("%06d", new Random().nextInt(1000000)));
            reply.addProperty("flag", 0);
            reply.addProperty("status", 1);
            reply.addProperty("code", codes.get(codes.size() - 1));
        }
        return reply;
    }

    /** Login flag 0 (reply is the user info), 1 wrong password, 2 not registered; register flag 1: taken. */
    private Object accountLogin(JsonObject req, boolean register) {
        String phone = str(req, "username");
        User user = byPhone(phone);
        if (register) {
            if (user != null) return obj("flag", 1);
            user = store.users.get(num(req, "rid"));
            if (user == null || user.phone != null) user = store.newUser(str(req, "uuid"));
            user.phone = phone;
            user.pwd = str(req, "pwd");
        } else if (user == null) {
            return obj("flag", 2);
        } else if (!user.pwd.equals(str(req, "pwd"))) {
            return obj("flag", 1);
        }
        user.token = token();
        JsonObject info = userInfo(user);
        info.addProperty("flag", 0);
        return info;
    }

    private Object changePassword(JsonObject req) {
        User user = byPhone(str(req, "username"));
        if (user == null) return obj("flag", 1);
        user.pwd = str(req, "pwd");
        return obj("flag", 0);
    }

    /** The user (rid), its phone's last SMS code and its password write the account off. */
    private Object writeOff(JsonObject req) {
        User user = store.users.get(num(req, "rid"));
        List<String> codes = user == null ? null : store.smsCodes.get(user.phone);
        if (user == null || !user.pwd.equals(str(req, "pwd")) || codes == null
                || !codes.get(codes.size() - 1).equals(str(req, "vcode"))) {
            return obj("flag", 1);
        }
        store.users.remove(user.rid);
        return obj("flag", 0);
    }

    // The uuid service (UUIDHelper: gw/user/getUUID, updateUUID) and the news stream's server
    // (TouTiaoStreamAdNew, TouTiaoStreamNet: a device token, then data/stream/v3). Both speak
    // plain JSON.
    /** Uuids handed out, by the request's andId; the requests updateUUID got. */
    public final Map<String, String> uuids = new LinkedHashMap<>();
    public final List<JsonObject> uuidUpdates = new ArrayList<>();
    /** The form bodies of the stream requests (data/stream/v3). */
    public final List<String> streamRequests = new ArrayList<>();
    /** The stream's items (the "data" entries of data/stream/v3); ad_id > 0 with label \u5e7f\u544a is an ad. */
    public final JsonArray news = json("[{group_id:101,title:'News one',source:'Stub',article_url:'http://127.0.0.1/n1',"
            + "comment_count:3,cover_mode:1,cover_image_list:[{url:'http://127.0.0.1/1.png',url_list:[{url:'http://127.0.0.1/1a.png'}]}]},"
            + "{group_id:102,ad_id:9001,label:'\u5e7f\u544a',title:'An ad',source:'Stub ad',article_url:'http://127.0.0.1/ad',"
            + "show_url:['http://127.0.0.1/show'],click_url:['http://127.0.0.1/click'],log_extra:'x'},"
            + "{group_id:103,title:'News two',source:'Stub',article_url:'http://127.0.0.1/n2'},"
            + "{group_id:104,title:'News three',source:'Stub',article_url:'http://127.0.0.1/n3'}]").getAsJsonArray();

    private Object uuidAndStream(String path, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        if (path.endsWith("/gw/user/getUUID")) {
            JsonObject req = json(text).getAsJsonObject();
            String uuid = uuids.computeIfAbsent(str(req, "andId"), k -> "uuid-" + (uuids.size() + 1));
            JsonObject reply = obj("data", obj("uuid", uuid));
            reply.addProperty("code", 1);
            return reply.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (path.endsWith("/gw/user/updateUUID")) {
            uuidUpdates.add(json(text).getAsJsonObject());
            return "{\"code\":1}".getBytes(StandardCharsets.UTF_8);
        }
        if (path.startsWith("/access_token/register/device/") || path.startsWith("/auth/access/device/")) {
            return ("{\"ret\":0,\"data\":{\"access_token\":\"stream-" + token() + "\"}}").getBytes(StandardCharsets.UTF_8);
        }
        if (path.startsWith("/data/stream/v3")) {
            streamRequests.add(text);
            JsonObject reply = obj("data", news);
            reply.addProperty("ret", 0);
            reply.addProperty("has_more", false);
            return reply.toString().getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    /**
     * The kxqp user calls (AES with CommonData.AESKey): the tickets of the user whose uid and pwd
     * match (encrypted), a trial ticket redeemed for its VIP days (encrypted flag 1), and the
     * profile saved for its rid (plain flag 1).
     */
    private byte[] kxqpUser(String name, JsonObject req) {
        JsonObject reply = obj("flag", 0);
        if (name.equals("userinfo.php")) {
            if (store.users.containsKey(num(req, "rid"))) {
                store.profiles.put(num(req, "rid"), req);
                reply.addProperty("flag", 1);
            }
            return GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        User user = store.users.get(num(req, "uid"));
        if (user != null && str(req, "pwd").equals(user.pwd)) {
            JsonArray tickets = new JsonArray();
            for (JsonObject t : new ArrayList<>(store.tickets)) {
                if (num(t, "rid") != user.rid) continue;
                if (name.equals("commodity_activity_ticket.php")) {
                    tickets.add(t);
                } else if (str(t, "ticketId").equals(str(req, "ticketId")) && num(t, "ticketType") == 4
                        && t.get("ticketEndTime").getAsLong() > now()) {
                    store.tickets.remove(t);
                    user.endTime = Math.max(user.endTime, now()) + num(t, "experienceDays") * 86400L;
                    user.vipFlag = Math.max(user.vipFlag, 1);
                    user.vipType = user.vipFlag;
                    reply.addProperty("flag", 1);
                }
            }
            if (name.equals("commodity_activity_ticket.php")) {
                reply = store.ticketActivity.deepCopy();
                reply.addProperty("serverCurrentTime", now());
                reply.add("tickets", tickets);
            }
        }
        return RequestEncoder.encode(GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * E-mail binding (AES with CommonData.AESKey) for the user whose uid and pwd match. emailCode.php
     * sends a new six-digit code for the address (success 1 with the code, encrypted), or refuses
     * with success 3 when check is set and another account holds the address. bindEmailPhone.php
     * (bz "email", a plain reply) binds data only once a code was sent for it, unbinds ("") once one
     * was sent for the bound address, and uses the code up: code 1, or 2 with a msg, 0 for no such
     * user.
     */
    private byte[] email(String name, JsonObject req) {
        User user = store.users.get(num(req, "uid"));
        boolean known = user != null && str(req, "pwd").equals(user.pwd);
        if (name.equals("emailCode.php")) {
            String email = str(req, "email");
            boolean taken = false;
            for (User other : store.users.values()) taken |= other != user && email.equalsIgnoreCase(other.email);
            JsonObject reply = obj("success", known ? 1 : 0);
            if (known && str(req, "check").equals("1") && taken) {
                reply.addProperty("success", 3);
                reply.addProperty("msg", "This e-mail is bound to another account");
            } else if (known) {
                String code = String.format("%06d", new Random().nextInt(1000000));
                store.emailCodes.put(user.rid + " " + email, code);
                reply.addProperty("code", code);
            }
            return RequestEncoder.encode(GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        }
        String email = str(req, "data");
        JsonObject reply = obj("code", 0);
        if (known && str(req, "bz").equals("email")
                && store.emailCodes.remove(user.rid + " " + (email.isEmpty() ? user.email : email)) != null) {
            user.email = email.isEmpty() ? null : email;
            reply.addProperty("code", 1);
        } else if (known) {
            reply.addProperty("code", 2);
            reply.addProperty("msg", "Get a code for this e-mail first");
        }
        return GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * VIP days for watching ads (AES with CommonData.AESKey, the reply URL-encoded JSON): type 1
     * counts one ad of the device (aid) below the daily limit, earning an award at the rule count
     * and at the limit; type 2 grants the awards, a VIP day each, to the user whose rid and pwd
     * match; each type answers the device's state.
     */
    private byte[] adAward(JsonObject req) {
        AdAward a = store.adAwards.computeIfAbsent(str(req, "aid"), k -> new AdAward());
        String today = java.time.LocalDate.now().toString();
        if (!today.equals(a.day)) {
            a.day = today;
            a.watched = 0;
        }
        User user = store.users.get(num(req, "rid"));
        if (str(req, "type").equals("1") && a.watched < store.adAwardLimit) {
            a.watched++;
            if (a.watched == store.adAwardRule || a.watched == store.adAwardLimit) a.pending++;
        } else if (str(req, "type").equals("2") && a.pending > 0 && user != null && str(req, "pwd").equals(user.pwd)) {
            user.endTime = Math.max(user.endTime, now()) + a.pending * 86400L;
            user.vipFlag = Math.max(user.vipFlag, 1);
            user.vipType = user.vipFlag;
            a.received += a.pending;
            a.pending = 0;
        }
        JsonObject reply = obj("pending", a.pending);
        reply.addProperty("watched", a.watched);
        reply.addProperty("limit", store.adAwardLimit);
        reply.addProperty("rule", store.adAwardRule);
        reply.addProperty("received", a.received);
        reply.addProperty("rules", store.adAwardRules);
        return java.net.URLEncoder.encode(GSON.toJson(reply), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
