/*
 * Checks that a BusinessException thrown by a task run on RxThread reaches the task's Handler as
 * one Message, with what 2, arg1 the error code and obj the exception.
 */
package com.mm.android.mobilecommon.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.exception.BusinessException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxThreadTest {

    @Test
    public void businessErrorOfTheWorkReachesTheHandlerAsWhat2() throws Exception {
        final List<Message> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the looper recycles the original
                // after handleMessage returns.
                received.add(Message.obtain(msg));
            }
        };
        RxThread thread = new RxThread();
        thread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                throw new BusinessException(4002, "no manager");
            }
        });
        // The task runs off the main thread, so the loop polls up to 100 times 20 ms (about two
        // seconds) and idles the main looper to deliver the posted message.
        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The thread is released only after the result has arrived or the polling has ended.
        thread.uninit();

        assertEquals(1, received.size());
        Message msg = received.get(0);
        assertEquals(2, msg.what);
        assertEquals(4002, msg.arg1);
        assertNotNull(msg.obj);
        assertTrue(msg.obj instanceof BusinessException);
        assertEquals("no manager", ((BusinessException) msg.obj).errorDescription);
    }
}
