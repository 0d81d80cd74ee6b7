/*
 * A banner that starts visible only when RootUtils.isRootByMethod1 returns true, with a close
 * control that hides it. The check runs once per instance, during construction, so a later change
 * in its result is not picked up.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.RootUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;

public class RootTagView extends BaseView {
    private View rootTagView;
    private View closeButton;

    public RootTagView(Context context) {
        super(context);
        initView(context);
    }

    public RootTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RootTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_preview_root_tag_view, this);
        initViews();
    }

    private void initViews() {

        rootTagView = findViewById(R.id.root_tag);
        closeButton = findViewById(R.id.root_tag_cancle);
        rootTagView.setVisibility(RootUtils.isRootByMethod1() ? VISIBLE : GONE);
        // Closing only sets the banner GONE. Nothing in this view shows it again, and a new
        // instance runs the check afresh.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rootTagView.setVisibility(GONE);
            }
        });
    }


}
