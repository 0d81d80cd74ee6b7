/*
 * Builds one guide page in code from the image resource and tip text that newInstance stores in
 * the fragment's arguments. The page is a centred vertical column, with the image above and the
 * text below it.
 */
package com.mm.android.phone.main.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * One page of the first-run guide: a picture with its tip text below.
 */
public class NewSplashGuideFragment extends Fragment {

    /**
     * newInstance writes these keys into the arguments bundle, and onCreateView reads them back by
     * the same names.
     */
    private static final String KEY_IMAGE = "image";
    private static final String KEY_TIP = "tip";

    /**
     * The values go through setArguments rather than fields, so they survive when Android
     * recreates the fragment through its no-argument constructor.
     */
    public static NewSplashGuideFragment newInstance(int imageRes, String tip) {
        NewSplashGuideFragment fragment = new NewSplashGuideFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_IMAGE, imageRes);
        args.putString(KEY_TIP, tip);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(inflater.getContext());
        // requireArguments throws IllegalStateException when no arguments were set, so the
        // fragment must be made through newInstance.
        image.setImageResource(requireArguments().getInt(KEY_IMAGE));
        TextView tip = new TextView(inflater.getContext());
        tip.setGravity(Gravity.CENTER);
        tip.setText(requireArguments().getString(KEY_TIP));
        root.addView(image);
        root.addView(tip);
        return root;
    }
}
