package com.mm.android.devicemodule;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.phone.main.MainScreen;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A cloud device's Home card names its owner, the account signed in, by the account's own (masked) name. */
@RunWith(RobolectricTestRunner.class)
public class CloudCardOwnerTest {

    @Test
    public void aCameraBoundByTheAccountNamesTheAccountOnItsCard() throws Exception {
        MainScreen.forgetEarlierRun();
        DeviceScreens.signIn("rosa@example.com");
        ProviderManager.getSaasService().bindDevice("6C0DD4EPRC", "", "", "", "", "", "admin", "admin123", "", 15000);
        try {
            RecyclerView list = DeviceScreens.homeSignedIn("rosa@example.com", "6C0DD4EPRC").findViewById(R.id.rv_devices_list);

            String owner = list.getContext().getString(R.string.device_moudle_clouddev_prefiex, "ro***@example.com");
            assertTrue(DeviceScreens.texts(list), DeviceScreens.await(() -> DeviceScreens.shown(DeviceScreens.card(list, "6C0DD4EPRC")).contains(owner)));
        } finally {
            DeviceScreens.forgetCloud();
        }
    }
}
