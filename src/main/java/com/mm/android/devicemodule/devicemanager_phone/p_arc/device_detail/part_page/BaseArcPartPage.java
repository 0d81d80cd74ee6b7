/*
 * Provides the shared base for pages that show and edit one part of an ARC device. It inflates a
 * layout chosen by the subclass, keeps the context and presenter given at init, and sends every
 * click on a registered view to one handler. Navigation entries build a Bundle from the presenter
 * and open a matching detail screen with a slide transition. Switch entries ask the presenter to
 * set the opposite of the switch's current selected state, and the delete entry asks for
 * confirmation first. Calls must run in the order initView (or init), then lookups and clicks,
 * then release, which drops the context, presenter and root view.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartEditPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.LinkDeviceListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcFacMatchActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.AllocationAreaActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcControlAuthorityActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcDelayedTimeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartAlarmDurationActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartAlarmTypeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartCommonListItemActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartEditDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartInputTypeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartSingleIntensityCheckActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartVoiceSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcWirelessTypeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.EnableAllocationActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;

import java.lang.ref.WeakReference;

/**
 * P ties the page to a subtype of ArcPartEditPresenter, so subclasses get the presenter with their
 * own type. The page is itself the click listener for every view it registers.
 */
public abstract class BaseArcPartPage<P extends ArcPartEditPresenter> extends ArcPartPageAdapter
        implements View.OnClickListener {

    /**
     * Set by initView and nulled by release. onClick uses it to start activities, and the
     * navigation branches also cast it to BaseMvpActivity.
     */
    private Context context;
    private View rootView;
    /**
     * Cache of looked-up views keyed by view id. The weak references mean the cache alone never
     * keeps a view alive; if a view is collected, findView looks it up again.
     */
    private SparseArray<WeakReference<View>> viewCache;
    /**
     * Builds the Bundle handed to every detail screen and receives the switch and delete requests.
     * It is null after release.
     */
    private P presenter;
    public String label;
    protected String deviceModel;

    /**
     * Must run before any lookup or click. It inflates a fresh root view with no parent, stores
     * the presenter and context, then lets subclasses wire listeners against the new tree.
     */
    public void initView(Context context, P presenter) {
        // The cache is created on the first init and reused on later inits.
        if (viewCache == null) {
            viewCache = new SparseArray<>();
        }
        // A re-init inflates a new tree, so entries pointing into the previous root would
        // otherwise be returned by findView for the same ids.
        viewCache.clear();
        rootView = View.inflate(context, getLayoutId(), null);
        this.presenter = presenter;
        this.context = context;
        // Runs last so that the subclass hooks see rootView, presenter and context already set.
        initViews();
    }

    /**
     * The id must exist in the inflated layout: findView returns null for a missing view and the
     * call would then throw. Only ids handled in onClick do anything when tapped.
     */
    public void setClickListener(int id) {
        findView(id).setOnClickListener(this);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * After this, a click reaching onClick would dereference the null context or presenter. The
     * root view should therefore no longer be shown or tapped.
     */
    public void release() {
        this.presenter = null;
        this.rootView = null;
        this.context = null;
        // Only the entries are removed; the SparseArray itself stays for a later initView.
        viewCache.clear();
    }

    @Override
    public void onClick(View view) {
        // Dispatch is a chain of id comparisons, and an id matching no branch is ignored. Each
        // navigation branch follows one pattern: a fresh presenter Bundle goes under
        // AppConstant.BUNDLE_KEY, and the target screen slides in from the right.
        int i = view.getId();
        if (i == R.id.arc_part_ll_edit) {
            Intent intent = new Intent(context, ArcPartEditDetailActivity.class);
            Bundle bundle = presenter.buildBundle();
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            context.startActivity(intent);
            // The cast holds only when the page was initialised with a BaseMvpActivity as its
            // context. Any other context throws ClassCastException here, after startActivity has
            // already run.
            BaseMvpActivity mvpActivity = (BaseMvpActivity) context;
            // overridePendingTransition applies to the activity launch just made, so it has to
            // follow startActivity directly.
            mvpActivity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right,
                    com.mm.android.mobilecommon.R.anim.activity_left);

        } else if (i == R.id.arc_part_ll_allocation_area) {
            Intent intent = new Intent(context, AllocationAreaActivity.class);
            Bundle bundle = presenter.buildBundle();
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            context.startActivity(intent);
            BaseMvpActivity mvpActivity = (BaseMvpActivity) context;
            mvpActivity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right,
                    com.mm.android.mobilecommon.R.anim.activity_left);

        } else if (i == R.id.arc_part_ll_enabled) {
            Intent intent = new Intent(context, EnableAllocationActivity.class);
            Bundle bundle = presenter.buildBundle();
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            context.startActivity(intent);
            BaseMvpActivity mvpActivity = (BaseMvpActivity) context;
            mvpActivity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right,
                    com.mm.android.mobilecommon.R.anim.activity_left);

        } else if (i == R.id.arc_part_iv_external_power_switch) {
            // The switch state is read from the view's selected flag rather than kept on the page.
            // The presenter gets the negated value, so a selected switch sends false. The view
            // itself is not toggled in this method.
            View view1 = findView(R.id.arc_part_iv_external_power_switch);
            presenter.modifyPartSwitch(!view1.isSelected());
        } else if (i == R.id.arc_part_iv_led_indicator_switch) {
            View view1 = findView(R.id.arc_part_iv_led_indicator_switch);
            presenter.modifyPartOption(!view1.isSelected());
        } else if (i == R.id.arc_part_ll_voice_setting) {
            Intent intent = new Intent(context, ArcPartVoiceSettingActivity.class);
            Bundle bundle = presenter.buildBundle();
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            context.startActivity(intent);
            BaseMvpActivity mvpActivity = (BaseMvpActivity) context;
            mvpActivity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right,
                    com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (i == R.id.arc_part_iv_alarm_status_indicator_switch) {
            View view1 = findView(R.id.arc_part_iv_alarm_status_indicator_switch);
            presenter.modifyPartEnable(!view1.isSelected());
        } else if (i == R.id.arc_part_ll_alarm_duration) {
            Intent intent = new Intent(context, ArcPartAlarmDurationActivity.class);
            Bundle bundle = presenter.buildBundle();
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            context.startActivity(intent);
            BaseMvpActivity mvpActivity = (BaseMvpActivity) context;
            mvpActivity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right,
                    com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (i == R.id.arc_part_iv_defence_setting_switch) {
            View view1 = findView(R.id.arc_part_iv_defence_setting_switch);
            presenter.modifyLedIndication(!view1.isSelected());
        } else if (i == R.id.arc_part_rl_single_intensity_check) {
            Intent intent = new Intent(context, ArcPartSingleIntensityCheckActivity.class);
            Bundle bundle = presenter.buildBundle();
            // ArcPartSingleIntensityCheckActivity serves three entries, told apart by the
            // string_param extra. This entry sends SignalStrength; the alarm single check entry
            // sends alarm_single_check and the detector test entry sends Sensitivity.
            bundle.putString("string_param", "SignalStrength");
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            context.startActivity(intent);
            BaseMvpActivity mvpActivity = (BaseMvpActivity) context;
            mvpActivity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right,
                    com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (i == R.id.arc_part_ll_launch_power) {
            Intent intent = new Intent(context, ArcPartCommonListItemActivity.class);
            Bundle bundle = presenter.buildBundle();
            // ArcPartCommonListItemActivity serves two entries, told apart by the type extra:
            // arc_part_launch_power here and arc_part_beep_voice for the beep voice entry.
            bundle.putString("type", "arc_part_launch_power");
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            context.startActivity(intent);
            BaseMvpActivity mvpActivity = (BaseMvpActivity) context;
            mvpActivity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right,
                    com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (i == R.id.arc_part_ll_cloud_upgrade) {
            Intent intent = new Intent(context, ArcPartUpgradeActivity.class);
            Bundle bundle = presenter.buildBundle();
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            context.startActivity(intent);
            BaseMvpActivity mvpActivity = (BaseMvpActivity) context;
            mvpActivity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right,
                    com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (i == R.id.arc_part_ll_beep_voice_setting) {
            Intent intent = new Intent(context, ArcPartCommonListItemActivity.class);
            Bundle bundle = presenter.buildBundle();
            bundle.putString("type", "arc_part_beep_voice");
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            context.startActivity(intent);
            BaseMvpActivity mvpActivity = (BaseMvpActivity) context;
            mvpActivity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right,
                    com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (i == R.id.arc_part_rl_alarm_single_check) {
            Intent intent = new Intent(context, ArcPartSingleIntensityCheckActivity.class);
            Bundle bundle = presenter.buildBundle();
            bundle.putString("string_param", "alarm_single_check");
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            context.startActivity(intent);
            BaseMvpActivity mvpActivity = (BaseMvpActivity) context;
            mvpActivity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right,
                    com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (i == R.id.arc_part_ll_control) {
            Intent intent = new Intent(context, ArcControlAuthorityActivity.class);
            Bundle bundle = presenter.buildBundle();
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            context.startActivity(intent);
            BaseMvpActivity mvpActivity = (BaseMvpActivity) context;
            mvpActivity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right,
                    com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (i == R.id.arc_part_peripheral_match) {
            Intent intent = new Intent(context, ArcFacMatchActivity.class);
            Bundle bundle = presenter.buildBundle();
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            context.startActivity(intent);
            BaseMvpActivity mvpActivity = (BaseMvpActivity) context;
            mvpActivity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right,
                    com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (i == R.id.arc_part_iv_defence_switch) {
            View view1 = findView(R.id.arc_part_iv_defence_switch);
            presenter.modifyDefenceSwitch24h(!view1.isSelected());
        } else if (i == R.id.arc_part_iv_home_mode_switch) {
            View view1 = findView(R.id.arc_part_iv_home_mode_switch);
            presenter.modifyHomeModeSwitch(!view1.isSelected());
        } else if (i == R.id.arc_part_iv_mode_home_start_switch) {
            View view1 = findView(R.id.arc_part_iv_mode_home_start_switch);
            presenter.modifyHomeModeStartSwitch(!view1.isSelected());
        } else if (i == R.id.arc_part_ll_delayed_time) {
            Intent intent = new Intent(context, ArcDelayedTimeActivity.class);
            Bundle bundle = presenter.buildBundle();
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            context.startActivity(intent);
            BaseMvpActivity mvpActivity = (BaseMvpActivity) context;
            mvpActivity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right,
                    com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (i == R.id.arc_part_iv_alarm_linkage_signal_switch) {
            View view1 = findView(R.id.arc_part_iv_alarm_linkage_signal_switch);
            presenter.modifyAlarmLinkageSingle(!view1.isSelected());
        } else if (i == R.id.arc_part_iv_alarm_linkage_video_switch) {
            View view1 = findView(R.id.arc_part_iv_alarm_linkage_video_switch);
            presenter.modifyAlarmLinkageVideo(!view1.isSelected());
        } else if (i == R.id.arc_part_ll_type) {
            Intent intent = new Intent(context, ArcWirelessTypeActivity.class);
            Bundle bundle = presenter.buildBundle();
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            context.startActivity(intent);
            BaseMvpActivity mvpActivity = (BaseMvpActivity) context;
            mvpActivity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right,
                    com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (i == R.id.arc_part_ll_alarm_type) {
            Intent intent = new Intent(context, ArcPartAlarmTypeActivity.class);
            Bundle bundle = presenter.buildBundle();
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            context.startActivity(intent);
            BaseMvpActivity mvpActivity = (BaseMvpActivity) context;
            mvpActivity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right,
                    com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (i == R.id.arc_part_ll_sensor_type) {
            Intent intent = new Intent(context, ArcPartInputTypeActivity.class);
            Bundle bundle = presenter.buildBundle();
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            context.startActivity(intent);
            BaseMvpActivity mvpActivity = (BaseMvpActivity) context;
            mvpActivity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right,
                    com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (i == R.id.arc_part_rl_detector_test) {
            Intent intent = new Intent(context, ArcPartSingleIntensityCheckActivity.class);
            Bundle bundle = presenter.buildBundle();
            bundle.putString("string_param", "Sensitivity");
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            context.startActivity(intent);
            BaseMvpActivity mvpActivity = (BaseMvpActivity) context;
            mvpActivity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right,
                    com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (i == R.id.arc_part_ll_video_channel) {
            Bundle bundle = presenter.buildBundle();
            // This is the only branch that builds the Bundle before the Intent. The order has no
            // effect, because the extra is attached only once both exist.
            bundle.putString("type", "arc_type");
            Intent intent = new Intent(context, LinkDeviceListActivity.class);
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            context.startActivity(intent);
            BaseMvpActivity mvpActivity = (BaseMvpActivity) context;
            mvpActivity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right,
                    com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (i == R.id.device_function_delete) {
            // Deleting goes through a confirmation dialog instead of calling the presenter
            // straight away.
            showDeleteDialog();
        }
    }


    private void showDeleteDialog() {
        // The dialog cannot be cancelled from outside, so the user has to pick a button. Cancel
        // has no listener attached, and only the delete button reaches the presenter.
        new CommonAlertDialog.Builder(context).setMessage(R.string.message_msg_del_confirm)
                .setCancelable(false)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // The presenter is read when the button is pressed, not when the dialog is
                        // built.
                        presenter.deleteArcPart();
                    }
                }).show();
    }

    /**
     * Public entry for showing part data. It only forwards to showPartInfo, which does nothing
     * unless a subclass overrides it.
     */
    public void bindPartInfo(ArcPartInfo info) {
        showPartInfo(info);
    }

    /**
     * Called by initView after inflation. bindClickListeners runs before initClickListeners; both
     * are empty here.
     */
    public void initViews() {
        bindClickListeners();
        initClickListeners();
    }

    /**
     * Layout resource that initView inflates on every init.
     */
    public abstract int getLayoutId();

    // Looks up a view under the root view, caching it weakly by id.
    public <T extends View> T findView(int id) {
        View view = null;
        // A cached reference can exist but already be cleared, so get() may still return null and
        // the code falls through to a fresh lookup.
        WeakReference<View> reference = viewCache.get(id);
        if (reference != null) {
            view = reference.get();
        }
        if (view == null) {
            // Searches only under rootView, so it needs initView to have run and release not to
            // have run.
            view = rootView.findViewById(id);
            // Ids that are not found are not cached, so they are searched again on each call.
            if (view != null) {
                viewCache.put(id, new WeakReference<View>(view));
            }
        }
        // The cast is unchecked: a wrong T for the id fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) view;
    }

    /**
     * Capabilities pass through two levels, applyCaps and then applyCapabilities, and a subclass
     * can override either one.
     */
    public void bindCaps(DeviceCaps caps) {
        applyCaps(caps);
    }

    // The pages name these steps in their own ways: each name is handed on to the step.
    public void showPartInfo(ArcPartInfo info) {
    }

    public void bindClickListeners() {
    }

    public void initClickListeners() {
    }

    public void applyCaps(DeviceCaps caps) {
        applyCapabilities(caps);
    }

    /**
     * Empty by default, so pages whose rows do not depend on capabilities need not override it.
     */
    public void applyCapabilities(DeviceCaps caps) {
    }

    /**
     * Another name for setClickListener, with the same rule that the id must exist in the layout.
     */
    public void bindClick(int id) {
        setClickListener(id);
    }

    /**
     * Also forwards to setClickListener; bindClick and setOnClick behave the same way.
     */
    public void setOnClick(int id) {
        setClickListener(id);
    }

    /**
     * Null before initView and after release.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Returns the same root view as getRootView and getView.
     */
    public View getContentView() {
        return rootView;
    }

    // The editor screen's calls.
    public void init(Context context, P presenter) {
        // Same as initView, so calling it again inflates a new root view and empties the view
        // cache.
        initView(context, presenter);
    }

    public View getView() {
        return rootView;
    }

    /**
     * Forwards to the inherited setCloudUpgradeText; this class adds no logic of its own.
     */
    public void setUpgradeText(String text) {
        setCloudUpgradeText(text);
    }

    /**
     * Passes the status string unchanged to the inherited setEnabledStatus.
     */
    public void updateSmartDevStatus(String smartDevStatus) {
        setEnabledStatus(smartDevStatus);
    }

    /**
     * Both values go to the inherited setEnabledStatusAndTip, input type first and alarm type
     * second.
     */
    public void updateInputType(String inputType, String alarmType) {
        setEnabledStatusAndTip(inputType, alarmType);
    }

    /**
     * The alarm type is handed to the inherited setHintText as it is.
     */
    public void updateAlarmType(String alarmType) {
        setHintText(alarmType);
    }

    /**
     * The sensor type is handed to the inherited setLabelText as it is.
     */
    public void updateSensorType(String sensorType) {
        setLabelText(sensorType);
    }
}
