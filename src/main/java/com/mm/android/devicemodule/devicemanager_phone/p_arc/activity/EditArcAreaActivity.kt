/*
 * Edits, renames or deletes one area of a device, or creates a new one, depending on values read
 * from the launch bundle in initData. The bundle supplies the DeviceEntity, a create_new_area
 * flag, the area being edited and the full area list, and initData fills the name field and hides
 * or disables the delete control from them. Saving either calls createArea or, if the name
 * changed, renames the area in place and calls bindDeviceToArea, while deleting asks for
 * confirmation and calls deleteArc. Results come back through the View callbacks, which post
 * ArcAreaOperationEvent on the default EventBus with code 0 from showAreaRoom, 1 from
 * showCreateResult and -1 from showDeleteResult, then finish.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.text.Editable
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.CreateArcAreaConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.CreateArcAreaPresenter
import com.mm.android.devicemodule.devicemanager_phone.p_arc.eventbus.ArcAreaOperationEvent
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.StringHelper
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.utils.WordInputFilter
import com.mm.android.mobilecommon.widget.ClearPasswordEditText
import com.mm.android.mobilecommon.widget.CommonTitle
import kotlinx.android.synthetic.main.activity_create_arc_area.*
import org.greenrobot.eventbus.EventBus

class EditArcAreaActivity<T : CreateArcAreaConstract.Presenter> : BaseMvpActivity<T>(), CreateArcAreaConstract.View {

    private var device: DeviceEntity? = null
    /**
     * Set only from the create_new_area bundle key and read through isCreateNewArea.
     */
    private var createNewArea = false
    /**
     * saveAreaName writes the new name into this object before sending it, so events posted later
     * with area carry that name.
     */
    private var area: AreaRoomBean? = null
    /**
     * Read only by hasNoActiveModeArea, which dereferences it with !!, so it must be in the bundle
     * before delete is tapped in edit mode.
     */
    private var allAreas: ArrayList<AreaRoomBean>? = null

    override fun initLayout() {
        setContentView(R.layout.activity_create_arc_area)
    }

    override fun initView() {
        initTitle()
    }

    override fun initPresenter() {
        mPresenter = CreateArcAreaPresenter<CreateArcAreaConstract.View, com.mm.android.devicemodule.devicemanager_base.mvp.model.ICreateArcAreaModel>(this, this) as T
    }

    override fun initData() {
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            device = bundle.getSerializable(AppConstant.DEVICE) as DeviceEntity?
        }
        if (bundle != null && bundle.containsKey("create_new_area")) {
            createNewArea = bundle.getBoolean("create_new_area")
            // When creating there is no existing area to delete, so the delete row is hidden.
            if (isCreateNewArea) {
                rl_delete.visibility = View.GONE
            }
        }
        if (bundle != null && bundle.containsKey("arcArea")) {
            area = bundle.getSerializable("arcArea") as AreaRoomBean?
            if (area != null) {
                tv_area_name.setText(area!!.name)
                // An area with id 0 never shows the delete row.
                if (area!!.id == 0) {
                    rl_delete.visibility = View.GONE
                }
                // An area that still holds zones keeps the delete button visible but disabled.
                if (area!!.zone != null && area!!.zone.size > 0) {
                    rtv_delete_area.isEnabled = false
                }
            }
        }
        if (bundle != null && bundle.containsKey("allAreaDatas")) {
            allAreas = bundle.getSerializable("allAreaDatas") as ArrayList<AreaRoomBean>?
        }
    }

    override fun bindEvent() {
        rtv_delete_area.setOnClickListener {
            // Taps do nothing while creating or when no device was passed.
            if (device != null && !isCreateNewArea) {
                // For example, if any area in allAreas is enabled with mode "T", a toast is shown
                // instead of the confirmation dialog.
                if (hasNoActiveModeArea()) {
                    val builder = CommonAlertDialog.Builder(this@EditArcAreaActivity)
                    builder.setMessage(R.string.common_msg_del_confirm)
                    builder.setPositiveButton(R.string.common_confirm, object : CommonAlertDialog.OnClickListener {
                        override fun onClick(dialog: CommonAlertDialog, which: Int) {
                            // Deletes by the area's id, so area must have been read from the
                            // arcArea key.
                            mPresenter.deleteArc(ArcDeleteArcReq(device!!.sn, device!!.userName, device!!.realPwd, area!!.id))
                        }
                    })
                    builder.setNegativeButton(R.string.common_cancel, object : CommonAlertDialog.OnClickListener {
                        override fun onClick(dialog: CommonAlertDialog, which: Int) {
                            dialog.cancel()
                        }
                    })
                    builder.show()
                } else {
                    showToastInfo(R.string.defence_is_setting_please_dis)
                }
            }
        }

        // Same character filter and 30-char LengthFilter as the name field on the create screen.
        tv_area_name.setFilters(arrayOf(WordInputFilter("[\\x{1F300}-\\x{1F5FF}" +
                "\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}" +
                "\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}" +
                "\\x{2700}-\\x{27BF}]"),
                InputFilter.LengthFilter(30)))

        tv_area_name.setTextChangeListener(object : ClearPasswordEditText.ITextChangeListener {
            override fun afterChanged(v: EditText, s: Editable) {
                // Whitespace-only text disables save, so "   " turns it off.
                setSaveButtonState(s.trim().isNotEmpty())
            }

            override fun beforeChanged(v: EditText, s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(v: EditText, s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
    }

    private fun initTitle() {
        create_care_area_title.initView(R.drawable.mobile_common_title_back, R.string.common_save, R.string.device_arc_area_setting)
        create_care_area_title.setVisibleBottom(0)
        create_care_area_title.setTextColorRight(R.drawable.selector_mobile_common_title_right)
        // Save starts enabled because the field may already hold the existing area's name.
        setSaveButtonState(true)

        create_care_area_title.setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
            override fun onCommonTitleClick(viewId: Int) {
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
        create_care_area_title.setTitleEnabled(state, 2)
        create_care_area_title.setTitleSelected(state, 2)
    }

    private fun saveArea() {
        // Not trimmed, so any surrounding spaces stay in the name that is compared and sent.
        val areaName = tv_area_name.text.toString()
        if (!StringHelper.stringFilter(areaName)) {
            showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT)
            tv_area_name.requestFocus()
            return
        }
        // Without a device or with an empty name the screen simply closes.
        if ((device != null) && StringUtils.notNullNorEmpty(areaName)) {
            saveAreaName(areaName)
        } else {
            finish()
        }
    }

    override fun showCreateResult(result: Boolean?) {
        // result!! throws on null, and false closes the screen without posting.
        if (result!!) {
            EventBus.getDefault().post(ArcAreaOperationEvent(area, 1))
        }
        finish()
    }

    override fun showDeleteResult(result: Boolean?) {
        if (result!!) {
            EventBus.getDefault().post(ArcAreaOperationEvent(area, -1))
        }
        finish()
    }

    override fun showProgress() {
        finish()
    }

    override fun hideProgress() {
        showToast(R.string.device_function_control_failed)
    }

    override fun showError() {
        showToast(R.string.emap_save_failed)
        finish()
    }

    private fun saveAreaName(areaName: String) {
        // Creation ignores area and sends only the device credentials plus the name.
        if (isCreateNewArea) {
            mPresenter.createArea(ArcCreateAreaReq(device!!.sn, device!!.userName, device!!.realPwd, areaName))
        } else {
            // An unchanged name closes without a request, so saving "A" as "A" sends nothing.
            if (areaName != area!!.name) {
                // The name is set before the call, so the object passed to bindDeviceToArea and
                // posted afterwards already holds the new name.
                area!!.name = areaName
                mPresenter.bindDeviceToArea(ArcDeviceReq(device!!.sn, device!!.userName, device!!.realPwd), area)
            } else {
                finish()
            }
        }
    }

    private val isCreateNewArea: Boolean
        get() = createNewArea

    override fun showAreaRoom(areaRoom: AreaRoomBean) {
        EventBus.getDefault().post(ArcAreaOperationEvent(areaRoom, 0))
        finish()
    }

    override fun finishPage() {
        showToastInfo(R.string.mobile_common_bec_device_offline)
    }

    // An enabled area in mode "p1" or "T" blocks deleting.
    private fun hasNoActiveModeArea(): Boolean {
        for (areaRoom in allAreas!!) {
            // The mode is compared ignoring case, so "P1" or "t" also block, and a disabled area
            // never blocks whatever its mode. An empty list returns true and allows deleting.
            if (areaRoom.isEnable && ("p1".equals(areaRoom.mode, ignoreCase = true) || "T".equals(areaRoom.mode, ignoreCase = true))) {
                return false
            }
        }
        return true
    }

    companion object {

    }

}
