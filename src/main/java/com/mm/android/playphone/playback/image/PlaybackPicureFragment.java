/*
 * Shows picture playback: one large source picture area, three smaller picture windows, and two
 * bottom control bars, one for portrait and one for landscape. initPresenter builds a
 * PlaybackPicturePresenter, and initData hands it the fragment arguments. The presenter then calls
 * back into the view methods to show pictures, times and status, and several of those callbacks
 * post their work to the UI thread. Window sizes come from the screen size and are stored in
 * itemWidth and itemHeight, which showPictureCount then applies. The selected window is kept by
 * the presenter's window index: 0 means the source area and 1 to 3 mean the windows.
 */
package com.mm.android.playphone.playback.image;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AnimatorUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.PlaybackPictureConstract;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;
import com.mm.android.playmodule.views.GestureImageView;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.playback.image.controlviews.PicPBBottomControlView;
import com.mm.android.playphone.playback.image.controlviews.land.PicPBBottomControlViewHor;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

/**
 * 图片回放预览界面
 */
public class PlaybackPicureFragment<T extends PlaybackPicturePresenter> extends BaseMvpFragment<T> implements View.OnClickListener, CommonTitle.OnTitleClickListener, PlaybackPictureConstract.View, GestureImageView.OnGestureClickListener {
    /**
     * The two id arrays are parallel, so index i of each belongs to the same window; their length
     * of 3 matches every window loop below.
     */
    private static final int[] gestureParentIds = {R.id.gesture1_parent, R.id.gesture2_parent, R.id.gesture3_parent};
    private static final int[] gestureIds = {R.id.gesture1, R.id.gesture2, R.id.gesture3};
    /**
     * Both bars receive the same progress, time range and state updates, and only one is visible
     * at a time, chosen by portrait.
     */
    PicPBBottomControlView bottomControlView;
    PicPBBottomControlViewHor landBottomControlView;
    /**
     * True when width <= height, so a square screen counts as portrait; onConfigurationChanged
     * updates it afterwards.
     */
    boolean portrait;
    private LinearLayout sourceParent;
    private ImageView source;
    private GestureImageView sourceImg;
    private TextView smartPicText;
    private CommonTitle title;
    /**
     * Size of one small window; when snapshot is enabled the source area is twice this size in
     * each dimension.
     */
    private int itemWidth;
    private int itemHeight;
    private CornerRectImageView snapPicture;
    /**
     * Read from the "fromIndex" argument; it decides whether the title is shown, whether it has a
     * right icon, and whether back finishes the activity or pops the back stack.
     */
    private boolean fromIndex;

    /**
     * Arguments are attached only when the bundle is non-null.
     */
    public static PlaybackPicureFragment newInstance(Bundle bundle) {
        PlaybackPicureFragment fragment = new PlaybackPicureFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * One factory is shared by both control bars so their popups come from the same source.
     */
    private PopWindowFactory popWindowFactory;//for bottomControl

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.play_playback_pic_fragment, container, false);
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView(final View view) {
        // Must be read before initTitle, which uses it to pick the icons and the title visibility.
        fromIndex = getArguments().getBoolean("fromIndex", false);
        popWindowFactory = new PopWindowFactory();
        //1.设置横竖屏
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        portrait = dm.widthPixels <= dm.heightPixels;

        // Order matters: updateLayoutForOrientation touches the title, both control bars and the
        // window arrays, so all of them must be bound first.
        initTitle(view);
        //2.源头（source）布局
        initSourceViews(view);
        initBottomControls(view);
        initSnapPicture(view);
        updateLayoutForOrientation();

    }

    private void initTitle(View view) {
        title = (CommonTitle) view.findViewById(R.id.title);
        // The right icon resource is 0 unless the fragment was opened from the index.
        title.initView(R.drawable.title_btn_back, fromIndex ? R.drawable.title_dev_list_btn : 0, R.string.fun_pic_playback);
        title.setVisibleRight(0);
        title.setOnTitleClickListener(this);
        title.setVisibility(fromIndex ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 is the back button and id 2 opens the device picker dialog; every other id is
        // ignored.
        switch (id) {
            case 0: //返回
                if (fromIndex) {
                    getActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            case 2:

                showSingleOpenDialog();

                break;
            default:
                break;
        }
    }


    /**
     * The thumbnail stays invisible until showPictureUrl starts the save animation on it.
     */
    private void initSnapPicture(View view) {
        snapPicture = (CornerRectImageView) view.findViewById(R.id.snap_picture);
        snapPicture.setVisibility(View.INVISIBLE);
        snapPicture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN acts: it stops the save animation, restores full opacity and
                // opens the picture directory. The listener returns true for every event, so the
                // view consumes the whole gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AnimatorUtil.stopSaveFileAnimator();
                    snapPicture.setAlpha(1.0f);
                    ProviderManager.getDMSSCompatibleProvider().openPictureDirectory(getActivity(), false);
                }
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        // Forces both source views to redraw when the fragment comes back to the foreground.
        source.invalidate();
        sourceImg.invalidate();
        super.onResume();
    }


    @Override
    public void onStop() {
        // Playback is stopped only if a window was opened; a window still in the notOpen state
        // needs nothing.
        if (mPresenter.getWinState() != PlaybackPicturePresenter.WinState.notOpen) {
            mPresenter.stopPlayback();
        }
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        // Resets the presenter while the views still exist, before super tears them down.
        mPresenter.reset(false);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Runs after onDestroyView, so the presenter is released only once the views are gone.
        mPresenter.detachAndRelease();
        super.onDestroy();
    }

    private void initBottomControls(View view) {
        View root = view.findViewById(R.id.root);
        bottomControlView = (PicPBBottomControlView) view.findViewById(R.id.bottom_control_view);
        // Both bars are bound to the same presenter and popup factory, and both anchor their
        // popups at the root view.
        bottomControlView.setPresenter(mPresenter);
        bottomControlView.setupPopWindow(getActivity(), popWindowFactory,root);

        landBottomControlView = (PicPBBottomControlViewHor) view.findViewById(R.id.land_bottom_control_view);
        landBottomControlView.setPresenter(mPresenter);
        landBottomControlView.setupPopWindow(getActivity(), popWindowFactory,root);
    }

    /**
     * 根据横竖屏调整图片窗口和底部控制栏布局
     */
    private void updateLayoutForOrientation() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The branch runs only when resources are available; otherwise the old sizes are
        // reapplied.
        if (getResources() != null) {
            if (portrait) {//竖屏
                // Portrait leaves fullscreen mode; the landscape branch turns it on.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                itemWidth = width / 2;
                itemHeight = (int) (itemWidth * 0.75f);//实现比例宽高比4：3显示
                landBottomControlView.setVisibility(View.GONE);
                bottomControlView.setVisibility(View.VISIBLE);
                title.setVisibility(fromIndex ? View.VISIBLE : View.GONE);


            } else {//横屏
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                //全屏时，设备信息和播放状态栏隐藏
                itemHeight = height / 2;
                itemWidth = width / 2;
                landBottomControlView.setVisibility(View.VISIBLE);

                bottomControlView.setVisibility(View.GONE);
                // Besides making the landscape bar visible, this also shows its content right
                // away.
                landBottomControlView.show();

                title.setVisibility(View.GONE);

            }
        }

        //调整布局
        for (int i = -1; i < 3; i++) {
            showPictureCount(i);
        }
    }

    /**
     * Filled in initSourceViews; index i matches presenter window index i + 1.
     */
    private LinearLayout[] gestureParents = new LinearLayout[3];

    private GestureImageView[] gestures = new GestureImageView[3];

    /**
     * 初始化源头数据
     *
     * @param view
     */
    private void initSourceViews(View view) {
        sourceParent = (LinearLayout) view.findViewById(R.id.source_parent);
        sourceParent.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
        source = (ImageView) view.findViewById(R.id.source);
        source.setOnClickListener(this);
        // For the two push device types, any picture already on the source view is cleared.
        if (mPresenter.getPlayDeviceType().equals(PlayHelper.PlayDeviceType.alarmbox_push) || mPresenter.getPlayDeviceType().equals(PlayHelper.PlayDeviceType.common_push)) {
            source.setImageBitmap(null);
        }
        sourceImg = (GestureImageView) view.findViewById(R.id.source_img);
        sourceImg.setOnGestureClickListener(this);
        RelativeLayout smartPicBack = (RelativeLayout) view.findViewById(R.id.smartpic_text_back);
        smartPicText = (TextView) smartPicBack.findViewById(R.id.smartpic_text);
        // The window parents take plain clicks through onClick, and the picture views report
        // through the gesture click callback.
        for (int i = 0; i < 3; i++) {
            gestureParents[i] = (LinearLayout) view.findViewById(gestureParentIds[i]);
            gestureParents[i].setOnClickListener(this);
            gestures[i] = (GestureImageView) view.findViewById(gestureIds[i]);
            gestures[i].setOnGestureClickListener(this);
            showPictureCount(i);
        }
        // The source area is laid out after the three windows.
        showPictureCount(-1);
    }

    /**
     * The gesture view shows real bitmaps and the plain ImageView shows placeholder icons; exactly
     * one of the two is visible.
     */
    private void showSourceImage(boolean showGesture) {
        if (showGesture) {
            sourceImg.setVisibility(View.VISIBLE);
            source.setVisibility(View.GONE);
        } else {
            sourceImg.setVisibility(View.GONE);
            source.setVisibility(View.VISIBLE);
        }
    }

    /**
     * id -1 lays out the source area and 0 to 2 lay out one window. With snapshot enabled, the
     * source area is double size and the windows are hidden. Otherwise the source area is
     * window-sized and the current bitmap is copied into all windows. Inner views are 4 px smaller
     * than their parent, so a 540x405 parent gets a 536x401 view.
     */
    @Override
    public void showPictureCount(final int id) {

        if (id == -1) {//源头
            final Bitmap bmp = mPresenter.getBitmap();
            RelativeLayout.LayoutParams sparas = (RelativeLayout.LayoutParams) sourceParent.getLayoutParams();
            LinearLayout.LayoutParams iparas = (LinearLayout.LayoutParams) source.getLayoutParams();
            if (mPresenter.isSnapshotEnabled()) {
                sparas.width = itemWidth * 2;
                sparas.height = itemHeight * 2;
                sourceParent.setLayoutParams(sparas);
                iparas.width = sparas.width - 4;
                iparas.height = sparas.height - 4;
                //调整布局
                if (bmp != null) {
                    // Both views are cleared first, so a recycled bitmap leaves them empty instead
                    // of holding the old image.
                    source.setImageBitmap(null);
                    sourceImg.setBitmap(null);
                    if (!bmp.isRecycled()) {
                        source.setImageBitmap(bmp);
                        sourceImg.setBitmap(bmp);
                    }
                }
                // In snapshot mode all three windows are hidden.
                for (int i = 0; i < 3; i++) {
                    gestureParents[i].setVisibility(View.GONE);
                    gestures[i].setVisibility(View.GONE);
                }
            } else {
                sparas.width = itemWidth;
                sparas.height = itemHeight;
                sourceParent.setLayoutParams(sparas);
                iparas.width = sparas.width - 4;
                iparas.height = sparas.height - 4;
                //调整布局
                if (bmp != null) {
                    source.setImageBitmap(null);
                    sourceImg.setBitmap(null);
                    if (!bmp.isRecycled()) {
                        source.setImageBitmap(bmp);
                        sourceImg.setBitmap(bmp);
                        // Only this branch switches to the gesture view; the snapshot branch
                        // leaves visibility as it was.
                        showSourceImage(true);
                    }
                }

                for (int i = 0; i < 3; i++) {
                    gestureParents[i].setVisibility(View.VISIBLE);
                    gestures[i].setVisibility(View.VISIBLE);
                    if (bmp != null && !bmp.isRecycled()) {
                        gestures[i].setBitmap(bmp);
                        if (getResources() != null) {
                            gestures[i].setBackgroundColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
                        }
                    }
                }
            }

            // iparas is applied only after either branch has set its width and height.
            source.setLayoutParams(iparas);
            source.setScaleType(ImageView.ScaleType.CENTER);
            // Bounds follow the bitmap only when a usable bitmap is present; placeholders keep the
            // fixed box.
            if (bmp == null || bmp.isRecycled()) {
                source.setAdjustViewBounds(false);
            } else {
                source.setAdjustViewBounds(true);
            }
            source.invalidate();
        } else {//3个图片显示
            RelativeLayout.LayoutParams iparas = (RelativeLayout.LayoutParams) gestureParents[id].getLayoutParams();
            LinearLayout.LayoutParams gparas = (LinearLayout.LayoutParams) gestures[id].getLayoutParams();
            // Sizes are applied in every mode, but visibility is only ever set to visible here;
            // hiding in snapshot mode is done by the -1 branch.
            iparas.width = itemWidth;
            iparas.height = itemHeight;
            gestureParents[id].setLayoutParams(iparas);
            gparas.width = iparas.width - 4;
            gparas.height = iparas.height - 4;
            gestures[id].setLayoutParams(gparas);
            if (!mPresenter.isSnapshotEnabled()) {
                gestureParents[id].setVisibility(View.VISIBLE);
                gestures[id].setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void showPictureWithFlag(final Bitmap bitmap, final boolean setSource) {
        // Returns without effect when the fragment is detached; otherwise the update is posted to
        // the UI thread.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sourceParent.invalidate();
                if (!bitmap.isRecycled()) {
                    source.setImageBitmap(bitmap);
                    sourceImg.setBitmap(bitmap);
                    showSourceImage(true);
                }
                source.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                source.setAdjustViewBounds(true);
                // When setSource is true only the source area gets the bitmap; when false the same
                // bitmap is also copied into all three windows.
                if (!setSource) {

                    for (int i = 0; i < 3; i++) {
                        if (!bitmap.isRecycled()) {
                            gestures[i].setBitmap(bitmap);
                            gestures[i].setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                        }
                    }
                }
            }

        });

    }

    @Override
    public void showPictureTimeRanges(NET_TIME start, NET_TIME end, ArrayList<Pair<NET_TIME, NET_TIME>> timeRanges) {
        // Both bars get the same overall range and recorded sub-ranges, so switching orientation
        // shows consistent data.
        bottomControlView.showTimeRange(start, end, timeRanges);
        landBottomControlView.showTimeRange(start, end, timeRanges);
    }

    @Override
    public void showPictureInfo(final int what, final int extra, final String info) {

        // what selects the outcome: 0 shows info text, 1 means no record, 2 is a download failure,
        // 3 is an error whose text is looked up from extra, 4 means the channel is missing, 5
        // means disconnected, 6 ends loading and 7 means no permission. Cases 2, 3 and 5 reset
        // with true; 1, 4 and 7 reset with false.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (what) {
                    case 0:
                        smartPicText.setText(info);
                        break;
                    case 1:
                        showToastInfo(R.string.pb_no_record, Toast.LENGTH_SHORT);
                        mPresenter.reset(false);

                        break;
                    case 2:
                        showToastInfo(R.string.local_file_clould_download_failed, Toast.LENGTH_SHORT);
                        smartPicText.setText(R.string.local_file_clould_download_failed);
                        mPresenter.reset(true);

                        break;
                    case 3:
                        String errorMessage = ProviderManager.getDMSSMainProvider().getErrorMessage(getActivity(), extra, "");
                        showToastInfo(errorMessage, Toast.LENGTH_SHORT);
                        mPresenter.reset(true);

                        break;
                    case 4:
                        mPresenter.reset(false);

                        smartPicText.setText(R.string.push_chn_not_exist);
                        break;
                    case 5:
                        mPresenter.reset(true);
                        smartPicText.setText(R.string.dev_state_disconnected);

                        break;
                    case 6:
                        setPictureLoading(false);
                        break;
                    case 7:
                        mPresenter.reset(false);
                        smartPicText.setText(R.string.common_msg_no_permission);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void showPictureTime(NET_TIME time) {
        // A null time is ignored, leaving both progress bars as they were.
        if (time != null) {
            bottomControlView.updateProgress(time);
            landBottomControlView.updateProgress(time);
        }

    }

    @Override
    public void setPictureSaveEnabled(final boolean enable) {
        // Posted to the UI thread, and applied to both bars so either orientation shows the same
        // state.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomControlView.setPlayState(enable);
                landBottomControlView.setPlayState(enable);
            }
        });

    }

    @Override
    protected void initPresenter() {
        // The unchecked cast to T assumes T is PlaybackPicturePresenter itself.
        mPresenter = (T) new PlaybackPicturePresenter(this);
    }

    /**
     * 处理Activity传进来的数据
     */
    @Override
    protected void initData() {
        // With no arguments, or empty ones, the presenter gets no data and the views keep their
        // initial state.
        Bundle bundle = getArguments();
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        mPresenter.dispatchBundleData(bundle);
        // The device type is read only after dispatchBundleData has given the presenter the
        // arguments.
        if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push) {
            source.setImageBitmap(null);
            bottomControlView.toggleVisibility();
            landBottomControlView.scheduleAutoHide();
        }
        // A missing "from_home_page" key reads as false, so the left icon changes only when the
        // key is explicitly true.
        boolean fromHome = bundle.getBoolean("from_home_page");
        if (fromHome) {
            title.setIconLeft(R.drawable.common_nav_home_selector);
        }
    }

    /**
     * 处理返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 120 with RESULT_OK is handled; the result extras go to the presenter
        // just like the initial arguments.
        if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null && !bundle.isEmpty()) {
                mPresenter.dispatchBundleData(bundle);
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientations other than landscape or portrait leave portrait unchanged but still trigger
        // a relayout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横向
            portrait = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true;
            // Returning to portrait cancels the landscape bar's pending auto-hide.
            landBottomControlView.cancelAutoHide();
        }
        updateLayoutForOrientation();
    }

    @Override
    public void onClick(View v) {

        // Any click within 200 ms of the previous one is dropped.
        if (UIUtils.isFastDoubleClick(200)) {
            return;
        }
        int id = v.getId();

        if (id == R.id.source || id == R.id.gesture1_parent || id == R.id.gesture2_parent || id == R.id.gesture3_parent) {

            // On the source view, a finished playback resumes, and in landscape the bar visibility
            // toggles.
            if (id == R.id.source && mPresenter.getWinState() == PlaybackPicturePresenter.WinState.playFinish) {
                //播放完了
                mPresenter.resume();

                if (!portrait) {
                    landBottomControlView.toggleVisibility();
                }

            } else if (id == R.id.source && mPresenter.getWinState() == PlaybackPicturePresenter.WinState.refresh) {

                mPresenter.replay();

            } else if (v instanceof ImageView) {
                //显示选择设备 或者通道
                if (mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push && mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push && !mPresenter.isOpened()) {
                    showSingleOpenDialog();
                }

            } else {
                // A click on a window parent selects it, with hasGesture false.
                selectGesture(v, false);
            }

        } else if (id == R.id.gesture1 || id == R.id.gesture2 || id == R.id.gesture3 || id == R.id.source_img) {
            selectGesture(v, true);
        }
    }

    /**
     * Finds which window v is: parents when hasGesture is false, picture views when true. If that
     * window is not already selected, it highlights it, unhighlights the previous window (or the
     * source area when the previous index is 0 and hasGesture is true) and stores i + 1. Example:
     * index 2 and a tap on window i = 0 highlights parent 0, resets parent 1 and stores 1.
     */
    private void selectGesture(View v, boolean hasGesture) {

        for (int i = 0; i < 3; i++) {//选择了哪个窗口
            View tmp = gestureParents[i];
            if (hasGesture) {
                tmp = gestures[i];
            }

            if (v == tmp) {
                int preIndex = mPresenter.getWindowIndex();
                if (preIndex != i + 1) {
                    gestureParents[i].setBackgroundResource(R.drawable.livepreview_body_videobg_h);
                    if (mPresenter.getWindowIndex() != 0) {
                        gestureParents[mPresenter.getWindowIndex() - 1].setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                    } else if (hasGesture) {
                        sourceParent.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                    }
                    mPresenter.setWindowIndex(i + 1);
                }
            }

        }

        // In landscape the bar toggles on every call, even when the selection did not change.
        if (!portrait) {
            landBottomControlView.toggleVisibility();
        }
    }


    @Override
    public void showPictureBitmap(Bitmap bitmap) {
        source.setImageBitmap(bitmap);
        sourceImg.setBitmap(bitmap);
    }

    /**
     * 选择设备弹窗
     */
    public void showSingleOpenDialog() {
        ArrayList<Integer> ids = new ArrayList<>();
        ProviderManager.getDMSSMainProvider().showOpenDialog(this, ids, "singleopen_pic", true);
    }


    @Override
    public void setPictureLoading(final boolean state) {
        // Posted to the UI thread. Clears both pictures, resets both progress bars and shows a
        // placeholder icon on the plain source view.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state) {
                    smartPicText.setText("");
                }

                bottomControlView.resetProgress(state, false);
                landBottomControlView.resetProgress(state, false);
                source.setImageBitmap(null);
                sourceImg.setBitmap(null);
                showSourceImage(false);

                // The placeholder depends on state: replay when finished, refresh when a refresh
                // is needed, otherwise add-device for non-push types.
                if (mPresenter.getWinState() == PlaybackPicturePresenter.WinState.playFinish) {
                    source.setImageResource(R.drawable.livepreview_body_replay_n);
                } else if (mPresenter.getWinState() == PlaybackPicturePresenter.WinState.refresh) {
                    source.setImageResource(R.drawable.livepreview_body_refresh_n);
                } else if (mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push && mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push) {
                    source.setImageResource(R.drawable.livepreview_window_adddevice_n);
                }
                // While loading on a non-push type, add-device replaces the replay or refresh icon
                // chosen above.
                if (state && mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push && mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push) {
                    source.setImageResource(R.drawable.livepreview_window_adddevice_n);

                }
                source.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                for (int i = 0; i < 3; i++) {
                    gestures[i].setBitmap(null);
                    // The window at presenter index minus one is highlighted; index 0 highlights
                    // none of the three.
                    if (i == mPresenter.getWindowIndex() - 1) {
                        gestureParents[i].setBackgroundResource(R.drawable.livepreview_body_videobg_h);
                    } else {
                        gestureParents[i].setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                    }
                }
                source.setScaleType(ImageView.ScaleType.CENTER);

                source.setAdjustViewBounds(false);
            }
        });

    }

    @Override
    public void setPictureState(boolean state, int windowIndex) {
        // windowIndex indexes the arrays directly (0 to 2), not the 1-based presenter index; true
        // zooms in and false zooms out.
        if (state) {
            gestures[windowIndex].zoomIn();
        } else {
            gestures[windowIndex].zoomOut();
        }
    }

    @Override
    public void showPictureUrl(String url) {
        // Skipped for an empty or null url, an unbound thumbnail or a detached fragment; the
        // animation starts at the source area's position and size.
        if (!TextUtils.isEmpty(url) && snapPicture != null) {
            if (getActivity() != null) {
                AnimatorUtil.saveFileAnimator(getActivity(), url, snapPicture, sourceParent.getX(), sourceParent.getY(), sourceParent.getWidth(), sourceParent.getHeight());
            }
        }

    }
}
