/*
 * Frames a play screen with up to three tabs (preview, video playback, picture playback), a device
 * list button and a back button, and swaps the chosen child fragment into R.id.child_content.
 * newInstance stores a mode in the arguments, and initData reads it to decide which tabs show and
 * which child opens first: normal mode starts on video playback, push mode chooses by pushType and
 * door mode by DeviceType. Tab clicks call showChildFragment again with the same arguments, which
 * also updates the tab highlighting through setTabSelected. Activity results are passed on to the
 * current child.
 */
package com.mm.android.playmodule.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

public class PlayParentFragment extends BaseMvpFragment implements View.OnClickListener {
    /**
     * Modes arrive in the integer_param argument; the TYPE values are codes used only by
     * showChildFragment and onClick.
     */
    public static int MODE_DOOR = 2;
    public static int MODE_NORMAL = 0;
    public static int MODE_PUSH = 1;
    public static int TYPE_DOOR = 3;
    public static int TYPE_PICTURE_PLAYBACK = 2;
    public static int TYPE_PLAYBACK = 1;
    public static int TYPE_PREVIEW = 0;
    Bundle arguments;
    ImageView backImg;
    Fragment childFragment;
    ImageView deviceListImg;
    boolean isDoor = false;
    boolean isPush = false;
    /**
     * Holds the initial pushType from the arguments, kept because showChildFragment overwrites
     * pushType with 2 whenever it shows a preview or door child.
     */
    int lastPushType;
    /**
     * Channel numbers and message taken from the push arguments, used to rebuild playback bundles
     * through PlayHelper.
     */
    int[] linkChannelNums;
    String msg;
    int mode;
    View picPlaybackTab;
    View previewTab;
    int pushType;
    View titleView;
    TextView titleText;
    View videoPlaybackTab;

    public static PlayParentFragment newInstance(Bundle bundle, int mode) {
        // Writes the mode into the caller's bundle, which then becomes this fragment's arguments.
        bundle.putInt("integer_param", mode);
        PlayParentFragment fragment = new PlayParentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_parent_fragment, container, false);
    }

    protected void initPresenter() {
    }

    protected void initView(View view) {
        this.titleView = view.findViewById(R.id.title);
        this.previewTab = view.findViewById(R.id.preview_tab);
        this.videoPlaybackTab = view.findViewById(R.id.video_pb_tab);
        this.picPlaybackTab = view.findViewById(R.id.pic_pb_tab);
        this.deviceListImg = (ImageView) view.findViewById(R.id.device_list_img);
        this.backImg = (ImageView) view.findViewById(R.id.back_img);
        this.titleText = (TextView) view.findViewById(R.id.title_txt);
        this.previewTab.setOnClickListener(this);
        this.videoPlaybackTab.setOnClickListener(this);
        this.picPlaybackTab.setOnClickListener(this);
        this.deviceListImg.setOnClickListener(this);
        this.backImg.setOnClickListener(this);
    }

    protected void initData() {
        this.arguments = getArguments();
        // The arguments must be set, as newInstance does; a missing integer_param reads as 0,
        // which is MODE_NORMAL.
        this.mode = this.arguments.getInt("integer_param");
        if (this.mode == MODE_NORMAL) {
            // In pad mode the back image is hidden; on phones it shows a menu icon, and onClick
            // opens the main menu from it.
            if (ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
                this.backImg.setVisibility(View.GONE);
            } else {
                this.backImg.setVisibility(View.VISIBLE);
                this.backImg.setImageResource(R.drawable.title_menu_btn);
            }
            this.previewTab.setVisibility(View.GONE);
            this.isPush = false;
            showChildFragment(TYPE_PLAYBACK, this.arguments);
        } else if (this.mode == MODE_PUSH) {
            this.backImg.setVisibility(View.VISIBLE);
            this.isPush = true;
            this.previewTab.setVisibility(View.VISIBLE);
            this.linkChannelNums = this.arguments.getIntArray("linkChannelNums");
            this.msg = this.arguments.getString("msg");
            if (this.msg != null) {
                // msg must contain "::" followed by an integer; for example, "x::9" parses to 9,
                // and a value above DeviceEntity.CLOUD_DEVICE_BASE hides the picture playback tab.
                if (Integer.parseInt(this.msg.split("::")[1]) > DeviceEntity.CLOUD_DEVICE_BASE) {
                    this.picPlaybackTab.setVisibility(View.GONE);
                } else {
                    this.picPlaybackTab.setVisibility(View.VISIBLE);
                }
            }
            // Without a msg, push mode shows no child at all.
            if (this.msg != null) {
                // pushType defaults to 2, which opens the preview; 0 opens video playback, 1
                // picture playback, 4 the door child, and any other value the preview.
                this.pushType = this.arguments.getInt("pushType", 2);
                this.lastPushType = this.pushType;
                switch (this.pushType) {
                    case 0:
                        showChildFragment(TYPE_PLAYBACK, this.arguments);
                        break;
                    case 1:
                        showChildFragment(TYPE_PICTURE_PLAYBACK, this.arguments);
                        break;
                    case 2:
                        showChildFragment(TYPE_PREVIEW, this.arguments);
                        break;
                    case 3:
                        showChildFragment(TYPE_PREVIEW, this.arguments);
                        break;
                    case 4:
                        showChildFragment(TYPE_DOOR, this.arguments);
                        break;
                    default:
                        showChildFragment(TYPE_PREVIEW, this.arguments);
                        break;
                }
            }
        } else if (this.mode == MODE_DOOR) {
            this.backImg.setVisibility(View.VISIBLE);
            this.isDoor = true;
            // DeviceType 0 shows all three tabs with a preview child; any other value hides the
            // tabs and shows a titled door child.
            if (this.arguments.getInt("DeviceType") == 0) {
                this.videoPlaybackTab.setVisibility(View.VISIBLE);
                this.picPlaybackTab.setVisibility(View.VISIBLE);
                this.previewTab.setVisibility(View.VISIBLE);
                this.titleText.setVisibility(View.GONE);
                showChildFragment(TYPE_PREVIEW, this.arguments);
                return;
            }
            this.videoPlaybackTab.setVisibility(View.GONE);
            this.picPlaybackTab.setVisibility(View.GONE);
            this.previewTab.setVisibility(View.GONE);
            this.titleText.setVisibility(View.VISIBLE);
            this.titleText.setText(R.string.mian_menu_door);
            showChildFragment(TYPE_DOOR, this.arguments);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is forwarded until showChildFragment has stored a child.
        if (this.childFragment != null) {
            this.childFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showChildFragment(int type, Bundle bundle) {
        Fragment fragment;
        if (type == TYPE_PLAYBACK) {
            // Video playback is not rebuilt while a BasePlaybackFragment is already the child, so
            // tapping its tab again does nothing.
            if (this.childFragment == null || !(this.childFragment instanceof BasePlaybackFragment)) {
                if (this.isPush) {
                    // Push mode discards the passed bundle and builds one from linkChannelNums and
                    // msg; door mode derives one from the passed bundle.
                    bundle = PlayHelper.buildAlarmPushBundle(getActivity(), this.linkChannelNums, this.msg);
                } else if (this.isDoor) {
                    bundle = PlayHelper.buildAlarmBoxPushBundle(bundle);
                }
                fragment = ProviderManager.getDMSSPlayCompatibleProvider().createVideoPlaybackFragment(bundle);
                setTabSelected(this.videoPlaybackTab, true);
                setTabSelected(this.picPlaybackTab, false);
                setTabSelected(this.previewTab, false);
                // The device list button shows only for video playback in normal mode.
                if (this.isPush || this.isDoor) {
                    this.deviceListImg.setVisibility(View.GONE);
                } else {
                    this.deviceListImg.setVisibility(View.VISIBLE);
                }
            } else {
                return;
            }
        } else if (type == TYPE_PICTURE_PLAYBACK) {
            if (this.isPush) {
                bundle = PlayHelper.buildAlarmPushBundle(getActivity(), this.linkChannelNums, this.msg);
            } else if (this.isDoor) {
                bundle = PlayHelper.buildAlarmBoxPushBundle(bundle);
            }
            fragment = ProviderManager.getDMSSPlayCompatibleProvider().createPicturePlaybackFragment(bundle);
            setTabSelected(this.videoPlaybackTab, false);
            setTabSelected(this.picPlaybackTab, true);
            setTabSelected(this.previewTab, false);
            this.deviceListImg.setVisibility(View.GONE);
        } else if (type == TYPE_PREVIEW || type == TYPE_DOOR) {
            if (this.isPush) {
                // The bundle here is normally this.arguments, so these keys are written into the
                // fragment's own arguments and persist across later tab switches.
                bundle.putBoolean("isPushEvent", true);
                bundle.putString("msg", this.msg);
                // Example: pushType 4 first opens the door child and is reset here to 2, which is
                // why onClick checks lastPushType, still 4, to reopen the door child from the
                // preview tab.
                if (this.pushType != 3) {
                    this.pushType = 2;
                }
                bundle.putInt("pushType", this.pushType);
                if (this.linkChannelNums != null && this.linkChannelNums.length > 0) {
                    bundle.putIntArray("linkChannelNums", this.linkChannelNums);
                }
            } else if (this.isDoor) {
                bundle.putBoolean("isAlarmBoxPushEvent", true);
            }
            if (type == TYPE_PREVIEW) {
                fragment = ProviderManager.getDMSSPlayCompatibleProvider().createPreviewFragment(bundle);
            } else {
                // Door children come from the DMSS compatible provider, not from the play
                // provider.
                fragment = ProviderManager.getDMSSCompatibleProvider().createDoorFragment(bundle);
            }
            setTabSelected(this.videoPlaybackTab, false);
            setTabSelected(this.picPlaybackTab, false);
            setTabSelected(this.previewTab, true);
            this.deviceListImg.setVisibility(View.GONE);
        } else {
            bundle.putBoolean("isAlarmBoxPushEvent", true);
            fragment = ProviderManager.getDMSSCompatibleProvider().createDoorFragment(bundle);
        }
        this.childFragment = fragment;
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The child is replaced without a back stack entry, so tab switches do not pile up behind
        // the parent fragment.
        fragmentTransaction.replace(R.id.child_content, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void setTabSelected(View tabView, boolean selected) {
        // Pad layouts use a text label that is colored and underlined when selected; phone layouts
        // use an image whose look follows the view's selected state.
        if (ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
            TextView tabTxt = (TextView) tabView.findViewById(R.id.tab_txt);
            // Tabs are matched by identity; any view that is neither the preview tab nor the video
            // tab is treated as the picture tab.
            if (tabView == this.previewTab) {
                tabTxt.setText(R.string.fun_preview);
            } else {
                if (tabView == this.videoPlaybackTab) {
                    tabTxt.setText(R.string.video_playback_title);
                } else {
                    tabTxt.setText(R.string.image_playback_title);
                }
            }
            View lineView = tabView.findViewById(R.id.tab_line);
            if (selected) {
                tabTxt.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
                lineView.setVisibility(View.VISIBLE);
                return;
            }
            tabTxt.setTextColor(getResources().getColor(R.color.color_common_button_text));
            lineView.setVisibility(View.INVISIBLE);
            return;
        }
        ImageView tabImg = (ImageView) tabView.findViewById(R.id.tab_img);
        if (tabView == this.previewTab) {
            tabImg.setImageResource(R.drawable.common_drop_list_livepreview_n);
        } else {
            if (tabView == this.videoPlaybackTab) {
                tabImg.setImageResource(R.drawable.playback_tab_video_n);
            } else {
                tabImg.setImageResource(R.drawable.playback_tab_picture_n);
            }
        }
        // On phones the same image is set for both states, so the selected state alone drives the
        // highlighted look.
        tabView.setSelected(selected);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.mode == MODE_NORMAL) {
            // 2 is Configuration.ORIENTATION_LANDSCAPE; only normal mode hides the title bar in
            // landscape.
            if (newConfig.orientation == 2) {
                this.titleView.setVisibility(View.GONE);
            } else {
                this.titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_pb_tab) {
            showChildFragment(TYPE_PLAYBACK, this.arguments);
        } else if (id == R.id.pic_pb_tab) {
            showChildFragment(TYPE_PICTURE_PLAYBACK, this.arguments);
        } else if (id == R.id.preview_tab) {
            // lastPushType 4 means the push opened a door child, so the preview tab reopens the
            // door child rather than a camera preview.
            if (this.lastPushType == 4) {
                showChildFragment(TYPE_DOOR, this.arguments);
            } else {
                showChildFragment(TYPE_PREVIEW, this.arguments);
            }
        } else if (id == R.id.device_list_img) {
            // Posts an event instead of opening the list here; the device list is opened by
            // whatever handles pbOpenDeviceListAction.
            PlayHelper.postPlayEvent(PlayEvent.pbOpenDeviceListAction);
        } else if (id == R.id.back_img) {
            // Pad mode pops the parent fragment manager's back stack; on phones only normal mode
            // opens the main menu, and push or door modes do nothing here.
            if (ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
                getFragmentManager().popBackStack();
            } else if (this.mode == MODE_NORMAL) {
                ProviderManager.getDMSSMainProvider().showMainMenu(this);
            }
        }
    }
}
