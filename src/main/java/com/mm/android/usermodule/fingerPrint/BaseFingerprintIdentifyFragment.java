/*
 * Fills a shared dialog layout with the hint text that each subclass supplies, and lets the host
 * shake that text. Its button first posts FP_STOP_AUTH so identification is cancelled, and then
 * closes the host activity.
 */
package com.mm.android.usermodule.fingerPrint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.eventbus.event.account.FingerAuthEvent;
import com.mm.android.usermodule.R;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFingerprintIdentifyFragment extends BaseFragment {

    private TextView button;
    private TextView contentText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.user_module_fragment_fingerprint_identify, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        button = view.findViewById(R.id.fp_btn);
        contentText = view.findViewById(R.id.fp_content);
        // The hint is read once, while the view is created. A subclass can call getResources here
        // because the fragment is already attached.
        contentText.setText(getHintText());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_STOP_AUTH));
                getActivity().finish();
            }
        });
    }

    public void shakeContent(){
        // Moves the text from +10 to -10 pixels on x. With two repeats in REVERSE mode it plays
        // three 100 ms passes, about 300 ms in all.
        TranslateAnimation shakeAnimation = new TranslateAnimation(10,-10,0,0);
        shakeAnimation.setInterpolator(new OvershootInterpolator());
        shakeAnimation.setDuration(100);
        shakeAnimation.setRepeatCount(2);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        contentText.startAnimation(shakeAnimation);
    }

    /**
     * Returns the text shown above the button. Because it is read only while the view is created,
     * later changes are not shown.
     */
    abstract String getHintText();
}
