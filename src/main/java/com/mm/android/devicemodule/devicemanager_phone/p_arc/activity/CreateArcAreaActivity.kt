/*
 * Collects a name for a new area on the device passed in the launch bundle and asks
 * CreateArcAreaPresenter to create it. initData reads the DeviceEntity. bindEvent limits what can
 * be typed and turns the save action on or off as the text changes. The title's save click runs
 * saveArea, which checks the name and builds an ArcCreateAreaReq from the device's sn, user name
 * and password. When the presenter returns the area through showAreaRoom, it is posted on the
 * default EventBus as an ArcAreaOperationEvent with code 0 and the screen closes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.text.Editable
import android.text.InputFilter
import android.widget.EditText
import android.widget.Toast
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.CreateArcAreaConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.CreateArcAreaPresenter
import com.mm.android.devicemodule.devicemanager_phone.p_arc.eventbus.ArcAreaOperationEvent
import com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.StringHelper
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.utils.WordInputFilter
import com.mm.android.mobilecommon.widget.ClearPasswordEditText
import com.mm.android.mobilecommon.widget.CommonTitle
import kotlinx.android.synthetic.main.activity_edit_arc_area.*
import org.greenrobot.eventbus.EventBus

class CreateArcAreaActivity<T : CreateArcAreaConstract.Presenter> : BaseMvpActivity<T>(), CreateArcAreaConstract.View {

    /**
     * Stays null if the bundle lacks AppConstant.DEVICE, and saveArea then sends nothing.
     */
    private var device: DeviceEntity? = null

    override fun initLayout() {
        setContentView(R.layout.activity_edit_arc_area)
    }

    override fun initView() {
        initTitle()
    }

    override fun initPresenter() {
        // The cast to T is unchecked, and the presenter receives this activity in both constructor
        // arguments.
        mPresenter = CreateArcAreaPresenter<CreateArcAreaConstract.View, com.mm.android.devicemodule.devicemanager_base.mvp.model.ICreateArcAreaModel>(this, this) as T
    }

    override fun initData() {
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            device = bundle.getSerializable(AppConstant.DEVICE) as DeviceEntity?
        }
    }

    override fun bindEvent() {
        showSoftInputFromWindow(cpt_modify_area_name)

        // Typed text passes through a WordInputFilter built from a character class of the listed
        // code-point ranges, then through Android's LengthFilter, which caps the field at 30
        // chars.
        cpt_modify_area_name.setFilters(arrayOf(WordInputFilter("[\\x{1F300}-\\x{1F5FF}" +
                "\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}" +
                "\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}" +
                "\\x{2700}-\\x{27BF}]"),
                InputFilter.LengthFilter(30)))

        cpt_modify_area_name.setTextChangeListener(object : ClearPasswordEditText.ITextChangeListener {
            override fun afterChanged(v: EditText, s: Editable) {
                // Whitespace-only text counts as empty, so "  " keeps save disabled while " a "
                // enables it.
                setSaveButtonState(s.trim().isNotEmpty())
            }

            override fun beforeChanged(v: EditText, s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(v: EditText, s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
    }

    private fun initTitle() {
        edit_care_area_title.initView(R.drawable.mobile_common_title_back, R.string.common_save, R.string.device_arc_area_name)
        edit_care_area_title.setVisibleBottom(0)
        edit_care_area_title.setTextColorRight(R.drawable.selector_mobile_common_title_right)
        // Save stays disabled until afterChanged reports non-blank text.
        setSaveButtonState(false)

        edit_care_area_title.setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
            override fun onCommonTitleClick(viewId: Int) {
                // Ids come from CommonTitle: 0 closes the screen and 2 saves, while any other id
                // is ignored.
                when (viewId) {
                    0 -> {
                        finish()
                    }
                    2 -> {
                        saveArea()
                    }
                }
            }

        })
    }

    private fun setSaveButtonState(state: Boolean) {
        // Index 2 is the same title item whose click id 2 runs saveArea, and its enabled and
        // selected flags always get the same value.
        edit_care_area_title.setTitleEnabled(state, 2)
        edit_care_area_title.setTitleSelected(state, 2)
    }

    private fun saveArea() {
        // Trimmed, so surrounding spaces never reach the request, which matches the rule the text
        // listener uses to enable save.
        val areaName = cpt_modify_area_name.text.toString().trim()
        // A name rejected by StringHelper.stringFilter shows a toast and refocuses the field
        // without calling the presenter.
        if (!StringHelper.stringFilter(areaName)) {
            showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT)
            cpt_modify_area_name.requestFocus()
            return
        }
        // Needs both a device and a non-empty name, otherwise nothing is sent and the screen stays
        // open.
        if ((device != null) && StringUtils.notNullNorEmpty(areaName)) {
            mPresenter.createArea(ArcCreateAreaReq(device!!.sn, device!!.userName, device!!.realPwd, areaName))
        }
    }

    override fun showCreateResult(result: Boolean?) {

    }

    override fun showDeleteResult(result: Boolean?) {

    }

    override fun showProgress() {
        finish()
    }

    override fun hideProgress() {
    }

    override fun showError() {
    }

    /**
     * Code 0 marks a creation for subscribers, and a null area still closes the screen but posts
     * nothing.
     */
    override fun showAreaRoom(areaRoom: AreaRoomBean?) {
        if (areaRoom != null) {
            EventBus.getDefault().post(ArcAreaOperationEvent(areaRoom, 0))
        }
        finish()
    }

    override fun finishPage() {
        showToastInfo(R.string.mobile_common_bec_device_offline)
    }

}
