/*
 * Inflates the full-screen guide layout into this view and hides its root at start. Tapping the
 * root hides it again, and the owner shows it through setViewVisible.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;

/**
 * <p>Description: 全屏模式下的引导提示界面</p>
 */
public class FullScreenGuideView extends BaseView {

    private View guideRoot;

    public FullScreenGuideView(Context context) {
        super(context);
        init(context);
    }

    public FullScreenGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FullScreenGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Inflating with this as the parent attaches the children, so findViewById in initViews
        // can find the guide root.
        LayoutInflater.from(context).inflate(R.layout.play_preview_full_screen_guide_view, this);
        initViews();
    }

    private void initViews(){
        guideRoot = findViewById(R.id.full_screen_guide_root);
        guideRoot.setVisibility(GONE);
        guideRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewVisible(GONE);
            }
        });
    }

    /**
     * Takes a View visibility constant and applies it only to the inner guide root, never to this
     * view itself.
     */
    public void setViewVisible(int visible){
        guideRoot.setVisibility(visible);
    }
}
