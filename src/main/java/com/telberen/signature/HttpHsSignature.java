/*
 * Callers fill the fields through the setters, then sign() joins them in a fixed order via
 * stringToSign. Every setter except setUriQuery turns null into "", and stringToSign does the same
 * for the query, so no value ever enters the signed text as "null". Values persist between calls,
 * so an instance can be signed again after one field changes.
 */
package com.telberen.signature;

import com.telberen.utils.Base64;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The x-hs request signature: HMAC-SHA256, keyed with the caller's secret, over the canonical
 * string of method, path, query, content MD5, date, nonce, user name, API version, app id, project
 * and client UA (one per line), Base64-encoded.
 */
public class HttpHsSignature {

    private String method = "";
    private String uriPath = "";
    /**
     * The only field without a "" default; stringToSign turns its null into an empty line.
     */
    private String uriQuery;
    private String clientUaInfo = "";
    private String oldvAppid = "";
    private String oldvProject = "";
    private String version = "";
    private String contentMd5 = "";
    private String username = "";
    private String nonceCode = "";
    private String dateString = "";

    /**
     * Joins the eleven values with "\n" and no trailing newline. For example GET, /a, a null
     * query, an empty MD5, date D, nonce n, user u, version v, appid app, project p and UA ua give
     * "GET\n/a\n\n\nD\nn\nu\nv\napp\np\nua". The order is part of the signed text, so swapping two
     * arguments changes the signature.
     */
    public static String stringToSign(String method, String path, String query, String contentMd5, String date,
                                      String nonce, String username, String version, String appid, String project, String clientUa) {
        return method + "\n" + path + "\n" + (query == null ? "" : query) + "\n" + contentMd5 + "\n" + date + "\n"
                + nonce + "\n" + username + "\n" + version + "\n" + appid + "\n" + project + "\n" + clientUa;
    }

    public String sign(String secret) throws Exception {
        // A new Mac is created on each call, so concurrent sign() calls share no Mac state.
        Mac mac = Mac.getInstance("HmacSHA256");
        byte[] key = (secret == null ? "" : secret).getBytes(StandardCharsets.UTF_8);
        // HMAC pads short keys with zero bytes, so an empty key is the same as one zero byte
        mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA256"));
        String s = stringToSign(method, uriPath, uriQuery, contentMd5, dateString, nonceCode, username, version,
                oldvAppid, oldvProject, clientUaInfo);
        // The 32-byte HMAC-SHA256 result encodes to 44 Base64 characters ending in one "=" pad.
        return Base64.encode(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
    }

    public void setDate(Date date) {
        // Created per call because SimpleDateFormat is not thread-safe. Locale.US keeps day and
        // month names English on any device, and the GMT zone makes the time match the literal
        // 'GMT' suffix.
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateString = f.format(date);
    }

    public String getDateString() {
        return dateString;
    }

    /**
     * Writes the same field as setDate, so whichever of the two runs last decides the signed date.
     */
    public void setDateString(String dateString) {
        this.dateString = dateString == null ? "" : dateString;
    }

    public void setMethod(String method) {
        this.method = method == null ? "" : method;
    }

    public void setUriPath(String uriPath) {
        this.uriPath = uriPath == null ? "" : uriPath;
    }

    /**
     * Kept as given, null included; stringToSign maps null to an empty line, so null and "" sign
     * the same.
     */
    public void setUriQuery(String uriQuery) {
        this.uriQuery = uriQuery;
    }

    public String getClientUaInfo() {
        return clientUaInfo;
    }

    public void setClientUaInfo(String clientUaInfo) {
        this.clientUaInfo = clientUaInfo == null ? "" : clientUaInfo;
    }

    public String getOldvAppid() {
        return oldvAppid;
    }

    public void setOldvAppid(String oldvAppid) {
        this.oldvAppid = oldvAppid == null ? "" : oldvAppid;
    }

    public String getOldvProject() {
        return oldvProject;
    }

    public void setOldvProject(String oldvProject) {
        this.oldvProject = oldvProject == null ? "" : oldvProject;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version == null ? "" : version;
    }

    public String getContentMd5() {
        return contentMd5;
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5 == null ? "" : contentMd5;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username == null ? "" : username;
    }

    public String getNonceCode() {
        return nonceCode;
    }

    public void setNonceCode(String nonceCode) {
        this.nonceCode = nonceCode == null ? "" : nonceCode;
    }
}
