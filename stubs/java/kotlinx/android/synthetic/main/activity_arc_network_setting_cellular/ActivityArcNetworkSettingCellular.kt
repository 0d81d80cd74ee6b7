// Stands in for the Kotlin Android Extensions' generated view accessors of layout activity_arc_network_setting_cellular (the compiler
// plugin does not run under Maven): each property finds its view by id, as the plugin's code does.
package kotlinx.android.synthetic.main.activity_arc_network_setting_cellular

import android.app.Activity
import com.mm.android.devicemodule.R

/**
 * Each property calls findViewById again on every access. The plugin's generated code instead
 * caches each view it finds, per activity, after the first lookup.
 */
val Activity.arc_wired_network_setting_cellular_title: com.mm.android.mobilecommon.widget.CommonTitle
    get() = findViewById(R.id.arc_wired_network_setting_cellular_title)

val Activity.dbtv_cellular_switch: com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
    get() = findViewById(R.id.dbtv_cellular_switch)

val Activity.controlView: android.widget.LinearLayout
    get() = findViewById(R.id.controlView)

val Activity.dbriv_apn1: com.mm.android.mobilecommon.widget.dhbasic.DHBasicInputView
    get() = findViewById(R.id.dbriv_apn1)

val Activity.dbriv_auth_mode1: com.mm.android.mobilecommon.widget.dhbasic.DHBasicInputView
    get() = findViewById(R.id.dbriv_auth_mode1)

val Activity.dbriv_username1: com.mm.android.mobilecommon.widget.dhbasic.DHBasicInputView
    get() = findViewById(R.id.dbriv_username1)

val Activity.dbriv_password1: com.mm.android.mobilecommon.widget.dhbasic.DHBasicInputView
    get() = findViewById(R.id.dbriv_password1)

val Activity.dbriv_dail_number1: com.mm.android.mobilecommon.widget.dhbasic.DHBasicInputView
    get() = findViewById(R.id.dbriv_dail_number1)

val Activity.mobile_data_usage_sim1: com.mm.android.mobilecommon.widget.dhbasic.DHBasicInputView
    get() = findViewById(R.id.mobile_data_usage_sim1)

val Activity.reset_sim1_btn: android.widget.TextView
    get() = findViewById(R.id.reset_sim1_btn)

val Activity.dbriv_apn2: com.mm.android.mobilecommon.widget.dhbasic.DHBasicInputView
    get() = findViewById(R.id.dbriv_apn2)

val Activity.dbriv_auth_mode2: com.mm.android.mobilecommon.widget.dhbasic.DHBasicInputView
    get() = findViewById(R.id.dbriv_auth_mode2)

val Activity.dbriv_username2: com.mm.android.mobilecommon.widget.dhbasic.DHBasicInputView
    get() = findViewById(R.id.dbriv_username2)

val Activity.dbriv_password2: com.mm.android.mobilecommon.widget.dhbasic.DHBasicInputView
    get() = findViewById(R.id.dbriv_password2)

val Activity.dbriv_dail_number2: com.mm.android.mobilecommon.widget.dhbasic.DHBasicInputView
    get() = findViewById(R.id.dbriv_dail_number2)

val Activity.mobile_data_usage_sim2: com.mm.android.mobilecommon.widget.dhbasic.DHBasicInputView
    get() = findViewById(R.id.mobile_data_usage_sim2)

val Activity.reset_sim2_btn: android.widget.TextView
    get() = findViewById(R.id.reset_sim2_btn)

val Activity.priority_cellular_switch: com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
    get() = findViewById(R.id.priority_cellular_switch)
