/*
 * Collects the app's shared constants in one holder: paging sizes, device-type codes, string keys,
 * alarm-hub code sets, click and duration event names, schedule and fingerprint keys, and
 * push-type strings. Nested interfaces and one nested static class group related values under a
 * scope name, so callers write forms like AppConstant.ArcDevice.ARC_AREA_MAX_NUM. Most values are
 * compile-time constants, which Java copies into every class that reads them. A few outer static
 * fields are not final, so they stay readable and writable at run time through this class. No
 * method or shared state links the values; each one is read on its own.
 */
package com.mm.android.mobilecommon.utils;

/**
 * Holds only static members, so no instance is needed, although the implicit public constructor
 * still allows one to be created.
 */
public class AppConstant {


    /**
     * Goes with PAGE_START below: if page numbers start at PAGE_START = 1 and each page holds
     * PER_PAGE_SIZE = 10 entries, page 3 starts at offset (3 - 1) * 10 = 20 and covers entries 21
     * to 30.
     */
    public static final int PER_PAGE_SIZE = 10;
    public static final int MAX_HISTORY_RECORDS = 6;
    /**
     * DEVICE_SN and DEVICE are static but not final, so any class can reassign them at run time,
     * and readers always see the current value rather than an inlined copy. DEVICE has the same
     * text as TelTeleConfigList.ACTION_INTENT_DEVICE, so both are one interned String and would
     * collide as keys in the same map or bundle.
     */
    public static String DEVICE_SN = "device_sn";
    public static String DEVICE = "device";
    public static final String AUTHORITY_STORE_CONFIG = "AuthStoreCfg";
    public static final String AUTHORITY_HARDISK = "MHardisk";
    public static final int PAGE_START = 1;

    /**
     * Device-type codes run from 1 to 8, with no value repeated and none equal to zero. They are
     * not final, so they are not constant expressions and cannot serve as switch case labels. Any
     * reassignment also changes the value for every reader.
     */
    public static int DB10_TYPE = 1;
    public static int IPC_TYPE = 2;
    public static int NVR_TYPE = 3;
    public static int HUB_TYPE = 4;
    public static int DB11_TYPE = 5;
    public static int DS11_TYPE = 6;
    public static int ARC_TYPE = 7;
    public static int ARC_CAMERA_TYPE = 8;

    /**
     * These two account-type codes are final, so unlike the device-type codes above they can be
     * used as switch case labels.
     */
    public static final int USER_TYPE_EASY4IP = 0;
    public static final int USER_TYPE_FACEBOOK = 1;

    /**
     * ordinal() gives 0 for playback and 1 for preview, so reordering the constants changes any
     * stored ordinal. valueOf needs the exact lowercase name.
     */
    public enum ViewType {
        playback,
        preview,
    }

    /**
     * unKnown is last, with ordinal 2. valueOf is case-sensitive, so "Defence" or "unknown" throw
     * IllegalArgumentException instead of matching.
     */
    public enum Defence {
        defence,
        unDefence,
        unKnown,
    }

    /**
     * Interface fields are implicitly public static final, so no modifiers are written. Inside
     * this interface an unqualified DEVICE means "device_arc", not the outer AppConstant.DEVICE.
     */
    public interface ArcConstant {
        String DEFENCE = "defence";
        String WIFI = "Wifi";
        String LAN = "LAN";
        String SIM_CARD = "SIMCard";

        String DEVICE = "device_arc";
    }

    public interface ArcPartOutAlarmPage{
        /**
         * The option text is a digit string that does not follow declaration order: open is "0",
         * exclude-dismantle is "1" and close is "2". Comparisons must use String equality, not
         * ordering.
         */
        String ENABLE_CONFIG_EXCLUDE_DISMANTLE = "1";
        String ENABLE_CONFIG_OPEN = "0";
        String ENABLE_CONFIG_CLOSE= "2";

        /**
         * External power status puts unknown at 2, while ArcDevice's alarm-part status puts
         * unknown at 0. The two code sets are not interchangeable.
         */
        int EXTERNAL_POWER_STATUS_CONNECT = 1;
        int EXTERNAL_POWER_STATUS_DISCONNECT = 0;
        int EXTERNAL_POWER_STATUS_UNKNOW = 2;

        int EXTERNAL_POWER_SWITCH_CLOSE = 0;
        int EXTERNAL_POWER_SWITCH_OPEN = 1;

        /**
         * RSSI levels skip 2: auto is 0, low is 1 and high is 3, so a value of 2 matches none of
         * these names.
         */
        int RSSI_AUTO = 0;
        int RSSI_LOW = 1;
        int RSSI_HIGH = 3;

        /**
         * Beep volume runs from 1 to 3 and has no zero entry, so an unset int field, which
         * defaults to 0, matches no level.
         */
        int BEEP_VOLUME_LOW = 1;
        int BEEP_VOLUME_MID = 2;
        int BEEP_VOLUME_HIGH = 3;

    }


    public interface ArcDevice {
        /**
         * Alarm-part status codes run 0 to 2 with unknown at 0, so an int field left at its
         * default already reads as unknown.
         */
        int ALARM_PART_STATUS_UNKNOW = 0;
        int ALARM_PART_STATUS_OFFLINE = 1;
        int ALARM_PART_STATUS_ONLINE = 2;

        String ALARM_PART_SHORT_ADDR = "alarmPartShortAddr";
        String ARC_AREA = "arcArea";
        String ARC_HOME_DEVICE_NAME = "deviceName";
        String ARC_TARGET_AREA = "arcTargetArea";
        String AREA_NAME = "areaName";
        String CREATE_NEW_AREA = "create_new_area";
        String ALL_AREA_DATAS = "allAreaDatas";
        String FROM_AREA_DETAIL = "fromAreaDetail";
        String ARC_ALARM_SINGLE_CHECK = "alarm_single_check";
        String ARC_TYPE = "arc_type";
        /**
         * Holds the text "true", the same as String.valueOf(true), so an online flag kept as a
         * string can be compared to it with equals. Boolean.parseBoolean on it returns true.
         */
        String ARC_DEVICE_ONLINE = "true";
        String ARC_HOME_ALL_DEFENCE_SHOW = "allDefenceShow";

        /**
         * Area names contain no spaces and match case-sensitively, so "Living Room" or
         * "livingroom" would not equal ARC_AREA_LIVING_ROOM.
         */
        String ARC_AREA_BASEMENT = "Basement";

        String ARC_AREA_FRONT_DOOR = "Frontdoor";
        String ARC_AREA_KITCHEN = "Kitchen";
        String ARC_AREA_LIVING_ROOM = "LivingRoom";
        String ARC_AREA_GARAGE = "Garage";

        String ARC_MSG_OPERATE_EVENT = "OperationEvents";
        String ARC_MSG_ALARM_EVENT = "AlarmEvents";
        String ARC_MSG_ERROR_EVENT = "SystemEvents";

        //防区测试
        String ARC_DETECTOR_TEST = "Sensitivity";
        //信号强度检测
        String ARC_SINGLE_INTENSITY_CHECK = "SignalStrength";
       //测试报警
        String ARC_SLIP_CHECK = "slip_test";

        /**
         * Mode words mix cases: "p1" is lowercase while the others are capitalised. Each must be
         * matched exactly as written.
         */
        String ARC_AREA_MODE_P1 = "p1";
        String ARC_AREA_MODE_CANCEL = "Cancel";
        String ARC_AREA_MODE_DELAY = "Delayed";
        String ARC_AREA_MODE_IMD = "Immediate";
        String ARC_AREA_MODE_QUERY = "Query";

        String ARC_AREA_MODE_D = "D";
        String ARC_AREA_MODE_T = "T";

        String ARC_AREA_PROFILE_FORCE = "Force";
        String ARC_AREA_PROFILE_AUTO = "Auto";

        /**
         * There are two part-type vocabularies. ALARM_PART_TYPE_* and ADD_DETECTOR_TYPE_* share
         * RemoteControl, ProRepeater, SingleChannel and AlarmBell. They differ for infrared
         * ("PassiveInfrared" versus "Defence") and for the door sensor ("DoorMagnetism" versus
         * "Magnetomer"), so for those two kinds a value from one set never equals its match in the
         * other.
         */
        String ALARM_PART_TYPE_PASSIVEINFRARED = "PassiveInfrared";
        String ALARM_PART_TYPE_REMOTECONTROL = "RemoteControl";
        String ALARM_PART_TYPE_REPEATER = "ProRepeater";
        String ALARM_PART_TYPE_WIRELESS = "SingleChannel";
        String ALARM_PART_TYPE_DOORMAGNETISM = "DoorMagnetism";
        String ALARM_PART_TYPE_MobileSensor = "AlarmBell";

        String ADD_DETECTOR_TYPE_PASSIVEINFRARED = "Defence";
        String ADD_DETECTOR_TYPE_REMOTECONTROL = "RemoteControl";
        String ADD_DETECTOR_TYPE_REPEATER = "ProRepeater";
        String ADD_DETECTOR_TYPE_SINGLECHANNEL = "SingleChannel";
        String ADD_DETECTOR_TYPE_MAGNETOMER = "Magnetomer";
        String ADD_DETECTOR_TYPE_ALARMBELL = "AlarmBell";

        /**
         * Seven model strings against six entries in each part-type list above.
         * ARC_PART_MODEL_OUTALARMBELL has no part-type counterpart.
         */
        String ARC_PART_MODEL_PASSIVEINFRARED = "ARD1233-W2";
        String ARC_PART_MODEL_REMOTECONTROL = "ARA24-W2";
        String ARC_PART_MODEL_REPEATER = "ARA43-W2";
        String ARC_PART_MODEL_SINGLECHANNEL = "ARM310-W2";
        String ARC_PART_MODEL_DOORMAGNETISM = "ARD323-W2";
        String ARC_PART_MODEL_ALARMBELL = "ARA12-W2";
        String ARC_PART_MODEL_OUTALARMBELL = "ARA13-W2";

        /**
         * "on" is lowercase while "Connect" is capitalised, and String equality keeps that
         * difference.
         */
        String DOOR_STATUS_ON = "on";
        String CONNECT_STATUS = "Connect";

        /**
         * Three outcome strings sit beside four integer codes below. Code 1 (SET_MODE_TROU) has no
         * string here, so this class gives no one-to-one mapping between the two sets.
         */
        String ARC_AREA_MODE_SETTING_SUC = "Successed";
        String ARC_AREA_MODE_SETTING_DELAY = "Delaying";
        String ARC_AREA_MODE_SETTING_FAL = "Failed";

        /**
         * Area limit of 32. As a compile-time constant it is copied into reading classes, so
         * changing it only takes effect in classes that are recompiled.
         */
        int ARC_AREA_MAX_NUM = 32;

        int SET_MODE_SUCCESS = 0;
        int SET_MODE_TROU= 1;
        int SET_MODE_DELAY= 2;
        int SET_MODE_FAILED= 3;


        String ARC_PART_BEEP_VOICE = "arc_part_beep_voice";
        String ARC_PART_LAUNCH_POWER = "arc_part_launch_power";
    }

    public interface DoorQuickResponse {
        /**
         * If used as an activity request code, it fits within the lower 16 bits that
         * FragmentActivity allows for request codes.
         */
        int REQUEST_CODE_ADD_CUSTOM_RESPONSE = 0x2710;
    }

    public interface RelateDeviceList {
        String RELATE_DEVICE = "relateDevice";
        String RESET_PWD = "newResetPwd";
        String OLD_METHOD_RESET_PWD = "resetPwd";
    }

    public interface CheckTool {
        String TOOL_PWD_RESET = "TOOL_PWD_RESET";
        /**
         * The two codes differ by one and must stay distinct so that a result handler receiving
         * either can tell them apart.
         */
        int CAPTUER_REQUEST_RELATE_CODE = 100;
        int CAPTUER_REQUEST_RESET_CODE = 101;
    }

    public interface HelperSearch {
        String HELPER_SEARCH_KEYWORLD = "helperSearchKeyword";
    }

    public interface HomeDeviceSearch {
        /**
         * Result kinds are -1, 1 and 2, leaving 0 unassigned, so an int field at its default of 0
         * matches none of them.
         */
        int SEARCh_RESULT_CHANNEL = -1;
        int SEARCh_RESULT_DEVICE = 1;
        int SEARCh_RESULT_HISTORY = 2;
    }

    public interface WebView {
        String WEB_HELP_DOCUMENT_TYPE = "webHelpDocumentType";
        String WEB_HELP_DOCUMENT_KEYWORD = "webHelpDocumentKeyword";
        String WEB_HELP_DOCUMENT_TITLE = "webHelpDocumentTitle";
    }

    public interface CustomRingRecord {
        String RINGTONE_RELATE_TYPE = "RelateType";
        String RINGTONE_RELATE_TYPE_REPLY = "reply";
    }

    public interface DevelopMode {
        /**
         * Five environment keys, all distinct strings, so each option can be told apart by
         * equality.
         */
        String DEBUG_DCLOUD_ONLINE_ENV = "Debug_Dcloud_Online_Env";
        String DEBUG_DCLOUD_TEST_ENV = "Debug_Dcloud_Test_Env";
        String DEBUG_DCLOUD_DEV_ENV = "Debug_Dcloud_Dev_Env";
        String DEBUG_DCLOUD_E2E_ENV = "Debug_Dcloud_E2E_Env";
        String DEBUG_P2P_ONLINE_ENV = "Debug_P2P_Online_Env";
    }

    public interface CommonDialog {
        /**
         * Five distinct keys for icon, title, tips and the two button texts. Reusing one for two
         * values would overwrite the first in a shared map.
         */
        String COMMON_ICON = "commonIcon";
        String COMMON_TITLE = "commonTitle";
        String COMMON_TIPS = "commonTips";
        String COMMON_LEFT_BTN_TEXT = "commonLeftBtnText";
        String COMMON_RIGHT_BTN_TEXT = "commonRightBtnText";
    }

    /**
     * This is a static nested class, not an interface, so its field needs explicit public static
     * final, which interface fields get implicitly.
     */
    public static class APPHomeFragment {
        public static final String DEVICES_LIST = "DEVICES_LIST";
    }

    public interface Play {
        int OPEN_ENCRYPT_MODE = 1;
    }

    public interface PlayBack {
        /**
         * The limit 30 and the range text "1-30" state the same bound, but the string is not
         * derived from the int. Changing one without the other leaves them disagreeing.
         */
        int DEVICE_RECORDS_ONECE_MAX_QUERY_NUM = 30;
        String DEVICE_RECORDS_ONECE_MAX_QUERY_RANGE = "1-30";
    }

    public interface TelTeleConfigList {
        /**
         * ACTION_INTENT_DEVICE equals the outer AppConstant.DEVICE text "device". Values are
         * matched case-sensitively, so "type_blind_Info" must keep its capital I.
         */
        String ACTION_INTENT_DEVICE = "device";
        String TYPE_MOTION_ALARM = "type_motion_alarm";
        String TYPE_LINKAGE_TIME_SECTION = "type_linkage_time_section";
        String TYPE_LIGHT_CONFIG = "type_light_config";
        String TYPE_IPC_OUT_SIDE_ALARM = "type_ipc_out_side_alarm";
        String TYPE_IPC_OUT_LINE_ALARM = "type_ipc_out_line_alarm";
        String TYPE_NET_ALARM = "type_net_alarm";
        String TYPE_ALARM_BOX = "type_alarm_box";
        String TYPE_ALARM_BOX_IN = "type_alarm_box_in";
        String TYPE_MOTION_INFO ="type_motion_info";
        String TYPE_BLIND_INFO ="type_blind_Info";
    }

    public interface IntentKey {
        /**
         * Key texts vary in casing ("FORCE_LOGIN" is all capitals, the rest are camel case), and
         * each must be matched exactly as written.
         */
        String LOGOUT_MSG = "logoutMsg";
        String SERVICE_ADDRESS_INFO = "serviceAddressInfo";
        String DEV_SN = "devSN";
        String CHANNEL_NUM = "channelNum";
        String FORCE_LOGIN = "FORCE_LOGIN";
        String UPGREDE_STATUS = "upgradeStatus";
        String UPGREDE_PERCENT = "upgradePercent";
        String DEVICE_VERSION = "deviecVersion";
        String IS_LOCAL_PIC = "isLocalPic";
        String IS_REGISTER = "isRegister";
        String MUST_REGISTER_DCLOUD = "must_register_dcloud";
        String IS_FIRST_LOGIN = "isFirstLogin";
        String IS_FROM_PLAY = "isFromPlay";
    }

    public interface CCTVMain {
        /**
         * Two ordered update levels: 1 for the ordinary mark and 2 for the forced one. The two
         * dialog tags are distinct strings, so each tag names one dialog.
         */
        int UPDATE_PLATFORM_MARK = 1;
        int UPDATE_PLATFORM_MARK_FORCE = 2;
        String UPDATE_PLATFORM_DIALOG_TAG = "UpdatePlatformDialog";
        String GUIDE_VIDEO_DIALOG_TAG = "GuideVideoDialog";
        String FORCE_LOGIN_ACCOUNT_CODE = "202106301AL";
        String FORCE_ADD_PAAS_DEVICE_CODE = "202106301ADBS";
    }


    /**
     * Each value is a camel-case event name, grouped by the section comments. Several differ only
     * in one middle word, such as registerEmailDuration and registerCodeDuration, so they must be
     * copied exactly.
     */
    public interface FlurryKey {
        //--------------------------------登录-----------------------------------------------
        String LOGIN_FACEBOOK_CLICK = "loginClickFacebook";
        String LOGIN_PWD_VISIBLE_CLICK = "loginClickPwdVisible";

        //--------------------------------注册-----------------------------------------------
        String REGISTER_BACK_CLICK = "registerClickBack";
        String REGISTER_LOGIN_CLICK = "registerClickLogin";
        String REGISTER_CODE_RESEND_CLICK = "registerClickCodeResend";
        String REGISTER_REGISTER_CLICK = "registerClick";
        String REGISTER_EMAIL_DURATION = "registerEmailDuration";
        String REGISTER_CODE_DYRATION = "registerCodeDuration";
        String REGISTER_PWD_DURATION = "registerPwdDuration";

        //--------------------------------忘记密码-----------------------------------------------
        String FORGET_BACK_CLICK ="forgetClickBack";
        String FORGET_LOGIN_CLICK ="forgetClickLogin";
        String FORGET_FORGETPWD_CLICK ="forgetClickPwdClick";
        String FORGET_CODE_RESEND_CLICK ="forgetClickCodeResend";
        String FORGET_ACCOUT_DURATION = "forgetAccountDuration";
        String FORGET_CODE_DURATION = "forgetCodeDuration";
        String FORGET_PWD_DURATION = "forgetPwdDuration";
        //--------------------------------预览-----------------------------------------------
        //---主界面---
        String PREVIEW_CLICK_SETUP = "previewClickSetup";
        String PREVIEW_CLICK_PLAYBACK = "previewClickPlayback";
        String PREVIEW_FULL_SCREEN = "previewFullScreen";
        //---预览界面---
        //操作部分
        String PREVIEW_SWITCH_SD = "previewSwitchSD";
        String PREVIEW_SWITCH_HD = "previewSwitchHD";
        String PREVIEW_CLICK_REFRESH = "previewClickRefresh";
        String PREVIEW_CAPTURE = "previewCapture";
        String PREVIEW_VIDEO_RECORD = "previewVideoRecord";
        String PREVIEW_INTERCOM = "previewIntercom";
        String PREVIEW_PTZ_CLICK = "previewPTZClick";
        String PREVIEW_SWITCH_SCREEN = "previewSwitchScreen";

        /**
         * Although it is placed among the preview entries, this name starts with playActivity
         * rather than preview.
         */
        String PLAY_ACTIVITY_PAGE_DURATION = "playActivityPageDuration";
        String PREVIEW_CLICK_BACK = "previewClickBack";
        String PREVIEW_CLICK_PLAY_PAUSE_BTN = "previewClickPlayPauseBtn";
        String PREVIEW_OPERATION_PTZ = "previewOperatePTZ";
        String PREVIEW_CLICK_AUDIO = "previewClickAudio";

        //----回放部分---
        String PLAYBACK_DRAG_RECORDING_PROGRESSING = "playbackDragRecordingProgress";
        String PLAYBACK_DRAG_PROGRESS = "playbackDragProgress";
        String PLAYBACK_CALENDAR = "playbackCalendar";
        String PLAYBACK_DEV_RECORDING = "playbackDevRecording";
        String PLAYBACK_CLICK_PROGRESS = "playbackClickProgress";
        String PLAYBACK_AUDIO_SWITCH = "playbackAudioSwitch";
        String PLAYBACK_VIDEO_SWITCH = "playbackVideoSwitch";
        String PLAYBACK_REFRESH = "playbackRefresh";
        String PLAYBACK_SWITCH_DATE = "playbackSwitchDate";
        String PLAYBACK_RECORDING = "playbackRecording";


        //--------------------------------消息-----------------------------------------------
        String MESSAGE_PLAYBACK_TIME = "messagePlaybackTime";
        String MESSAGE_PULL_STREAM_TIME = "messagePullStreamTime";
        String MESSAGE_CLICK_PREVIEW = "messageClickPreview";
        String MESSAGE_EDIT_READED = "messageEditReaded";
        String MESSAGE_EDIT_DELETE = "messageEditDelete";
        String MESSAGE_SHOW_MSG_DETAIL = "messageShowMsgDetail";

        //--------------------------------我的-----------------------------------------------
        String ME_CLICK_NOTICE = "meClickNotice";
        String ME_CLICK_NOTICE_LIST_DETAILS = "meClickNoticeListDetails";
        String ME_EDIT_HEAD_PORTRAIT = "meEditHeadPortrait";
        String ME_EDIT_NICKNAME = "meEditNickname";
        String ME_EDIT_COUNTRY = "meEditCountry";
        String ME_MODIFY_ACCOUNT_PWD = "meModifyAccountPwd";
        String ME_FEEDBACK = "meFeedback";
        String ME_LOCAL_PICTURE_CLICK = "meClickLocalPicture";
        String ME_LOCAL_VIDEO_CLICK = "meClickLocalVideo";
        String ME_LOCAL_FILE_SHARE = "meLocalFileShare";
        String ME_LOCAL_FILE_DELETE = "meLocalFileDelete";
        String ME_LOCAL_ALL_SELECT = "meLocalFileAllSelect";
        String ME_USER_EXPERIENCE_OPEN = "meUserExperienceOpen";
        String ME_USER_EXPERIENCE_CLOSE = "meUserExperienceClose";
        String ME_MESSAGE_REMIND_OPEN = "meMessageRemindOpen";
        String ME_MESSAGE_REMIND_CLOSE = "meMessageRemindClose";
        String ME_MESSAGE_REMIND_PERIOD = "meMessageRemindPeriod";
        String ME_ACCOUNT_EXIT = "meAccountExit";

        //--------------------------------添加设备-----------------------------------------------
        String ADD_DEVICE_CLICK_RIGHT_CORNER = "addDeviceClickRightCorner";
        String ADD_DEVICE_NOT_SET_WIFI = "addDeviceNotSetWifi";
        String ADD_DEVICE_MANUAL_INPUT_SN = "addDeviceManualInputSN";
        String ADD_DEVICE_CLICK_SUMMER_TIME = "addDeviceClickSummerTime"; //夏令时
        String ADD_DEVICE_CLICK_DEFAULT_SET = "addDeviceClickDefaultSet"; //默认设置
        String ADD_DEVICE_SET_TIME_ZONE = "addDeviceSetTimeZone";
        String ADD_DEVICE_CLOSE_TIME_ZONE_PAGE = "addDeviceCloseTimeZonePage";
        String ADD_DEVICE_CLICK_CENTER = "addDeviceClickCenter";
        String ADD_DEVICE_CLICK_LIVEPREVIEW = "addDeviceClickLivePreview";
        String ADD_DEVICE_SCAN_CODE_DURATION = "addDeviceScanCodeDuration";
        String ADD_DEVICE_BINDING_DURATION = "addDeviceBindingDuration";
        String ADD_DEVICE_DEVICE_PWD_DURATION = "addDeviceDevicePwdDuration";
        String ADD_DEVICE_SET_RESERVE_EMAIL = "addDeviceSetReserveEmail";
        String ADD_DEVICE_RESET_DEVICE_WIFI = "addDeviceResetDeviceWifi";
        String ADD_DEVICE_SET_DEVICE_WIFI = "addDeviceSetDeviceWifi";
        String ADD_DEVICE_CONFIG_DEVICE_NET_DURATION = "addDeviceConfigDeviceNetDuration";
        String ADD_DEVICE_SET_PHONE_WIFI = "addDeviceSetPhoneWifi";
        String ADD_DEVICE_REMINDER_CANCEL = "addDeivceReminderCancel";
        String ADD_DEVICE_REMINDER_CONFIRM = "addDeviceReminderConfirm";
        String ADD_DEVICE_CANCEL_ADD = "addDeviceCancelAdd";

        //--------------------------------设备设置-----------------------------------------------
        String DEV_SETTING_CHECK_CLOUD_STORAGE = "devSettingCheckCloudStorage";
        String DEV_SETTING_OPEN_CLOUD_STORE_NOPWD = "devSettingOpenCloudStoragyNoPwd";
        String DEV_SETTING_CLOSE_CLOUD_STORE_NOPWD = "devSettingCloseCloudStoragyNoPwd";
        String DEV_SETTING_SAVE_CLOUD_STORAGE_PWD = "devSettingSaveCloudStoragyPwd";
        String DEV_SETTING_ALARM_LOCAL = "devSettingClickAlarmLocal";
        String DEV_SETTING_OPEN_LOCAL_STORAGE = "devSettingOpenDevLocalStorage"; //打开设备本地存储
        String DEV_SETTING_FORMAT_LOCAL_STORAGE = "devSettingFormatDevLocalStorary"; //格式化设备本地存储
        String DEV_SETTING_SETUP_REGION = "devSettingSetupRegion"; //设置区域
        String DEV_SETTING_CLEAR_REGION = "devSettingClearRegion"; //清空区域
        String DEV_SETTING_DRAG_REGION = "devSettingDragRegion"; //拖动区域
        String DEV_SETTING_SUMMER_TIME_PERIOD = "devSettingSetDaylightSaveTime"; //时令时保存
        String DEV_SETTING_OPEN_SUMMER_TIME = "devSettingOpenDaylightSaveTime"; //设置夏令时状态为打开
        String DEV_SETTING_SET_TIME_ZONE = "devSettingSetTimezone"; //时区
        String DEV_SETTING_PIC_ROTATION = "devSettingPicRotation"; //画面翻转
        String DEV_SETTING_SET_CHANNEL_NAME = "devSettingSetChannelName"; //设置名称
        String DEV_SETTING_SET_COVER_PHOTO = "devSettingSetCoverPhotograph"; //设备封面拍照
        String DEV_SETTING_SET_COVER_ALBUM = "devSettingSetCoverAlbum"; //设备封面访问相册
        String DEV_SETTING_DEV_UPGRADE = "devSettingClickDevUpgrade"; //设备升级
        String DEV_SETTING_SET_DEV_NAME = "devSettingSetDevName"; //设置设备名称
        String DEV_SETTING_SET_DEV_NEW_PWD = "devSettingSetDevNewPwd"; //设置设备新密码
        String DEV_SETTING_SAVE_DEV_NEW_WIFI = "devSettingSaveDevNewWIFI"; //保存设备新WiFi
        String DEV_SETTING_ADD_SHARE_USER = "devSettingAddSharingUser"; //添加分享用户
        String DEV_SETTING_DELETE_SAHRE_USER = "devSettingDeleteSharingUser"; //删除分享用户
        String DEV_SETTING_DELETE_DEV =  "devSettingDeleteDev";
    }

    public interface ScheduleTime {
        /**
         * Schedule keys are all lowercase with underscores and distinct. MAX_NUM and
         * JUDGE_LESS_THAN_MAX_NUM are separate keys, not one value read two ways.
         */
        String TIME_SECTION_INFO = "time_section_info";
        String WEEK_POSITION = "week_position";
        String MORE_TYPE_KEEP_WEEK =  "more_type_keep_week";
        String MAX_NUM = "max_num";
        String JUDGE_LESS_THAN_MAX_NUM = "judge_less_than_max_num";
        String ADD_NEW_ITEM = "add_new_item";

        String ALL_DETECT_TIME_MAP = "all_detect_time_map";
        String ALL_DETECT_TIME_NUM = "all_detect_time_num";
    }

    public interface PwdResetTool {
        /**
         * Two distinct keys, so both values can sit in the same bundle or map without overwriting
         * each other.
         */
        String DEVICE_RELATE_ENCRYPT_INFO = "DeviceRelateEncryptInfo";
        String DEVICE_RELATE_CODE = "DeviceRelateCode";
    }

    public interface Finferprint {
        /**
         * Fourteen distinct action names. Each must stay unique so a dispatcher comparing strings
         * reaches one branch.
         */
        String I_KNOW = "iKnow";
        String TRY_AGAIN = "tryAgain";
        String SETTING_FINGERPRINT = "settingFingerprint";
        String NOT_OPEN_FINGERPRINT = "notOpenFingerprint";
        String OPEN_FINGERPRINT = "openFingerprint";
        String GOTO_ACCOUNT_SAFETY = "gotoAccountSafety";
        String VERIFY_FINGERPRINT = "verifyFingerprint";
        String DISMISS_DIALOG = "dismissDialog";
        String CHECK_FINGERPRINT_ENROLLED = "checkFingerprintEnrolled";
        String UP_TO_MAXIXUM_WRONG_TIMES = "upTpMaxixumWrongTimes";
        String CANCLE_VERIFY_FINGERPRINT = "cancleVerifyFingerprint";
        String SHOW_SETTING_ACCOUNT_TIP = "showSettingAccountTip";
        String GOTO_USE_PWD_LOGIN = "gotoUsePwdLogin";
        String CLOSE_FINGERPRINT = "closeFingerprint";
    }
    //默认启动页设置
    public interface StartDefaultViewSetting {
        /**
         * Five default-view names share the default_view_ prefix. The sixth key names the result
         * entry that carries one of them back.
         */
        String DEFAULT_VIEW_HOME = "default_view_home";
        String DEFAULT_VIEW_PREVIEW = "default_view_preview";
        String DEFAULT_VIEW_DOOR = "default_view_door";
        String DEFAULT_VIEW_ALARM = "default_view_alarm";
        String DEFAULT_VIEW_DOOR_ACCESS = "default_view_door_access";
        String DEFAULT_VIEW_ACTIVITY_RESULT_DEFAULT_VIEW_NAME = "default_view_activity_result_default_view_name";
    }

    /**
     * Final int written in hex. If used as a notification id, posting again with the same id
     * replaces the earlier notification instead of adding one.
     */
    public static final int ALARM_NOTIFY_ID = 0x7D1;

    /**
     * Not final, so like DEVICE_SN it can be reassigned at run time and is read live rather than
     * inlined.
     */
    public static String BUNDLE_KEY = "BUNDLE_KEY";

    /**
     * Push type strings are compared case-sensitively: "VideoMotion" is capitalised while
     * "motionDetect" is not. The human-detect constant's text is "headerDetect", and that text is
     * what must match.
     */
    public static final String PUSH_TYPE_HUMAN_DETECT = "headerDetect";
    public static final String PUSH_TYPE_MOBILE_DETECT = "mobileDetect";
    public static final String PUSH_TYPE_ALARM_PIR = "alarmPIR";
    public static final String PUSH_TYPE_ALARM_LOCAL = "alarmLocal";
    public static final String PUSH_TYPE_VIDEO_MOTION = "VideoMotion";
    public static final String PUSH_TYPE_MOTION_DETECT = "motionDetect";
}
