// Stands in for the Kotlin Android Extensions' generated view accessors of layout activity_arc_wired_network_setting (the compiler
// plugin does not run under Maven): each property finds its view by id, as the plugin's code does.
package kotlinx.android.synthetic.main.activity_arc_wired_network_setting

import android.app.Activity
import com.mm.android.devicemodule.R

val Activity.arc_wired_network_setting_title: com.mm.android.mobilecommon.widget.CommonTitle
    get() = findViewById(R.id.arc_wired_network_setting_title)

val Activity.dhcp_item: com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
    get() = findViewById(R.id.dhcp_item)

val Activity.ip_item: android.widget.LinearLayout
    get() = findViewById(R.id.ip_item)

val Activity.ip_edit: android.widget.EditText
    get() = findViewById(R.id.ip_edit)

val Activity.subnet_item: android.widget.LinearLayout
    get() = findViewById(R.id.subnet_item)

val Activity.subnet_edit: android.widget.EditText
    get() = findViewById(R.id.subnet_edit)

val Activity.gateway_item: android.widget.LinearLayout
    get() = findViewById(R.id.gateway_item)

val Activity.gateway_edit: android.widget.EditText
    get() = findViewById(R.id.gateway_edit)

val Activity.dns1_item: android.widget.LinearLayout
    get() = findViewById(R.id.dns1_item)

val Activity.dns1_edit: android.widget.EditText
    get() = findViewById(R.id.dns1_edit)

val Activity.dns2_item: android.widget.LinearLayout
    get() = findViewById(R.id.dns2_item)

val Activity.dns2_edit: android.widget.EditText
    get() = findViewById(R.id.dns2_edit)
