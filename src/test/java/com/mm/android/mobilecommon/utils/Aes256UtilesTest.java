/*
 * Encrypts a value under one key and decrypts it with the same key and with another key, after
 * initialising Aes256Utiles with the application context.
 */
package com.mm.android.mobilecommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Aes256UtilesTest {

    @Test
    public void valueComesBackOnlyWithTheSameKey() throws Exception {
        Aes256Utiles.instance().init(RuntimeEnvironment.getApplication());
        String stored = Aes256Utiles.encrypt("device-key", "192.168.1.108");
        // The stored form must differ from the input, so encrypt does not return it unchanged.
        assertNotEquals("192.168.1.108", stored);
        assertEquals("192.168.1.108", Aes256Utiles.decrypt("device-key", stored));
        // Any Exception counts as the expected failure. If the decrypt returns anything, fail ends
        // the test.
        try {
            Aes256Utiles.decrypt("other-key", stored);
            fail("a value read with another key must fail");
        } catch (Exception expected) {
            // the padding check rejects the wrong key
        }
    }
}
