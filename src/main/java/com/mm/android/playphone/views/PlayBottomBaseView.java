/*
 * Base bottom bar view that keeps the preview presenter for subclasses and handles their back
 * button. A tap on back posts the restore default view action.
 */
package com.mm.android.playphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;

public class PlayBottomBaseView extends BaseView implements View.OnClickListener{
    protected ImageView backBtn;
    protected BasePreviewPresenter presenter;


    public PlayBottomBaseView(Context context) {
        super(context);
    }

    public PlayBottomBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayBottomBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(BasePreviewPresenter presenter){
        this.presenter = presenter;
    }

    /**
     * Subclasses must inflate a layout containing R.id.back before calling this, or the listener
     * cannot be attached.
     */
    protected void initViews(){
        this.backBtn = (ImageView) findViewById(R.id.back);
        this.backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks on any other id reach BaseView's handler only, so subclasses that register more
        // buttons must handle them in their own override.
        if(R.id.back == v.getId()){
            PlayHelper.postPlayEvent(PlayEvent.restoreDefaultViewAction);
        }
    }

}
