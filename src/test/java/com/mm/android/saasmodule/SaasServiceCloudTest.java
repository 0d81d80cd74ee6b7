/*
 * Exercises the SaaS service through the REST SDK, against a local cloud server started fresh for
 * each test. The SDK is pointed at the port the server reports. Each test registers and logs in a
 * new account before making any further calls. Credentials reach the service through
 * saveCredentials under two key forms. An "account\\" key holds the MD5 hex of the password and
 * drives login. A "token/" key holds the session token returned by login, and the bind, list and
 * push-config tests store it before their calls.
 */
package com.mm.android.saasmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.saas.ISaasService;
import com.telberen.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cloudserver.CloudServer;

/** The cloud calls of the SaaS service, as ProviderManager hands it out, against the cloud server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SaasServiceCloudTest {

    private ISaasService saas;

    @Before
    public void setUp() throws Exception {
        // start(0) returns the port the server listens on, and that number builds the host:port
        // address handed to the SDK on the next line.
        int port = CloudServer.start(0);
        LCSDK_RestApi.getInstance().init("127.0.0.1:" + port, 1, "", "");
        saas = ProviderManager.getSaasService();
        // Ensures the provider lookup yields this module's SaasService, so the tests cover that
        // class rather than some other ISaasService.
        assertTrue(saas instanceof SaasService);
    }

    @After
    public void tearDown() throws Exception {
        CloudServer.stop();
    }

    /**
     * Registers through verifyAccount, stores the same password hash as the login credential, then
     * logs in. Both steps must send the identical md5hex value, or login is refused as in
     * wrongPasswordIsRefused.
     */
    private UniLoginInfo registerAndLogin(String account, String password) throws BusinessException {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setAccount(account);
        info.setPassword(Utils.md5hex(password));
        saas.verifyAccount(info, "US", 5000);
        saas.saveCredentials("account\\" + account, Utils.md5hex(password));
        return saas.getLoginInfo(5000);
    }

    @Test
    public void registerThenLoginWithThatPassword() throws Exception {
        UniLoginInfo login = registerAndLogin("ann@example.com", "Secret123");
        assertFalse(login.getToken().isEmpty());
        assertFalse(login.getUsername().isEmpty());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        registerAndLogin("bob@example.com", "Secret123");
        // Overwrites the credential for the same account key with the hash of a different
        // password, so the next getLoginInfo must throw.
        saas.saveCredentials("account\\bob@example.com", Utils.md5hex("wrong"));
        try {
            saas.getLoginInfo(5000);
            fail("login with a wrong password succeeded");
        } catch (BusinessException e) {
            // The refusal arrives as a BusinessException whose code and description are both
            // compared, the description as a string.
            assertEquals(22001, e.errorCode);
            assertEquals("4", e.errorDescription);
        }
    }

    @Test
    public void boundDeviceIsListed() throws Exception {
        UniLoginInfo login = registerAndLogin("cat@example.com", "Secret123");
        // The token from login is stored under a key built from the returned username before the
        // bind and list calls.
        saas.saveCredentials("token/" + login.getUsername(), login.getToken());
        saas.bindDevice("5K0DD7FPAZ", "", "", "", "0", "0", "admin", "admin123", "", 5000);
        List<DHDeviceLite> devices = saas.listDeviceLites(new ArrayList<Boolean>(), 0, 20, "", "", 5000);
        // The account was created in this test, so the list holds exactly the one device just
        // bound.
        assertEquals(1, devices.size());
        assertEquals("5K0DD7FPAZ", devices.get(0).getDeviceId());
    }

    @Test
    public void pushConfigSetIsReadBack() throws Exception {
        UniLoginInfo login = registerAndLogin("dan@example.com", "Secret123");
        saas.saveCredentials("token/" + login.getUsername(), login.getToken());
        // the call the push config provider makes on requestPushConfig; status 0 turns push off
        List<String> users = new ArrayList<String>();
        users.add(login.getUsername());
        // Of the positional arguments, the sixth (0) and seventh (3600) are the status and offset
        // that getPushConfig must return below.
        assertTrue(saas.setStringList("appKey", "push-1", "fr", "HH:mm", "", 0, 3600, users, 5000));
        UniPushConfigInfo config = saas.getPushConfig("appKey", "push-1", 5000);
        assertEquals(0, config.getStatus());
        assertEquals(3600, config.getTimezoneOffset());
    }
}
