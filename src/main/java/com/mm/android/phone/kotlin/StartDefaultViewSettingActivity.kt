/*
 * Runs a settings screen where the user picks which of five start views the app opens on, and
 * saves that choice. initData reads the stored key from DssConfigPreferencesUtils, falls back to
 * the home key, and marks the matching option image with save disabled. Tapping an option calls
 * updateSelection, which enables save and updates the shared defaultViewKey and defaultViewTitle
 * pair. Save sends the key to the presenter, and the showConfig callback stores it locally,
 * returns the title as the activity result and finishes. Every view lookup goes through the
 * getViewById cache.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.view.View
import com.mm.android.base.mvp.constract.StartDefaultViewSetConstract
import com.mm.android.base.mvp.presenter.StartDefaultViewPresenter
import com.mm.android.direct.cspssplus.R
import com.mm.android.mobilecommon.entity.config.UpdatePhoneConfig
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle

class StartDefaultViewSettingActivity<T: StartDefaultViewSetConstract.Presenter>: BaseMvpActivity<T>(),View.OnClickListener, StartDefaultViewSetConstract.View {

    /**
     * Key of the currently chosen start view. initData and updateSelection write it, and
     * saveDefaultView reads it. It stays "default_view_home" when nothing is stored.
     */
    private var defaultViewKey: String = "default_view_home"
    /**
     * Display title paired with defaultViewKey. It is handed to the presenter on save.
     */
    private var defaultViewTitle: String? = null
    /**
     * Created on the first getViewById call. It maps a resource id to its view, so each id is
     * looked up with findViewById at most once.
     */
    private var viewCache : HashMap<Int,View>? = null


    override fun initLayout() {
        setContentView(R.layout.activity_start_defaultview_set)
    }


    override fun initPresenter() {
        // The cast to T is unchecked. saveDefaultView casts mPresenter back to the contract
        // Presenter type before calling it.
        mPresenter = StartDefaultViewPresenter(this,this) as T
    }

    override fun initView() {
        initTitleBar()
    }

    override fun bindEvent() {
        // Each of the five option images sends its clicks to onClick.
        getViewById(com.mm.android.direct.gdmssphone.R.id.defaultview_set_home_iv) .setOnClickListener(this)
        getViewById(com.mm.android.direct.gdmssphone.R.id.defaultview_set_alarm_iv).setOnClickListener(this)
        getViewById(com.mm.android.direct.gdmssphone.R.id.defaultview_set_door_access_iv).setOnClickListener(this)
        getViewById(com.mm.android.direct.gdmssphone.R.id.defaultview_set_door_iv).setOnClickListener(this)
        getViewById(com.mm.android.direct.gdmssphone.R.id.defaultview_set_preview_iv).setOnClickListener(this)
    }

    override fun initData() {
        val config = DssConfigPreferencesUtils.getInstance(this)
        val startDefaultViewSetting = config.startDefaultViewSetting
        // A null or empty stored value keeps the home key.
        if (StringUtils.notNullNorEmpty(startDefaultViewSetting)) {
            defaultViewKey = startDefaultViewSetting
        }
        val defaultViewTitle = getDefaultViewTitle(defaultViewKey)
        this.defaultViewTitle = defaultViewTitle
        // isChanged is false, so save stays disabled until the user taps an option. The !! holds
        // because getDefaultViewTitle always assigns a resource string.
        updateSelection(false, defaultViewKey, defaultViewTitle!!)

    }



    /**
     * Maps a key to its localized title. A null, empty or unknown key such as "default_view_xyz"
     * matches no branch and returns the home_bar_home title.
     */
    private fun getDefaultViewTitle(type:String?):String? {
        var defaultTitle = resources.getString(com.mm.logic.R.string.home_bar_home)
        if (StringUtils.notNullNorEmpty(type)) {
            when (type) {
                "default_view_alarm" -> {
                    defaultTitle = resources.getString(com.mm.logic.R.string.home_menu_alarm)
                }
                "default_view_door" -> {
                    defaultTitle = resources.getString(com.mm.logic.R.string.home_menu_door)
                }
                "default_view_door_access" -> {
                    defaultTitle = resources.getString(com.mm.logic.R.string.device_type_door_access)
                }
                "default_view_home" -> {
                    // default is home
                    defaultTitle = resources.getString(com.mm.logic.R.string.home_bar_home)
                }
                "default_view_preview" -> {
                    defaultTitle = resources.getString(com.mm.logic.R.string.home_menu_preview)
                }
            }
        }
        return defaultTitle
    }

    private fun initTitleBar() {
        (getViewById(com.mm.android.direct.gdmssphone.R.id.ct_default_view_title) as CommonTitle).initView(com.mm.logic.R.drawable.mobile_common_title_back, com.mm.logic.R.string.common_save, com.mm.logic.R.string.start_default_view)
        (getViewById(com.mm.android.direct.gdmssphone.R.id.ct_default_view_title) as CommonTitle).setVisibleBottom(0)
        (getViewById(com.mm.android.direct.gdmssphone.R.id.ct_default_view_title) as CommonTitle).setTextColorRight(com.mm.logic.R.drawable.selector_mobile_common_title_right)
        // Save starts disabled. Only updateSelection(true, ...) from a click turns it on.
        setSaveEnabled(false)
        (getViewById(com.mm.android.direct.gdmssphone.R.id.ct_default_view_title) as CommonTitle).setOnTitleClickListener { position ->
            // 0 is the left (back) button, 2 the right (save) button
            when(position){
                0 -> finish()
                2 -> this@StartDefaultViewSettingActivity.saveDefaultView()
            }
        }
    }

    /**
     * Index 2 is the right (save) button, the same index the title click listener treats as save.
     */
    private fun setSaveEnabled(isOpen: Boolean) {
        (getViewById(com.mm.android.direct.gdmssphone.R.id.ct_default_view_title) as CommonTitle).setTitleSelected(isOpen, 2)
        (getViewById(com.mm.android.direct.gdmssphone.R.id.ct_default_view_title) as CommonTitle).setTitleEnabled(isOpen, 2)
    }

    /**
     * Only the key goes into the config. The title travels beside it so showConfig can return it
     * to the caller.
     */
    private fun saveDefaultView() {
        val config = UpdatePhoneConfig()
        config.setStartDefaultViewSetting(defaultViewKey)
        (mPresenter as StartDefaultViewSetConstract.Presenter).saveConfig(config, defaultViewTitle)
    }

    override fun onClick(v: View?) {
        // Each branch passes the same key and title that getDefaultViewTitle would give, which
        // keeps the key and title pair consistent.
        when (v!!.id) {
            R.id.defaultview_set_home_iv -> updateSelection(true, "default_view_home", resources.getString(com.mm.logic.R.string.home_bar_home))
            R.id.defaultview_set_alarm_iv-> updateSelection(true, "default_view_alarm", resources.getString(com.mm.logic.R.string.home_menu_alarm))
            R.id.defaultview_set_door_access_iv -> updateSelection(true, "default_view_door_access", resources.getString(com.mm.logic.R.string.device_type_door_access))
            R.id.defaultview_set_door_iv -> updateSelection(true, "default_view_door",resources.getString(com.mm.logic.R.string.home_menu_door))
            R.id.defaultview_set_preview_iv -> updateSelection(true, "default_view_preview",resources.getString(com.mm.logic.R.string.home_menu_preview))
        }
    }

    /**
     * The comparisons are exact, so exactly one image ends up selected for any of the five keys.
     * For example, "default_view_door" selects the door image but not door access.
     */
    private fun updateSelection(isChanged: Boolean, defaultType: String, defaultTitle: String) {
        // Any click enables save, including a click on the option that is already stored.
        setSaveEnabled(isChanged)
        this.defaultViewKey = defaultType
        this.defaultViewTitle = defaultTitle
        getViewById(com.mm.android.direct.gdmssphone.R.id.defaultview_set_home_iv).isSelected = (defaultType == "default_view_home")
        getViewById(com.mm.android.direct.gdmssphone.R.id.defaultview_set_alarm_iv).isSelected = (defaultType == "default_view_alarm")
        getViewById(com.mm.android.direct.gdmssphone.R.id.defaultview_set_door_access_iv).isSelected = (defaultType == "default_view_door_access")
        getViewById(com.mm.android.direct.gdmssphone.R.id.defaultview_set_door_iv).isSelected = (defaultType == "default_view_door")
        getViewById(com.mm.android.direct.gdmssphone.R.id.defaultview_set_preview_iv).isSelected = (defaultType == "default_view_preview")
    }

    override fun showConfig(phoneConfig: UpdatePhoneConfig, defaultViewName: String) {
        // The key comes back in phoneConfig and is stored in preferences only if it is non-empty.
        // The name then goes to the caller under the result extra with RESULT_OK.
        var startDefaultViewSetting = phoneConfig.startDefaultViewSetting
        saveStartDefaultViewSetting(startDefaultViewSetting)
        val intent = Intent()
        intent.putExtra("default_view_activity_result_default_view_name", defaultViewName)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun saveStartDefaultViewSetting(entityString: String) {
        if (StringUtils.notNullNorEmpty(entityString)) {
            val dssConfigPreferencesUtils = DssConfigPreferencesUtils.getInstance(this)
            dssConfigPreferencesUtils.startDefaultViewSetting = entityString
        }
    }

    /**
     * Whenever the contract's showLoading is invoked, it shows the save-failed string as a toast.
     */
    override fun showLoading() {
        showToast(resources.getString(com.mm.logic.R.string.emap_save_failed))
    }

    /**
     * On a cache miss it calls findViewById and stores the result. Later calls for that id return
     * the cached view without searching the layout again.
     */
    fun getViewById(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }


}
