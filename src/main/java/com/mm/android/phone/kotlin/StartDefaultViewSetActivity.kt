/*
 * Screen for choosing the start default view. A back image and a save text in the title bar share
 * one click handler with the option images. onClick sends both title actions to onBackPressed and
 * routes the five option image ids to onViewSetChosen. setupDefaultViews runs once after the title
 * bar is set up.
 */
package com.mm.android.phone.kotlin

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.direct.cspssplus.R
import com.mm.android.mobilecommon.base.BaseActivity

class StartDefaultViewSetActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_defaultview_set)

        initViews()
        setupDefaultViews()
    }

    private fun initViews() {
        initTitleAndActions()
    }

    private fun initTitleAndActions() {
        val mImgLeft: ImageView = findViewById(R.id.title_left_image)
        mImgLeft.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back)
        mImgLeft.setOnClickListener(this)

        val mTxtTitle: TextView = findViewById(com.mm.android.playmodule.R.id.title_center)
        mTxtTitle.setText(com.mm.logic.R.string.start_default_view)

        // The save text is made visible here and sends its clicks to onClick, like the back image.
        val mRightTextBtn = findViewById<View>(com.mm.android.playmodule.R.id.title_right_text) as TextView
        mRightTextBtn.setText(com.mm.logic.R.string.common_save)
        mRightTextBtn.visibility = View.VISIBLE
        mRightTextBtn.setOnClickListener(this)
    }


    /**
     * When view is null, the when matches no branch and nothing happens. Save and back both just
     * leave the screen. Every option image calls the same handler without passing its id, so that
     * handler cannot tell which image was tapped.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.title_left_image -> onBackPressed()
            com.mm.android.playmodule.R.id.title_right_text -> onBackPressed()
            R.id.defaultview_set_home_iv -> onViewSetChosen()
            R.id.defaultview_set_alarm_iv -> onViewSetChosen()
            R.id.defaultview_set_door_access_iv -> onViewSetChosen()
            R.id.defaultview_set_door_iv -> onViewSetChosen()
            R.id.defaultview_set_preview_iv -> onViewSetChosen()
        }
    }

    private fun setupDefaultViews() {

    }

    private fun onViewSetChosen() {

    }

}
