/*
 * Shows a device's remote-configuration menu as a two-level expandable list and turns each tapped
 * row into a device query whose result opens a matching settings screen. Rows come from the raw
 * XML resource tele_config and are parsed into allElements; top-level rows are also copied into
 * visibleElements, which the inner TreeViewAdapter draws, and intent extras plus login state then
 * prune rows. When the intent fixes a channel (channelNum is not -1) a tap starts the query at
 * once; otherwise ChannelChooseActivity opens first and onActivityResult starts the same query
 * with the picked channel, using the row id as request code. The query modules answer through the
 * callback interfaces this activity implements, and the channel travels from request to callback
 * in chooseChannel, currentChannel or alarmBoxChannel, which several callbacks reset to 0 after
 * use.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.TeleConfigConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.TeleConfigPresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.SingleChannelDisk;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.OpenDetectTimeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.account.ModifyPasswordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmboxin.AlarmboxInActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmmotion.AlarmMotionActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmnet.AlarmNetActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutline.AlarmIpcOutlineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutside.AlarmIpcOutsideActivity;
import com.mm.android.phone.remoteconfig.BlindDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect.BlindDetectManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.DiskStateActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode.ChannelConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode.EncodeManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.flashlight.FlashlightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfigActivity;
import com.mm.android.base.remoteconfig.MotionDetectManager;
import com.mm.android.phone.remoteconfig.LightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordPlanConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordPlanManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.alarmboxin.AlarmboxInModule;
import com.mm.buss.cctv.alarmipcoutline.AlarmIpcOutlineModule;
import com.mm.buss.cctv.alarmipcoutside.AlarmIpcOutsideModule;
import com.mm.buss.cctv.alarmmotion.AlarmMotionModule;
import com.mm.buss.cctv.alarmnet.AlarmNetModule;
import com.mm.buss.cctv.alarmpir.AlarmPirModule;
import com.mm.buss.cctv.blinddetect.GetBlindDetectTask;
import com.mm.buss.cctv.motiondetect.GetMotionDetectTask;
import com.mm.buss.cctv.recordplan.GetRecordPlanTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @function:远程配置列表页
 */
public class TeleConfigListActivity<T extends TeleConfigConstract.Presenter> extends BaseMvpActivity<T> implements AdapterView.OnItemClickListener,
        TeleConfigConstract.View,
        QueryAlarmCapsTask.OnQueryAlarmCapsResultListener,
        EncodeManager.EncodeCallback,
        ConfigManager.ConfigCallback,
        AlarmboxInModule.AlarmboxInCallBack,
        AlarmIpcOutlineModule.AlarmIpcOutlineCallBack,
        AlarmIpcOutsideModule.AlarmIpcOutsideCallBack,
        AlarmMotionModule.AlarmMotionCallBack,
        AlarmNetModule.AlarmNetCallBack,
        AlarmPirModule.AlarmPirGetCallback,
        GetBlindDetectTask.OnGetBlindDetectResultListener, GetMotionDetectTask.OnGetMotionDetectResultListener,
        GetRecordPlanTask.OnGetRecordPlanResultListener {
    /**
     * Read from the intent extra "id" with a default of -1; openConfigForChannel compares it with
     * DeviceEntity.CLOUD_DEVICE_BASE to choose between a cloud database lookup and the local
     * channelNames array.
     */
    private int deviceId;
    /**
     * -1 means no channel was passed in, so channel-based rows open a chooser first; any other
     * value is used directly as the channel for the query.
     */
    private int channelNum;
    /**
     * Names of the device's normal channels, reloaded from ChannelManager in initData,
     * startChannelChooser and openConfigForChannel; the PIR light callbacks index it with
     * currentChannel to build their toast text.
     */
    private String[] channelNames;
    /**
     * chooseChannel, currentChannel and alarmBoxChannel must be set before a query starts, because
     * the asynchronous callback reads the field, not a parameter, to learn which channel the
     * result belongs to.
     */
    private int chooseChannel;  // 选择的通道
    private int currentChannel; // 当前操作的通道
    private int alarmBoxChannel; // 报警盒子的通道
    /**
     * Deserialized from the intent extra "device"; when it is null, rebuildVisibleItems returns
     * without loading any rows, so the list stays empty.
     */
    private Device device;
    /**
     * Set on every row tap from visibleElements before the row's id is switched on.
     */
    private ListElement selectedElement;
    private ListView listView;                                            // ListView控件
    /**
     * ListView positions index this list directly, so its order must match the rows the adapter
     * shows; expand and collapse insert into and remove from it in place.
     */
    private List<ListElement> visibleElements = new ArrayList<ListElement>();// 保存ListView中显示的元素
    /**
     * Holds every parsed row, including children that are not shown yet; expanding a top-level row
     * copies its children from here into visibleElements.
     */
    private List<ListElement> allElements = new ArrayList<ListElement>();    // 保存所有元素
    private TreeViewAdapter adapter = null;                                // ListView适配器
    private boolean fromDeviceFunction;

    // 报警输入
    private String[] alarmInNames;
    private String[] alarmBoxInNames;
    /**
     * hasIo, hasFlash and hasAlarmBoxIn are recomputed from intent extras in rebuildVisibleItems
     * and from query results in onQueryResult; while hasAlarmIn is false both of them remove the
     * alarm-in row.
     */
    private boolean hasIo = true;
    private boolean hasFlash = true;
    private boolean hasAlarmIn = false;
    private boolean hasAlarmBoxIn = false;
    //table item
    private ListElement alarmMotionItem = null;
    /**
     * Each of these fields points at the loaded row with a fixed id; if the XML has no such row
     * the field stays null, and removing null from the lists then changes nothing.
     */
    private ListElement alarmNetItem = null;
    private ListElement alarmInItem = null;
    private ListElement flashLightItem = null;
    private ListElement ioItem = null;
    private ListElement alarmBoxItem = null;
    private ListElement eventManagerItem = null;
    private ListElement deviceInfoItem = null;
    private ListElement serviceItem = null;
    private int alarmInCount = 0;              // 报警输入的数量
    private int alarmBoxOutCount = 0;          // 报警盒子输出的数量
    private ArrayList<Integer> alarmBoxInChannels = new ArrayList<>();  // 盒子输入的通道
    private ArrayList<Integer> alarmBoxOutChannels = new ArrayList<>(); // 盒子输出的通道

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Callbacks are set on every resume rather than once, so each return to this screen points the
     * singleton modules at this activity again before any new request is started.
     */
    @Override
    protected void onResume() {
        EncodeManager.getInstance().setCallback(this);
        AlarmMotionModule.getInstance().setCallBack(this);
        ConfigManager.instance().setCallback(this);
        AlarmNetModule.getInstance().setCallBack(this);
        AlarmPirModule.getInstance().setCallback(this);

        AlarmIpcOutsideModule.getInstance().setCallBack(this);
        AlarmIpcOutlineModule.getInstance().setCallBack(this);
        AlarmboxInModule.getInstance().setCallBack(this);
        super.onResume();
    }

    /**
     * Loads rows from XML, then removes rows the device or the intent says it cannot use, and
     * notifies the adapter. It relies on device, channelNum and the intent extras already read in
     * initData, and on the adapter created in initView.
     */
    private void rebuildVisibleItems() {
        if (device == null) {
            return;
        }
        allElements.clear();
        allElements.addAll(loadItemsFromXml());
        // Only the first row with id 8 is handled; the loop breaks right after, so removing that
        // row inside the loop does not shift an index that is read again.
        for (int i = 0; i < allElements.size(); i++) {
            if (allElements.get(i).getId() == 8) {
                // Cloud device types 5, 8 and 9 drop the row. Otherwise an offline or shared cloud
                // device keeps the row and marks the device info row (id 4) with isOnline -1.
                if (device.getCloudDevice() != null &&
                        (device.getCloudDevice().getDeviceType() == 5
                                || device.getCloudDevice().getDeviceType() == 8
                                || device.getCloudDevice().getDeviceType() == 9)) {
                    allElements.remove(allElements.get(i));
                } else if (device.getCloudDevice() != null && ("false".equalsIgnoreCase(device.getCloudDevice().getIsOnline()) || device.getCloudDevice().getIsShared() == 1)) {
                    for (ListElement element : allElements) {
                        if (element.getId() == 4) {
                            element.setIsOnline(-1);
                        }
                    }
                }
                break;
            }
        }

        // Cleared first so each lookup below only finds rows from the load just made.
        alarmInItem = null;
        flashLightItem = null;
        ioItem = null;
        alarmBoxItem = null;
        alarmMotionItem = null;
        alarmNetItem = null;
        // Every row is checked against each id; if two rows share an id, the later one ends up in
        // the field.
        for (ListElement item : allElements) {
            if (item.getId() == 21) {
                alarmInItem = item;
            }

            if (item.getId() == 22) {
                flashLightItem = item;
            }

            if (item.getId() == 21) {
                alarmInItem = item;
            }

            if (item.getId() == 2) {
                ioItem = item;
            }

            if (item.getId() == 6) {
                alarmBoxItem = item;
            }

            if (item.getId() == 8) {
                eventManagerItem = item;
            }

            if (item.getId() == 23) {
                alarmMotionItem = item;
            }

            if (item.getId() == 24) {
                alarmNetItem = item;
            }

            if (item.getId() == 4) {
                deviceInfoItem = item;
            }

            if (item.getId() == 9) {
                serviceItem = item;
            }
        }

        // Missing extras fall back to 0 or false, which the checks below treat as "feature absent"
        // and use to drop rows.
        int ioCount = getIntent().getIntExtra("ioCount", 0);
        boolean hasFlash = getIntent().getBooleanExtra("hasFlash", false);
        int alarmBoxInCount = getIntent().getIntExtra("alarmBoxInCount", 0);
        int alarmBoxOutCount = getIntent().getIntExtra("alarmBoxOutCount", 0);
        // alarmBoxInArr must be present in the intent, since its size is read below without a null
        // check.
        ArrayList<Integer> alarmBoxInArr = getIntent().getIntegerArrayListExtra("alarmBoxInArr");
        ArrayList<Integer> alarmBoxOutArr = getIntent().getIntegerArrayListExtra("alarmBoxOutArr");

        hasIo = ioCount > 0;
        hasAlarmBoxIn = alarmBoxInArr.size() > 0;
        // The local hasFlash shadows the field, so the field is written through this to keep the
        // value for later callbacks.
        this.hasFlash = hasFlash;

        // With no box input channels the alarm box row (id 6) leaves both lists; otherwise names,
        // counts and channel lists are stored for the box chooser and for AlarmboxInActivity.
        if (!hasAlarmBoxIn) {
            allElements.remove(alarmBoxItem);
            visibleElements.remove(alarmBoxItem);
        } else {
            buildAlarmBoxInNames(alarmBoxInCount);
            // The field alarmInCount holds the box input count from here on, and onGetResult for
            // the box passes it as the "alarmInCount" extra.
            this.alarmInCount = alarmBoxInCount;
            this.alarmBoxOutCount = alarmBoxOutCount;
            // Cleared before addAll so the stored channel lists are replaced, not appended to.
            alarmBoxInChannels.clear();
            alarmBoxOutChannels.clear();
            alarmBoxInChannels.addAll(alarmBoxInArr);
            alarmBoxOutChannels.addAll(alarmBoxOutArr);
        }

        if (!hasAlarmIn) {
            allElements.remove(alarmInItem);
        }

        if (!this.hasFlash) {
            allElements.remove(flashLightItem);
        }

        // Without IO ports the alarm motion (23) and alarm net (24) rows are removed; with them,
        // the names for the alarm-in chooser used by those rows are built, one per port.
        if (!hasIo) {
            allElements.remove(alarmMotionItem);
            visibleElements.remove(alarmMotionItem);
            allElements.remove(alarmNetItem);
            visibleElements.remove(alarmNetItem);
        } else {
            buildAlarmInNames(ioCount);
        }

        adapter.notifyDataSetChanged();

        //不支持事件管理，去掉该功能
        boolean notSupportEventManager = getIntent().getBooleanExtra("notSupportEventManager", false);
        if (notSupportEventManager) {
            allElements.remove(eventManagerItem);
            visibleElements.remove(eventManagerItem);
            adapter.notifyDataSetChanged();
        }

        //单通道设备，去掉 “设备信息” 功能
        if (ProviderManager.getUserProvider().isLogin()) {
            if (device.getCloudDevice() != null && device.getCloudDevice().getDevPlatform() == 2
                    && device.getChannelCount() == 1) {
                visibleElements.remove(deviceInfoItem);
            }
        }

        // The service row (id 9) stays only when all hold: logged in, a cloud device id, app type
        // 101, more than one cloud channel and a fixed channelNum; any one failing removes it.
        if (!(ProviderManager.getUserProvider().isLogin() && device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && ProviderManager.getAppProvider().getAppType() == 101
                && device.getCloudDevice().getChannelCount() > 1 && channelNum != -1)) {
            visibleElements.remove(serviceItem);
        }
    }

    private void dismissProgress() {
        hideProgressDialog();
    }

    /**
     * Hides the progress dialog before finishing so it is not left attached to a closing window.
     */
    private void closeActivity() {
        dismissProgress();
        finish();
    }

    /**
     * Back goes through closeActivity; returning true consumes the key so the default back
     * handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_teleconfig);
    }

    @Override
    protected void initView() {
        initListView();
    }

    @Override
    protected void initPresenter() {
        // The presenter is always a TeleConfigPresenter built with this activity as its view,
        // whatever T is; the cast is unchecked.
        mPresenter = (T) new TeleConfigPresenter(this);
    }

    @Override
    protected void initData() {
        // All intent data is read here before rebuildVisibleItems, which depends on device and
        // channelNum being set.
        fromDeviceFunction = getIntent().getBooleanExtra("fromDeviceFunction", false);
        deviceId = getIntent().getIntExtra("id", -1);
        device = (Device) getIntent().getSerializableExtra("device");
        channelNum = getIntent().getIntExtra("channelNum", -1);
        List<String> dataList = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
        channelNames = dataList.toArray(new String[0]);

        // The presenter must take the intent before getTeleDevice is called for the title, since
        // the title reads the device the presenter holds.
        mPresenter.dispatchIntentData(getIntent());
        TextView titleTextView = (TextView) findViewById(R.id.title_center);
        titleTextView.setText(mPresenter.getTeleDevice().getDeviceName());
        // Runs last because it calls adapter.notifyDataSetChanged, which needs the adapter created
        // by initView.
        rebuildVisibleItems();
    }

    private void initListView() {
        ImageView centerView = (ImageView) findViewById(R.id.title_left_image);
        centerView.setBackgroundResource(R.drawable.title_btn_back);
        centerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // Rows are bound once here; later changes go through visibleElements and
        // notifyDataSetChanged.
        listView = (ListView) findViewById(R.id.list);
        adapter = new TreeViewAdapter(this);
        listView.setAdapter(adapter); // 为ListView绑定适配器
        listView.setOnItemClickListener(this); // 为ListView注册监听器
    }

    // 加载xml文件资源
    private List<ListElement> loadItemsFromXml() {
        // The template is never reset between items, so a tag missing from one item keeps the
        // value from the item before it.
        final ListElement parent = new ListElement(0, 0, "", true, true,
                0, "", 0, false, 0, 0, 0);
        RootElement root = new RootElement("items");
        Element item = root.getChild("item");
        final List<ListElement> data = new ArrayList<ListElement>();
        item.setEndElementListener(new EndElementListener() {
            public void end() {
                // A copy is taken because the template is reused for the next item; adding the
                // template itself would make every row the same object.
                ListElement element = new ListElement(parent.getId(), parent.getNum(),
                        parent.getName(), parent.isMhasParent(), parent
                        .isMhasChild(), parent.getParent(), parent
                        .getParentName(), parent.getLevel(), parent
                        .isExpanded(), parent.getIsOnline(), parent.getIsFavorite(), parent.getGroupId());
                // Top-level rows go straight into visibleElements, so the list starts with all
                // groups shown and collapsed.
                if (element.isMhasChild()) {
                    visibleElements.add(element);
                }
                data.add(element);
            }
        });
        // A non-numeric id throws NumberFormatException from inside the parse, which the catch
        // below rethrows as a RuntimeException.
        item.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String id) {
                parent.setId(Integer.parseInt(id));
            }
        });
        item.getChild("num").setEndTextElementListener(new EndTextElementListener() {
            public void end(String num) {
                parent.setNum(Integer.parseInt(num));
            }
        });
        // The same parent value drives three fields: -1 marks a top-level row at level 0 with
        // children, anything else a child row at level 1.
        item.getChild("parent").setEndTextElementListener(new EndTextElementListener() {
            public void end(String reportder) {
                if (Integer.parseInt(reportder) == -1) {
                    parent.setMhasParent(false);
                    parent.setMhasChild(true);
                    parent.setLevel(0);
                } else {
                    parent.setMhasParent(true);
                    parent.setMhasChild(false);
                    parent.setLevel(1);
                }
                parent.setParent(Integer.parseInt(reportder));
            }
        });
        // The title text is a resource name resolved through getIdentifier; a name that does not
        // resolve gives 0, and getString(0) then throws Resources.NotFoundException.
        item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
            public void end(String title) {
                int id = getResources().getIdentifier(title, null, getPackageName());
                parent.setName(getString(id));
            }
        });

        InputStream in = null;
        try {
            in = this.getResources().openRawResource(R.raw.tele_config);
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            // Any failure to read or parse the menu resource is rethrown unchecked, so the screen
            // cannot open with a partial menu.
            throw new RuntimeException(e);
        } finally {
            // The stream is closed in finally whether parsing worked or not; a failure to close is
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return data;
    }

    /**
     * Posted to the UI thread so callbacks that arrive on other threads can call it. Nothing is
     * shown once the activity is finishing; the dialog cannot be cancelled, so the user must press
     * confirm, and finishOnConfirm then closes the screen. Errors thrown while building or showing
     * the dialog are printed and swallowed.
     */
    private void showErrorDialog(final String message, final boolean finishOnConfirm) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                try {
                    hideProgressDialog();
                    new CommonAlertDialog.Builder(TeleConfigListActivity.this)
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener()
                            {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    if (finishOnConfirm) {
                                        closeActivity();
                                    }
                                }
                            })
                            .show();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A second tap within 500 ms is ignored, which stops the same query or chooser from
        // starting twice.
        if (UIUtils.isFastDoubleClick(500L)) return;

        // position indexes visibleElements, matching what TreeViewAdapter draws.
        selectedElement = visibleElements.get(position);
        // 最内层子元素
        if (selectedElement.isMhasChild() == false) {
            int eventId = selectedElement.getId();
            switch (eventId) {
                // Encoding config: with a fixed channel the query starts now; otherwise the
                // chooser returns with request code 31 and onActivityResult starts it.
                case 31:
                    if (channelNum != -1) {
                        openConfigForChannel(31);
                    } else {
                        startChannelChooser(31);
                    }
                    break;
                // 报警量输入
                case 23:
                // Alarm motion and alarm net pick from alarm input ports, not video channels, so
                // their chooser lists the names made by buildAlarmInNames.
                case 24:
                    startAlarmInChooser(eventId);
                    break;
                // 报警盒子设置
                case 61:
                    // The alarm box chooser is limited to the box input channels through the
                    // "showlist" extra.
                    startAlarmBoxInChooser(61);
                    break;
                // 修改密码
                case 51: {
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", deviceId);
                    intent.setClass(this, ModifyPasswordActivity.class);
                    goToActivity(intent);
                }
                break;
                // 闪光灯
                case 22:
                    // The flash light config is read for channel 0; the result arrives in
                    // onGetNewDevConfigResult, which hides this dialog.
                    showProgressDialog(R.string.common_msg_wait, false);
                    ConfigManager.instance().getNewDevConfigAsync(device, 0, "FlashLight", new CFG_FLASH_LIGHT());
                    break;
                // Motion detect, blind detect, outside alarm, offline alarm and PIR light share
                // the same choice: a fixed channel queries now, otherwise the chooser's request
                // code equals the row id.
                case 11:
                case 12:
                case 25:
                case 26:
                case 27:
                    if (channelNum != -1) {
                        openConfigForChannel(eventId);
                    } else {
                        startChannelChooser(eventId);
                    }
                    break;
            }
        }
        // 有子元素的
        else {
            // For rows with children the id switch runs first, then the same tap still expands or
            // collapses the row below.
            int eventId = selectedElement.getId();

            switch (eventId) {
                // Opens the push settings screen supplied by the push config provider, passing the
                // device id and the fixed channel, which may be -1.
                case 9: {
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", device.getId());
                    intent.putExtra("channelNum", channelNum);
                    intent.setClass(this, ProviderManager.getPushConfigProvider().getConfigActivityClass());
                    goToActivity(intent);
                }
                break;
                // Preview (7) and record plan (41) use the fixed channel when there is one and the
                // chooser otherwise, the same as the leaf rows.
                case 7:
                case 41: {
                    if (channelNum != -1) {
                        openConfigForChannel(eventId);
                    } else {
                        startChannelChooser(eventId);
                    }
                }
                break;
                // 设备信息
                case 4: {
                    queryDeviceInfo();
                }
                break;
                // 事件管理
                case 8: {
                    Intent intent = new Intent(this, OpenDetectTimeActivity.class);
                    intent.putExtra("device", mPresenter.getTeleDevice());
                    goToActivity(intent);
                }
                break;
            }

            // Collapsing removes the run of rows after the tapped one that sit deeper than it,
            // stopping at the first row at the same or a shallower level. Example: tapped row at
            // position 2 with level 0, rows 3 and 4 at level 1, row 5 at level 0, so rows 3 and 4
            // are removed.
            if (selectedElement.isExpanded()) {
                selectedElement.setExpanded(false);
                // 删除其后所有层级更深的元素
                List<ListElement> tmp = new ArrayList<ListElement>();
                for (int i = position + 1; i < visibleElements.size(); i++) {
                    if (selectedElement.getLevel() < visibleElements.get(i)
                            .getLevel()) {
                        tmp.add(visibleElements.get(i));
                    } else {
                        break;
                    }
                }
                visibleElements.removeAll(tmp);
                adapter.notifyDataSetChanged();

            } else {
                // Expanding adds only children of a top-level row. The loop walks allElements from
                // the end and inserts each match at position + 1, so earlier children land in
                // front of later ones: children at indices 5, 6 and 7 are inserted as 7, then 6,
                // then 5, which leaves them in file order.
                selectedElement.setExpanded(true);
                // 展开
                if (selectedElement.isMhasParent() == false) {
                    for (int i = allElements.size() - 1; i > 0; i--) {
                        if (selectedElement.getId() == allElements.get(i).getParent()) {
                            allElements.get(i).setExpanded(false);
                            visibleElements.add(position + 1, allElements.get(i));
                        }
                    }

                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Expects the first id to be the total space and the second the used space; free space is
     * their difference, so 500 and 120 give 380. With fewer than two values or no presenter
     * device, a no-storage toast is shown instead.
     */
    @Override
    public void showChannelIds(List<Long> ids) {
        if (!isFinishing()) {
            if (ids != null && ids.size() >= 2 && mPresenter.getTeleDevice() != null) {
                SingleChannelDisk channelDisk = new SingleChannelDisk();
                channelDisk.setTotalSpace(ids.get(0));
                channelDisk.setUsedSpace(ids.get(1));
                channelDisk.setFreeSpace(channelDisk.getTotalSpace() - channelDisk.getUsedSpace());
                Intent intent = new Intent();
                intent.putExtra("deviceId", mPresenter.getTeleDevice().getId());
                intent.putExtra("pass_single_channel_disk", channelDisk);
                intent.setClass(this, DiskStateActivity.class);
                startActivityForResult(intent, 104);
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
                showToastInfo(R.string.text_no_storage, Toast.LENGTH_SHORT);
            }
        } else {
            showToastInfo(R.string.text_no_storage, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Error 14700 gets the no-storage text; every other code gets the generic storage read failure
     * text.
     */
    @Override
    public void showTeleStatus(int errorID) {
        if (errorID == 14700) {
            showToast(getString(R.string.text_no_storage));
        } else {
            showToast(getString(R.string.dev_sdcard_get_faile));
        }
    }

    /**
     * Type 0 is success: no disks shows the no-storage toast, otherwise DiskStateActivity opens
     * with the disk state. The code -2147483623 gets its own error message; every other type falls
     * back to the message for 60004.
     */
    @Override
    public void showHardDiskState(int type, SDK_HARDDISK_STATE state) {
        hideProgressDialog();
        if (!isFinishing()) {
            if (type == 0) {
                if (state.dwDiskNum <= 0) {
                    showToastInfo(R.string.text_no_storage, Toast.LENGTH_SHORT);
                } else {
                    if (mPresenter.getTeleDevice() != null) {
                        Intent intent = new Intent();
                        intent.putExtra("deviceId", mPresenter.getTeleDevice().getId());
                        intent.putExtra("disk_info", state);
                        intent.setClass(this, DiskStateActivity.class);
                        startActivityForResult(intent, 104);
                    } else {
                        LogHelper.d("blue", "presenter get device is null", null);
                    }
                }
            } else if (type == -2147483623) {
                showToastInfo(ProviderManager.getDMSSMainProvider().getErrorMessage(this, type, ""), Toast.LENGTH_SHORT);
            } else {
                showToastInfo(ProviderManager.getDMSSMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * On failure the code -2147483623 gets the no-permission text and anything else the message
     * for 60004; on success ChannelConfigActivity opens with only the device id, and the dialog is
     * hidden after the screen is started.
     */
    @Override
    public void onConfigReceived(int result, CFG_ENCODE_INFO encode, EncodeCapabilities capabilities, VideoStandar videoStandar) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }

        if (result != 0) {
            if (result == -2147483623) {
                showToast(getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
            } else {
                hideProgressDialog();
                showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
            }
            hideProgressDialog();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.setClass(this, ChannelConfigActivity.class);
        goToActivity(intent);
        hideProgressDialog();
    }

    /**
     * The dialog is hidden before any check so no path leaves it up. On success the stream names
     * go out as "channelNames" together with the chosen channel, and channelNum is added only when
     * fixed; chooseChannel is then reset.
     */
    @Override
    public void onConfigReceivedWithList(int result, CFG_ENCODE_INFO encode, EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> streams) {

        hideProgressDialog();
        if (isFinishing()) {
            return;
        }

        if (result == -2147483623) {
            showToast(getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
            return;
        }

        if (result == -2147483625) {
            showToast(getString(R.string.livepreview_function_paas_not_support), Toast.LENGTH_SHORT);
            return;
        }

        if (result != 0) {
            showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, 60004, "")
                    , 0);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putStringArrayListExtra("channelNames", streams);
        intent.putExtra("chooseChannel", chooseChannel);
        if (channelNum != -1) {
            intent.putExtra("channelNum", channelNum);
        }
        intent.setClass(this, ChannelConfigActivity.class);
        goToActivity(intent);
        chooseChannel = 0;
    }

    /**
     * On success the alarm input port picked in the chooser is written into the returned config's
     * nChannelID before it is passed on, then currentChannel is reset.
     */
    @Override
    public void onAlarmNetInfo(int result, LoginHandle handle, Integer alarmInCount, Integer alarmOutCount, CFG_NETALARMIN_INFO netAlarmInInfo) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }
        hideProgressDialog();
        if (result != 0) {
            if (result == -2147483623) {
                showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, result, ""), Toast.LENGTH_SHORT);
            } else {
                showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
            }
        } else {
            netAlarmInInfo.nChannelID = currentChannel;
            currentChannel = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", handle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alamrNetInfo", netAlarmInInfo);
            intent.putExtra("flashLightInfo", hasFlash);
            intent.setClass(this, AlarmNetActivity.class);
            goToActivity(intent);
        }
    }

    /**
     * Alarm box result: the box counts and channel lists stored by rebuildVisibleItems or
     * onQueryResult are passed on, with alarmBoxChannel as "chooseChannel", which is reset after
     * the screen starts.
     */
    @Override
    public void onGetResult(int result, LoginHandle handle, CFG_LOCAL_EXT_ALARME_INFO alarmBoxInInfo) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }

        hideProgressDialog();
        if (result != 0) {
            if (result == -2147483623) {
                showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, result, ""));
            } else {
                showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, 60004, ""));
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", handle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount);
            intent.putExtra("alarmOutCount", alarmBoxOutCount);
            intent.putExtra("alarmboxin", alarmBoxInChannels);
            intent.putExtra("alarmboxout", alarmBoxOutChannels);

            intent.putExtra("alamrNetInfo", alarmBoxInInfo);
            intent.putExtra("chooseChannel", alarmBoxChannel);
            intent.putExtra("flashLightInfo", hasFlash);
            intent.setClass(this, AlarmboxInActivity.class);
            goToActivity(intent);
            alarmBoxChannel = 0;
        }

    }

    // IPC断网
    @Override
    public void onGetResult(int result, LoginHandle handle, Integer alarmInCount, Integer alarmOutCount,
                            CFG_NET_MONITOR_ABORT_INFO abortInfo) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }
        hideProgressDialog();

        if (result != 0) {
            if (result == -2147483623) {
                showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, result, ""), Toast.LENGTH_SHORT);
            } else {
                showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", handle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alamrNetInfo", abortInfo);
            intent.putExtra("chooseChannel", chooseChannel);
            intent.putExtra("flashLightInfo", hasFlash);
            if (channelNum != -1) {
                intent.putExtra("channelNum", channelNum);
            }
            intent.setClass(this, AlarmIpcOutlineActivity.class);
            goToActivity(intent);
            chooseChannel = 0;
        }
    }

    // 外部告警
    @Override
    public void onGetResult(int result, LoginHandle handle, Integer alarmInCount, Integer alarmOutCount,
                            CFG_EXALARMINPUT_INFO alarmInInfo) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }
        hideProgressDialog();

        if (result != 0) {
            if (result == -2147483623) {
                showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, result, ""), Toast.LENGTH_SHORT);
            } else {
                showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
            }
        } else {
            alarmInInfo.stuAlarmIn.nChannelID = chooseChannel;
            chooseChannel = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", handle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alamrNetInfo", alarmInInfo);
            intent.putExtra("flashLightInfo", hasFlash);
            if (channelNum != -1) {
                intent.putExtra("channelNum", channelNum);
            }
            intent.setClass(this, AlarmIpcOutsideActivity.class);
            goToActivity(intent);
        }
    }

    /**
     * Alarm motion result: currentChannel, set by the alarm-in chooser in onActivityResult, is
     * written into nChannelID before the screen opens.
     */
    @Override
    public void onGetResult(int result, LoginHandle handle, Integer alarmInCount, Integer alarmOutCount, CFG_ALARMIN_INFO alarmInInfo) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }

        hideProgressDialog();
        if (result != 0) {
            if (result == -2147483623) {
                showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, result, ""), Toast.LENGTH_SHORT);
            } else {
                showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
            }
        } else {
            alarmInInfo.nChannelID = currentChannel;
            currentChannel = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", handle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alarmMotionInfo", alarmInInfo);
            intent.putExtra("flashLightInfo", hasFlash);
            intent.setClass(this, AlarmMotionActivity.class);
            goToActivity(intent);
        }
    }

    /**
     * The dialog is hidden before the checks. channelCount from the query is passed as
     * "alarmout_channel", and the chosen channel is written into the motion config's nChannelID.
     */
    @Override
    public void onMotionDetectResult(int result, LoginHandle handle, int channelCount, CFG_MOTION_INFO motionInfo) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }

        if (result == -2147483623) {
            showToast(getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
            return;
        }
        if (result != 0) {
            showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, 60004, "")
                    , 0);
            return;
        }

        motionInfo.nChannelID = chooseChannel;
        chooseChannel = 0;

        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", handle.dvrType);
        intent.putExtra("flashLightInfo", hasFlash);
        intent.putExtra("motionDetect", motionInfo);
        intent.putExtra("alarmout_channel", channelCount);
        if (channelNum != -1) {
            intent.putExtra("channelNum", channelNum);
        }
        intent.setClass(this, MotionDetectConfigActivity.class);
        goToActivity(intent);
    }

    /**
     * Follows the motion detect flow for blind detect: the shelter config takes the chosen channel
     * and goes out under the same "motionDetect" key, without the flash light flag.
     */
    @Override
    public void onResult(int result, LoginHandle handle, int channelCount, CFG_SHELTER_INFO shelterInfo) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (result == -2147483623) {
            showToast(getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
            return;
        }
        if (result != 0) {
            showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, 60004, "")
                    , 0);
            return;
        }
        shelterInfo.nChannelID = chooseChannel;
        chooseChannel = 0;
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", handle.dvrType);
        intent.putExtra("motionDetect", shelterInfo);
        intent.putExtra("alarmout_channel", channelCount);
        if (channelNum != -1) {
            intent.putExtra("channelNum", channelNum);
        }
        intent.setClass(this, BlindDetectConfigActivity.class);
        goToActivity(intent);
    }

    /**
     * A failure other than -2147483623 shows a toast but still opens the record plan screen, with
     * the plan set to null.
     */
    @Override
    public void onResult(int result, CFG_RECORD_INFO recordPlan) {
        hideProgressDialog();

        if (isFinishing()) {
            return;
        }

        if (result == -2147483623) {
            showToast(getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
            return;
        }

        if (result != 0) {
            recordPlan = null;
            showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, 60004, "")
                    , 0);
        }

        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("recordPlan", recordPlan);
        intent.putExtra("chooseChannel", chooseChannel);
        if (channelNum != -1) {
            intent.putExtra("channelNum", channelNum);
        }
        intent.setClass(this, RecordPlanConfigActivity.class);
        goToActivity(intent);
        chooseChannel = 0;
    }

    /**
     * Only a CFG_FLASH_LIGHT result opens a screen; a successful result of any other type does
     * nothing beyond hiding the dialog.
     */
    @Override
    public void onGetNewDevConfigResult(int result, int seq, Object param) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (result != 0) {
            showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, 60004, "")
                    , 0);
            return;
        }

        if (param instanceof CFG_FLASH_LIGHT) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("flashLightInfo", (CFG_FLASH_LIGHT) param);
            intent.setClass(this, FlashlightConfigActivity.class);
            goToActivity(intent);
        }
    }

    /**
     * A failed query shows an error dialog whose confirm closes this screen. On success the same
     * pruning as rebuildVisibleItems runs on the query's values, except that no IO removes the IO
     * row (id 2) from both lists.
     */
    @Override
    public void onQueryResult(int result, int alarmInCount, boolean hasFLash, int alarmBoxInCount, int alarmBoxOutCount, ArrayList<Integer> alarmBoxInChannels, ArrayList<Integer> alarmBoxOutChannels) {
        hideProgressDialog();

        if (result != 0) {
            showErrorDialog(ProviderManager.getDMSSMainProvider().getErrorMessage(this, result, ""), true);
        } else {
            hasIo = alarmInCount > 0;
            hasAlarmBoxIn = alarmBoxInChannels.size() > 0;
            hasFlash = hasFLash;

            if (!hasAlarmBoxIn) {
                allElements.remove(alarmBoxItem);
                visibleElements.remove(alarmBoxItem);
            } else {
                buildAlarmBoxInNames(alarmBoxInCount);
                this.alarmInCount = alarmBoxInCount;
                this.alarmBoxOutCount = alarmBoxOutCount;
                this.alarmBoxInChannels.clear();
                this.alarmBoxOutChannels.clear();
                this.alarmBoxInChannels.addAll(alarmBoxInChannels);
                this.alarmBoxOutChannels.addAll(alarmBoxOutChannels);
            }

            if (!hasAlarmIn) {
                allElements.remove(alarmInItem);
            }

            if (!hasFlash) {
                allElements.remove(flashLightItem);
            }
            if (!hasIo) {
                allElements.remove(ioItem);
                visibleElements.remove(ioItem);
            } else {
                buildAlarmInNames(alarmInCount);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnQueryNewSystemInfoResult(int seq, int result, Object param) {

    }

    @Override
    public void OnSetNewDevConfigResult(int result) {

    }

    /**
     * The request code is the row id, which onActivityResult switches on. Preview (7) uses chooser
     * type 101 with the ids of open channels; all other rows use type 102. Channel names are
     * reloaded just before launch.
     */
    private void startChannelChooser(int startType) {
        Intent intent = new Intent();
        int[] usefulChannel = {0};
        if (startType == 7) {
            intent.putIntegerArrayListExtra("openChannels", ChannelManager.instance().getNormalChannelIdsByDid(deviceId));
            intent.putExtra("type", 101);
        } else {
            intent.putExtra("type", 102);
        }
        List<String> dataList = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
        this.channelNames = dataList.toArray(new String[0]);

        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", channelNames);
        intent.putExtra("key", 1);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, startType);
    }

    // 启动报警输入选择界面
    private void startAlarmInChooser(int startType) {
        Intent intent = new Intent();
        int[] usefulChannel = {0};
        intent.putExtra("type", 102);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", alarmInNames);
        intent.putExtra("key", 1);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, startType);
    }

    // 启动报警盒子选择界面
    private void startAlarmBoxInChooser(int startType) {
        Intent intent = new Intent();
        int[] usefulChannel = {0};
        intent.putExtra("type", 102);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", alarmBoxInNames);
        intent.putIntegerArrayListExtra("showlist", alarmBoxInChannels);
        intent.putExtra("key", 1);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, startType);
    }

    // 创建报警输入条目的显示名称
    private void buildAlarmInNames(int alarmInCount) {
        String strAlarmIn = getString(R.string.remote_alarm_in);
        alarmInNames = new String[alarmInCount];
        for (int i = 0; i < alarmInCount; ++i) {
            String inNum = String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = strAlarmIn + inNum;
        }
    }

    /**
     * Same numbering as buildAlarmInNames, using the alarm box input label.
     */
    private void buildAlarmBoxInNames(int alarmBoxInCount) {
        String strAlarmBoxIn = getString(R.string.remote_type_alarmbox_alarm_in);
        alarmBoxInNames = new String[alarmBoxInCount];
        for (int i = 0; i < alarmBoxInCount; ++i) {
            String inNum = String.format(Locale.US, " %02d", i + 1);
            alarmBoxInNames[i] = strAlarmBoxIn + inNum;
        }
    }

    // 配置通道相关的远程配置
    private void openConfigForChannel(int itemId) {
        switch (itemId) {
            case 7:
                chooseChannel = channelNum;
                Bundle bundle = new Bundle();
                bundle.putBoolean("play_with_single_window", true);

                // The preview gets the channel's id only when the channel number is inside the id
                // list, else no "gIds" entry is added.
                List<Integer> ids = ChannelManager.instance().getNormalChannelIdsByDid(deviceId);
                if (ids != null && chooseChannel < ids.size()) {
                    ArrayList<Integer> gids = new ArrayList<Integer>();
                    gids.add(ids.get(chooseChannel));
                    bundle.putIntegerArrayList("gIds", gids);
                }

                List<String> dataList = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
                channelNames = dataList.toArray(new String[0]);

                // Cloud device ids are offset by CLOUD_DEVICE_BASE, so the base is subtracted to
                // get the database id, and the channel name is looked up by serial number and
                // channel number; local devices index channelNames, so chooseChannel must be below
                // its length.
                if (deviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {
                    DeviceEntity deviceEntity = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3))
                            .getDeviceById(deviceId - DeviceEntity.CLOUD_DEVICE_BASE);
                    if (deviceEntity != null) {
                        ChannelEntity channelEntity = ChannelDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3))
                                .getChannelBySNAndNum(deviceEntity.getSN(), chooseChannel);
                        if (channelEntity != null) {
                            bundle.putString("channelNames", channelEntity.getName());
                        }
                    }
                } else {
                    bundle.putString("channelNames", channelNames[chooseChannel]);
                }
                bundle.putBoolean("play_show_settings", false);
                bundle.putBoolean("play_show_none", true);
                // The preview opens through ARouter with the bundle under "play_param" and the
                // config preview ordinal as "play_type".
                ARouter.getInstance().build("/DMSSPlayModule/activity/ ConfigPreviewActivity").withBundle("play_param", bundle).withInt("play_type", AppDefine.PlayType.config_preview.ordinal()).navigation();
                break;
            case 31:
                chooseChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                EncodeManager.getInstance().saveEncodeConfig(device, chooseChannel);
                break;
            case 41:
                chooseChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                RecordPlanManager.getInstance().requestRecordPlan(device, chooseChannel, this);
                break;
            case 11:
                chooseChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                MotionDetectManager.getInstance().getMotionDetect(device, chooseChannel, this);
                break;
            case 12:
                chooseChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                BlindDetectManager.getInstance().getBlindDetect(device, chooseChannel, this);
                break;
            case 25:
                chooseChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                AlarmIpcOutsideModule.getInstance().loadAlarmIpcOutside(device, chooseChannel);
                break;
            case 26:
                chooseChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                AlarmIpcOutlineModule.getInstance().getAlarmIpcOutline(device, chooseChannel);
                break;
            // PIR light uses currentChannel and starts a chain: caps query, then channel type,
            // then CVI or IPC light info, each step in its own callback below.
            case 27:
                currentChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                if (device != null) {
                    AlarmPirModule.getInstance().queryCoaxialControlIOCaps(device, currentChannel);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 远程配置设备 头部的"设备信息" 按钮
     */
    private void queryDeviceInfo() {
        if (ProviderManager.getUserProvider().isLogin() && device.getCloudDevice() != null &&
                device.getCloudDevice().getDevPlatform() == 2
                && device.getChannelCount() == 1) {
            mPresenter.saveTeleConfig(device.getCloudDevice().getSN());
        } else {
            mPresenter.loadTeleConfig();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and data must then be non-null; the channel defaults
        // to 0 when the extra is missing. Each case sets the channel field before the query
        // starts, because the callback reads that field.
        if (resultCode == RESULT_OK) {
            int channel = data.getIntExtra("channelNum", 0);

            switch (requestCode) {
                case 11:
                    chooseChannel = channel;
                    showProgressDialog(R.string.common_msg_wait, false);
                    MotionDetectManager.getInstance().getMotionDetect(device, chooseChannel, this);
                    break;
                case 31:
                    chooseChannel = channel;
                    showProgressDialog(R.string.common_msg_wait, false);
                    EncodeManager.getInstance().saveEncodeConfig(device, chooseChannel);
                    break;
                case 23:
                    currentChannel = channel;
                    showProgressDialog(R.string.common_msg_wait, false);
                    AlarmMotionModule.getInstance().loadAlarmMotion(device, currentChannel);
                    break;
                case 24:
                    currentChannel = channel;
                    showProgressDialog(R.string.common_msg_wait, false);
                    AlarmNetModule.getInstance().queryAlarmNetInfo(device, currentChannel);
                    break;
                case 12:
                    chooseChannel = channel;
                    showProgressDialog(R.string.common_msg_wait, false);
                    BlindDetectManager.getInstance().getBlindDetect(device, chooseChannel, this);
                    break;
                case 41:
                    chooseChannel = channel;
                    showProgressDialog(R.string.common_msg_wait, false);
                    RecordPlanManager.getInstance().requestRecordPlan(device, chooseChannel, this);
                    break;
                case 61:
                    alarmBoxChannel = channel;
                    showProgressDialog(R.string.common_msg_wait, false);
                    if (device != null) {
                        AlarmboxInModule.getInstance().getAlarmboxIn(device, alarmBoxChannel);
                    }
                    break;
                case 25:
                    chooseChannel = channel;
                    showProgressDialog(R.string.common_msg_wait, false);
                    AlarmIpcOutsideModule.getInstance().loadAlarmIpcOutside(device, chooseChannel);
                    break;
                case 26:
                    chooseChannel = channel;
                    showProgressDialog(R.string.common_msg_wait, false);
                    AlarmIpcOutlineModule.getInstance().getAlarmIpcOutline(device, chooseChannel);
                    break;
                // Broadcasts a device name change event with the device id as a string and its
                // current name.
                case 204:
                    Bundle b = new Bundle();
                    b.putString("deviceId", String.valueOf(device.getId()));
                    b.putString("devName", device.getDeviceName());
                    CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_NAME_MODITY, b);
                    break;
                // The wait dialog is shown before the null check, so when "time" is missing the
                // dialog is not hidden here.
                case 103:
                    showProgressDialog(R.string.common_msg_wait, false);
                    ArrayList<String> savetime = data.getStringArrayListExtra("time");
                    if (savetime != null) {
                        saveDisableLinkageTime(savetime);
                    }
                    break;
                case 27:
                    currentChannel = channel;
                    showProgressDialog(R.string.common_msg_wait, false);
                    if (device != null) {
                        AlarmPirModule.getInstance().queryCoaxialControlIOCaps(device, currentChannel);
                    }
                    break;
            }
        }
    }

    /**
     * Written on the worker thread in saveDisableLinkageTime and only read there.
     */
    private NET_CFG_DISABLE_LINKAGE_TIME_SECTION disableLinkageTimeSection;

    // 保存时间设置
    private void saveDisableLinkageTime(final ArrayList<String> timeSections) {
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                hideProgressDialog();
                if (msg.what == 1) {
                    showToast(getString(R.string.motion_area_save_succeed));
                } else if (msg.what == 2) {
                    showToast(getString(R.string.motion_area_save_failed));
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() {
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                SDK_TSECT[][] stuTimeSection = new SDK_TSECT[8][6];
                if (timeSections != null) {
                    for (int i = 0; i < 8; i++) {
                        for (int j = 0; j < 6; j++) {
                            if (i < 7) {
                                String tiemSection = timeSections.get(i * 6 + j);
                                stuTimeSection[i][j] = parseTimeSection(tiemSection);
                            } else {
                                stuTimeSection[i][j] = new SDK_TSECT();
                            }
                        }
                    }
                }
                // The device's own config is read first, so that only its times change.
                disableLinkageTimeSection = new NET_CFG_DISABLE_LINKAGE_TIME_SECTION();
                // Both calls use config type 9301 on all channels (-1) with a 15000 ms timeout;
                // the write only runs after a successful read.
                if (INetSDK.GetConfig(handle.handle, 9301, -1, disableLinkageTimeSection, 15000, null)) {
                    disableLinkageTimeSection.stuTimeSection = stuTimeSection;
                    if (INetSDK.SetConfig(handle.handle, 9301, -1, disableLinkageTimeSection, 15000, null, null)) {
                        LogHelper.d("gdmss", "Set DisableLinkageTimeSection Succeed!", null);
                        handler.obtainMessage(1).sendToTarget();
                    } else {
                        LogHelper.d("gdmss", "Set DisableLinkageTimeSection Failed!, error is" + INetSDK.GetLastError(), null);
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Expects "enable begin-end" with times as H:M:S. Example: "1 08:30:00-17:45:00" gives bEnable
     * 1, begin 8:30:00 and end 17:45:00. A string without a space, a dash or three time fields
     * throws.
     */
    private SDK_TSECT parseTimeSection(String timeSection) {
        SDK_TSECT stuTimeSection = new SDK_TSECT();
        String[] arr = timeSection.split(" ");
        stuTimeSection.bEnable = Integer.valueOf(arr[0]);

        //开始时间与结束时间
        String[] arrTime = arr[1].split("-");
        String[] beginTime = arrTime[0].split(":");
        String[] endTime = arrTime[1].split(":");

        stuTimeSection.iBeginHour = Integer.parseInt(beginTime[0]);
        stuTimeSection.iBeginMin = Integer.parseInt(beginTime[1]);
        stuTimeSection.iBeginSec = Integer.parseInt(beginTime[2]);

        stuTimeSection.iEndHour = Integer.parseInt(endTime[0]);
        stuTimeSection.iEndMin = Integer.parseInt(endTime[1]);
        stuTimeSection.iEndSec = Integer.parseInt(endTime[2]);

        return stuTimeSection;
    }

    /**
     * First step of the PIR chain: when the channel can control a light, the dialog stays up and
     * the channel type query follows; otherwise the dialog closes and a not-supported toast names
     * the channel.
     */
    @Override
    public void onCoaxialControlIOCaps(int errorId, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS portCaps) {
        if (errorId == 0) {
            if (portCaps.bSupportControlLight) {
                AlarmPirModule.getInstance().queryChannelType(device, currentChannel);
            } else {
                hideProgressDialog();
                showToast(channelNames[currentChannel] + " " + getString(R.string.pir_light_not_support), Toast.LENGTH_SHORT);
            }
        } else {
            hideProgressDialog();
            showToast(channelNames[currentChannel] + " " + getString(R.string.pir_light_not_support), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Type 1 asks for CVI light info and type 2 for IPC light info; any other type starts nothing
     * more. The dialog is hidden here in every case, while the light info request may still be
     * running.
     */
    @Override
    public void onChannelType(int errorId, int channelType) {
        if (errorId == 0) {
            if (channelType == 1) {
                AlarmPirModule.getInstance().getCVILightInfo(device, currentChannel);
            } else if (channelType == 2) {
                AlarmPirModule.getInstance().getIPCLightInfo(device, currentChannel);
            }
            hideProgressDialog();
        } else {
            LogUtil.d(ProviderManager.getDMSSMainProvider().getErrorMessage(this, errorId, ""));
            hideProgressDialog();
            showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, errorId, ""), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Opens the light screen with isCVI true and the coaxial light config; errors show the message
     * for the returned code.
     */
    @Override
    public void onCVILightInfoGot(int errorId, NET_CFG_COAXIAL_LIGHT_INFO coaxialLightInfo) {
        hideProgressDialog();
        if (errorId == 0) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", device.getId());
            intent.putExtra("channelID", currentChannel);
            intent.putExtra("isCVI", true);
            intent.putExtra("LightPara", coaxialLightInfo);
            intent.setClass(this, LightConfigActivity.class);
            goToActivity(intent);
        } else {
            showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, errorId, ""), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Opens the same light screen as the CVI path, but with isCVI false and the IPC PIR alarm
     * parameters as "LightPara".
     */
    @Override
    public void onIPCLightInfo(int errorId, NET_OUT_GET_PIR_ALARM_PARAM ipcLightInfo) {
        hideProgressDialog();
        if (errorId == 0) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", device.getId());
            intent.putExtra("channelID", currentChannel);
            intent.putExtra("isCVI", false);
            intent.putExtra("LightPara", ipcLightInfo);
            intent.setClass(this, LightConfigActivity.class);
            goToActivity(intent);
        } else {
            showToast(ProviderManager.getDMSSMainProvider().getErrorMessage(this, errorId, ""), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onSetResult5(int status) {

    }

    @Override
    public void onSetResult(int status) {

    }

    @Override
    public void onSetResult4(int status) {

    }

    @Override
    public void onSetResult3(int status) {

    }

    @Override
    public void onAlarmNetSet(int status) {

    }

    @Override
    public void onConfigSaved(int status) {

    }

    @Override
    public void onConfigError(int status) {

    }

    @Override
    public void onCVILightInfoSet(int status) {

    }

    @Override
    public void onIPCLightInfoApplied(int status) {

    }

    /**
     * Draws visibleElements as a two-level tree; getItem and getItemId both return the position,
     * so callers read rows from visibleElements, not from the adapter.
     */
    private class TreeViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private int rightOpenIcon = R.drawable.selector_rightopen_icon;
        private int downOpenIcon = R.drawable.selector_downopen_icon;

        public TreeViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return visibleElements == null ? 0 : visibleElements.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // Recycled views keep their ViewHolder in the tag, so findViewById runs only when a
            // row view is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_module_changel_item, null);

                viewHolder = new ViewHolder();
                viewHolder.idView = (ImageView) convertView.findViewById(R.id.changel_id);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.changel_icon);
                viewHolder.deviceNameView = (TextView) convertView.findViewById(R.id.changel_item_dname);
                viewHolder.channelNameView = (TextView) convertView.findViewById(R.id.changel_item_cname);
                viewHolder.itemIconView = (ImageView) convertView.findViewById(R.id.change_item_icon);
                viewHolder.rootView = convertView.findViewById(R.id.root);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            convertView.setVisibility(View.VISIBLE);
            // 缩进
            int level = visibleElements.get(position).getLevel();
            // Indent is 35 pixels per level; child rows override it below with level - 1, so a
            // level-1 child gets no extra indent.
            viewHolder.idView.setPadding(35 * level, viewHolder.idView.getPaddingTop(), 0, viewHolder.idView.getPaddingBottom());

            ListElement element = visibleElements.get(position);
            viewHolder.itemIconView.setVisibility(View.GONE);
            viewHolder.iconView.setVisibility(View.GONE);

            // Background and icon visibility are reset first because a recycled view may carry the
            // look of a different row type.
            convertView.setBackgroundResource(0);
            if (element.isMhasParent() == false) {
                convertView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                viewHolder.channelNameView.setVisibility(View.VISIBLE);
                viewHolder.channelNameView.setText(element.getName());
                viewHolder.deviceNameView.setVisibility(View.GONE);
                viewHolder.idView.setVisibility(View.VISIBLE);
                // 根据是否展开设置不同的图标
                viewHolder.idView.setImageResource(element.isExpanded() ? downOpenIcon : rightOpenIcon);
                // These group rows act as direct actions in onItemClick, so their expand arrow is
                // hidden; INVISIBLE keeps its space so text stays aligned.
                if (element.getId() == 7 ||
                        element.getId() == 8 ||
                        element.getId() == 41 ||
                        element.getId() == 4 ||
                        element.getId() == 9) {
                    viewHolder.idView.setVisibility(View.INVISIBLE);
                }

                // The device info row is greyed out and disabled when rebuildVisibleItems marked
                // it with isOnline -1; the other branch restores it, since a recycled view may
                // still carry the disabled state.
                if (element.getId() == 4 && element.getIsOnline() == -1) {
                    viewHolder.rootView.setEnabled(false);
                    viewHolder.rootView.setAlpha(0.5f);
                } else if (element.getId() == 4) {
                    viewHolder.rootView.setEnabled(true);
                    viewHolder.rootView.setAlpha(1f);
                }
            } else if (element.isMhasChild() == false) {
                convertView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                viewHolder.idView.setPadding(35 * (level - 1), viewHolder.idView.getPaddingTop(), 0, viewHolder.idView.getPaddingBottom());
                viewHolder.idView.setVisibility(View.INVISIBLE);
                viewHolder.iconView.setVisibility(View.GONE);

                viewHolder.deviceNameView.setVisibility(View.VISIBLE);
                viewHolder.deviceNameView.setText(element.getName());
                viewHolder.channelNameView.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds the row's child views so recycled rows skip the lookups; it is created only in
         * getView.
         */
        class ViewHolder {
            View rootView;
            ImageView idView;
            ImageView iconView;

            TextView deviceNameView;
            TextView channelNameView;

            ImageView itemIconView;
        }
    }

}
