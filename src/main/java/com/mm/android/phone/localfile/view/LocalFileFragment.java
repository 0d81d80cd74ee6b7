/*
 * Shows a two-tab screen of local files by swapping either a video grid or a photo grid child
 * fragment into fragment_content. initData clears the keep-screen-on flag and then calls
 * applyArguments. That method reads the fragment arguments to choose the starting tab and to
 * record whether the screen was opened from a play page. The back button uses that record to
 * return to the play page before it finishes the activity. isVideoShown tracks which grid is
 * loaded, so tapping the active tab does not reload it. Every view field is looked up in initView
 * and is used by all later methods, so initView must run before initData or onClick.
 */
package com.mm.android.phone.localfile.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.phone.localfile.GridPhotoFragment;
import com.mm.android.phone.localfile.GridVideoFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

public class LocalFileFragment extends BaseMvpFragment implements View.OnClickListener{
    private Button backButton;

    private View videoTab;
    private View photoTab;
    /**
     * True while the video grid is the loaded child. It starts true, is set only by showVideoTab
     * and showPhotoTab, and onClick reads it to skip reloading the tab already on screen.
     */
    private boolean isVideoShown = true;

    /**
     * Copied from the "is_from_play_page" argument in applyArguments. It stays false when there
     * are no arguments.
     */
    private boolean fromPlayPage;
    private View videoDivider;
    private View photoDivider;
    private TextView videoTabText;
    private TextView photoTabText;
    private View cancelText;
    private TextView selectText;
    private Button manageButton;
    private TextView selectCountText;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.localfile_grid, container, false);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View root) {

        backButton = (Button) root.findViewById(R.id.title_back);

        selectText = (TextView) root.findViewById(R.id.title_select);
        cancelText = root.findViewById(R.id.cancel_text);
        manageButton = (Button) root.findViewById(com.mm.android.messagemodule.R.id.manage);
        videoTab = root.findViewById(R.id.tag_video);
        photoTab = root.findViewById(R.id.tag_photo);
        backButton.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        photoTab.setOnClickListener(this);
        videoDivider = root.findViewById(R.id.devide_line_below_video);
        photoDivider = root.findViewById(R.id.devide_line_below_photo);
        videoTabText = (TextView) root.findViewById(R.id.tag_video_tv);
        photoTabText = (TextView) root.findViewById(R.id.tag_photo_tv);
        selectCountText = (TextView) root.findViewById(R.id.video_photo_select_count);
    }

    @Override
    protected void initData() {
        // Clearing FLAG_KEEP_SCREEN_ON lets the display time out while local files are shown. The
        // step is skipped when the fragment has no activity.
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // applyArguments loads the first child grid. The from_home_page check below only changes
        // the back button's drawable, not what it does on click.
        applyArguments();

        if (getArguments() != null) {
            if (getArguments().getBoolean("from_home_page")){
                backButton.setBackgroundResource(com.mm.logic.R.drawable.common_nav_home_selector);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (backButton == v){
            // returnToPlayPage is called before finish, so the play page is requested while this
            // activity still exists.
            if (fromPlayPage) {
                ProviderManager.getDMSSCompatibleProvider().returnToPlayPage(getActivity());
            }
            getActivity().finish();
        }else if(videoTab == v && !isVideoShown){
            showVideoTab();
        }else if(photoTab == v && isVideoShown){
            showPhotoTab();
        }
        // Restyling runs on every tab tap, even when the tapped tab was already shown and no child
        // fragment was replaced.
        if (videoTab == v){
            videoDivider.setBackgroundColor(getResources().getColor(com.mm.logic.R.color.color_common_default_main_bg));
            videoTabText.setTextColor(getResources().getColor(com.mm.logic.R.color.color_common_default_main_bg));
            videoDivider.setVisibility(View.VISIBLE);
            photoDivider.setVisibility(View.GONE);
            photoTabText.setTextColor(getResources().getColor(com.mm.logic.R.color.color_common_all_tabbar_text_n));
        }else if (photoTab == v){
            photoDivider.setBackgroundColor(getResources().getColor(com.mm.logic.R.color.color_common_default_main_bg));
            videoDivider.setVisibility(View.GONE);
            photoDivider.setVisibility(View.VISIBLE);
            photoTabText.setTextColor(getResources().getColor(com.mm.logic.R.color.color_common_default_main_bg));
            videoTabText.setTextColor(getResources().getColor(com.mm.logic.R.color.color_common_all_tabbar_text_n));
        }
    }

    /**
     * 根据参数选择显示的标签页
     */
    protected void applyArguments() {
        if (getArguments() != null) {
            // Missing keys read as false. A bundle that holds only from_home_page=true therefore
            // opens the video tab, and fromPlayPage stays false.
            boolean gotoPhoto = getArguments().getBoolean("snapshot_goto_local_file");
            fromPlayPage = getArguments().getBoolean("is_from_play_page", false);
            // The photo branch repeats the same tab colours and divider visibility that onClick
            // applies for a photo-tab tap, so the initial look matches a manual switch.
            if (gotoPhoto) {
                showPhotoTab();
                photoDivider.setBackgroundColor(getResources().getColor(com.mm.logic.R.color.color_common_default_main_bg));
                videoDivider.setVisibility(View.GONE);
                photoDivider.setVisibility(View.VISIBLE);
                photoTabText.setTextColor(getResources().getColor(com.mm.logic.R.color.color_common_default_main_bg));
                videoTabText.setTextColor(getResources().getColor(com.mm.logic.R.color.color_common_all_tabbar_text_n));
            } else {
                showVideoTab();
                videoDivider.setBackgroundColor(getResources().getColor(com.mm.logic.R.color.color_common_default_main_bg));
                videoTabText.setTextColor(getResources().getColor(com.mm.logic.R.color.color_common_default_main_bg));
                videoDivider.setVisibility(View.VISIBLE);
                photoDivider.setVisibility(View.GONE);
                photoTabText.setTextColor(getResources().getColor(com.mm.logic.R.color.color_common_all_tabbar_text_n));
            }
        } else {
            // With no arguments only the video grid is loaded. The divider and text colours keep
            // whatever the layout defines.
            showVideoTab();
        }
    }

    /**
     * Marks the video tab selected and resets the title bar to its normal, non-selecting state:
     * back and manage are visible, select and cancel are hidden. It then replaces the child with a
     * new GridVideoFragment. Each call creates a fresh instance, so any state of the previous grid
     * is dropped.
     */
    protected void showVideoTab() {
        videoTab.setSelected(true);
        photoTab.setSelected(false);
        backButton.setVisibility(View.VISIBLE);
        selectText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        manageButton.setBackgroundResource(com.mm.logic.R.drawable.localfile_manage_btn);
        manageButton.setVisibility(View.VISIBLE);
        Fragment videoFragment = new GridVideoFragment();
        // The child fragment manager ties the grid to this fragment's lifecycle. commit schedules
        // the replace instead of running it at once, and it throws if called after the host's
        // state has been saved.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, videoFragment);
        transaction.commit();
        isVideoShown = true;
    }

    /**
     * Mirror of showVideoTab for the photo grid. It ends with isVideoShown set to false, which is
     * what lets a later video-tab tap reload the video grid.
     */
    protected void showPhotoTab() {
        videoTab.setSelected(false);
        photoTab.setSelected(true);
        backButton.setVisibility(View.VISIBLE);
        selectText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        manageButton.setBackgroundResource(com.mm.logic.R.drawable.localfile_manage_btn);
        manageButton.setVisibility(View.VISIBLE);
        Fragment photoFragment = new GridPhotoFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, photoFragment);
        transaction.commit();
        isVideoShown = false;
    }
}
