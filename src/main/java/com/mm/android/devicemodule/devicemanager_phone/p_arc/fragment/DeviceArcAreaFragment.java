/*
 * Shows a device's enabled areas in a two-column grid and lets the user change an area's mode,
 * open its detail or edit screen, or enter a selection mode by long press. bindEvent reads the
 * DeviceEntity from the arguments and builds the adapter; initData, pull-to-refresh and the
 * refresh event all call requestAreas, and the presenter answers through showAreaRooms, or through
 * showLoading, dismissDialog or refreshPage when loading fails. A mode change goes to the
 * presenter's setAreaMode. The replies arrive in showModeResult, which runs a countdown dialog
 * that sends periodic "Query" requests through modeHandler, and in showModeDetail,
 * showSetModeResult or showModeError. selectedPosition is shared state: the status and more clicks
 * set it, and the EventBus handler and the mode callbacks read it to decide which grid item to
 * update. Most methods use adapter without a null check, and adapter exists only after bindEvent
 * has run.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceArcAreaConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceArcAreaPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcAreaDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.EditArcAreaActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DeviceArcAreaAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.eventbus.ArcAreaOperationEvent;
import com.mm.android.devicemodule.devicemanager_phone.widget.AreaModeSettingDialog;
import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonScrollDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.arc.mode.DetailElement;
import com.mm.android.mobilecommon.entity.arc.mode.DeviceFaultElement;
import com.mm.android.mobilecommon.entity.arc.mode.ZoneAbnormalElement;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CountDownDialog;
import com.mm.android.mobilecommon.widget.NumberCountDown;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * initPresenter casts a DeviceArcAreaPresenter to T, so T must in practice be satisfied by that
 * presenter or later calls through mPresenter fail.
 */
public class DeviceArcAreaFragment<T extends DeviceArcAreaConstract.Presenter> extends BaseMvpFragment<T> implements DeviceArcAreaConstract.View, OnRefreshListener {

    /**
     * Created in bindEvent; null before that, which getAreaCount, getAllAreas and refreshAdapter
     * guard against.
     */
    private DeviceArcAreaAdapter adapter;
    private DeviceEntity deviceEntity;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View noAreaLayout;
    private TextView noAreaText;
    private PopupWindow guidancePopup;
    private AreaModeSettingDialog modeSettingDialog;
    private CommonScrollDialog scrollDialog;
    private CountDownDialog countDownDialog;
    /**
     * The request the countdown callbacks act on; each showModeResult call replaces it, so a
     * reused dialog always works on the newest request.
     */
    private ArcDeviceAreaModeReq countDownReq;
    /**
     * The layout's original empty-state text, kept so showAreaRooms can restore it after
     * dismissDialog has replaced it with the offline message.
     */
    private CharSequence noAreaDefaultText;

    //选中的分区
    private int selectedPosition = 0;

    /**
     * Stores the device under AppConstant.BUNDLE_KEY; bindEvent reads it back from there and
     * dereferences it, so the fragment should be created through this factory.
     */
    public static DeviceArcAreaFragment newInstance(DeviceEntity deviceEntity) {
        DeviceArcAreaFragment fragment = new DeviceArcAreaFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstant.BUNDLE_KEY, deviceEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Bottom cancel panel, visible only in selection mode; clicking it leaves that mode.
     */
    private View cancelLayout;

    /**
     * Operate type 0 appends the new area, -1 removes the item at selectedPosition only when that
     * position is non-zero and rebinds items from there, and 1 copies the new name into the item
     * at selectedPosition. Each branch also requires a non-null area in the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ArcAreaOperationEvent event) {
        if (event.getAreaRoomBean() != null && event.getOperateType() == 0) {
            //新增分区
            adapter.appendData(event.getAreaRoomBean());
        } else if (event.getAreaRoomBean() != null && event.getOperateType() == -1) {
            if (selectedPosition != 0) {
                adapter.removeData(selectedPosition);
                adapter.notifyItemRangeChanged(selectedPosition, adapter.getDataSize());
            }
        } else if (event.getAreaRoomBean() != null && event.getOperateType() == 1) {
            // selectedPosition was set by onMoreClick just before the edit screen opened, so this
            // renames the item that was edited.
            AreaRoomBean areaRoomBean = (AreaRoomBean) adapter.getData(selectedPosition);
            areaRoomBean.setName(event.getAreaRoomBean().getName());
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceManagerCommonEvent event) {
        // The code is compared ignoring case, so any capitalisation of the action string triggers
        // a reload.
        if ("refresh_arc_area_action".equalsIgnoreCase(event.getCode())) {
            if (deviceEntity != null) {
                // autoRefresh shows the pull-down indicator; requestAreas then reloads, and
                // finishRefreshing hides the indicator when a result arrives.
                refreshLayout.autoRefresh();
                requestAreas(deviceEntity);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_arc_area_fragment, container, false);
    }

    @Override
    protected void initView(View rootView) {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl);
        // Only pull-down refresh is used; loading more is turned off, because the whole area list
        // arrives in one response.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        noAreaLayout = rootView.findViewById(R.id.ll_no_area);
        noAreaText = rootView.findViewById(R.id.tv_no_area);
        // Captured before any result can overwrite the text.
        noAreaDefaultText = noAreaText.getText();

        cancelLayout = rootView.findViewById(R.id.rl_cancel);
    }

    @Override
    protected void bindEvent() {
        // getArguments is dereferenced without a check, and deviceEntity is used directly below,
        // so a missing argument fails here.
        deviceEntity = (DeviceEntity) getArguments().getSerializable(AppConstant.BUNDLE_KEY);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        adapter = new DeviceArcAreaAdapter(R.layout.adapter_device_arc_area,
                deviceEntity.getSN(), deviceEntity.getIsShared());
        recyclerView.setAdapter(adapter);

        adapter.setOnAreaSettingListener(new DeviceArcAreaAdapter.OnAreaSettingListener() {
            @Override
            public void onItemClick(int position) {
                AreaRoomBean areaRoomBean = (AreaRoomBean) adapter.getData(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("arcArea", areaRoomBean);
                bundle.putSerializable(AppConstant.DEVICE, deviceEntity);
                // Passes the adapter's current list, so the next screen sees the same areas that
                // are on screen.
                bundle.putSerializable("allAreaDatas", getAllAreas());
                goToActivity(ArcAreaDetailActivity.class, bundle);
            }

            @Override
            public void onStatusClick(int position, AreaRoomBean areaRoomBean) {
                // Remembered so showModeDetail updates this item once the mode change is
                // confirmed.
                selectedPosition = position;
                modeSettingDialog = new AreaModeSettingDialog(mContext, areaRoomBean.getMode());
                setDialogAttribute(modeSettingDialog);
                modeSettingDialog.setOnChangeAreaModeListener(new AreaModeSettingDialog.OnChangeAreaModeListener() {
                    @Override
                    public void onChangeAreaMode(String mode) {
                        List<Integer> list = new ArrayList<>();
                        list.add(areaRoomBean.getId());
                        if (deviceEntity != null) {
                            showProgressDialog(R.string.common_msg_wait, false);
                            // A new request is built with "Auto" and "Delayed" for the single
                            // tapped area, and the area name is carried along for the error
                            // messages in showSetModeResult and showModeError.
                            mPresenter.setAreaMode(new ArcDeviceAreaModeReq(deviceEntity.getSN(),
                                    deviceEntity.getUserName(), deviceEntity.getRealPwd(), "Auto", mode, "Delayed",
                                    list, areaRoomBean.getName()));
                        }
                    }
                });
                modeSettingDialog.show();
            }

            @Override
            public void onMoreClick(int position, AreaRoomBean areaRoomBean) {
                // Recorded before the edit screen opens so a later rename (type 1) or delete (type
                // -1) event applies to this item.
                selectedPosition = position;
                Bundle bundle = new Bundle();
                bundle.putSerializable(AppConstant.DEVICE, deviceEntity);
                bundle.putSerializable("arcArea", areaRoomBean);
                bundle.putBoolean("create_new_area", false);
                bundle.putSerializable("allAreaDatas", getAllAreas());
                goToActivity(EditArcAreaActivity.class, bundle);
            }

            @Override
            public void onItemLongClick(int position, AreaRoomBean areaRoomBean) {
                // A long press disables refresh and reserves space for the cancel panel, marks the
                // pressed area as selectable, switches the adapter to select mode and then changes
                // the host's title bar.
                setBottomPanelVisibility(View.VISIBLE);
                showAreaSelection(areaRoomBean);
                setAlarmBoxEditMode(true);
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSelectMode();
            }
        });
    }

    /**
     * Undoes the three steps of onItemLongClick in reverse order. Unlike showAreaSelection, it
     * does not reset the area's allowance flag.
     */
    public void exitSelectMode() {
        setBottomPanelVisibility(View.GONE);
        adapter.setSelectMode(false);
        setAlarmBoxEditMode(false);
    }

    /**
     * mActivity is cast without a check, so a host other than AlarmBoxArcHomeActivity throws
     * ClassCastException here.
     */
    private void setAlarmBoxEditMode(boolean isChecked) {
        ((AlarmBoxArcHomeActivity) mActivity).setupTitleBar(isChecked);
    }

    private void showAreaSelection(AreaRoomBean areaRoomBean) {
        areaRoomBean.setAllowanceSelect(true);
        adapter.setSelectMode(true);
    }


    public boolean isInSelectMode() {
        return adapter.isSelectMode();
    }

    /**
     * Only VISIBLE gets the 83 dp bottom margin and disables refresh; any other value, such as
     * GONE, restores a 0 margin and enables refresh. The margin keeps the last grid row above the
     * cancel panel, and the layout params are changed in place.
     */
    private void setBottomPanelVisibility(int visibility) {
        cancelLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            refreshLayout.setEnableRefresh(false);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.bottomMargin = UIUtils.dp2px(mContext, 83);
        } else {
            refreshLayout.setEnableRefresh(true);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.bottomMargin = UIUtils.dp2px(mContext, 0);
        }
    }

    @Override
    protected void initPresenter() {
        // The cast is unchecked, which is why T must accept DeviceArcAreaPresenter.
        mPresenter = (T) new DeviceArcAreaPresenter(mContext, this);
    }

    @Override
    protected void initData() {
        if (deviceEntity != null) {
            // The progress dialog is shown only for the first load; pull-to-refresh relies on the
            // refresh indicator instead.
            showProgressDialog(R.string.common_msg_wait, false);
            requestAreas(deviceEntity);
        }
    }

    public int getAreaCount() {
        // Returns 0 before bindEvent has created the adapter.
        return adapter != null ? adapter.getDataSize() : 0;
    }

    public ArrayList<AreaRoomBean> getAllAreas() {
        ArrayList<AreaRoomBean> datas = new ArrayList<>();
        if (adapter != null) {
            // Returns whatever object adapter.getDatas yields, cast to ArrayList, so that object
            // must be an ArrayList or the cast throws; before bindEvent an empty new list is
            // returned.
            datas = (ArrayList<AreaRoomBean>) adapter.getDatas();
        }
        return datas;
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showAreaRooms(List<AreaRoomBean> areaRoomBeanList) {
        // The refresh indicator is ended first, whichever branch follows.
        finishRefreshing();
        // Disabled areas are dropped: for three areas with one disabled the grid shows two, and
        // with all of them disabled the empty view appears.
        List<AreaRoomBean> areaRoomBeans = filterEnabledAreas(areaRoomBeanList);
        if (areaRoomBeans != null && areaRoomBeans.size() > 0) {
            noAreaLayout.setVisibility(View.GONE);
            adapter.refreshDatas(areaRoomBeans);

            showModeGuidance(refreshLayout, mContext);
        } else {
            // Restores the default text, because an earlier dismissDialog may have set the offline
            // message.
            noAreaText.setText(noAreaDefaultText);
            noAreaLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showModeGuidance(View anchorView, Context context) {
        // The preference flag decides whether the guide appears; it is cleared only when the popup
        // is dismissed, so a guide that was never dismissed comes back on a later load.
        boolean isFirstTime = DssConfigPreferencesUtils.getInstance(context).getFirstTimeModeGuidance();
        if (!isFirstTime) {
            return;
        } else {
            // The popup is built 100 ms later on the anchor's message queue, and it uses the
            // anchor's screen position at that moment.
            anchorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // showAreaRooms runs on every refresh, and guidancePopup is never reset to
                    // null, so each fragment instance builds at most one guide popup.
                    if (guidancePopup != null) {
                        return;
                    }
                    guidancePopup = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View content = inflater.inflate(R.layout.pop_mode_guidance, null);
                    guidancePopup.setContentView(content);

                    View iv_mode_guidance = content.findViewById(R.id.iv_mode_guidance);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_mode_guidance.getLayoutParams();
                    int[] location = new int[2];
                    anchorView.getLocationOnScreen(location); // 获取锚点视图在屏幕上的绝对坐标
                    // Places the guide image 14 dp from the left edge and 14 dp above the anchor's
                    // top. For example, an anchor top at 300 px on a screen where 14 dp is 42 px
                    // gives a top margin of 258 px.
                    lp.setMargins(UIUtils.dp2px(context, 14), location[1] - UIUtils.dp2px(context, 14), 0, 0);
                    iv_mode_guidance.setLayoutParams(lp);

                    guidancePopup.setAnimationStyle(0);//1.动画不生效，2.直接消失
                    guidancePopup.setBackgroundDrawable(new ColorDrawable(0x80000000));//必须设置非全透明，才会响应outside事件
                    guidancePopup.setOutsideTouchable(true); // 设置是否允许点击PopupWindow以外部分使PopupWindow消失
                    content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping anywhere on the full-screen content dismisses the popup,
                            // which triggers the listener below.
                            guidancePopup.dismiss();
                        }
                    });
                    guidancePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            DssConfigPreferencesUtils.getInstance(context).setFirstTimeModeGuidance(false);
                        }
                    });
                    guidancePopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
                }
            }, 100);
        }
    }

    /**
     * Never returns null: a null or empty input gives an empty list, and the order of enabled
     * areas is kept.
     */
    private List<AreaRoomBean> filterEnabledAreas(List<AreaRoomBean> areaRoomBeanList) {
        List<AreaRoomBean> datas = new ArrayList<AreaRoomBean>();
        if (areaRoomBeanList != null && areaRoomBeanList.size() > 0) {
            for (AreaRoomBean areaRoomBean : areaRoomBeanList) {
                if (areaRoomBean.isEnable()) {
                    datas.add(areaRoomBean);
                }
            }
        }

        return datas;
    }

    @Override
    public void showEmpty() {

    }

    /**
     * Used as a load-failure path: it ends the refresh indicator and shows the failure toast only
     * while the alarm box home screen is on top.
     */
    @Override
    public void showLoading() {
        finishRefreshing();
        showAlarmBoxToast(R.string.text_get_failed);
    }

    /**
     * Created at field initialisation with the default constructor, so it posts to the looper of
     * the thread that built the fragment. Its only handled message turns a queued "Query" request
     * into a presenter call; dismissCountdown removes pending ones.
     */
    Handler modeHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case modeMessageCode:
                    // instanceof already excludes null, so the request is cast only when the
                    // message carries one.
                    if (msg.obj != null && msg.obj instanceof ArcDeviceAreaModeReq) {
                        if (mPresenter != null) {
                            mPresenter.queryAreaMode((ArcDeviceAreaModeReq) msg.obj);
                        }
                    }
            }
        }
    };
    /**
     * A final int with a constant initialiser, so it is a compile-time constant and can serve as
     * the case label above even though it is declared later.
     */
    private final int modeMessageCode = 1;

    @Override
    public void showModeResult(int countdown, ArcDeviceAreaModeReq modeReq) {
        countDownReq = modeReq;
        if (countDownDialog == null) {
            // The callback is created only with the dialog and reads the latest request from
            // countDownReq. The buttons below are rebound on every call.
            countDownDialog = new CountDownDialog(getContext(), new NumberCountDown.countDownCallback() {
                @Override
                public void onFinish() {
                    if (deviceEntity != null && countDownReq != null) {
                        showProgressDialog(R.string.common_msg_wait, false);
                        // When the countdown runs out the request is re-sent as "Immediate" and
                        // the dialog closed, without waiting for the user.
                        countDownReq.setArmOperate("Immediate");
                        mPresenter.setAreaMode(countDownReq);
                        dismissCountdown();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished, int current) {
                    // every 10 ticks, query the current arming state
                    if (countDownReq != null && current > 0 && current % 10 == 0) {
                        countDownReq.setArmOperate("Query");
                        // The query goes through the handler so that dismissCountdown can drop it
                        // if the dialog closes before it runs.
                        modeHandler.sendMessage(modeHandler.obtainMessage(modeMessageCode, countDownReq));
                    }
                }
            });
        }
        // The texts and listeners are set again on every call, because the dialog may be a reused
        // instance from an earlier countdown.
        countDownDialog.setContent(getString(R.string.countdown_tip));
        countDownDialog.setPositiveButton(getString(R.string.arm_arming), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (deviceEntity != null && modeReq != null) {
                    showProgressDialog(R.string.common_msg_wait, false);
                    modeReq.setArmOperate("Immediate");
                    mPresenter.setAreaMode(modeReq);
                }
            }
        });
        countDownDialog.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (deviceEntity != null && modeReq != null) {
                    showProgressDialog(R.string.common_msg_wait, false);
                    modeReq.setArmOperate("Cancel");
                    mPresenter.setAreaMode(modeReq);
                }
            }
        });
        countDownDialog.show(countdown, 1000, countdown);
    }

    private void showAlarmBoxToast(int resId) {
        // Toasts only when the app's current activity is the alarm box home screen, so a failure
        // seen from another screen stays silent.
        if (AppManager.getAppManager().currentActivity() instanceof AlarmBoxArcHomeActivity) {
            showToastInfo(resId);
        }
    }

    // 设置模式回调
    @Override
    public void showModeDetail(ArcDeviceAreaModeReq modeReq) {
        // Any result ends the countdown first. getArmOperate is dereferenced without a null check,
        // so a request must carry an operation.
        dismissCountdown();
        if (modeReq != null && !modeReq.getArmOperate().equalsIgnoreCase("Cancel")) {
            String mode = modeReq.getMode();
            // Updates the item at selectedPosition, the one whose status was tapped, in place and
            // redraws only that item.
            AreaRoomBean areaRoomBean = (AreaRoomBean) adapter.getData(selectedPosition);
            if (areaRoomBean != null) {
                areaRoomBean.setMode(mode);
                adapter.notifyItemChanged(selectedPosition);
            }
        } else if (modeReq != null && modeReq.getArmOperate().equalsIgnoreCase("Cancel")) {
            if (deviceEntity != null) {
                // A cancelled change reloads every area instead of guessing the resulting mode
                // locally.
                requestAreas(deviceEntity);
            }
        }
    }

    private void dismissCountdown() {
        // Dismisses only a dialog that is showing, but always removes queued query messages so no
        // "Query" fires after the countdown ends.
        if (countDownDialog != null && countDownDialog.isShowing()) {
            countDownDialog.dismiss();
        }
        modeHandler.removeMessages(modeMessageCode);
    }

    /**
     * Despite its name, this shows the get-failed toast through the host context, which must be a
     * BaseActivity or the cast throws.
     */
    @Override
    public void hideLoading() {
        ((BaseActivity) mContext).showToast(R.string.text_get_failed);
    }

    @Override
    public void showSetModeResult(ArcDeviceAreaModeReq modeReq, ArcSetModeBean arcSetModeBean) {
        if (arcSetModeBean != null) {
            if (arcSetModeBean.getArmResult() == 1) {
                dismissCountdown();
            }
            List<String> mgs = new ArrayList<String>();
            if (arcSetModeBean.getDeviceFault() != null && arcSetModeBean.getDeviceFault().size() > 0) {
                for (DeviceFaultElement deviceFaultElement : arcSetModeBean.getDeviceFault()) {
                    // deviceEntity is dereferenced here without the null check used elsewhere.
                    mgs.add(deviceEntity.getDeviceName() + " " + deviceFaultElement.getReason());
                }
            }
            if (arcSetModeBean.getDetail() != null && arcSetModeBean.getDetail().size() > 0) {
                for (DetailElement detailElement : arcSetModeBean.getDetail()) {
                    if (detailElement.getZoneAbnormal() != null && detailElement.getZoneAbnormal().size() > 0) {
                        for (ZoneAbnormalElement zoneAbnormalElement : detailElement.getZoneAbnormal()) {
                            // The format arguments are, in order, the zone name, its reason and
                            // the area name from the request.
                            mgs.add(String.format(getString(R.string.text_arc_set_mode_detail_error),
                                    zoneAbnormalElement.getName(), zoneAbnormalElement.getReason(), modeReq.getAreaName()));
                        }
                    }
                }
            }
            if (mgs.size() > 0) {
                // The dialog is built once and reused, but the force-arm listener is rebound on
                // every call so it uses this call's request.
                if (scrollDialog == null) {
                    scrollDialog = new CommonScrollDialog(mContext,
                            getString(R.string.text_arc_set_mode_error_dialog_title),
                            getString(R.string.text_arc_set_mode_error_dialog_check),
                            getString(R.string.text_arc_set_mode_error_dialog_arm));
                }
                scrollDialog.setCanceledOnTouchOutside(false);
                scrollDialog.setOnForceArmListener(new CommonScrollDialog.OnForceArmListener() {
                    @Override
                    public void onForceArm() {
                        if (deviceEntity != null) {
                            // The forced request keeps the original mode and room ids with "Force"
                            // and "Delayed", and it is built without the area name.
                            mPresenter.setAreaMode(new ArcDeviceAreaModeReq(deviceEntity.getSN(), deviceEntity.getUserName(),
                                    deviceEntity.getRealPwd(), "Force", modeReq.getMode(), "Delayed", modeReq.getRoomIds()));
                        }
                    }
                });
                scrollDialog.show();
                // The messages are supplied after show, on the reused dialog.
                scrollDialog.setMgs(mgs);
            } else {
                hideLoading();
            }
        } else {
            hideLoading();
        }
    }

    @Override
    public void showAreaMode(int code) {

    }

    @Override
    public void showModeError(ArcDeviceAreaModeReq modeReq, ArcSetModeBean arcSetModeBean) {
        if (arcSetModeBean != null) {
            List<String> mgs = new ArrayList<String>();
            if (arcSetModeBean.getDeviceFault() != null && arcSetModeBean.getDeviceFault().size() > 0) {
                for (DeviceFaultElement deviceFaultElement : arcSetModeBean.getDeviceFault()) {
                    mgs.add(deviceEntity.getDeviceName() + " " + deviceFaultElement.getReason());
                }
            }
            if (arcSetModeBean.getDetail() != null && arcSetModeBean.getDetail().size() > 0) {
                for (DetailElement detailElement : arcSetModeBean.getDetail()) {
                    if (detailElement.getZoneAbnormal() != null && detailElement.getZoneAbnormal().size() > 0) {
                        for (ZoneAbnormalElement zoneAbnormalElement : detailElement.getZoneAbnormal()) {
                            mgs.add(String.format(getString(R.string.text_arc_set_mode_detail_error),
                                    zoneAbnormalElement.getName(), zoneAbnormalElement.getReason(), modeReq.getAreaName()));
                        }
                    }
                }
            }
            // A null request skips the toast and falls back to hideLoading, even when messages
            // exist.
            if (mgs.size() > 0 && modeReq != null) {
                /**
                 * 布防：  “布防失败”
                 * 撤防：  “撤防失败”
                 * 外出：  “外出布防失败”
                 * 在家：  “在家布防失败”
                 */
                String mode = modeReq.getMode();
                int resId = R.string.alarmbox_state_arm_failed;
                if (mode.equalsIgnoreCase("p1")) {
                    resId = R.string.alarmbox_state_indoor_failed;
                } else if (mode.equalsIgnoreCase("T")) {
                    resId = R.string.alarmbox_state_outdoor_failed;
                } else if (mode.equalsIgnoreCase("D")) {
                    resId = R.string.alarmbox_state_disarm_failed;
                }

                StringBuilder sb = new StringBuilder(getString(resId));
                sb.append("\n");
                for (String something : mgs) {
                    sb.append(something);
                    sb.append("\n");
                }

                showToastInfo(sb.toString());

            } else {
                hideLoading();
            }
        } else {
            hideLoading();
        }
        // The countdown is ended on every path, including the fallback ones.
        dismissCountdown();
    }

    @Override
    public void dismissDialog() {
        // Used when loading fails because the device is offline: the empty view replaces the grid
        // area with the offline text, which showAreaRooms later restores.
        finishRefreshing();

        noAreaLayout.setVisibility(View.VISIBLE);
        noAreaText.setText(getString(R.string.mobile_common_bec_device_offline));
    }

    @Override
    public void showAlarmParts(List<AlarmPartEntity> alarmPartEntityList) {

    }

    @Override
    public void refreshPage() {
        // Unlike dismissDialog, this leaves the list as it is and only shows the offline message
        // as a toast.
        finishRefreshing();

        showToastInfo(R.string.mobile_common_bec_device_offline);
    }

    private void finishRefreshing() {
        if (refreshLayout != null) {
            // The refresh indicator is closed 200 ms later, and the null check covers calls that
            // come before initView.
            refreshLayout.finishRefresh(200);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (deviceEntity != null) {
            requestAreas(deviceEntity);
        }
    }

    private void requestAreas(DeviceEntity deviceEntity) {
        // Each load sends the device serial, user name and password; the reply arrives in
        // showAreaRooms or in one of the failure callbacks.
        mPresenter.getAreaRooms(new ArcDeviceReq(deviceEntity.getSN(), deviceEntity.getUserName(), deviceEntity.getRealPwd()));
    }
}
