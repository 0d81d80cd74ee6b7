/*
 * Drives the video grid's select mode on top of BaseVideoFragment: a header bar carries share,
 * export and delete icons, and the parent fragment's title bar supplies select-all, manage and
 * cancel. One click listener matches each view by reference and calls a base-class action. The
 * base class calls back through onSelectModeChanged, setSelectAllChecked and setOperationEnabled
 * to keep the title bar and icons in step with selectedPaths. Export visibility depends on the
 * product type reported for the application.
 */
package com.mm.android.phone.localfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.widget.BubbleTipView;

/**
 * @Description: 视频列表fragment
 */
public class GridVideoFragment extends BaseVideoFragment {
    /**
     * Read from the "type" argument in onCreate; stays -1 when the fragment has no arguments.
     */
    private int fileType = -1;
    private ImageView messageView;
    private ImageView exportView;
    private ImageView deleteView;
    private TextView selectAllView;
    private Button manageButton;
    private TextView cancelView;

    /**
     * Delete goes straight to deleteSelected from this listener, and select-all calls
     * toggleSelectAll, which flips between selecting and clearing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (messageView == view) {
                shareSelected();
            } else if (exportView == view) {
                exportSelected();
            }else if (deleteView == view) {
               deleteSelected();
            } else if (selectAllView == view) {
                toggleSelectAll();
            } else if (manageButton == view) {
                // Select mode needs at least one video; the share tip follows on the same tap.
                if (hasVideos()) {
                    toggleSelectMode();
                    showShareTip(rootView);
                }
            } else if (cancelView == view) {
                toggleSelectMode();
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
        // The parent fragment's view must already exist; its getView() returns null before that
        // and the lookups in initTitleViews would throw.
        initTitleViews();
        return view;
    }

    private void showShareTip(View view) {
        // The bubble appears only while the stored preference asks for it; right after showing it,
        // the local share tip flag is stored as true.
        if (DssConfigPreferencesUtils.getInstance(getActivity()).isShowLocalShareTip()) {
            BubbleTipView  shareSafeTipView = new BubbleTipView(getActivity());
            // The bubble is anchored in the video grid's root container, found in the view passed
            // in.
            ViewGroup parent = (ViewGroup) view.findViewById(R.id.video_grid_root);
            shareSafeTipView.showBubbleTipAsMarginBottomFullScreen(getResources().getString(com.mm.logic.R.string.localfile_share_safe_tips), parent, 6,22,60);
            DssConfigPreferencesUtils.getInstance(getActivity()).setLocalShareTipFlag(true);
        }
    }

    /**
     * Unlike the photo grid, cancelView is cached here rather than in getContentView.
     */
    private void initTitleViews() {
        selectAllView = (TextView) getParentFragment().getView().findViewById(R.id.title_select);
        selectAllView.setOnClickListener(clickListener);
        manageButton = (Button) getParentFragment().getView().findViewById(com.mm.android.messagemodule.R.id.manage);
        manageButton.setOnClickListener(clickListener);
        cancelView = (TextView) getParentFragment().getView().findViewById(R.id.cancel_text);
        cancelView.setOnClickListener(clickListener);
    }

    @Override
    protected View getContentView() {
        // Inflated with a null root, so the returned header is not yet attached to any parent.
        View header = getActivity().getLayoutInflater().inflate(R.layout.localfile_manage_menu, null);
        messageView = (ImageView) header.findViewById(R.id.localfile_manage_message);
        exportView = (ImageView) header.findViewById(R.id.localfile_manage_export);
        deleteView = (ImageView) header.findViewById(R.id.localfile_manage_delete);
        messageView.setOnClickListener(clickListener);
        exportView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
        // 非 plus 版本隐藏导出功能
        String productType = UIUtility.getProductType(getActivity().getApplicationContext());
        // The comparison is exact and case-sensitive, so any other value hides export; for "plus"
        // the icon keeps whatever visibility the layout gives it.
        if (!productType.equals("plus")) {
            exportView.setVisibility(View.GONE);
        }
        return header;
    }

    @Override
    protected void onSelectModeChanged(boolean isEditMode) {
        // Entering select mode hides manage, back and the tag and shows select-all, cancel and a
        // selection count; leaving it reverses each of these.
        if (isEditMode) {
            selectAllView.setVisibility(View.VISIBLE);
            manageButton.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(View.GONE);
            getParentFragment().getView().findViewById(R.id.video_photo_tag).setVisibility(View.GONE);
            getParentFragment().getView().findViewById(R.id.video_photo_select_count).setVisibility(View.VISIBLE);
            // The label is the localized prefix followed by the count in parentheses, e.g. two
            // selected paths give prefix + "(2)".
            String text = getString(com.mm.logic.R.string.local_file_select_count) + "(" + selectedPaths.size() +")";
            ((TextView) getParentFragment().getView().findViewById(R.id.video_photo_select_count)).setText(text);
        } else {
            selectAllView.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
            manageButton.setVisibility(View.VISIBLE);
            // The manage background is only set on the way out of select mode; entering it leaves
            // the drawable as it was.
            manageButton.setBackgroundResource(com.mm.logic.R.drawable.localfile_manage_btn);
            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.video_photo_tag).setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.video_photo_select_count).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setSelectAllChecked(boolean shouldSelectAll) {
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
    protected void setOperationEnabled(boolean isEnabled) {
        // All three action icons share one enabled state, export included even when it is hidden.
        UIUtility.setViewEnabledWithAnimation(messageView, isEnabled);
        UIUtility.setViewEnabledWithAnimation(exportView, isEnabled);
        UIUtility.setViewEnabledWithAnimation(deleteView, isEnabled);
    }

}
