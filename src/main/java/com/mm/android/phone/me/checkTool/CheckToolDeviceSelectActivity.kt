/*
 * Lists the stored devices the device manager returns for the argument 1, and lets the user open
 * the push check screen for one of them. onCreate inflates the layout, wires the back image to
 * finish, then fills the list. The loaded list stays in devices so that onItemClick can look up
 * the tapped row by its position.
 */
package com.mm.android.phone.me.checkTool

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.mm.android.base.adapter.CheckToolDeviceAdapter
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.cloud.db.DeviceManager
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mm.db.DoorDevice
import com.mm.logic.R
import java.io.Serializable

class CheckToolDeviceSelectActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Set once in initDeviceList and read by onItemClick; a list position indexes straight into it
     * because the adapter was given this same list.
     */
    private var devices: List<Device>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.direct.cspssplus.R.layout.activity_check_device_select)
        initTitleBar()
        initDeviceList()
    }

    private fun initTitleBar() {
        val titleTV = findViewById(com.mm.android.direct.gdmssphone.R.id.title_center) as TextView
        titleTV.setText(R.string.dev_device_card_title)
        val backIV = findViewById(com.mm.android.direct.gdmssphone.R.id.title_left_image) as ImageView
        backIV.setOnClickListener { finish() }
        backIV.setBackgroundResource(R.drawable.title_btn_back)
    }

    private fun initDeviceList() {
        devices = DeviceManager.instance().getAllDevice(1)
        // Only a non-null, empty list shows the empty layout; a null list takes the else branch
        // and still gets the list view and an adapter.
        if (devices != null && devices?.size == 0) {
            (findViewById(com.mm.android.direct.gdmssphone.R.id.device_list) as ListView).setVisibility(View.GONE)
            (findViewById(com.mm.android.direct.gdmssphone.R.id.empty_layout) as LinearLayout).setVisibility(View.VISIBLE)
        } else {
            (findViewById(com.mm.android.direct.gdmssphone.R.id.device_list) as ListView).setVisibility(View.VISIBLE)
            (findViewById(com.mm.android.direct.gdmssphone.R.id.empty_layout) as LinearLayout).setVisibility(View.GONE)
            val adapter = CheckToolDeviceAdapter(this, com.mm.android.direct.cspssplus.R.layout.activity_check_device_select_item)
            adapter.setData(devices)
            (findViewById(com.mm.android.direct.gdmssphone.R.id.device_list) as ListView).setAdapter(adapter)
            (findViewById(com.mm.android.direct.gdmssphone.R.id.device_list) as ListView).setOnItemClickListener(this)
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The element at the tapped position is cast to DoorDevice to read its subscribe flag;
        // only a value of 1 leads to the push screen, and any other value shows a toast.
        val device = devices?.get(position) as DoorDevice
        if (device.subscribe == 1) {
            val intent = Intent()
            intent.setClass(this, CheckToolPushActivity::class.java)
            // The tapped device travels as a Serializable extra under the key device.
            intent.putExtra("device", this.devices?.get(position) as Serializable?)
            goToActivity(intent)
        } else {
            showToast(R.string.check_no_subscribe, Toast.LENGTH_SHORT)
        }
    }
}
