/*
 * Lets the user view and edit motion-detection areas drawn over a live play window sized to the
 * full landscape screen. newInstance packs the device, channel and one of three region sources
 * into the arguments. Once layout is ready the presenter receives them, and a later
 * showRegionResult call parses the stored JSON points, scales them to the area view and draws
 * them. Button clicks and the selection and change callbacks from ChooseAreaFrameLayout add,
 * delete, reset or clear areas, and they enable the save button, which hands off to the
 * presenter's startDetect. Leaving while areas are active asks for confirmation before the hosting
 * activity is finished.
 */
package com.mm.android.playmodule.p_areadetect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.Point;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.mvp.constract.BaseAreaConstract;
import com.mm.android.playmodule.mvp.presenter.AreaPersonPresenter;
import com.mm.android.playmodule.views.ChooseAreaFrameLayout;
import com.mm.android.playmodule.views.NewMotionAreaView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The class is generic over the presenter type only for the base class; initPresenter always
 * installs an AreaPersonPresenter and casts it to T.
 */
public class AIMotionAreaSettingFragment<T extends BaseAreaConstract.Presenter> extends BasePlayFragment<T> implements
        BaseAreaConstract.View, ChooseAreaFrameLayout.AreaSelectedListener,
        ChooseAreaFrameLayout.MotionAreaChangedListener, NewMotionAreaView.MotionAreaChangedListener, View.OnClickListener {

    private static final int AREA_MODE_DRAW = 1;
    /**
     * Holds the areas last parsed by showRegionResult, which replaces the list on each call, so
     * uninitPlay can redraw them later; it stays null until the first result arrives.
     */
    List<List<Point>> motionAreaPoints;
    private RelativeLayout controlLayout;
    private ChooseAreaFrameLayout areaLayout;
    private ImageView backButton;
    private ImageView saveButton;
    /**
     * These are the longer and shorter screen sides; initView sizes the area view and play window
     * to long × short, so a display that reports 1080×2340 gives 2340×1080 either way round.
     */
    private int screenLongSide;
    private int screenShortSide;
    /**
     * Hides the control bar; disableOrientationListener posts it 5 s after each call and first
     * removes any pending post, so the timer restarts instead of stacking.
     */
    private Runnable hideControlsTask;
    /**
     * The first onStart is skipped; every later start posts a replay of the current channel.
     */
    private boolean firstStart = true;
    private int areaMode = AREA_MODE_DRAW;
    /**
     * Holds the index reported by onAreaSelected; -1 means none, and it is restored after every
     * delete, reset or clear so a stale index is never removed.
     */
    private int selectedAreaIndex = -1;
    /**
     * Gates onClick and is switched by setRegionDrawing; while it is false, every button click is
     * ignored.
     */
    protected boolean clickEnabled = true;
    protected View resetConfigButton;
    protected View clearConfigButton;
    protected View addConfigButton;
    protected View deleteConfigButton;
    private int areaPadding;

    /**
     * Chooses one region source: the new-area flag wins even when motion info is given, then
     * non-null motion info is used, else regionInfo, which may itself be null. The integer_param
     * value records which of the three sources was stored.
     */
    public static AIMotionAreaSettingFragment newInstance(Device device, CFG_MOTION_INFO ipcMotionInfo,
                                                          int channelId, RegionInfo regionInfo, boolean isFromNewAreaDetect) {
        Bundle bundle = new Bundle();
        bundle.putInt("channel_id", channelId);
        bundle.putSerializable(AppConstant.DEVICE, device);
        if (isFromNewAreaDetect) {
            bundle.putSerializable("integer_param", PlayConstantHelper.typeTwo);
        } else if (ipcMotionInfo != null) {
            bundle.putSerializable("motionDetect", ipcMotionInfo);
            bundle.putSerializable("integer_param", PlayConstantHelper.defaultType);
        } else {
            bundle.putSerializable("regionInfo", regionInfo);
            bundle.putSerializable("integer_param", PlayConstantHelper.typeOne);
        }

        AIMotionAreaSettingFragment fragment = new AIMotionAreaSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.person_area_view, container, false);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        stopOrientationDetection();
    }

    @Override
    public byte[][] getRegionData() {
        return null;
    }

    @Override
    protected void initData() {
        super.initData();
        areaPadding = DisplayUtil.dip2px(getActivity(), 25); //将画笔向内偏移作为动态设置边框在自定义view内部的偏移
        // The device is read back from the arguments that newInstance wrote and handed to the
        // presenter.
        Device device = mPresenter.getDeviceFromBundle(getArguments());
        mPresenter.setDevice(device);
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        controlLayout = (RelativeLayout) v.findViewById(R.id.btn_rl);
        areaLayout = (ChooseAreaFrameLayout) v.findViewById(R.id.view_fl);
        areaLayout.setSelectedListener(this);
        areaLayout.setMotionAreaChangedListener(this);

        resetConfigButton = v.findViewById(R.id.motion_area_setting_reset_config_btn);
        resetConfigButton.setOnClickListener(this);
        clearConfigButton = v.findViewById(R.id.motion_area_setting_clear_config_btn);
        clearConfigButton.setOnClickListener(this);
        addConfigButton = v.findViewById(R.id.motion_area_setting_add_config_btn);
        addConfigButton.setOnClickListener(this);
        deleteConfigButton = v.findViewById(R.id.motion_area_setting_delete_config_btn);
        deleteConfigButton.setOnClickListener(this);
        saveButton = (ImageView) v.findViewById(R.id.motion_area_setting_save_btn);
        backButton = (ImageView) v.findViewById(R.id.motion_area_setting_back_btn);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Uses the raw display size rather than the container's, so the area overlay and the video
        // cover the whole screen.
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        int defaultWidth = defaultDisplay.getWidth();
        int defaultHeight = defaultDisplay.getHeight();
        screenLongSide = defaultWidth > defaultHeight ? defaultWidth : defaultHeight;
        screenShortSide = defaultWidth < defaultHeight ? defaultWidth : defaultHeight;
        areaLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenLongSide, screenShortSide));
        playWindow.setLayoutParams(new RelativeLayout.LayoutParams(screenLongSide, screenShortSide));
        applyCurrentConfiguration();
        hideControlsTask = new Runnable() {
            @Override
            public void run() {
                controlLayout.setVisibility(View.GONE);
            }
        };

        // The controls are shown now and auto-hide after 5 s.
        disableOrientationListener();
        // Save starts disabled; only an area edit, a confirmed reset or clear, a delete, an add or
        // onAreasLoaded enables it.
        setSaveButtonEnabled(false);
    }

    /**
     * Cancels the pending hide and shows the bar. It shows the four edit buttons only while window
     * 0 plays and regions are enabled, hiding them otherwise. It then schedules the hide 5000 ms
     * later.
     */
    private void disableOrientationListener() {
        controlLayout.removeCallbacks(hideControlsTask);
        UIUtils.setVisibility(View.VISIBLE, controlLayout);
        boolean ready = this.mPresenter.isWindowPlaying(0);
        if (!ready || !this.mPresenter.isRegionEnabled()) {
            UIUtils.setVisibility(View.GONE, resetConfigButton, clearConfigButton, addConfigButton, deleteConfigButton);
        } else {
            initUserSession();
        }
        controlLayout.postDelayed(hideControlsTask, 5 * 1000);
    }

    private void initUserSession() {
        UIUtils.setVisibility(View.VISIBLE, resetConfigButton, clearConfigButton, addConfigButton, deleteConfigButton);
    }

    @Override
    protected void initLayout(View v) {
        mPresenter.bindPlayWindow(1, 1, playWindow);
        mPresenter.setAudioEnabled(true);
    }

    @Override
    protected void releasePlayer() {
        mPresenter.refresh();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AreaPersonPresenter(this);
    }

    @Override
    protected void onGlobalLayoutReady() {
        // Reading the arguments waits until global layout is ready rather than running in
        // initData.
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void onStart() {
        if (firstStart) {
            firstStart = false;
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPresenter.playCurrentChannel();
                }
            });
        }
        super.onStart();
    }

    @Override
    public void setWindowState(int windowID, int windowType) {
        super.setWindowState(windowID, windowType);
        // The window types are compared as raw codes: 1000 redraws the stored areas, and 1001 and
        // 1003 hide the area layout. 1004 and 1005 also stop the window and show its lock overlay
        // for that type.
        switch (windowType) {
            case 1000:
                uninitPlay();
                break;
            case 1001:
            case 1003:
                setAreaVisible(true);
                break;
            case 1004:
            case 1005:
                mPresenter.stopWindow(windowID);
                setAreaVisible(true);
                // The window view may be null, so it is checked before the lock is shown.
                if (mPresenter.getWindowView(windowID) != null) {
                    mPresenter.getWindowView(windowID).showLock(true, windowType);
                }
                break;
        }
    }

    /**
     * Redraws the areas from the last showRegionResult and does nothing before the first result
     * arrives. Clearing first keeps areas from being added twice, and reset and clear are
     * re-enabled with the bar.
     */
    private void uninitPlay() {
        if (motionAreaPoints != null) {
            areaLayout.setVisibility(View.VISIBLE);
            areaLayout.clearAreas();
            for (int i = 0; i < motionAreaPoints.size(); i++) {
                areaLayout.addArea(motionAreaPoints.get(i));
            }
            UIUtils.setVisibility(View.VISIBLE, controlLayout);
            UIUtils.setEnabledEX(true, resetConfigButton, clearConfigButton);
        }
    }

    @Override
    public void onWindowClick(int windowID, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(windowID, clickType);
        // Only a refresh click restarts playback here; other click types are left to the base
        // class.
        if (clickType == WindowOperationDispatcher.WinClickType.refresh) {
            mPresenter.playCurrentChannel();
        }
    }

    /**
     * The parameter means hidden, so true sets the area layout GONE; every caller in this class
     * passes true and hides it.
     */
    public void setAreaVisible(boolean isHidden) {
        UIUtils.setVisibility(isHidden ? View.GONE : View.VISIBLE, areaLayout);
    }

    @Override
    public void showChannelMessage(List<Integer> colors, String name) {
        //不显示
    }

    /**
     * The byte-grid region hooks of the view contract are left empty because this screen draws
     * areas through ChooseAreaFrameLayout.
     */
    @Override
    public void showRegions(byte[][] regions, boolean enabled) {
        //不显示该控件
    }

    @Override
    public void setRegionEnabled(boolean enabled) {
        //不显示该控件
    }

    @Override
    public void setRegionVisible(boolean visible) {
        //不显示该控件
    }

    @Override
    public void onPlayResume() {

    }

    @Override
    public void onPlayPause() {

    }

    private void setSaveButtonEnabled(boolean enabled) {
        UIUtils.setEnabledEX(enabled, saveButton);
    }

    /**
     * Dispatches by view id. Back asks for confirmation only when areas are active and otherwise
     * finishes the activity at once. The eraser id only toggles its own selected state.
     */
    @Override
    public void onClick(View v) {
        if (!clickEnabled) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.motion_area_setting_back_btn) {
            if (hasDrawnAreas()) {
                showUnsavedDialog();
            } else {
                clearRegionView();
            }
        } else if (viewId == R.id.motion_area_setting_save_btn) {
            mPresenter.startDetect();
        } else if (viewId == R.id.motion_area_setting_clear_config_btn) {
            showClearDialog();
        } else if (viewId == R.id.motion_area_setting_reset_config_btn) {
            onResetClick();
        } else if (viewId == R.id.motion_area_setting_add_config_btn) {
            addArea();
        } else if (viewId == R.id.motion_area_setting_delete_config_btn) {
            deleteSelectedArea();
        } else if (viewId == R.id.motion_clear) {
            showClearAllDialog();
        } else if (viewId == R.id.motion_eraser) {
            v.setSelected(!v.isSelected());
        }
    }

    /**
     * A delete with nothing selected shows a tip and removes nothing. After a removal the index
     * returns to -1, so a second tap cannot remove another area by the old index.
     */
    private void deleteSelectedArea() {
        if (selectedAreaIndex == -1) {
            toast(R.string.motion_zone_delete_none_tip);
            return;
        }
        areaLayout.removeArea(selectedAreaIndex);
        selectedAreaIndex = -1;
        setSaveButtonEnabled(true);
    }

    private void onResetClick() {
        showResetDialog();
    }

    /**
     * The dialog is not cancelable, so the user must choose. Confirm restores the layout's default
     * areas on the UI thread, clears the selection and enables save; cancel only dismisses.
     */
    private void showResetDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.reset_motion_default)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                areaLayout.resetAreas();
                                selectedAreaIndex = -1;
                                setSaveButtonEnabled(true);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * Follows the reset dialog's pattern, but confirm removes every area instead of restoring the
     * defaults.
     */
    private void showClearDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.ai_motion_area_clear_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                areaLayout.clearAreas();
                                selectedAreaIndex = -1;
                                setSaveButtonEnabled(true);
                            }
                        });
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Both back paths use this: whatever the layout reports as active motion decides whether
     * leaving asks for confirmation first.
     */
    private boolean hasDrawnAreas() {
        return areaLayout.isMotionActive();
    }

    /**
     * Additions are refused with a tip when exactly three areas are showing. A new area is added
     * with null points, whereas loaded areas pass their parsed point lists.
     */
    private void addArea() {
        if (areaLayout.getShowingViewSize() == 3) {
            toast(R.string.motion_zone_add_max_tip);
            return;
        }
        areaLayout.addArea(null);
        setSaveButtonEnabled(true);
    }

    private void showClearAllDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.motion_area_clear_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Confirm finishes the activity through clearRegionView and discards the unsaved areas; cancel
     * keeps the user on this screen.
     */
    private void showUnsavedDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.motion_area_not_saved_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearRegionView();
                            }
                        });
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public void clearRegionView() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setRegionDrawing(boolean enabled) {
        clickEnabled = enabled;
    }

    @Override
    public List<List<Point>> getRegionPoints() {
        // Returns the layout's current configured points, which can differ from motionAreaPoints
        // once the user has edited the areas.
        return areaLayout.getConfigPointList();
    }

    @Override
    public void showRegionResult(String msg, DetectRegion detectRegion) {
        LogUtil.d("32752 AIMotionAreaSettingFragment", " getAIMotionAreaAsync updateSectionByType");
        // The three IVS strings are merged into one JSON text and parsed. An empty result leaves
        // motionAreaPoints as an empty list rather than null, so uninitPlay will still clear the
        // layout.
        String allPointsInfo = collectRegionJson(detectRegion);
        allPointsInfo = TextUtils.isEmpty(allPointsInfo) ? "" : allPointsInfo;
        motionAreaPoints = new ArrayList<>();
        List<List<Point>> allDBPoints = parseAreaJson(allPointsInfo);
        if (allDBPoints != null && allDBPoints.size() != 0) {
            motionAreaPoints.addAll(allDBPoints);
        }
        // Areas are drawn only while window 0 plays and regions are enabled. Otherwise the whole
        // control bar is hidden, but the parsed points stay in motionAreaPoints.
        if (!mPresenter.isWindowPlaying(0) || !mPresenter.isRegionEnabled()) {
            UIUtils.setVisibility(View.GONE, controlLayout);
        } else {
            areaLayout.clearAreas();
            for (int i = 0; i < motionAreaPoints.size(); i++) {
                areaLayout.addArea(motionAreaPoints.get(i));
            }
            UIUtils.setVisibility(View.VISIBLE, controlLayout);
            UIUtils.setEnabledEX(true, resetConfigButton, clearConfigButton);
        }
    }

    /**
     * Skips any IVS equal to "[]" and joins the rest with List.toString. For example, IVS1
     * "[[0,0],[8191,0],[8191,8191]]" with the others empty gives "[[[0,0],[8191,0],[8191,8191]]]",
     * and a null region gives "[]".
     */
    private String collectRegionJson(DetectRegion region) {
        List<String> jsonList = new ArrayList<>();
        if (region != null && !"[]".equalsIgnoreCase(region.getIVS1())) {
            jsonList.add(region.getIVS1());
        }
        if (region != null && !"[]".equalsIgnoreCase(region.getIVS2())) {
            jsonList.add(region.getIVS2());
        }
        if (region != null && !"[]".equalsIgnoreCase(region.getIVS3())) {
            jsonList.add(region.getIVS3());
        }
        return jsonList.toString();
    }

    /**
     * Stripping spaces also removes the ", " separators that List.toString inserted. The text is
     * then read on three levels: one outer entry per area, each area an array of points, and each
     * point text passed to parsePointString. Areas with no valid points are dropped, and on a
     * JSONException the areas finished so far are still returned.
     */
    private List<List<Point>> parseAreaJson(final String areaJson) {
        List<List<Point>> totalPointsInfo = new ArrayList<>();
        String currentJson = areaJson.replace("\n", "").replace(" ", "");
        try {
            JSONArray totalPointArray = new JSONArray(currentJson);
            for (int i = 0; i < totalPointArray.length(); i++) {
                JSONArray subPoints = new JSONArray(totalPointArray.getString(i));
                List<Point> motionAreaPoints = new ArrayList<>();
                for (int k = 0; k < subPoints.length(); k++) {
                    List<Point> subPointsList = parsePointString(subPoints.getString(k));
                    motionAreaPoints.addAll(subPointsList);
                }
                if (motionAreaPoints.size() != 0) {
                    totalPointsInfo.add(motionAreaPoints);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPointsInfo;
    }

    /**
     * Every bracket is removed, then exactly "x,y" is expected; any other count of comma parts
     * returns an empty list, so that point is skipped. A non-numeric part makes Float.valueOf
     * throw a NumberFormatException, which parseAreaJson does not catch.
     */
    private List<Point> parsePointString(String pointString) {
        List<Point> subPointsList = new ArrayList<>();
        if (pointString.endsWith("]")) {
            pointString = pointString.replace("]", "");
        }
        if(pointString.startsWith("[")){
            pointString=pointString.replace("[","");
        }
        String[] strings = pointString.split(",");
        Point mPoint = null;
        if (strings.length == 2) {
            // stored coordinates range over 0..8191; scale to the area size, clamp, then offset by the padding
            float startX;
            float startY;
            // With a 1000×500 area and 50 px padding, "4096,2048" gives x = 4096/8191·1000 ≈
            // 500.06 + 50 = 550.06 and y ≈ 125.02 + 50 = 175.02. A raw x of 9000 would scale past
            // 1000 and clamp to 1050.
            if(Float.valueOf(strings[0])/8191*areaLayout.getAreaWidth()>areaLayout.getAreaWidth()){
                startX=areaLayout.getAreaWidth()+areaPadding;
            }else{
                startX=Float.valueOf(strings[0])/8191*areaLayout.getAreaWidth()+areaPadding;
            }
            if(Float.valueOf(strings[1])/8191*areaLayout.getAreaHeight()>areaLayout.getAreaHeight()){
                startY=areaLayout.getAreaHeight()+areaPadding;
            }else{
                startY=Float.valueOf(strings[1])/8191*areaLayout.getAreaHeight()+areaPadding;
            }

            startX = FileUtils.getDoubleDigitFloat(startX);
            startY = FileUtils.getDoubleDigitFloat(startY);
            LogUtil.d("32752 parseRegionInfo", "x->" + startX + " y->" + startY);
            mPoint = new Point(startX, startY);
            subPointsList.add(mPoint);
        }
        return subPointsList;
    }

    /**
     * Returns true when the unsaved dialog has taken the back press, so the base class does not
     * also handle it.
     */
    private boolean handleBackPress() {
        if (hasDrawnAreas()) {
            showUnsavedDialog();
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return handleBackPress() || super.onBackPressed();
    }

    @Override
    public void onAreasLoaded(byte[][] regions) {
        setSaveButtonEnabled(true);
    }

    @Override
    public void showWindowIcon(int windowId) {
        // Showing a window icon also re-shows the control bar and restarts its 5 s hide timer.
        disableOrientationListener();
        super.showWindowIcon(windowId);
    }

    @Override
    public void onAreaSelected(int index) {
        selectedAreaIndex = index;
        disableOrientationListener();
    }

    @Override
    public void onMotionAreaChanged() {
        setSaveButtonEnabled(true);
    }

}
