/*
 * Shows live video from a channel under one of two grid overlays for motion detection, and either
 * submits the edited grid or returns it to the caller. newInstance stores a mode plus a motion
 * config or region info in the arguments, and the presenter reads them once layout is ready.
 * mPresenter.isDetecting() picks the overlay: when true, NewMotionAreaView with clear, reverse and
 * eraser tools, where save calls startDetect; otherwise MotionAreaView with edit, delete and drag
 * modes, whose grid goes back through the activity result. Window state changes and back presses
 * route through the presenter.
 */
package com.mm.android.playmodule.p_areadetect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.Point;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.mvp.constract.BaseAreaConstract;
import com.mm.android.playmodule.mvp.presenter.AreaDetectPresenter;
import com.mm.android.playmodule.views.CustomHScrollView;
import com.mm.android.playmodule.views.CustomScrollView;
import com.mm.android.playmodule.views.MotionAreaView;
import com.mm.android.playmodule.views.NewMotionAreaView;

import java.util.List;

public class DetectAreaFragment<T extends BaseAreaConstract.Presenter> extends BasePlayFragment<T> implements View.OnClickListener, BaseAreaConstract.View, NewMotionAreaView.MotionAreaChangedListener {
    /**
     * Lets the first onStart pass without replaying, so only later onStart calls restart playback
     * of the current channel.
     */
    private boolean firstStart = true;
    private CustomScrollView verticalScrollView;
    private CustomHScrollView horizontalScrollView;
    /**
     * The larger and smaller of the display's width and height, set in initView and used as
     * landscape width and height for every layer.
     */
    private int longSide;
    private int shortSide;
    private FrameLayout windowParent;
    private MotionAreaView motionAreaView;
    //区域管理控制视图
    private View menuView;
    private ImageView editView, deleteView, dragView;
    private NewMotionAreaView newMotionAreaView;
    private View newMenuView;
    private ImageView clearView, reverseView, eraserView;
    private ImageButton saveButton;
    private ImageButton backButton;

    /**
     * The flag wins: when isFromNewAreaDetect is true, neither motion_info nor regionInfo is
     * stored, and regionInfo is stored only when motion_info is null. Each branch writes exactly
     * one integer_param value, which tells the presenter which source to use.
     */
    public static DetectAreaFragment newInstance(CFG_MOTION_INFO motion_info, int channelId, RegionInfo regionInfo, boolean isFromNewAreaDetect) {
        Bundle args = new Bundle();
        args.putInt("channel_id", channelId);
        if (isFromNewAreaDetect) {
            args.putSerializable("integer_param", PlayConstantHelper.typeTwo);
        } else if (motion_info != null) {
            args.putSerializable("motionDetect", motion_info);
            args.putSerializable("integer_param", PlayConstantHelper.defaultType);
        } else {
            args.putSerializable("regionInfo", regionInfo);
            args.putSerializable("integer_param", PlayConstantHelper.typeOne);
        }
        DetectAreaFragment fragment = new DetectAreaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.detect_area_view, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        stopOrientationDetection();
    }

    @Override
    protected void initView(View root) {
        super.initView(root);

        verticalScrollView = root.findViewById(R.id.motion_vScroll);
        horizontalScrollView = root.findViewById(R.id.motion_hScroll);
        windowParent = root.findViewById(R.id.motion_window_parent);
        motionAreaView = root.findViewById(R.id.motion_areaView);
        // The old-style area view is linked to both scroll containers and to the play window it
        // overlays.
        motionAreaView.setScrollViews(verticalScrollView, horizontalScrollView);
        motionAreaView.setPlayView(playWindow);
        menuView = root.findViewById(R.id.motion_menu);
        editView = root.findViewById(R.id.motion_edit);
        editView.setSelected(true);
        editView.setOnClickListener(this);
        deleteView = root.findViewById(R.id.motion_delete);
        deleteView.setOnClickListener(this);
        dragView = root.findViewById(R.id.motion_drag);
        dragView.setOnClickListener(this);
        newMotionAreaView = root.findViewById(R.id.new_motion_areaView);
        newMotionAreaView.setDraggingAnimation(false);
        newMotionAreaView.setMotionAreaChangedListener(this);
        newMenuView = root.findViewById(R.id.new_motion_menu);
        clearView = root.findViewById(R.id.motion_clear);
        reverseView = root.findViewById(R.id.motion_reverse);
        eraserView = root.findViewById(R.id.motion_eraser);
        saveButton = root.findViewById(R.id.motion_area_setting_save_btn);
        backButton = root.findViewById(R.id.motion_area_setting_back_btn);

        clearView.setOnClickListener(this);
        reverseView.setOnClickListener(this);
        eraserView.setOnClickListener(this);

        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // size every layer to the screen in landscape orientation
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Example: a 1080 x 2340 display gives longSide 2340 and shortSide 1080, so the layers get
        // landscape dimensions whatever the current orientation reports.
        this.longSide = width > height ? width : height;
        this.shortSide = width < height ? width : height;

        // The vertical scroll view's parent is a RelativeLayout and the others sit in
        // FrameLayouts, so the LayoutParams types differ. All layers share one size, so grid cells
        // line up with the same video area.
        verticalScrollView.setLayoutParams(new RelativeLayout.LayoutParams(this.longSide, this.shortSide));
        horizontalScrollView.setLayoutParams(new FrameLayout.LayoutParams(this.longSide, this.shortSide));
        windowParent.setLayoutParams(new FrameLayout.LayoutParams(this.longSide, this.shortSide));
        playWindow.setLayoutParams(new FrameLayout.LayoutParams(this.longSide, this.shortSide));
        motionAreaView.setLayoutParams(new FrameLayout.LayoutParams(this.longSide, this.shortSide));
        newMotionAreaView.setLayoutParams(new FrameLayout.LayoutParams(this.longSide, this.shortSide));

        applyCurrentConfiguration();
    }

    @Override
    protected void initLayout(View root) {
        // Hands playWindow to the presenter and turns audio on for the preview.
        mPresenter.bindPlayWindow(1, 1, playWindow);
        mPresenter.setAudioEnabled(true);
    }

    @Override
    protected void releasePlayer() {
        // Releasing the player here only asks the presenter to refresh.
        mPresenter.refresh();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AreaDetectPresenter(this);
    }

    @Override
    protected void onGlobalLayoutReady() {
        // The arguments from newInstance are dispatched only after the layout pass, when the
        // layers already have their screen-sized params.
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void onStart() {
        if (this.firstStart) {
            this.firstStart = false;
        } else {
            // Posted so playback restarts on a later message, after super.onStart has returned.
            this.handler.post(new Runnable() {
                public void run() {
                   mPresenter.playCurrentChannel();
                }
            });
        }
        super.onStart();
    }

    @Override
    public void setWindowState(int win, int state) {
        super.setWindowState(win, state);
        // States 1004 and 1005 stop the window and show its lock view with that state. States 1001
        // and 1003 hide the editor while detecting, because setControlsVisible(true) hides it.
        // State 1000 shows it again, but only when the region is also visible.
        switch (state) {
            case 1005:
            case 1004:
                mPresenter.stopWindow(win);
                if (mPresenter.getWindowView(win) != null) {
                    mPresenter.getWindowView(win).showLock(true, state);
                    return;
                }
                return;
            case 1003:
            case 1001:
                if (mPresenter.isDetecting()) {
                    setControlsVisible(true);
                    return;
                }
                return;
            case 1000:
                if (mPresenter.isDetecting() && mPresenter.isRegionVisible()) {
                    setControlsVisible(false);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onWindowClick(int win, WindowOperationDispatcher.WinClickType type) {
        super.onWindowClick(win, type);
        if (type == WindowOperationDispatcher.WinClickType.refresh) {
            mPresenter.playCurrentChannel();
        }
    }

    @Override
    public void showRegions(byte[][] pos, boolean isPlayBack) {
        // While detecting, the grid size is pos.length by pos[0].length, so pos must hold at least
        // one row; otherwise the presenter's region size is used. The negated flag means controls
        // end up shown when isPlayBack is true and hidden when it is false.
        if (mPresenter.isDetecting()) {
            this.newMotionAreaView.setGridSize(pos.length, pos[0].length);
            this.newMotionAreaView.setAreas(pos);
            setControlsVisible(!isPlayBack);
            return;
        }
        this.motionAreaView.setGridSize(this.mPresenter.getRegionSize()[0], this.mPresenter.getRegionSize()[1]);
        this.motionAreaView.setAreas(pos);
    }

    @Override
    public byte[][] getRegionData() {
        // Reads from whichever overlay is active, matching the choice made in showRegions.
        if (mPresenter.isDetecting()) {
            return this.newMotionAreaView.getAreas();
        }
        return this.motionAreaView.getAreas();
    }

    /**
     * A true argument sets GONE and false sets VISIBLE. While detecting, it also toggles save and
     * the three new-view tools; otherwise only MotionAreaView changes.
     */
    public void setControlsVisible(boolean isPlayBack) {
        int visible;
        if (isPlayBack) {
            visible = View.GONE;
        } else {
            visible = View.VISIBLE;
        }
        if (mPresenter.isDetecting()) {
            this.newMotionAreaView.setVisibility(visible);
            UIUtils.setVisibility(visible, this.saveButton, this.clearView, this.reverseView, this.eraserView);
            return;
        }
        this.motionAreaView.setVisibility(visible);
    }

    @Override
    public void setRegionEnabled(boolean enabled) {
        // Covers only the three drawing tools; the save button is enabled separately through
        // setSaveEnabled.
        UIUtils.setEnabled(enabled, this.clearView, this.reverseView, this.eraserView);
    }

    @Override
    public void setRegionVisible(boolean visible) {
        // Switches between the two menus. Showing leaves newMotionAreaView's own visibility to
        // setControlsVisible; hiding turns off both new-view parts and restores the old menu and
        // area view.
        if (visible) {
            this.newMenuView.setVisibility(View.VISIBLE);
            this.menuView.setVisibility(View.GONE);
            this.motionAreaView.setVisibility(View.GONE);
            return;
        }
        this.newMenuView.setVisibility(View.GONE);
        this.newMotionAreaView.setVisibility(View.GONE);
        this.menuView.setVisibility(View.VISIBLE);
        this.motionAreaView.setVisibility(View.VISIBLE);
    }

    private void setSaveEnabled(boolean enable) {
        UIUtils.setEnabledEX(enable, this.saveButton);
    }

    @Override
    public void onClick(View v) {
        // Back always goes through initUserSession, and save does too when not detecting; it
        // returns the grid or asks before discarding edits.
        if (v.getId() == R.id.motion_area_setting_back_btn) {
            initUserSession();
        } else if (v.getId() == R.id.motion_area_setting_save_btn) {
            if (mPresenter.isDetecting()) {
                mPresenter.startDetect();
            } else {
                initUserSession();
            }
        } else if (v.getId() == R.id.motion_clear) {
            // Opens the dialog that clears all areas on confirm.
            onMotionAreaChanged();
        } else if (v.getId() == R.id.motion_reverse) {
            this.newMotionAreaView.reverseAreas();
        } else if (v.getId() == R.id.motion_eraser) {
            // Eraser is a toggle: while selected, newMotionAreaView gets mode 1, and mode 0 when
            // deselected.
            v.setSelected(!v.isSelected());
            this.newMotionAreaView.setMode(v.isSelected() ? 1 : 0);
        } else if (v.getId() == R.id.motion_delete) {
            // Delete (mode 1) and edit (mode 0) lock both scroll views so touches act on the grid;
            // drag (mode 2) unlocks them so touches scroll instead.
            this.motionAreaView.setMode(1);
            this.deleteView.setSelected(true);
            this.editView.setSelected(false);
            this.dragView.setSelected(false);
            this.verticalScrollView.setScrollEnable(false);
            this.horizontalScrollView.setScrollEnable(false);
        } else if (v.getId() == R.id.motion_edit) {
            this.motionAreaView.setMode(0);
            this.deleteView.setSelected(false);
            this.editView.setSelected(true);
            this.dragView.setSelected(false);
            this.verticalScrollView.setScrollEnable(false);
            this.horizontalScrollView.setScrollEnable(false);
        } else if (v.getId() == R.id.motion_drag) {
            this.motionAreaView.setMode(2);
            this.deleteView.setSelected(false);
            this.editView.setSelected(false);
            this.dragView.setSelected(true);
            this.verticalScrollView.setScrollEnable(true);
            this.horizontalScrollView.setScrollEnable(true);
        } else {
            int i = R.id.title_left_image;
        }
    }

    /**
     * Clears every area only after confirmation, with the clear posted through runOnUiThread;
     * cancel only dismisses.
     */
    private void onMotionAreaChanged() {
        new CommonAlertDialog.Builder(getActivity()).setMessage((int) R.string.motion_area_clear_tip).setCancelable(false).setPositiveButton((int) R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog dialog, int which) {
                DetectAreaFragment.this.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        DetectAreaFragment.this.newMotionAreaView.clearAreas();
                    }
                });
            }
        }).setNegativeButton((int) R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Asks before leaving with unsaved detection areas; confirming finishes the activity through
     * clearRegionView without setting any result.
     */
    private void disableOrientationListener() {
        new CommonAlertDialog.Builder(getActivity()).setMessage((int) R.string.motion_area_not_saved_tip).setCancelable(false).setPositiveButton((int) R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog dialog, int which) {
                DetectAreaFragment.this.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        DetectAreaFragment.this.clearRegionView();
                    }
                });
            }
        }).setNegativeButton((int) R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void clearRegionView() {
        // Guarded because a dialog callback can run after the fragment is detached, when
        // getActivity() returns null.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // initUserSession returns true on every path, so back is always reported as handled here.
        boolean initUserSession = initUserSession();
        if (initUserSession) {
            return initUserSession;
        }
        return super.onBackPressed();
    }

    private boolean initUserSession() {
        // Detecting with regions enabled needs confirmation, and detecting otherwise just closes.
        // When not detecting, the presenter packs the MotionAreaView grid into an intent, which is
        // returned with RESULT_OK before finishing.
        if (mPresenter.isDetecting()) {
            if (mPresenter.isRegionEnabled()) {
                disableOrientationListener();
            } else {
                clearRegionView();
            }
        } else {
            byte[][] pos = this.motionAreaView.getAreas();
            Intent intent = mPresenter.createRegionIntent(pos);
            getActivity().setResult(Activity.RESULT_OK, intent);
            clearRegionView();
        }
        return true;
    }

    @Override
    public void onAreasLoaded(byte[][] pos) {
        // Save becomes usable once the presenter reports loaded areas; the array itself is not
        // read here.
        setSaveEnabled(true);
    }

    /**
     * This and the following contract callbacks do nothing on this screen.
     */
    @Override
    public void showRegionResult(String retMsg, DetectRegion region) {

    }

    @Override
    public void onPlayResume() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void setRegionDrawing(boolean drawing) {

    }

    @Override
    public void showChannelMessage(List<Integer> config, String msg) {

    }

    /**
     * Returns null, so callers get no point lists from this view.
     */
    @Override
    public List<List<Point>> getRegionPoints() {
        return null;
    }
}
