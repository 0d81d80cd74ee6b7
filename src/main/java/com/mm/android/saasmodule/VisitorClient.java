package com.mm.android.saasmodule;

/**
 * The cloud client for calls made before login (account checks, valid codes, password reset),
 * signed with the app's access key pair instead of a user.
 */
public class VisitorClient extends CivilClient {

    private static final VisitorClient INSTANCE = new VisitorClient();

    private VisitorClient() {
    }

    public static VisitorClient getInstance() {
        return INSTANCE;
    }

    public void setAccessKeys(String accessKey, String secretKey) {
        setAuth(accessKey, secretKey);
    }
}
