package com.mm.android.eventcollectionmodule.JJEvent;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;
import com.mm.android.eventcollectionmodule.JJEvent.dao.EventBeanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A reported user event is stored in the local event table, where it waits for a full batch to
 * be uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class EventCollectionTest {

    @Test
    public void reportedUserEventIsStoredForUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new JJEventManager.Builder(app).logEnabled(false).batchSize(EConstant.batchSize).build();
        EConstant.switchOff = false;

        JJEvent.reportEventWithParam("dm_config_firstActiveAPP", "SplashActivity", "onCreate");

        List<EventBean> events = null;
        for (int i = 0; i < 100; i++) {
            events = EventBeanManager.getInstance().queryEvents(EConstant.batchSize, "userEventLog");
            if (!events.isEmpty()) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(1, events.size());
        EventBean event = events.get(0);
        assertEquals("dm_config_firstActiveAPP", event.getType());
        assertEquals("SplashActivity", event.getObject());
        assertEquals("onCreate", event.getName());
    }
}
