// Stands in for the Kotlin Android Extensions' generated view accessors of layout activity_create_arc_area (the compiler
// plugin does not run under Maven): each property finds its view by id, as the plugin's code does.
package kotlinx.android.synthetic.main.activity_create_arc_area

import android.app.Activity
import com.mm.android.devicemodule.R

val Activity.create_care_area_title: com.mm.android.mobilecommon.widget.CommonTitle
    get() = findViewById(R.id.create_care_area_title)

val Activity.tv_area_name: com.mm.android.mobilecommon.widget.ClearPasswordEditText
    get() = findViewById(R.id.tv_area_name)

val Activity.rl_delete: android.widget.RelativeLayout
    get() = findViewById(R.id.rl_delete)

val Activity.rtv_delete_area: android.widget.TextView
    get() = findViewById(R.id.rtv_delete_area)
