/*
 * Dialog that lets the user rate a break message with stars. initData passes its arguments, such
 * as the bean BreakMsgDetailActivity puts there, to a BreakMsgStarPresenter. A star tap goes to
 * setStarState, and the showStarState callback closes the dialog. The close button is the only
 * other way out, because the dialog is not cancelable.
 */
package com.mm.android.messagemodule.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.BreakMsgStarConstract;
import com.mm.android.messagemodulebase.mvp.presenter.BreakMsgStarPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;
import com.mm.android.mobilecommon.widget.StarEvaluate;

public class BreakMsgStarFragment<T extends BreakMsgStarConstract.Presenter>
        extends BaseMvpDialogFragment<T> implements View.OnClickListener,
        BreakMsgStarConstract.View, StarEvaluate.OnStarClickListener {

    private TextView evaluateTipsView;
    private StarEvaluate starEvaluate;

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back presses and taps outside the dialog don't close it.
        setCancelable(false);
        return inflater.inflate(R.layout.message_module_start_dailog_fragment, container, false);
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.star_close).setOnClickListener(this);
        this.evaluateTipsView = (TextView) view.findViewById(R.id.evaluate_tips);
        this.starEvaluate = (StarEvaluate) view.findViewById(R.id.star_evaluate);
        this.starEvaluate.setStarListener(this);
    }

    @Override
    protected void initPresenter() {
        this.mPresenter = (T) new BreakMsgStarPresenter(this, getActivity());
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void OnStarClickListenerResult(int curStar) {
        // Each tap passes the chosen count, for example 3, straight to the presenter; the dialog
        // stays open until showStarState is called.
        mPresenter.setStarState(curStar);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.star_close) {
            this.dismiss();
        }
    }

    @Override
    public void showStarState() {
        this.dismiss();
    }
}
