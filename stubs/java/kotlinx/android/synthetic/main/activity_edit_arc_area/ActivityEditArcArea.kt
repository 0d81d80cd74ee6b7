// Stands in for the Kotlin Android Extensions' generated view accessors of layout activity_edit_arc_area (the compiler
// plugin does not run under Maven): each property finds its view by id, as the plugin's code does.
package kotlinx.android.synthetic.main.activity_edit_arc_area

import android.app.Activity
import com.mm.android.devicemodule.R

val Activity.edit_care_area_title: com.mm.android.mobilecommon.widget.CommonTitle
    get() = findViewById(R.id.edit_care_area_title)

val Activity.cpt_modify_area_name: com.mm.android.mobilecommon.widget.ClearPasswordEditText
    get() = findViewById(R.id.cpt_modify_area_name)
