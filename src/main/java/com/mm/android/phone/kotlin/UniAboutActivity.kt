/*
 * Builds an About screen that shows the app version and has rows opening bundled HTML pages,
 * provider-supplied policy screens or a platform upgrade screen. onCreate reads the
 * needShowUpgrade extra before initViews runs, because initViews uses it when deciding row
 * visibility. initViews wires every row and picks visible rows and labels from the locale, the
 * saved country and provider flags. Logo taps build up in debugClickCount and can reveal a debug
 * container whose switch toggles the event collection provider's debug mode. The upgrade screen
 * starts with request code 10001, and onActivityResult re-evaluates that row when the screen
 * returns RESULT_OK.
 */
package com.mm.android.phone.kotlin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mm.android.base.utils.SharedPreferUtility
import com.mm.android.base.views.WebViewActivity
import com.mm.android.direct.gdmssphone.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.utils.UIUtils
import com.mm.android.unifiedapimodule.ProviderManager
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import java.util.Locale

/**
 * 关于界面
 */
class UniAboutActivity : BaseActivity() {

    /**
     * Counts logo taps made while the debug container is hidden. It resets to 0 when it reaches 5,
     * or on any tap while the container is shown.
     */
    private var debugClickCount = 0
    /**
     * Read once in onCreate from the launching intent, defaulting to false. The upgrade row can
     * only be made visible from initViews when this is true.
     */
    private var needShowUpgrade = false
    /**
     * Country code saved from the first country selection. When it is "CA" or "US", the user
     * agreement row is labelled as terms and conditions.
     */
    private var country = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about)
        // Must run before initViews, which reads needShowUpgrade when it decides whether to show
        // the upgrade row.
        needShowUpgrade = intent.getBooleanExtra("needShowUpgrade", false)
        initViews()
    }

    private fun initViews() {
        val titleText = findViewById<TextView>(R.id.title_center)
        titleText.setText(R.string.help_title_about)

        val titleLeft = findViewById<ImageView>(R.id.title_left_image)
        titleLeft.onClick { finish() }
        titleLeft.setBackgroundResource(R.drawable.title_btn_back)

        val agreement = findViewById<RelativeLayout>(R.id.declare)
        agreement.onClick {
            val intent = Intent(this, WebViewActivity::class.java)
            val locale = Locale.getDefault()
            val agreementUrl = (if (locale.language == "zh") "file:///android_asset/help/html-zh/" else "file:///android_asset/help/html-en/") + "help_declare.html"
            intent.putExtra("URL", agreementUrl)
            intent.putExtra("title_center", R.string.help_declare)
            goToActivity(intent)
        }

        val sel = findViewById<RelativeLayout>(R.id.user_experience)
        // The row is hidden here, so its click handler only fires if something later makes the row
        // visible again.
        sel.visibility = View.GONE
        sel.onClick {
            startActivity<UniUserExperienceActivity>()
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
        }

        val guide = findViewById<RelativeLayout>(R.id.user_protect_guide)
        guide.onClick {
            val intent = Intent(this, WebViewActivity::class.java)
            val path = "file:///android_asset/declare/"
            val locale = Locale.getDefault()
            // The same language rule as the declaration page applies: "zh" selects
            // Data_Protection_Guideline_CN.html, and every other language selects the plain file.
            val guideUrl = path + if (locale.language == "zh") "Data_Protection_Guideline_CN.html" else "Data_Protection_Guideline.html"
            intent.putExtra("URL", guideUrl)
            intent.putExtra("title_center", R.string.user_protect_guide)
            goToActivity(intent)
        }

        val version = findViewById<TextView>(R.id.version)
        val pinfo = packageManager.getPackageInfo(packageName, 0)
        val versionTitle = getString(R.string.help_version_code)
        // With the "openLog" preference in "dss_config" set to true, versionName 1.2.3 shows as
        // the title followed by V1.2.3. Otherwise the V is left out.
        version.text =
            if (getSharedPreferences("dss_config", Context.MODE_PRIVATE).getBoolean("openLog", false))
                versionTitle + "V" + pinfo.versionName
            else versionTitle + pinfo.versionName

        val enter = findViewById<ImageView>(R.id.log_enter)
        // The subject is a fixed string, so the same branch is chosen on every run.
        val icon = when ("DMSS") {
            "DMSS" -> R.drawable.about_icon_base_plus
            "Lite" -> R.drawable.about_icon_base_lite
            "Plus" -> R.drawable.about_icon_base_plus
            "Pad" -> R.drawable.about_icon_hd
            "EasyViewerPlus" -> R.drawable.about_icon_oversea_plus
            "EasyViewerLite" -> R.drawable.about_icon_oversea_lite
            else -> R.drawable.about_icon_base_plus
        }
        enter.setBackgroundResource(icon)
        enter.onClick {
            // Taps count toward revealing the debug container only when the provider reports that
            // the online environment check is false.
            if (!ProviderManager.getDMSSMainProvider().isDCloudOnline()) {
                handleVersionClick()
            }
        }

        // 功能导览，暂时不显示
        val introduction = findViewById<RelativeLayout>(R.id.new_fun_introduction)
        introduction.visibility = View.GONE

        // Runs after the logo handler is attached. It sets the debug container's starting
        // visibility from the stored debug mode, so a container left visible hides the logo's tap
        // counting.
        initDebugModeView()

        val buildDateTV = findViewById<TextView>(R.id.build_date)
        buildDateTV.text = getString(R.string.about_build_date) + " 2022.02.21"

        val privacyPolicy = findViewById<RelativeLayout>(R.id.privacy_policy)
        privacyPolicy.onClick {
            // 定制逻辑判断
            if (ProviderManager.getDMSSLocalDataProvider().isLocalPolicyEdition() || ProviderManager.getDMSSLocalDataProvider().isLocalPrivacyPolicyEnabled()) {
                val intent = Intent(this, WebViewActivity::class.java)
                val locale = Locale.getDefault()
                val privacyUrl = if (locale.language == "zh") "file:///android_asset/declare_easyview/DMSS_Privacy_Policy_CN.html" else "file:///android_asset/declare_easyview/DMSS_Privacy_Policy.html"
                intent.putExtra("URL", privacyUrl)
                intent.putExtra("title_center", R.string.user_register_privacy_policy)
                goToActivity(intent)
            } else {
                ProviderManager.getAccountCustomProvider().goPrivacyPolicy(this)
            }
        }
        // 用户协议
        val userAgreement = findViewById<RelativeLayout>(R.id.registration_agreement)
        userAgreement.onClick { ProviderManager.getAccountCustomProvider().goUserPolicy(this) }

        setCCPAPrivacyNoticeView()

        val openSourceInfo = findViewById<RelativeLayout>(R.id.rl_open_source_info)
        openSourceInfo.onClick {
            goToOpenSourceInfo(this)
        }

        country = SharedPreferUtility.getFirstSelectCountry(this)
        if (country == "CA" || country == "US") {
            val userAgreementText = findViewById<TextView>(R.id.registration_agreement_text)
            userAgreementText.setText(R.string.terms_Conditions)
        } else {
            val userAgreementText = findViewById<TextView>(R.id.registration_agreement_text)
            userAgreementText.setText(R.string.user_register_service_policy)
        }
        // When this condition holds, the agreement row and its divider line are hidden together,
        // so no orphan divider is left.
        if ("Lite" == "DMSS" || "EasyViewerLite" == "DMSS" || ProviderManager.getDMSSLocalDataProvider().isLocalPolicyEdition()) {
            val rlUserAgreement = findViewById<RelativeLayout>(R.id.registration_agreement)
            rlUserAgreement.visibility = View.GONE
            val lineRegisterService = findViewById<View>(R.id.registration_agreement_line)
            lineRegisterService.visibility = View.GONE
        }
        if (needShowUpgrade) {
            // All four checks must pass: upgrade is enabled, the launch platform type is 100, and
            // both the username and the token are non-empty. If any check fails, the row keeps its
            // layout visibility.
            if (ProviderManager.getDMSSLocalDataProvider().isPlatformUpgradeEnabled() &&
                ProviderManager.getAppProvider().getLaunchPlatformType() == 100 &&
                !TextUtils.isEmpty(ProviderManager.getUserProvider().getUsername()) &&
                !TextUtils.isEmpty(ProviderManager.getUserProvider().getToken())) {
                val rlPlatformUpgrade = findViewById<RelativeLayout>(R.id.rl_platform_upgrade_info)
                rlPlatformUpgrade.visibility = View.VISIBLE
                val lineSplit = findViewById<View>(R.id.open_source_info_splite)
                lineSplit.visibility = View.VISIBLE
                val upgradeLayout = findViewById<RelativeLayout>(R.id.rl_platform_upgrade_info)
                upgradeLayout.onClick {
                    val i = Intent(this, UniUpgradePlatformActivity::class.java)
                    // Request code 10001 must match the check in onActivityResult, which refreshes
                    // this row when the upgrade screen returns.
                    startActivityForResult(i, 10001)
                    overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
                }
            }
        }
    }

    private fun handleVersionClick() {
        val debugContainer = findViewById<LinearLayout>(R.id.debug_container)
        // isShown is true only when the container and all its ancestors are visible. Tapping while
        // the container is visible resets the counter without revealing anything.
        if (debugContainer.isShown) {
            debugClickCount = 0
        } else {
            debugClickCount++
            if (debugClickCount >= 5) {
                // For example, the fifth tap since the last reset brings the count to 5. That tap
                // clears it to 0 and rebuilds the version text and environment label.
                debugClickCount = 0
                val version = findViewById<TextView>(R.id.version)
                val pinfo = packageManager.getPackageInfo(packageName, 0)
                // The platform label is added straight onto the version name with no separator.
                // Launch platform type 100 replaces the default label.
                var showPlatform = "DCloud"
                if (ProviderManager.getAppProvider().getLaunchPlatformType() == 100) {
                    showPlatform = "lechange"
                }
                val versionTitle = getString(R.string.help_version_code)
                version.text = if (getSharedPreferences("dss_config", Context.MODE_PRIVATE).getBoolean("openLog", false)) {
                    versionTitle + "V" + pinfo.versionName + showPlatform
                } else {
                    versionTitle + pinfo.versionName + showPlatform
                }
                
                val dcloudEnvironmentName = findViewById<TextView>(R.id.dcloud_environment_value)
                dcloudEnvironmentName.visibility = View.VISIBLE
                // This default is kept when none of the four environment checks below is true.
                var enName = "DCloudOnline"
                if (ProviderManager.getDMSSMainProvider().isDCloudOnline()) {
                    enName = "DCloudOnline"
                } else if (ProviderManager.getDMSSMainProvider().isDCloudTest()) {
                    enName = "DCloudTest"
                } else if (ProviderManager.getDMSSMainProvider().isDCloudDev()) {
                    enName = "DCloudDev"
                } else if (ProviderManager.getDMSSMainProvider().isDCloudE2E()) {
                    enName = "DCloudE2E"
                }
                // The P2P state is always appended, so the label reads as the environment name,
                // then "&&", then either P2P-Online or P2P-Test.
                enName = if (ProviderManager.getDMSSMainProvider().isP2POnline()) enName + "&&P2P-Online" else enName + "&&P2P-Test"
                dcloudEnvironmentName.text = enName
                
                val debugContainer = findViewById<LinearLayout>(R.id.debug_container)
                debugContainer.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 初始化DEBUG按键
     */
    fun initDebugModeView() {
        val openDebugMode: Boolean = ProviderManager.getEventCollectionProvider().isDebugMode()
        val debugContainer = findViewById<LinearLayout>(R.id.debug_container)
        // The container's starting visibility comes from the stored debug mode, not from tap
        // counting.
        debugContainer.visibility = if (openDebugMode) View.VISIBLE else View.GONE
        val debugSwitch = findViewById<ImageView>(R.id.debug_switch)
        debugSwitch.setBackgroundResource(if (openDebugMode) R.drawable.common_body_switchon_n else R.drawable.common_body_switchoff_n)

        debugSwitch.onClick {
            // Taps within 500 ms of the previous tap are ignored, so one quick double tap does not
            // flip the mode twice.
            if (UIUtils.isFastDoubleClick(500L)) {
                return@onClick
            }
            // The current mode is read back from the provider rather than cached. This keeps the
            // switch image in step with what the provider stores.
            val oldElementStatus: Boolean = ProviderManager.getEventCollectionProvider().isDebugMode()
            val mode = !oldElementStatus
            ProviderManager.getEventCollectionProvider().setDebugMode(mode)
            findViewById<ImageView>(R.id.debug_switch).setBackgroundResource(if (mode) R.drawable.common_body_switchon_n else R.drawable.common_body_switchoff_n)
            // Only switching from on to off hides the container. Switching on leaves its
            // visibility unchanged.
            if (oldElementStatus) {
                findViewById<LinearLayout>(R.id.debug_container).visibility = View.GONE
            }
        }
    }

    /**
     * 进入开源信息界面
     */
    fun goToOpenSourceInfo(context: Context) {
        val i = Intent()
        i.putExtra("title_center", R.string.open_source_info)
        i.putExtra("URL", "file:///android_asset/declare/opensource.htm")
        i.setClass(context, WebViewActivity::class.java)
        // This launches with the activity's own startActivity, so the context argument only sets
        // the intent's target class.
        startActivity(i)
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Responses with other request codes, or with a result other than RESULT_OK, leave the row
        // as it was.
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                // Unlike initViews, this check does not require a token. It also hides the row and
                // its divider whenever a check fails.
                if (ProviderManager.getDMSSLocalDataProvider().isPlatformUpgradeEnabled() &&
                    ProviderManager.getAppProvider().getLaunchPlatformType() == 100 &&
                    !TextUtils.isEmpty(ProviderManager.getUserProvider().getUsername())) {
                    val rlPlatformUpgrade = findViewById<RelativeLayout>(R.id.rl_platform_upgrade_info)
                    rlPlatformUpgrade.visibility = View.VISIBLE
                    val lineSplit = findViewById<View>(R.id.open_source_info_splite)
                    lineSplit.visibility = View.VISIBLE
                } else {
                    val rlPlatformUpgrade = findViewById<RelativeLayout>(R.id.rl_platform_upgrade_info)
                    rlPlatformUpgrade.visibility = View.GONE
                    val lineSplit = findViewById<View>(R.id.open_source_info_splite)
                    lineSplit.visibility = View.GONE
                }
            }
        }
    }

    private fun setCCPAPrivacyNoticeView() {
        val CCPAPrivacyNoticeContainer = findViewById<RelativeLayout>(R.id.ccpa_privacy_notice)
        // The account provider handles the tap, so what opens is decided outside this screen.
        CCPAPrivacyNoticeContainer.onClick {
            ProviderManager.getAccountCustomProvider().goCCPAPrivacyNotice(this)
        }
    }
}
