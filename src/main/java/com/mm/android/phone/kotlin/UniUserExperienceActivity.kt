/*
 * Shows and toggles the user-experience setting. onCreate reads the current value from
 * SharedPreferUtility.isFlurryEnabled into userExperience, then wires the title bar and a checkbox
 * image whose selected state mirrors that field. Tapping the checkbox turns the setting on only
 * after a confirmation dialog, while turning it off takes effect at once. Both paths go through
 * setUserExperience, which writes through the DMSS local data provider, updates the image and
 * updates the field.
 */
package com.mm.android.phone.kotlin

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.base.utils.SharedPreferUtility
import com.mm.android.direct.cspssplus.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.unifiedapimodule.ProviderManager

class UniUserExperienceActivity : BaseActivity(), View.OnClickListener {

    /**
     * Cached copy of the setting; onClick negates it to get the new value.
     */
    private var userExperience = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_experience_layout)

        // Must run before initCheckbox, which sets the image's selected state from this field;
        // otherwise the image would show the default false.
        loadUserExperience()

        initTitleBar()
        initCheckbox()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_left_image -> closeActivity()

            R.id.user_experience_checkbox -> {
                // enabling asks for confirmation first, disabling does not
                if (!userExperience) {
                    // Cancel passes a null listener, so the setting stays as it is; only confirm
                    // calls setUserExperience, where !userExperience is then true.
                    CommonAlertDialog.Builder(this).setMessage(com.mm.logic.R.string.user_experience_alert)
                        .setNegativeButton(com.mm.logic.R.string.common_cancel, null).setPositiveButton(
                            com.mm.logic.R.string.common_confirm,
                            object : CommonAlertDialog.OnClickListener {
                                override fun onClick(dialog: CommonAlertDialog?, which: Int) {
                                    setUserExperience(!userExperience)
                                }
                            }).show()
                } else {
                    setUserExperience(!userExperience)
                }
            }
            else -> {

            }

        }
    }

    private fun closeActivity() {
        finish()
        overridePendingTransition(com.mm.logic.R.anim.activity_right_back, com.mm.logic.R.anim.activity_left_back)
    }


    private fun loadUserExperience() {
        userExperience = SharedPreferUtility.isFlurryEnabled(this)
    }

    private fun initTitleBar() {
        var titleBar = findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.title_left_image)
        if (titleBar != null) {
            titleBar!!.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back)
            titleBar!!.visibility = View.VISIBLE
            titleBar!!.setOnClickListener(this)
        }
        var titleCenter = findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.title_center)
        titleCenter?.setText(com.mm.logic.R.string.user_experience)
    }

    private fun initCheckbox() {
        var checkboxLayout = findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.user_experience_checkbox)
        checkboxLayout?.setOnClickListener(this)
        checkboxLayout?.setSelected(userExperience)
    }


    /**
     * The parameter shadows the field, so the last line writes the field through this.
     */
    private fun setUserExperience(userExperience: Boolean) {
        ProviderManager.getDMSSLocalDataProvider().setUserExperience(userExperience)
        var checkboxLayout = findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.user_experience_checkbox)
        if (checkboxLayout != null) {
            checkboxLayout?.setSelected(userExperience)
        }
        this?.userExperience = userExperience
    }
}
