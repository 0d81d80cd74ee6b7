/*
 * Top-level push message screen with two modes, local and cloud. The selected state of localButton
 * is the mode flag that the filter, filter-item and subscribe clicks consult. initViews shows the
 * local PushFragment in push_content and builds the filter popup. The cloud button swaps in a
 * login fragment when no user name is stored, or a reused MessageCenterFragment otherwise. Each
 * filter pick stores a type for the current mode in the app provider and passes it to the fragment
 * of that mode. Auth error, login and logout events all go through onClick(localButton) to fall
 * back to local mode.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.activity.MessageCenterFragment;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushCenterFragment extends BaseMvpFragment implements View.OnClickListener {


    private View localButton;
    private View cloudButton;
    private View deleteButton;
    private View cloudModeLayout;
    private View localModeLayout;
    private PushFragment pushFragment;
    /**
     * Created lazily on the first cloud switch made with a user name, then reused; until then it
     * is null, so cloud filter picks only store the type.
     */
    private MessageCenterFragment messageCenterFragment;
    private PopupWindow filterPopup;
    private View boxMessageLayout;
    private View vtoMessageView;
    private boolean repushLaunched;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // All three events run the local-button branch of onClick, which returns early if local
        // mode is already selected; from cloud mode it switches back to the local list whenever
        // auth fails or the user logs in or out.
        if (event instanceof AuthErrorEvent) {
            onClick(localButton);
        } else if (event instanceof LoginSuccessEvent) {
            onClick(localButton);
        } else if (event instanceof LogoutSuccessEvent) {
            onClick(localButton);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.message_module_push_center_layout, container, false);
        // The field is not written to the bundle, so a recreated fragment starts with false; a
        // non-null savedInstanceState marks the launch as already done, and |= keeps true when the
        // same instance rebuilds its view.
        repushLaunched |= savedInstanceState != null;
        initViews(contentView);
        return contentView;
    }

    @Override
    protected void initView(View rootView) {

    }

    private void initViews(View contentView) {
        cloudModeLayout = contentView.findViewById(R.id.cloud_mode);
        localModeLayout = contentView.findViewById(R.id.local_mode);
        // The "usca" argument shows local_mode and hides cloud_mode; without it the layout's own
        // visibility stands.
        if (getArguments() != null) {
            if (getArguments().getBoolean("usca", false)) {
                localModeLayout.setVisibility(View.VISIBLE);
                cloudModeLayout.setVisibility(View.GONE);
            }
        }
        cloudButton = contentView.findViewById(R.id.cloud);
        localButton = contentView.findViewById(R.id.local);
        localButton.setSelected(true);
        deleteButton = contentView.findViewById(R.id.title_delete);
        cloudButton.setOnClickListener(this);
        localButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        contentView.findViewById(R.id.title_filter).setOnClickListener(this);
        contentView.findViewById(R.id.title_subscribe).setOnClickListener(this);
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction mFragmentTransaction = childFragmentManager.beginTransaction();
        pushFragment = new PushFragment();
        // hidden_title=true is written into this fragment's own argument bundle, and that same
        // Bundle object is handed to the child, so the child also sees caller arguments such as
        // "usca" and "repush". With no arguments, a bundle holding only that key is used.
        if (null != getArguments()) {
            getArguments().putBoolean("hidden_title", true);
            pushFragment.setArguments(getArguments());
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hidden_title", true);
            pushFragment.setArguments(bundle);
        }
        // Must run before any filter click, since the title_filter branch uses filterPopup,
        // boxMessageLayout and vtoMessageView, which are set there.
        initFilterPopup();
        mFragmentTransaction.replace(R.id.push_content, pushFragment);
        mFragmentTransaction.commitAllowingStateLoss();
        // Opens the subscription screen once on a first launch with repush=true; the flag is set
        // before starting it so a later initViews call does not repeat the launch.
        if (!repushLaunched && null != getArguments() && getArguments().getBoolean("repush")) {
            repushLaunched = true;
            Intent intent = new Intent();
            intent.setClass(getContext(), DevicePushActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.local) {
            // Reselecting the active mode does nothing, which is why the event handler has no
            // effect in local mode.
            if (localButton.isSelected()) {
                return;
            }
            localButton.setSelected(true);
            cloudButton.setSelected(false);
            deleteButton.setVisibility(View.VISIBLE);
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction mFragmentTransaction = childFragmentManager.beginTransaction();
            // Unlike initViews, a fresh bundle holding only hidden_title replaces the child's
            // arguments, so caller arguments are not passed on after a switch back from cloud.
            Bundle bundle = new Bundle();
            bundle.putBoolean("hidden_title", true);
            pushFragment.setArguments(bundle);
            mFragmentTransaction.replace(R.id.push_content, pushFragment);
            mFragmentTransaction.commitAllowingStateLoss();
        } else if (v.getId() == R.id.cloud) {
            if (cloudButton.isSelected()) {
                return;
            }
            localButton.setSelected(false);
            cloudButton.setSelected(true);
            deleteButton.setVisibility(View.INVISIBLE);
            // With no stored user name the cloud area shows MessageLoginFragment with from=5, and
            // messageCenterFragment is neither created nor touched.
            if (TextUtils.isEmpty(ProviderManager.getUserProvider().getUsername())) {
                Fragment mFragment = new MessageLoginFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("from", 5);
                mFragment.setArguments(bundle);
                FragmentManager mFragmentManager = getChildFragmentManager();
                FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.push_content, mFragment);
                mFragmentTransaction.commitAllowingStateLoss();
            } else {
                if (null == messageCenterFragment) {
                    messageCenterFragment = new MessageCenterFragment();
                }
                Bundle bundle = new Bundle();
                // Arguments are reset to the app type on each switch, and refreshDelayed is
                // requested before the fragment goes back into push_content.
                bundle.putInt("from", ProviderManager.getAppProvider().getAppType());
                messageCenterFragment.setArguments(bundle);
                messageCenterFragment.refreshDelayed();
                FragmentManager childFragmentManager = getChildFragmentManager();
                FragmentTransaction mFragmentTransaction = childFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.push_content, messageCenterFragment);
                mFragmentTransaction.commitAllowingStateLoss();
            }
        } else if (v.getId() == R.id.title_delete) {
            // Delete always targets the local PushFragment; the button is INVISIBLE in cloud mode,
            // so it can only be tapped while local is selected.
            if (null != pushFragment) {
                pushFragment.deleteCurrentType();
            }
        } else if (v.getId() == R.id.title_filter) {
            // Local mode shows the box-message row and gives the VTO row the middle background.
            // Cloud mode hides the box row, uses the down background, and shows no popup at all
            // without a stored user name.
            if (localButton.isSelected()) {
                boxMessageLayout.setVisibility(View.VISIBLE);
                vtoMessageView.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
                filterPopup.showAsDropDown(v);
            } else {
                if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getUsername())) {
                    boxMessageLayout.setVisibility(View.GONE);
                    vtoMessageView.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
                    filterPopup.showAsDropDown(v);
                }
            }
        } else if (v.getId() == R.id.device_manager_add_device_type_layout) {
            filterPopup.dismiss();
        } else if (v.getId() == R.id.push_all_message) {
            // Filter ids map to types 0 all, 1 camera, 2 VTO and 3 box, and the same pattern
            // repeats below. Local mode stores the type and applies it to pushFragment every time.
            // Cloud mode always stores it but reloads only if messageCenterFragment exists and its
            // messageType differs. For example, messageType 0 plus a camera pick sets 1, clears
            // the unread cache and channel data and refreshes, while picking camera again only
            // stores 1.
            if (localButton.isSelected()) {
                ProviderManager.getAppProvider().setLocalPushFilterType(0);
                pushFragment.setPushType(0);
            } else {
                ProviderManager.getAppProvider().setCloudPushFilterType(0);
                if (null != messageCenterFragment) {
                    if (messageCenterFragment.messageType != 0) {
                        messageCenterFragment.messageType = 0;
                        messageCenterFragment.resetUnreadCache();
                        messageCenterFragment.clearChannelData();
                        messageCenterFragment.refreshDelayed();
                    }
                }
            }
            filterPopup.dismiss();
        } else if (v.getId() == R.id.push_camera_message) {
            if (localButton.isSelected()) {
                ProviderManager.getAppProvider().setLocalPushFilterType(1);
                pushFragment.setPushType(1);
            } else {
                ProviderManager.getAppProvider().setCloudPushFilterType(1);
                if (null != messageCenterFragment) {
                    if (messageCenterFragment.messageType != 1) {
                        messageCenterFragment.messageType = 1;
                        messageCenterFragment.resetUnreadCache();
                        messageCenterFragment.clearChannelData();
                        messageCenterFragment.refreshDelayed();
                    }
                }
            }
            filterPopup.dismiss();
        } else if (v.getId() == R.id.push_vto_message) {
            if (localButton.isSelected()) {
                ProviderManager.getAppProvider().setLocalPushFilterType(2);
                pushFragment.setPushType(2);
            } else {
                ProviderManager.getAppProvider().setCloudPushFilterType(2);
                if (null != messageCenterFragment) {
                    if (messageCenterFragment.messageType != 2) {
                        messageCenterFragment.messageType = 2;
                        messageCenterFragment.resetUnreadCache();
                        messageCenterFragment.clearChannelData();
                        messageCenterFragment.refreshDelayed();
                    }
                }
            }
            filterPopup.dismiss();
        } else if (v.getId() == R.id.push_box_message) {
            if (localButton.isSelected()) {
                ProviderManager.getAppProvider().setLocalPushFilterType(3);
                pushFragment.setPushType(3);
            } else {
                ProviderManager.getAppProvider().setCloudPushFilterType(3);
                if (null != messageCenterFragment) {
                    if (messageCenterFragment.messageType != 3) {
                        messageCenterFragment.messageType = 3;
                        messageCenterFragment.resetUnreadCache();
                        messageCenterFragment.clearChannelData();
                        messageCenterFragment.refreshDelayed();
                    }
                }
            }
            filterPopup.dismiss();
        } else if (v.getId() == R.id.title_subscribe) {
            // Local mode opens DevicePushActivity with no extras. Cloud mode adds type=1 and needs
            // a stored user name; without one the tap does nothing.
            if (localButton.isSelected()) {
                Intent intent = new Intent();
                intent.setClass(getContext(), DevicePushActivity.class);
                startActivity(intent);
            } else {
                if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getUsername())) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), DevicePushActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        }
    }

    private void initFilterPopup() {
        filterPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
        View popupView = mLayoutInflater.inflate(R.layout.message_module_alarm_manager_filter_type_pop, null);
        filterPopup.setContentView(popupView);
        // A transparent background together with outside-touchable lets a tap outside the popup
        // close it.
        filterPopup.setBackgroundDrawable(new ColorDrawable(0));
        filterPopup.setOutsideTouchable(true);
        popupView.findViewById(R.id.push_all_message).setOnClickListener(this);
        popupView.findViewById(R.id.push_camera_message).setOnClickListener(this);
        if (ProviderManager.getDMSSMainProvider().isCameraMessageHidden()) {
            popupView.findViewById(R.id.push_camera_message).setVisibility(View.GONE);
        }
        popupView.findViewById(R.id.push_vto_message).setOnClickListener(this);
        popupView.findViewById(R.id.push_box_message).setOnClickListener(this);
        popupView.findViewById(R.id.device_manager_add_device_type_layout).setOnClickListener(this);
        boxMessageLayout = popupView.findViewById(R.id.push_box_message_layout);
        vtoMessageView = popupView.findViewById(R.id.push_vto_message);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

}
