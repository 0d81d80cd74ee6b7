/*
 * Static helpers shared by the app's screens. They cover click debouncing, dp-to-pixel conversion,
 * flavour lookups, directory creation, name validation, view dimming, window styling, package
 * metadata reads, and parsing of the function-item XML. Each flavour check compares a fixed
 * literal with "DMSS", so the outcome depends only on isDMSSApp() and the OEM door-alarm flag.
 * getChannelIds keeps its array in a static field, and loadFunctionItems uses that array to filter
 * the parsed items. Click timing lives in two static timestamps that follow different update
 * rules.
 */
package com.mm.android.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIUtility {
	private static Toast toast = null;
	/**
	 * Time of the last click that isRapidClick accepted. Rejected clicks do not move it.
	 */
	private static long lastClickTime;
	/**
	 * Time of the last click of any kind seen by isRapidClickLogged.
	 */
	private static long lastLoggedClickTime;
	/**
	 * Cached result of getProductType. It stays null until a branch there assigns it.
	 */
	private static String productType;
	public static String USERNAME_PARAM = "username=";
	/**
	 * Last array built by getChannelIds. It stays null if no branch there assigns it.
	 */
	private static String[] channelIds;

	// 防止快速点击
	public static boolean isRapidClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static String getUsernameParam() {
		return USERNAME_PARAM;
	}

	public static int dp2px(Context context, float dpValue) {
		if (context == null) {
			return 0;
		}
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static String getProductType(Context context) {
		// All the literal comparisons are false, so the result is "plus" when isDMSSApp() is true.
		// Otherwise the previously cached value is returned unchanged, which starts as null.
		if (!"Plus".equals("DMSS") && !"EasyViewerPlus".equals("DMSS") && !"Pad".equals("DMSS") && !ProviderManager.getDMSSLocalDataProvider().isDMSSApp()) {
			if ("Lite".equals("DMSS") || "EasyViewerLite".equals("DMSS") || "PadLite".equals("DMSS")) {
				productType = "lite";
			}
		} else {
			productType = "plus";
		}

		return productType;
	}

	public static int getAppNameResId(Context context) {
		// The literal tests all fail, so the result is R.string.DMSS for the DMSS app and 0
		// otherwise.
		int appNameResId = "Lite".equals("DMSS")?R.string.gDMSSLite:("Plus".equals("DMSS")?R.string.gDMSSPlus:("EasyViewerLite".equals("DMSS")?R.string.EasyviewerLite:("EasyViewerPlus".equals("DMSS")?R.string.EasyViewerPro:("Pad".equals("DMSS")?R.string.gDMSSHD:("PadLite".equals("DMSS")?R.string.gDMSSHDLite:(ProviderManager.getDMSSLocalDataProvider().isDMSSApp()?R.string.DMSS:0))))));
		return appNameResId;
	}

	public static String[] getChannelIds(Context context) {
		if (!"Plus".equals("DMSS") && !"EasyViewerPlus".equals("DMSS") && !"Pad".equals("DMSS") && !"PadLite".equals("DMSS") && !ProviderManager.getDMSSLocalDataProvider().isDMSSApp()) {
			if ("Lite".equals("DMSS") || "EasyViewerLite".equals("DMSS")) {
				if (OEMMoudle.instance().isEnableDoorAlarm()) {
					UIUtility.channelIds = new String[]{"1", "2", "3", "4", "6", "8", "9", "101", "102", "103"};
				} else {
					UIUtility.channelIds = new String[]{"1", "2", "3", "4", "6", "8", "9", "10", "101", "102", "103"};
				}
			}
		} else if (OEMMoudle.instance().isEnableDoorAlarm()) {
			UIUtility.channelIds = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "101", "102", "103"};
		} else {
			UIUtility.channelIds = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "101", "102", "103"};
		}

		// When isDMSSApp() is false, the field keeps its earlier value, possibly null.
		// loadFunctionItems treats null as "keep every item".
		return UIUtility.channelIds;
	}

	public static String getFunctionNames() {
		StringBuilder builder = new StringBuilder();
		// Only the DMSS app gets the comma-separated feature list. Any other app gets an empty
		// string.
		if (!"Plus".equals("DMSS") && !"EasyViewerPlus".equals("DMSS") && !"Pad".equals("DMSS") && !"PadLite".equals("DMSS") && !ProviderManager.getDMSSLocalDataProvider().isDMSSApp()) {
			if ("Lite".equals("DMSS") || "EasyViewerLite".equals("DMSS")) {
				builder.append("SmartTrack,");
				builder.append("PTZ,");
				builder.append("Zoom,");
				builder.append("Focus,");
				builder.append("Rotate,");
				builder.append("Playback,");
				builder.append("FishEye,");
				builder.append("ColorSetting,");
				builder.append("AlarmOut,");
				builder.append("NetAdapt,");
				builder.append("Wiper,");
				builder.append("LightSound");
			}
		} else {
			builder.append("SmartTrack,");
			builder.append("PTZ,");
			builder.append("Zoom,");
			builder.append("Focus,");
			builder.append("Rotate,");
			builder.append("Playback,");
			builder.append("FishEye,");
			builder.append("ColorSetting,");
			builder.append("AlarmOut,");
			builder.append("NetAdapt,");
			builder.append("Wiper,");
			builder.append("LightSound");
		}

		return builder.toString();
	}

	/***
	 * 根据路径创建目录
	 *
	 * @param rootPath
	 *            根路径
	 * @param childPath
	 *            子路径
	 * @return 是否创建成功
	 */
	public static boolean createDirectoryPath(File rootPath, String childPath) {

		// Only segments followed by '/' are created. "a/b/" makes a and then a/b, but in "a/b" the
		// final "b" has no '/', so the recursion returns false and b is not made.
		int position = childPath.indexOf("/");

		if (position == -1) { // 不存在/

			return false;
		} else if (position == 0) { // 以/开头

			// A leading '/' is skipped once, and the search restarts on the remainder. "/a/b/"
			// becomes "a/b/" with position 1.
			position += 1;

			childPath = childPath.substring(position, childPath.length());

			position = childPath.indexOf("/");

		}

		String substring = childPath.substring(0, position);

		File file = null;

		if (rootPath == null) {
			file = new File(substring);
		} else {
			file = new File(rootPath.getPath() + "/" + substring);
		}

		// An existing directory counts as success. Only a failed mkdir on a missing path stops the
		// walk.
		if ((!file.exists()) && !file.mkdir()) { // 不存在，且创建失败

			return false;
		}
		// Recursion continues while text remains after this '/'. The nested call builds on the
		// directory just created, one segment deeper each time.
		if (position < childPath.length() - 1) {
			createDirectoryPath(file, childPath.substring(position + 1, childPath.length()));
		}

		return true;

	}

	/***
	 * 是否为合法的用户名、密码
	 *
	 * @param param 需要验证的字符串
	 * @return 返回是否合法
	 */
	public static boolean isValidName(String param) {
		// The class holds ASCII and full-width punctuation. Any single match makes the name
		// invalid: "cam_01" passes, while "cam#1" and "cam，1" fail.
		String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(param);

		return !m.find();
	}

	public static void initSnapshotDirAndConfig(Context context){
		String oemSnapshotDir = "/snapshot/video/";
		// The directory must exist before the OEM flags are set, because the snapshot path is
		// created first and configureOemSettings runs afterwards.
		createDirectoryPath(null,SDCardUtil.getAppSDCardPath()+oemSnapshotDir);

		configureOemSettings(context);
	}

	public static void configureOemSettings(Context context) {
		// Only the final "DMSS".equals("DMSS") test holds, so the OS-version flag ends up "true".
		if("Lite".equals("DMSS")){
			OEMMoudle.instance().setIsOSVersion("false");
		}else if ("Plus".equals("DMSS")) {
			OEMMoudle.instance().setIsOSVersion("false");
		}else if ("Pad".equals("DMSS")) {
			OEMMoudle.instance().setIsOSVersion("false");
		}else if ("PadLite".equals("DMSS")) {
			OEMMoudle.instance().setIsOSVersion("false");
		}else if ("EasyViewerLite".equals("DMSS")) {
			OEMMoudle.instance().setIsOSVersion("true");
		}else if ("EasyViewerPlus".equals("DMSS")) {
			OEMMoudle.instance().setIsOSVersion("true");
		}else if ("DMSS".equals("DMSS")) {
			OEMMoudle.instance().setIsOSVersion("true");
		}


		// Both branches clear the cloud-account flag, so it is false for every flavour.
		if("EasyViewerLite".equals("DMSS") || "Lite".equals("DMSS") || "EasyViewerPlus".equals("DMSS")){
			OEMMoudle.instance().setNeedCloudAccount(false);
		}else{
			OEMMoudle.instance().setNeedCloudAccount(false);
		}

		OEMMoudle.instance().setNeedCloudStorage(false);

	}

	public static Animation createDimAnimation() {
		Animation anima = null;

		// Fades from full to half opacity over 100 ms. fillAfter keeps the view dimmed after the
		// animation ends.
		anima = new AlphaAnimation(1, 0.5f);
		anima.setDuration(100);
		anima.setInterpolator(new AccelerateDecelerateInterpolator());
		anima.setFillEnabled(true);
		anima.setFillAfter(true);

		return anima;
	}

	public static void setViewEnabledWithAnimation(View view,boolean enable){
		Animation anima = null;

		// Enabling clears any held dim animation, which restores full opacity.
		if(enable){
			view.setEnabled(enable);
			view.clearAnimation();
		}else{
			// A zero-duration animation with fillAfter dims the view to 50% immediately, and the
			// dim persists while the view is disabled.
			anima = new AlphaAnimation(1, 0.5f);
			anima.setDuration(0);
			anima.setInterpolator(new AccelerateDecelerateInterpolator());
			anima.setFillEnabled(true);
			anima.setFillAfter(true);
			view.startAnimation(anima);
			view.setEnabled(enable);
		}

	}

	public static boolean isRapidClickLogged() {
		long time = System.currentTimeMillis();
		// Unlike isRapidClick, every call moves the timestamp. With taps at 0, 300 and 600 ms,
		// both later taps are rejected, because each is within 500 ms of the one before.
		if (time - lastLoggedClickTime < 500) {
			lastLoggedClickTime = time;
			LogHelper.d("fast", "快速点击", null);
			return true;
		}
		LogHelper.d("fast", "正常点击", null);
		lastLoggedClickTime = time;
		return false;
	}


	/**
	 * The build flavour the screens compare against ("DMSS", "Lite", "Plus", ...).
	 */
	public static String getUiFlavor() {
		return "DMSS";
	}

	/**
	 * Lays the activity out under a transparent status bar.
	 */
	public static void initWindowStyle(Activity activity) {
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect. The
		// layout flags then let content extend beneath the status bar while insets stay stable.
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	/**
	 * 获取ContentView
	 */
	public static View getContentView(Activity activity) {
		// The first child of android.R.id.content is the root view that was passed to
		// setContentView.
		return ((ViewGroup) activity.findViewById(android.R.id.content))
				.getChildAt(0);
	}

	public static String getAppNameFromMetaData(Context context){
		//获取应用名称
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		String appID = "";
		try {
			packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Reads the "app_name" meta-data entry from the manifest. If the package lookup fails,
			// the initial empty string is returned.
			appID = applicationInfo.metaData.getString("app_name");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appID;
	}

	/**
	 * Builds one map per <item> element, with keys "image", "title", "id" and optionally
	 * "selectedimg". Image and title names are resolved to resource ids and strings through
	 * getIdentifier.
	 */
	public static List<Map<String, Object>> loadFunctionItems(final Context context) { //加载功能项
		final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

		// A single map is filled by the child listeners and reused for every item. The end
		// listener therefore has to add a copy.
		final Map<String, Object> item = new HashMap<String, Object>();

		final String[] ids = UIUtility.getChannelIds(context.getApplicationContext());

		RootElement root = new RootElement("items");

		Element itemEle = root.getChild("item");


		itemEle.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				if (ids != null) {
					boolean isExist = false;
					for (int i = 0; i < ids.length; i++) {
						// Ids are stored as Integer, so toString is needed to compare against the
						// string array. For example, item 101 matches "101".
						if (ids[i].equals(item.get("id").toString())) {
							isExist = true;
							break;
						}
					}
					if (!isExist) {
						return;
					}
				}

				// Copying the map keeps each list entry independent of later writes to the shared
				// map.
				items.add(new HashMap<String, Object>(item));
			}
		});

		Element image = itemEle.getChild("image");

		image.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				int res = context.getResources().getIdentifier(body, null, context.getPackageName());
				item.put("image", res);
			}
		});


		Element title = itemEle.getChild("title");

		title.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				int res = context.getResources().getIdentifier(body, null, context.getPackageName());
				String realTitle = context.getString(res);
				item.put("title", realTitle);
			}
		});

		Element id = itemEle.getChild("id");

		id.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				item.put("id", Integer.parseInt(body));
			}
		});

		try {
			int xmlRes = ProviderManager.getDMSSCompatibleProvider().getFunctionItemsXmlRes();

			if (ProviderManager.getDMSSCompatibleProvider().isSupportSelectedImage()) {
				// This listener must be registered before Xml.parse runs, because listeners are
				// only consulted during parsing.
				Element selectedimg = itemEle.getChild("selectedimg");

				selectedimg.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						int res = context.getResources().getIdentifier(body, null, context.getPackageName());
						item.put("selectedimg", res);
					}
				});
			}

			InputStream xmlStream = context.getResources().openRawResource(xmlRes);
			try {
				// Parsing fires the child listeners and then the item end listener, once per
				// <item>. The stream is closed even if parsing throws.
				Xml.parse(xmlStream, Xml.Encoding.UTF_8, root.getContentHandler());
			} finally {
				xmlStream.close();
			}

			return items;

		} catch (Exception e) {
			//处理xml解析异常
			throw new RuntimeException(e);
		}
	}
	public static String getVersionName(Context context){
		String version;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
			// "2.60" is returned only when the package's own info cannot be found.
			version="2.60";
		}
		return version;
	}


}
