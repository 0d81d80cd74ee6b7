/*
 * Shows a device's remote configuration menu as a two-level tree and sends each menu choice to the
 * screen that edits it. onCreate builds the tree from the raw XML resource tele_config, then
 * QueryAlarmCapsTask reports the device's alarm capabilities and onAlarmCapsResult removes the
 * items the device lacks. Tapping a leaf usually opens ChannelChooseActivity with the item id as
 * request code. onActivityResult stores the picked index in a field and starts an asynchronous
 * load, and the matching callback reads that field, resets it to 0 and launches the editor with
 * the loaded config. The singleton modules report back through callbacks that onResume points at
 * this screen and onPause clears once it is finishing.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.mm.android.base.remoteconfig.BlindDetectManager;
import com.mm.android.base.remoteconfig.ChannelConfigActivity;
import com.mm.android.base.remoteconfig.EncodeManager;
import com.mm.android.base.remoteconfig.FlashlightConfigActivity;
import com.mm.android.base.remoteconfig.MotionDetectManager;
import com.mm.android.base.remoteconfig.RecordPlanManager;
import com.mm.android.base.task.QueryAlarmCapsTask;
import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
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
 * Implements the callback interfaces of every module and task it drives. The set, save and error
 * callbacks are empty because this screen only loads configs and hands them to other screens.
 */
public class TeleConfigListActivity extends BaseActivity implements EncodeManager.EncodeCallback,QueryAlarmCapsTask.OnQueryAlarmCapsResultListener,
        ConfigManager.ConfigCallback,
        AlarmboxInModule.AlarmboxInCallBack,
        AlarmIpcOutlineModule.AlarmIpcOutlineCallBack,
        AlarmIpcOutsideModule.AlarmIpcOutsideCallBack,
        AlarmMotionModule.AlarmMotionCallBack,
        AlarmNetModule.AlarmNetCallBack,
        AlarmPirModule.AlarmPirGetCallback,
        GetBlindDetectTask.OnGetBlindDetectResultListener,
        GetMotionDetectTask.OnGetMotionDetectResultListener,
        GetRecordPlanTask.OnGetRecordPlanResultListener {

    /**
     * Id of the device being configured; used to look up the Device and sent as the deviceId extra
     * to each editor screen.
     */
    private int deviceId;
    private Device device;
    /**
     * Channel index picked in the chooser for the motion, blind, external-input, offline, encode
     * and record-plan flows. Each result handler reads it and resets it to 0 after a launch, so
     * only one such request should be pending at a time.
     */
    private int chosenChannel;
    /**
     * Channel index for the alarm-in, net-alarm and PIR light flows. The alarm-in and net-alarm
     * handlers reset it to 0, while the PIR chain keeps it through every step and into
     * LightConfigActivity's channelID extra.
     */
    private int alarmChannelId;
    /**
     * Alarm-box input index picked for item 61; onGetResult reads it and resets it to 0.
     */
    private int alarmboxInChannel;
    /**
     * Rows the list shows now, in display order; the adapter reads only this list. It starts with
     * the top-level items added by buildConfigItems, and expanding or collapsing a row inserts or
     * removes its children.
     */
    private List<ListElement> visibleElements = new ArrayList<>();
    /**
     * Every parsed item, top-level and child, in XML order. Expansion copies children from here,
     * so an item removed from this list never appears when its parent expands.
     */
    private List<ListElement> allElements = new ArrayList<>();
    private ListElement clickedElement;
    private TreeViewAdapter treeAdapter = null;
    /**
     * Channel names loaded by openChannelChooser. onCoaxialControlIOCaps indexes it with the
     * chosen channel for its not-supported message, so it must be filled before that callback
     * runs.
     */
    private String[] channelNames;

    /**
     * Labels for the alarm-in chooser, built by buildAlarmInNames from the reported count. Stays
     * null until onAlarmCapsResult reports at least one alarm input.
     */
    private String[] alarmInNames;
    //do you need to show the alarmin settings?
    private boolean hasAlarmIn = true;
    //do you need to show the flashlight settings?
    private boolean flashLightSupported = true;
    /**
     * Nothing in this class sets this to true, so onAlarmCapsResult drops item 21 from allElements
     * on every successful capability query.
     */
    private boolean hasPrivilegeItem = false;
    /**
     * True when the capability query lists at least one alarm-box input; decides whether item 6
     * stays in the tree.
     */
    private boolean hasAlarmboxInputs = false;
    /**
     * Labels for the alarm-box chooser, sized by the reported alarm-box input count, not by the
     * length of alarmboxInList.
     */
    private String[] alarmboxInNames;

    /**
     * The items with ids 21, 22, 2 and 6, found by loadConfigItems so that onAlarmCapsResult can
     * remove them. When an id is missing the reference stays null, and removing null from the
     * lists changes nothing.
     */
    private ListElement item21Element = null;
    private ListElement flashLightElement = null;
    private ListElement alarmInElement = null;
    private ListElement alarmboxElement = null;
    /**
     * Alarm-box input and output counts from the capability query, passed to AlarmboxInActivity by
     * onGetResult. Other handlers take parameters with the same names, and those parameters hide
     * these fields.
     */
    private int alarmInCount = 0;
    private int alarmOutCount = 0;
    /**
     * Alarm-box input and output lists from the capability query. They are cleared and refilled
     * rather than replaced, so each field keeps referring to one list object.
     */
    private ArrayList<Integer> alarmboxInList = new ArrayList<Integer>();
    private ArrayList<Integer> alarmboxOutList= new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readDeviceIdFromIntent overwrites this value at once with the 'id' extra, so the 'id'
        // extra decides the device, and when it is missing the result is -1.
        deviceId = getIntent().getIntExtra("deviceId", -1);
        setContentView(R.layout.listtree);
        readDeviceIdFromIntent();
        // initViews must run before loadConfigItems. It creates treeAdapter, which
        // onAlarmCapsResult notifies when the capability task ends, and it uses deviceId to title
        // the screen.
        initViews();
        loadConfigItems();
    }

    /**
     * Registers this screen with every module each time it returns to the front, because a screen
     * opened from here may have registered its own callbacks.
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

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared while this screen still holds the callbacks: by onDestroy the screen below may
        // have set its own in its onResume.
        if (isFinishing()) {
            EncodeManager.getInstance().setCallback(null);
            AlarmMotionModule.getInstance().setCallBack(null);
            ConfigManager.instance().setCallback(null);
            AlarmNetModule.getInstance().setCallBack(null);
            AlarmPirModule.getInstance().setCallback(null);
            AlarmIpcOutsideModule.getInstance().setCallBack(null);
            AlarmIpcOutlineModule.getInstance().setCallBack(null);
            AlarmboxInModule.getInstance().setCallBack(null);
        }
    }

    /**
     * Shows the connecting dialog, rebuilds allElements from the XML and starts the capability
     * query; onAlarmCapsResult hides the dialog. buildConfigItems also appends top-level rows to
     * visibleElements, which is not cleared here, so this method runs once per screen, from
     * onCreate.
     */
    private void loadConfigItems(){
        showProgressDialog(com.mm.logic.R.string.common_msg_connecting, false);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        // With no device on record the method stops before parsing, so the tree stays empty.
        if (device == null) return;
        allElements.clear();
        allElements.addAll(buildConfigItems());
        //remove unsupported items
        item21Element = null;
        flashLightElement = null;
        alarmInElement = null;
        alarmboxElement = null;
        for (ListElement element: allElements) {
            if (element.getId() == 21) item21Element = element;
            if (element.getId() == 22) flashLightElement = element;
            if (element.getId() == 21) item21Element = element;
            if (element.getId() == 2) alarmInElement = element;
            if (element.getId() == 6) alarmboxElement = element;
        }
        // Until the capability result arrives in onAlarmCapsResult, every parsed item is still
        // present in the tree.
        QueryAlarmCapsTask task = new QueryAlarmCapsTask(device, this);
        task.execute();
    }

    private void dismissProgress() {
        hindProgressDialog();
    }

    /**
     * Hides any progress dialog before finish, so neither the back key nor the title button leaves
     * a dialog behind.
     */
    private void closeScreen() {
        dismissProgress();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed through closeScreen so the dialog is dismissed; other
        // keys keep the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeScreen();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Also dismisses the dialog when the activity is destroyed without passing through
     * closeScreen.
     */
    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    private void readDeviceIdFromIntent() {
        deviceId = getIntent().getIntExtra("id", -1);
    }

    private void initViews(){
        ImageView leftBtn = (ImageView) findViewById(R.id.title_left_image);
        leftBtn.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });

        TextView centerBtn = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        // Assumes the device exists in DeviceManager; a null lookup would throw here, before the
        // list is set up.
        centerBtn.setText(DeviceManager.instance().getDeviceByID(deviceId).getDeviceName());
        final ListView listView = (ListView) findViewById(R.id.list);
        treeAdapter = new TreeViewAdapter(this);
        listView.setAdapter(treeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Drops the tap when UIUtility.isRapidClick() is true, so a fast repeat does not
                // start a second chooser or load.
                if(UIUtility.isRapidClick()){
                    return;
                }
                clickedElement = visibleElements.get(position);
                // Leaves, which have no children, act on their id; top-level rows toggle expansion
                // instead.
                if (!clickedElement.isMhasChild()) {
                    int elementId = clickedElement.getId();
                    // Ids that need a channel open a chooser with their own id as the request
                    // code, and onActivityResult switches on the same ids. Ids 10, 13, 14 and 21
                    // do nothing here.
                    switch (elementId) {
                        case 10:
                            break;
                        case 11:
                            //motion detect
                        case 12:
                            //blind detect
                        case 31:
                            //encode
                        case 41:
                            //record plan
                        case 25:
                            //external alarm input
                        case 27:
                            //PIR light
                            openChannelChooser(elementId);
                            break;
                        case 13:
                            break;
                        case 14:
                            break;
                        case 21:
                            break;
                        case 22:
                            //flashlight
                            showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                            // The flashlight config loads directly for channel 0, without a
                            // chooser. onGetNewDevConfigResult receives the result and opens
                            // FlashlightConfigActivity.
                            ConfigManager.instance().getNewDevConfigAsync(device, 0, "FlashLight", new CFG_FLASH_LIGHT());
                            break;
                        case 23:
                            //alarm in
                        case 24:
                            // Items 23 and 24 both pick from the alarm-input labels.
                            // onActivityResult then sends 23 to the alarm-in loader and 24 to the
                            // net-alarm loader.
                            openAlarmInChooser(elementId);
                            break;
                        case 26:
                            //IPC offline alarm
                            openChannelChooser(elementId);
                            break;
                        case 51:
                            //modify password
                            Intent intent = new Intent();
                            intent.putExtra("deviceId", deviceId);
                            intent.setClass(TeleConfigListActivity.this, ModifyPasswordActivity.class);
                            startActivity(intent);
                            overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left);
                            break;
                        // Alarm-box inputs use their own chooser, with the alarm-box labels and
                        // the list of inputs reported by the capability query.
                        case 61:
                            //alarm box in
                            openAlarmboxChooser(elementId);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Collapse removes the rows right after this one that have a deeper level,
                    // stopping at the first row at the same or a shallower level. For example,
                    // with rows A(0), a1(1), a2(1), B(0), collapsing A removes a1 and a2 and keeps
                    // B.
                    if (clickedElement.isExpanded()) {
                        clickedElement.setExpanded(false);
                        List<ListElement> tmp = new ArrayList<ListElement>();
                        for (int i = position + 1; i < visibleElements.size(); i++) {
                            if (clickedElement.getLevel() < visibleElements.get(i)
                                    .getLevel()) {
                                tmp.add(visibleElements.get(i));
                            } else {
                                break;
                            }
                        }
                        visibleElements.removeAll(tmp);
                        treeAdapter.notifyDataSetChanged();
                    } else {
                        clickedElement.setExpanded(true);
                        // Only a top-level row, which has no parent, loads children; the branch
                        // for a row with a parent does nothing.
                        if (clickedElement.isMhasParent()) {

                        } else {
                            // Walks allElements backwards and inserts each child at position + 1,
                            // so earlier children end up in front. Children at indexes 3, 4 and 5
                            // are inserted as 5, then 4, then 3, and show as 3, 4, 5. Each child
                            // is marked collapsed as it is added.
                            for (int i = allElements.size() - 1; i > 0; i--) {
                                if (clickedElement.getId() == allElements.get(i).getParent()) {
                                    allElements.get(i).setExpanded(false);
                                    visibleElements.add(position + 1, allElements.get(i));
                                }
                            }
                        }

                        treeAdapter.notifyDataSetChanged();
                    }
                }

            }
        });

    }

    /**
     * Parses the tele_config raw XML with android.sax listeners into a list of items, and also
     * appends each item that has children to visibleElements. The text listeners fill one shared
     * template object, and the item end listener copies it into a new ListElement. Each item must
     * therefore set all its fields, or it inherits the previous item's values.
     */
    private List<ListElement> buildConfigItems() {
        //create temp object to hold the parsed config items
        final List<ListElement> elements = new ArrayList<ListElement>();
        //parse all the config items
        RootElement root = new RootElement("items");
        Element item = root.getChild("item");
        // Template reused for every item. Its expanded flag starts false and no listener sets it,
        // so every parsed item starts collapsed.
        ListElement element = new ListElement(0, 0, "", true, true, 0, "", 0,false,0,0,0);
        final ListElement current = element;
        // Runs after all child text of an item has been read, so the copy holds this item's
        // values.
        item.setEndElementListener(new EndElementListener(){
            @Override
            public void end() {
                ListElement elementTemp = new ListElement(current.getId(), current.getNum(),current.getName(), current.isMhasParent(),current.isMhasChild(),current.getParent(),current.getParentName(),current.getLevel(),current.isExpanded(),current.getIsOnline(),current.getIsFavorite(),current.getGroupId());
                if(elementTemp.isMhasChild()){
                    visibleElements.add(elementTemp);
                }
                elements.add(elementTemp);
            }
        });
        item.getChild("id").setEndTextElementListener(new EndTextElementListener(){
            @Override
            public void end(String body) {
                current.setId(Integer.parseInt(body));
            }
        });

        item.getChild("num").setEndTextElementListener(new EndTextElementListener(){
            @Override
            public void end(String body) {
                current.setNum(Integer.parseInt(body));
            }
        });

        item.getChild("parent").setEndTextElementListener(new EndTextElementListener(){
            @Override
            public void end(String body) {
                // A parent of -1 marks a top-level group at level 0 that can expand. Any other
                // value makes a level-1 leaf under the item whose id equals that value. A
                // non-numeric body throws, and the parse fails with a RuntimeException.
                if (Integer.parseInt(body) == -1) {
                    current.setMhasParent(false);
                    current.setMhasChild(true);
                    current.setLevel(0);
                } else {
                    current.setMhasParent(true);
                    current.setMhasChild(false);
                    current.setLevel(1);
                }
                current.setParent(Integer.parseInt(body));
            }
        });

        item.getChild("title").setEndTextElementListener(new EndTextElementListener(){
            @Override
            public void end(String body) {
                // The title body is resolved as a resource name with no default type, so it must
                // include its type. An unknown name gives id 0, getString then throws, and the
                // whole parse fails.
                int id = getResources().getIdentifier(body, null, getPackageName());
                current.setName(getString(id));
            }
        });

        InputStream configStream = null;
        try {
            configStream = getResources().openRawResource(com.mm.logic.R.raw.tele_config);
            // Any parse or lookup failure becomes an unchecked RuntimeException, so a bad resource
            // stops onCreate instead of showing a partial list.
            Xml.parse(configStream,
                    Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Errors while closing are ignored; the stream is only read.
            if (configStream != null) {
                try {
                    configStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return elements;
    }

    /**
     * Shows a non-cancelable alert with one confirm button on the UI thread, after hiding the
     * progress dialog. With finishOnConfirm set, the confirm button closes the screen. Nothing is
     * shown once the activity is finishing, and exceptions while building or showing the dialog
     * are only printed.
     */
    private void showErrorDialog(final String message, final boolean finishOnConfirm){
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                try {
                    hindProgressDialog();
                    new CommonAlertDialog.Builder(TeleConfigListActivity.this)
                            .setMessage(message).setCancelable(false).setPositiveButton(com.mm.logic.R.string.common_confirm, new CommonAlertDialog.OnClickListener(){
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            if (finishOnConfirm) closeScreen();
                        }}).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Opens ChannelConfigActivity with only the device id, whatever the result. A permission or
     * other failure shows a toast first, and the screen still opens. When the activity is
     * finishing, it only hides the dialog.
     */
    @Override
    public void onEncodeInfoLoaded(int result, CFG_ENCODE_INFO encodeInfo,
                                   EncodeCapabilities encodeCapabilities, VideoStandar videoStandar) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        switch (result) {
            case -2147483623: {
                showToast(getString(com.mm.logic.R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
                break;
            }
            case 0: {
                break;
            }
            default:{
                hindProgressDialog();
                showToast(ErrorHelper.getErrorMessage(20003, this), Toast.LENGTH_SHORT);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.setClass(this, ChannelConfigActivity.class);
        startActivity(intent);
        overridePendingTransition(com.mm.logic.R.anim.activity_right,com.mm.logic.R.anim.activity_left);
        hindProgressDialog();
    }

    /**
     * Opens ChannelConfigActivity with the channel names from the encode load and the chosen
     * channel. Any non-zero result shows a toast and returns with chosenChannel unchanged.
     */
    @Override
    public void onEncodeInfoWithChannels(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapablities, VideoStandar videoStandar, ArrayList<String> channelNames) {
        hindProgressDialog();
        if (isFinishing()) {
            return;
        }
        // The first code listed gets the no-permission text. Every other failure shows
        // ErrorHelper's message for 20003, not the message for the actual result.
        switch (result) {
            case -2147483623: {
                showToast(getString(com.mm.logic.R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
                return;
            }
            case 0:{
                break;
            }
            default:{
                showToast(ErrorHelper.getErrorMessage(20003, this), Toast.LENGTH_SHORT);
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putStringArrayListExtra("channelNames", channelNames);
        intent.putExtra("chooseChannel", chosenChannel);
        intent.setClass(TeleConfigListActivity.this, ChannelConfigActivity.class);
        startActivity(intent);
        overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left);
        // Reset only after a successful launch; the early returns leave the value until the next
        // chooser result overwrites it.
        chosenChannel = 0;
    }

    /**
     * These system-info, set, error and save callbacks are empty, because this screen only loads
     * configs and passes them on.
     */
    @Override
    public void OnQueryNewSystemInfoResult(int arg0, int arg1, Object arg2) {

    }

    @Override
    public void OnSetNewDevConfigResult(int arg0) {

    }

    @Override
    public void onError(int arg0) {

    }

    @Override
    public void onSaveResult(int arg0) {

    }

    /**
     * Net-alarm load for the alarmChannelId chosen under item 24. On success it writes that
     * channel into the loaded info and opens AlarmNetActivity with dvrType, the counts passed in
     * and the flashlight flag.
     */
    @Override
    public void onAlarmNetInfo(int result, LoginHandle handle, Integer alarmInCount,
                               Integer alarmOutCount, CFG_NETALARMIN_INFO alarmNetInfo) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        hindProgressDialog();
        switch (result) {
            case 0:{
                break;
            }
            case -2147483623: {
                // Here the permission failure is shown through ErrorHelper with its own code, not
                // 20003. The duration 0 is Toast.LENGTH_SHORT.
                showToast(ErrorHelper.getErrorMessage(result, this), 0);
                return;
            }
            default:{
                showToast(ErrorHelper.getErrorMessage(20003, this), 0);
                return;
            }
        }
        // Writes the chosen index into the loaded info before the info goes into the extras, then
        // clears the field.
        alarmNetInfo.nChannelID = alarmChannelId;
        alarmChannelId = 0;
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", handle.dvrType);
        intent.putExtra("alarmInCount", alarmInCount.intValue());
        intent.putExtra("alarmOutCount", alarmOutCount.intValue());
        // The key 'alamrNetInfo' is shared by the net, alarm-box, offline and external handlers; a
        // receiving screen must read this exact string.
        intent.putExtra("alamrNetInfo", alarmNetInfo);
        intent.putExtra("flashLightInfo", flashLightSupported);
        intent.setClass(TeleConfigListActivity.this, AlarmNetActivity.class);
        startActivity(intent);
        overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left);
    }

    /**
     * First step of the PIR light flow from item 27. If the device reports light control for the
     * channel, it asks for the channel type next. Otherwise it hides the dialog and names the
     * channel in a not-supported toast.
     */
    @Override
    public void onCoaxialControlIOCaps(int result, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS coaxialControlIO) {
        if (result == 0) {
            //determine if this device support light config
            if (coaxialControlIO.bSupportControlLight) {
                AlarmPirModule.getInstance().queryChannelType(device, alarmChannelId);
            } else {
                hindProgressDialog();
                // openChannelChooser filled channelNames when item 27 opened the chooser, and
                // alarmChannelId is the index picked from it; for example, index 2 shows the third
                // channel's name.
                showToast(channelNames[alarmChannelId + 0] + " " + getString(com.mm.logic.R.string.pir_light_not_support), 0);
            }
        } else {
            hindProgressDialog();
            showToast(ErrorHelper.getErrorMessage(result, this), 0);
        }
    }

    /**
     * Second PIR step: type 1 requests the CVI light info and type 2 the IPC light info, and any
     * other type stops here. The dialog is hidden right after the request is sent, so the final
     * light callbacks run without it.
     */
    @Override
    public void onChannelType(int result, int channelType) {
        if (result == 0) {
            if (channelType == 1) {
                AlarmPirModule.getInstance().getCVILightInfo(device, alarmChannelId);
            } else if (channelType == 2) {
                AlarmPirModule.getInstance().getIPCLightInfo(device, alarmChannelId);
            }
            hindProgressDialog();
        } else {
            hindProgressDialog();
            showToast(ErrorHelper.getErrorMessage(result, this), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Opens LightConfigActivity for the chosen channel with isCVI true and the loaded info under
     * LightPara. onIPCLightInfo below does the same with isCVI false.
     */
    @Override
    public void onCVILightInfoGot(int result, NET_CFG_COAXIAL_LIGHT_INFO cviLightInfo) {
        hindProgressDialog();
        if (result == 0) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", device.getId());
            intent.putExtra("channelID", alarmChannelId);
            intent.putExtra("isCVI", true);
            intent.putExtra("LightPara", cviLightInfo);
            intent.setClass(this, LightConfigActivity.class);
            startActivity(intent);
        } else {
            showToast(ErrorHelper.getErrorMessage(result, this), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onIPCLightInfo(int result, NET_OUT_GET_PIR_ALARM_PARAM ipcLightInfo) {
        hindProgressDialog();
        if (result == 0) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", device.getId());
            intent.putExtra("channelID", alarmChannelId);
            intent.putExtra("isCVI", false);
            intent.putExtra("LightPara", ipcLightInfo);
            intent.setClass(this, LightConfigActivity.class);
            startActivity(intent);
        } else {
            showToast(ErrorHelper.getErrorMessage(result, this), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Apply results are not used on this screen.
     */
    @Override
    public void onCVILightInfoSet(int result) {
    }

    @Override
    public void onIPCLightInfoApplied(int result) {
    }

    @Override
    public void onAlarmNetSet(int result) {

    }

    /**
     * Alarm-box result for item 61. On success it opens AlarmboxInActivity with the alarm-box
     * counts and lists stored by onAlarmCapsResult, the loaded info and the chosen input index,
     * then resets that index.
     */
    @Override
    public void onGetResult(int result, LoginHandle handle, CFG_LOCAL_EXT_ALARME_INFO alarmboxInfo) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        hindProgressDialog();
        switch (result) {
            case 0:{
                break;
            }
            case -2147483623: {
                showToast(ErrorHelper.getErrorMessage(result, this));
                return;
            }
            default:{
                showToast(ErrorHelper.getErrorMessage(20003, this));
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", handle.dvrType);
        // These are the fields set from the alarm-box counts, because this callback has no count
        // parameters.
        intent.putExtra("alarmInCount", alarmInCount);
        intent.putExtra("alarmOutCount", alarmOutCount);
        intent.putExtra("alarmboxin", alarmboxInList);
        intent.putExtra("alarmboxout", alarmboxOutList);
        intent.putExtra("alamrNetInfo", alarmboxInfo);
        intent.putExtra("chooseChannel", alarmboxInChannel);
        intent.putExtra("flashLightInfo", flashLightSupported);
        intent.setClass(TeleConfigListActivity.this, AlarmboxInActivity.class);
        startActivity(intent);
        overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left);
        alarmboxInChannel = 0;
    }

    /**
     * IPC offline alarm, item 26. Unlike the net and external handlers, it leaves the loaded info
     * unchanged and sends the chosen channel as the chooseChannel extra.
     */
    @Override
    public void onAlarmIpcOutlineLoaded(int result, LoginHandle handle, Integer alarmInCount,
                                        Integer alarmOutCount, CFG_NET_MONITOR_ABORT_INFO alarmNetMonitorInfo) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        hindProgressDialog();
        switch (result) {
            case 0:
                break;
            case -2147483623: {
                showToast(ErrorHelper.getErrorMessage(result, this), 0);
                return;
            }
            default:{
                showToast(ErrorHelper.getErrorMessage(20003, this), 0);
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", handle.dvrType);
        intent.putExtra("alarmInCount", alarmInCount.intValue());
        intent.putExtra("alarmOutCount", alarmOutCount.intValue());
        intent.putExtra("alamrNetInfo", alarmNetMonitorInfo);
        intent.putExtra("chooseChannel", chosenChannel);
        intent.putExtra("flashLightInfo", flashLightSupported);
        intent.setClass(TeleConfigListActivity.this, AlarmIpcOutlineActivity.class);
        startActivity(intent);
        overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left);
        chosenChannel = 0;
    }

    /**
     * External alarm input, item 25. Writes chosenChannel into the nested alarm-in part of the
     * loaded info, clears the field, then opens AlarmIpcOutsideActivity.
     */
    @Override
    public void onAlarmIpcOutsideLoaded(int result, LoginHandle handle, Integer alarmInCount,
                                        Integer alarmOutCount, CFG_EXALARMINPUT_INFO alarmExternalInfo) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        hindProgressDialog();
        switch (result){
            case 0:
                break;
            case -2147483623: {
                showToast(ErrorHelper.getErrorMessage(result, this), 0);
                return;
            }
            default:{
                showToast(ErrorHelper.getErrorMessage(20003, this), 0);
                return;
            }
        }
        alarmExternalInfo.stuAlarmIn.nChannelID =  chosenChannel;
        chosenChannel = 0;
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", handle.dvrType);
        intent.putExtra("alarmInCount", alarmInCount.intValue());
        intent.putExtra("alarmOutCount", alarmOutCount.intValue());
        intent.putExtra("alamrNetInfo", alarmExternalInfo);
        intent.putExtra("flashLightInfo", flashLightSupported);
        intent.setClass(TeleConfigListActivity.this, AlarmIpcOutsideActivity.class);
        startActivity(intent);
        overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left);
    }

    /**
     * Alarm-in result for item 23. Writes alarmChannelId into the info, clears the field and opens
     * AlarmMotionActivity, passing the info under the alarmMotionInfo key.
     */
    @Override
    public void onAlarmInfoLoaded(int result, LoginHandle handle, Integer alarmInCount,
                                  Integer alarmOutCount, CFG_ALARMIN_INFO alarmInfo) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        hindProgressDialog();
        switch (result) {
            case 0:{
                break;
            }
            case -2147483623: {
                showToast(ErrorHelper.getErrorMessage(result, this), Toast.LENGTH_SHORT);
                return;
            }
            default:{
                showToast(ErrorHelper.getErrorMessage(20003, this), Toast.LENGTH_SHORT);
                return;
            }
        }
        alarmInfo.nChannelID = alarmChannelId;
        alarmChannelId = 0;
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", handle.dvrType);
        intent.putExtra("alarmInCount", alarmInCount.intValue());
        intent.putExtra("alarmOutCount", alarmOutCount.intValue());
        intent.putExtra("alarmMotionInfo", alarmInfo);
        intent.putExtra("flashLightInfo", flashLightSupported);
        intent.setClass(TeleConfigListActivity.this, AlarmMotionActivity.class);
        startActivity(intent);
        overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left);
    }

    /**
     * Result callbacks for set operations; this screen does not use them.
     */
    @Override
    public void onSetResult(int arg0) {

    }

    @Override
    public void onSetResult3(int arg0) {

    }

    @Override
    public void onSetResult4(int arg0) {

    }

    @Override
    public void onSetResult5(int arg0) {

    }

    /**
     * Motion result for item 11. The dialog is hidden before the finishing check, so it goes away
     * even when the screen is closing. On success the chosen channel is written into the info and
     * cleared, and the channel value from the callback is passed as alarmout_channel.
     */
    @Override
    public void onMotionDetectResult(int result, LoginHandle handle, int channel,
                                     CFG_MOTION_INFO motionDetect) {
        hindProgressDialog();
        if (isFinishing()) {
            return;
        }
        switch (result) {
            case -2147483623: {
                showToast(getString(com.mm.logic.R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
                return;
            }
            case 0: {
                break;
            }
            default:{
                showToast(ErrorHelper.getErrorMessage(20003, this), Toast.LENGTH_SHORT);
                return;
            }
        }
        motionDetect.nChannelID = chosenChannel;
        chosenChannel = 0;
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", handle.dvrType);
        intent.putExtra("flashLightInfo", flashLightSupported);
        intent.putExtra("motionDetect", motionDetect);
        intent.putExtra("alarmout_channel", channel);
        intent.setClass(TeleConfigListActivity.this, MotionDetectConfigActivity.class);
        startActivity(intent);
        overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left);
    }

    /**
     * Blind-detect result for item 12, handled like motion detect. The shelter info goes under the
     * motionDetect key, and no flashlight flag is sent.
     */
    @Override
    public void onResult(int result, LoginHandle handle, int channel, CFG_SHELTER_INFO blindDetect) {
        hindProgressDialog();
        if (isFinishing()) {
            return;
        }
        switch (result) {
            case -2147483623: {
                showToast(getString(com.mm.logic.R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
                return;
            }
            case 0: {
                break;
            }
            default:{
                showToast(ErrorHelper.getErrorMessage(20003, this), Toast.LENGTH_SHORT);
                return;
            }
        }
        blindDetect.nChannelID = chosenChannel;
        chosenChannel = 0;
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", handle.dvrType);
        intent.putExtra("motionDetect", blindDetect);
        intent.putExtra("alarmout_channel", channel);
        intent.setClass(TeleConfigListActivity.this, BlindDetectConfigActivity.class);
        startActivity(intent);
        overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left);
    }

    /**
     * Record-plan result for item 41. A permission failure returns early. Any other failure shows
     * a toast and still opens RecordPlanConfigActivity with a null recordPlan extra, so that
     * screen must handle a missing plan.
     */
    @Override
    public void onResult(int result, CFG_RECORD_INFO recordPlan) {
        hindProgressDialog();
        if (isFinishing()) {
            return;
        }
        switch (result) {
            case -2147483623: {
                showToast(getString(com.mm.logic.R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
                return;
            }
            case 0: {
                break;
            }
            default:{
                showToast(ErrorHelper.getErrorMessage(20003, this), Toast.LENGTH_SHORT);
                recordPlan = null;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("recordPlan", recordPlan);
        intent.putExtra("chooseChannel", chosenChannel);
        intent.setClass(TeleConfigListActivity.this, RecordPlanConfigActivity.class);
        startActivity(intent);
        overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left);
        chosenChannel = 0;
    }

    /**
     * Handles the flashlight load from item 22. Only a CFG_FLASH_LIGHT result opens an editor; a
     * successful result of any other type is ignored, and every failure gets the same 20003
     * message.
     */
    @Override
    public void onGetNewDevConfigResult(int result, int itemId, Object data) {
        hindProgressDialog();
        if (isFinishing()) {
            return;
        }
        switch (result) {
            case 0: {
                break;
            }
            default:{
                showToast(ErrorHelper.getErrorMessage(20003, this), Toast.LENGTH_SHORT);
                return;
            }
        }
        if (data instanceof CFG_FLASH_LIGHT) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("flashLightInfo", (CFG_FLASH_LIGHT)data);
            intent.setClass(TeleConfigListActivity.this, FlashlightConfigActivity.class);
            startActivity(intent);
            overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left);
        }
    }

    /**
     * Ends the load started in loadConfigItems. A failure shows an error dialog that closes the
     * screen on confirm. On success it records the capabilities and prunes the tree: alarmInCount
     * 0 removes item 2, an empty alarmboxIn removes item 6, flashLightSupport false removes item
     * 22, and item 21 is removed every time.
     */
    @Override
    public void onAlarmCapsResult(int code, int alarmInCount, boolean flashLightSupport, int alarmboxInCount, int alarmboxOutCount, ArrayList<Integer> alarmboxIn, ArrayList<Integer> alarmboxOut){
        hindProgressDialog();
        if (code != 0) {
            showErrorDialog(ErrorHelper.getErrorMessage(code, this), true);
        } else {
            hasAlarmIn = alarmInCount > 0;
            // Whether alarm-box inputs exist is judged by the list size, while the chooser labels
            // use alarmboxInCount.
            hasAlarmboxInputs = alarmboxIn.size() > 0;
            flashLightSupported = flashLightSupport;
            if (!hasAlarmboxInputs) {
                // Items 6 and 2 are removed from both lists, which covers them whether they are
                // rows already shown or not. Items 21 and 22 are leaves in the click switch and
                // appear only through expansion from allElements, so removing them there is enough
                // while their parent is collapsed.
                allElements.remove(alarmboxElement);
                visibleElements.remove(alarmboxElement);
            } else {
                buildAlarmboxNames(alarmboxInCount);
                this.alarmInCount = alarmboxInCount;
                this.alarmOutCount = alarmboxOutCount;
                alarmboxInList.clear();
                alarmboxOutList.clear();
                alarmboxInList.addAll(alarmboxIn);
                alarmboxOutList.addAll(alarmboxOut);
            }
            if (!hasPrivilegeItem) {
                allElements.remove(item21Element);
            }
            if (!flashLightSupported) {
                allElements.remove(flashLightElement);
            }
            if (!hasAlarmIn) {
                allElements.remove(alarmInElement);
                visibleElements.remove(alarmInElement);
            } else {
                buildAlarmInNames(alarmInCount);
            }
            // The adapter is refreshed once, after all removals.
            treeAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Renders visibleElements as rows of changel_item. Top-level rows show in bold with an expand
     * or collapse arrow; leaves show as plain indented text.
     */
    private class TreeViewAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private int collapsedIcon = R.drawable.selector_rightopen_icon;
        private int expandedIcon = R.drawable.selector_downopen_icon;

        public TreeViewAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return (visibleElements == null) ? 0 : visibleElements.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            ViewHolder viewHolder = null;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.changel_item, null);
                viewHolder = new ViewHolder();
                viewHolder.indentView = (ImageView) convertView.findViewById(R.id.changel_id);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.changel_icon);
                viewHolder.deviceNameView = (TextView) convertView.findViewById(R.id.changel_item_dname);
                viewHolder.channelNameView = (TextView) convertView.findViewById(R.id.changel_item_cname);
                viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.change_item_icon);
                convertView.setTag(viewHolder);
            }else{
                //getTag
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every property set below is reset first, because recycled views keep the look of the
            // row they showed before.
            convertView.setVisibility(View.VISIBLE);
            int level = visibleElements.get(position).getLevel();
            // The indent is 35 px per level. For a level-1 leaf, the leaf branch below resets it
            // to 35 * (level - 1), which is 0.
            viewHolder.indentView.setPadding(35 * level, viewHolder.indentView.getPaddingTop(), 0, viewHolder.indentView.getPaddingBottom());
            final ListElement node = visibleElements.get(position);
            viewHolder.arrowView.setVisibility(View.GONE);
            viewHolder.channelNameView.setTextSize(13);
            viewHolder.channelNameView.setTypeface(null, Typeface.NORMAL);
            viewHolder.iconView.setVisibility(View.GONE);
            convertView.setBackgroundResource(0);
            // Parsing gives every item either no parent and children, or a parent and no children,
            // so each row takes one of these two branches.
            if (!node.isMhasParent()) {
                convertView.setBackgroundResource(com.mm.logic.R.drawable.cameralist_list_bg_selector);
                viewHolder.channelNameView.setVisibility(View.VISIBLE);
                viewHolder.channelNameView.setText(node.getName());
                viewHolder.channelNameView.setTextSize(18);
                viewHolder.channelNameView.setTypeface(null, Typeface.BOLD);
                viewHolder.deviceNameView.setVisibility(View.GONE);
                viewHolder.indentView.setVisibility(View.VISIBLE);
                viewHolder.indentView.setImageResource(
                        node.isExpanded() ? expandedIcon : collapsedIcon);
            } else if (!node.isMhasChild()) {
                convertView.setBackgroundResource(com.mm.logic.R.drawable.cameralist_list_bg_selector);
                viewHolder.indentView.setPadding(35 * (level-1), viewHolder.indentView.getPaddingTop(), 0, viewHolder.indentView.getPaddingBottom());
                // The indent view is made invisible rather than gone, so it keeps its place in the
                // layout.
                viewHolder.indentView.setVisibility(View.INVISIBLE);
                viewHolder.iconView.setVisibility(View.GONE);
                viewHolder.iconView.setImageResource(com.mm.logic.R.drawable.common_list_channel_n);
                viewHolder.deviceNameView.setVisibility(View.VISIBLE);
                viewHolder.deviceNameView.setText(node.getName());
                viewHolder.channelNameView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public Object getItem(int pos) {
            // Returns the position itself, not the element; the click listener reads
            // visibleElements directly.
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Holds the row's child views on the row through setTag, so recycled rows skip
         * findViewById.
         */
        class ViewHolder{
            ImageView indentView;
            ImageView iconView;
            TextView deviceNameView;
            TextView channelNameView;
            ImageView arrowView;
        }
    }

    /**
     * Reloads the device's channel names from ChannelManager on every call and opens
     * ChannelChooseActivity for a result under requestCode, the tapped item's id. The type,
     * usefulChannel and key extras are the same in all three choosers. They differ only in the
     * names passed and, for alarm boxes, the showlist extra.
     */
    private void openChannelChooser(int requestCode) {
        Intent intent = new Intent();
        int[] tmp = new int[]{0};
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId)
                .toArray(new String[0]);
        intent.putExtra("type", 100);
        intent.putExtra("usefulChannel", tmp);
        intent.putExtra("channelNames", channelNames);
        intent.putExtra("key", 1);
        intent.setClass(TeleConfigListActivity.this, ChannelChooseActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left);
    }

    /**
     * Opens the same chooser over the alarm-input labels. onAlarmCapsResult must have built
     * alarmInNames first, otherwise a null array is sent.
     */
    private void openAlarmInChooser(int requestCode) {
        Intent intent = new Intent();
        int[] tmp = new int[]{0};
        intent.putExtra("type", 100);
        intent.putExtra("usefulChannel", tmp);
        intent.putExtra("channelNames", alarmInNames);
        intent.putExtra("key", 1);
        intent.setClass(TeleConfigListActivity.this, ChannelChooseActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left);
    }

    /**
     * Alarm-box chooser: sends the labels plus, as showlist, the list of alarm-box inputs from the
     * capability query.
     */
    private void openAlarmboxChooser(int requestCode) {
        Intent intent = new Intent();
        int[] tmp = new int[]{0};
        intent.putExtra("type", 100);
        intent.putExtra("usefulChannel", tmp);
        intent.putExtra("channelNames", alarmboxInNames);
        intent.putIntegerArrayListExtra("showlist", alarmboxInList);
        intent.putExtra("key", 1);
        intent.setClass(TeleConfigListActivity.this, ChannelChooseActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left);
    }

    /**
     * Builds one label per input: the header plus a two-digit number starting at 1. A count of 3
     * gives labels ending in ' 01', ' 02' and ' 03', and input 12 ends in ' 12'. Locale.US keeps
     * the digits ASCII whatever the device language, and a count of 0 gives an empty array.
     */
    private void buildAlarmInNames(int alarmInCount) {
        String header = getString(com.mm.logic.R.string.remote_alarm_in);
        alarmInNames = new String[alarmInCount];
        for (int i = 0 ; i < alarmInCount; i++) {
            String name = header + String.format(Locale.US, " %02d", i+1);
            alarmInNames[i] = name;
        }
    }

    /**
     * Same numbering for alarm-box inputs with their own header; %02d only pads, so a 100th input
     * would end in ' 100'.
     */
    private void buildAlarmboxNames(int alarmboxInCount) {
        String header = getString(com.mm.logic.R.string.remote_type_alarmbox_alarm_in);
        alarmboxInNames = new String[alarmboxInCount];
        for (int i = 0 ; i < alarmboxInCount; i++) {
            String name = header + String.format(Locale.US, " %02d", i+1);
            alarmboxInNames[i] = name;
        }
    }

    /**
     * Receives the chooser's pick. Only RESULT_OK is handled, so backing out of the chooser starts
     * nothing. The index comes from channelNum, with 0 as default, and is stored in the field the
     * matching callback reads before the asynchronous load begins.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // data is taken to be non-null whenever the result is RESULT_OK.
        int channelIndex = data.getIntExtra("channelNum", 0);
        switch (requestCode) {
            case 10:
                break;
            // Motion and blind detect pass this screen as the listener; onMotionDetectResult and
            // the blind overload of onResult handle the answers.
            case 11:
                chosenChannel = channelIndex;
                showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                MotionDetectManager.getInstance().getMotionDetect(device, channelIndex, this);
                break;
            case 12:
                chosenChannel = channelIndex;
                showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                BlindDetectManager.getInstance().queryBlindDetect(device, chosenChannel, this);
                break;
            case 13:
                break;
            case 14:
                break;
            // Items 23 and 24 store the index in alarmChannelId, the field their handlers write
            // into the loaded info.
            case 23:
                //alarm in
                alarmChannelId = channelIndex;
                showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                AlarmMotionModule.getInstance().loadAlarmMotion(device, alarmChannelId);
                break;
            case 24:
                //net alarm
                alarmChannelId = channelIndex;
                showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                AlarmNetModule.getInstance().queryAlarmNetInfo(device, alarmChannelId);
                break;
            case 25:
                //external alarm input
                chosenChannel = channelIndex;
                showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                AlarmIpcOutsideModule.getInstance().loadAlarmIpcOutside(device, chosenChannel);
                break;
            case 26:
                //IPC offline alarm
                chosenChannel = channelIndex;
                showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                AlarmIpcOutlineModule.getInstance().getAlarmIpcOutline(device, chosenChannel);
                break;
            case 31:
                //encode
                chosenChannel = channelIndex;
                showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                EncodeManager.getInstance().refreshEncodeConfig(device, chosenChannel);
                break;
            // PIR light starts the three-step chain: IO caps, then channel type, then the light
            // info for that type. The request is sent only when device is non-null.
            case 27:
                //PIR light
                alarmChannelId = channelIndex;
                showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                if (device != null) {
                    AlarmPirModule.getInstance().queryCoaxialControlIOCaps(device, alarmChannelId);
                }
                break;
            // The alarm box keeps its index in alarmboxInChannel, which onGetResult reads, so
            // chosenChannel is left untouched.
            case 61:
                //alarm box
                alarmboxInChannel = channelIndex;
                showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                if (device != null) {
                    AlarmboxInModule.getInstance().getAlarmboxIn(device, alarmboxInChannel);
                }
                break;
            // The onResult(int, CFG_RECORD_INFO) overload handles the record-plan answer.
            case 41:
                //record plan
                chosenChannel = channelIndex;
                showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                RecordPlanManager.getInstance().getRecordPlan(device, chosenChannel, this);
                break;
            default:
                break;
        }
    }
}
