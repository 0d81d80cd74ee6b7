/*
 * Holds the app's shared constants in one interface, grouped into nested interfaces and enums:
 * player modes, event ids, device feature names, intent keys and request codes, alarm and push
 * type strings, storage keys, sizes and limits. It has no methods and no mutable state. Every
 * field is implicitly public static final, and all except CPU_NUMS are set from a literal or
 * constant expression, so the compiler copies each value into every class that reads it. A changed
 * value therefore reaches only classes recompiled after the change. CPU_NUMS alone is computed at
 * run time, once, when the interface is first initialized.
 */
package com.mm.android.mobilecommon.dmss;

public interface AppDefine
{
    /**
     * name() of each constant is its lowercase text, such as "playback_video", and ordinal()
     * follows declaration order, so renaming or reordering changes any value derived from either.
     */
    enum PlayType {
        preview, playback, playback_img, playback_video, door, door_calling,cloud, file, message,access, config_preview;
    }
    interface Platform
    {
        int PLATFORM_LECHANGE = 100;
        int PLATFORM_DCLOUD = 101;
    }
    /**
     * Event ids are plain ints, so a receiver can tell events apart only by number; a new id has
     * to avoid every value already listed, since two events sharing a number could not be
     * distinguished.
     */
    interface EventId
    {
        int EVENT_OPEN_PREVIEW_CHANNEL = 0;
        int EVENT_OPEN_PREVIEW_VIEW = 1;
        int EVENT_SHOWTOAST = 2;
        int EVENT_SHOWPROGRESS = 3;
        int EVENT_HIDEPROGRESS = 4;
        int EVENT_START_PREVIEW = 5;
        int EVENT_LOGIN_CLOUD_ACCOUNT = 6;
        int EVENT_DELETE_DEVICE = 7;
        int EVENT_DEVICE_CANCEL = 8;
        int EVENT_PUSH_PUSHTYPE = 9;
        int EVENT_PUSH_VIDEO_MOTION = 10;
        int EVENT_PUSH_VIDEO_BLIND = 11;
        int EVENT_PUSH_FACE_DETECT = 12;
        int EVENT_PUSH_ALARM_LOCAL = 13;
        int EVENT_PUSH_STORAGE = 14;
        int EVENT_ENCODETYPE_SPINNER = 15;
        int EVENT_RESOLUTION_SPINNER = 16;
        int EVENT_FRAMERATE_SPINNER = 17;
        int EVENT_BITRATETYPE_SPINNER = 18;
        int EVENT_QUALITY_SPINNER = 19;
        int EVENT_BITRATE_SPINNER = 20;
        /**
         * The sequence jumps from 20 to 22 here, so 21 is not used by any event id in this
         * interface.
         */
        int EVENT_PUSH_NEW_MESSAGE_NUM = 22;
        int EVENT_PUSH_NEW_MESSAGE = 23;
        int EVENT_DEVICETYPE_SPINNER = 24;
        int EVENT_LIVE_STREAM_SPINNER = 25;
        int EVENT_PLAYBACK_STREAM_SPINNER = 26;
        int EVENT_REFRESH_DEVICELIST = 27;
        int EVENT_TEST_ADD_DEVICE = 28;
        int EVENT_UPDATE_DEVICE = 29;
        int EVENT_ACCOUNTTYPE_SPINNER = 30;
        int EVENT_CONFIG_CHANGE = 31;
        int EVENT_LOCALSET_PTZ_SPINNER = 32;
        int EVENT_LOCALSET_CAPTURE_SPINNER = 33;
        int EVENT_LOCALSET_PUSH_SPINNER = 34;
        int EVENT_LOCALSET_REALTIME_SPINNER = 35;
        int EVENT_LOCALSET_PROTECTION_SPINNER = 36;
        int EVENT_DISKTITLE_SPINNER = 37;
        int EVENT_DELETE_DEVICE_SUCCESS = 38;
        int EVENT_GUIDE_LIVE = 39;
        int EVENT_GUIDE_PLAYBACK = 40;
        int EVENT_REPUSH_SAVE = 41;
        int EVENT_REPUSH_CANCLE = 42;
        int EVENT_HIDE_ALARMOUT = 43;
        int EVENT_DOWNLOAD_CUT = 44;
    }
    
    /**
     * Feature names are case-sensitive strings. OemFunction.PTZ and DeviceAbility.PTZ both hold
     * "PTZ", and OemFunction.SMART_TRACK holds the same text as DeviceAbility.SMART_TRACK_PAAS, so
     * those pairs compare equal with equals().
     */
    interface OemFunction
    {
    	String SMART_TRACK = "SmartTrack";
        String TRAFFIC_JUNCTION = "TrafficJunction";
        String NETADAPT = "NetAdapt";
        String HDD_ALARM = "HddAlarm";
        /**
         * "Video_Loss" contains an underscore, so it never equals the top-level
         * PUSH_TYPE_VIDEO_LOSS, which is "VideoLoss".
         */
        String VIDEO_LOSS = "Video_Loss";
        String NETWORK_ALARM = "NetworkAlarm";
        String SOLAR_ALARM = "SolarAlarm";
        String VOLTAGE_TEST = "VoltageTest";
        String LOW_POWER_ALARM = "LowPowerAlarm";
        String PIR_LIGHT_SOUND = "LightSound";
        String WIPER = "Wiper";
        String ROTATE = "Rotate";
        String THERMAL_IMAGE = "ThermalImage";
        String ALARM_OUT = "AlarmOut";
        String FISHEYE = "FishEye";
        String PTZ = "PTZ";
        String PTZ_ZOOM = "Zoom";
        String CAM_MASKING = "CamMasking";
        String COLOR_SETTING = "ColorSetting";
        String IVS = "IVS";
        String FACE_DETECT = "FaceDetect";
        String AUDIO_DETECT = "AudioDetect";
        String DEFOCUS = "Defocus";
        String FOCUS = "Focus";
        String REAL_PLAYBACK = "Playback";
        String SBA = "SBA";

		String SENSOR_ALARM = "SensorAlarm";
    }

    /**
     * SMART_TRACK is "smartTrack" while SMART_TRACK_PAAS is "SmartTrack"; String.equals is
     * case-sensitive and tells them apart, so code matching an ability name must pick the constant
     * whose case fits the text it compares against.
     */
    interface DeviceAbility{
        String PTZ = "PTZ";
        String AUDIO_TALK = "AudioTalk";
        String SMART_TRACK = "smartTrack";
        String SMART_TRACK_PAAS = "SmartTrack";
    }
    
    /**
     * "AGCamera" and "AGUSB" share the "AG" prefix, so a startsWith("AG") test matches both and
     * only equals() separates them.
     */
    interface localAbility{
    	String ARM_DISARM = "ArmDisArm";
    	String ASSOCIATED_GATEWAY_CAMERA ="AGCamera";
    	String ASSOCIATED_GATEWAY_USB = "AGUSB";
    }
    
    /**
     * States 0 to 3 cover online, offline, not-P2P and unknown; DEVICE_STATE_NOCACHE sits apart at
     * -1, so a range check of 0..3 excludes it.
     */
    interface DeviceState
    {
        int DEVICE_STATE_ONLINE = 0;
        int DEVICE_STATE_OFFLINE = 1;
        int DEVICE_STATE_NOTP2P = 2;
        int DEVICE_STATE_UNKNOWN = 3;
        int DEVICE_STATE_NOCACHE = -1;
    }

    /**
     * SCADA_SOLAR is an int while every other member is an eight-digit numeric string, so those
     * codes are compared as text with equals() rather than as numbers; the string "20131001" never
     * equals the int 20131001.
     */
    interface ScadaFunction
    {
        int SCADA_SOLAR = 19;
        String SOLAR_RT_BATTERY_PLANT = "20131001";
        String SOLAR_RT_CHARGING_STATUS = "20132001";
        String SOLAR_RT_DQFDGL = "20123001";
        String SOLAR_RT_FZDL = "20135001";
        String SOLAR_RT_FZDY = "20134001";
        String SOLAR_RT_FZGL = "20136001";
        String SOLAR_RT_FZGZZT = "20137001";
        String SOLAR_RT_JRZFDL = "20125001";
        String SOLAR_RT_KZQGZZT = "20140001";
        String SOLAR_RT_KZQWD = "20105001";
        String SOLAR_RT_TYNDL = "20121001";
        String SOLAR_RT_TYNDY = "20122001";
        String SOLAR_RT_TYNGZZT = "20124001";
        String SOLAR_RT_XDCDL = "20106001";
        String SOLAR_RT_XDCDRZDDY = "20130001";
        String SOLAR_RT_XDCDRZGDY = "20129001";
        String SOLAR_RT_XDCDY = "20107001";
        String SOLAR_RT_XDCGZZT = "20133001";
        String SOLAR_RT_XDCZDCDDL = "20141001";
        String SOLAR_RT_ZLJFDL = "20128001";
        String SOLAR_ST_NFDL = "20127001";
        String SOLAR_ST_NYDL = "20139001";
        String SOLAR_ST_RFDL = "20125001";
        String SOLAR_ST_RYDL = "20119001";
        String SOLAR_ST_YFDL = "20126001";
        String SOLAR_ST_YYDL = "20138001";
    }

    /**
     * IntentKey.TYPE, DEVICE_ID and DEV_SN hold the same text as IntentCode.TYPE, DEVICE_ID and
     * DEV_SN, so either constant addresses the same entry. Keys are case-sensitive: POSITION is
     * "Position" and MENU_POSTION is "position", two different keys.
     */
    interface IntentKey
    {
        String ENABLE_USER_DEBUG = "userDebugEnable";
        String SHSRED_ENABLE_FLURRY = "flurryEnable";
        String DVR_TYPE = "dvrType";
        String MAIN_PAGE_DATA = "mainPageData";
        String FROM_INDEX = "fromIndex";
        String TYPE = "type";
        String UID = "uid";
        String RESULT = "result";
        String DEV_SN = "devSN";
        String DEV_PWD = "devPassword";
        String DEV_USERNAME = "devUsername";
        String DEV_NAME = "devName";
        String MAIN_PAGE_INDEX = "main_page_index";
        String FROM_MESSAGE_PLAYBACK_VIEW = "from_message_playback_view";
        String CHANNEL_NAME = "channelName";
        String REGION_INTO = "regionInfo";
        String ALARM_INFO = "alarmMotionInfo";
        String SUMMER_TIME_FROM = "from_time";
        String SUMMER_TIME_TO = "to_time";
        String SUMMER_TIME_TYPE = "summer_time_type";
        String CHANNEL_ID = "channel_id";
        String ACTION_INTENT_DISCONNECT = "disconnect";
        String ALARM_OUT_CHANNEL = "alarmout_channel";
        String DEVICE_TYPE = "deviceType";
        String ALARM_BOX_INFO = "alarmBoxInfo";
        String DEVICE = "device";
        String LINK_CHANNEL_IDS = "link_Channel_Ids";
        String DEV_PREVIEW_TYPE = "devPreviewType";
        String DEV_PLAYBACK_TYPE = "devPlaybackType";
        String DEV_PLAYVIDEOSIZE = "playVideoSize";
        String MENU_POSTION = "position";
        String FROM_HOME_PAGE = "from_home_page";
        String FROM_PLAYACTIVITY = "from_playactivity";
        String PLAYBACK_ONE_HOUR = "playback_one_hour";
        /**
         * CHANNEL_IDS holds "openChannels" and CHOSED_CHANNELS holds "usefulChannel"; the text
         * differs from the constant names, so a value stored under one must be read back through
         * the same constant, not a string typed from its name.
         */
        String CHANNEL_IDS = "openChannels";
        String CHANNEL_NAMES = "channelNames";
        String DISK_INFO = "disk_info";
        String PLAYBACK_RECORD_INFOS = "playback_record_infos";
        /**
         * The text of PLAYBACK_RECORD_INFOS_PLAY is its own uppercase name, while
         * PLAYBACK_RECORD_INFOS holds lowercase "playback_record_infos"; they are distinct keys.
         * ACCOUNT_INFO below follows the uppercase form too.
         */
        String PLAYBACK_RECORD_INFOS_PLAY = "PLAYBACK_RECORD_INFOS_PLAY";
        String PBEXTANDINFO = "PBExtandInfo";
        String RECORD_PLAN = "recordPlan";
        String CHILD_NAME = "childName";
        String CHILD_ID = "childId";
        String PUSH_PUSH_TIME = "pushTime";
        String PUSH_PUSH_TYPE = "pushType";
        String PUSH_IS_REPUSH = "isRepush";
        String PUSH_IS_PUSH_EVENT = "isPushEvent";
        String PUSH_PUSH_MSG = "msg";
        String PUSH_IS_GOTO_PUSHTAB = "isGoToPushTab";
        String FAV_GROUP_NAME = "fav_group_name";
        String SNAPSHOT_GOTO_LOCAL_FILE = "snapshot_goto_local_file";
        String ALARM_BOX_ALARM_ENABLE = "alarmBoxAlarmEnable";
        String PART_TYPE = "alarmPartType";
        String PART_NAME = "alarmPartName";
        String PART_SN = "alarmPartSN";
        String IS_DEVICE_LIST_REQUESTING = "mDeviceListIsRequest";
        String PUSH_IS_ALARM_BOX_PUSH_EVENT = "isAlarmBoxPushEvent";
        String GUIDE_CAN_CANCLE = "isCanCanle";
        String GUIDE_ISFIRTIN = "isFirstIn";
        String ALARMIN_COUNT = "alarmInCount";
        String ALARMOUT_COUNT = "alarmOutCount";
        String ALARM_BOX_PART_INFO = "alarmPartInfo";
        String PUSH_IS_ALARM_BOX = "isPushAlarmBox";
        String ENCODE_VIDEO_STANDAR = "encode_video_standar";
        String ALARM_RING = "alarm_ring";
        String BLIND_DETECT = "blindDetect";
        String ALARM_TIME = "alarmTime";
        String MOTION_DETECT = "motionDetect";
        String SENSITIVITY = "sensitivity";
        String DISK_STORAGE_INFO = "disk_storage_info";
        String PASSWORD_TYPE = "password_type";
        String TIME = "time";
        String FROM_REMOTE_CONTROL = "fromRemoteControl";
        String POSITION = "Position";
        String ENCODE_INFO = "encode_info";
        String MSG_NOTIFY_TIME = "msg_notify_time";
		String NEED_TOP_MARGIN = "needTopMargin";
		String HIDE_FISHEYE = "hide_fisheye";
        String IS_PAAS = "is_paas";
        String IS_FROM_NOTIFY = "is_from_notify";
        String ALARM_NET_INFO = "alamrNetInfo";
        String PUSH_IS_WIRE_ALARM = "isPushWireAlarm";
		String IS_FROM_NEW_AREA_DETECT = "is_from_new_area_detect";
        String FLASH_LIGHT_INFO = "flashLightInfo";
		String IS_NEED_HIDE_SMDHUMANANDVEHICLE = "is_need_hide_smdHumanAndVehicle";
		String IS_NORTHAMERICA_DEVICE = "is_northAmerica_device";
        String ATTACH_EXTERNAL_ACTIVITY = "attach_external_activity";
        String ONLY_PLAY_SHOW_SETTINGS = "only_play_show_settings";
        String ENCODE_CAPS = "encode_caps";
        String SOURCE = "source";
        String SOURCE_MODULE = "sourceModule";
        String PLAY_DEVICE_PARAM = "play_device_alarm";
        String PASS_SINGLE_CHANNEL_DISK = "pass_single_channel_disk";
        String SSID = "ssid";
        String SSID_PWD = "ssidPassword";
        String SCAN_MODULE_TYPE = "scanModuleType";
        String DEVICE_ID = "deviceId";
        String ALARM_BOX_STATE_INFO = "alarmBoxStateInfo";
        /**
         * PUSH_IS_VTO holds "NoAnswerCall", the same text as the top-level
         * PUSH_TYPE_NOANSWER_CALL, so the two constants are interchangeable wherever a string is
         * compared.
         */
        String PUSH_IS_VTO = "NoAnswerCall";
        String IS_FROM_PLAY_PAGE = "is_from_play_page";
        String DEVICE_PART = "device_part";
        String SERIA_PARAM = "seria_param";
        String FROM_HOME_HISTORY_PLAY = "from_home_history_play";
        String PUSH_IS_WIRE_ALARM_SINGLE = "isWireAlarmSingle";
        String VTO_PUSH_FLAG = "vto_push_flag";
        String PLAY_WITH_SINGLE_WINDOW = "play_with_single_window";
        String CHANNEL_NUM = "channelNum";
        String INTEGER_PARAM2 = "integer_param2";
        String GO_GENERAL_SETTINGS = "go_general_settings";
        String STATUS_BACKGROUND = "status_background";
        String DATA_FROM_PARAM = "data_form_param";
        String PLAY_PARAM = "play_param";
        String PLAY_TYPE = "play_type";
        String DATA_TYPE = "data_type";
        String RECORD_PARAM = "record_param";
        String BOOL_PARAM = "bool_param";
        String INTEGER_PARAM = "integer_param";
        String STRING_PARAM = "string_param";
        String TALK_ID = "talkId";
        String ACCOUNT_INFO = "ACCOUNT_INFO";

        String CHOOSE_MODE = "chooseMode";
        String CHOSED_CHANNELS = "usefulChannel";

        String PLAY_SHOW_NONE = "play_show_none";
        String PLAY_SHOW_SETTINGS = "play_show_settings";
    }
    
    /**
     * Values fall in disjoint bands: dialog kinds 1 to 6 plus 51 and 52, push sources 7 to 11,
     * device-add types 100 to 105, so a number seen alone maps to at most one name in this
     * interface.
     */
    interface IntentValue
    {
        int PUSH_RESOURCE_CCTV = 7;
        int PUSH_RESOURCE_DOOR = 8;
        int PUSH_RESOURCE_DOOR_CALL = 9;
        int PUSH_RESOURCE_ALRAMBOX = 10;
        int PUSH_RESOURCE_SOFTAP_ALARMBOX = 11;
        int DIALOG_PSD_PROTECTION = 1;
        int DIALOG_MODIFY_ALARMOUT = 2;
        int DIALOG_ADD_EMAP = 3;
        int DIALOG_MODIFY_EMAP = 4;
        int DIALOG_ADD_GROUP = 5;
        int DIALOG_MODIFY_GROUP = 6;
        int DIALOG_ADD_CCTV_GROUP = 51;
        int DIALOG_ADD_VTO_GROUP = 52;
        int DEVICE_ADD_TYPE_SCAN = 100;
        int DEVICE_ADD_TYPE_IPDDNS = 101;
        int DEVICE_ADD_TYPE_WIFISEARCH = 102;
        int DEVICE_ADD_TYPE_CLOUD_IMPORT = 103;
        int DEVICE_ADD_TYPE_SETTING_NET_CONFIG =104;
        int DEVICE_ADD_TYPE_DETECTOR =105;
    }

    /**
     * Each value equals the number in its name, 4, 6, 9 or 16; the largest, 16, is also the value
     * of SURFACEVIEW_COUNT.
     */
    interface SplitModeDefine
    {
        int SPLIT_MODE_FOUR = 4;
        int SPLIT_MODE_SIX = 6;
        int SPLIT_MODE_NINE = 9;
        int SPLIT_MODE_SIXTEEN = 16;
    }
    /**
     * All int members here are distinct, in bands 100 to 163, 200 to 220, 300 to 308 and 400, so a
     * returned code identifies one constant. The first pairs put the result code one above its
     * request: 100 and 101, 102 and 103, 104 and 105, 106 and 107. The three String members are
     * keys, not codes.
     */
    interface IntentCode
    {
        int DEVICE_FUNCTION_EDIT_CODE = 200;
        int DEVICE_FUNCTION_SHARE_CODE = 201;
        int DEVICE_FUNCTION_CLOUD_UPGRADE_CODE = 202;
        int DEVICE_FUNCTION_TIME_ZONE_CODE = 203;
        int DEVICE_FUNCTION_REMOTE_CONFIG_CODE = 204;
        int DEVICE_FUNCTION_ALARMOUT_CODE = 206;
        int DEVICE_FUNCTION_SD_MANAGER_CODE = 207;
        int DEVICE_FUNCTION_STREAM_CONFIG_CODE = 208;
        int ALARMOUT_CONFIG_REQUEST_CODE = 100;
        int ALARMOUT_CONFIG_RESULT_CODE = 101;
        int MDY_ALARMOUT_REQUEST_CODE = 102;
        int MDY_ALARMOUT_RESULT_CODE = 103;
        int QUERY_DISK_REQUEST_CODE = 104;
        int QUERY_DISK_RESULT_CODE = 105;
        int CHANNEL_CONFIG_REQUEST_CODE = 106;
        int CHANNEL_CONFIG_RESULT_CODE = 107;
        /**
         * From here most request codes step by two (108, 110, 112 up to 160), leaving odd numbers
         * such as 109 unused; 121, 125, 127, 129, 139, 161 and 163 are among the exceptions.
         */
        int ENCODE_MODE_REQUEST_CODE = 108;
        int RESOLUTION_REQUEST_CODE = 110;
        int FRAME_RATE_REQUEST_CODE = 112;
        int BIT_RATE_CONTROL_REQUEST_CODE = 114;
        int QUALITY_REQUEST_CODE = 116;
        int COMMON_SPINNER_REQUEST_CODE = 118;
        int OPEN_DEVICE_LIST = 120;
        int CAPTUER_DEVICE_CAED_REQUEST_CODE = 121;
        int OPEN_TALK_LIST_REQUEST_CODE = 122;
        int CAPTUER_REQUEST_CODE = 124;
        int CHANNGE_SELECTCOUNTRY_REQUEST_CODE = 125;
        int SMARTCONFIG_REQUEST_CODE = 126;
        int FORCE_CHANGE_PWD = 127;
        int PUSH_REQUEST_CODE = 128;
        int PUSH_SUCCESS_RESUIL_CODE = 129;
        int PUSH_CANLCE_RESUIL_CODE = 130;
        int SETTING_PTZ_REQUEST_CODE = 132;
        int SETTING_CAPTURE_REQUEST_CODE = 134;
        int SETTING_PUSH_REQUEST_CODE = 136;
        int SETTING_PLAYBACK_REQUEST_CODE = 138;
        int SETTING_DENOISE_CODE = 139;
        int UPDATE_PASSWORD_REQUEST_CODE = 140;
        int DIALOG_REQUEST_CODE = 142;
        int DEVICE_UPDATA_REQUEST_CODE = 144;
        int DEVICE_ADD_REQUEST_CODE = 146;
        int PUSH_SELECT_REQUEST_CODE = 148;
        int LINK_DEVICE_SELECT_REQUEST_CODE = 150;
        int PART_DELETE_REQUEST_CODE = 152;
        int ALARMBOX_CONFIG_SOUND_REQUEST_CODE = 154;
        int ADD_DEVICE_CONFIG = 156;
        int DEVICE_SETTINGS_TIME_ZONE = 158;
        int DEVICE_SETTINGS_SUMMER_TIME = 160;
        String TYPE = "type";
        String DEVICE_ID = "deviceId";
        String DEV_SN = "devSN";
        /**
         * The request and its confirm result are 161 and 163, so 162 is left unused between them.
         */
        int CLOUD_PWD_FORGET_REQUEST_CODE = 161;
        int CLOUD_PWD_FORGET_CONFIRM_RESULT_CODE = 163;

        int AUTHORIZATION_MODE = 213;
        int CHANGE_AUTHORIZATION_MODE_DONE = 214;
        int MODIFY_CHANNEL_NAME = 215;
        int FACEDB_SPINNER_REQUEST_CODE = 216;
        int ADD_SHARE_ACCOUNT_OVER = 217;
        int ADD_SHARE_ACCOUNT_COMPANY_OVER = 218;
        int READD_SHARE_ACCOUNT_COMPANY_OVER = 219;
        int CANCEL_SHARE_ACCOUNT_COMPANY_OVER = 220;


        int DEVICE_SETTING_NET_CONFIG_REQUEST = 300;
        int DEVICE_SETTING_NET_CONFIG_FINISH = 301;
        int DEVICE_SETTING_NET_CONFIG_PWD_SUCCESS = 302;
        int DEVICE_SETTING_NET_CONFIG_PWD_REQUEST = 303;
        int DEVICE_SETTING_NET_CONFIG_REQUEST_FROM_FUNCTION = 304;
        int DEVICE_SETTING_NET_CONFIG_RESULT_TO_FUNCTION = 305;
        int ADD_DEVICE_UNI_DEFAULT_REQUEST_CODE = 306;
        int OPEN_DATE_REQUEST_CODE =307;
        int DEVICE_SETTING_NET_WAIT_SUCCESS =308;

        int SETTING_START_DEFAULT_VIEW =400;
    }

    /**
     * -1 covers the common tip and 1 to 3 the specific ones; 0 is not used, so a zero value, the
     * default of an unset int field, matches none of them.
     */
    interface AccountShareTipType {
        int SHARE_ERROR_TIP_COMMON = -1;
        int SHARE_ERROR_TIP1 = 1;
        int SHARE_ERROR_TIP2 = 2;
        int SHARE_ERROR_TIP3 = 3;
    }

    /**
     * equals() is case-sensitive, so only the exact lowercase texts match; "Registered" would
     * match none of these states.
     */
    interface AccountState {
        String REGISTERED = "registered";
        String UNREGISTERED = "unregistered";
        String UPGRADEABLE = "upgradeable";
    }
    
    /**
     * Two numbering schemes share this interface. Both use -1 for all and 0, 1, 2 for normal,
     * alarm and motion, but 3, 4 and 5 differ: RECORD_TYPE reads them as card number, picture and
     * intelligent, RECORD_FILE_TYPE as smart, vehicle and human, so a value must be read against
     * the group it came from.
     */
    interface RecordType {
		int RECORD_TYPE_ALL = -1;
		int RECORD_TYPE_NORMAL = 0;
		int RECORD_TYPE_ALARM = 1;
		int RECORD_TYPE_MOTION = 2;
		int RECORD_TYPE_CARDNUM = 3;
		int RECORD_TYPE_PIC = 4;
		int RECORD_TYPE_INTELLIGENT = 5;

		int RECORD_FILE_TYPE_ALL = -1;
		int RECORD_FILE_TYPE_NORMAL = 0;
		int RECORD_FILE_TYPE_ALARM = 1;
		int RECORD_FILE_TYPE_MOTION = 2;
		int RECORD_FILE_TYPE_SMART = 3;
		int RECORD_FILE_TYPE_SMDVEHICLE = 4;      //车辆
		int RECORD_FILE_TYPE_SMDHUMAN = 5;   //行人
	}

	/**
	 * ordinal() runs from 0 for NORMAL to 3 for NONE in declaration order, so inserting a mode
	 * shifts the ordinals of those after it.
	 */
	enum CENTER_ICON_MODE {
		NORMAL,
		REFRASH,
		PROGRESSBAR,
		NONE
	}
	
	/**
	 * Ids run without gaps from 0 to 33, so a table indexed by id needs 34 slots and the next free
	 * id is 34.
	 */
	interface AlarmId
    {
        // 动态检测
        public static final int VIDEO_MOTION_ID = 0;
        // 智能移动侦测报警
        public static final int SMART_MOTION_ID = 1;
        // 跨区域告警
        public static final int CROSS_REGION_ID = 2;
        // 跨线告警
        public static final int CROSS_LINE_ID = 3;
        // 场景变换
        public static final int SCENE_CHANGE_ID = 4;
        // 视频遮挡
        public static final int VIDEO_BLIND_ID = 5;
        // 人脸检测告警
        public static final int FACE_EVENT_ID = 6;
        // 存储异常
        public static final int STORAGE_ID = 7;
        // 其他事件
        public static final int OTHER_ALARM_ID = 8;
        // 视频失焦
        public static final int UN_FOCUS_ID = 9;
        // 交通路口事件
        public static final int TRAFFIC_JUNCTION_ID = 10;
        // 通道离线
        public static final int CHANNEL_OFFLINE_ID = 11;
        // 物品遗留
        public static final int THING_LEFT_ID = 12;
        // 物品缺失
        public static final int THING_MISS_ID = 13;
        // 无硬盘
        public static final int NO_DISK_ID = 14;
        // 硬盘满
        public static final int DISK_FULL_ID = 15;
        // 硬盘故障
        public static final int DISK_FAILURE_ID = 16;
        // 智能人报警
        public static final int SMART_HUMAN_ID = 17;
        // 智能车报警
        public static final int SMART_VEHICLE_ID = 18;
        // IPC外部告警
        public static final int IPC_OUT_ALARM_ID = 19;
        // 测温异常检测
        public static final int TEMP_EXCEPTION_ID = 20;
        // 快速移动
        public static final int FAST_MOVE_ID = 21;
        // 网络异常事件
        public static final int ALARM_NET_ID = 22;
        // 徘徊检测
        public static final int WANDER_DETECTION_ID = 23;
        // 悬停检测
        public static final int HOVER_ALARM_ID = 24;
        // 本地告警
        public static final int ALARM_LOCAL_ID = 25;
        // 火源告警
        public static final int FIRE_ALARM_ID = 26;
        // 吸烟检测
        public static final int SMOKING_DETECT_ID = 27;
        // 接打电话检测
        public static final int PHONE_CALL_DETECT_ID = 28;
        // 人数限制
        public static final int HUMAN_NUM_LIMIT_ID = 29;
        // 人群聚集检测
        public static final int HUMAN_DENSITY_ID = 30;
        // 太阳能事件告警
        public static final int SOLAR_ALARM_ID = 31;
        // 低压报警
        public static final int LOW_POWER_ID = 32;
        // 区域人数限制
        public static final int HUMAN_LIMIT_DENSITY_ID = 33;
    }
    
    /**
     * dcloud推送类型 
     */
    interface AlarmTypeDCloud 
    {
        /**
         * 跨区域侦测报警
         */
        static final String CROSSREGION_DETECTION_TYPE="crossRegionDetection"; 
        /**
         * 越线侦测报警
         */
        static final String CROSSLINE_DETECTION_TYPE="crossLineDetection";
        /**
         * 徘徊侦测
         */
        static final String WANDER_DETECTION_TYPE="transfer_WanderDetection";
        /**
         * 滞留侦测 
         */
        static final String HOVERING_ALARM_TYPE="hoveringAlarm";
        /**
         * 人员聚集侦测 
         */
        static final String HUM_DENSITY_TYPE="transfer_CrowdDetection_Density";
        /**
         * 人员密集度侦测 
         */
        static final String HUM_LIMIT_DENSITY_TYPE="transfer_CrowdDetection";
        /**
         * 人员限制侦测 
         */
        static final String HUM_NUM_LIMIT_TYPE="transfer_CrowdDetection_Limit";
        /**
         * 人数统计侦测 
         */
        static final String HUM_All_TYPE="transfer_CrowdDetection_All";
        /**
         * 车辆检测
         */
        static final String SMD_VEHICLE_TYPE="smdVehicle";
        /**
         * Many values here are "transfer_" followed by a top-level PUSH_TYPE string: this one is
         * "transfer_" plus PUSH_TYPE_TRAFFIC_JUNCTION's "TrafficJunction", and the scene change,
         * storage, net, IPC, unfocus, move-detection and solar entries follow the same form, so
         * removing the prefix from those gives the matching push type.
         */
        static final String TRAFFIC_JUNCTION ="transfer_TrafficJunction";
        /**
         * 物品遗留侦测
         */
        static final String LEFT_TYPE="transfer_LeftDetection";
        /**
         * 物品拿取侦测
         */
        static final String TAKEN_AWAY_TYPE="transfer_TakenAwayDetection";
        /**
         * 有人脸检测
         */
        static final String FACE_DETECT_TYPE="transfer_FaceDetection";
        /**
         * 有人脸比较
         */
        static final String FACE_FC_TYPE="transfer_FaceRecognition";
        /*
        * 离线报警
        * */
        static final String OFFLINE_TYPE="offline";
        /**
         * 场景变化报警
         */
        static final String TRANSFER_SCENE_CHANGE_TYPE="transfer_SceneChange";
        /**
         * 网络连接超时报警
         */
        static final String TRANSFER_NET_MONITOR_ABORT_TYPE="transfer_NetMonitorAbort";
        /**
         * 存储不存在报警
         */
        static final String TRANSFER_STORAGE_NOT_EXIT_TYPE="transfer_StorageNotExist";
        /**
         * 存储故障报警
         */
        static final String TRANSFER_STORAGE_FAILURE_TYPE="transfer_StorageFailure";
        /**
         * 存储空间不足报警
         */
        static final String TRANSFER_STORAGE_LOW_SPACE_TYPE="transfer_StorageLowSpace";
        /**
         * 人员检测
         */
        static final String SMD_HUMAN_TYPE="smdHuman";
        
        static final String AI_VEH_LINE_TYPE = "aiVehLine"; //AI - 过线侦测
        static final String AI_VEH_AREA_TYPE = "aiVehArea"; //AI - 入侵侦测
        static final String AI_PER_LINE_TYPE = "aiPerLine"; //AI - 过线侦测
        static final String AI_PER_AREA_TYPE = "aiPerArea"; //AI - 入侵侦测
        /**
         * AI values pair a Line and an Area form for each target: "aiNonVehLine" with
         * "aiNonVehArea" and "aiUnknownLine" with "aiUnknownArea", alongside the vehicle and
         * person pairs above.
         */
        static final String AI_NON_VEH_LINE_TYPE = "aiNonVehLine";
        static final String AI_NON_VEH_AREA = "aiNonVehArea";
        static final String AI_UNKNOWN_LINE_TYPE = "aiUnknownLine";
        static final String AI_UNKNOWN_AREA = "aiUnknownArea";
        /**
         * The four face-comparison values differ only in the word between "ai" and "FaceCompa", so
         * endsWith("FaceCompa") matches all four but not AI_FACE_DETECT_TYPE.
         */
        static final String AI_S_FACE_COMPA_TYPE = "aiSFaceCompa";
        static final String AI_A_FACE_COMPA_TYPE = "aiAFaceCompa";
        static final String AI_STRANGER_FACE_COMPA_TYPE = "aiStrangerFaceCompa";
        static final String AI_FRIEND_FACE_COMPA_TYPE = "aiFriendFaceCompa";
        static final String AI_FACE_DETECT_TYPE = "aiFaceDetect";
        
        static final String SMOKING_DETECT_TYPE="smokingDetect";
        /**
         * Light and siren values come in on/off pairs; the siren pair is "sirenON" and "sirenOff",
         * with the suffix cased differently, so each has to be matched exactly as written.
         */
        static final String WHITELIGHT_ON_TYPE="whiteLightOn";
        static final String WHITELIGHT_OFF_TYPE="whiteLightOff";
        static final String SIREN_ON_TYPE="sirenON";
        static final String SIREN_OFF_TYPE="sirenOff";
        static final String PHONE_CALL_DETECT_TYPE="phoneCallDetect";
        static final String TEMPER_EXCEPTION_TYPE="transfer_AnatomyTempDetect";
        static final String FAST_MOVE_TYPE="transfer_MoveDetection";
        static final String SOLAR_TYPE="transfer_SCADADevAlarm";
        
        /**
         * "videoMotion" and "videoBlind" differ from the top-level PUSH_TYPE_VIDEO_MOTION and
         * PUSH_TYPE_VIDEO_BLIND only in the case of the first letter, so equals() treats them as
         * different strings while equalsIgnoreCase() treats them as the same.
         */
        static final String VIDEO_MOTION_TYPE="videoMotion";
        static final String VIDEO_BLIND_TYPE="videoBlind";

        /**
         * "alarmLocal" likewise differs from the top-level PUSH_TYPE_ALARM_LOCAL, "AlarmLocal",
         * only in its first letter.
         */
        static final String ALARM_LOCAL_TYPE="alarmLocal";
        static final String UNFOCUS_TYPE="transfer_VideoUnFocus";

        static final String IPC_OUT_ALARM_TYPE="transfer_AlarmIPC";
        static final String CALL_EVENT_TYPE="callEvent";
        /**
         * 网络异常告警
         */
        static final String ALARM_NET_TYPE="transfer_AlarmNet";

        /**
         * "fireAlarm" has no "transfer_" prefix and shares no text with the top-level
         * PUSH_TYPE_FIRE, "FireWarning", so no string rule maps one to the other.
         */
        static final String FIRE_ALARM_TYPE="fireAlarm";
    }

    /**
     * PREVIEW_WINCELL and PLAYBACK_WINCELL both hold "winCell", so wherever both are used as keys
     * in one store they address the same entry.
     */
    interface PlayerFlagDefine
    {
        static final String WAITING_PREIVEW = "waiting_preview";
        static final String SNAPSHOT_PATH = "snapshotPath";
        static final String RECORD_SNAPSHOT_PATH = "recordSnapshotPath";
        static final String CLOUD_DEVICE_STATE = "cloudDeviceState";
        static final String STATUS_FRAME ="framePlay";
        static final String STATUS_SEEK ="status_seek";
        static final String PREVIEW_WINCELL = "winCell";
        static final String PLAYBACK_WINCELL = "winCell";
        static final String PLAYBACK_RECORD_REQUEST_CELL = "recordRequestCell";
        static final String PLAYBACK_DATE_RECORDTYPE = "date_recordtype";
        static final String PLAYBACK_RECORD_CURRENT_INDEX = "record_current_index";
        static final String FULL_SCREEN_GUIDE = "full_screen_guide";
        static final String AUDIO_IS_ON = "audioIsOn";
        static final String RECORD_START_TIME = "startTime";


    }

    /**
     * Each folder name ends in "/", so joining is plain concatenation onto a base that itself ends
     * in a separator: "files/" plus SNAPSHOT gives "files/snapshot/", ready for a file name.
     */
    interface FilePathDefine
    {
        static final String SNAPSHOT = "snapshot/";
        static final String VIDEO = "video/";
        static final String THUMb = "thumb/";
        static final String COVER = "cover/";
        static final String CACHE = "cache/";
        static final String DOOR = "door/";
    }

    /**
     * Matching on these keys is exact and case-sensitive; IS_SUMMER_DEF_SETTING ("isSummerDefSet")
     * and SUMMER_DEFAULT_CONFIG ("summerDefConfig") share a stem but are separate keys.
     */
    interface SharedDefine
    {
        static final String SHSRED_AlARM_CONFIG = "alarm_config";
        static final String SHSRED_DSS_CONFIG = "dss_config";
        static final String SHSRED_CLOUD_CONFIG = "cloud_config";
        static final String SHSRED_IS_FIRST_SELECT_COUNTRY = "is_first_select_country";
        static final String SHSRED_IS_REPLACE = "is_replace";
        static final String SHSRED_SPLASH_GUIDE = "start_guide";
        static final String SHSRED_PREVIEW_GUIDE = "preview_guide";
        static final String SHSRED_DSS_PSD = "dss_password";
        static final String SUMMER_DEFAULT_CONFIG = "summerDefConfig";
        static final String SHSRED_IN_MEMORY_POSITION = "in_memory_position";
        static final String HOME_LIST_MODE = "HOME_LIST_MODE";
        static final String SHSRED_TCP_RELAY_INFO = "tcp_relay_info";
        static final String ADD_DEVICE_CONFIG = "adddeviceconfig";
        static final String IS_SUMMER_DEF_SETTING = "isSummerDefSet";
        static final String SHSRED_PUSH_MESSAGE = "pushMessage";
        static final String SHSRED_DOOR_PREVIEW_GUIDE = "door_preview_guide";
    }

    interface TAG
    {
        static final String C2DM_TAG = "C2DM";
    }

    /**
     * Values are in milliseconds: 5000 and 10000 are the 5 and 10 seconds the names give.
     */
    interface WaitTime
    {
        static final int TIME_OUT_5SEC = 5000;
        static final int TIME_OUT_10SEC = 10000;
    }

    /**
     * With up to MAX_COUNT_OF_TS sections per day, a weekly table holds 7 × 6 = 42 sections, or 8
     * × 6 = 48 when the extra holiday day is included.
     */
    interface TimeSection
    {
        static final int MAX_COUNT_OF_TS = 6;
        static final int DAYS_OF_WEEK = 7;
        static final int DAYS_OF_WEEK_WITH_HOLIDAY = 8;
    }

    /**
     * BUFFERLEN evaluates to 30 × 1024 = 30720, thirty times CHANNELBUFLEN.
     */
    int BUFFERLEN = 30 * 1024;
    int WINDOWCOUNT = 256;
    int CHANNELBUFLEN = 1024;
    int SURFACEVIEW_COUNT = 16;
    /**
     * NORMALMODE and PUSHMODE are 0 and 1, so a mode flag with any other value matches neither.
     */
    int NORMALMODE = 0;
    int PUSHMODE = 1;
    int POOL_SIZE = 3;
    /**
     * A SimpleDateFormat-style pattern: four-digit year, two-digit month and day, 24-hour hour
     * (HH) and minutes, no seconds; with a four-digit year the text is 16 characters long.
     */
    String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * STRING_NULL is the four-letter text "NULL", not a null reference; STRING_NULL.equals(null)
     * is false, and only that exact uppercase text matches it.
     */
    String STRING_NULL = "NULL";
    String VERSION_LITE = "lite";
    String VERSION_PLUS = "plus";
    String OPEN_ONE_CHANNEL = "singleopen";
    String OPEN_MULTI_CHANNELS = "multiopen";
    /**
     * TOAST_WARING_CODE is 0, the default of an unset int field, so a code that was never assigned
     * reads as the warning code.
     */
    int TOAST_COMPLETE_CODE = 20000;
    int TOAST_WARING_CODE = 0;
    /** 预览时主码流*/
    int PREVIEW_MAIN_STREAM = 0;
    /** 预览时子码流*/
    int PREVIEW_SUB_STREAM = 1;
    /** 播放时主码流*/
    int PLAYBACK_MAIN_STREAM = 1;
    /** 播放时子码流*/
    int PLAYBACK_SUB_STREAM = 2;

    /**
     * The product 1920 × 1080 = 2073600 is a single number, so it is compared against width ×
     * height rather than against one dimension.
     */
    int MAX_RESOLUTION = 1920*1080;

    /**
     * SHOW_HOR_MAX_TIPS, 5, is the smaller of the two tip limits; SHOW_MAX_TIPS is 8.
     */
    int SHOW_MAX_TIPS = 8;

    int SHOW_HOR_MAX_TIPS = 5;

    /**
     * SHARE_ACCOUNT_LIST is 1000, above every IntentCode value, the largest of which is 400.
     */
    int SHARE_ACCOUNT_LIST = 1000;

    /**
     * Levels sit on a 0 to 100 scale, with low at 60, middle at 80 and high at 100, so the upper
     * steps are 20 apart.
     */
    int VOLUME_SILENT = 0;
    int VOLUME_LOW = 60;
    int VOLUME_MIDDLE = 80;
    int VOLUME_HIGH = 100;

    /**
     * Read once, when AppDefine is first initialized; because it is not a compile-time constant it
     * is not copied into callers, and later changes in available processors are not reflected.
     * availableProcessors() never returns less than 1.
     */
    int CPU_NUMS = Runtime.getRuntime().availableProcessors();

    /**
     * Two bands, 0 to 4 and 100 to 104, that do not overlap, so one int identifies one constant.
     */
    int PUSH_PLAYBACK_VIDEO = 0;
    int PUSH_PLAYBACK_PIC = 1;
    int PUSH_PREVIEW = 2;
    int PUSH_NOANSWER_CALL = 3;
    int PUSH_DB_CALL = 4;
    int PUSH_RETURN = 100;
    int PUSH_REQUEST_PLAYBACK = 101;
    int PUSH_REQUEST_PLAYBACK_IMG = 102;
    int PUSH_REQUEST_DISK = 103;
    int PUSH_REQUEST_REAPLAY = 104;
    /**
     * This is a key, not a push type; IntentKey.PUSH_IS_WIRE_ALARM is the different text
     * "isPushWireAlarm", so the two address separate entries.
     */
    String PUSH_IS_WIRED_ALARM_DEVICE = "isWiredAlarmDevice";

    /**视屏失焦*/
    String PUSH_TYPE_UNFOCUS_DETECTION = "VideoUnFocus";
    /* IVS相关*/
    // 动态检测报警
    String PUSH_TYPE_VIDEO_MOTION = "VideoMotion";
    // 智能动检（人）
    String PUSH_TYPE_VIDEO_MOTION_HUMAN = "SmartMotionHuman";
    // 智能动检（车）
    String PUSH_TYPE_VIDEO_MOTION_VEHICLE = "SmartMotionVehicle";
    // 视频遮挡
    String PUSH_TYPE_VIDEO_BLIND = "VideoBlind";
    // 视频丢失
    String PUSH_TYPE_VIDEO_LOSS = "VideoLoss";
    // 跨区域侦测报警
    String PUSH_TYPE_CROSS_REFION_DETECTION = "CrossRegionDetection";
    // 越线侦测报警
    String PUSH_TYPE_CROSS_LINE_DETECTION = "CrossLineDetection";
    // 徘徊检测
    String PUSH_TYPE_UP_DOWN_CHECK = "WanderDetection";
    // 滞留检测
    String PUSH_TYPE_STAY_DETECTION = "StayDetection";
    // 排队人数检测
    String PUSH_TYPE_QUEUE_NUM_DETECTION = "QueueNumDetection";
    // 排队滞留检测
    String PUSH_TYPE_QUEUE_STAY_DETECTION = "QueueStayDetection";
    // 人数限制侦测
    String PUSH_TYPE_MANNUM_DETECTION = "ManNumDetection";
    String PUSH_TYPE_RCEMERGENCYCALL = "RCEmergencyCall";
    /**
     * PUSH_TYPE_TRAFFIC_JUNCTION and OemFunction.TRAFFIC_JUNCTION both hold "TrafficJunction", so
     * they compare equal.
     */
    String PUSH_TYPE_TRAFFIC_JUNCTION = "TrafficJunction";
    String PUSH_TYPE_RROFILEALARM_TRANSMIT = "ProfileAlarmTransmit";
    // 快速移动检测
    String PUSH_TYPE_QUICK_MOVE = "MoveDetection";
    // 吸烟检测
    String PUSH_TYPE_SMOKING_DETECTION = "SmokingDetect";
    // 烟雾检测
    String PUSH_TYPE_VISIBLE_SMOKING = "SmokeDetection";
    // 测温异常告警
    String PUSH_TYPE_ANATOTEMP_DETECT = "AnatomyTempDetectToPhone";
    // 场景变换报警
    String PUSH_TYPE_SCENE_CHANGE = "SceneChange";
    // 物品遗留检测
    String PUSH_TYPE_LEFT_DETECTION = "LeftDetection";
    // 拿取检测
    String PUSH_TYPE_TAKEAWAY_DETECTION = "TakenAwayDetection";
    // 人脸检测
    String PUSH_TYPE_FACE_DETECTION = "FaceDetection";
    // 人脸比较
    String PUSH_TYPE_FACE_COMPARISON = "FaceComparision";
    // 人脸比较和检测
    String PUSH_TYPE_FACE_EVENT = "FaceComparision::FaceDetection";
    /**
     * "PhoneCallDetect" here matches AlarmTypeDCloud.PHONE_CALL_DETECT_TYPE, "phoneCallDetect",
     * only when case is ignored.
     */
    String PUSH_TYPE_TUMBLE_DETECTION = "TumbleDetection";
    String PUSH_TYPE_PHONECALL_DETECTION = "PhoneCallDetect";
    String PUSH_TYPE_FIGHT_DETECTION = "FightDetection";
    String PUSH_TYPE_DISTANCE_DETECTION = "DistanceDetection";

    // 区域入侵检测
    String PUSH_TYPE_AREAALARM = "AreaAlarm";
    //异常声音检测
    String PUSH_TYPE_AUDIO_DETECTION = "AudioAnomaly";
    //声音突变侦测
    String PUSH_TYPE_AUDIO_MUTATION = "AudioMutation";
    String PUSH_TYPE_LEHEAD_DETECTION = "LeHeadDetection";
    //防拆检测
    String PUSH_TYPE_TAMPER_ALARM = "ChassisIntruded";
    // 太阳能设备告警
    String PUSH_TYPE_SOLAR = "SCADADevAlarm";
    //视频异常检测
    String PUSH_TYPE_VIDEO_ABNORMAL_DETECTION = "VideoAbnormalDetection";

	String PUSH_TYPE_IPC_OUTSIDE = "AlarmIPC";	
    // 网络异常告警
    String PUSH_TYPE_NET_ALARM = "AlarmNet";
    // 无存储告警
    String PUSH_TYPE_STORAGE_NOT_EXIST = "StorageNotExist";
    String PUSH_TYPE_IPC_OUTLINE = "NetMonitorAbort";
    // 高温告警
    String PUSH_TYPE_HIGH_TEMP = "CoaxialHighTemperatureAlarm";
    // 低温告警
    String PUSH_TYPE_LOW_TEMP = "CoaxialLowTemperatureAlarm";
    // 低湿度告警
    String PUSH_TYPE_LOW_HUM = "CoaxialLowHumidityAlarm";
    // 高湿度告警
    String PUSH_TYPE_HIGH_HUM = "CoaxialHighHumidityAlarm";
    // 火警告
    String PUSH_TYPE_FIRE = "FireWarning";
    // 低电量
    String PUSH_TYPE_LOW_POWER = "BatteryLowPower";
    /**
     * "WireLessDevLowPower" and PUSH_TYPE_LOW_POWER's "BatteryLowPower" share the ending
     * "LowPower", so endsWith("LowPower") matches both.
     */
    String PUSH_TYPE_WIRELESSDEVLOWPOWER = "WireLessDevLowPower";
    // 门未关
    String PUSH_TYPE_DOOR_NOT_CLOSED = "DoorNotClosed";
    // 恶意开门
    String PUSH_TYPE_MALICIOUS_ALARM = "MaliciousAccessControl";
    // 胁迫报警
    String PUSH_TYPE_DURESS_ALARM = "Duress";
    // 电压过高
    String PUSH_TYPE_OVER_VOLTAGE = "OverVoltage";
    // 电压过低
    String PUSH_TYPE_UNDER_VOLTAGE = "UnderVoltage";
    // 未接来电
    String PUSH_TYPE_NOANSWER_CALL = "NoAnswerCall";
    // 热点告警
    String PUSH_TYPE_HOT_SPOT = "HotSpotWarning";
    // 冷点告警
    String PUSH_TYPE_COLD_SPOT = "ColdSpotWarning";
    // 停车检测
    String PUSH_TYPE_CAR_STOP_CHECK = "ParkingDetection";
    // 开关量告警
    String PUSH_TYPE_SWITCH_VALUE = "CoaxialAlarmLocal";
    // 忽略呼叫
    String PUSH_TYPE_IGNORE_INVITE = "IgnoreInvite";
    // 呼叫未接听
    String PUSH_TYPE_CALL_NOANSWERED = "CallNoAnswered";
    // 报警盒告警
    String PUSH_TYPE_ALARM_BOX = "AlarmBoxAlarm";
    // 本地告警
    String PUSH_TYPE_ALARM_LOCAL = "AlarmLocal";
    /**
     * With PUSH_TYPE_STORAGE_NOT_EXIST these make three values starting with "Storage", so
     * startsWith("Storage") matches each of them.
     */
    String PUSH_TYPE_STORAGE_LOW_SPACE = "StorageLowSpace";
    String PUSH_TYPE_STORAGE_FAILURE = "StorageFailure";
    /**
     * "HighTemperature" and "LowTemperature" are separate values from the coaxial ones above;
     * contains("HighTemperature") matches both this one and "CoaxialHighTemperatureAlarm", so only
     * equals() keeps them apart.
     */
    String PUSH_TYPE_TEMPERATURE = "HeatImagingTemper";
    String PUSH_TYPE_HIGH_TEMPERATURE = "HighTemperature";
    String PUSH_TYPE_LOW_TEMPERATURE = "LowTemperature";
    String PUSH_TYPE_PARTSSELFCHECK = "PartsSelfCheck";
    String PUSH_TYPE_DIFFERENCE_IN_TEMPERATURE = "BetweenRulesTemperDiffAlarm";
    String PUSH_TYPE_BREAK_IN = "BreakIn";
    String PUSH_TYPE_SYSTEM_TAMPER = "SystemTamper";
    String PUSH_TYPE_SENSORABNORMAL = "SensorAbnormal";
    String PUSH_TYPE_LOWSYSTEMBATTERY = "LowSystemBattery";
    String PUSH_TYPE_ACLOSS = "ACLoss";
    String PUSH_TYPE_MODULELOST = "ModuleLost";
    String PUSH_TYPE_ZONE_MODULE_LOST = "ZoneModuleLost";
    /**
     * "AccessControl" is a prefix of PUSH_TYPE_BLACK_LIST_ALARM's "AccessControlBlacklist" and is
     * contained in PUSH_TYPE_MALICIOUS_ALARM's "MaliciousAccessControl", so only equals() tells
     * the three apart.
     */
    String PUSH_TYPE_ANTI_PASS_ALARM = "AccessControl";
    String PUSH_TYPE_BLACK_LIST_ALARM = "AccessControlBlacklist";
    String PUSH_TYPE_FEVER = "FaceOverHeating";//人脸测温

}
