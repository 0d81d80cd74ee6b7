package com.mm.android.saasmodule;

import android.text.TextUtils;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenClient;
import com.telberen.client.TelberenClientEnvironment;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.io.IOException;

/**
 * The logged-in user's cloud client, signed with the user set through setAuth. It talks to the
 * REST server set through LCSDK_RestApi.init, else to the token server of the app's OEM config.
 * A failed connection is BusinessException(11); a reply with an API error code is a
 * BusinessException with that code and message; an unreadable reply comes back as null.
 */
public class CivilClient {

    private static final CivilClient INSTANCE = new CivilClient();

    private final TelberenClient client = new TelberenClient() {
        @Override
        protected String baseUrl() throws IOException {
            if (TextUtils.isEmpty(TelberenClientEnvironment.getServerHost())) {
                OEMMoudle oem = OEMMoudle.instance();
                boolean https = Boolean.parseBoolean(oem.getHttpsEnable());
                String addr = oem.getTokenSvrAddr();
                if (!TextUtils.isEmpty(addr)) {
                    return (https ? "https://" : "http://") + addr + ":"
                            + (https ? oem.getTokenSvrAddrPortHttps() : oem.getTokenSvrAddrPortHttp());
                }
            }
            return super.baseUrl();
        }
    };

    protected CivilClient() {
    }

    public static CivilClient getInstance() {
        return INSTANCE;
    }

    /**
     * Client fields of every request: app id, client type, MAC, push id, project, version and the
     * API version number.
     */
    public void initClient(String appId, String clientType, String clientMac, String clientPushId, String project,
                           String clientVersion, int apiVersion) {
        TelberenClientEnvironment.setClientInfo(appId, clientType, clientMac, clientPushId, clientVersion);
        TelberenClientEnvironment.setProject(project);
        TelberenClientEnvironment.setApiVersion("v" + apiVersion);
    }

    public void setAuth(String user, String secret) {
        client.setAuth(user, secret);
    }

    public TelberenResponse request(TelberenRequest request, int timeout) throws BusinessException {
        TelberenResponse response;
        try {
            response = client.request(request, timeout);
        } catch (IOException e) {
            throw new BusinessException(11, String.valueOf(e.getMessage()));
        }
        if (response instanceof SaasApiResponse) {
            SaasApiResponse r = (SaasApiResponse) response;
            if (r.getApiRetCode() != SaasApiResponse.SUCCESS) {
                throw new BusinessException(r.getApiRetCode(), r.getApiRetMsg());
            }
        }
        return response;
    }
}
