/*
 * Decodes each websocket text frame from the device (Base64 and gunzip when the data file's zip
 * flag is set, then AES/ECB with the data file's key, then an optional leading "XxxComm " word
 * split off), records it, and answers with a JSON envelope encoded the same way in reverse. Before
 * answering, any msgType other than 1 and 19 from a connection that has not registered through msg
 * 1 gets code 403 and an empty body. Otherwise answer() picks the body from the data file and the
 * request; msg 20 is answered as msg 6, and msg 19 carries tag 1. Door and arm state live in the
 * loaded JSON and change in memory on msgs 7, 13, 25 and 26. An accepted msg 4 starts a
 * CallCenterPeer on the port the device sent. Tests poll received() and await() for the recorded
 * requests, and can push msgs 17 and 7 to every registered connection.
 */
package com.pririrex.tailbox.stub.center;

/*
 * Stand-in for the central server ("一体机") the device talks to over a websocket. It is not the
 * real server: it decrypts the device's frames with the same scheme (optional gzip+Base64, AES/ECB
 * with the shared key, Base64 text, a "XxxComm " header before the JSON), answers each msgType with
 * the envelope the device checks (code 200, body, time, timestamp, dataCount, tag 1 on msg 19) and
 * decides every answer from its data file (stubs/host/resources/center/center-data.json) and the
 * request. Runs on its own:
 *   mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt && java -cp \
 *       target/test-classes:target/classes:$(cat target/cp.txt) com.pririrex.tailbox.stub.center.CenterServer 6443
 */

import com.google.gson.Gson;
import com.pririrex.stub.callcenter.CallCenterPeer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CenterServer extends WebSocketServer {

    public static final String DEFAULT_DATA = "stubs/host/resources/center/center-data.json";

    private static final Pattern HEADER = Pattern.compile("^([A-Za-z]+Comm) (.*)$", Pattern.DOTALL);

    private final JsonObject data;
    private final String key;
    private final boolean zip;
    private final AtomicLong dataCount = new AtomicLong();
    /** connections whose device has registered */
    private final Map<WebSocket, String> registered = new ConcurrentHashMap<>();
    /** every decoded request, oldest first: {"header":..., "entity":{...}} */
    private final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());
    /** device events reported with msg 16 */
    private final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());
    /** the operator's client of the last accepted call */
    private volatile CallCenterPeer callPeer;

    public CenterServer(int port, File dataFile) throws IOException {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        key = data.get("key").getAsString();
        zip = data.has("zip") && data.get("zip").getAsBoolean();
    }

    public JsonObject getData() {
        return data;
    }

    public List<JsonObject> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public List<JsonObject> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Requests of one msgType received so far. */
    public List<JsonObject> received(int msgType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : getReceived()) {
            if (o.getAsJsonObject("entity").get("msgType").getAsInt() == msgType) list.add(o);
        }
        return list;
    }

    /** Waits until a request of msgType arrived, or the time is up. */
    public JsonObject await(int msgType, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            List<JsonObject> list = received(msgType);
            if (!list.isEmpty()) return list.get(list.size() - 1);
            Thread.sleep(50);
        }
        return null;
    }

    public boolean isRegistered(String mac) {
        return registered.containsValue(mac);
    }

    /** Pushes a device event (msg 17) to every registered device. */
    public void pushEvent(int eventId) {
        JsonObject body = new JsonObject();
        body.addProperty("eventId", eventId);
        for (WebSocket conn : registered.keySet()) {
            send(conn, envelope(17, body, null, 0, 200, "ok"));
        }
    }

    /** The operator opens the door during a call: a door answer (msg 7) to every registered device. */
    public void pushDoorAnswer(int status, String statusMsg) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("statusMsg", statusMsg);
        for (WebSocket conn : registered.keySet()) {
            send(conn, envelope(7, body, null, 0, 200, "ok"));
        }
    }

    public CallCenterPeer getCallPeer() {
        return callPeer;
    }

    // ------------------------------------------------------------------ websocket

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        log("open " + conn.getRemoteSocketAddress());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        registered.remove(conn);
        log("close " + code + " " + reason);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            String text = decode(message);
            Matcher m = HEADER.matcher(text);
            String header = "";
            if (m.matches()) {
                header = m.group(1);
                text = m.group(2);
            }
            JsonObject entity = JsonParser.parseString(text).getAsJsonObject();
            JsonObject record = new JsonObject();
            record.addProperty("header", header);
            record.add("entity", entity);
            received.add(record);
            int msgType = entity.get("msgType").getAsInt();
            log("<< " + msgType + " " + header + " " + text);
            JsonObject body = entity.has("body") && entity.get("body").isJsonObject() ? entity.getAsJsonObject("body") : new JsonObject();
            String deviceCode = str(entity, "deviceCode");
            if (msgType != 1 && msgType != 19 && !registered.containsKey(conn)) {
                send(conn, envelope(msgType, new JsonObject(), deviceCode, 0, 403, "设备未注册"));
                return;
            }
            int replyType = msgType == 20 ? 6 : msgType;
            JsonElement reply = answer(conn, msgType, body);
            send(conn, envelope(replyType, reply, deviceCode, msgType == 19 ? 1 : 0, 200, "ok"));
        } catch (Exception e) {
            log("bad frame: " + e);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        log("error " + ex);
    }

    @Override
    public void onStart() {
        log("listening on " + getAddress());
    }

    private void send(WebSocket conn, JsonObject envelope) {
        try {
            String json = new Gson().toJson(envelope);
            log(">> " + json);
            conn.send(encode(json));
        } catch (Exception e) {
            log("send failed: " + e);
        }
    }

    private JsonObject envelope(int msgType, JsonElement body, String deviceCode, int tag, int code, String msg) {
        long now = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("msgType", msgType);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("deviceCode", deviceCode);
        o.addProperty("time", now);
        o.addProperty("timestamp", now);
        o.addProperty("dataCount", dataCount.incrementAndGet());
        o.addProperty("tag", tag);
        o.add("body", body == null ? JsonNull.INSTANCE : body);
        return o;
    }

    // ------------------------------------------------------------------ answers

    private JsonElement answer(WebSocket conn, int msgType, JsonObject body) {
        JsonObject r = new JsonObject();
        switch (msgType) {
            case 1: { // register
                JsonObject devices = data.getAsJsonObject("devices");
                String mac = str(body, "mac");
                boolean ok = mac != null && (devices.get("acceptAll").getAsBoolean() || contains(devices.getAsJsonArray("macs"), mac));
                if (ok) registered.put(conn, mac);
                r.addProperty("registerStatus", ok ? 1 : 0);
                r.addProperty("tag", devices.get("tag").getAsInt());
                return r;
            }
            case 2: // ui
                return data.get("ui");
            case 3: // heartbeat
                r.addProperty("status", registered.containsKey(conn) ? 1 : 0);
                return r;
            case 4: { // call request
                JsonObject call = data.getAsJsonObject("call");
                boolean ok = contains(call.getAsJsonArray("acceptFlags"), String.valueOf(body.get("flag").getAsInt()));
                r.addProperty("result", ok ? 1 : 0);
                r.addProperty("msg", ok ? "呼叫已接通" : call.get("busyMsg").getAsString());
                if (ok) { // the center's operator calls the device back on its UDP port
                    callPeer = CallCenterPeer.callDevice(int0(body, "port"));
                }
                return r;
            }
            case 5: { // face: the picture's md5 against each user's known faces; every user it matches is answered
                String md5 = md5(str(body, "rgbFacePic"));
                JsonObject face = authResult(null, 1, int0(body, "index"), false, "人脸比对");
                for (JsonObject u : users()) {
                    if (contains(u.getAsJsonArray("faceMd5"), md5))
                        face.getAsJsonArray("results").addAll(authResult(u, 1, 0, true, "人脸比对").getAsJsonArray("results"));
                }
                face.addProperty("passCount", face.getAsJsonArray("results").size());
                return face;
            }
            case 6: { // finger template
                String finger = str(body, "fingerData");
                JsonObject user = userBy("finger", finger);
                return authResult(user, 2, int0(body, "index"), user != null, "指纹比对");
            }
            case 20: { // finger id after a local match, answered as a finger result (msg 6)
                JsonObject user = userBy("fingerId", str(body, "finglerId"));
                return authResult(user, 2, 0, user != null, "指纹比对");
            }
            case 11: { // password
                String number = str(body, "number");
                String password = str(body, "password");
                JsonObject user = number == null || number.isEmpty() ? userBy("password", password) : userBy("number", number);
                boolean ok = user != null && password != null && password.equals(str(user, "password"));
                return authResult(user, 3, 0, ok, "密码验证");
            }
            case 7: { // open door
                JsonObject door = data.getAsJsonObject("door");
                String why = checkPass(body);
                if (why == null && door.get("controlLuckStatus").getAsInt() == 4) why = "门已锁定";
                if (why == null) door.addProperty("controlStatus", 2);
                r.addProperty("status", why == null ? 1 : 0);
                r.addProperty("statusMsg", why == null ? "开门成功" : "开门失败: " + why);
                return r;
            }
            case 8: // cancel
                return r;
            case 9: { // door status
                JsonObject door = data.getAsJsonObject("door");
                r.addProperty("controlStatus", door.get("controlStatus").getAsInt());
                r.addProperty("controlLuckStatus", door.get("controlLuckStatus").getAsInt());
                return r;
            }
            case 10: // open rules
                return data.get("rules");
            case 12: { // check auth
                String why = checkPass(body);
                r.addProperty("status", why == null ? 1 : 2);
                r.addProperty("statusMsg", why == null ? "核验通过" : why);
                r.addProperty("statusStr", why == null ? str(body, "authStr") : "");
                return r;
            }
            case 13: { // normally open
                JsonObject door = data.getAsJsonObject("door");
                boolean ok = door.get("normalOpen").getAsBoolean() && door.get("controlLuckStatus").getAsInt() != 4;
                if (ok) door.addProperty("controlStatus", 2);
                r.addProperty("status", ok ? 1 : 0);
                r.addProperty("statusMsg", ok ? "门已常开" : "不允许常开");
                return r;
            }
            case 14: { // duress password
                String password = str(body, "password");
                r.addProperty("password", password);
                r.addProperty("auth", userBy("stressPassword", password) != null);
                return r;
            }
            case 15: // settings
                return data.get("settings");
            case 16: { // device event report
                events.add(body);
                r.add("eventInfoEntity", body);
                return r;
            }
            case 18: // user passed
            case 22: // finger failed
                return r;
            case 19: // clock
                return r;
            case 21: { // finger templates for RB/SY readers
                JsonArray list = new JsonArray();
                for (JsonObject u : users()) {
                    if (str(u, "fingerId") == null) continue;
                    JsonObject f = new JsonObject();
                    f.addProperty("empid", str(u, "number"));
                    f.addProperty("fingerId", str(u, "fingerId"));
                    f.addProperty("fingerData", str(u, "finger"));
                    list.add(f);
                }
                r.add("rbFinglerIndexList", list);
                return r;
            }
            case 23: { // prepare reboot
                r.addProperty("receive", data.getAsJsonObject("reboot").get("allow").getAsBoolean());
                r.addProperty("lase_reboot", body.has("lase_reboot") ? body.get("lase_reboot").getAsLong() : 0);
                return r;
            }
            case 24: { // upgrade: only when the server has a newer version
                JsonObject up = data.getAsJsonObject("upgrade");
                return int0(body, "verCode") < up.get("verCode").getAsInt() ? up : JsonNull.INSTANCE;
            }
            case 25: { // arm: not while the door stands open
                boolean ok = data.getAsJsonObject("door").get("controlStatus").getAsInt() != 2;
                if (ok) data.getAsJsonObject("arm").addProperty("status", 1);
                r.addProperty("status", ok ? 1 : 0);
                return r;
            }
            case 26: // disarm
                data.getAsJsonObject("arm").addProperty("status", 2);
                r.addProperty("status", 1);
                return r;
            case 27: // arm status
                r.addProperty("status", data.getAsJsonObject("arm").get("status").getAsInt());
                return r;
            default:
                return r;
        }
    }

    /** null when every listed person is a known user, else the reason. */
    private String checkPass(JsonObject body) {
        JsonArray list = body.has("passBeanList") && body.get("passBeanList").isJsonArray() ? body.getAsJsonArray("passBeanList") : null;
        if (list == null || list.size() == 0) return "无验证人员";
        for (JsonElement e : list) {
            String number = str(e.getAsJsonObject(), "number");
            if (userBy("number", number) == null) return "未知人员 " + number;
        }
        return null;
    }

    private JsonObject authResult(JsonObject user, int factor, int index, boolean pass, String what) {
        JsonObject r = new JsonObject();
        r.addProperty("index", index);
        r.addProperty("userPic", "");
        JsonArray results = new JsonArray();
        if (user != null) {
            JsonObject a = new JsonObject();
            long validUntil = user.has("validUntil") ? user.get("validUntil").getAsLong() : 0;
            a.addProperty("status", pass ? 1 : 0);
            a.addProperty("mode", user.get("mode").getAsInt());
            a.addProperty("userType", user.get("userType").getAsInt());
            a.addProperty("number", str(user, "number"));
            a.addProperty("name", str(user, "name"));
            a.addProperty("rsultMsg", what + (pass ? "通过" : "失败"));
            a.addProperty("rsultStr", str(user, "number") + "-" + factor);
            a.addProperty("userVaildTime", validUntil == 0 || validUntil > System.currentTimeMillis());
            results.add(a);
        }
        r.addProperty("passCount", results.size()); // the people the answer names; a wrong password still names its one person
        r.add("results", results);
        return r;
    }

    private List<JsonObject> users() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("users")) list.add(e.getAsJsonObject());
        return list;
    }

    private JsonObject userBy(String field, String value) {
        if (value == null) return null;
        for (JsonObject u : users()) {
            if (value.equals(str(u, field))) return u;
        }
        return null;
    }

    /** The open rule the server's data gives for now (day 0 = Sunday), or null. */
    public JsonObject activeRule() {
        Calendar c = Calendar.getInstance();
        String day = String.valueOf(c.get(Calendar.DAY_OF_WEEK) - 1);
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        for (JsonElement e : data.getAsJsonObject("rules").getAsJsonArray("doorOpenRule")) {
            JsonObject rule = e.getAsJsonObject();
            JsonObject dic = rule.getAsJsonObject("TimeFrameOfDayDic");
            if (dic == null || !dic.has(day)) continue;
            for (JsonElement f : dic.getAsJsonArray(day)) {
                if (minutes(str(f.getAsJsonObject(), "startTime")) <= now && now < minutes(str(f.getAsJsonObject(), "endTime"))) return rule;
            }
        }
        return null;
    }

    private static int minutes(String hm) {
        String[] p = hm.split(":");
        return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
    }

    private static boolean contains(JsonArray array, String value) {
        if (array == null || value == null) return false;
        for (JsonElement e : array) {
            if (value.equals(e.getAsString())) return true;
        }
        return false;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int int0(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    // ------------------------------------------------------------------ codec

    public String decode(String frame) throws Exception {
        String text = zip ? gunzip(frame) : frame;
        return aes(Cipher.DECRYPT_MODE, text);
    }

    public String encode(String json) throws Exception {
        String text = aes(Cipher.ENCRYPT_MODE, json);
        return zip ? gzip(text) : text;
    }

    private String aes(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    private static String gzip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream g = new GZIPOutputStream(out)) {
            g.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static String gunzip(String text) throws IOException {
        try (GZIPInputStream g = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text.trim())))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = g.read(b)) > 0) out.write(b, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String md5(String text) {
        if (text == null) return null;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static void log(String msg) {
        System.out.println("[center] " + msg);
    }

    /** args: [port (6443)] [data file] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 6443;
        File file = new File(args.length > 1 ? args[1] : DEFAULT_DATA);
        CenterServer server = new CenterServer(port, file);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.stop(1000);
            } catch (InterruptedException ignored) {
            }
        }));
        Thread.currentThread().join();
    }
}
