/*
 * Builds and signs JSON POST requests. buildCivilApi wraps caller data in an envelope of client
 * environment fields plus the method name, then stores method, URI, body and content type on the
 * request. Both sign overloads fill an HttpHsSignature from environment values and an MD5 of the
 * stored body, compute a signature string, and emit x-hs-* headers. One overload adds these
 * headers to an HttpURLConnection, and the other returns them as CRLF-joined text. Because signing
 * reads getBody(), buildCivilApi must run first, or the MD5 will not cover the envelope.
 */
package com.telberen.client;

import com.telberen.signature.HttpHsSignature;
import com.telberen.utils.Base64;
import com.telberen.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备OpenAPI请求封装类
 *
 */
public abstract class CivilApiRequest extends TelberenRequest {
	
	public boolean buildCivilApi(String method, final JSONObject jsonObjectData) {
		if(jsonObjectData == null) {
			// A null payload becomes an empty object, so the envelope still carries "data": {};
			// this re-enters the JSONObject overload, which then passes "{}" to the String
			// overload.
			return buildCivilApi(method, new JSONObject());
		}
		return buildCivilApi(method, jsonObjectData.toString());
	}

	/**
	 * jsonStringData must parse as a JSON object; otherwise the JSONException is caught and false
	 * is returned before any request state is touched.
	 */
	public boolean buildCivilApi(String method, final String jsonStringData) {
		JSONObject jsonObjectMsg = new JSONObject();
		try {
			jsonObjectMsg.put("clientType", TelberenClientEnvironment.getClientType());
			jsonObjectMsg.put("clientMac", TelberenClientEnvironment.getClientMac());
            jsonObjectMsg.put("clientPushId", TelberenClientEnvironment.getClientPushId());
            jsonObjectMsg.put("clientVersion", TelberenClientEnvironment.getClientVersion());
            // Only the timezone is guarded here; the other client fields are put whatever their
            // value.
            if(TelberenClientEnvironment.getClientTimezone() != null) {
				jsonObjectMsg.put("clientTimezone", TelberenClientEnvironment.getClientTimezone());
			}
            jsonObjectMsg.put("project", TelberenClientEnvironment.getProject());
            jsonObjectMsg.put("method", method);		// 需要调用的具体接口
            jsonObjectMsg.put("data", new JSONObject(jsonStringData));// 参数
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		// Request state is set only after the envelope is built, so a false return leaves any
		// earlier method, URI and body in place. Example: prefix P and method "bindDevice" give
		// the URI P + "bindDevice".
		setMethod(Method.POST);
		setUri(TelberenClientEnvironment.getPrefixUri() + method);
        setBody(jsonObjectMsg.toString());
        setContentType("application/json");
        return true;
	}

	/**
	 * Path and query come from the connection URL in raw, still percent-encoded form, so they
	 * match the bytes sent. Returns false on a URI error, a UA JSON error, or any exception during
	 * signing; headers are only added after the signature has been computed.
	 */
	@Override
	public boolean sign(HttpURLConnection conn, String accessKeyId, String accessKeySecret, String dateString, String uuid, String deviceKey) {
        String stringToSign;
        // 修改配置
        HttpHsSignature signature = new HttpHsSignature();
        signature.setMethod(conn.getRequestMethod());
        try {
            signature.setUriPath(conn.getURL().toURI().getRawPath());
            signature.setUriQuery(conn.getURL().toURI().getRawQuery());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
		
        // The UA block is skipped only when all five of these values equal ""; a null value is not
        // equal to "" and so enables it. terminalBrand is not part of this test.
        if ("".equals(TelberenClientEnvironment.getClientUaClientType())
				&& "".equals(TelberenClientEnvironment.getClientUaClientVersion())
				&& "".equals(TelberenClientEnvironment.getClientUaClientOV())
                && "".equals(TelberenClientEnvironment.getClientUaTerminalModel())
				&& "".equals(TelberenClientEnvironment.getClientUaTerminalId())) {
        } else {
			JSONObject jsonObjectMsg = new JSONObject();
			try {
				jsonObjectMsg.put("clientType", TelberenClientEnvironment.getClientUaClientType());
				jsonObjectMsg.put("clientVersion", TelberenClientEnvironment.getClientUaClientVersion());
                jsonObjectMsg.put("clientOV", TelberenClientEnvironment.getClientUaClientOV());
				jsonObjectMsg.put("terminalModel", TelberenClientEnvironment.getClientUaTerminalModel());
                jsonObjectMsg.put("terminalId", TelberenClientEnvironment.getClientUaTerminalId());
                if(TelberenClientEnvironment.getClientUaTerminalBrand() != null){
                    jsonObjectMsg.put("terminalBrand", TelberenClientEnvironment.getClientUaTerminalBrand());
                }
            } catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			// The UA JSON is turned into bytes with the platform default charset and then
			// Base64-encoded before being stored on the signature.
			signature.setClientUaInfo(Base64.encode(jsonObjectMsg.toString().getBytes()));
		}
        // appid and project are copied only when non-empty; the later length() checks need the
        // signature getters to return non-null values when these are left unset.
        if(!"".equals(TelberenClientEnvironment.getOldvAppid())){
            signature.setOldvAppid(TelberenClientEnvironment.getOldvAppid());
        }
		if(!"".equals(TelberenClientEnvironment.getOldvProject())){
            signature.setOldvProject(TelberenClientEnvironment.getOldvProject());
        }

		signature.setVersion(TelberenClientEnvironment.getApiVersion());
        // The digest covers whatever body is currently stored, so the body must not change between
        // signing and sending.
        signature.setContentMd5(Utils.md5hex(getBody()));
        signature.setUsername(accessKeyId);
        // A fresh 32-character nonce is drawn on each call, so signing the same body twice gives
        // different signatures.
        signature.setNonceCode(Utils.randomString(32));

        // With no date supplied, the current time is formatted by the signature itself, and that
        // same string is sent in x-hs-date so the header matches the signed value. A supplied
        // string is used verbatim.
        if (dateString == null) {
            signature.setDate(new Date());
            dateString = signature.getDateString();
        } else {
            signature.setDateString(dateString);
        }

        try {
            // Every setter above feeds this computation, so all of them must run before it.
            stringToSign = signature.sign(accessKeySecret);
            // 设置HTTP Header
            conn.addRequestProperty("x-hs-apiver", signature.getVersion());

            if(signature.getOldvAppid().length() > 0){
                conn.addRequestProperty("x-hs-appid", signature.getOldvAppid());
            }

            if(signature.getOldvProject().length() > 0){
                conn.addRequestProperty("x-hs-project", signature.getOldvProject());
            }

            if(signature.getClientUaInfo().length() > 0){
                conn.addRequestProperty("x-hs-client-ua", signature.getClientUaInfo());
            }
            conn.addRequestProperty("x-hs-username", signature.getUsername());
            conn.addRequestProperty("x-hs-signature", stringToSign);
            conn.addRequestProperty("x-hs-contentmd5", signature.getContentMd5());
            conn.addRequestProperty("x-hs-nonce", signature.getNonceCode());
            conn.addRequestProperty("x-hs-date", dateString);

            // These two headers come straight from the environment and are added after the x-hs-*
            // set.
            conn.addRequestProperty("openUserId", TelberenClientEnvironment.getOpenUserId());
            conn.addRequestProperty("appSource", TelberenClientEnvironment.getAppSource());

            return true;
		}
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
	}

	/**
	 * Text variant for callers that send headers themselves. The query is fixed to null, so only
	 * the path takes part in signing. Any failure returns "", which callers must treat as an
	 * error.
	 */
	@Override
	public String sign(String path, String httpMethod, String accessKeyId, String accessKeySecret, String dateString, String uuid, String deviceKey) {
		String stringToSign;
		// 修改配置
        HttpHsSignature signature = new HttpHsSignature();
        signature.setMethod(httpMethod);
        signature.setUriPath(path);
        signature.setUriQuery(null);

        if("".equals(TelberenClientEnvironment.getClientUaClientType())
                && "".equals(TelberenClientEnvironment.getClientUaClientVersion())
				&& "".equals(TelberenClientEnvironment.getClientUaClientOV())
				&& "".equals(TelberenClientEnvironment.getClientUaTerminalModel())
                && "".equals(TelberenClientEnvironment.getClientUaTerminalId())) {
		}
		else {
			JSONObject jsonObjectMsg = new JSONObject();
			try {
				jsonObjectMsg.put("clientType", TelberenClientEnvironment.getClientUaClientType());
				jsonObjectMsg.put("clientVersion", TelberenClientEnvironment.getClientUaClientVersion());
                jsonObjectMsg.put("clientOV", TelberenClientEnvironment.getClientUaClientOV());
				jsonObjectMsg.put("terminalModel", TelberenClientEnvironment.getClientUaTerminalModel());
                jsonObjectMsg.put("terminalId", TelberenClientEnvironment.getClientUaTerminalId());
				if(TelberenClientEnvironment.getClientUaTerminalBrand() != null){
					jsonObjectMsg.put("terminalBrand", TelberenClientEnvironment.getClientUaTerminalBrand());
				}
            } catch (JSONException e) {
				e.printStackTrace();
				return "";
			}
			signature.setClientUaInfo(Base64.encode(jsonObjectMsg.toString().getBytes()));
		}
        if(!"".equals(TelberenClientEnvironment.getOldvAppid())){
            signature.setOldvAppid(TelberenClientEnvironment.getOldvAppid());
        }
		if(!"".equals(TelberenClientEnvironment.getOldvProject())){
            signature.setOldvProject(TelberenClientEnvironment.getOldvProject());
        }

		signature.setVersion(TelberenClientEnvironment.getApiVersion());
		signature.setContentMd5(Utils.md5hex(getBody()));
        signature.setUsername(accessKeyId);
        signature.setNonceCode(Utils.randomString(32));

		if (dateString == null) {
			signature.setDate(new Date());
			dateString = signature.getDateString();
        } else {
			signature.setDateString(dateString);
        }

        try {
            stringToSign = signature.sign(accessKeySecret);
			// 设置HTTP Header
			String headers = "";
			// Each header ends with CRLF except the last one (appSource). Example output:
			// "x-hs-apiver: V\r\n…x-hs-date: D\r\nopenUserId: U\r\nappSource: S".
			headers += "x-hs-apiver: " + signature.getVersion() + "\r\n";
			if(signature.getOldvAppid().length() > 0){
				headers += "x-hs-appid: " + signature.getOldvAppid() + "\r\n";
			}
			if(signature.getOldvProject().length() > 0){
				headers += "x-hs-project: " + signature.getOldvProject() + "\r\n";
			}
			if(signature.getClientUaInfo().length() > 0){
				headers += "x-hs-client-ua: " + signature.getClientUaInfo() + "\r\n";
			}
			headers += "x-hs-username: " + signature.getUsername() + "\r\n";
			headers += "x-hs-signature: " + stringToSign + "\r\n";
			headers += "x-hs-contentmd5: " + signature.getContentMd5() + "\r\n";
			headers += "x-hs-nonce: " + signature.getNonceCode() + "\r\n";
			headers += "x-hs-date: " + dateString + "\r\n";

			headers += "openUserId: " + TelberenClientEnvironment.getOpenUserId() + "\r\n";
			headers += "appSource: " + TelberenClientEnvironment.getAppSource();

            return headers;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
