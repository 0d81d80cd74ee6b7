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
        String config;
        String token;
        String sessionId;
        int failCount;
        final Map<String, JSONObject> pushConfigs = new HashMap<>();
        // the devices the account keeps locally, by the key each entry's did encrypts
        final Map<String, JSONObject> localDevices = new LinkedHashMap<>();
        final List<JSONObject> pushMessages = new ArrayList<>();
        // fault messages of the account's devices {id, deviceId, exceptionType, abnormalBeginTime, solved, appraise, ...}
        final List<JSONObject> faultMessages = new ArrayList<>();
        final List<JSONObject> logins = new ArrayList<>();
        final List<JSONObject> exportRequests = new ArrayList<>();
        boolean upgraded;
        // kept by the old platform (oldPlatformAccount): the new platform knows it once AccountUpGrade moved it
        boolean oldPlatform;
        // the MD5 of the avatar picture last uploaded (as sent, base64)
        String avatarMD5;
        // the MD5s of the pictures uploaded for appeals
        final List<String> appealPictures = new ArrayList<>();
        // the bindings put on record: serial -> the login password given with it
        final Map<String, String> bindRecords = new LinkedHashMap<>();
    }

    static class Device {
        String deviceId;
        String owner;
        long bindId;
        String name;
        final Map<String, String> channelNames = new LinkedHashMap<>();
        // account (or company code) -> share info {account, accountType, functions, userId}
        final Map<String, JSONObject> shares = new LinkedHashMap<>();
        final List<JSONObject> alarms = new ArrayList<>();
        final List<JSONObject> records = new ArrayList<>();
        final Map<String, Object> settings = new HashMap<>();
        // appeals of other accounts against this binding
        final List<JSONObject> appeals = new ArrayList<>();
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> byUsername = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    // service companies devices are deposited with: code -> {companyId, companyName}
    private final Map<String, JSONObject> companies = new HashMap<>();
    private final List<JSONObject> eventLogs = new ArrayList<>();
    // notices the service publishes to every client: {subject, content}
    private final List<JSONObject> notices = new ArrayList<>();
    // files uploaded with a token GetFileToken gave (token -> its business type), kept by their token
    private final Map<String, String> fileTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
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
        // the network check server WifiCheckAddrGet names: a GET answers ?bytes=N zero bytes, a POST
        // reads what it is sent and answers with its length
        server.createContext("/wifiCheck", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String query = ex.getRequestURI().getQuery();
                byte[] reply = "POST".equals(ex.getRequestMethod())
                        ? String.valueOf(readAll(ex.getRequestBody()).length).getBytes(StandardCharsets.UTF_8)
                        : new byte[query != null && query.startsWith("bytes=") ? Integer.parseInt(query.substring(6)) : 0];
                ex.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(reply);
                }
            }
        });
        // the stream upload to the address GetFileToken names: it keeps the bytes sent with a token it gave and
        // answers their download address, where a GET reads them back
        server.createContext(UPLOAD_PATH, new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                state.upload(ex);
            }
        });
        server.createContext(FILE_PATH, new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] file;
                synchronized (state) {
                    file = state.files.get(ex.getRequestURI().getPath().substring(FILE_PATH.length()));
                }
                ex.sendResponseHeaders(file == null ? 404 : 200, file == null || file.length == 0 ? -1 : file.length);
                try (OutputStream os = ex.getResponseBody()) {
                    if (file != null) {
                        os.write(file);
                    }
                }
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

    static final String UPLOAD_PATH = "/pcs/v1/cloud/pic/upload/stream/";
    static final String FILE_PATH = "/pcs/v1/cloud/file/";

    /** POST UPLOAD_PATH + token/n: keeps the body under the token; answers {"data": {"downloadUrl"}}. */
    private void upload(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String[] path = ex.getRequestURI().getPath().substring(UPLOAD_PATH.length()).split("/");
        JSONObject out = new JSONObject();
        int status;
        try {
            synchronized (this) {
                if ("POST".equals(ex.getRequestMethod()) && fileTokens.containsKey(path[0]) && body.length > 0) {
                    files.put(path[0], body);
                    out.put("data", new JSONObject().put("downloadUrl", "http://" + ex.getLocalAddress().getHostString() + ":"
                            + ex.getLocalAddress().getPort() + FILE_PATH + path[0]));
                    status = 200;
                } else {
                    out.put("code", String.valueOf(AUTH_FAILED)).put("msg", "no file token " + path[0] + " or no data");
                    status = 403;
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] reply = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, reply.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply);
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
                    // a login names the address the account is served from (entryUrl): this server
                    JSONObject login = method.endsWith(".Login") ? answer
                            : method.endsWith(".GetTokenAndLogin") ? answer.optJSONObject("loginInfo") : null;
                    if (login != null) {
                        login.put("entryUrl", "http://" + ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort());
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
                || method.startsWith("log.event.") || method.equals("dclouduser.account.CheckAccountState");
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
            // the new platform's calls (dclouduser.*) do not know an account the old platform keeps, until it moved
            if (account != null && account.oldPlatform && !account.upgraded && method.startsWith("dclouduser.")) {
                account = null;
            }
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

    /**
     * The key of a device the account keeps locally, as its did encrypts it: the signed-in phone encrypts it with
     * AES-256/CBC (the key the SHA-256 of the account's token, a random IV in front, Base64), so each sending
     * differs; a did that is not so encrypted is its own key.
     */
    private static String deviceKey(Account u, String did) {
        try {
            byte[] all = java.util.Base64.getDecoder().decode(did);
            byte[] key = MessageDigest.getInstance("SHA-256").digest(u.token.getBytes(StandardCharsets.UTF_8));
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new javax.crypto.spec.IvParameterSpec(all, 0, 16));
            return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return did;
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
        if (method.startsWith("dclouddms.alarmgateway")) {
            return hub(u, name, d);
        }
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
            case "CheckAccountState": {
                // each account's platform: on the old one and not moved yet, on the new one, or unknown
                JSONArray states = new JSONArray();
                JSONArray asked = d.optJSONArray("accounts");
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    Account a = accounts.get(asked.optString(i));
                    states.put(new JSONObject().put("account", asked.optString(i)).put("state",
                            a == null ? "unregistered" : a.oldPlatform && !a.upgraded ? "upgradeable" : "registered"));
                }
                return r.put("result", states);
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
            case "UpdatePhoneConfig":
                need(u).config = d.optString("configContent");
                return r.put("result", "");
            // an appeal against the binding of a device another account holds: its pictures, then the appeal
            case "UploadImage": {
                String pic = md5hex(d.optString("pic"));
                need(u).appealPictures.add(pic);
                String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/appeal/" + pic;
                return r.put("avatarUrl", url + ".jpg").put("smallPicUrl", url + "-small.jpg").put("smallPicMD5", pic);
            }
            // a file upload: a token for the stream upload to this server (see upload)
            case "GetFileToken": {
                need(u);
                String token = UUID.randomUUID().toString().replace("-", "");
                fileTokens.put(token, d.optString("businessType"));
                return r.put("addr", "http://" + InetAddress.getLoopbackAddress().getHostAddress())
                        .put("tlsPort", server.getAddress().getPort()).put("token", token);
            }
            case "SetUnbindOrder": {
                Device dev = devices.get(d.optString("deviceId"));
                if (dev == null || dev.owner.equals(need(u).account)) {
                    throw new ApiError(NOT_FOUND, "no device of another account " + d.optString("deviceId"));
                }
                String pic = d.optString("deviceImageUrl");
                if (pic.isEmpty() || !u.appealPictures.contains(pic.substring(pic.lastIndexOf('/') + 1).replace(".jpg", ""))) {
                    throw new ApiError(BAD_REQUEST, "the device picture was not uploaded");
                }
                dev.appeals.add(new JSONObject().put("account", u.account).put("deviceImageUrl", pic)
                        .put("buyImageUrl", d.optString("buyImageUrl")).put("applyEmail", d.optString("applyEmail")));
                return r;
            }
            case "UpdateUserIcon":
                need(u).avatarMD5 = md5hex(d.optString("pic"));
                return r.put("avatarMD5", u.avatarMD5);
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
                r.put("deviceExist", "exist");
                r.put("bindStatus", dev == null ? "unbind" : dev.owner.equals(need(u).account) ? "bindByMe" : "bindByOther");
                if (dev != null) {
                    r.put("userAccount", dev.owner);
                    // online, offline ... as the device last reported (deviceReports "status")
                    r.putOpt("status", dev.settings.get("report/status"));
                }
                // what the cloud serves a device of its type: recorders may stay local, other devices
                // are bound to the signed-in account (forceMode 1); a device it does not know, nothing
                String type = deviceType(d.optString("deviceId"));
                if (type != null) {
                    r.put("supportTypes", "cloud");
                    r.put("forceMode", type.matches(".*(NVR|DVR|XVR).*") ? 0 : 1);
                    // what the device is: its model and the catalog the model names (ARC3000H an ARC hub, DB11 a doorbell)
                    r.put("deviceModel", type).put("catalog", catalog(type));
                    // a device on the network is reached through this cloud, online unless it reported otherwise
                    r.put("accessType", "PaaS");
                    r.put("status", r.optString("status", "online"));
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
                    // the channels the device on the network with this serial has (one if the network knows none)
                    for (int c = 0, n = channelCount(id); c < n; c++) {
                        dev.channelNames.put(String.valueOf(c), id + "-" + c);
                    }
                    // the device's login as the binding gives it (each encoded with the device id)
                    dev.settings.put("login/username", d.optString("deviceUsername"));
                    dev.settings.put("login/password", d.optString("devicePassword"));
                    // a hub on the network reports the firmware it runs as it joins the cloud
                    if (deviceType(id) != null && "ARC".equals(catalog(deviceType(id)))) {
                        dev.settings.put("report/version", Hub.FIRMWARE);
                    }
                    devices.put(id, dev);
                }
                r.put("bindStatus", "bindByMe");
                r.put("deviceName", dev.name);
                r.put("userAccount", dev.owner);
                return r;
            }
            // the account's record of its bindings: each serial put on record, state 1 while it is bound to the account,
            // until a delete of the device takes it off (DeleteBind)
            case "DeviceInfoBind":
                need(u).bindRecords.put(d.optString("SN"), d.optString("SV"));
                return r;
            case "DeleteBind":
                need(u).bindRecords.remove(d.optString("SN"));
                return r;
            case "GetDeviceInfoBind": {
                JSONArray list = new JSONArray();
                int size = d.optInt("prePage", 0) <= 0 ? Integer.MAX_VALUE : d.optInt("prePage");
                int skip = Math.max(0, d.optInt("page", 1) - 1) * (size == Integer.MAX_VALUE ? 0 : size);
                for (String sn : need(u).bindRecords.keySet()) {
                    if (skip-- <= 0 && list.length() < size) {
                        Device dev = devices.get(sn);
                        list.put(new JSONObject().put("sn", sn).put("state", dev != null && dev.owner.equals(u.account) ? 1 : 0));
                    }
                }
                return r.put("sninfo", list);
            }
            // the cloud takes the device's login for the alarm subscription of the account's device
            case "SubscribeDeviceErrorCheck": {
                Device dev = visibleDevice(u, d.optString("deviceCode"));
                if (d.optString("devName").isEmpty()) {
                    throw new ApiError(BAD_REQUEST, "device login required");
                }
                dev.settings.put("alarmSubscribeLogin", d.optString("devName"));
                return r;
            }
            case "UserDeviceUnbind":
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
                    JSONArray chans = new JSONArray();
                    for (String c : dev.channelNames.keySet()) {
                        // a channel is as online as its device, with the abilities the device reported for it ("channel/<id>/ability")
                        chans.put(new JSONObject().put("channelId", c).put("channelName", dev.channelNames.get(c))
                                .putOpt("status", dev.settings.get("report/status")).putOpt("ability", dev.settings.get("report/channel/" + c + "/ability")));
                    }
                    // a device reached through this cloud (PaaS) with its channels, the abilities, type (catalog,
                    // model) and online status it last reported (deviceReports), and whether its stream key is the
                    // user's own (custom) or made from its serial (default)
                    list.put(new JSONObject().put("deviceId", dev.deviceId).put("name", dev.name)
                            .put("channelNum", dev.channelNames.size()).put("accessType", "PaaS").put("channels", chans)
                            .putOpt("deviceUsername", dev.settings.get("login/username")).putOpt("devicePassword", dev.settings.get("login/password"))
                            .putOpt("ability", dev.settings.get("report/ability")).putOpt("catalog", dev.settings.get("report/catalog"))
                            .putOpt("deviceModel", dev.settings.get("report/deviceModel")).putOpt("status", dev.settings.get("report/status"))
                            .put("encryptMode", dev.settings.containsKey("secretKey") ? "custom" : "default"));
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
            case "PasswordModify": {
                // the owner changes the device's login password: the old one must match what the device has
                Device dev = owned(u, d.optString("deviceId"));
                if (!d.optString("oldPassword").equals(dev.settings.getOrDefault("login/password", ""))) {
                    throw new ApiError(AUTH_FAILED, "wrong device password");
                }
                dev.settings.put("login/password", d.optString("newPassword"));
                return r;
            }
            case "GetCompanyInfoById": {
                JSONObject company = companies.get(d.optString("companyCode"));
                if (company == null) {
                    throw new ApiError(NOT_FOUND, "no company " + d.optString("companyCode"));
                }
                return new JSONObject(company.toString());
            }
            case "GetShareCompanyInfo": {
                // the service companies the account's devices are deposited with
                String owner = need(u).account;
                JSONArray infos = new JSONArray();
                for (Map.Entry<String, JSONObject> company : companies.entrySet()) {
                    for (Device dev : devices.values()) {
                        if (dev.owner.equals(owner) && dev.shares.containsKey(company.getKey())) {
                            infos.put(new JSONObject(company.getValue().toString()));
                            break;
                        }
                    }
                }
                return r.put("companyInfos", infos);
            }
            case "DeviceRestart": {
                // the owner's device reboots: it counts its restarts
                Device dev = owned(u, d.optString("deviceId"));
                dev.settings.put("restarts", (Integer) dev.settings.getOrDefault("restarts", 0) + 1);
                return r;
            }
            // firmware: the device's running version (deviceReports "version", then what an upgrade installed) and
            // the one offered to it (deviceReports "upgrade" {version, description, packageUrl})
            case "DeviceVersionGet": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                String current = String.valueOf(dev.settings.getOrDefault("version", dev.settings.getOrDefault("report/version", "")));
                JSONObject offer = (JSONObject) dev.settings.get("report/upgrade");
                boolean newer = offer != null && !offer.optString("version").equals(current);
                return r.put("version", current).put("canBeUpgrade", newer).put("upgradeInfo", newer ? offer : null);
            }
            case "UpgradeExcute": {
                Device dev = owned(u, d.optString("deviceId"));
                JSONObject offer = (JSONObject) dev.settings.get("report/upgrade");
                if (offer == null || !offer.optString("packageUrl").equals(d.getJSONObject("content").optString("packageUrl"))) {
                    throw new ApiError(NOT_FOUND, "no such package offered");
                }
                dev.settings.put("version", offer.optString("version"));
                dev.settings.put("upgraded", true);
                return r;
            }
            case "UpgradePercentGet": {
                // an upgrade completes at once: the device is idle, at 100% once it has been upgraded
                Device dev = visibleDevice(u, d.optString("deviceId"));
                return r.put("status", "idle").put("percent", dev.settings.containsKey("upgraded") ? "100" : "0");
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
                        // an account, or a service company the device is deposited with (by its code)
                        if (!accounts.containsKey(acct) && !companies.containsKey(acct)) {
                            throw new ApiError(NO_ACCOUNT, "no such account " + acct);
                        }
                        if (accounts.containsKey(acct)) {
                            info.put("userId", String.valueOf(accounts.get(acct).userId));
                        }
                        dev.shares.put(acct, info);
                    } else {
                        // by the account, or by its user id (accountType "userId")
                        dev.shares.remove(acct);
                        dev.shares.values().removeIf(share -> acct.equals(share.optString("userId")));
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
            case "UserDeviceModify":
                need(u).localDevices.put(deviceKey(u, d.optString("did")), new JSONObject(d.toString()));
                return r;
            case "UserDeviceDel":
                need(u).localDevices.remove(deviceKey(u, d.optString("did")));
                return r;
            case "UserDevicesGet":
                return r.put("deviceList", new JSONArray(need(u).localDevices.values()));
            // alarm messages
            case "GetDeviceAlarmMessage": {
                // the asked channel's alarms between the asked times, newest first (alarm ids grow as alarms come in):
                // older than beginAlarmId and newer than endAlarmId where asked (0 or -1 asks no bound), at most count
                Device dev = visibleDevice(u, d.optString("deviceId"));
                JSONArray out = new JSONArray();
                int count = d.optInt("count", 0) <= 0 ? Integer.MAX_VALUE : d.optInt("count");
                long older = d.optLong("beginAlarmId") <= 0 ? Long.MAX_VALUE : d.optLong("beginAlarmId");
                long newer = d.optLong("endAlarmId") <= 0 ? Long.MIN_VALUE : d.optLong("endAlarmId");
                for (int i = dev.alarms.size() - 1; i >= 0; i--) {
                    JSONObject a = dev.alarms.get(i);
                    if (out.length() < count && (d.optString("channelId").isEmpty()
                            || d.optString("channelId").equals(a.optString("channelId")))
                            && inWindow(a.optString("time"), d.optString("beginTime"), d.optString("endTime"))
                            && a.optLong("alarmId") < older && a.optLong("alarmId") > newer) {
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
            case "DeleteDeviceAlarmMessageByTime": {
                // the device's alarms of the asked channel (all channels when none is asked) between the asked times
                Device dev = visibleDevice(u, d.optString("deviceId"));
                dev.alarms.removeIf(a -> (d.optString("channelId").isEmpty() || d.optString("channelId").equals(a.optString("channelId")))
                        && inWindow(a.optString("time"), d.optString("beginTime"), d.optString("endTime")));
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
            case "GetNoticeList":
                return r.put("noticeList", new JSONArray(notices));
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
            // fault messages: the detail, the user's answer whether it is fixed, and the rating
            case "AbnormalDetails":
                return new JSONObject(fault(need(u), d.optString("id")).toString());
            case "AbnormalConfirmRepair":
                fault(need(u), d.optString("id")).put("solved", d.optString("solved")).put("userName", d.optString("userName"));
                return r;
            case "AbnormalScore":
                fault(need(u), d.optString("id")).put("appraise", d.optString("appraise"));
                return r;
            // cloud records
            case "QueryCloudRecords": {
                // the asked channel's records that begin between the asked times, newest first, at most count
                long from = d.optString("localBeginTime").isEmpty() ? Long.MIN_VALUE : seconds(d.optString("localBeginTime"));
                long to = d.optString("localEndTime").isEmpty() ? Long.MAX_VALUE : seconds(d.optString("localEndTime"));
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject rec : visibleDevice(u, d.optString("deviceId")).records) {
                    long begin = seconds(rec.optString("localBeginTime"));
                    if ((d.optString("channelId").isEmpty() || d.optString("channelId").equals(rec.optString("channelId")))
                            && begin >= from && begin <= to) {
                        found.add(rec);
                    }
                }
                found.sort((a, b) -> Long.compare(seconds(b.optString("localBeginTime")), seconds(a.optString("localBeginTime"))));
                int count = d.optInt("count", 0) <= 0 ? found.size() : Math.min(found.size(), d.optInt("count"));
                return r.put("records", new JSONArray(found.subList(0, count)));
            }
            case "GetLocalRecords": {
                // the camera's own record files (the device SDK stand-in's) of the asked channel and type inside the
                // asked window, as the device answers the query the cloud hands on: from the start-th (from 1), at most limit
                Device dev = visibleDevice(u, d.optString("deviceId"));
                long from = java.time.LocalDateTime.parse(d.optString("beginTime").replace(' ', 'T')).toEpochSecond(java.time.ZoneOffset.UTC);
                long to = java.time.LocalDateTime.parse(d.optString("endTime").replace(' ', 'T')).toEpochSecond(java.time.ZoneOffset.UTC);
                List<JSONObject> found = new ArrayList<>();
                for (com.company.NetSDK.NET_RECORDFILE_INFO f : com.company.NetSDK.INetSDK.recordFiles(dev.deviceId, d.optInt("channelId"), from, to)) {
                    int t = f.nRecordFileType;
                    String type = t == 0 ? "normal" : t == 2 ? "videomotion" : t == 5 ? "human" : "alarm";
                    if ("all".equals(d.optString("type")) || type.equals(d.optString("type"))) {
                        found.add(new JSONObject().put("type", type).put("streamType", "main")
                                .put("beginTime", f.starttime.toString()).put("endTime", f.endtime.toString())
                                .put("fileName", String.valueOf(f.filename).trim()).put("fileLength", f.size * 1024L));
                    }
                }
                int start = Math.min(found.size(), Math.max(0, d.optInt("start") - 1));
                int limit = d.optInt("limit", 0) <= 0 ? found.size() : d.optInt("limit");
                return r.put("records", new JSONArray(found.subList(start, Math.min(found.size(), start + limit))));
            }
            case "QueryCloudRecordBitmap":
            case "GetLocalRecordBitmap": {
                // one '0'/'1' per day of the month: '1' where a record of the asked channel begins that day
                java.time.YearMonth month = java.time.YearMonth.of(d.optInt("year"), d.optInt("month"));
                char[] days = new char[month.lengthOfMonth()];
                java.util.Arrays.fill(days, '0');
                for (JSONObject rec : visibleDevice(u, d.optString("deviceId")).records) {
                    long begin = seconds(rec.optString("beginTime", rec.optString("localBeginTime")));
                    java.time.LocalDate day = java.time.Instant.ofEpochSecond(Math.max(begin, 0)).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
                    if (begin >= 0 && java.time.YearMonth.from(day).equals(month)
                            && (d.optString("channelId").isEmpty() || d.optString("channelId").equals(rec.optString("channelId")))) {
                        days[day.getDayOfMonth() - 1] = '1';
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
                if (name.equals("TransferSetEnable")) {
                    // each switch keeps its own state too: the live view's lights (whiteLight, searchLight) are switched here
                    dev.settings.put("enable/" + d.optString("type"), d.optString("enable"));
                }
                return r;
            }
            // a user's alarm subscription of a device channel: its switches and event types, kept as last set
            case "SubscriptionOperation": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                dev.settings.put("subscription/" + d.optString("userId") + "/" + d.optString("channelId"), d.toString());
                return r;
            }
            case "TransferGetEnable":
            case "GetPushRemindSwitch": {
                // one never set is off
                Object v = visibleDevice(u, d.optString("deviceId")).settings.get(name);
                return v == null ? r.put("enable", "off") : new JSONObject(v.toString());
            }
            // tones, lights, storage and chimes of a device: a Set stores the choice, its Get answers it with
            // what the device reported it holds or offers (deviceReports)
            case "BellSoundQuery":
            case "BellMusicQuery": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                String key = ringKey(d.optJSONObject("content"));
                JSONArray list = new JSONArray();
                Object reported = dev.settings.get("report/rings/" + key.substring(0, key.indexOf('/')));
                for (int i = 0; reported != null && i < ((JSONArray) reported).length(); i++) {
                    list.put(((JSONArray) reported).getJSONObject(i));
                }
                Object custom = dev.settings.get("rings/" + key);
                for (int i = 0; custom != null && i < ((JSONArray) custom).length(); i++) {
                    list.put(((JSONArray) custom).getJSONObject(i));
                }
                // the chosen tone (the first one until one is chosen): the doorbell's music query names its
                // index, the sound query its place in the list
                Object index = dev.settings.get("ring/" + key);
                int at = 0;
                for (int i = 0; index != null && i < list.length(); i++) {
                    if (list.getJSONObject(i).optInt("index") == (Integer) index) {
                        at = i;
                    }
                }
                int chosen = list.length() > at ? list.getJSONObject(at).optInt("index") : 0;
                return r.put("ringIndex", name.equals("BellMusicQuery") ? chosen : at).put("list", list);
            }
            case "BellMusicConfig": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                JSONObject content = d.optJSONObject("content");
                dev.settings.put("ring/" + ringKey(content), content == null ? 0 : content.optInt("index"));
                return r;
            }
            case "AddSound":
            case "DeleteSound": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                JSONObject content = d.optJSONObject("content");
                String key = ringKey(content);
                JSONArray custom = (JSONArray) dev.settings.get("rings/" + key);
                JSONArray kept = new JSONArray();
                // a ring's index is its place in the device's list: after the rings it reports, then its custom ones
                Object reported = dev.settings.get("report/rings/" + key.substring(0, key.indexOf('/')));
                int first = reported == null ? 0 : ((JSONArray) reported).length();
                for (int i = 0; custom != null && i < custom.length(); i++) {
                    if (name.equals("AddSound") || custom.getJSONObject(i).optInt("index") != content.optInt("index")) {
                        kept.put(custom.getJSONObject(i).put("index", first + kept.length()));
                    }
                }
                if (name.equals("AddSound")) {
                    kept.put(new JSONObject().put("index", first + kept.length()).put("name", content.optString("name"))
                            .put("ringMode", "custom").put("url", content.optString("url")));
                }
                dev.settings.put("rings/" + key, kept);
                return r;
            }
            case "WifiCheckAddrGet":
                return r.put("addr", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                        + server.getAddress().getPort() + "/wifiCheck");
            case "SearchLightWorkModeGet":
            case "LightTimeGet": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                JSONArray values = (JSONArray) dev.settings.get("report/" + name);
                if (values == null) {
                    throw new ApiError(NOT_FOUND, "device reports no " + name);
                }
                Object index = dev.settings.get(name);
                return r.put("index", index == null ? values.getJSONObject(0).optString("index") : index).put("values", values);
            }
            // the device's time zone and summer time: by day (dates) or by week, as last set
            case "TimeZoneConfigByDay":
            case "TimeZoneConfigByWeek": {
                Device dev = owned(u, d.optString("deviceId"));
                boolean byWeek = name.endsWith("Week");
                JSONObject zone = new JSONObject().put("areaIndex", d.optString("areaIndex"))
                        .put("timeZone", d.optInt("timeZone")).put("mode", byWeek ? "week" : "day");
                zone.put(byWeek ? "beginWeekSunTime" : "beginSunTime", d.optString("beginSunTime"));
                zone.put(byWeek ? "endWeekSunTime" : "endSunTime", d.optString("endSunTime"));
                dev.settings.put("timeZone", zone.toString());
                return r;
            }
            case "TimeZoneQueryByDay": {
                Object zone = visibleDevice(u, d.optString("deviceId")).settings.get("timeZone");
                if (zone == null) {
                    throw new ApiError(NOT_FOUND, "no time zone set");
                }
                return new JSONObject(zone.toString());
            }
            case "SearchLightWorkModeSet":
            case "LightTimeSet": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                dev.settings.put(name.replace("Set", "Get"), d.getJSONObject("content").optString("index"));
                return r;
            }
            // the siren sounds for the time the device reports ("sirenTime", s) until "sirenUntil" (ms); both answer the
            // seconds it still sounds and the client's time asked at, the status query also each light as last switched
            // (TransferSetEnable), off until then
            case "StartSiren":
            case "SirenLightsStatusQuery": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                Object sounds = dev.settings.get("report/sirenTime");
                if (sounds == null && name.equals("StartSiren")) {
                    throw new ApiError(NOT_FOUND, "device has no siren");
                }
                if (name.equals("StartSiren")) {
                    dev.settings.put("sirenUntil", System.currentTimeMillis() + ((Number) sounds).longValue() * 1000);
                }
                long left = Math.max(0, (Long) dev.settings.getOrDefault("sirenUntil", 0L) - System.currentTimeMillis());
                String asked = d.has("content") ? d.getJSONObject("content").optString("clientLocalTime") : d.optString("clientLocalTime");
                try {
                    asked = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                            .format(new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss", java.util.Locale.US).parse(asked));
                } catch (java.text.ParseException e) {
                    throw new ApiError(BAD_REQUEST, "bad clientLocalTime " + asked);
                }
                if (name.equals("SirenLightsStatusQuery")) {
                    r.put("whiteLight", dev.settings.getOrDefault("enable/whiteLight", "off"))
                            .put("searchLight", dev.settings.getOrDefault("enable/searchLight", "off"));
                }
                return r.put("time", String.valueOf((left + 999) / 1000)).put("clientLocalTime", asked);
            }
            case "StorageCapacityGet": {
                Object disk = visibleDevice(u, d.optString("deviceId")).settings.get("report/" + name);
                if (disk == null) {
                    throw new ApiError(NOT_FOUND, "no storage");
                }
                return new JSONObject(disk.toString());
            }
            // the fill light: the modes the device reports it offers, with the mode and operation last set
            case "GetLightingInfo":
            case "SetLightingInfo": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                Object offered = dev.settings.get("report/GetLightingInfo");
                if (offered == null) {
                    throw new ApiError(NOT_FOUND, "device has no fill light");
                }
                if (name.startsWith("Set")) {
                    dev.settings.put("lighting", new JSONObject().put("currentSelectMode", d.optInt("mode"))
                            .put("currentSelectOperation", d.optInt("operateMode")));
                    return r;
                }
                JSONObject out = new JSONObject(offered.toString());
                JSONObject set = (JSONObject) dev.settings.get("lighting");
                for (Iterator<String> it = set == null ? new JSONObject().keys() : set.keys(); it.hasNext(); ) {
                    String field = it.next();
                    out.put(field, set.get(field));
                }
                return out;
            }
            // the device's gears (e.g. "bright"): the value last set, else the one the device reports ("gear/TYPE")
            case "GetGear":
            case "SetGear": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                if (name.equals("SetGear")) {
                    if (!dev.settings.containsKey("report/gear/" + d.optString("type"))) {
                        throw new ApiError(NOT_FOUND, "device has no gear " + d.optString("type"));
                    }
                    dev.settings.put("gear/" + d.optString("type"), d.optInt("value"));
                    return r;
                }
                JSONArray gears = new JSONArray();
                JSONArray types = d.optJSONArray("type");
                for (int i = 0; types != null && i < types.length(); i++) {
                    Object v = dev.settings.containsKey("gear/" + types.getString(i)) ? dev.settings.get("gear/" + types.getString(i))
                            : dev.settings.get("report/gear/" + types.getString(i));
                    if (v != null) {
                        gears.put(new JSONObject().put("type", types.getString(i)).put("value", v));
                    }
                }
                return r.put("gear", gears);
            }
            // the device's Wi-Fi: the networks it reports it sees, and the one it joined (the reported one until
            // the app has it join another it sees)
            case "WifiInfos": {
                Object seen = visibleDevice(u, d.optString("deviceId")).settings.get("report/" + name);
                return r.put("enable", String.valueOf(seen != null)).put("infos", seen == null ? new JSONArray() : seen);
            }
            case "WifiCurrentConnectionInfo": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                Object joined = dev.settings.containsKey("wifi") ? dev.settings.get("wifi") : dev.settings.get("report/" + name);
                return joined == null ? r.put("linkEnable", false) : new JSONObject(joined.toString());
            }
            case "WifiOperate": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                JSONObject content = d.getJSONObject("content");
                JSONArray seen = (JSONArray) dev.settings.get("report/WifiInfos");
                for (int i = 0; seen != null && i < seen.length(); i++) {
                    JSONObject net = seen.getJSONObject(i);
                    if (net.optString("SSID").equals(content.optString("SSID")) && "connect".equals(content.optString("link"))) {
                        if (!"OPEN".equalsIgnoreCase(net.optString("auth")) && content.optString("password").isEmpty()) {
                            throw new ApiError(AUTH_FAILED, "network needs a password");
                        }
                        dev.settings.put("wifi", new JSONObject().put("SSID", net.optString("SSID")).put("linkEnable", true)
                                .put("intensity", net.optInt("intensity")).put("sigStrength", String.valueOf(net.optInt("intensity"))));
                        return r;
                    }
                }
                throw new ApiError(NOT_FOUND, "device sees no " + content.optString("SSID"));
            }
            case "MotionDetectRegionSet":
            case "MotionDetectStallSet":
            case "MotionDetectSensitiveSet": {
                // a channel's motion detection: its region, stall, sensitivity and threshold as set
                Device dev = visibleDevice(u, d.optString("deviceId"));
                String key = "motion/" + d.optString("channelId");
                JSONObject motion = dev.settings.containsKey(key) ? (JSONObject) dev.settings.get(key) : new JSONObject();
                JSONObject content = d.getJSONObject("content");
                for (Iterator<String> it = content.keys(); it.hasNext(); ) {
                    String field = it.next();
                    motion.put(field, content.get(field));
                }
                dev.settings.put(key, motion);
                return r;
            }
            case "MotionDetectParamGet": {
                // what was set, on the grid the device reports (rows and columns)
                Device dev = visibleDevice(u, d.optString("deviceId"));
                Object grid = dev.settings.get("report/" + name);
                JSONObject out = grid == null ? new JSONObject() : new JSONObject(grid.toString());
                Object motion = dev.settings.get("motion/" + d.optString("channelId"));
                for (Iterator<String> it = motion == null ? new JSONObject().keys() : ((JSONObject) motion).keys(); it.hasNext(); ) {
                    String field = it.next();
                    out.put(field, ((JSONObject) motion).get(field));
                }
                return out;
            }
            // the PIR (human) detection area of a doorbell: its range and which of its sectors are on
            case "PirRadiusSet": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                dev.settings.put("pir", d.getJSONObject("content"));
                return r;
            }
            case "PirRadiusGet": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                Object pir = dev.settings.getOrDefault("pir", dev.settings.get("report/" + name));
                return pir == null ? r : new JSONObject(pir.toString());
            }
            // the motion detection level a device with the COMSEN ability keeps itself
            case "SetDeviceSensitive": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                dev.settings.put("sensitive", d.optInt("MotionDetect"));
                return r;
            }
            case "GetDeviceSensitive": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                return r.put("MotionDetect", dev.settings.getOrDefault("sensitive", 0));
            }
            // the chimes a doorbell rings: bell serials per door
            case "LinkageAdd": {
                Device door = visibleDevice(u, d.optString("doorId"));
                JSONArray bells = door.settings.containsKey("linkage") ? new JSONArray(door.settings.get("linkage").toString()) : new JSONArray();
                JSONArray add = d.optJSONArray("bellIds");
                for (int i = 0; add != null && i < add.length(); i++) {
                    if (!bells.toString().contains("\"" + add.getString(i) + "\"")) { // not linked yet
                        bells.put(new JSONObject().put("bellSN", add.getString(i)));
                    }
                }
                door.settings.put("linkage", bells.toString());
                return r;
            }
            case "LinkageDelete": {
                Device door = visibleDevice(u, d.optString("doorId"));
                JSONArray bells = door.settings.containsKey("linkage") ? new JSONArray(door.settings.get("linkage").toString()) : new JSONArray();
                JSONArray gone = d.optJSONArray("bellIds");
                JSONArray kept = new JSONArray();
                for (int i = 0; i < bells.length(); i++) {
                    boolean named = false;
                    for (int j = 0; gone != null && j < gone.length(); j++) {
                        named |= gone.getString(j).equals(bells.getJSONObject(i).optString("bellSN"));
                    }
                    if (!named) {
                        kept.put(bells.getJSONObject(i));
                    }
                }
                door.settings.put("linkage", kept.toString());
                return r;
            }
            case "LinkageByDoorIdGet": {
                Device door = visibleDevice(u, d.optString("doorId"));
                return r.put("infos", door.settings.containsKey("linkage") ? new JSONArray(door.settings.get("linkage").toString()) : new JSONArray());
            }
            case "LinkageByBellIdGet": {
                // the account's doors that ring this chime: [{doorId, doorName}]
                visibleDevice(u, d.optString("bellId"));
                JSONArray doors = new JSONArray();
                for (Device door : visible(need(u))) {
                    Object bells = door.settings.get("linkage");
                    if (bells != null && bells.toString().contains("\"" + d.optString("bellId") + "\"")) {
                        doors.put(new JSONObject().put("doorId", door.deviceId).put("doorName", door.name));
                    }
                }
                return r.put("infos", doors);
            }
            case "SecretKeyVerify": {
                // the stream encryption key: a device without one takes any key; a right key earns a token
                // that lets the key be set or removed once
                Device dev = visibleDevice(u, d.optString("deviceId"));
                Object key = dev.settings.get("secretKey");
                boolean valid = key == null || key.equals(d.optString("secretKey"));
                if (!valid) {
                    return r.put("valid", false);
                }
                String token = UUID.randomUUID().toString();
                dev.settings.put("secretKeyToken", token);
                return r.put("valid", true).put("accessToken", token);
            }
            case "SecretKeyAdd":
            case "SecretKeyDelete": {
                Device dev = visibleDevice(u, d.optString("deviceId"));
                if (d.optString("accessToken").isEmpty() || !d.optString("accessToken").equals(dev.settings.remove("secretKeyToken"))) {
                    throw new ApiError(AUTH_FAILED, "key not verified");
                }
                if (name.equals("SecretKeyAdd")) {
                    dev.settings.put("secretKey", d.optString("secretKey"));
                } else {
                    dev.settings.remove("secretKey");
                }
                return r;
            }
            case "SecretKeyReset": {
                // the owner, who has lost the key, sets a new one without it
                Device dev = owned(u, d.optString("deviceId"));
                if (d.optString("secretKey").isEmpty()) {
                    throw new ApiError(BAD_REQUEST, "secretKey required");
                }
                dev.settings.remove("secretKeyToken");
                dev.settings.put("secretKey", d.optString("secretKey"));
                return r;
            }
            case "ThirdRingTypeQuery": {
                Object type = visibleDevice(u, d.optString("deviceId")).settings.get(name);
                return r.put("type", type == null ? 0 : type);
            }
            case "ThirldRingTypeNotify": {
                visibleDevice(u, d.optString("deviceId")).settings.put("ThirdRingTypeQuery", d.getJSONObject("content").optInt("type"));
                return r;
            }
            case "MusicVolumeSizeQuery": {
                Object percent = visibleDevice(u, d.optString("deviceId")).settings.get(name);
                return r.put("percent", percent == null ? 0 : percent);
            }
            case "MusicVolumeSizeConfig": {
                visibleDevice(u, d.optString("deviceId")).settings.put("MusicVolumeSizeQuery", d.getJSONObject("content").optInt("percent"));
                return r;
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

    // ---- alarm hubs (dclouddms.alarmgateway*) ---------------------------------------------------

    /**
     * An alarm hub bound to an account: its areas (rooms, each with the zones of its accessories
     * and an arming mode, "D" disarmed, "p1" home, "T" away), its paired accessories, the phones it
     * calls, the access time it grants, its heartbeat, its wired and cellular networks, its own switches, power,
     * timed armings and alarm receiving centres. A new hub has one
     * disarmed area and the network it got by DHCP. An area's zones are 0-based: an accessory's
     * zone is its shortAddr - 1.
     */
    static class Hub {
        /** The firmware a hub runs as it leaves the factory. */
        static final String FIRMWARE = "V1.000.0000000.0.R";
        final List<JSONObject> areas = new ArrayList<>();
        final List<JSONObject> parts = new ArrayList<>();
        final List<JSONObject> phones = new ArrayList<>();
        String accessTime = "0";
        int heartbeatInterval = 60;
        int heartbeatOfflineTimes = 3;
        JSONObject wired;
        /** Its cellular network: "enable" (it has a modem), each SIM slot w3g (on/off: activate), w3g1..w3g3 (APN and the rest). */
        JSONObject cellular;
        /** Whether it goes out over the cellular network first (NetAccessPriority). */
        boolean cellularFirst;
        int nextArea = 2;
        int nextZone = 1;
        /** An arming started with a delay, waiting for "Immediate" or "Cancel": its areas and mode. */
        List<JSONObject> pendingAreas = new ArrayList<>();
        String pendingMode;
        /** While the hub pairs (AddSmartDev until an accessory joins or DeleteSmartDev): the kind it pairs {type, model}. */
        JSONObject pairing;
        /** Its own switches: sound prompts (beep linkage), the siren on tamper, the system integrity check before arming, its LEDs. */
        boolean beepLinkage = true;
        boolean tamperBell;
        boolean statusCheck;
        boolean lightGlobal = true;
        /** How it is powered (0 mains, 1 battery, 2 both), its battery and its case's tamper switch (0 closed). */
        int powerType = 2;
        int batteryPercent = 100;
        int tamper;
        /** Its timed armings (scenes, by timeProfileId) and its two alarm receiving centres (SIA). */
        final List<JSONObject> scenes = new ArrayList<>();
        final List<JSONObject> alarmCenters = new ArrayList<>();

        Hub() throws JSONException {
            areas.add(new JSONObject().put("id", 1).put("name", "Area1").put("enable", true).put("mode", "D").put("zone", new JSONArray()));
            wired = new JSONObject().put("dhcpEnable", true).put("ipAddress", "192.168.1.108").put("subnetMask", "255.255.255.0")
                    .put("defaultGateway", "192.168.1.1").put("dnsServers", new JSONArray().put("192.168.1.1").put("8.8.8.8"));
            JSONObject sim = new JSONObject().put("activate", false).put("apn", "").put("authMode", "").put("userName", "")
                    .put("password", "").put("dailNumber", "").put("w3gflux", "0");
            cellular = new JSONObject().put("enable", true).put("w3g", new JSONObject().put("activate", false))
                    .put("w3g1", sim).put("w3g2", new JSONObject(sim.toString()));
            for (int i = 0; i < 2; i++) {
                alarmCenters.add(new JSONObject().put("enable", false).put("ip", "").put("port", 0).put("account", "").put("heart", 0)
                        .put("encryption", "None").put("key", "").put("connectType", "").put("reportEvents", new JSONArray()));
            }
        }

        JSONObject area(int id) throws ApiError {
            for (JSONObject a : areas) {
                if (a.optInt("id") == id) {
                    return a;
                }
            }
            throw new ApiError(NOT_FOUND, "no such area " + id);
        }

        JSONObject part(String sn) throws ApiError {
            for (JSONObject p : parts) {
                if (p.optString("sn").equals(sn)) {
                    return p;
                }
            }
            throw new ApiError(NOT_FOUND, "no such accessory " + sn);
        }

        JSONObject scene(int timeProfileId) throws ApiError {
            for (JSONObject c : scenes) {
                if (c.optInt("timeProfileId") == timeProfileId) {
                    return c;
                }
            }
            throw new ApiError(NOT_FOUND, "no such timed arming " + timeProfileId);
        }

        /** A timed arming as sent (AddScenseMode, UpdateScenseMode) kept in c: its areas also by name. */
        void putScene(JSONObject c, JSONObject d) throws JSONException {
            for (String k : new String[]{"timeEnable", "timeName", "time", "timeRepeatDay", "profileSceneId", "profileName", "profileAddress"}) {
                if (d.has(k)) {
                    c.put(k, d.get(k));
                }
            }
            if (d.has("forceArming")) {
                c.put("forceArming", "true".equalsIgnoreCase(d.optString("forceArming")));
            }
            JSONArray names = new JSONArray();
            for (int id : ints(c.optJSONArray("profileAddress"))) {
                for (JSONObject a : areas) {
                    if (a.optInt("id") == id) {
                        names.put(a.optString("name"));
                    }
                }
            }
            c.put("profileAddressName", names);
        }

        /** The areas whose zones hold the accessory, as ids and names. */
        void areasOf(JSONObject part, JSONObject out) throws JSONException {
            JSONArray ids = new JSONArray();
            JSONArray names = new JSONArray();
            for (JSONObject a : areas) {
                JSONArray zones = a.optJSONArray("zone");
                for (int i = 0; zones != null && i < zones.length(); i++) {
                    if (zones.optInt(i) == part.optInt("shortAddr") - 1) {
                        ids.put(a.optInt("id"));
                        names.put(a.optString("name"));
                    }
                }
            }
            // the areas it works for: those it is in, unless set (a remote control's, -1 for all)
            out.put("areaNumber", ids).put("areaName", names).put("subSystems", part.has("subSystems") ? part.get("subSystems") : ids);
        }
    }

    private Hub hubOf(Account u, String deviceId) throws ApiError, JSONException {
        Device dev = visibleDevice(u, deviceId);
        Object hub = dev.settings.get("hub");
        if (!(hub instanceof Hub)) {
            hub = new Hub();
            dev.settings.put("hub", hub);
        }
        return (Hub) hub;
    }

    private static List<Integer> ints(JSONArray a) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optInt(i));
        }
        return out;
    }

    /** The field of an accessory an UpdateSmartDev key sets ("smartDevListSensitivity" sets "sensitivity"). */
    private static String partField(String key) {
        switch (key) {
            case "alarmEnableDelay": return "enableDelay";
            case "alarmDisableDelay": return "disableDelay";
            case "alarmDelayEnable": return "delayEnable";
            case "alarmArmProfile": return "armProfile";
            case "smartDevBeepVolume": return "beepVolume";
            case "status": return "smartDevStatus";
            default:
                for (String prefix : new String[]{"smartDevList", "wirelessDevConfig"}) {
                    if (key.startsWith(prefix) && key.length() > prefix.length()) {
                        String rest = key.substring(prefix.length());
                        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
                    }
                }
                return key;
        }
    }

    private JSONObject hub(Account u, String name, JSONObject d) throws ApiError, JSONException {
        if ("GetListInfo".equals(name)) {
            // several hubs at once: each one's name and accessories
            JSONArray results = new JSONArray();
            JSONArray param = d.optJSONArray("param");
            for (int i = 0; param != null && i < param.length(); i++) {
                String id = param.getJSONObject(i).optString("deviceId");
                Hub h = hubOf(u, id);
                JSONArray parts = new JSONArray();
                for (JSONObject p : h.parts) {
                    JSONObject copy = new JSONObject(p.toString());
                    h.areasOf(p, copy);
                    parts.put(copy);
                }
                results.put(new JSONObject().put("deviceId", id).put("name", devices.get(id).name).put("systemInfoList", parts));
            }
            return new JSONObject().put("results", results);
        }
        Hub hub = hubOf(u, d.optString("deviceId"));
        JSONObject r = new JSONObject();
        switch (name) {
            case "GetAllAreaRoomInfo":
                return r.put("results", new JSONArray(hub.areas));
            case "AddRoom": {
                if (hub.areas.size() >= 32) {
                    throw new ApiError(BAD_REQUEST, "the hub holds 32 areas");
                }
                int id = hub.nextArea++;
                String roomName = d.optString("roomName", d.optString("name"));
                hub.areas.add(new JSONObject().put("id", id).put("name", roomName.isEmpty() ? "Area" + id : roomName)
                        .put("enable", true).put("mode", "D").put("zone", new JSONArray()));
                return r.put("roomId", id);
            }
            case "DeleteRoom":
                hub.areas.remove(hub.area(d.optInt("roomId")));
                return r.put("options", new JSONArray());
            case "UpdateRoom": {
                JSONArray rooms = d.optJSONArray("rooms");
                for (int i = 0; rooms != null && i < rooms.length(); i++) {
                    JSONObject room = rooms.getJSONObject(i);
                    JSONObject area = hub.area(room.optInt("roomId"));
                    if (room.has("roomName")) {
                        area.put("name", room.getString("roomName"));
                    }
                    if (room.has("enable")) {
                        area.put("enable", room.getBoolean("enable"));
                    }
                    if (room.has("zone")) {
                        area.put("zone", room.getJSONArray("zone"));
                    }
                }
                return r.put("options", new JSONArray());
            }
            case "SetAllAreaAlarmMode":
                return setAreaMode(hub, d);
            case "GetScenseMode":
                return r.put("results", new JSONArray(hub.scenes));
            case "AddScenseMode": {
                for (JSONObject c : hub.scenes) {
                    if (c.optInt("timeProfileId") == d.optInt("timeProfileId")) {
                        throw new ApiError(BAD_REQUEST, "timed arming " + d.optInt("timeProfileId") + " exists");
                    }
                }
                JSONObject c = new JSONObject().put("timeProfileId", d.optInt("timeProfileId")).put("forceArming", false);
                hub.putScene(c, d);
                hub.scenes.add(c);
                return r;
            }
            case "UpdateScenseMode":
                hub.putScene(hub.scene(d.optInt("profileId")), d);
                return r;
            case "DeleteScenseMode":
                hub.scenes.remove(hub.scene(d.optInt("scenseId")));
                return r;
            case "GetHeartbeatTime":
                return r.put("heartbeatTime", hub.accessTime);
            case "SetHeartbeatTime":
                hub.accessTime = d.optString("heartbeatTime", hub.accessTime);
                return r;
            case "UpdateGateway":
                hub.heartbeatInterval = d.optInt("heartbeatInterval", hub.heartbeatInterval);
                hub.heartbeatOfflineTimes = d.optInt("heartbeatOfflineTimes", hub.heartbeatOfflineTimes);
                return r;
            case "GetDisableBeepLinkage":
                return r.put("enable", hub.beepLinkage);
            case "SetDisableBeepLinkage":
                hub.beepLinkage = d.optBoolean("enable", hub.beepLinkage);
                return r;
            case "GetChassisIntrusion":
                return r.put("alarmBellEnable", hub.tamperBell);
            case "UpdateChassisIntrusion":
                hub.tamperBell = d.optBoolean("alarmBellEnable", hub.tamperBell);
                return r;
            case "GetAreaArmModeInfo":
                return r.put("systemStatusCheckEnable", hub.statusCheck);
            case "UpdateAreaArmMode":
                hub.statusCheck = d.optBoolean("systemStatusCheckEnable", hub.statusCheck);
                return r;
            case "GetLightGlobalInfo":
                return r.put("results", new JSONArray().put(new JSONObject().put("lightGlobalEnable", hub.lightGlobal)));
            case "UpdateLightGlobal": {
                JSONArray enables = d.optJSONArray("enables");
                hub.lightGlobal = enables == null || enables.length() == 0 ? hub.lightGlobal : enables.optBoolean(0);
                return r;
            }
            case "GetSIAAlarmCenter":
                return r.put("results", new JSONArray(hub.alarmCenters));
            case "SetSIAAlarmCenter": {
                JSONArray sent = d.optJSONArray("siaAlarmCenterList");
                for (int i = 0; sent != null && i < sent.length() && i < hub.alarmCenters.size(); i++) {
                    for (Iterator<String> it = sent.getJSONObject(i).keys(); it.hasNext(); ) {
                        String k = it.next();
                        hub.alarmCenters.get(i).put(k, sent.getJSONObject(i).get(k));
                    }
                }
                return r;
            }
            case "GetOneNetworkInfo": {
                // what the hub reports of itself: its links (wired while it has an address, cellular while a SIM is
                // active), power, tamper, SIM slots and the firmware the device runs (as DeviceVersionGet reads it)
                Device dev = devices.get(d.optString("deviceId"));
                JSONObject w3g = hub.cellular.optJSONObject("w3g");
                JSONArray sims = new JSONArray();
                for (int i = 1; hub.cellular.has("w3g" + i); i++) {
                    sims.put(new JSONObject().put("index", i).put("status", hub.cellular.getJSONObject("w3g" + i).optBoolean("activate") ? "Online" : "Offline"));
                }
                return r.put("deviceId", dev.deviceId).put("name", dev.name)
                        .put("version", String.valueOf(dev.settings.getOrDefault("version", dev.settings.getOrDefault("report/version", ""))))
                        .put("ethState", hub.wired.optString("ipAddress").isEmpty() ? "Disconnect" : "Connect").put("wifiState", "Disconnect")
                        .put("cellularState", w3g != null && w3g.optBoolean("activate") ? "Connect" : "Disconnect")
                        .put("powerType", hub.powerType).put("batteryPercent", hub.batteryPercent).put("tamper", hub.tamper).put("simInfo", sims);
            }
            case "GetWiredNetwork":
                return new JSONObject(hub.wired.toString());
            case "SetWiredNetwork":
                for (String k : new String[]{"dhcpEnable", "ipAddress", "subnetMask", "defaultGateway", "dnsServers"}) {
                    if (d.has(k)) {
                        hub.wired.put(k, d.get(k));
                    }
                }
                return r;
            case "GetCellular":
                return new JSONObject(hub.cellular.toString());
            case "SetCellular":
                // a slot sent holds the fields that change ({} changes nothing)
                for (String slot : new String[]{"w3g", "w3g1", "w3g2", "w3g3"}) {
                    JSONObject sent = d.optJSONObject(slot);
                    JSONObject kept = hub.cellular.optJSONObject(slot);
                    for (Iterator<String> it = sent == null || kept == null ? null : sent.keys(); it != null && it.hasNext(); ) {
                        String k = it.next();
                        kept.put(k, sent.get(k));
                    }
                }
                return r;
            case "GetNetAccessPriority":
                return r.put("enable", hub.cellularFirst);
            case "SetNetAccessPriority":
                hub.cellularFirst = d.optBoolean("enable", hub.cellularFirst);
                return r;
            case "GetCommunicationList":
                return r.put("mobiles", new JSONArray(hub.phones));
            case "AddCommunicationList":
                hub.phones.add(new JSONObject().put("mobile", d.optString("mobile"))
                        .put("smsEventType", d.optJSONArray("smsEventType") == null ? new JSONArray() : d.getJSONArray("smsEventType"))
                        .put("callEventType", d.optJSONArray("callEventType") == null ? new JSONArray() : d.getJSONArray("callEventType")));
                return r;
            case "UpdateCommunicationList": {
                int index = d.optInt("index");
                if (index < 0 || index >= hub.phones.size()) {
                    throw new ApiError(NOT_FOUND, "no phone " + index);
                }
                hub.phones.get(index).put("mobile", d.optString("mobile"))
                        .put("smsEventType", d.optJSONArray("smsEventType")).put("callEventType", d.optJSONArray("callEventType"));
                return r;
            }
            case "DeleteCommunicationList": {
                int index = d.optInt("index");
                if (index < 0 || index >= hub.phones.size()) {
                    throw new ApiError(NOT_FOUND, "no phone " + index);
                }
                hub.phones.remove(index);
                return r;
            }
            case "TestPhone": {
                // the hub calls or texts the phone (testType): each test is counted on the phone
                int index = d.optInt("index");
                if (index < 0 || index >= hub.phones.size()) {
                    throw new ApiError(NOT_FOUND, "no phone " + index);
                }
                JSONObject tests = hub.phones.get(index).optJSONObject("tests");
                tests = tests == null ? new JSONObject() : tests;
                tests.put(d.optString("testType"), tests.optInt(d.optString("testType")) + 1);
                hub.phones.get(index).put("tests", tests);
                return r;
            }
            case "GetSmartDevInfo":
            case "GetSmartDevAndRoomInfo": {
                JSONArray out = new JSONArray();
                int roomId = d.optInt("roomId", -1);
                List<Integer> zones = roomId == -1 ? null : ints(hub.area(roomId).optJSONArray("zone"));
                for (JSONObject p : hub.parts) {
                    if ((d.optString("sn").isEmpty() || d.optString("sn").equals(p.optString("sn")))
                            && (zones == null || zones.contains(p.optInt("shortAddr") - 1))) {
                        JSONObject copy = new JSONObject(p.toString());
                        hub.areasOf(p, copy);
                        out.put(copy);
                    }
                }
                return r.put("results", out);
            }
            case "GetAccessoryStatus": {
                // what the accessory last reported (signal intensity 0-5, door, tamper, battery)
                JSONObject p = hub.part(d.optString("sn"));
                return r.put("sn", p.optString("sn")).put("model", p.optString("model")).put("online", String.valueOf(p.optInt("online")))
                        .put("intensity", p.optInt("intensity")).put("doorState", p.optString("doorState")).put("tamper", p.optString("tamper"))
                        .put("batteryPercent", String.valueOf(p.optInt("batteryPercent")));
            }
            // an accessory's firmware: the version it runs ("version") and the one offered to it (accessoryReports
            // "upgrade" {version, description, packageUrl}); an upgrade installs at once
            case "GetAddApInfo": {
                JSONObject p = hub.part(d.optString("sn"));
                JSONObject offer = p.optJSONObject("upgrade");
                boolean newer = offer != null && !offer.optString("version").equals(p.optString("version"));
                return r.put("appId", p.optString("sn")).put("isExist", true).put("apVersion", p.optString("version")).put("canBeUpgrade", newer)
                        .put("upgradeVersion", newer ? offer.optString("version") : "").put("upgradeDescription", newer ? offer.optString("description") : "")
                        .put("upgradeUrl", newer ? offer.optString("packageUrl") : "");
            }
            case "UpgradeAp": {
                JSONObject p = hub.part(d.optString("sn"));
                JSONObject offer = p.optJSONObject("upgrade");
                if (offer == null || !offer.optString("packageUrl").equals(d.optString("packageUrl"))) {
                    throw new ApiError(NOT_FOUND, "no such package offered");
                }
                p.put("version", offer.optString("version")).put("upgraded", true);
                return r.put("result", true);
            }
            case "GetApUpgradeProgress": {
                JSONObject p = hub.part(d.optString("sn"));
                return p.optBoolean("upgraded") ? r.put("status", "upgrading").put("percent", "100").put("version", p.optString("version"))
                        : r.put("status", "idle").put("percent", "0").put("version", p.optString("version"));
            }
            case "AddSmartDev":
                // the hub starts pairing an accessory of this kind; it joins when its button is pressed (joinAccessory)
                hub.pairing = new JSONObject().put("type", d.optString("senseMethod", d.optString("type"))).put("model", d.optString("model"));
                return r.put("result", true).put("id", d.optString("sn"));
            case "UpdateSmartDev": {
                JSONObject p = hub.part(d.optString("sn"));
                for (Iterator<String> it = d.keys(); it.hasNext(); ) {
                    String k = it.next();
                    if (!k.equals("deviceId") && !k.equals("sn") && !k.equals("devUser") && !k.equals("devPassword")
                            && !k.equals("userId") && !k.equals("authUserId")
                            && !(d.get(k) instanceof JSONArray && d.getJSONArray(k).length() == 0)) { // a list left empty is not sent as a setting
                        p.put(partField(k), d.get(k));
                    }
                }
                return r.put("result", true);
            }
            case "DeleteSmartDev": {
                // ends a pairing, and takes the accessory of that sn off the hub if it is paired
                boolean pairing = hub.pairing != null;
                hub.pairing = null;
                JSONObject p;
                try {
                    p = hub.part(d.optString("sn"));
                } catch (ApiError e) {
                    if (pairing) {
                        return r.put("result", true);
                    }
                    throw e;
                }
                hub.parts.remove(p);
                for (JSONObject a : hub.areas) {
                    List<Integer> zones = ints(a.optJSONArray("zone"));
                    zones.remove(Integer.valueOf(p.optInt("shortAddr") - 1));
                    a.put("zone", new JSONArray(zones));
                }
                return r.put("result", true);
            }
            default:
                throw new ApiError(BAD_REQUEST, "method not supported: " + name);
        }
    }

    /**
     * Arms or disarms the given areas (all enabled areas when none are given). Disarming and
     * "Immediate" take effect at once; a "Delayed" arming of areas with accessories that delay
     * (delayEnable) waits: armResult 2 with each area "Delaying" for its longest delay, until
     * "Immediate" arms them or "Cancel" leaves them as they were. Arming with an accessory open
     * (doorState "Open") in an area is refused (armResult 1, the zone in zoneAbnormal), unless the
     * profile is "Force": force arming leaves the open zones out.
     */
    private JSONObject setAreaMode(Hub hub, JSONObject d) throws ApiError, JSONException {
        String mode = d.optString("mode");
        String operate = d.optString("armOperate");
        List<JSONObject> targets = new ArrayList<>();
        List<Integer> ids = ints(d.optJSONArray("roomIds"));
        if (("Immediate".equalsIgnoreCase(operate) || "Cancel".equalsIgnoreCase(operate)) && !hub.pendingAreas.isEmpty()) {
            targets.addAll(hub.pendingAreas);
        } else if (ids.isEmpty()) {
            for (JSONObject a : hub.areas) {
                if (a.optBoolean("enable")) {
                    targets.add(a);
                }
            }
        } else {
            for (int id : ids) {
                targets.add(hub.area(id));
            }
        }
        JSONObject r = new JSONObject().put("deviceFault", new JSONArray()).put("detail", new JSONArray());
        if ("Cancel".equalsIgnoreCase(operate)) {
            hub.pendingAreas = new ArrayList<>();
            return r.put("armResult", 0);
        }
        if (!"D".equals(mode)) {
            JSONArray detail = new JSONArray();
            boolean open = false;
            int longest = 0;
            for (JSONObject a : targets) {
                List<Integer> zones = ints(a.optJSONArray("zone"));
                JSONArray abnormal = new JSONArray();
                int delay = 0;
                for (JSONObject p : hub.parts) {
                    if (!zones.contains(p.optInt("shortAddr") - 1)) {
                        continue;
                    }
                    if ("Open".equalsIgnoreCase(p.optString("doorState"))) {
                        abnormal.put(new JSONObject().put("index", String.valueOf(p.optInt("shortAddr"))).put("name", p.optString("name")).put("reason", "Open"));
                    }
                    if (p.optBoolean("delayEnable")) {
                        delay = Math.max(delay, p.optInt("enableDelay"));
                    }
                }
                open |= abnormal.length() > 0;
                longest = Math.max(longest, delay);
                detail.put(new JSONObject().put("area", a.optInt("id")).put("zoneAbnormal", abnormal)
                        .put("state", delay > 0 ? "Delaying" : "Armed").put("delayTime", delay).put("alarmSource", new JSONArray()));
            }
            r.put("detail", detail);
            if (open && !"Force".equalsIgnoreCase(d.optString("profile"))) {
                return r.put("armResult", 1);
            }
            if ("Delayed".equalsIgnoreCase(operate) && longest > 0) {
                hub.pendingAreas = targets;
                hub.pendingMode = mode;
                return r.put("armResult", 2);
            }
        }
        for (JSONObject a : targets) {
            a.put("mode", mode.isEmpty() && hub.pendingMode != null ? hub.pendingMode : mode);
        }
        hub.pendingAreas = new ArrayList<>();
        hub.pendingMode = null;
        return r.put("armResult", 0);
    }

    /** Pairs an accessory with the hub: it gets the next zone number and joins no area yet. */
    private static JSONObject pairAccessory(Hub hub, String sn, String type, String model) throws JSONException {
        for (JSONObject p : hub.parts) {
            if (p.optString("sn").equals(sn)) {
                return p;
            }
        }
        int zone = hub.nextZone++;
        JSONObject p = new JSONObject().put("sn", sn).put("type", type).put("model", model).put("name", type + zone)
                .put("shortAddr", zone).put("online", 1).put("enable", true).put("sensitivity", 2).put("doorState", "Close")
                .put("delayEnable", false).put("enableDelay", 0).put("disableDelay", 0).put("batteryPercent", 100)
                .put("armProfile", new JSONArray()).put("recordChannels", new JSONArray()).put("bellEnable", new JSONArray());
        hub.parts.add(p);
        return p;
    }

    /** The hub pairs an accessory (as its pairing button would), in the area given (0: none); returns its zone. */
    public static int pairAccessory(String deviceId, String sn, String type, String model, int areaId) throws JSONException {
        CloudServer s = current;
        if (s == null) {
            return -1;
        }
        synchronized (s) {
            Device dev = s.devices.get(deviceId);
            if (dev == null) {
                return -1;
            }
            if (!(dev.settings.get("hub") instanceof Hub)) {
                dev.settings.put("hub", new Hub());
            }
            Hub hub = (Hub) dev.settings.get("hub");
            JSONObject p = pairAccessory(hub, sn, type, model);
            for (JSONObject a : hub.areas) {
                if (a.optInt("id") == areaId) {
                    a.getJSONArray("zone").put(p.optInt("shortAddr") - 1);
                }
            }
            return p.optInt("shortAddr");
        }
    }

    /**
     * An accessory of the hub reports a state, as its sensor would (a door contact's doorState "Open", "version" the firmware
     * it runs), or the firmware offered to it is published ("upgrade" {version, description, packageUrl}); false when there
     * is none of that sn.
     */
    public static boolean accessoryReports(String deviceId, String sn, String field, Object value) throws JSONException {
        CloudServer s = current;
        if (s == null) {
            return false;
        }
        synchronized (s) {
            Device dev = s.devices.get(deviceId);
            if (dev == null || !(dev.settings.get("hub") instanceof Hub)) {
                return false;
            }
            for (JSONObject p : ((Hub) dev.settings.get("hub")).parts) {
                if (p.optString("sn").equals(sn)) {
                    p.put(field, value);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * An accessory's button is pressed near a hub that pairs (AddSmartDev): it joins the hub as the
     * kind that pairing was started for, in the hub's first area, and the pairing ends. Returns its
     * shortAddr, or -1 when the hub is not pairing.
     */
    public static int joinAccessory(String deviceId, String sn) throws JSONException {
        CloudServer s = current;
        if (s == null) {
            return -1;
        }
        synchronized (s) {
            Device dev = s.devices.get(deviceId);
            if (dev == null || !(dev.settings.get("hub") instanceof Hub) || ((Hub) dev.settings.get("hub")).pairing == null) {
                return -1;
            }
            Hub hub = (Hub) dev.settings.get("hub");
            JSONObject p = pairAccessory(hub, sn, hub.pairing.optString("type"), hub.pairing.optString("model"));
            hub.pairing = null;
            if (!hub.areas.isEmpty()) {
                hub.areas.get(0).getJSONArray("zone").put(p.optInt("shortAddr") - 1);
            }
            return p.optInt("shortAddr");
        }
    }

    /**
     * A device applies the time zone and summer time the P2P component set on it ({areaIndex, timeZone,
     * beginSunTime, endSunTime}, times "MM-dd HH:mm:ss") and reports it, as TimeZoneConfigByDay keeps it;
     * false when no server runs or it knows no such device.
     */
    public static boolean deviceTimeZone(String deviceId, JSONObject zone) throws JSONException {
        CloudServer s = current;
        if (s == null) {
            return false;
        }
        synchronized (s) {
            Device dev = s.devices.get(deviceId);
            if (dev == null) {
                return false;
            }
            dev.settings.put("timeZone", new JSONObject().put("areaIndex", zone.optString("areaIndex")).put("timeZone", zone.optInt("timeZone"))
                    .put("mode", "day").put("beginSunTime", zone.optString("beginSunTime")).put("endSunTime", zone.optString("endSunTime")).toString());
            return true;
        }
    }

    /**
     * The cloud storage packages of a device's channels, as the P2P component's GetCloudPackage answers
     * ({Result, Channels:[{ChannelID, Package:[{Condition}]}]}): no purchase is ever made here, so each
     * channel's package is unpaid (Condition 0); null when no server runs or it knows no such device.
     */
    public static JSONObject cloudPackage(String deviceId) throws JSONException {
        CloudServer s = current;
        if (s == null) {
            return null;
        }
        synchronized (s) {
            Device dev = s.devices.get(deviceId);
            if (dev == null) {
                return null;
            }
            JSONArray channels = new JSONArray();
            for (String ch : dev.channelNames.keySet()) {
                channels.put(new JSONObject().put("ChannelID", Integer.parseInt(ch))
                        .put("Package", new JSONArray().put(new JSONObject().put("Condition", 0))));
            }
            return new JSONObject().put("Result", 20000).put("Channels", channels);
        }
    }

    /**
     * A device as the server keeps it: its owner, name and the settings that are plain values (ring/,
     * timeZone, alarmSubscribeLogin ...); null when no server runs or it knows no such device.
     */
    public static JSONObject deviceState(String deviceId) throws JSONException {
        CloudServer s = current;
        if (s == null) {
            return null;
        }
        synchronized (s) {
            Device dev = s.devices.get(deviceId);
            if (dev == null) {
                return null;
            }
            JSONObject state = new JSONObject().put("owner", dev.owner).put("name", dev.name);
            for (Map.Entry<String, Object> e : dev.settings.entrySet()) {
                if (e.getValue() instanceof String || e.getValue() instanceof Number || e.getValue() instanceof Boolean) {
                    state.put(e.getKey(), e.getValue());
                }
            }
            return state;
        }
    }

    /**
     * A copy of a hub's state as the server keeps it ({areas, parts, phones, accessTime, heartbeatInterval, wired, cellular,
     * cellularFirst, beepLinkage, tamperBell, statusCheck, lightGlobal, scenes, alarmCenters}), or null.
     */
    public static JSONObject hubState(String deviceId) throws JSONException {
        CloudServer s = current;
        if (s == null) {
            return null;
        }
        synchronized (s) {
            Device dev = s.devices.get(deviceId);
            if (dev == null || !(dev.settings.get("hub") instanceof Hub)) {
                return null;
            }
            Hub hub = (Hub) dev.settings.get("hub");
            return new JSONObject().put("areas", new JSONArray(new JSONArray(hub.areas).toString()))
                    .put("parts", new JSONArray(new JSONArray(hub.parts).toString()))
                    .put("phones", new JSONArray(new JSONArray(hub.phones).toString()))
                    .put("accessTime", hub.accessTime).put("heartbeatInterval", hub.heartbeatInterval)
                    .put("wired", new JSONObject(hub.wired.toString()))
                    .put("cellular", new JSONObject(hub.cellular.toString())).put("cellularFirst", hub.cellularFirst)
                    .put("beepLinkage", hub.beepLinkage).put("tamperBell", hub.tamperBell).put("statusCheck", hub.statusCheck)
                    .put("lightGlobal", hub.lightGlobal).put("scenes", new JSONArray(new JSONArray(hub.scenes).toString()))
                    .put("alarmCenters", new JSONArray(new JSONArray(hub.alarmCenters).toString()));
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

    /**
     * The type of the device with this serial, as the devices on the network give it (the device SDK
     * stand-in's setting netsdk.stub.devices, ip:port:user:password:channels:serial:type), or null.
     */
    private static String deviceType(String serial) {
        for (String item : System.getProperty("netsdk.stub.devices", "").split(",")) {
            String[] f = item.trim().split(":");
            if (f.length > 6 && f[5].equalsIgnoreCase(serial) && !serial.isEmpty()) {
                return f[6];
            }
        }
        return null;
    }

    /** The channel count of the device on the network with this serial (netsdk.stub.devices, see deviceType), or 1. */
    private static int channelCount(String serial) {
        for (String item : System.getProperty("netsdk.stub.devices", "").split(",")) {
            String[] f = item.trim().split(":");
            if (f.length > 5 && f[5].equalsIgnoreCase(serial) && !serial.isEmpty()) {
                return Integer.parseInt(f[4]);
            }
        }
        return 1;
    }

    /** The catalog a device model names: its leading letters ("IPC" for IPC-HDW1230, "DB" for DB11, "ARC" for ARC3000H). */
    private static String catalog(String model) {
        return model.replaceAll("^([A-Za-z]*).*$", "$1").toUpperCase(java.util.Locale.ROOT);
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
                .put("phone", a.account.contains("@") ? "" : a.account).put("thirdAccounts", new JSONArray())
                .put("avatarMD5", a.avatarMD5).put("config", a.config);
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

    /**
     * An account registered on the old platform with this password (kept as its app sends it, the MD5 in
     * upper-case hex): the old platform's login (user.account.*) signs it in, the new platform's answers
     * "no such account" until AccountUpGrade moves it.
     */
    public static void oldPlatformAccount(String account, String password) throws JSONException {
        CloudServer s = current;
        synchronized (s) {
            try {
                s.dispatch("user.account.Register", null, new JSONObject().put("account", account)
                        .put("password", md5hex(password).toUpperCase(java.util.Locale.ROOT)).put("country", "US"));
            } catch (ApiError e) {
                throw new IllegalStateException(e);
            }
            s.accounts.get(account).oldPlatform = true;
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

    /** The account's fault message of that id. */
    private static JSONObject fault(Account a, String id) throws ApiError {
        for (JSONObject m : a.faultMessages) {
            if (m.optString("id").equals(id)) {
                return m;
            }
        }
        throw new ApiError(NOT_FOUND, "no such fault message");
    }

    /**
     * The service reports a fault of one of an account's devices (exceptionType "1".."7", since
     * beginTime, ms since 1970), waiting for the user to confirm it fixed (solved "3"); returns its id,
     * which the fault push names.
     */
    public static long postFault(String account, String deviceId, String exceptionType, long beginTime) throws JSONException {
        CloudServer s = current;
        if (s == null) {
            return -1;
        }
        synchronized (s) {
            long id = s.nextId++;
            s.accounts.get(account).faultMessages.add(new JSONObject().put("id", id).put("deviceId", deviceId)
                    .put("exceptionType", exceptionType).put("abnormalBeginTime", String.valueOf(beginTime)).put("solved", "3"));
            return id;
        }
    }

    /** Whether a "yyyy-MM-dd HH:mm:ss" time lies in [begin, end]; an empty bound does not limit. */
    static boolean inWindow(String time, String begin, String end) {
        return (begin.isEmpty() || time.compareTo(begin) >= 0) && (end.isEmpty() || time.compareTo(end) <= 0);
    }

    /**
     * A record's or request's time in epoch seconds: plain digits are seconds, "yyyy-MM-dd HH:mm:ss"
     * is local time on this machine (where the app and its devices run); -1 when it can't be read.
     */
    static long seconds(String time) {
        if (time.matches("\\d+")) {
            return Long.parseLong(time);
        }
        try {
            return java.time.LocalDateTime.parse(time.trim().replace(' ', 'T')).atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
        } catch (java.time.format.DateTimeParseException e) {
            return -1;
        }
    }

    /** Which tone list a tone request addresses: its relate type and channel ("/" for the doorbell's own music). */
    private static String ringKey(JSONObject content) {
        return content == null ? "/" : content.optString("relateType") + "/" + content.optString("chan");
    }

    /**
     * A device reports what it holds or offers for one of its settings, as its own upload would:
     * "rings/RELATETYPE" its built-in tones [{index, name, ringMode}], "SearchLightWorkModeGet" and
     * "LightTimeGet" its choices [{index, mode|time}], "sirenTime" how long its siren sounds (s), "StorageCapacityGet" its card {totalBytes, usedBytes},
     * "MotionDetectParamGet" its motion grid {row, column}, "GetLightingInfo" its fill light {currentSelectMode,
     * currentSelectOperation, WhiteLightModeList, InfraredLightModeList, AIMixLightModeList}, "status" online or
     * offline, "WifiInfos" the networks it sees [{SSID, BSSID, auth, intensity}], "WifiCurrentConnectionInfo" the one
     * it is on {SSID, linkEnable, intensity}, "version" the firmware it runs, "upgrade" the firmware offered to it
     * {version, description, packageUrl}, "PirRadiusGet" its PIR area {radius, shapedEnable [{index, enable}]},
     * "ability" its abilities (comma-separated), "catalog" and "deviceModel" its type.
     */
    public static void deviceReports(String deviceId, String what, Object value) {
        CloudServer s = current;
        if (s == null) {
            return;
        }
        synchronized (s) {
            Device dev = s.devices.get(deviceId);
            if (dev != null) {
                dev.settings.put("report/" + what, value);
            }
        }
    }

    /** The service publishes a notice to every client (subject "upgrade" or "fourceUpgrade" for a new app version). */
    public static void publishNotice(String subject, String content) throws JSONException {
        CloudServer s = current;
        if (s != null) {
            synchronized (s) {
                s.notices.add(new JSONObject().put("subject", subject).put("content", content));
            }
        }
    }

    /** The event log entries the clients have reported so far, in order ({id, object, name, ...} as sent). */
    public static List<JSONObject> eventLogs() {
        CloudServer s = current;
        if (s == null) {
            return new ArrayList<>();
        }
        synchronized (s) {
            return new ArrayList<>(s.eventLogs);
        }
    }

    /** The account signs in on another phone: the server issues it a new token, which ends the session of the token held here. */
    public static void signInElsewhere(String account) {
        CloudServer s = current;
        if (s != null) {
            synchronized (s) {
                s.accounts.get(account).token = UUID.randomUUID().toString().replace("-", "");
            }
        }
    }

    /** A service company joins the cloud under its code (the one its QR card shows), with its name. */
    public static void companyRegisters(String code, String name) {
        CloudServer s = current;
        if (s == null) {
            return;
        }
        synchronized (s) {
            try {
                s.companies.put(code, new JSONObject().put("companyId", code).put("companyName", name));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * A device raises an alarm and uploads the clip it recorded for it (at clipUrl, from beginSec to
     * endSec, seconds since 1970): the alarm joins the device's message list and the clip its cloud
     * records. Returns the alarm's id.
     */
    public static long postAlarmClip(String deviceId, String channelId, String type, String time, String clipUrl,
            long beginSec, long endSec) throws JSONException {
        CloudServer s = current;
        if (s == null) {
            return -1;
        }
        synchronized (s) {
            Device dev = s.devices.get(deviceId);
            if (dev == null) {
                return -1;
            }
            long alarmId = s.nextId++;
            dev.alarms.add(new JSONObject().put("alarmId", alarmId).put("channelId", channelId)
                    .put("type", type).put("time", time).put("name", dev.channelNames.get(channelId)));
            dev.records.add(new JSONObject().put("recordId", s.nextId++).put("alarmId", alarmId).put("channelId", channelId)
                    .put("recordPath", clipUrl).put("region", "").put("thumbUrl", "").put("encryptMode", 0)
                    .put("localBeginTime", String.valueOf(beginSec)).put("localEndTime", String.valueOf(endSec)));
            return alarmId;
        }
    }

    /** A device raises an alarm: it joins the device's message list (as the device's event upload would). */
    public static void postAlarm(String deviceId, String channelId, String type, String time) throws JSONException {
        postAlarm(deviceId, channelId, type, time, null);
    }

    /** As postAlarm, with the remark the device reports with the alarm (a low power alarm's battery level, in %). */
    public static void postAlarm(String deviceId, String channelId, String type, String time, String remark) throws JSONException {
        CloudServer s = current;
        if (s == null) {
            return;
        }
        synchronized (s) {
            Device dev = s.devices.get(deviceId);
            if (dev != null) {
                dev.alarms.add(new JSONObject().put("alarmId", s.nextId++).put("channelId", channelId)
                        .put("type", type).put("time", time).put("name", dev.channelNames.get(channelId)).put("remark", remark));
            }
        }
    }
}
