// Stands in for the Kotlin Android Extensions' generated view accessors of layout activity_uni_dark_theme (the compiler
// plugin does not run under Maven): each property finds its view by id, as the plugin's code does.
package kotlinx.android.synthetic.main.activity_uni_dark_theme

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import com.mm.android.direct.cspssplus.R

val Activity.follow_system_switch: ImageView
    get() = findViewById(R.id.follow_system_switch)

val Activity.dark_theme_ll_container: LinearLayout
    get() = findViewById(R.id.dark_theme_ll_container)

val Activity.dark_theme_dark_iv: ImageView
    get() = findViewById(R.id.dark_theme_dark_iv)

val Activity.dark_theme_light_iv: ImageView
    get() = findViewById(R.id.dark_theme_light_iv)
