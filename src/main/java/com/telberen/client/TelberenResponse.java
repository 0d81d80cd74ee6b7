package com.telberen.client;

/**
 * The reply to a TelberenRequest: the HTTP status code, its description and the body as text.
 * parse() reads the body; the subclasses take the envelope apart.
 */
public abstract class TelberenResponse {

    private int code;
    private String desc = "";
    private String body = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body == null ? "" : body;
    }

    /**
     * Reads the body set above. Returns false when the body is not a reply this response
     * understands.
     */
    public abstract boolean parse();
}
