// Stand-in for the few Anko (org.jetbrains.anko) helpers the app calls: listeners, resource properties, activity starts.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import java.io.Serializable

fun View.onClick(l: (v: View?) -> Unit) {
    setOnClickListener(l)
}

fun AdapterView<*>.onItemClick(l: (p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) -> Unit) {
    setOnItemClickListener(l)
}

var View.backgroundColorResource: Int
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(colorId) = setBackgroundColor(context.resources.getColor(colorId, context.theme))

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(resId) = setBackgroundResource(resId)

var TextView.textResource: Int
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(resId) = setText(resId)

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(resId) = setImageResource(resId)

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    startActivity(fillIntent(Intent(this, T::class.java), params))
}

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) {
    startActivityForResult(fillIntent(Intent(this, T::class.java), params), requestCode)
}

/**
 * Handles fewer types than Anko's own fill. A Parcelable that is not Serializable, which Anko puts
 * as a Parcelable, throws IllegalArgumentException here. Arrays other than String arrays are put
 * as Serializable, where Anko throws for most of them.
 */
fun fillIntent(intent: Intent, params: Array<out Pair<String, Any?>>): Intent {
    for ((key, value) in params) {
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is IntArray -> intent.putExtra(key, value)
            is LongArray -> intent.putExtra(key, value)
            is Array<*> -> when {
                value.isArrayOf<String>() -> intent.putExtra(key, value)
                else -> intent.putExtra(key, value as Serializable)
            }
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
    return intent
}
