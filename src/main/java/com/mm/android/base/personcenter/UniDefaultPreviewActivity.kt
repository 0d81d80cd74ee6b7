/*
 * Lets the user choose which page the app opens on by default: home, preview, door, alarm or door
 * access. Each choice is a row whose two ImageViews take the selected state. A click goes from
 * onClick to selectItem, which marks one row and records its page type code. Outside save mode the
 * code goes straight to the local data provider; in save mode it waits in selectedType until the
 * title's right button writes it. onCreate must run setupViews before initState, which mirrors the
 * stored type, reads the intent's save-mode extras, may preselect a row from devModule and shows a
 * one-time tip popup on handler timers.
 */
package com.mm.android.base.personcenter

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.mm.android.direct.cspssplus.R
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils
import com.mm.android.mobilecommon.utils.UIUtils
import com.mm.android.unifiedapimodule.ProviderManager

class UniDefaultPreviewActivity : Activity(), View.OnClickListener {

    /**
     * Read from the "isSaveMode" intent extra in initState and false until then, so any selectItem
     * call made before that point writes straight to the provider.
     */
    private var saveMode: Boolean = false
    /**
     * Created only by createTipPopup on the first save-mode visit and null otherwise, which the
     * delayed runnables and onDestroy check for.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Created on the thread that builds the activity, so the tip runnables posted to it run on the
     * UI thread; onDestroy clears it.
     */
    private val tipHandler = Handler()

    override fun onClick(view: View?) {
        // view is nullable; a null view gives a null id and falls to the empty else branch.
        when (view?.id) {
            R.id.title_left_image -> exitWithAnimation()


            // Save button: writes the pending choice only if one was made, since -2 means nothing
            // was chosen and the stored page type is then left as it was. The screen closes either
            // way.
            com.mm.android.playmodule.R.id.title_right_image -> {
                val service = ProviderManager.getDMSSLocalDataProvider()
                if (selectedType != -2) {
                    service.setDefaultPageType(selectedType)
                }
                exitWithAnimation()
            }

            // Each row click goes to selectItem, which tells rows apart by this same layout id.
            R.id.default_home_layout -> selectItem(view as View)
            R.id.default_preview_layout -> selectItem(view as View)
            R.id.default_door_layout -> selectItem(view as View)
            R.id.default_alarm_layout -> selectItem(view as View)
            R.id.default_door_access_layout -> selectItem(view as View)
            else -> {
            }
        }
    }

    /**
     * Created lazily by findCachedView; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // In save mode the choice is held here until the save button is pressed
    private var selectedType: Int = -2


    /**
     * Device module code from the "devModule" intent extra, read only in save mode; -1 when the
     * extra is absent, which matches no preselection branch.
     */
    private var devModule = -1
    /**
     * setupViews must run before initState, because initState's selectItem calls expect every row
     * and icon view to exist. Every cast with as throws if a lookup returns null or a view of
     * another type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uni_default_preview)
        setupViews()

        initState()
    }

    /**
     * Binds the title images and click listeners only; the right button's visibility is changed
     * later by initState in save mode.
     */
    private fun setupViews() {
        val mTitleLeftBtn = findCachedView(R.id.title_left_image) as ImageView
        mTitleLeftBtn.setBackgroundResource(R.drawable.title_btn_back)
        mTitleLeftBtn.setOnClickListener(this)
        val mTitle = findCachedView(R.id.title_center) as TextView
        mTitle.setText(R.string.general_setting_default_preview)

        val saveTitleRightBtn = findCachedView(R.id.title_right_image) as ImageView
        saveTitleRightBtn.setBackgroundResource(R.drawable.title_save_btn)
        saveTitleRightBtn.setOnClickListener(this)
        val mDefaultHome = findCachedView(R.id.default_home_layout) as LinearLayout
        mDefaultHome.setOnClickListener(this)
        val mDefaultPreview = findCachedView(R.id.default_preview_layout) as LinearLayout
        mDefaultPreview.setOnClickListener(this)
        val mDefaultDoor = findCachedView(R.id.default_door_layout) as LinearLayout
        mDefaultDoor.setOnClickListener(this)
        val mDefaultAlarm = findCachedView(R.id.default_alarm_layout) as LinearLayout
        mDefaultAlarm.setOnClickListener(this)
        val mDefaultAccess = findCachedView(R.id.default_door_access_layout) as LinearLayout
        mDefaultAccess.setOnClickListener(this)
    }

    /**
     * Restores the selection in two passes: first from the stored page type, then, in save mode
     * only, possibly overridden by the devModule extra.
     */
    private fun initState() {
        val service = ProviderManager.getDMSSLocalDataProvider()
        // Codes map to rows as -1 home, 0 preview, 3 door, 4 alarm and 8 door access, the same
        // codes selectItem writes; any other stored value leaves every row unselected. Because
        // saveMode is still false here, this selectItem call writes the same stored value back to
        // the provider.
        when(service.getDefaultPageType()){
            -1->{
                val homeView = findCachedView(R.id.default_home_layout) as LinearLayout
                selectItem(homeView)
            }
            0->{
                val previewView = findCachedView(R.id.default_preview_layout) as LinearLayout
                selectItem(previewView)
            }
            3->{
                val doorView = findCachedView(R.id.default_door_layout) as LinearLayout
                selectItem(doorView)
            }
            4->{
                val alarmView = findCachedView(R.id.default_alarm_layout) as LinearLayout
                selectItem(alarmView)
            }
            8->{
                val accessView = findCachedView(R.id.default_door_access_layout) as LinearLayout
                selectItem(accessView)
            }
        }

        // Without an isSaveMode extra the screen stays in immediate-save mode and the save button
        // is not revealed here.
        if (getIntent() != null) {
            saveMode = getIntent().getBooleanExtra("isSaveMode", false);
            // Save mode swaps the back icon for a close icon and shows the save button; nothing is
            // persisted until that button is pressed.
            if (saveMode) {
                val mTitleLeftBtn = findCachedView(R.id.title_left_image) as ImageView
                mTitleLeftBtn.setBackgroundResource(R.drawable.common_title_close)
                val mTitleRightBtn = findCachedView(R.id.title_right_image) as ImageView

                mTitleRightBtn.visibility = View.VISIBLE
                devModule = getIntent().getIntExtra("devModule", -1);
                // devModule picks the row to preselect and fills the tip text: 1 door, 2 or 3
                // alarm, 4 door access, 0 preview. Any other value keeps the row chosen from the
                // stored type and leaves selectedType at -2, so save writes nothing unless the
                // user taps a row.
                if (devModule == 1) {
                    val tip = getString(R.string.default_page_tip_str)
                    val params = arrayOf(getString(R.string.default_page_tip_door),
                            getString(R.string.home_menu_door),getString(R.string.home_menu_door))
                    // The template receives three arguments, here the door tip text followed by
                    // the door menu label twice.
                    val content = String.format(tip,*params)
                    var mDefaultPageTips = findCachedView(R.id.default_page_tips) as TextView
                    mDefaultPageTips.setText(content)
                    val doorView = findCachedView(R.id.default_door_layout) as LinearLayout
                    selectItem(doorView)
                } else if (devModule == 2 || devModule == 3) {
                    val tip = getString(R.string.default_page_tip_str)
                    val params = arrayOf(getString(R.string.default_page_tip_alarm),
                            getString(R.string.home_menu_alarm),getString(R.string.home_menu_alarm))
                    val content = String.format(tip,*params)
                    var mDefaultPageTips = findCachedView(R.id.default_page_tips) as TextView
                    mDefaultPageTips.setText(content)

                    val alarmView = findCachedView(R.id.default_alarm_layout) as LinearLayout
                    selectItem(alarmView)
                } else if (devModule == 4) {
                    val tip = getString(R.string.default_page_tip_str)
                    val params = arrayOf(getString(R.string.default_page_tip_access),
                            getString(R.string.device_type_door_access),getString(R.string.device_type_door_access))
                    val content = String.format(tip,*params)
                    var mDefaultPageTips = findCachedView(R.id.default_page_tips) as TextView
                    mDefaultPageTips.setText(content)

                    val accessView = findCachedView(R.id.default_door_access_layout) as LinearLayout
                    selectItem(accessView)
                }else if(devModule == 0){
                    val tip = getString(R.string.default_page_tip_str)
                    val params = arrayOf("Camera",
                            getString(R.string.fun_preview),getString(R.string.fun_preview))
                    val content = String.format(tip,*params)
                    var mDefaultPageTips = findCachedView(R.id.default_page_tips) as TextView
                    mDefaultPageTips.setText(content)
                    val previewView = findCachedView(R.id.default_preview_layout) as LinearLayout
                    selectItem(previewView)
                }

                // The tip popup is shown only once
                if (!DssConfigPreferencesUtils.getInstance(this).isShowDefaultPreviewTip()) {
                    // The flag is set before the popup is shown, so even if the activity closes
                    // before the delayed show runs, the tip is not offered again.
                    DssConfigPreferencesUtils.getInstance(this).setDefaultPreviewTipFlag(true);
                    createTipPopup();
                    // Shown after 100 ms rather than at once, so the title icon has been laid out
                    // and getLocationInWindow reports a real position instead of zeros.
                    tipHandler.postDelayed({
                        val leftIcon = findCachedView(R.id.title_left_image) as ImageView
                        val loc = getWindowLocation(leftIcon)
                        val loc_x = loc[0]
                        val loc_y = loc[1]
                        val popupWindow = this.popupWindow
                        if (popupWindow != null) {
                            // The horizontal offset is the icon's window x minus 16 dp. For
                            // example, with the icon at x = 60 px and 16 dp = 48 px on a density-3
                            // screen, xoff = 12 px; the vertical offset is 0.
                            popupWindow.showAsDropDown(findCachedView(R.id.title_left_image) as ImageView, loc_x - UIUtils.dip2px(this, 16F), 0);
                        }
                    }, 100)
                    // Closes the tip about 4.9 seconds after it was shown; the null check covers
                    // the case where the popup was never created.
                    tipHandler.postDelayed(Runnable {
                        val popupWindow = this.popupWindow
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }, 5000)
                }
            }
        }
    }

    /**
     * Pending callbacks are removed first, so the delayed show cannot run against a destroyed
     * window. The popup is then dismissed so it does not outlive the activity.
     */
    override fun onDestroy() {
        tipHandler.removeCallbacksAndMessages(null)
        popupWindow?.dismiss()
        super.onDestroy()
    }

    private fun createTipPopup() {
        // Wrap-content size with a transparent background and outside touch enabled lets a tap
        // outside the tip close it before the timer does.
        popupWindow = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val contentView = LayoutInflater.from(this).inflate(R.layout.default_tip_pop, null)
        popupWindow?.contentView = contentView
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow?.isOutsideTouchable = true
    }

    /**
     * Returns the view's top-left corner as [x, y] in window coordinates; both values are zero if
     * the view has not been laid out yet.
     */
    private fun getWindowLocation(childView: View): IntArray {
        val loc = IntArray(2)
        childView.getLocationInWindow(loc)
        return loc
    }

    /**
     * overridePendingTransition follows finish so the custom exit animation replaces the default
     * one for this close.
     */
    private fun exitWithAnimation() {
        finish()
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
    }

    /**
     * Each branch sets both ImageViews of one row to selected and clears the pair of every other
     * row, so only one row appears selected. It then records that row's page type code: directly
     * to the provider outside save mode, or in selectedType inside it. A view id not listed is
     * ignored.
     */
    private fun selectItem(view: View) {
        when (view.id) {
            R.id.default_home_layout -> {
                val homeView = findCachedView(R.id.default_home) as ImageView
                homeView.isSelected = true
                val previewView = findCachedView(R.id.default_preview) as ImageView
                previewView.isSelected = false
                val doorView = findCachedView(R.id.default_door) as ImageView
                doorView.isSelected = false
                val alarmView = findCachedView(R.id.default_alarm) as ImageView
                alarmView.isSelected = false
                val homeViewImg = findCachedView(R.id.default_home_img) as ImageView
                homeViewImg.isSelected = true
                val previewViewImg = findCachedView(R.id.default_preview_img) as ImageView
                previewViewImg.isSelected = false
                val doorViewImg = findCachedView(R.id.default_door_img) as ImageView
                doorViewImg.isSelected = false
                val alarmViewImg = findCachedView(R.id.default_alarm_img) as ImageView
                alarmViewImg.isSelected = false
                val accessView = findCachedView(R.id.default_door_access) as ImageView
                accessView.isSelected = false
                val accessViewImg = findCachedView(R.id.default_door_access_img) as ImageView
                accessViewImg.isSelected = false

               // Outside save mode every tap is saved at once, so leaving with the back button
               // keeps the new choice.
               if (!saveMode) {
                   var service = ProviderManager.getDMSSLocalDataProvider()
                   service.setDefaultPageType(-1)
               }else{
                    selectedType = -1
               }
            }
            R.id.default_preview_layout -> {
                val homeView = findCachedView(R.id.default_home) as ImageView
                homeView.isSelected = false
                val previewView = findCachedView(R.id.default_preview) as ImageView
                previewView.isSelected = true
                val doorView = findCachedView(R.id.default_door) as ImageView
                doorView.isSelected = false
                val alarmView = findCachedView(R.id.default_alarm) as ImageView
                alarmView.isSelected = false
                val homeViewImg = findCachedView(R.id.default_home_img) as ImageView
                homeViewImg.isSelected = false
                val previewViewImg = findCachedView(R.id.default_preview_img) as ImageView
                previewViewImg.isSelected = true
                val doorViewImg = findCachedView(R.id.default_door_img) as ImageView
                doorViewImg.isSelected = false
                val alarmViewImg = findCachedView(R.id.default_alarm_img) as ImageView
                alarmViewImg.isSelected = false
                val accessView = findCachedView(R.id.default_door_access) as ImageView
                accessView.isSelected = false
                val accessViewImg = findCachedView(R.id.default_door_access_img) as ImageView
                accessViewImg.isSelected = false
                // Preview is stored as code 0, the value initState maps back to this row.
                if (!saveMode) {
                    var service = ProviderManager.getDMSSLocalDataProvider()
                    service.setDefaultPageType(0)
                } else {
                    selectedType = 0
                }
            }
            R.id.default_door_layout -> {
                val homeView = findCachedView(R.id.default_home) as ImageView
                homeView.isSelected = false
                val previewView = findCachedView(R.id.default_preview) as ImageView
                previewView.isSelected = false
                val doorView = findCachedView(R.id.default_door) as ImageView
                doorView.isSelected = true
                val alarmView = findCachedView(R.id.default_alarm) as ImageView
                alarmView.isSelected = false
                val homeViewImg = findCachedView(R.id.default_home_img) as ImageView
                homeViewImg.isSelected = false
                val previewViewImg = findCachedView(R.id.default_preview_img) as ImageView
                previewViewImg.isSelected = false
                val doorViewImg = findCachedView(R.id.default_door_img) as ImageView
                doorViewImg.isSelected = true
                val alarmViewImg = findCachedView(R.id.default_alarm_img) as ImageView
                alarmViewImg.isSelected = false
                val accessView = findCachedView(R.id.default_door_access) as ImageView
                accessView.isSelected = false
                val accessViewImg = findCachedView(R.id.default_door_access_img) as ImageView
                accessViewImg.isSelected = false
                // Door is stored as code 3, matching the door branch of initState.
                if (!saveMode) {
                    var service = ProviderManager.getDMSSLocalDataProvider()
                    service.setDefaultPageType(3)
                } else {
                    selectedType = 3
                }
            }
            R.id.default_alarm_layout -> {
                val homeView = findCachedView(R.id.default_home) as ImageView
                homeView.isSelected = false
                val previewView = findCachedView(R.id.default_preview) as ImageView
                previewView.isSelected = false
                val doorView = findCachedView(R.id.default_door) as ImageView
                doorView.isSelected = false
                val alarmView = findCachedView(R.id.default_alarm) as ImageView
                alarmView.isSelected = true
                val homeViewImg = findCachedView(R.id.default_home_img) as ImageView
                homeViewImg.isSelected = false
                val previewViewImg = findCachedView(R.id.default_preview_img) as ImageView
                previewViewImg.isSelected = false
                val doorViewImg = findCachedView(R.id.default_door_img) as ImageView
                doorViewImg.isSelected = false
                val alarmViewImg = findCachedView(R.id.default_alarm_img) as ImageView
                alarmViewImg.isSelected = true
                val accessView = findCachedView(R.id.default_door_access) as ImageView
                accessView.isSelected = false
                val accessViewImg = findCachedView(R.id.default_door_access_img) as ImageView
                accessViewImg.isSelected = false
                // Alarm is stored as code 4; devModule values 2 and 3 both preselect this row.
                if (!saveMode) {
                    var service = ProviderManager.getDMSSLocalDataProvider()
                    service.setDefaultPageType(4)
                } else {
                    selectedType = 4
                }
            }
            R.id.default_door_access_layout ->{
                val homeView = findCachedView(R.id.default_home) as ImageView
                homeView.isSelected = false
                val previewView = findCachedView(R.id.default_preview) as ImageView
                previewView.isSelected = false
                val doorView = findCachedView(R.id.default_door) as ImageView
                doorView.isSelected = false
                val alarmView = findCachedView(R.id.default_alarm) as ImageView
                alarmView.isSelected = false
                val homeViewImg = findCachedView(R.id.default_home_img) as ImageView
                homeViewImg.isSelected = false
                val previewViewImg = findCachedView(R.id.default_preview_img) as ImageView
                previewViewImg.isSelected = false
                val doorViewImg = findCachedView(R.id.default_door_img) as ImageView
                doorViewImg.isSelected = false
                val alarmViewImg = findCachedView(R.id.default_alarm_img) as ImageView
                alarmViewImg.isSelected = false
                val accessView = findCachedView(R.id.default_door_access) as ImageView
                accessView.isSelected = true
                val accessViewImg = findCachedView(R.id.default_door_access_img) as ImageView
                accessViewImg.isSelected = true
                // Door access is stored as code 8, matching the door-access branch of initState.
                if (!saveMode) {
                    var service = ProviderManager.getDMSSLocalDataProvider()
                    service.setDefaultPageType(8)
                } else {
                    selectedType = 8
                }
            }
        }
    }

    /**
     * Looks up a view by id once and reuses it. A lookup that finds nothing stores null, which
     * counts as a miss, so the layout is searched again on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var cachedView = viewCache!![id]
        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }

}
