package com.telberen.client;

import com.telberen.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends TelberenRequests over HTTP(S) to one host, signed with this client's user and secret.
 * Without a host of its own the client uses the server of TelberenClientEnvironment.
 */
public class TelberenClient {

    private String host = "";
    private boolean https;
    private String user = "";
    private String secret = "";

    /** host is "addr" or "addr:port"; ssl 1 means https. */
    public void setHost(String host, int ssl) {
        this.host = host == null ? "" : host;
        this.https = ssl == 1;
    }

    public void setAuth(String user, String secret) {
        this.user = user == null ? "" : user;
        this.secret = secret == null ? "" : secret;
    }

    /** As setAuth, with the lowercase MD5 hex of the secret as the signing key. */
    public void setAuthWithMd5(String user, String secret) {
        setAuth(user, Utils.md5hex(secret == null ? "" : secret));
    }

    public String getUser() {
        return user;
    }

    protected String baseUrl() throws IOException {
        String h = host;
        boolean s = https;
        if (h.isEmpty()) {
            h = TelberenClientEnvironment.getServerHost();
            s = TelberenClientEnvironment.isServerHttps();
        }
        if (h.isEmpty()) {
            throw new IOException("no server host set");
        }
        if (h.startsWith("http://") || h.startsWith("https://")) {
            return h;
        }
        return (s ? "https://" : "http://") + h;
    }

    /**
     * Builds, signs and sends the request, and parses the reply into request.createResponse().
     * Returns null when the request does not build or the reply cannot be read; a failed
     * connection throws IOException.
     */
    public TelberenResponse request(TelberenRequest request, int timeout) throws IOException {
        if (!request.build()) {
            return null;
        }
        String uri = request.getUri();
        URL url = new URL(uri.startsWith("http://") || uri.startsWith("https://") ? uri
                : baseUrl() + (uri.startsWith("/") ? "" : "/") + uri);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(request.getMethod().name());
            conn.setRequestProperty("Content-Type", request.getContentType());
            if (!request.sign(conn, user, secret, null, "", "")) {
                return null;
            }
            byte[] body = request.getBody().getBytes(StandardCharsets.UTF_8);
            if (request.getMethod() != TelberenRequest.Method.GET) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            TelberenResponse response = request.createResponse();
            response.setCode(code);
            response.setDesc(conn.getResponseMessage());
            response.setBody(in == null ? "" : readAll(in));
            if (!response.parse()) {
                return null;
            }
            return response;
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = is.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        }
    }
}
