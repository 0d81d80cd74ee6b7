/*
 * Drives the photo grid's manage mode on top of BaseImageFragment, adding a header bar of share,
 * delete and export icons and wiring title-bar controls that belong to the parent fragment. A
 * single click listener matches the clicked view and calls base-class actions such as
 * shareSelected, selectAll and toggleSelectMode. The base class calls back through
 * onEditModeChanged, updateSelectAllState and setActionsEnabled, so the title bar and icons follow
 * the selection held in selectedPaths. Title views are looked up in the parent fragment's view, so
 * that view must exist before this fragment builds its own.
 */
package com.mm.android.phone.localfile;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.widget.BubbleTipView;
import com.mm.android.phone.utility.UIUtility;

/**
 * @Description: 图片列表fragment
 */
public class GridPhotoFragment extends BaseImageFragment {
    /**
     * Read from the "type" argument in onCreate; stays -1 when the fragment has no arguments.
     */
    private int fileType = -1;
    private ImageView messageView;
    private ImageView deleteView;
    private ImageView exportView;
    private TextView selectAllView;
    private Button manageButton;
    private TextView cancelView;

    /**
     * Compares the clicked view by reference against each cached control, so one listener serves
     * both the header icons and the parent's title-bar views; a view that matches none does
     * nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (messageView == view) {
                shareSelected();
            } else if (deleteView == view) {
                showDeleteConfirmDialog();
            } else if (selectAllView == view) {
                selectAll();
            } else if (manageButton == view) {
                // Select mode is entered only when the grid has items, and the share tip is
                // offered on that same tap.
                if (hasItems()) {
                    toggleSelectMode();
                    showShareTip(rootView);
                }
            } else if (cancelView == view) {
                toggleSelectMode();
            } else if (exportView == view) {
                saveSelectedToDownload();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set while the base class runs
        // its own creation.
        if (getArguments() != null) {
            fileType = getArguments().getInt("type", -1);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The parent fragment's view must already be created here; its getView() returns null
        // before that and these lookups would throw.
        initTitleViews();

        return view;
    }

    /**
     * Caches the select-all and manage controls from the parent fragment's title bar and routes
     * their clicks to clickListener.
     */
    private void initTitleViews() {
        selectAllView = (TextView) getParentFragment().getView().findViewById(R.id.title_select);
        selectAllView.setOnClickListener(clickListener);
        manageButton = (Button) getParentFragment().getView().findViewById(com.mm.android.messagemodule.R.id.manage);
        manageButton.setOnClickListener(clickListener);
    }


    private void showShareTip(View view) {
         // The bubble appears only while the stored preference asks for it; right after showing
         // it, the local share tip flag is stored as true through the same preferences helper.
         if (DssConfigPreferencesUtils.getInstance(getActivity()).isShowLocalShareTip()) {
            BubbleTipView  shareSafeTipView = new BubbleTipView(getActivity());
            // The bubble is attached inside the grid's root container, found in the view passed
            // in.
            ViewGroup parent = (ViewGroup) view.findViewById(R.id.photo_grid_root);
            shareSafeTipView.showBubbleTipAsMarginBottomFullScreen(getResources().getString(com.mm.logic.R.string.localfile_share_safe_tips), parent, 4, 22,60);
            DssConfigPreferencesUtils.getInstance(getActivity()).setLocalShareTipFlag(true);
        }
    }

    @Override
    protected View getHeaderView() {
        // Inflated with a null root, so the returned header is not yet attached to any parent.
        View header = getActivity().getLayoutInflater().inflate(R.layout.localfile_manage_menu, null);
        messageView = (ImageView) header.findViewById(R.id.localfile_manage_message);
        deleteView = (ImageView) header.findViewById(R.id.localfile_manage_delete);
        exportView = (ImageView) header.findViewById(R.id.localfile_manage_export);
        messageView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
        exportView.setOnClickListener(clickListener);
        // Export to the download folder is offered only on API 29 (Q) and above; on older versions
        // the icon is removed from layout with GONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            exportView.setVisibility(View.VISIBLE);
        } else {
            exportView.setVisibility(View.GONE);
        }
        // The cancel control lives in the parent's title bar, not in the header, but is looked up
        // and wired here while the header is built.
        cancelView = (TextView) getParentFragment().getView().findViewById(R.id.cancel_text);
        cancelView.setOnClickListener(clickListener);
        return header;
    }

    @Override
    protected void onEditModeChanged(boolean isEditMode) {
        // Entering edit mode hides back, the tag and manage and shows select-all, cancel and a
        // selection count; leaving it reverses each of these.
        if (isEditMode) {
            selectAllView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);
            manageButton.setVisibility(View.GONE);
            manageButton.setBackgroundResource(com.mm.logic.R.drawable.door_palyback_title_cancel);
            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(View.GONE);
            getParentFragment().getView().findViewById(R.id.video_photo_tag).setVisibility(View.GONE);
            getParentFragment().getView().findViewById(R.id.video_photo_select_count).setVisibility(View.VISIBLE);
            // The label is the localized prefix followed by the count in parentheses, e.g. three
            // selected paths give prefix + "(3)".
            String text = getString(com.mm.logic.R.string.local_file_select_count) + "(" + selectedPaths.size() +")";
            ((TextView) getParentFragment().getView().findViewById(R.id.video_photo_select_count)).setText(text);
        } else {
            cancelView.setVisibility(View.GONE);
            selectAllView.setVisibility(View.GONE);
            manageButton.setVisibility(View.VISIBLE);
            // Restores the manage icon; edit mode puts a cancel drawable on this same button while
            // it is hidden.
            manageButton.setBackgroundResource(com.mm.logic.R.drawable.localfile_manage_btn);
            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.video_photo_tag).setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.video_photo_select_count).setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateSelectAllState(boolean shouldSelectAll) {
        // True makes the button offer selecting everything, false makes it offer clearing; the
        // count label is refreshed in both cases so it matches selectedPaths.
        if (shouldSelectAll) {
            selectAllView.setText(com.mm.logic.R.string.device_module_select_all);
        } else {
            selectAllView.setText(com.mm.logic.R.string.device_module_unselect_all);
        }
        String text = getString(com.mm.logic.R.string.local_file_select_count) + "(" + selectedPaths.size() +")";
        ((TextView) getParentFragment().getView().findViewById(R.id.video_photo_select_count)).setText(text);
    }

    @Override
    protected void setActionsEnabled(boolean isEnabled) {
        // All three action icons share one enabled state, export included even when it is hidden.
        UIUtility.setEnabledWithAnimation(messageView, isEnabled);
        UIUtility.setEnabledWithAnimation(deleteView, isEnabled);
        UIUtility.setEnabledWithAnimation(exportView, isEnabled);
    }

}
