/*
 * Runs two-way audio talk for the play module: it builds a talker object, passes it as JSON to the
 * talk SDK, and turns the SDK's asynchronous results into view updates. startTalk starts a session
 * for a bare channel number in device mode. startPreviewTalk works on the selected preview window:
 * it checks the talk ability and the stream state, and in channel mode it also queries talk
 * permission before calling doTalk. Both entry points need RECORD_AUDIO and show an explanation
 * dialog when it is missing. TalkListener turns SDK results into handler messages 1001–1004, and
 * handleTalkMessage either marks the session as talking or tears it down through stopTalk.
 */
package com.mm.android.playmodule.dipatcher;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.lechange.opensdk.LCOpenSDK_Talk;
import com.lechange.opensdk.LCOpenSDK_TalkerListener;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.dmss.permission.PermissionExCallback;
import com.mm.android.mobilecommon.dmss.permission.Permissionser;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePreviewConstract;
import com.mm.android.playmodule.mvp.constract.DoorPreviewConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.talker.BaseTalker;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PlayEvent;

import java.lang.ref.WeakReference;

/**
 * Generic over the preview view and play model so that one dispatcher can serve any preview
 * screen; the model is cast to PreviewModel only for the channel-mode permission query.
 */
public class TalkDispatcher<T extends BasePreviewConstract.View, F extends IBasePlayModel> extends BaseDispatcher<T,F> {

    /**
     * One SDK talk instance per dispatcher, created in the constructor and reused for every
     * session; its listener is attached on each start and detached in stopTalk.
     */
    private LCOpenSDK_Talk talkSdk;
    /**
     * Last talker built; onTalkResult passes it to the event report, or an empty string when it is
     * null.
     */
    private BaseTalker talker;
    /**
     * Becomes true only when a 1001 message is handled, so it stays false while the connection is
     * still pending; stopTalk clears it later inside a posted runnable.
     */
    private boolean talking;

    /**
     * Index of the window that owns the talk session, or -1. Only doTalk sets it, so sessions from
     * startTalk leave it at -1.
     */
    private int windowIndex = -1;
    /**
     * Channel of the active or pending session, or -1; stopTalk resets it right away rather than
     * in the posted runnable.
     */
    private int talkChannel = -1;
    /**
     * Mode of the latest request, read back when the view is told about talk state; it may be
     * downgraded from channel to device in doTalk.
     */
    private PlayHelper.TalkMode talkMode;

    /**
     * Tracks whether the microphone is being sampled; toggleSampleAudio reads it to decide which
     * way to switch.
     */
    private boolean sampleAudioEnabled = true;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the dispatcher. SDK callbacks reach the view only through this handler.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the four result codes posted by TalkListener are routed; any other message is
            // ignored.
            switch (msg.what){
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                    handleTalkMessage(msg.what);
                    break;
            }
        }
    };
    /**
     * A single listener instance, set on the SDK before each talk request and cleared in stopTalk.
     */
    private TalkListener listener = new TalkListener();

    /**
     * Clearing the stored request id at construction means a result can be reported only after
     * some later code stores a new id.
     */
    public TalkDispatcher(WeakReference<T> weakReference, F f, DMSSPlayManager playManager, DeviceSpecialManager specialManager, BasePlayPresenter presenter) {
        super(weakReference,f,playManager,specialManager,presenter);
        talkSdk = new LCOpenSDK_Talk();
        clearTalkRequestId();
    }

    /**
     * Runs on the handler's thread. 1001 means the session is established; 1004 and every other
     * code end it with a toast and stopTalk. The progress dialog is hidden first in both cases
     * because every start path showed it.
     */
    private void handleTalkMessage(int message) {
        viewRef.get().hideProgressDialog();
        if (message == 1001) {
            // Sound playback and microphone sampling are started only now, once the SDK reports
            // success, and sampling is marked on to match.
            talking = true;
            sampleAudioEnabled = true;
            talkSdk.playSound();
            talkSdk.startSampleAudio();
            // Closes the presenter's own audio, presumably so that preview sound and talk sound do
            // not play at the same time.
            presenter.closeAudio(PlayConstantHelper.invalidValue);
            viewRef.get().setTalkMode(true,true, talkMode);
            // The talking tip appears only for channel-mode talk on a window that still has a
            // view; device-mode talk only updates the view's talk mode.
            if(talkMode == PlayHelper.TalkMode.channel && presenter.getWindowView(windowIndex) != null){
                presenter.getWindowView(windowIndex).setTalkingTipVisible(true);
            }
            // On the preview screen this focuses the talking window; windowIndex is -1 for
            // startTalk sessions.
            if(presenter instanceof PreviewPresenter){
                ((PreviewPresenter)presenter).onWindowTapped(windowIndex);
            }
        } else {
            // 1004 comes from result 503009 of type 5 and gets its own tip. 1002 and 1003 both
            // show the generic failure toast.
            if (message == 1004) {
                viewRef.get().showToastInfo(R.string.talking_tip, Toast.LENGTH_SHORT);
            } else {
                viewRef.get().showToastInfo(R.string.preview_talk_failed, Toast.LENGTH_SHORT);
            }
            // stopTalk posts the flag reset, so the view is already told (true, false) here before
            // talking is cleared.
            stopTalk();
            viewRef.get().setTalkMode(true,false, talkMode);
            if(presenter.getWindowView(windowIndex) != null){
                presenter.getWindowView(windowIndex).setTalkingTipVisible(false);
            }
        }
    }

    /**
     * Starts a device-mode talk for a raw channel number and ignores the preview window state.
     * Example: with tchannel 3, a talker is built for id 3, serialized, and sent to the SDK, and
     * talkChannel becomes 3 once the request has been issued.
     */
    public void startTalk(int tchannel){

        final PlayHelper.TalkMode finalTalkMode = PlayHelper.TalkMode.device;
        final PlayHelper.TalkType finalTalkType = PlayHelper.TalkType.talk;
        this.talkMode = finalTalkMode;
        // A running session is torn down first, so at most one SDK talk is active per dispatcher.
        if (talking){
            stopTalk();
        }
        if (Permissionser.getInstance().checkPermission(viewRef.get().getContextInfo(), "android.permission.RECORD_AUDIO")) {
            viewRef.get().showProgressDialog(R.string.common_msg_connecting,false);
            // May return null, and then no SDK call is made. The progress dialog stays up in that
            // case, because no result will arrive to hide it.
            BaseTalker talkertmp = PlayHelper.createTalkerForId(tchannel,finalTalkMode,finalTalkType,model);
            this.talker = talkertmp;
            if (talkertmp != null) {
                talkSdk.setListener(listener);
                // The stored preference is shifted down by one before it reaches the SDK. For
                // example, a stored value of 2 is sent as mode 1.
                int mode = ProviderManager.getDMSSLocalDataProvider().getSpeechEnhanceMode() - 1;
                talkSdk.setSEnhanceMode(mode);
                String data = Gsoner.getInstance().toJson(talkertmp);
                talkSdk.playTalkWithJsonString(data);
                talkChannel = tchannel;
            }
        } else {
            // The application name comes from the manifest meta-data key app_name and is formatted
            // into the permission tip; if the package lookup fails, it stays empty.
            String appName = "";
            try {
                ApplicationInfo applicationInfo = viewRef.get().getContextInfo().getPackageManager().getApplicationInfo(viewRef.get().getContextInfo().getPackageName(), PackageManager.GET_META_DATA);
                 appName = applicationInfo.metaData.getString("app_name");
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                nameNotFoundException.printStackTrace();
            }
            String string = String.format(viewRef.get().getContextInfo().getString(R.string.permission_audio_tips), appName);
            new CommonAlertDialog.Builder(viewRef.get().getContextInfo())
                    .setMessage(string)
                    .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // Each of the four permission outcomes below, deny included, goes on
                            // to build and start the talker in the same way; whether recording
                            // works then depends on the permission actually granted.
                            Permissionser.getInstance().checkSinglePermission(viewRef.get().getContextInfo(), "android.permission.RECORD_AUDIO", new PermissionExCallback() {
                                @Override
                                public void onFinish() {
                                    viewRef.get().showProgressDialog(R.string.common_msg_connecting,false);
                                    BaseTalker talker = PlayHelper.createTalkerForId(tchannel, finalTalkMode, finalTalkType,model);
                                    if (talker != null) {
                                        talkSdk.setListener(listener);
                                        int mode = ProviderManager.getDMSSLocalDataProvider().getSpeechEnhanceMode() - 1;
                                        talkSdk.setSEnhanceMode(mode);
                                        String data = Gsoner.getInstance().toJson(talker);
                                        talkSdk.playTalkWithJsonString(data);
                                        talkChannel = tchannel;
                                    }
                                }

                                @Override
                                public void onClose() {
                                    viewRef.get().showProgressDialog(R.string.common_msg_connecting,false);
                                    BaseTalker talker = PlayHelper.createTalkerForId(tchannel, finalTalkMode, finalTalkType,model);
                                    if (talker != null) {
                                        talkSdk.setListener(listener);
                                        int mode = ProviderManager.getDMSSLocalDataProvider().getSpeechEnhanceMode() - 1;
                                        talkSdk.setSEnhanceMode(mode);
                                        String data = Gsoner.getInstance().toJson(talker);
                                        talkSdk.playTalkWithJsonString(data);
                                        talkChannel = tchannel;
                                    }
                                }
                                @Override
                                public void onDeny(String permission, int requestCode) {
                                    viewRef.get().showProgressDialog(R.string.common_msg_connecting,false);
                                    BaseTalker talker = PlayHelper.createTalkerForId(tchannel, finalTalkMode, finalTalkType,model);
                                    if (talker != null) {
                                        talkSdk.setListener(listener);
                                        int mode = ProviderManager.getDMSSLocalDataProvider().getSpeechEnhanceMode() - 1;
                                        talkSdk.setSEnhanceMode(mode);
                                        String data = Gsoner.getInstance().toJson(talker);
                                        talkSdk.playTalkWithJsonString(data);
                                        talkChannel = tchannel;
                                    }
                                }
                                @Override
                                public void onGuarantee(String permission, int requestCode) {
                                    // Unlike the other three callbacks, this one also stores the
                                    // new talker in the field, so onTalkResult can include it in
                                    // its report.
                                    viewRef.get().showProgressDialog(R.string.common_msg_connecting,false);
                                    BaseTalker talker = PlayHelper.createTalkerForId(tchannel, finalTalkMode, finalTalkType,model);
                                    TalkDispatcher.this.talker = talker;
                                    if (talker != null) {
                                        talkSdk.setListener(listener);
                                        int mode = ProviderManager.getDMSSLocalDataProvider().getSpeechEnhanceMode() - 1;
                                        talkSdk.setSEnhanceMode(mode);
                                        String data = Gsoner.getInstance().toJson(talker);
                                        talkSdk.playTalkWithJsonString(data);
                                        talkChannel = tchannel;
                                    }
                                }
                            });

                        }
                    })
                    .show();

        }
    }

    /**
     * Toggles talk for the selected preview window. A second call on the talking window stops the
     * session; a call on another window stops the old session and continues. ignoreStreamNeedState
     * skips the stream-played check, and isNeedWaitingStream lets doTalk defer talk until the
     * stream is playing.
     */
    public void startPreviewTalk(final PlayHelper.TalkMode talkMode, final PlayHelper.TalkType talkType, final boolean ignoreStreamNeedState, final boolean isNeedWaitingStream) {
        final int selectedIndex = playManager.getSelectedWindowIndex();
        if (talking){
            // talkChannel is -1 only when no session has been requested, so any started session
            // takes this branch and is simply stopped.
            if(selectedIndex == windowIndex || talkChannel != -1) {
                //如果当前正在对讲 或者点击的当前正在对讲的窗口 则关闭对讲
                stopTalk();
                return;
            }else {
                //如果是其它窗口，直接关闭上个窗口的对讲
                stopTalk();
                ProviderManager.getEventCollectionProvider().reportEvent(EventCollectionType.EventType.dm_home_preview_closeSpeak.type,
                        EventCollectionType.EventType.dm_home_preview_closeSpeak.object,EventCollectionType.EventType.dm_home_preview_closeSpeak.name);
            }
        }
        // A selected window with no channel info cannot talk, so the call ends without feedback.
        final WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(selectedIndex));
        if(windowInfo == null){
            return;
        }
        final Camera camera = windowInfo.getCameraInfo().getCameraParam();
        // Example: ignoreStreamNeedState true forces this to true, so a talk can start even before
        // the window's stream has played.
        boolean isStreamPlayed = ignoreStreamNeedState?true:playManager.isStreamPlayed(selectedIndex);
        // If the stop branch above ran, talking is still true here, because stopTalk clears it in
        // a posted runnable. Both checks are then skipped for a window switch.
        if(!talking && !PlayHelper.cameraHasAbility(viewRef.get().getContextInfo(), camera,DeviceEntity.Ability.AudioTalk.name())){
            viewRef.get().showToastInfo(R.string.livepreview_function_paas_not_support);
            return;
        }
        // If the stream has not played yet, the call returns without a toast; the missing-ability
        // case was already handled with a toast just above.
        if(!talking && (!isStreamPlayed || !PlayHelper.cameraHasAbility(viewRef.get().getContextInfo(), camera,DeviceEntity.Ability.AudioTalk.name()))){
            return;
        }
        ProviderManager.getEventCollectionProvider().reportEvent(EventCollectionType.EventType.dm_home_preview_speak.type,
                EventCollectionType.EventType.dm_home_preview_speak.object,EventCollectionType.EventType.dm_home_preview_speak.name);

        if (Permissionser.getInstance().checkPermission(this.viewRef.get().getContextInfo(), "android.permission.RECORD_AUDIO")) {
            this.viewRef.get().showProgressDialog(R.string.common_msg_connecting, false);
            // Channel mode needs a server-side permission query first; any other mode goes
            // straight to doTalk.
            if (PlayHelper.TalkMode.channel.equals(talkMode)) {
                DHBaseHandler dhBaseHandler = new DHBaseHandler(viewRef){
                    @Override
                    protected void handleBussiness(Message msg) {
                        // The answer counts as granted only when msg.what is 1 and msg.obj is
                        // true; any other reply falls back to device mode instead of cancelling
                        // the talk.
                        boolean isTalkPermission = msg.what == 1 ? (boolean)msg.obj : false;
                        PlayHelper.TalkMode tmpTalkMode = talkMode;
                        if(!isTalkPermission){
                            tmpTalkMode = PlayHelper.TalkMode.device;
                        }
                        doTalk(selectedIndex,windowInfo,tmpTalkMode,talkType,ignoreStreamNeedState,isNeedWaitingStream);
                    }
                };
                // The model is told whether the camera is an RTSP or HTTP real-time camera,
                // presumably because the query differs for those camera types.
                boolean isRtspRtCamera = camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera;
                ((PreviewModel)model).queryTalkPermission(windowInfo,isRtspRtCamera,dhBaseHandler);
            } else {
                doTalk(selectedIndex, windowInfo, talkMode, talkType,ignoreStreamNeedState,isNeedWaitingStream);
            }
        } else {
            // Same permission-tip dialog as in startTalk. After the request, every outcome repeats
            // the channel-mode query or the direct doTalk used in the granted path.
            String appName = "";
            try {
                ApplicationInfo applicationInfo = viewRef.get().getContextInfo().getPackageManager().getApplicationInfo(viewRef.get().getContextInfo().getPackageName(), PackageManager.GET_META_DATA);
                appName = applicationInfo.metaData.getString("app_name");
            } catch (PackageManager.NameNotFoundException exception) {
                exception.printStackTrace();
            }
            String str = String.format(viewRef.get().getContextInfo().getString(R.string.permission_audio_tips), appName);
            new CommonAlertDialog.Builder(viewRef.get().getContextInfo())
                    .setMessage(str)
                    .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            Permissionser.getInstance().checkSinglePermission(viewRef.get().getContextInfo(), "android.permission.RECORD_AUDIO", new PermissionExCallback() {
                                @Override
                                public void onFinish() {
                                    viewRef.get().showProgressDialog(R.string.common_msg_connecting,false);
                                    if (PlayHelper.TalkMode.channel.equals(talkMode)) {
                                        DHBaseHandler dhBaseHandler = new DHBaseHandler(viewRef){
                                            @Override
                                            protected void handleBussiness(Message msg) {
                                                boolean isTalkPermission = msg.what == 1 ? (boolean)msg.obj : false;
                                                PlayHelper.TalkMode tmpTalkMode = talkMode;
                                                if(!isTalkPermission){
                                                    tmpTalkMode = PlayHelper.TalkMode.device;
                                                }
                                                doTalk(selectedIndex,windowInfo,tmpTalkMode,talkType,ignoreStreamNeedState,isNeedWaitingStream);
                                            }
                                        };
                                        ((PreviewModel)model).queryTalkPermission(windowInfo,camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera,dhBaseHandler);
                                    } else {
                                        doTalk(selectedIndex, windowInfo, talkMode, talkType,ignoreStreamNeedState,isNeedWaitingStream);
                                    }
                                }

                                @Override
                                public void onClose() {
                                    viewRef.get().showProgressDialog(R.string.common_msg_connecting,false);
                                    if (PlayHelper.TalkMode.channel.equals(talkMode)) {
                                        DHBaseHandler dhBaseHandler = new DHBaseHandler(viewRef){
                                            @Override
                                            protected void handleBussiness(Message msg) {
                                                boolean isTalkPermission = msg.what == 1 ? (boolean)msg.obj : false;
                                                PlayHelper.TalkMode tmpTalkMode = talkMode;
                                                if(!isTalkPermission){
                                                    tmpTalkMode = PlayHelper.TalkMode.device;
                                                }
                                                doTalk(selectedIndex,windowInfo,tmpTalkMode,talkType,ignoreStreamNeedState,isNeedWaitingStream);
                                            }
                                        };
                                        ((PreviewModel)model).queryTalkPermission(windowInfo,camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera,dhBaseHandler);
                                    } else {
                                        doTalk(selectedIndex, windowInfo, talkMode, talkType,ignoreStreamNeedState,isNeedWaitingStream);
                                    }
                                }
                                @Override
                                public void onDeny(String permission, int requestCode) {
                                    viewRef.get().showProgressDialog(R.string.common_msg_connecting,false);
                                    if (PlayHelper.TalkMode.channel.equals(talkMode)) {
                                        DHBaseHandler dhBaseHandler = new DHBaseHandler(viewRef){
                                            @Override
                                            protected void handleBussiness(Message msg) {
                                                boolean isTalkPermission = msg.what == 1 ? (boolean)msg.obj : false;
                                                PlayHelper.TalkMode tmpTalkMode = talkMode;
                                                if(!isTalkPermission){
                                                    tmpTalkMode = PlayHelper.TalkMode.device;
                                                }
                                                doTalk(selectedIndex,windowInfo,tmpTalkMode,talkType,ignoreStreamNeedState,isNeedWaitingStream);
                                            }
                                        };
                                        ((PreviewModel)model).queryTalkPermission(windowInfo,camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera,dhBaseHandler);
                                    } else {
                                        doTalk(selectedIndex, windowInfo, talkMode, talkType,ignoreStreamNeedState,isNeedWaitingStream);
                                    }
                                }
                                @Override
                                public void onGuarantee(String permission, int requestCode) {
                                    viewRef.get().showProgressDialog(R.string.common_msg_connecting,false);
                                    if (PlayHelper.TalkMode.channel.equals(talkMode)) {
                                        DHBaseHandler dhBaseHandler = new DHBaseHandler(viewRef){
                                            @Override
                                            protected void handleBussiness(Message msg) {
                                                boolean isTalkPermission = msg.what == 1 ? (boolean)msg.obj : false;
                                                PlayHelper.TalkMode tmpTalkMode = talkMode;
                                                if(!isTalkPermission){
                                                    tmpTalkMode = PlayHelper.TalkMode.device;
                                                }
                                                doTalk(selectedIndex,windowInfo,tmpTalkMode,talkType,ignoreStreamNeedState,isNeedWaitingStream);
                                            }
                                        };
                                        ((PreviewModel)model).queryTalkPermission(windowInfo,camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera,dhBaseHandler);
                                    } else {
                                        doTalk(selectedIndex, windowInfo, talkMode, talkType,ignoreStreamNeedState,isNeedWaitingStream);
                                    }
                                }
                            });

                        }
                    })
                    .show();

        }
    }
    /**
     * Final step of a preview talk: it either marks the window as waiting for its stream or builds
     * the talker and sends it to the SDK. status is used only in the log line.
     */
    private void  doTalk(int index,WindowInfo windowInfo,PlayHelper.TalkMode talkMode, PlayHelper.TalkType talkType, boolean ignoreStreamNeedState, boolean isNeedWaitingStream){
        int status = playManager.getPlayerStatus(index);
        // The effective mode, possibly downgraded to device, is stored before any early exit, so
        // later view updates see the mode actually used.
        this.talkMode = talkMode;
        LogHelper.d("talkopt","playstatus:"+status+" isNeedWaitingStream:"+isNeedWaitingStream+"--talkMode:"+talkMode+"--talkType:"+talkType,null);
        // The wait check looks at the currently selected window rather than at index; these are
        // normally the same, because startPreviewTalk took index from the selection.
        boolean isWaitingStream = !playManager.isStreamPlayed(playManager.getSelectedWindowIndex());
        // When the stream is still pending and waiting is wanted, the talk is only flagged on the
        // player and no talker is built here. Otherwise the flag is cleared so that a stale wait
        // is not kept.
        if(windowInfo.isPreviewWindow() &&  isWaitingStream && isNeedWaitingStream){
            playManager.addFlag(index, "waiting_preview",true);
        }else {
            playManager.addFlag(index, "waiting_preview",false);
            boolean isOptOk = false;
            // The handle check applies only to HTTP real-time cameras; for every other camera type
            // isOptOk stays false.
            if (windowInfo.getCameraInfo().getCameraParam() instanceof HttpRTCamera) {
                // The handle key combines the device id and the channel number of the window.
                isOptOk = playManager.isOptHandleOk(index, PlayHelper.buildHandleKey(windowInfo.getDeviceId(), windowInfo.getChannelNum()));
            }
            LogHelper.i("talkopt", "TalkDispather.talk, before call PlayHelper.getTalkerByCamera...", null);
            BaseTalker talkertmp = PlayHelper.createTalker(viewRef.get().getContextInfo(), windowInfo, talkMode, talkType, isOptOk);
            LogHelper.i("talkopt", "TalkDispather.talk, after call PlayHelper.getTalkerByCamera...", null);
            this.talker = talkertmp;
            if (talkertmp != null) {
                // Sets a threshold of 200 on the talker before it is serialized, so the value is
                // carried in the JSON sent to the SDK.
                talkertmp.setThreshold(200);
                talkSdk.setListener(listener);
                int mode = ProviderManager.getDMSSLocalDataProvider().getSpeechEnhanceMode() - 1;
                talkSdk.setSEnhanceMode(mode);
                String data = Gsoner.getInstance().toJson(talkertmp);
                LogHelper.i("talkopt", "TalkDispather.talk, before call playTalkWithJsonString, input:\n" + data, null);
                talkSdk.playTalkWithJsonString(data);
                LogHelper.i("talkopt", "TalkDispather.talk, after call playTalkWithJsonString...", null);
                // The window and channel are recorded after the SDK call and before any result, so
                // a second tap can be recognised as a toggle while connecting.
                windowIndex = index;
                // getChannelId must hold a decimal integer; a non-numeric id throws
                // NumberFormatException here, after the SDK talk has already started.
                talkChannel = Integer.parseInt(windowInfo.getChannelId());
            }
        }
    }

    /**
     * Flips microphone sampling on or off. On a door preview, unlocking is enabled only while
     * sampling is off. Example: sampling on → stopSampleAudio sets the flag to false →
     * setDoorUnlockEnabled(true).
     */
    public void toggleSampleAudio(){
        if (sampleAudioEnabled) {
            stopSampleAudio();
        } else {
            startSampleAudio();
        }
        if(viewRef.get() instanceof DoorPreviewConstract.View){
            ((DoorPreviewConstract.View)viewRef.get()).setDoorUnlockEnabled(!sampleAudioEnabled);
        }
    }

    /**
     * Only changes the SDK state and the flag; the door unlock button is updated by
     * toggleSampleAudio, not here.
     */
    public void startSampleAudio(){
        talkSdk.startSampleAudio();
        sampleAudioEnabled = true;
    }

    public void stopSampleAudio(){
        talkSdk.stopSampleAudio();
        sampleAudioEnabled = false;
    }


    /**
     * Tears the session down in a fixed order: sound, sampling, then the talk itself, and finally
     * the listener is detached. Channel and sampling state reset right away, but the view update,
     * the tip, windowIndex and talking are changed in a runnable on the handler.
     */
    public void stopTalk(){
        viewRef.get().hideProgressDialog();
        talkSdk.stopSound();
        talkSdk.stopSampleAudio();
        talkSdk.stopTalk();
        talkSdk.setListener(null);
        talkChannel = -1;
        sampleAudioEnabled = false;
        // Because the reset is posted, isTalking and getWindowIndex keep their old values until
        // the handler runs, and setTalkMode receives the value talking had before it is cleared.
        handler.post(new Runnable() {
            @Override
            public void run() {
                viewRef.get().setTalkMode(false,talking,talkMode);
                if(presenter.getWindowView(windowIndex) != null){
                    presenter.getWindowView(windowIndex).setTalkingTipVisible(false);
                }
                windowIndex = -1;
                talking = false;
            }
        });
    }

    /**
     * True from the handled 1001 result until stopTalk's posted runnable runs; it is false while a
     * connection is still pending.
     */
    public boolean isTalking() {
        return talking;
    }

    /**
     * -1 when no session is requested. Otherwise it is the tchannel passed to startTalk, or the
     * parsed channel id from doTalk.
     */
    public int getTalkChannel() {
        return talkChannel;
    }

    /**
     * -1 unless the session was started through doTalk.
     */
    public int getWindowIndex() {
        return windowIndex;
    }


    /**
     * Clears the stored request id in the app preferences. Calling it after each result makes sure
     * that a given request id is reported at most once.
     */
    private void clearTalkRequestId(){
        PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).set("talk_request_id","");
    }

    /**
     * Receives SDK callbacks, possibly off the handler's thread, and never touches the view
     * directly; every outcome is handed over as a message to the handler or as a call to stopTalk.
     */
    public class TalkListener extends LCOpenSDK_TalkerListener {
        @Override
        public void onTalkResult(String s, int i) {
            LogHelper.d("NETSDK_STREAM","TalkDispatcher.onTalkResult, error:"+ s+ ", type:"+i,null);
            // Type 5 results with code 4000 or 0 are dropped before the report, so they neither
            // clear the request id nor change the talk state.
            if(i == 5){
                if(TextUtils.equals(s,"4000") || TextUtils.equals(s,"0")){
                    return;
                }
            }
            // The request id and start time are read from shared preferences, so they must have
            // been stored there before the SDK reports.
            String requestId = PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).getString("talk_request_id");
            long time = PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).getLong("talk_start_time");
            if(!TextUtils.isEmpty(requestId)){
                ProviderManager.getEventCollectionProvider().reportTalkResult(requestId,talker != null ? talker : "",time,i,s);
            }
            clearTalkRequestId();
            // Code 4 of type 0, code 0 of type 3 and code 1000 of type 5 all mean success (1001).
            // Code 0 of type 5 never gets here, because it was dropped above.
            if ((TextUtils.equals(s,"4") && i == 0) || (TextUtils.equals(s,"0") && i == 3) || (TextUtils.equals(s,"1000") && i == 5)) {
                handler.obtainMessage(1001).sendToTarget();
                return;
            }else if(TextUtils.equals(s,"7000")){
                if(talking){
                    stopTalk();
                }
                return;
            }else if((TextUtils.equals(s,"7") && i == 0) || (TextUtils.equals(s,"1000005") && i == 5)){
                handler.obtainMessage(1003).sendToTarget();
                return;
            } else if (i == 5 && TextUtils.equals(s,"503009")) {
                handler.obtainMessage(1004).sendToTarget();
                return;
            }
            // Every code not matched above counts as a failure and produces message 1002.
            handler.obtainMessage(1002).sendToTarget();
        }

        /**
         * Stream log lines and progress status are not acted on; only onTalkResult changes talk
         * state.
         */
        @PlayEvent(module ="TalkDispatcher")
        @Override
        public void onStreamLogInfo(String s) {

        }

        @PlayEvent(module ="TalkDispatcher")
        @Override
        public void onProgressStatus(String arg) {
        }
    }
}
