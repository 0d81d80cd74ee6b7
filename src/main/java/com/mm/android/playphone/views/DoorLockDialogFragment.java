/*
 * Shows a two-choice dialog in which each of two lock images picks a preview page on a shared
 * BasePreviewPresenter and then closes the dialog. The caller supplies the presenter through
 * setPresenter, and onViewCreated wires both images to this fragment as their click listener.
 */
package com.mm.android.playphone.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;

public class DoorLockDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    ImageView lockView1;
    ImageView lockView2;
    BasePreviewPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_door_lock_select, container, false);
        // Removes the title bar and gives the window a transparent background, so only the
        // inflated layout's own drawing shows around the two images.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLockViews(view);
    }

    public void setPresenter(BasePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    private void initLockViews(View view) {
        lockView1 = view.findViewById(R.id.lock1);
        lockView2 = view.findViewById(R.id.lock2);
        lockView1.setOnClickListener(this);
        lockView2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // lock1 selects page 0 and lock2 selects page 1. A click from any other view changes no
        // page but still dismisses the dialog. presenter is used without a null check, so
        // setPresenter must run before a lock can be tapped.
        int id = v.getId();
        if (id == R.id.lock1) {
            presenter.setPreviewPage(0);
        } else if (id == R.id.lock2) {
            presenter.setPreviewPage(1);
        }
        dismiss();
    }
}
