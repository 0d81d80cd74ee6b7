package com.telberen.client;

import java.net.HttpURLConnection;

/**
 * One HTTP request to the cloud: method, URI (path below the server), body and content type.
 * build() fills them, sign(...) adds the authentication headers, createResponse() makes the
 * response object that parses the reply.
 */
public abstract class TelberenRequest {

    public enum Method {
        GET, POST, PUT, DELETE
    }

    private Method method = Method.POST;
    private String uri = "/";
    private String body = "";
    private String contentType = "application/json";

    public abstract boolean build();

    public abstract TelberenResponse createResponse();

    public abstract boolean sign(HttpURLConnection conn, String accessKeyId, String accessKeySecret, String dateString, String uuid, String deviceKey);

    public abstract String sign(String path, String httpMethod, String accessKeyId, String accessKeySecret, String dateString, String uuid, String deviceKey);

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body == null ? "" : body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
