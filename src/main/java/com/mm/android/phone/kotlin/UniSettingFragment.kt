/*
 * Shows the account and settings screen: a logged-in or logged-out panel, the user's avatar and
 * name, the selected country, and an About row with a red dot, plus a row for each settings
 * activity. refreshAccountView rebuilds the visible state on every resume and after logout, while
 * event-bus messages refresh the avatar, name or red dot in place. needShowUpgrade starts from the
 * fragment arguments, changes with upgrade-check events and is cleared on logout; it gates the red
 * dot and is passed to the About screen. The avatar is first read from a cached file on a worker
 * thread and may then be downloaded through LoadImageTask, which calls back into onImageLoaded;
 * both paths crop it to a circle and set it on the UI thread.
 */
package com.mm.android.phone.kotlin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.mm.android.base.provider.DahuaServiceProvider
import com.mm.android.base.task.LoadImageTask
import com.mm.android.base.utils.SharedPreferUtility
import com.mm.android.base.utils.UIUtility
import com.mm.android.base.views.SplashCountrySelectActivity
import com.mm.android.direct.gdmssphone.R
import com.mm.android.messagemodule.phone.PersonMessageActivity
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.dmss.AppDefine
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.BitmapHelper
import com.mm.android.mobilecommon.utils.CommonHelper
import com.mm.android.mobilecommon.utils.LogHelper
import com.mm.android.mobilecommon.utils.SDCardUtil
import com.mm.android.mobilecommon.utils.StatusBarUtils
import com.mm.android.phone.account.QRCodeActivity
import com.mm.android.phone.account.UserAccountInfoActivity
import com.mm.android.phone.me.checkTool.CheckToolActivity
import com.mm.android.phone.more.PasswordSettingActivity
import com.mm.android.unifiedapimodule.ProviderManager
import com.mm.android.usermodule.utils.UserPrefsKey
import com.mm.buss.commonmodule.device.ResetPwdTask
import com.nostra13.universalimageloader.core.download.ImageDownloader

import java.io.File

import me.weyye.hipermission.HiPermission

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textResource
import org.xmlpull.v1.XmlPullParser

class UniSettingFragment : BaseFragment(), LoadImageTask.OnLoadImageResultListener {
    /**
     * Whether an upgrade is pending; only this class can write it, and updateAboutRedDot and the
     * About click handler read it.
     */
    var needShowUpgrade = false
        private set

    /**
     * Callback for LoadImageTask.loadImage2, started from loadHeadImage, which may run off the
     * main thread, so the bitmap is set inside runOnUiThread. The view is looked up again inside
     * the runnable, so nothing is set once the fragment's view is gone and view is null.
     */
    override fun onImageLoaded(bitmap: Bitmap?) {
        val finalLogoBitmap = makeCircleBitmap(bitmap!!)
        activity?.apply {
            runOnUiThread{
                this@UniSettingFragment.view?.findViewById<ImageView>(R.id.logined_icon)?.let { view ->
                    view.setImageBitmap(finalLogoBitmap)
                }
            }

        }
    }

    /**
     * The event type and code pick the refresh. For an upgrade-check result a null bundle keeps
     * the previous flag, but the red dot is still recomputed.
     */
    override fun onMessageEvent(event: BaseEvent?) {
        super.onMessageEvent(event)
        if (event is DMSSCommonEvent) {
            if (DMSSCommonEvent.USER_HEAD_IMG_UPDATE == event.code) {//修改头像成功后刷新图片
                loadHeadImage()
            } else if (DMSSCommonEvent.UPDATE_PLATFORM_ACTION == event.code) {
                updateAboutRedDot()
            } else if (DMSSCommonEvent.CHECKUPGRADERESULT_ACTION == event.code) {
                if (event.bundle != null) {
                    needShowUpgrade = event.bundle.getBoolean("bool_param")
                }
                updateAboutRedDot()
            }
        } else if (event is LogoutSuccessEvent) {
            // After logout the account view is rebuilt first, then the flag is cleared and the dot
            // hidden directly rather than through updateAboutRedDot.
            refreshAccountView()
            needShowUpgrade = false
            requireView().findViewById<ImageView>(R.id.about_red_img).visibility = View.GONE
        } else if (event is DeviceManagerCommonEvent) {
            // Device-manager events only refresh the shown name: the nickname, or the email when
            // the nickname is null or empty (TextUtils.isEmpty covers both).
            var nickName: String? = null
            val userProvider = ProviderManager.getAccountProvider()
            val userInfo = userProvider.getUserInfo()
            nickName = userInfo.nickName
            if (TextUtils.isEmpty(nickName)) {
                nickName = userInfo.email
            }
            requireView().findViewById<TextView>(R.id.logined_name).text = nickName
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root.
        return inflater.inflate(R.layout.uni_setting_layout, null)
    }

    /**
     * Runs after onCreateView, so requireView in the setup steps finds the inflated layout.
     * Arguments are read first so needShowUpgrade holds the passed value before any later refresh
     * reads it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadArguments()
        setupClickListeners()
        updateCountryName()
    }

    private fun loadArguments() {
        if (arguments != null) {
            // getBoolean returns false when the key is absent, so a bundle without
            // "needShowUpgrade" sets the flag to false.
            needShowUpgrade = arguments?.getBoolean("needShowUpgrade") as Boolean
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置状态栏颜色
        StatusBarUtils.setStatusBarColor(activity,resources.getColor(R.color.color_me_top_bg_n))
    }

    private fun updateMaintainService() {
        // The maintenance row and its divider are shown or hidden together, and shown only when
        // the service is enabled and the app mode is 101.
        if (ProviderManager.getAppProvider().isMaintainServiceEnabled() && ProviderManager.getAppProvider().getAppMode() == 101) {
            (requireView().findViewById<LinearLayout>(R.id.ll_maintain_service)).visibility = View.VISIBLE
            (requireView().findViewById<View>(R.id.line)).visibility = View.VISIBLE
        } else {
            (requireView().findViewById<LinearLayout>(R.id.ll_maintain_service)).visibility = View.GONE
            (requireView().findViewById<View>(R.id.line)).visibility = View.GONE
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding restores the common list background colour; showing again returns to the top
        // colour first set in onCreate.
        if (hidden) {
            StatusBarUtils.setStatusBarColor(activity, resources.getColor(R.color.color_common_all_page_list_bg))
        } else {
            StatusBarUtils.setStatusBarColor(activity, resources.getColor(R.color.color_me_top_bg_n))
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilt on every resume so that login or profile changes made in launched activities
        // appear on return.
        refreshAccountView()
    }

    /**
     * Login state is judged only by whether getUserPhone is empty: empty shows the logging-in
     * panel and a blank name, non-empty shows the logged-in panel. The later blocks override these
     * visibilities, so their order matters.
     */
    private fun refreshAccountView() {
        updateMaintainService()
        val userProvider = ProviderManager.getAccountProvider()
        val isNoUserPhone = TextUtils.isEmpty(userProvider.getUserPhone())
        (requireView().findViewById<RelativeLayout>(R.id.logined_layout)).visibility = if (isNoUserPhone) View.GONE else View.VISIBLE
        (requireView().findViewById<LinearLayout>(R.id.logining_layout)).visibility = if (isNoUserPhone) View.VISIBLE else View.GONE
        val user = ProviderManager.getAccountProvider()
        val userInfo = user.getUserInfo()
        var nickName = userInfo.nickName
        if (TextUtils.isEmpty(nickName)) {
            nickName = userInfo.email
        }
        (requireView().findViewById<TextView>(R.id.logined_name)).text = if (isNoUserPhone) "" else nickName
        // Without cloud-account support both panels are hidden, whatever the login state.
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            (requireView().findViewById<RelativeLayout>(R.id.logined_layout)).visibility = View.GONE
            (requireView().findViewById<LinearLayout>(R.id.logining_layout)).visibility = View.GONE
        }
        // In local-only mode a titled header replaces the login area and the local config row uses
        // cameralist_list_bg_selector; otherwise the header is hidden, the login area shows, and
        // the row takes the top-radius background.
        if ("DMSS" == "EasyViewerLite" || "DMSS" == "Lite" || ProviderManager.getDMSSLocalDataProvider().isLocalOnlyMode()) {
            (requireView().findViewById<View>(R.id.title)).visibility = View.VISIBLE
            (requireView().findViewById<ImageView>(R.id.title_left_image)).visibility = View.GONE
            (requireView().findViewById<TextView>(R.id.title_center)).textResource = R.string.common_setting
            ((requireView().findViewById<RelativeLayout>(R.id.login_area))).visibility = View.GONE
            (requireView().findViewById<LinearLayout>(R.id.local_config))
                    .backgroundResource = R.drawable.cameralist_list_bg_selector
        } else {
            (requireView().findViewById<View>(R.id.title)).visibility = View.GONE
            (requireView().findViewById<RelativeLayout>(R.id.login_area)).visibility = View.VISIBLE
            (requireView().findViewById<LinearLayout>(R.id.local_config))
                    .backgroundResource = R.drawable.cameralist_list_bg_top_radius_selector
        }
        if (OEMMoudle.instance().isCustomVersion()) {
            (requireView().findViewById<TextView>(R.id.help_des)).text = getString(R.string.fun_help)
        }
        // Avatar and red dot are refreshed last, after the panels have their final visibility.
        loadHeadImage()
        updateAboutRedDot()
    }

    private fun updateAboutRedDot() {
        // All five checks must pass to show the dot: a pending upgrade, product mode, app mode
        // 100, a non-empty user phone and a non-empty avatar URL; any single failure hides it.
        if (needShowUpgrade && ProviderManager.getDMSSLocalDataProvider().isProductMode() &&
                ProviderManager.getAppProvider().getAppMode() == 100 &&
                !TextUtils.isEmpty(ProviderManager.getAccountProvider().getUserPhone()) && !TextUtils.isEmpty(ProviderManager.getAccountProvider().getUserAvatarUrl())) {
            (requireView().findViewById<ImageView>(R.id.about_red_img)).visibility = View.VISIBLE
        } else {
            (requireView().findViewById<ImageView>(R.id.about_red_img)).visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The capture result is handled whenever data is present, whatever the result code; the
        // country name is refreshed only when the picker returns RESULT_OK.
        if (requestCode == AppDefine.IntentCode.CAPTUER_REQUEST_CODE && data != null) {
            handleResetResult(data)
        } else if (requestCode == AppDefine.IntentCode.CHANNGE_SELECTCOUNTRY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            updateCountryName()
        }
    }

    private fun updateCountryName() {
        // An unmatched or unreadable code shows an empty name, because findCountryNameByCode
        // returns "" in those cases.
        val code = SharedPreferUtility.getFirstSelectCountry(context)
        (requireView().findViewById<TextView>(R.id.select_country_name_tv)).text = findCountryNameByCode(code)
    }

    private fun handleResetResult(data: Intent?) {
        if (data != null) {
            // The dialog stays up until the resetPassword callback arrives. That callback
            // dismisses it, shows the success toast for code 1, and for any other code shows the
            // failure text with msg in parentheses.
            showProgressDialog(R.layout.common_progressdialog_layout)
            DahuaServiceProvider.resetPassword(object : ResetPwdTask.ResetPwdListener {
                override fun onResult(code: Int, msg: String?) {
                    dismissProgressDialog()
                    if (code == 1) {
                        toast(R.string.more_reset_request_success, 20000)
                    } else {
                        toast(getString(R.string.more_reset_request_failed)  + "(" + msg + ")", 0)
                    }
                }
            }, data.getStringExtra("result"), "DMSS")
        }
    }

    /**
     * Binds each row to its screen with Anko's onClick, then acts on one-shot navigation
     * arguments.
     */
    private fun setupClickListeners() {
        (requireView().findViewById<Button>(R.id.logining_btn)).onClick {
            // Before the login screen opens, the app mode is set (101 in product mode, 100
            // otherwise), the SaaS service is initialised with the current country code and app
            // version, and the access keys are set.
            if (ProviderManager.getDMSSLocalDataProvider().isProductMode()) {
                (ProviderManager.getAppProvider().setAppMode(101))
            } else {
                (ProviderManager.getAppProvider().setAppMode(100))
            }
            val countryCode = ProviderManager.getAppProvider().getCountryCode()
            val version = UIUtility.getVersionName(activity)
            ProviderManager.getSaasService().initSaas(countryCode, "phone", "", "", "", version, 1)
            ProviderManager.getAppProvider().setAccessKeys(UserPrefsKey.accessKey, UserPrefsKey.secretKey)
            ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withTransition(R.anim.activity_right, R.anim.activity_left).withInt("from", 0).greenChannel().navigation(activity)
        }
        (requireView().findViewById<ImageView>(R.id.logined_icon)).onClick {
            goToActivity(Intent(context, UserAccountInfoActivity::class.java).putExtra("from", "0"))
        }
        (requireView().findViewById<TextView>(R.id.logined_name)).onClick {
            goToActivity(Intent(context, UserAccountInfoActivity::class.java).putExtra("from", "0"))
        }
        (requireView().findViewById<ImageView>(R.id.user_card)).onClick {
            goToActivity(Intent(context, QRCodeActivity::class.java))
        }
        (requireView().findViewById<LinearLayout>(R.id.local_config)).onClick {
            goToActivity(Intent(context, UniLocalSettingActivity::class.java))
        }
        (requireView().findViewById<LinearLayout>(R.id.general_setting)).onClick {
            goToActivity(Intent(context, UniGeneralSettingActivity::class.java))
        }
        (requireView().findViewById<LinearLayout>(R.id.sys_msg)).onClick {
            //消息中心列表
            goToActivity(Intent(context, PersonMessageActivity::class.java))
        }
        (requireView().findViewById<LinearLayout>(R.id.country_select_change)).onClick {
            // Started for a result so that onActivityResult can refresh the country name when the
            // picker returns.
            goToActivityForResult(Intent(context, SplashCountrySelectActivity::class.java)
                    .putExtra("type", "Change"), AppDefine.IntentCode.CHANNGE_SELECTCOUNTRY_REQUEST_CODE)
        }
        (requireView().findViewById<LinearLayout>(R.id.pwd_protect)).onClick {
            // Request code 1 matches neither branch of onActivityResult here.
            goToActivityForResult(Intent(context, PasswordSettingActivity::class.java), 1)
        }
        (requireView().findViewById<LinearLayout>(R.id.ll_maintain_service)).onClick {
            goToActivity(MaintainServiceActivity::class.java)
        }
        (requireView().findViewById<LinearLayout>(R.id.help)).onClick {
            goToActivity(Intent(context, UniHelpListActivity::class.java))
        }
        (requireView().findViewById<LinearLayout>(R.id.about)).onClick {
            // The flag is read at click time, so the About screen gets the latest upgrade state.
            goToActivity(Intent(context, UniAboutActivity::class.java).putExtra("needShowUpgrade", this@UniSettingFragment.needShowUpgrade))
        }
        (requireView().findViewById<LinearLayout>(R.id.more_func)).onClick {
            goToActivity(Intent(context, UniMoreFuncActivity::class.java))
        }
        (requireView().findViewById<LinearLayout>(R.id.check_tool)).onClick {
            goToActivity(Intent(context, CheckToolActivity::class.java))
        }
        // general_goto equal to 1 opens general settings at once; sys_push opens the message
        // centre 300 ms later. The arguments are read again when the delayed runnable runs.
        if (arguments != null) {
            if (arguments!!.getInt("general_goto", -1) == 1) {
                goToActivity(Intent(context, UniGeneralSettingActivity::class.java))
            }

            // Handler() takes the current thread's looper, here the main thread, because setup
            // runs from onActivityCreated.
            Handler().postDelayed({
                                if (arguments!!.getBoolean("sys_push")) {
                                    goToActivity(Intent(context,PersonMessageActivity::class.java))
                                }
            }, 300)
        }
    }

    /**
     * Does nothing unless a user phone is stored. The default avatar is set at once, then a worker
     * thread tries the cached file and may go on to download from the profile URL.
     */
    private fun loadHeadImage() {
        val userProvider = ProviderManager.getAccountProvider()
        if (!TextUtils.isEmpty(userProvider.getUserPhone())) {
            val headImgView = view?.findViewById<ImageView>(R.id.logined_icon)
            headImgView?.setImageResource(R.drawable.me_body_account)
            Thread(Runnable {
                // The cache is read only when write-storage permission is granted. Its file name
                // is the lowercased user id plus a fixed suffix, under the thumb path.
                if (HiPermission.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    val dir = SDCardUtil.getThumbPath()
                    val mPhotoFile = File(dir, "${ProviderManager.getAccountProvider().getUserId()}".lowercase() + ".jpg.xxxx")
                    if (mPhotoFile.exists()) {
                        LogHelper.d("blue", "mPhotoFile exist", null)
                        if (!TextUtils.isEmpty(ImageDownloader.Scheme.FILE.wrap(mPhotoFile.path))) {
                            // A null result from getImage leaves the default avatar in place.
                            BitmapHelper.getImage(mPhotoFile.path)?.let {
                                val finalLogoBitmap = makeCircleBitmap(it)
                                activity?.apply {
                                    runOnUiThread{
                                        this@UniSettingFragment.view?.findViewById<ImageView>(R.id.logined_icon)?.let { view->
                                            view.setImageBitmap(finalLogoBitmap)
                                        }
                                    }

                                }
                            }
                        }
                    } else {
                        // A missing cached file clears the avatar's last MD5 (setUserPhone writes
                        // that, not the login), so isLoadPhoto below downloads the avatar again.
                        ProviderManager.getAccountProvider().setUserPhone("")
                        LogHelper.d("blue", "mPhotoFile not exist", null)
                    }
                }

                // This step runs whether or not the permission check passed.
                val headImgUrl = ProviderManager.getAccountProvider().getUserInfo().headIconUrl
                LogHelper.d("blue", "handleHeadImg = " + headImgUrl, null)
                // A download happens only when CommonHelper.isLoadPhoto agrees and the URL starts
                // with "http", which "https" URLs also match; the bitmap arrives in onImageLoaded.
                if (CommonHelper.isLoadPhoto() && headImgUrl.startsWith("http")) {
                    LogHelper.d("blue", "handleHeadImg reload", null)
                    LoadImageTask.loadImage2(this@UniSettingFragment, headImgUrl)
                }
            }).start()
        }
    }

    /**
     * Scales the source to 400x400 without keeping its aspect ratio, so an 800x600 photo is
     * squeezed before cropping. It then draws an anti-aliased opaque circle of radius 200 centred
     * at (200, 200), and draws the scaled image with SRC_IN so only pixels inside the circle
     * remain. The corners of the ARGB_8888 output stay transparent.
     */
    fun makeCircleBitmap(mBitmap: Bitmap): Bitmap {
        val dstSize = 400
        val scaleBitmap = Bitmap.createScaledBitmap(mBitmap, dstSize, dstSize, true)
        val output = Bitmap.createBitmap(dstSize, dstSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val radius = dstSize / 2f
        canvas.drawCircle(radius, radius, radius, paint)
        // reset also clears ANTI_ALIAS_FLAG before the transfer mode is set for the image draw.
        paint.reset()
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        canvas.drawBitmap(scaleBitmap, 0f, 0f, paint)
        return output
    }

    /**
     * Walks R.xml.countries one event at a time. For each item tag it reads the name attribute,
     * then the text as the code, and returns the resolved name of the first match. No match, or
     * any exception while parsing, gives an empty string. The finally block closes the parser on
     * every path, including the early return.
     */
    private fun findCountryNameByCode(code: String): String {

        val xml: XmlResourceParser? = mContext.getResources().getXml(R.xml.countries)
        if (xml == null) {
            return ""
        }
        try {
            while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlPullParser.START_TAG) {
                    if (xml.getName() == "item") {
                        val countryName = xml.getAttributeValue(null, "name")
                        // nextText moves the parser to the item's END_TAG, so the following next()
                        // steps past the whole item.
                        val countryCode = xml.nextText()
                        if (countryCode == code) {
                            val displayName: String = resolveCountryName(countryName, countryCode)
                            return displayName
                        }
                    }
                }
                xml.next()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            xml.close()
        }

        return ""
    }

    /**
     * A code equal to "title" in any case returns the name attribute unchanged. Any other code
     * uses the name as a string resource name in this package and returns that string.
     */
    private fun resolveCountryName(countryName: String, countryCode: String): String {

        if (countryCode.equals("title", ignoreCase = true)) {
            return countryName
        }
        val resources: Resources = mContext.getResources()
        val rawResId = resources.getIdentifier(countryName, "string", mContext.getPackageName())
        val resolveName = mContext.getString(rawResId)

        return resolveName
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object
}
