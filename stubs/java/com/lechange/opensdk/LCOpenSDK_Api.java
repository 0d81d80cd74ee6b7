package com.lechange.opensdk;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lechange.opensdk.api.client.BaseRequest;
import com.lechange.opensdk.api.client.BaseResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

// Open SDK stand-in: a plain JSON-over-HTTP client for the open platform at the host the app sets.
/**
 * request posts {"system":{"appId"},"method","params":<the bean's data>} to http://host/openapi/<method>
 * (the bean's class name, first letter lower case) and reads {"result":{"code","msg","data"}} into
 * the bean's Response class. Network failures surface as the exceptions of HttpURLConnection.
 */
public class LCOpenSDK_Api {
    private static final Gson gson = new Gson();
    private static String host = "";
    private static String appId = "";
    private static String appSecret = "";

    public static void setHost(String h) {
        host = h;
    }

    /**
     * Calls to the open platform carry a signature made with the app secret. This stub stores the
     * secret but never reads it, so request sends only appId under system.
     */
    public static void setSystem(String id, String secret) {
        appId = id;
        appSecret = secret;
    }

    public static BaseResponse request(BaseRequest request, int timeOutMillis) throws Exception {
        String simple = request.getClass().getSimpleName();
        String method = Character.toLowerCase(simple.charAt(0)) + simple.substring(1);
        Field dataField = request.getClass().getField("data");
        JsonObject body = new JsonObject();
        JsonObject system = new JsonObject();
        system.addProperty("appId", appId);
        body.add("system", system);
        body.addProperty("method", method);
        body.add("params", gson.toJsonTree(dataField.get(request)));
        String base = host.startsWith("http") ? host : "http://" + host;
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/openapi/" + method).openConnection();
        conn.setConnectTimeout(timeOutMillis);
        conn.setReadTimeout(timeOutMillis);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = conn.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = conn.getResponseCode();
        Class<?> responseClass = Class.forName(request.getClass().getName() + "$Response");
        BaseResponse response = (BaseResponse) responseClass.getDeclaredConstructor().newInstance();
        setField(response, "code", code);
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        if (in != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            in.close();
            setField(response, "body", bos.toString("UTF-8"));
            JsonElement json = JsonParser.parseString(bos.toString("UTF-8"));
            if (json.isJsonObject() && json.getAsJsonObject().has("result")) {
                JsonObject result = json.getAsJsonObject().getAsJsonObject("result");
                setField(response, "apiRetCode", result.has("code") ? result.get("code").getAsString() : null);
                setField(response, "apiRetMsg", result.has("msg") ? result.get("msg").getAsString() : null);
                if (result.has("data")) {
                    Field rd = responseClass.getField("data");
                    rd.set(response, gson.fromJson(result.get("data"), rd.getType()));
                }
            }
        }
        return response;
    }

    private static void setField(BaseResponse response, String name, Object value) throws Exception {
        Field f = BaseResponse.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(response, value);
    }

    /** Opens a play token: the token's text, decrypted with the user token and device id. */
    public static String decryptPlayCode(String token, String deviceId, String playToken, int timeout) {
        byte[] out = new byte[playToken == null ? 0 : playToken.length()];
        int[] len = new int[1];
        if (playToken == null || LCOpenSDK_Crypter.decryptDeviceInfo(playToken, deviceId, token, out, len) != LCOpenSDK_Crypter.DECRYPT_SUCCESS) {
            return "";
        }
        return new String(out, 0, len[0], StandardCharsets.UTF_8);
    }

    /** HMAC-SHA256 of data under key, Base64 into out; outLen[0] gets its length. */
    public static int hmacSha256Base64Encrypt(byte[] key, byte[] data, byte[] out, int[] outLen) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            byte[] b64 = Base64.getEncoder().encode(mac.doFinal(data));
            int n = Math.min(b64.length, out.length);
            System.arraycopy(b64, 0, out, 0, n);
            outLen[0] = n;
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
