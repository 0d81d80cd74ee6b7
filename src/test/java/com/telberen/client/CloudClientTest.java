package com.telberen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.Register;
import com.telberen.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

/** The cloud client's signed calls against the cloud server stand-in, pointed at through the REST server setting. */
@RunWith(RobolectricTestRunner.class)
public class CloudClientTest {

    private final TelberenClient client = new TelberenClient();

    @Before
    public void setUp() throws Exception {
        LCSDK_RestApi.getInstance().init("127.0.0.1:" + CloudServer.start(0), 1, "", "");
        Register register = new Register();
        register.data.account = "ann@example.com";
        register.data.password = Utils.md5hex("Secret123");
        assertEquals(SaasApiResponse.SUCCESS, ((SaasApiResponse) client.request(register, 5000)).getApiRetCode());
    }

    @After
    public void tearDown() {
        CloudServer.stop();
    }

    @Test
    public void registeredPasswordGetsToken() throws Exception {
        client.setAuth("account\\ann@example.com", Utils.md5hex("Secret123"));
        GetToken.Response token = (GetToken.Response) client.request(new GetToken(), 5000);
        assertFalse(token.data.token.isEmpty());
        assertEquals(null, token.data.failNum);
    }

    @Test
    public void wrongPasswordCountsDownTries() throws Exception {
        client.setAuth("account\\ann@example.com", Utils.md5hex("wrong"));
        GetToken.Response token = (GetToken.Response) client.request(new GetToken(), 5000);
        assertEquals(null, token.data.token);
        assertEquals("4", token.data.failNum);
    }
}
