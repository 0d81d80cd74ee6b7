// Stand-in for the cloud server behind the app's HTTP client (com.telberen.client): in-memory accounts, devices, shares, settings and messages on loopback.
package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers POSTs of the client's JSON envelope {..., "method": "a.b.C", "data": {...}} with
 * {"result": {"code": "10000" | error, "msg": ..., "data": {...}}}. Requests are checked against the
 * x-hs signature: user "account\NAME" signs with the account's password, "uuid\NAME" with the
 * token GetToken issued. Register, valid codes and password reset need no user.
 */
public class CloudServer {

    static final int OK = 10000;
    static final int NO_ACCOUNT = 2031;
    static final int AUTH_FAILED = 2027;
    static final int ACCOUNT_EXISTS = 2030;
    static final int NOT_FOUND = 3001;
    static final int BOUND_BY_OTHER = 3002;
    static final int BAD_REQUEST = 1000;
    static final int MAX_PASSWORD_TRIES = 5;

    private static HttpServer server;
    private static CloudServer current;

    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Account {
        String account;
        String password;
        long userId;
        String username;
        String nickname;
        String country;
        String token;
        String sessionId;
        int failCount;
        final Map<String, JSONObject> pushConfigs = new HashMap<>();
        final Map<Integer, JSONObject> localDevices = new LinkedHashMap<>();
        final List<JSONObject> pushMessages = new ArrayList<>();
        final List<JSONObject> logins = new ArrayList<>();
        final List<JSONObject> exportRequests = new ArrayList<>();
        boolean upgraded;
    }

    static class Device {
        String deviceId;
        String owner;
        long bindId;
        String name;
        final Map<String, String> channelNames = new LinkedHashMap<>();
        // account -> share info {account, accountType, functions}
        final Map<String, JSONObject> shares = new LinkedHashMap<>();
        final List<JSONObject> alarms = new ArrayList<>();
        final List<JSONObject> records = new ArrayList<>();
        final Map<String, Object> settings = new HashMap<>();
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> byUsername = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<JSONObject> eventLogs = new ArrayList<>();
    private long nextId = 1;

    /** Starts the server on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        final CloudServer state = new CloudServer();
        current = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                state.serve(ex);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            current = null;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        JSONObject out = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            try {
                String text = new String(body, StandardCharsets.UTF_8);
                JSONObject env = new JSONObject(text);
                String method = env.optString("method");
                JSONObject data = env.optJSONObject("data");
                JSONObject answer;
                synchronized (this) {
                    Account user = authenticate(ex, text, method);
                    answer = dispatch(method, user, data == null ? new JSONObject() : data);
                    if (method.endsWith(".GetToken") || method.endsWith(".GetTokenAndLogin")) {
                        user.logins.add(new JSONObject().put("loginTime", String.valueOf(System.currentTimeMillis()))
                                .put("terminalModel", header(ex, "x-hs-client-ua")));
                    }
                }
                result.put("code", String.valueOf(OK));
                result.put("msg", "success");
                result.put("data", answer);
            } catch (WrongPassword e) {
                result.put("code", String.valueOf(OK));
                result.put("msg", e.getMessage());
                result.put("data", new JSONObject().put("failNum", String.valueOf(e.triesLeft)));
            } catch (ApiError e) {
                result.put("code", String.valueOf(e.code));
                result.put("msg", e.getMessage());
            } catch (JSONException e) {
                result.put("code", String.valueOf(BAD_REQUEST));
                result.put("msg", "bad request: " + e.getMessage());
            }
            out.put("result", result);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] reply = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, reply.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply);
        }
    }

    // ---- authentication -------------------------------------------------------------------

    private static boolean isPublic(String method) {
        return method.equals("user.account.Register") || method.equals("user.account.ForgetPassword")
                || method.startsWith("common.validcode.") || method.startsWith("common.service.")
                || method.startsWith("log.event.");
    }

    /** Returns the signed-in account, or null for a public method. */
    private Account authenticate(HttpExchange ex, String body, String method) throws ApiError {
        String user = header(ex, "x-hs-username");
        String signature = header(ex, "x-hs-signature");
        Account account = null;
        String secret = null;
        boolean byPassword = false;
        if (user.startsWith("account\\")) {
            account = accounts.get(user.substring("account\\".length()));
            if (account != null) {
                secret = account.password;
                byPassword = true;
            }
        } else if (user.startsWith("uuid\\")) {
            account = byUsername.get(user.substring("uuid\\".length()));
            if (account != null) {
                secret = account.token;
            }
        }
        if (account == null) {
            if (isPublic(method)) {
                return null;
            }
            throw new ApiError(user.startsWith("account\\") ? NO_ACCOUNT : AUTH_FAILED, "unknown user " + user);
        }
        boolean ok = secret != null && md5hex(body).equals(header(ex, "x-hs-contentmd5"))
                && signature.equals(sign(secret, ex, user));
        if (!ok && byPassword && secret != null && (signature.equals(sign(md5hex(secret), ex, user)) || signature.equals(sign(secret.toLowerCase(java.util.Locale.ROOT), ex, user)))) {
            ok = true;
        }
        if (ok) {
            if (byPassword) {
                account.failCount = 0;
            }
            return account;
        }
        if (byPassword && (method.equals("user.account.GetToken") || method.equals("dclouduser.account.GetTokenAndLogin"))) {
            // a wrong password: the client learns how many tries are left
            account.failCount++;
            throw new WrongPassword(Math.max(0, MAX_PASSWORD_TRIES - account.failCount));
        }
        throw new ApiError(AUTH_FAILED, "signature mismatch");
    }

    static class WrongPassword extends ApiError {
        final int triesLeft;

        WrongPassword(int triesLeft) {
            super(OK, "wrong password");
            this.triesLeft = triesLeft;
        }
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    private static String sign(String secret, HttpExchange ex, String user) {
        String query = ex.getRequestURI().getRawQuery();
        String s = ex.getRequestMethod() + "\n" + ex.getRequestURI().getRawPath() + "\n" + (query == null ? "" : query)
                + "\n" + header(ex, "x-hs-contentmd5") + "\n" + header(ex, "x-hs-date") + "\n" + header(ex, "x-hs-nonce")
                + "\n" + user + "\n" + header(ex, "x-hs-apiver") + "\n" + header(ex, "x-hs-appid") + "\n"
                + header(ex, "x-hs-project") + "\n" + header(ex, "x-hs-client-ua");
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] key = secret.getBytes(StandardCharsets.UTF_8);
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA256"));
            return java.util.Base64.getEncoder().encodeToString(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    static String md5hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    // ---- methods ---------------------------------------------------------------------------

    private JSONObject dispatch(String method, Account u, JSONObject d) throws ApiError, JSONException {
        String name = method.substring(method.lastIndexOf('.') + 1);
        JSONObject r = new JSONObject();
        switch (name) {
            // accounts
            case "Register": {
                String acct = d.optString("account");
                if (acct.isEmpty() || d.optString("password").isEmpty()) {
                    throw new ApiError(BAD_REQUEST, "account and password required");
                }
                if (accounts.containsKey(acct)) {
                    throw new ApiError(ACCOUNT_EXISTS, "account exists");
                }
                Account a = new Account();
                a.account = acct;
                a.password = d.optString("password");
                a.userId = nextId++;
                a.username = "u" + a.userId;
                a.nickname = acct;
                a.country = d.optString("country");
                accounts.put(acct, a);
                byUsername.put(a.username, a);
                return userInfo(a);
            }
            case "GetToken":
                need(u).token = UUID.randomUUID().toString().replace("-", "");
                u.sessionId = UUID.randomUUID().toString();
                return r.put("username", u.username).put("sessionId", u.sessionId).put("token", u.token);
            case "GetTokenAndLogin":
                need(u).token = UUID.randomUUID().toString().replace("-", "");
                u.sessionId = UUID.randomUUID().toString();
                return r.put("username", u.username).put("sessionId", u.sessionId).put("token", u.token)
                        .put("loginInfo", userInfo(u));
            case "Login":
            case "GetUserInfo":
                return userInfo(need(u));
            case "Logout":
                need(u).token = null;
                return r;
            case "ModifyPassword":
                if (!d.optString("oldPassword").equals(need(u).password)) {
                    throw new ApiError(AUTH_FAILED, "old password wrong");
                }
                u.password = d.optString("newPassword");
                return r;
            case "ForgetPassword": {
                Account a = accounts.get(d.optString("account"));
                if (a == null) {
                    throw new ApiError(NO_ACCOUNT, "no such account");
                }
                a.password = d.optString("password");
                return r;
            }
            case "GetLoginHistory": {
                JSONArray records = new JSONArray();
                for (int i = need(u).logins.size() - 1; i >= 0 && records.length() < d.optInt("count", 10); i--) {
                    records.put(u.logins.get(i));
                }
                return r.put("records", records);
            }
            case "AccountUpGrade": {
                // moves the account to the new platform after checking its password again
                Account a = accounts.get(d.optString("account"));
                if (a == null) {
                    throw new ApiError(NO_ACCOUNT, "no such account");
                }
                if (!a.password.equalsIgnoreCase(d.optString("password"))) {
                    throw new ApiError(3, "wrong password");
                }
                a.upgraded = true;
                a.token = UUID.randomUUID().toString().replace("-", "");
                a.sessionId = UUID.randomUUID().toString();
                return userInfo(a).put("token", a.token).put("sessionId", a.sessionId);
            }
            case "ExportAccountInfo":
                need(u).exportRequests.add(new JSONObject().put("type", d.optString("type")).put("account", d.optString("account")));
                return r;
            case "CheckCancellation":
            case "Cancellation": {
                boolean bound = false;
                boolean shared = false;
                for (Device dev : devices.values()) {
                    bound |= dev.owner.equals(need(u).account);
                    shared |= dev.shares.containsKey(u.account);
                }
                if (name.equals("Cancellation") && !bound && !shared) {
                    accounts.remove(u.account);
                    byUsername.remove(u.username);
                }
                return r.put("bHaveBindDev", bound).put("bHaveShareDev", shared).put("bOpenUser", false);
            }
            case "ModifyUserNickname":
                need(u).nickname = d.optString("nickname");
                return r;
            case "ModifyUserCountry":
                need(u).country = d.optString("country");
                return r;
            case "GetValidCode":
            case "CheckValidCode":
            case "CheckImageValidCode":
                return r;
            // push configuration
            case "SetClientPushConfig":
            case "UpdateClientPushConfig": {
                JSONObject cfg = need(u).pushConfigs.get(d.optString("clientPushId"));
                if (cfg == null) {
                    cfg = new JSONObject().put("status", 1).put("receiveTime", new JSONArray());
                    u.pushConfigs.put(d.optString("clientPushId"), cfg);
                }
                for (Iterator<String> it = d.keys(); it.hasNext(); ) {
                    String k = it.next();
                    if (!k.equals("clientPushId") && !k.equals("appKey")) {
                        cfg.put(k, d.get(k));
                    }
                }
                return r;
            }
            case "GetClientPushConfig": {
                JSONObject cfg = need(u).pushConfigs.get(d.optString("clientPushId"));
                if (cfg == null) {
                    throw new ApiError(NOT_FOUND, "no push config for this client");
                }
                return new JSONObject(cfg.toString());
            }
            // cloud devices
            case "UserDeviceInfoToBindGet": {
                Device dev = devices.get(d.optString("deviceId"));
                r.put("deviceExist", true);
                r.put("bindStatus", dev == null ? "unbind" : dev.owner.equals(need(u).account) ? "bindByMe" : "bindByOther");
                if (dev != null) {
                    r.put("userAccount", dev.owner);
                }
                return r;
            }
            case "UserDeviceBind": {
                String id = d.optString("deviceId");
                Device dev = devices.get(id);
                if (dev != null && !dev.owner.equals(need(u).account)) {
                    throw new ApiError(BOUND_BY_OTHER, "device bound by another account");
                }
                if (dev == null) {
                    dev = new Device();
                    dev.deviceId = id;
                    dev.owner = need(u).account;
                    dev.bindId = nextId++;
                    dev.name = id;
                    dev.channelNames.put("0", id + "-0");
                    devices.put(id, dev);
                }
                r.put("bindStatus", "bindByMe");
                r.put("deviceName", dev.name);
                r.put("userAccount", dev.owner);
                return r;
            }
            case "UserDeviceUnbind":
            case "DeleteBind":
                devices.remove(owned(u, d.optString("deviceId")).deviceId);
                return r;
            case "DeviceBasicListPageGet": {
                JSONArray list = new JSONArray();
                long from = d.optLong("bindId", 0);
                int limit = d.optInt("limit", 0) <= 0 ? Integer.MAX_VALUE : d.optInt("limit");
                for (Device dev : visible(need(u))) {
                    if (dev.bindId > from && list.length() < limit) {
                        JSONArray chans = new JSONArray();
                        for (String c : dev.channelNames.keySet()) {
                            chans.put(new JSONObject().put("channelId", c).put("channelName", dev.channelNames.get(c)));
                        }
                        list.put(new JSONObject().put("bindId", dev.bindId).put("deviceId", dev.deviceId)
                                .put("name", dev.name).put("channels", chans));
                    }
                }
                return r.put("deviceList", list);
            }
            case "DeviceDetailsInfoGetByDeviceId":
            case "DeviceDetailsInfoGetByDeviceIds": {
                JSONArray list = new JSONArray();
                for (Device dev : visible(need(u))) {
                    list.put(new JSONObject().put("deviceId", dev.deviceId).put("name", dev.name)
                            .put("channelNum", dev.channelNames.size()));
                }
                return r.put("deviceList", list);
            }
            case "DeviceNameModify": {
                Device dev = owned(u, d.optString("deviceId"));
                String ch = d.optString("channelId");
                if (ch.isEmpty() || !dev.channelNames.containsKey(ch)) {
                    dev.name = d.optString("name");
                } else {
                    dev.channelNames.put(ch, d.optString("name"));
                }
                return r;
            }
            // shares
            case "ShareDeviceAdd":
            case "ShareDeviceDelete": {
                Device dev = owned(u, d.optString("deviceId"));
                JSONArray infos = d.optJSONArray("shareInfos");
                for (int i = 0; infos != null && i < infos.length(); i++) {
                    JSONObject info = infos.getJSONObject(i);
                    String acct = info.optString("account");
                    if (name.equals("ShareDeviceAdd")) {
                        if (!accounts.containsKey(acct)) {
                            throw new ApiError(NO_ACCOUNT, "no such account " + acct);
                        }
                        dev.shares.put(acct, info);
                    } else {
                        dev.shares.remove(acct);
                    }
                }
                return r.put("userId", String.valueOf(u.userId));
            }
            case "DeviceShareGetPlus": {
                Device dev = owned(u, d.optString("deviceId"));
                JSONArray infos = new JSONArray();
                for (JSONObject s : dev.shares.values()) {
                    infos.put(new JSONObject(s.toString()));
                }
                return r.put("shareInfos", infos);
            }
            // devices the app keeps locally and mirrors to the account
            case "UserDeviceAdd":
            case "UserDeviceModify": {
                int did = d.optInt("did", 0);
                if (did == 0) {
                    did = (int) nextId++;
                }
                need(u).localDevices.put(did, new JSONObject(d.toString()).put("did", did));
                return r.put("did", did);
            }
            case "UserDeviceDel":
                need(u).localDevices.remove(d.optInt("did"));
                return r;
            case "UserDevicesGet":
                return r.put("deviceList", new JSONArray(need(u).localDevices.values()));
            // alarm messages
            case "GetDeviceAlarmMessage": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                JSONArray out = new JSONArray();
                int count = d.optInt("count", 0) <= 0 ? Integer.MAX_VALUE : d.optInt("count");
                for (JSONObject a : dev.alarms) {
                    if (out.length() < count && (d.optString("channelId").isEmpty()
                            || d.optString("channelId").equals(a.optString("channelId")))
                            && inWindow(a.optString("time"), d.optString("beginTime"), d.optString("endTime"))) {
                        out.put(a);
                    }
                }
                return r.put("name", dev.name).put("alarms", out);
            }
            case "DeleteDeviceAlarmMessage": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                JSONArray ids = d.optJSONArray("alarmIds");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    long id = ids.getLong(i);
                    for (Iterator<JSONObject> it = dev.alarms.iterator(); it.hasNext(); ) {
                        if (it.next().optLong("alarmId") == id) {
                            it.remove();
                        }
                    }
                }
                return r;
            }
            case "GetDeviceLatestAlarmMessage": {
                JSONArray out = new JSONArray();
                JSONArray asked = d.optJSONArray("deviceList");
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    Device dev = devices.get(asked.getJSONObject(i).optString("deviceId"));
                    if (dev != null && !dev.alarms.isEmpty()) {
                        out.put(new JSONObject().put("deviceId", dev.deviceId)
                                .put("chnAlarms", new JSONArray().put(dev.alarms.get(dev.alarms.size() - 1))));
                    }
                }
                return r.put("alarmList", out);
            }
            case "GetUserPushMessageList":
            case "GetSystemMessageList":
            case "GetVideoMessageList":
                return r.put("messages", new JSONArray(kind(need(u).pushMessages, name)));
            case "GetUserPushMessageDetail":
            case "GetSystemMessageDetail":
                for (JSONObject m : need(u).pushMessages) {
                    if (m.optLong("msgId") == d.optLong("msgId")) {
                        return m;
                    }
                }
                throw new ApiError(NOT_FOUND, "no such message");
            case "DeleteVideoMessage": {
                JSONArray ids = d.optJSONArray("msgIds");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    long id = ids.getLong(i);
                    need(u).pushMessages.removeIf(m -> m.optLong("msgId") == id);
                }
                return r;
            }
            // cloud records
            case "QueryCloudRecords":
                return r.put("records", new JSONArray(visibleDevice(u, d.optString("deviceId")).records));
            case "GetLocalRecords": {
                JSONArray out = new JSONArray();
                for (JSONObject rec : visibleDevice(u, d.optString("deviceId")).records) {
                    if (d.optString("channelId").isEmpty() || d.optString("channelId").equals(rec.optString("channelId"))) {
                        out.put(rec);
                    }
                }
                return r.put("records", out);
            }
            case "QueryCloudRecordBitmap":
            case "GetLocalRecordBitmap": {
                // one '0'/'1' per day of the month: '1' where a record begins that day
                java.time.YearMonth month = java.time.YearMonth.of(d.optInt("year"), d.optInt("month"));
                char[] days = new char[month.lengthOfMonth()];
                java.util.Arrays.fill(days, '0');
                for (JSONObject rec : visibleDevice(u, d.optString("deviceId")).records) {
                    String begin = rec.optString("beginTime", rec.optString("localBeginTime"));
                    if (begin.startsWith(month.toString() + "-") && begin.length() >= 10) {
                        days[Integer.parseInt(begin.substring(8, 10)) - 1] = '1';
                    }
                }
                return r.put("bitmap", new String(days));
            }
            case "GetRecordByAlarmId":
                for (JSONObject rec : visibleDevice(u, d.optString("deviceId")).records) {
                    if (rec.optString("alarmId").equals(d.optString("alarmId"))) {
                        return new JSONObject(rec.toString());
                    }
                }
                throw new ApiError(NOT_FOUND, "no record for alarm " + d.optString("alarmId"));
            case "DeleteCloudRecordByRecordIds": {
                Device dev = owned(u, d.optString("deviceId"));
                JSONArray recs = d.optJSONArray("records");
                for (int i = 0; recs != null && i < recs.length(); i++) {
                    long id = recs.getJSONObject(i).optLong("recordId");
                    for (Iterator<JSONObject> it = dev.records.iterator(); it.hasNext(); ) {
                        if (it.next().optLong("recordId") == id) {
                            it.remove();
                        }
                    }
                }
                return r;
            }
            // per-device switches and settings: Set* stores the request, Get* answers it
            case "AbilityEnableConfig": {
                // each ability keeps its own state, on the device or on one of its channels
                Device dev = visibleDevice(u, d.optString("deviceId"));
                JSONArray set = d.optJSONArray("device");
                for (int i = 0; set != null && i < set.length(); i++) {
                    dev.settings.put("ability/" + set.getJSONObject(i).optString("type"), set.getJSONObject(i).optString("enable"));
                }
                JSONArray chans = d.optJSONArray("channels");
                for (int i = 0; chans != null && i < chans.length(); i++) {
                    JSONArray detail = chans.getJSONObject(i).optJSONArray("detail");
                    for (int j = 0; detail != null && j < detail.length(); j++) {
                        dev.settings.put("ability/" + chans.getJSONObject(i).optInt("channelId") + "/" + detail.getJSONObject(j).optString("type"),
                                detail.getJSONObject(j).optString("enable"));
                    }
                }
                return r;
            }
            case "AbilityEnableQuery": {
                // answers each asked ability in the order asked; one never set is off
                Device dev = visibleDevice(u, d.optString("deviceId"));
                JSONArray outDevice = new JSONArray();
                JSONArray asked = d.optJSONArray("device");
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    Object v = dev.settings.get("ability/" + asked.getJSONObject(i).optString("type"));
                    outDevice.put(new JSONObject().put("enable", v == null ? "off" : v));
                }
                JSONArray outChannels = new JSONArray();
                JSONArray askedChannels = d.optJSONArray("channels");
                for (int i = 0; askedChannels != null && i < askedChannels.length(); i++) {
                    JSONObject ch = askedChannels.getJSONObject(i);
                    JSONArray types = ch.optJSONArray("type");
                    JSONArray detail = new JSONArray();
                    for (int j = 0; types != null && j < types.length(); j++) {
                        Object v = dev.settings.get("ability/" + ch.optInt("channelId") + "/" + types.getString(j));
                        detail.put(new JSONObject().put("enable", v == null ? "off" : v));
                    }
                    outChannels.put(new JSONObject().put("channelId", ch.optInt("channelId")).put("detail", detail));
                }
                return r.put("device", outDevice).put("channels", outChannels);
            }
            case "TransferSetEnable":
            case "SetPushRemindSwitch": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                dev.settings.put(name.replace("Set", "Get").replace("Config", "Query"), new JSONObject(d.toString()));
                return r;
            }
            case "TransferGetEnable":
            case "GetPushRemindSwitch": {
                Object v = visibleDevice(u, d.optString("deviceId")).settings.get(name);
                return v == null ? r : new JSONObject(v.toString());
            }
            // client event logs
            case "ClientEventLogReport":
            case "UserEventLogReport":
            case "TouristEventLogReport": {
                JSONArray logs = d.optJSONArray("logs");
                for (int i = 0; logs != null && i < logs.length(); i++) {
                    eventLogs.add(logs.getJSONObject(i));
                }
                return r;
            }
            // the services this server answers for (event log reports), at its own address
            case "GetServerConfig": {
                JSONArray services = new JSONArray();
                for (String type : new String[]{"logreport", "tracelogreport"}) {
                    if (d.optString("type").isEmpty() || d.optString("type").equals(type)) {
                        services.put(new JSONObject().put("type", type).put("host", "127.0.0.1").put("port", server.getAddress().getPort()));
                    }
                }
                return r.put("services", services);
            }
            default:
                if (name.contains("Order") || name.contains("Goods") || name.contains("Charge") || name.contains("Purchase")) {
                    // billing: nothing is ever paid for here
                    return r.put("paid", false).put("status", "unpaid");
                }
                throw new ApiError(BAD_REQUEST, "method not supported: " + method);
        }
    }

    private static Account need(Account u) throws ApiError {
        if (u == null) {
            throw new ApiError(AUTH_FAILED, "login required");
        }
        return u;
    }

    private List<Device> visible(Account u) {
        List<Device> out = new ArrayList<>();
        for (Device dev : devices.values()) {
            if (dev.owner.equals(u.account) || dev.shares.containsKey(u.account)) {
                out.add(dev);
            }
        }
        return out;
    }

    private Device visibleDevice(Account u, String id) throws ApiError {
        Device dev = devices.get(id);
        if (dev == null || !visible(need(u)).contains(dev)) {
            throw new ApiError(NOT_FOUND, "no such device " + id);
        }
        return dev;
    }

    private Device owned(Account u, String id) throws ApiError {
        Device dev = devices.get(id);
        if (dev == null || !dev.owner.equals(need(u).account)) {
            throw new ApiError(NOT_FOUND, "no such device " + id);
        }
        return dev;
    }

    private static JSONObject userInfo(Account a) throws JSONException {
        return new JSONObject().put("userId", a.userId).put("username", a.username).put("nickname", a.nickname)
                .put("country", a.country).put("email", a.account.contains("@") ? a.account : "")
                .put("phone", a.account.contains("@") ? "" : a.account).put("thirdAccounts", new JSONArray());
    }

    /** The account's state as the server keeps it (its user info and the export requests made), or null when it has none. */
    public static JSONObject account(String account) throws JSONException {
        CloudServer s = current;
        if (s == null) {
            return null;
        }
        synchronized (s) {
            Account a = s.accounts.get(account);
            return a == null ? null : userInfo(a).put("exportRequests", a.exportRequests.size()).put("upgraded", a.upgraded);
        }
    }

    /** The messages of one list ("GetSystemMessageList", "GetUserPushMessageList", "GetVideoMessageList"); one posted without a list is in each. */
    private static List<JSONObject> kind(List<JSONObject> messages, String list) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : messages) {
            if (m.optString("list", list).equals(list)) {
                out.add(m);
            }
        }
        return out;
    }

    /** The platform sends an account a message for one of its lists (as the push server's message upload would); returns its id. */
    public static long postMessage(String account, String list, JSONObject message) throws JSONException {
        CloudServer s = current;
        if (s == null) {
            return -1;
        }
        synchronized (s) {
            long id = s.nextId++;
            s.accounts.get(account).pushMessages.add(message.put("msgId", id).put("list", list));
            return id;
        }
    }

    /** Whether a "yyyy-MM-dd HH:mm:ss" time lies in [begin, end]; an empty bound does not limit. */
    static boolean inWindow(String time, String begin, String end) {
        return (begin.isEmpty() || time.compareTo(begin) >= 0) && (end.isEmpty() || time.compareTo(end) <= 0);
    }

    /** A device raises an alarm: it joins the device's message list (as the device's event upload would). */
    public static void postAlarm(String deviceId, String channelId, String type, String time) throws JSONException {
        CloudServer s = current;
        if (s == null) {
            return;
        }
        synchronized (s) {
            Device dev = s.devices.get(deviceId);
            if (dev != null) {
                dev.alarms.add(new JSONObject().put("alarmId", s.nextId++).put("channelId", channelId)
                        .put("type", type).put("time", time).put("name", dev.channelNames.get(channelId)));
            }
        }
    }
}
