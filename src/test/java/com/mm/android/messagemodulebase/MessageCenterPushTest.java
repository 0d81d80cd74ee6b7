package com.mm.android.messagemodulebase;

import com.mm.android.devicemodule.TestProviders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodulebase.model.MessageShowCache;
import com.mm.android.messagemodulebase.mvp.constract.MessageCenterConstract;
import com.mm.android.messagemodulebase.mvp.presenter.MessageCenterPresenter;
import com.mm.android.messagemodulephone.adapter.MessageCenterAdapter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IApp;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A device push saved as the push path saves it shows in the message center, and deleting it there removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageCenterPushTest {

    private FragmentActivity page;
    private final List<List<Object>> shown = new ArrayList<>();
    private MessageCenterPresenter<MessageCenterConstract.View> presenter;
    private MessageCenterAdapter adapter;
    /** The presenter holds its view weakly, as a page holds it. */
    private MessageCenterConstract.View view;

    @Before
    public void setUp() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        ARouter.init(RuntimeEnvironment.getApplication());
        TestProviders.install("/commonModule/provider/APPProvider", IApp.class,
                (proxy, method, args) -> method.getName().equals("getAppContext") ? context : null);
        DBHelper.instance().init(context);
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
        MessageShowCache.getInstance().initLatestMessages();

        page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        adapter = new MessageCenterAdapter(0,
                new ArrayList<Object>(), page, null);
        view = (MessageCenterConstract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MessageCenterConstract.View.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showMessageList")) {
                        shown.add(new ArrayList<Object>((List<?>) args[0]));
                        adapter.replaceData(new ArrayList<Object>((List<?>) args[0]));
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE
                            : method.getReturnType() == int.class ? (Object) 0 : null;
                });
        presenter = new MessageCenterPresenter<>(view, page);
        presenter.bindAdapter(adapter);
    }

    @After
    public void tearDown() throws Exception {
        TestProviders.restore();
    }

    /** What CCTVDataCenter.parse and BaseDataCenter.dispatch do with "Porch::SN7::0::VideoMotion::..." for a stored camera. */
    private PushMsgHolder receivePush(Device camera, String msg) {
        String[] f = msg.split("::");
        PushMsgHolder holder = new PushMsgHolder();
        holder.mStrUID = f[1];
        holder.mStrChnNum = f[2];
        holder.mStrAlarmType = f[3];
        holder.mStrDateTime = f[4];
        holder.mRealChannelNum = Integer.valueOf(f[2]);
        holder.mIsBelong = true;
        holder.mDeviceId = camera.getId();
        holder.mStrDevName = camera.getDeviceName();
        holder.setmOriginalMsg(msg);
        holder.setmBelongType(DeviceManager.instance().getDeviceType(holder.getmStrUID()));
        PushMsgManager.getInstance().addPushMsgHolder(holder);
        ProviderManager.getMessageProvider().handleMessageData(holder);
        return holder;
    }

    private Device storeCamera() {
        Device camera = new Device();
        camera.setDeviceName("Porch");
        camera.setIp("127.0.0.1");
        camera.setPort("37777");
        camera.setUid("SN7");
        camera.setUserName("admin");
        camera.setPassWord("admin123");
        camera.setType(0);
        DeviceManager.instance().addDevice(camera);
        ChannelManager.instance().insertChannelsByDid(camera.getId(), 1, "Chn");
        return camera;
    }

    private List<Object> refresh() {
        shown.clear();
        presenter.clearAllMessages();
        shadowOf(Looper.getMainLooper()).idle();
        return shown.get(shown.size() - 1);
    }

    @Test
    public void pushedAlarmOfStoredCameraShowsInTheMessageCenter() {
        Device camera = storeCamera();
        receivePush(camera, "Cam::SN7::0::VideoMotion::2026-12-16 01:30:00");

        List<Object> list = refresh();
        assertEquals(1, list.size());
        PushMsgHolder row = (PushMsgHolder) list.get(0);
        assertEquals("Porch", row.getmStrDevName());
        assertEquals("VideoMotion", row.getmStrAlarmType());
        assertEquals(0, row.getmBelongType());
        assertEquals(1, MessageShowCache.getInstance().getMessages(0).size());
        assertTrue(MessageShowCache.getInstance().getTabRedPoint());
    }

    @Test
    public void confirmedDeleteRemovesTheMessage() {
        Device camera = storeCamera();
        receivePush(camera, "Cam::SN7::0::VideoMotion::2026-12-16 01:30:00");
        assertEquals(1, refresh().size());

        presenter.deleteMessageAt(0);
        ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm).performClick();

        assertTrue(shown.get(shown.size() - 1).isEmpty());
        assertTrue(PushMsgManager.getInstance().getMessageHolders(0).isEmpty());
        assertTrue(MessageShowCache.getInstance().getMessages(0).isEmpty());
        assertTrue(refresh().isEmpty());
    }
}
