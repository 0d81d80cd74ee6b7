/*
 * Drives a RecyclerView of devices in two modes chosen by the mode string. In "home_mode_list"
 * mode the rows form a collapsible tree: one top-level ListElement per device, with channels and
 * gateway parts as child rows that toggleChildren inserts or removes. In any other mode each
 * Device is one card with thumbnails, part strips and status icons. refreshDatas builds the tree
 * with buildElements, while refreshDatasWithElements takes lists built elsewhere; both then redraw
 * everything. getItemViewType picks a view type per row, createDeviceViewHolder inflates its
 * layout, and bindDeviceViewHolder fills it and routes taps to a HomeDeviceClickListener.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds three row sources that must stay consistent: devices for card mode, elements for the rows
 * shown in tree mode, and allElements as the full tree from which expanded children are copied
 * back in. Row counts, view types and click lookups each pick their list with the same test on the
 * mode field, so a row index is only meaningful against the list of the current mode.
 */
public class HomeDeviceAdapter extends RecyclerView.Adapter {
    /**
     * Rows on screen in tree mode, in order: each device's top-level element, followed directly by
     * its children while it is expanded. Adapter positions in tree mode index this list, and
     * toggleChildren inserts into and removes from it in place.
     */
    private List<ListElement> elements = new ArrayList<>();
    /**
     * Complete tree: each top-level element followed by all of its channel and gateway-part
     * children, whether or not they are shown. toggleChildren copies children from here into
     * elements when a node expands; collapsing removes rows from elements only, so this list never
     * shrinks between refreshes.
     */
    private List<ListElement> allElements = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Card-mode rows. It is the same list object handed to the constructor, so refreshDatas and
     * refreshDatasWithElements clear and refill the caller's list in place rather than a private
     * copy.
     */
    private List<Device> devices;
    private Context context;
    /**
     * Only the exact value "home_mode_list" selects tree mode; null or any other string gives card
     * mode. HomeDeviceViewHolder also reads it in its constructor to decide which views to look
     * up.
     */
    private String mode;
    private HomeDeviceClickListener clickListener;
    /**
     * Used only by openCloudGateway, as the screen from which the device-add flow is started.
     */
    private Activity activity;
    /**
     * Created on the first loadArcParts call and reused for every later part lookup.
     */
    private RxThread rxThread;

    /**
     * Nothing is built here: elements and allElements stay empty until refreshDatas or
     * refreshDatasWithElements runs, so tree mode shows no rows before then, while card mode
     * already shows the given list.
     */
    public HomeDeviceAdapter(Context context, List<Device> list, String mode, Activity activity) {
        this.inflater = LayoutInflater.from(context);
        this.devices = list;
        this.context = context;
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * A null listener is allowed; every tap handler in the adapter checks it for null before
     * calling it, so taps simply do nothing until one is set.
     */
    public void setClickListener(HomeDeviceClickListener homeDeviceClickListener) {
        this.clickListener = homeDeviceClickListener;
    }

    /**
     * Maps a view type to a layout; tree mode knows types 9 to 12 and card mode knows 0 to 8, 13
     * and 14, each with a fallback layout for any other value. Types 11 and 12 share the channel
     * layout and differ only in how they are bound. Because the two sets never overlap, the
     * RecyclerView pool, which keeps spare holders per view type, never hands a holder built for
     * one mode to rows of the other.
     */
    @NonNull
    public HomeDeviceAdapter.HomeDeviceViewHolder createDeviceViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtil.d("HomeDeviceAdapter", "onCreateViewHolder is enter viewType" + viewType);
        if (this.mode != null && this.mode.equals("home_mode_list")) {
            if (viewType == 9) {
                return new HomeDeviceAdapter.HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_list_local_device, parent, false), viewType);
            } else if (viewType == 10) {
                return new HomeDeviceAdapter.HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_list_cloud_device, parent, false), viewType);
            } else if (viewType == 11) {
                return new HomeDeviceAdapter.HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_list_channel, parent, false), viewType);
            } else if (viewType == 12) {
                return new HomeDeviceAdapter.HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_list_channel, parent, false), viewType);
            } else {
                return new HomeDeviceAdapter.HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_list_local_device, parent, false), viewType);
            }
        } else {
            if (viewType == 0) {
                return new HomeDeviceAdapter.HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_local_no_channel, parent, false), viewType);
            } else if (viewType == 1) {
                return new HomeDeviceAdapter.HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_local_one_channel, parent, false), viewType);
            } else if (viewType == 2) {
                return new HomeDeviceAdapter.HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_local_more_channel, parent, false), viewType);
            } else if (viewType == 3) {
                return new HomeDeviceAdapter.HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_cloud_no_channel, parent, false), viewType);
            } else if (viewType == 4) {
                return new HomeDeviceAdapter.HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_cloud_one_channel, parent, false), viewType);
            } else if (viewType == 5) {
                return new HomeDeviceAdapter.HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_cloud_more_channel, parent, false), viewType);
            } else if (viewType == 6) {
                return new HomeDeviceAdapter.HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_local_alarmbox_have_parts, parent, false), viewType);
            } else if (viewType == 7) {
                return new HomeDeviceAdapter.HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_local_xvr_have_parts, parent, false), viewType);
            } else if (viewType == 8) {
                return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_local_access, parent, false), viewType);
            } else if (viewType == 13) {
                return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_cloud_xvr_have_parts, parent, false), viewType);
            } else if (viewType == 14) {
                return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_cloud_arc_have_parts, parent, false), viewType);
            } else {
                return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_cloud_more_channel, parent, false), viewType);
            }
        }
    }

    /**
     * Replaces everything from a device list: the device list is refilled, both element lists are
     * emptied first because buildElements only appends, and the whole list is redrawn. A null
     * argument is ignored and the old rows stay on screen. Any expanded node is lost, since
     * buildElements puts only new top-level elements into elements and adds no child rows there.
     */
    public synchronized void refreshDatas(List<Device> datas) {
        LogUtil.d("HomeDeviceAdapter", "refreshDatas is enter datas:" + datas);
        if (datas != null) {
            devices.clear();
            devices.addAll(datas);
            elements.clear();
            allElements.clear();
            buildElements(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Same sequence as refreshDatas, but takes tree lists built elsewhere instead of calling
     * buildElements. Both element lists must be non-null whenever deviceList is non-null, because
     * their contents are appended with addAll; a null deviceList leaves everything unchanged and
     * skips the redraw.
     */
    public synchronized void refreshDatasWithElements(List<Device> deviceList, List<ListElement> elementsNew, List<ListElement> allElementsNew) {
        LogUtil.d("HomeDeviceAdapter", "refreshDatas is enter datas:" + deviceList);
        if (deviceList != null) {
            devices.clear();
            devices.addAll(deviceList);
            elements.clear();
            allElements.clear();
            appendElements(deviceList, elementsNew, allElementsNew);
            notifyDataSetChanged();
        }
    }

    // 将给定的一级树elements和全部elements追加到当前列表
    private void appendElements(List<Device> datas, List<ListElement> branckLeveElements, List<ListElement> allBranckLeveElements) {
        // The device list itself is not read; only its null check gates the copy. The element
        // references are copied into the adapter's own lists, so adding to or removing from the
        // caller's lists later does not change the rows, though the ListElement objects themselves
        // are shared.
        if (datas == null){
            return;
        }
        elements.addAll(branckLeveElements);
        allElements.addAll(allBranckLeveElements);
    }

    /**
     * Switching mode changes which list positions index and which view types are returned, so only
     * a full redraw can describe the change.
     */
    public void setListMode(String mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * Compares the argument with each device's getIp, and the index it finds is a row position in
     * elements in tree mode and in devices otherwise. The argument must not be null.
     */
    public void notifyDeviceChanged(String uuid) {
        // -1 marks "not found"; only the first matching row is refreshed. In tree mode a device's
        // expanded child rows carry the same Device, but its top-level row always comes before
        // them in elements, so the top-level row is the one redrawn.
        int index = -1;
        if (this.mode != null && this.mode.equals("home_mode_list")) {
            for (int i = 0;i < elements.size();i++) {
                if (elements.get(i).getDevice() != null && uuid.equals(elements.get(i).getDevice().getIp())) {
                    index = i;
                    break;
                }
            }
        } else {
            for (int i = 0;i < devices.size();i++) {
                if (uuid.equals(devices.get(i).getIp())) {
                    index = i;
                    break;
                }
            }
        }
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Passes straight through to the default handling. Nothing is cleared here, so nested
        // adapters, listeners and visibility set by the last bind stay on the holder until the
        // next bind overwrites them.
        recycleViewHolder((HomeDeviceViewHolder) holder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder homeDeviceViewHolder, int position) {
        // Delegates to bindDeviceViewHolder, which takes the row index and view type from the
        // holder's adapter position rather than from the position argument alone.
        bindDeviceViewHolder((HomeDeviceViewHolder) homeDeviceViewHolder, position);
    }

    public void recycleViewHolder(@NonNull HomeDeviceViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Binds one row. In tree mode it reads elements[m]; in card mode it reads devices[m] only.
     * Holders leave fields null for views their layout lacks. Only some of those fields are
     * null-checked, so each branch must touch only the fields its view type sets.
     */
    public void bindDeviceViewHolder(@NonNull final HomeDeviceViewHolder homeDeviceViewHolder, final int position) {
        LogUtil.d("HomeDeviceAdapter", "onBindViewHolder is enter homeDeviceViewHolder" + homeDeviceViewHolder.getAdapterPosition() +  "--position:" + position +"--getLayoutPosition:" + homeDeviceViewHolder.getLayoutPosition() + "--" + homeDeviceViewHolder.getItemViewType());
        // Type and index both come from getAdapterPosition, so they always agree with each other;
        // the position argument is used only for logging and for the footer test further down.
        int type = getItemViewType(homeDeviceViewHolder.getAdapterPosition());
        int m = homeDeviceViewHolder.getAdapterPosition();
        // Tree branch: every lookup reads elements. The click listeners set below re-read
        // getAdapterPosition when tapped, so after toggleChildren inserts or removes rows they
        // still address the row the holder now shows, and isPositionValid keeps them from reading
        // past the end of the list.
        if (this.mode != null && this.mode.equals("home_mode_list")) {
            Device device = elements.get(m).getDevice();
            if (type == 9) {
                homeDeviceViewHolder.nameText.setText(elements.get(m).getName());
                // Only top-level rows set the icon area. A childless top-level row gets the
                // preview icon; for a parent row the device type picks a fixed icon, and only a
                // type-0 device whose channel count is not 1, or a type not listed here, gets the
                // expand arrow and the play-all button.
                if (elements.get(m).getLevel() == 0 && !elements.get(m).isMhasChild()) {
                    homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                    homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                    homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_livepreview_n));
                } else if (elements.get(m).getLevel() == 0 && elements.get(m).isMhasChild()){
                    if (device.getType() == 4) {
                        homeDeviceViewHolder.playAllLayout.setVisibility(View.GONE);
                        homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                        homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_access_n));

                    } else if (device.getType() == 1) {
                        homeDeviceViewHolder.playAllLayout.setVisibility(View.GONE);
                        homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                        homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_vto_n));

                    } else {
                        if (device.getType() == 2 || device.getType() == 3) {
                            homeDeviceViewHolder.playAllLayout.setVisibility(View.GONE);
                            homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                            homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_alrambox_n));

                        } else {
                            if (device.getType() == 0 && device.getChannelCount() == 1) {
                                homeDeviceViewHolder.playAllLayout.setVisibility(View.GONE);
                                homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                                homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                                homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_livepreview_n));
                            } else {
                                homeDeviceViewHolder.deviceImage.setVisibility(View.GONE);
                                homeDeviceViewHolder.expandIcon.setVisibility(View.VISIBLE);
                                homeDeviceViewHolder.playAllLayout.setVisibility(View.VISIBLE);
                                // The arrow drawable mirrors toggleChildren, down for an expanded
                                // node and up for a collapsed one, so a recycled holder shows the
                                // state stored in the element instead of whatever it drew last.
                                if (elements.get(m).isExpanded()) {
                                    homeDeviceViewHolder.expandIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.menu_body_down_n));
                                } else {
                                    homeDeviceViewHolder.expandIcon.setImageDrawable(context.getDrawable(R.drawable.menu_body_up_n));
                                }
                            }
                        }
                    }
                }

                if (isPositionValid(homeDeviceViewHolder, true) && elements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice().getType() == 4 ||
                        device.getType() == 2 ||
                        device.getType() == 3) {
                    homeDeviceViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onDeviceClick(elements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice());
                            }
                        }
                    });
                } else if (homeDeviceViewHolder.rootView != null) {
                    // When the expand arrow is showing, a tap anywhere on the row toggles the node
                    // instead of opening the device; the check reads the arrow's visibility at tap
                    // time, as left by the latest bind.
                    homeDeviceViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isPositionValid(homeDeviceViewHolder, true) && homeDeviceViewHolder.expandIcon != null && homeDeviceViewHolder.expandIcon.getVisibility() == View.VISIBLE) {
                                toggleChildren(homeDeviceViewHolder.getAdapterPosition(), homeDeviceViewHolder.expandIcon);
                            } else if (clickListener != null) {
                                if (mode != null && mode.equals("home_mode_list") && isPositionValid(homeDeviceViewHolder, true)) {
                                    clickListener.onDeviceClick(elements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice());
                                } else if (isPositionValid(homeDeviceViewHolder, false)) {
                                    clickListener.onDeviceClick(devices.get(homeDeviceViewHolder.getAdapterPosition()));
                                }
                            }
                        }
                    });
                }
            } else if (type == 10) {
                // Cloud device rows. The share badge appears only when the cloud entity's share
                // state equals "share" ignoring case; the account line shows a fixed text for
                // devices shared from others, where getIsShared() returns 1, and otherwise formats
                // the current user's name, passed through StringHelper.getSecretEmail, into a
                // string resource.
                homeDeviceViewHolder.nameText.setText(elements.get(m).getName());

                if (homeDeviceViewHolder.depositingText != null) {
                    if (elements.get(m) != null && elements.get(m).getDevice().getCloudDevice() != null &&
                            "share".equalsIgnoreCase(elements.get(m).getDevice().getCloudDevice().getShareState())) {
                        homeDeviceViewHolder.depositingText.setVisibility(View.VISIBLE);
                    } else {
                        homeDeviceViewHolder.depositingText.setVisibility(View.GONE);
                    }
                }
                if (device.getCloudDevice().getIsShared() == 1) { // 共享的云设备显示提示文案
                    String string = context.getResources().getString(R.string.device_moudle_clouddev_othershare);
                    homeDeviceViewHolder.mailText.setText(string);
                } else {
                    String userName = StringHelper.getSecretEmail(ProviderManager.getUserProvider().getUsername());
                    String device_moudle_clouddev_prefiex = String.format(context.getResources().getString(R.string.device_moudle_clouddev_prefiex), userName);
                    homeDeviceViewHolder.mailText.setText(device_moudle_clouddev_prefiex);
                }
                if (elements.get(m).getLevel() == 0 && !elements.get(m).isMhasChild()) {
                    homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                    homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                    homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_livepreview_n));
                } else if (elements.get(m).getLevel() == 0 && elements.get(m).isMhasChild()){
                    // Parent rows whose cloud device type is 6, 5, 12, 15 or 11, or whose device
                    // is type 0 with exactly one channel, get a fixed icon and no expand arrow;
                    // their channel counter is blanked so a recycled holder does not keep a count
                    // from another device.
                    if (elements.get(m) != null &&
                            elements.get(m).getDevice().getCloudDevice() != null &&
                            elements.get(m).getDevice().getCloudDevice().getDeviceType() == 6) {
                        homeDeviceViewHolder.playAllLayout.setVisibility(View.GONE);
                        homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                        homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_vto_n));
                        homeDeviceViewHolder.visibleChannelText.setText("");
                    } else if (elements.get(m).getDevice().getCloudDevice() != null &&
                            (elements.get(m).getDevice().getCloudDevice().getDeviceType() == 5 || elements.get(m).getDevice().getCloudDevice().getDeviceType() == 12 || elements.get(m).getDevice().getCloudDevice().getDeviceType() == 15)) {
                        homeDeviceViewHolder.playAllLayout.setVisibility(View.GONE);
                        homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                        homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_vto_n));
                        homeDeviceViewHolder.visibleChannelText.setText("");
                    } else if (device.getCloudDevice().getDeviceType() == 11) {
                        homeDeviceViewHolder.playAllLayout.setVisibility(View.GONE);
                        homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                        homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_alrambox_n));
                        homeDeviceViewHolder.visibleChannelText.setText("");
                    } else if (device.getType() == 0 && device.getChannelCount() == 1) {
                        homeDeviceViewHolder.playAllLayout.setVisibility(View.GONE);
                        homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                        homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_livepreview_n));
                        homeDeviceViewHolder.visibleChannelText.setText("");
                    } else {
                        homeDeviceViewHolder.playAllLayout.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.expandIcon.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.deviceImage.setVisibility(View.GONE);
                        // The counter is the visible channel count over the total, led by four
                        // spaces: 3 visible out of 8 reads "    3/8". It is written only when the
                        // total is above 1 and the cloud device type is not 12.
                        int allChannelSize = device.getCloudDevice().getChannelAllCount();
                        if (allChannelSize > 1 &&  device.getCloudDevice().getDeviceType() != 12) {
                            homeDeviceViewHolder.visibleChannelText.setText("    " + device.getCloudDevice().getChannelCount() + "/" + device.getCloudDevice().getChannelAllCount());
                        }
                    }
                }

                // Row taps are routed by cloud device type: type 5 opens the device through
                // onDeviceClick, type 11 goes to onCloudDeviceClick, and any other row toggles
                // when its arrow shows or otherwise opens the device.
                if (isPositionValid(homeDeviceViewHolder, true) &&
                        elements.get(homeDeviceViewHolder.getAdapterPosition()) != null &&
                        elements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice().getCloudDevice() != null &&
                        elements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice().getCloudDevice().getDeviceType() == 5) {
                    homeDeviceViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onDeviceClick(elements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice());
                            }
                        }
                    });
                } else if (isPositionValid(homeDeviceViewHolder, true) &&
                        elements.get(homeDeviceViewHolder.getAdapterPosition()) != null &&
                        elements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice().getCloudDevice() != null &&
                        elements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice().getCloudDevice().getDeviceType() == 11) {
                    homeDeviceViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                Device device = elements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice();
                                if (device != null) {
                                    clickListener.onCloudDeviceClick(device);
                                }
                            }
                        }
                    });
                } else {
                    homeDeviceViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isPositionValid(homeDeviceViewHolder, true) && homeDeviceViewHolder.expandIcon != null && homeDeviceViewHolder.expandIcon.getVisibility() == View.VISIBLE) {
                                toggleChildren(homeDeviceViewHolder.getAdapterPosition(), homeDeviceViewHolder.expandIcon);
                            } else if (clickListener != null) {
                                if (mode != null && mode.equals("home_mode_list") && isPositionValid(homeDeviceViewHolder, true)) {
                                    clickListener.onDeviceClick(elements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice());
                                } else if (isPositionValid(homeDeviceViewHolder, false)) {
                                    clickListener.onDeviceClick(devices.get(homeDeviceViewHolder.getAdapterPosition()));
                                }
                            }
                        }
                    });
                }

                // Only an online flag of exactly "false" dims the row to half opacity; "true",
                // null or any other value shows it fully opaque, and setting both cases on every
                // bind resets opacity left on a recycled holder.
                if (isPositionValid(homeDeviceViewHolder, true) &&
                        elements.get(homeDeviceViewHolder.getAdapterPosition()) != null &&
                        "false".equals(elements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice().getCloudDevice().getIsOnline())) {
                    homeDeviceViewHolder.rootView.setAlpha(0.5f);
                } else {
                    homeDeviceViewHolder.rootView.setAlpha(1.0f);
                }
            } else if (type == 11) {
                // Channel row. The element's id is the channel id and its name the channel name
                // set in buildElements, so a tap passes the channel's identity together with the
                // owning Device. Dimming follows the owner's cloud online flag; a null cloud
                // entity leaves the row fully opaque.
                DeviceEntity deviceEntity = elements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice().getCloudDevice();
                homeDeviceViewHolder.nameText.setText(elements.get(homeDeviceViewHolder.getAdapterPosition()).getName());
                homeDeviceViewHolder.channelIcon.setImageDrawable(context.getDrawable(R.drawable.common_list_channel_n));
                if (isPositionValid(homeDeviceViewHolder, true)) {
                    homeDeviceViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onChannelClick(elements.get(homeDeviceViewHolder.getAdapterPosition()).getId(), elements.get(homeDeviceViewHolder.getAdapterPosition()).getName(),
                                        elements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice(), homeDeviceViewHolder.channelImage);
                            }
                        }
                    });
                }

                if (deviceEntity != null && "false".equals(deviceEntity.getIsOnline())) {
                    homeDeviceViewHolder.rootView.setAlpha(0.5f);
                } else {
                    homeDeviceViewHolder.rootView.setAlpha(1.0f);
                }
            } else if (type == 12) {
                // Gateway-part row built from the element's GatewayInfo. A part of type 0 gets the
                // camera icon and one of type 1 the USB icon, each labelled with the part's own
                // name; a tap hands both the device and the part to onGatewayClick.
                DeviceEntity deviceEntity = elements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice().getCloudDevice();
                GatewayInfo gatewayInfo = elements.get(homeDeviceViewHolder.getAdapterPosition()).getGatewayInfo();
                if (gatewayInfo.getType() == 0) {
                    LogUtil.d("HomeDeviceAdapter", "gatewayInfo.getType() 0 position:" + position);
                    homeDeviceViewHolder.channelIcon.setImageDrawable(context.getDrawable(R.drawable.devicemanager_xvr_list_camera_n));
                    homeDeviceViewHolder.nameText.setText(gatewayInfo.getName());
                } else if (gatewayInfo.getType() == 1) {
                    LogUtil.d("HomeDeviceAdapter", "gatewayInfo.getType() 1 position:" + position);
                    homeDeviceViewHolder.channelIcon.setImageDrawable(context.getDrawable(R.drawable.devicemanager_xvr_list_usb_n));
                    homeDeviceViewHolder.nameText.setText(gatewayInfo.getName());
                }
                if (deviceEntity != null && "false".equals(deviceEntity.getIsOnline())) {
                    homeDeviceViewHolder.rootView.setAlpha(0.5f);
                } else {
                    homeDeviceViewHolder.rootView.setAlpha(1.0f);
                }

                if (isPositionValid(homeDeviceViewHolder, true)) {
                    homeDeviceViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.d("HomeDeviceAdapter", "ITEM_DEVICE_LIST_GATEWAY onBindViewHolder getType:" + "--position:" + position + "--getAdapterPosition:" + homeDeviceViewHolder.getAdapterPosition());
                            if (clickListener != null) {
                                clickListener.onGatewayClick(elements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice(), elements.get(homeDeviceViewHolder.getAdapterPosition()).getGatewayInfo());
                            }
                        }
                    });
                }
            }

            // Runs after the branches above have set the arrow's visibility, so it must stay last:
            // a visible arrow toggles the node on its own tap, and a hidden one is made
            // non-clickable because setOnClickListener from an earlier bind of this holder leaves
            // the view clickable.
            if (isPositionValid(homeDeviceViewHolder, true) && homeDeviceViewHolder.expandIcon != null && homeDeviceViewHolder.expandIcon.getVisibility() == View.VISIBLE) {
                homeDeviceViewHolder.expandIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleChildren(homeDeviceViewHolder.getAdapterPosition(), homeDeviceViewHolder.expandIcon);
                    }
                });
            } else if (homeDeviceViewHolder.expandIcon != null) {
                homeDeviceViewHolder.expandIcon.setClickable(false);
            }
        } else {
            // Card branch. The title always comes from Device.getDeviceName, while in tree mode
            // the title comes from the ListElement, which buildElements fills from the cloud
            // entity's name for cloud devices, so the two modes can label the same device
            // differently.
            if (devices != null) {
                Device device = devices.get(m);
                homeDeviceViewHolder.nameText.setText(device.getDeviceName());
                if (type == 3) {
                    if (homeDeviceViewHolder.depositingText != null) {
                        if (device.getCloudDevice() != null &&
                                "share".equalsIgnoreCase(device.getCloudDevice().getShareState())) {
                            homeDeviceViewHolder.depositingText.setVisibility(View.VISIBLE);
                        } else {
                            homeDeviceViewHolder.depositingText.setVisibility(View.GONE);
                        }
                    }
                    // Only for cloud device type 6 is the card dimmed, and only when the online
                    // flag is exactly "false"; an online value of "true" or anything else restores
                    // full opacity.
                    if (device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 6) {
                        if ("false".equals(device.getCloudDevice().getIsOnline())) {
                            homeDeviceViewHolder.rootView.setAlpha(0.5f);
                        } else {
                            homeDeviceViewHolder.rootView.setAlpha(1.0f);
                        }
                    }
                } else if (type == 14) { // ARC设备显示状态图标和部件
                    if (homeDeviceViewHolder.depositingText != null) {
                        if (device.getCloudDevice() != null &&
                                "share".equalsIgnoreCase(device.getCloudDevice().getShareState())) {
                            homeDeviceViewHolder.depositingText.setVisibility(View.VISIBLE);
                        } else {
                            homeDeviceViewHolder.depositingText.setVisibility(View.GONE);
                        }
                    }
                    // Status icons are set at once from the cloud entity, while the part strip is
                    // filled later, when the background lookup started by loadArcParts posts its
                    // result back.
                    bindArcStatus(homeDeviceViewHolder, device);
                    loadArcParts(homeDeviceViewHolder, device);
                } else if (type == 2 || type == 5) {
                    // One thumbnail path per channel, in channel order, so position i in
                    // ChannelImgAdapter is channels[i] when a thumbnail is tapped. A new adapter
                    // and layout manager are created on every bind. The channel list must not be
                    // null, because its size is read directly.
                    List<String> imageUrls = new ArrayList<>();
                    List<Channel> channels = device.getChannelList();
                    for (int i = 0; i < channels.size(); ++i) {
                        String imagePath = ProviderManager.getDMSSPlayCompatibleProvider().getChannelImagePath(device.getIp(),
                                channels.get(i).getNum(),
                                device.isFromCloud(),
                                CommonHelper.isIPType(device),
                                device.getPort());
                        imageUrls.add(imagePath);
                    }
                    ChannelImgAdapter channelImgAdapter = new ChannelImgAdapter(this.context, imageUrls);
                    homeDeviceViewHolder.channelList.setAdapter(channelImgAdapter);
                    // setRecycleChildrenOnDetach makes the nested strip return its child views for
                    // reuse when it is detached from the window, instead of keeping them attached
                    // to a card that is off screen.
                    LinearLayoutManager ms = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                    ms.setRecycleChildrenOnDetach(true);
                    homeDeviceViewHolder.channelList.setLayoutManager(ms);
                    if (homeDeviceViewHolder.depositingText != null) {
                        if (device.getCloudDevice() != null &&
                                "share".equalsIgnoreCase(device.getCloudDevice().getShareState())) {
                            homeDeviceViewHolder.depositingText.setVisibility(View.VISIBLE);
                        } else {
                            homeDeviceViewHolder.depositingText.setVisibility(View.GONE);
                        }
                    }
                    // The counter is written only for a cloud entity whose total channel count
                    // exceeds 1 and whose type is not 12, e.g. 2 visible of 4 gives "    2/4";
                    // every other case clears it so no count from a previous device remains.
                    if (homeDeviceViewHolder.visibleChannelText != null) {
                        if (device.getCloudDevice() != null && device.getCloudDevice().getChannelAllCount() > 1 &&
                                device.getCloudDevice().getDeviceType() != 12) {
                            homeDeviceViewHolder.visibleChannelText.setText("    "  + device.getCloudDevice().getChannelCount() + "/" + device.getCloudDevice().getChannelAllCount());
                        } else {
                            homeDeviceViewHolder.visibleChannelText.setText("");
                        }
                    }

                    // setHideOffline receives false only when the online flag is exactly "false";
                    // "true", null, any other value and a missing cloud entity all pass true.
                    if (device.getCloudDevice() != null && "true".equals(device.getCloudDevice().getIsOnline())) {
                        channelImgAdapter.setHideOffline(true);
                    } else if (device.getCloudDevice() != null && "false".equals(device.getCloudDevice().getIsOnline())){
                        channelImgAdapter.setHideOffline(false);
                    } else {
                        channelImgAdapter.setHideOffline(true);
                    }
                    channelImgAdapter.setClickListener(new ChannelImgAdapter.ChannelImgClickListener() {
                        @Override
                        public void onImageClick(int position, View view) {
                            if (clickListener != null) {
                                clickListener.onChannelClick(channels.get(position).getId(), channels.get(position).getName(), device, view);
                            }
                        }
                    });
                } else if (type == 1 || type == 4) {
                    // Single-thumbnail card: only the first channel's image path is loaded, with
                    // Picasso reading the file, decoding in RGB_565 and fitting it into
                    // channelImage; the default background shows while loading and when the file
                    // cannot be read. Tapping the container opens that first channel.
                    List<Channel> channels = device.getChannelList();
                    if (channels != null && channels.size() > 0) {
                        String imagePath = ProviderManager.getDMSSPlayCompatibleProvider().getChannelImagePath(device.getIp(),
                                channels.get(0).getNum(),
                                device.isFromCloud(),
                                CommonHelper.isIPType(device),
                                device.getPort());
                        Picasso.with(context).load(new File(imagePath)).placeholder(
                                R.drawable.menu_list_default_bg).error(
                                R.drawable.menu_list_default_bg).config(
                                        Bitmap.Config.RGB_565).fit().into(
                                                homeDeviceViewHolder.channelImage);
                        homeDeviceViewHolder.imageContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickListener != null) {
                                    clickListener.onChannelClick(channels.get(0).getId(), channels.get(0).getName(), device, homeDeviceViewHolder.channelImage);
                                }
                            }
                        });
                    }
                    if (homeDeviceViewHolder.depositingText != null) {
                        if (device.getCloudDevice() != null &&
                                "share".equalsIgnoreCase(device.getCloudDevice().getShareState())) {
                            homeDeviceViewHolder.depositingText.setVisibility(View.VISIBLE);
                        } else {
                            homeDeviceViewHolder.depositingText.setVisibility(View.GONE);
                        }
                    }
                    // The offline overlay shows only when the online flag is exactly "false";
                    // "true", any other value and a missing cloud entity hide it.
                    if (device.getCloudDevice() != null && "true".equals(device.getCloudDevice().getIsOnline())) {
                        homeDeviceViewHolder.offlineOverlay.setVisibility(View.GONE);
                    } else if (device.getCloudDevice() != null && "false".equals(device.getCloudDevice().getIsOnline())){
                        homeDeviceViewHolder.offlineOverlay.setVisibility(View.VISIBLE);
                    } else {
                        if (homeDeviceViewHolder.offlineOverlay != null) {
                            homeDeviceViewHolder.offlineOverlay.setVisibility(View.GONE);
                        }
                    }
                } else if (type == 6) {
                    // The container is reset to 170 by 87 dp on every bind before the switch, so a
                    // recycled holder that was enlarged to 347 by 192 dp for a type-3 device on a
                    // tablet shrinks back for a type-2 device.
                    setViewSize(homeDeviceViewHolder.alarmBoxContainer, 170, 87);
                    switch (device.getType()) {
                        case 2:
                            // A device of type 2 must be an AlarmBoxDevice instance, or this cast
                            // throws. With child devices the part strip replaces the default
                            // image, and tapping any part opens the whole device; the part index
                            // is not used.
                            AlarmBoxDevice alarmBoxDevice = (AlarmBoxDevice) device;
                            if (alarmBoxDevice.getChildDevices().size() > 0) {
                                homeDeviceViewHolder.alarmBoxContainer.setVisibility(View.GONE);
                                homeDeviceViewHolder.channelList.setVisibility(View.VISIBLE);
                                AlarmboxPartAdapter alarmboxPartAdapter = new AlarmboxPartAdapter(context, alarmBoxDevice.getChildDevices());
                                homeDeviceViewHolder.channelList.setAdapter(alarmboxPartAdapter);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                                linearLayoutManager.setRecycleChildrenOnDetach(true);
                                homeDeviceViewHolder.channelList.setLayoutManager(linearLayoutManager);
                                alarmboxPartAdapter.setOnItemClickListener(new AlarmboxPartAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        if (clickListener != null) {
                                            clickListener.onDeviceClick(devices.get(homeDeviceViewHolder.getAdapterPosition()));
                                        }
                                    }
                                });
                            } else {
                                homeDeviceViewHolder.channelList.setVisibility(View.GONE);
                                homeDeviceViewHolder.alarmBoxContainer.setVisibility(View.VISIBLE);
                                homeDeviceViewHolder.defaultImage.setImageResource(R.drawable.menu_list_alarmbox_bg);
                            }

                            break;
                        case 3:
                            if (ProviderManager.getDMSSLocalDataProvider().isTablet()) {
                                setViewSize(homeDeviceViewHolder.alarmBoxContainer, 347, 192);
                            }
                            homeDeviceViewHolder.channelList.setVisibility(View.GONE);
                            homeDeviceViewHolder.alarmBoxContainer.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.defaultImage.setImageResource(R.drawable.menu_list_alarm_host_bg);
                            break;
                        default:
                            break;
                    }
                    // The listener is set only if the holder's position is valid at bind time, and
                    // it re-reads the position at tap time, so it opens whichever device the card
                    // shows then.
                    if (isPositionValid(homeDeviceViewHolder, false)) {
                        homeDeviceViewHolder.alarmBoxContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickListener != null) {
                                    clickListener.onDeviceClick(devices.get(homeDeviceViewHolder.getAdapterPosition()));
                                }
                            }
                        });
                    }
                } else if (type == 7 || type == 13) {
                    List<String> imageUrls = new ArrayList<>();
                    List<Channel> channels = device.getChannelList();
                    for (int i = 0; i < channels.size(); ++i) {
                        String imagePath = ProviderManager.getDMSSPlayCompatibleProvider().getChannelImagePath(device.getIp(),
                                channels.get(i).getNum(),
                                device.isFromCloud(),
                                CommonHelper.isIPType(device),
                                device.getPort());
                        imageUrls.add(imagePath);
                    }
                    ChannelImgAdapter channelImgAdapter = new ChannelImgAdapter(this.context, imageUrls);
                    homeDeviceViewHolder.channelList.setAdapter(channelImgAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                    linearLayoutManager.setRecycleChildrenOnDetach(true);
                    homeDeviceViewHolder.channelList.setLayoutManager(linearLayoutManager);
                    if (homeDeviceViewHolder.depositingText != null) {
                        if (device.getCloudDevice() != null &&
                                "share".equalsIgnoreCase(device.getCloudDevice().getShareState())) {
                            homeDeviceViewHolder.depositingText.setVisibility(View.VISIBLE);
                        } else {
                            homeDeviceViewHolder.depositingText.setVisibility(View.GONE);
                        }
                    }
                    if (device.getCloudDevice() != null && "true".equals(device.getCloudDevice().getIsOnline())) {
                        channelImgAdapter.setHideOffline(true);
                    } else if (device.getCloudDevice() != null && "false".equals(device.getCloudDevice().getIsOnline())){
                        channelImgAdapter.setHideOffline(false);
                    } else {
                        channelImgAdapter.setHideOffline(true);
                    }
                    channelImgAdapter.setClickListener(new ChannelImgAdapter.ChannelImgClickListener() {
                        @Override
                        public void onImageClick(int position, View view) {
                            if (clickListener != null) {
                                clickListener.onChannelClick(channels.get(position).getId(), channels.get(position).getName(), device, view);
                            }
                        }
                    });
                    // gateway imformaion
                    ArrayList<GatewayInfo> gatewayCameraPartInfos = device.getGatewayCameraPartInfos();
                    // Part strips: with no parts both are hidden; with both kinds, part1List shows
                    // USB parts and part2List camera parts; with only one kind, part1List shows
                    // that kind and part2List is hidden. Example: 2 camera parts and a null USB
                    // list put the camera adapter, with the camera placeholder, into part1List. A
                    // null list counts as empty.
                    ArrayList<GatewayInfo> gatewayUsbPartInfos = device.getGatewayUsbPartInfos();

                    if ((gatewayCameraPartInfos == null || gatewayCameraPartInfos.size() == 0) &&
                            (gatewayUsbPartInfos == null || gatewayUsbPartInfos.size() == 0)) {
                        homeDeviceViewHolder.part1List.setVisibility(View.GONE);
                        homeDeviceViewHolder.part2List.setVisibility(View.GONE);
                    } else if ((gatewayCameraPartInfos != null && gatewayCameraPartInfos.size() != 0) &&
                            (gatewayUsbPartInfos != null && gatewayUsbPartInfos.size() != 0)) {
                        homeDeviceViewHolder.part1List.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.part2List.setVisibility(View.VISIBLE);
                        XVRPartAdapter xvrPartAdapter1 = new XVRPartAdapter(context, gatewayUsbPartInfos, R.drawable.menu_list_default_usb_bg);
                        homeDeviceViewHolder.part1List.setAdapter(xvrPartAdapter1);
                        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                        linearLayoutManager1.setRecycleChildrenOnDetach(true);
                        homeDeviceViewHolder.part1List.setLayoutManager(linearLayoutManager1);
                        xvrPartAdapter1.setOnItemClickListener(new XVRPartAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (clickListener != null) {
                                    clickListener.onGatewayClick(device, gatewayUsbPartInfos.get(position));
                                }
                            }
                        });

                        XVRPartAdapter xvrPartAdapter2 = new XVRPartAdapter(context, gatewayCameraPartInfos, R.drawable.menu_list_default_camera_bg);
                        homeDeviceViewHolder.part2List.setAdapter(xvrPartAdapter2);
                        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                        linearLayoutManager2.setRecycleChildrenOnDetach(true);
                        homeDeviceViewHolder.part2List.setLayoutManager(linearLayoutManager2);
                        xvrPartAdapter2.setOnItemClickListener(new XVRPartAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (clickListener != null) {
                                    clickListener.onGatewayClick(device, gatewayCameraPartInfos.get(position));
                                }
                            }
                        });
                    } else {
                        homeDeviceViewHolder.part1List.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.part2List.setVisibility(View.GONE);
                        if (gatewayCameraPartInfos != null && gatewayCameraPartInfos.size() != 0) {
                            XVRPartAdapter xvrPartAdapter1 = new XVRPartAdapter(context, gatewayCameraPartInfos, R.drawable.menu_list_default_camera_bg);
                            homeDeviceViewHolder.part1List.setAdapter(xvrPartAdapter1);
                            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                            linearLayoutManager1.setRecycleChildrenOnDetach(true);
                            homeDeviceViewHolder.part1List.setLayoutManager(linearLayoutManager1);
                            xvrPartAdapter1.setOnItemClickListener(new XVRPartAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    if (clickListener != null) {
                                        clickListener.onGatewayClick(device, gatewayCameraPartInfos.get(position));
                                    }
                                }
                            });
                        } else {
                            XVRPartAdapter xvrPartAdapter2 = new XVRPartAdapter(context, gatewayUsbPartInfos, R.drawable.menu_list_default_usb_bg);
                            homeDeviceViewHolder.part1List.setAdapter(xvrPartAdapter2);
                            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                            linearLayoutManager2.setRecycleChildrenOnDetach(true);
                            homeDeviceViewHolder.part1List.setLayoutManager(linearLayoutManager2);
                            xvrPartAdapter2.setOnItemClickListener(new XVRPartAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    if (clickListener != null) {
                                        clickListener.onGatewayClick(device, gatewayUsbPartInfos.get(position));
                                    }
                                }
                            });
                        }
                    }

                } else if (type == 8) { // 门禁设备父设备
                    // Same two container sizes as the other card types, picked by the tablet
                    // check; both sizes are set on every bind so a recycled holder always matches.
                    if (ProviderManager.getDMSSLocalDataProvider().isTablet()) {
                        setViewSize(homeDeviceViewHolder.accessContainer, 347, 192);
                    } else {
                        setViewSize(homeDeviceViewHolder.accessContainer, 170, 87);
                    }

                    homeDeviceViewHolder.accessContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onDeviceClick(devices.get(homeDeviceViewHolder.getAdapterPosition()));
                            }
                        }
                    });
                }

                // Any id at or above CLOUD_DEVICE_BASE marks a cloud device, the same test
                // getItemViewType uses. Every card type chosen for such ids (3, 4, 5, 13 and 14)
                // looks up mailText, so it is written here without a null check.
                if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {  // 云设备
                    if (device.getCloudDevice().getIsShared() == 1) { // 共享的云设备显示提示文案
                        String string = context.getResources().getString(R.string.device_moudle_clouddev_othershare);
                        homeDeviceViewHolder.mailText.setText(string);
                    } else {
                        String userName = StringHelper.getSecretEmail(ProviderManager.getUserProvider().getUsername());
                        String device_moudle_clouddev_prefiex = String.format(context.getResources().getString(R.string.device_moudle_clouddev_prefiex), userName);
                        homeDeviceViewHolder.mailText.setText(device_moudle_clouddev_prefiex);
                    }
                }
            }

        }
        // The footer is shown only on the last row of the current mode.
        if (position == getItemCount() - 1) {
            homeDeviceViewHolder.footView.setVisibility(View.VISIBLE);
        } else {
            homeDeviceViewHolder.footView.setVisibility(View.GONE);
        }

        // Play-all opens the whole device, choosing elements or devices by the mode read at tap
        // time rather than at bind time, so a mode switch between bind and tap still indexes the
        // list that matches the current rows.
        if (homeDeviceViewHolder.playAllLayout != null) {
            homeDeviceViewHolder.playAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        if (mode != null && mode.equals("home_mode_list") && isPositionValid(homeDeviceViewHolder, true)) {

                            clickListener.onDeviceClick(elements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice());
                        } else if (isPositionValid(homeDeviceViewHolder, false)) {
                            clickListener.onDeviceClick(devices.get(homeDeviceViewHolder.getAdapterPosition()));
                        }
                    }
                }
            });
        }

        // Sends the button view itself together with the row's device, looked up in the list of
        // the mode current at tap time.
        if (homeDeviceViewHolder.moreButton != null) {
            homeDeviceViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        LogUtil.d("HomeDeviceAdapter","more onClick viewHolderPosition:" + homeDeviceViewHolder.getAdapterPosition());
                        if (mode != null && mode.equals("home_mode_list") && isPositionValid(homeDeviceViewHolder, true)) {
                            clickListener.onMoreClick(homeDeviceViewHolder.moreButton, elements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice());
                        } else if (isPositionValid(homeDeviceViewHolder, false)) {
                            clickListener.onMoreClick(homeDeviceViewHolder.moreButton, devices.get(homeDeviceViewHolder.getAdapterPosition()));
                        }
                    }
                }
            });
        }
    }

    /**
     * Looks up a card's parts by the cloud entity's getSN() through rxThread and hands the list to
     * a Handler, which builds the part strip. Holders without arcFittingsContainer get nothing.
     * Each bind starts its own lookup, so several can be in flight for one holder during fast
     * scrolling; the Handler decides which result still applies.
     */
    private void loadArcParts(@NonNull HomeDeviceViewHolder homeDeviceViewHolder, Device device) {
        if (homeDeviceViewHolder.arcFittingsContainer != null) {
            // Created during binding, so the no-argument Handler attaches to the thread that binds
            // views, and handleMessage runs there, where view changes are allowed.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    // Compared by reference: a result is applied only if the holder is still at a
                    // valid position and still shows this exact Device object, so a recycled
                    // holder never receives another card's parts.
                    if (!isPositionValid(homeDeviceViewHolder, false) || devices.get(homeDeviceViewHolder.getAdapterPosition()) != device) {
                        return;
                    }
                    List parts = (List) msg.obj;
                    boolean isDeviceOnline = false;
                    if (device.getCloudDevice() != null && "true".equals(device.getCloudDevice().getIsOnline())) {
                        isDeviceOnline = true;
                    }
                    LogUtil.i("check arc device: " + device.getCloudDevice().getSN() + " isDeviceOnline: " + isDeviceOnline);
                    if (parts != null && parts.size() > 0) {
                        homeDeviceViewHolder.channelList.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.arcFittingsContainer.setVisibility(View.GONE);
                        // The cloud entity's caps JSON string is parsed into DeviceCaps for the
                        // part adapter, together with the online flag worked out above; tapping a
                        // part goes to onCloudDeviceClick and the add control starts
                        // openCloudGateway.
                        ArcAlarmPartAdapter mAlarmPartAdapter = new ArcAlarmPartAdapter(
                                R.layout.device_module_item_arc_alarm_part,
                                isDeviceOnline,
                                Gsoner.getInstance().fromJson(device.getCloudDevice().getCaps(), DeviceCaps.class)
                        );
                        homeDeviceViewHolder.channelList.setAdapter(mAlarmPartAdapter);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                                LinearLayoutManager.HORIZONTAL,
                                false);
                        linearLayoutManager.setRecycleChildrenOnDetach(true);
                        homeDeviceViewHolder.channelList.setLayoutManager(linearLayoutManager);
                        mAlarmPartAdapter.refreshDatas(parts);
                        mAlarmPartAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (clickListener != null) {
                                    clickListener.onCloudDeviceClick(device);
                                }
                            }
                        });
                        mAlarmPartAdapter.setAddPartListener(new ArcAlarmPartAdapter.OnClickAddAlarmPartListener() {
                            @Override
                            public void onAddAlarmPart() {
                                openCloudGateway(device);
                            }
                        });
                    } else {
                        // No parts: an online device shows the fittings container, whose tap
                        // starts the device-add flow through openCloudGateway; an offline one
                        // shows the same container plus the offline container, and a tap goes to
                        // onCloudDeviceClick instead.
                        if (isDeviceOnline) { // 在线设备，无部件
                            homeDeviceViewHolder.offlineContainer.setVisibility(View.GONE);
                            homeDeviceViewHolder.channelList.setVisibility(View.GONE);
                            homeDeviceViewHolder.arcFittingsContainer.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.arcFittingsContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openCloudGateway(device);
                                }
                            });
                        } else { // 显示离线设备
                            homeDeviceViewHolder.channelList.setVisibility(View.GONE);
                            homeDeviceViewHolder.arcFittingsContainer.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.arcFittingsContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (clickListener != null) {
                                        clickListener.onCloudDeviceClick(device);
                                    }
                                }
                            });
                            homeDeviceViewHolder.offlineContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };

            BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() {
                    // Runs as the task handed to rxThread; the lookup result, possibly null or
                    // empty, reaches the views only through this message with what = 1, which the
                    // Handler above applies.
                    List arcDeviceGateWayParts = AlarmPartManager.getInstance().getArcGatewayPartsByDeviceSn(context, device.getCloudDevice().getSN());
                    LogUtil.i("check arc device: " + device.getCloudDevice().getSN() + " arcDeviceGateWayParts: " + arcDeviceGateWayParts);
                    handler.obtainMessage(1, arcDeviceGateWayParts).sendToTarget();
                }
            };

            // Lazy creation shares one RxThread across every card and every bind.
            if (rxThread == null) {
                rxThread = new RxThread();
            }

            rxThread.createThread(baseRxOnSubscribe);
        }
    }

    /**
     * Puts the cloud entity into the bundle under "aboutGateDevice" and starts the device-add
     * screen from the Activity given to the constructor, passing 100 along; neither the activity
     * nor the cloud entity is null-checked.
     */
    private void openCloudGateway(Device device) {
        Bundle outData = new Bundle();
        outData.putSerializable("aboutGateDevice", device.getCloudDevice());
        ProviderManager.getDeviceAddProvider().startDeviceAddActivity(activity, 100, outData);
    }

    /**
     * Does nothing without a cloud entity. The battery and link icons are set first, and the link
     * icon is then shown only when the online flag is exactly "true".
     */
    private void bindArcStatus(HomeDeviceViewHolder homeDeviceViewHolder, Device device) {
        DeviceEntity deviceEntity = device.getCloudDevice();
        if (device.getCloudDevice() != null) {
            updateArcStatusIcons(homeDeviceViewHolder, deviceEntity);
            if ("true".equals(device.getCloudDevice().getIsOnline())) {
                homeDeviceViewHolder.linkStatusImage.setVisibility(View.VISIBLE);
            } else {
                homeDeviceViewHolder.linkStatusImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The battery icon needs both power type and battery percent; power type 0 gives the offline
     * battery icon, otherwise bands of 20 percent pick one of five icons. Example: 55 falls in the
     * above-40-to-60 band and gets electricity_3, 100 gets electricity_5, and 20, 0, a negative
     * value or anything above 100 all get electricity_1.
     */
    private void updateArcStatusIcons(HomeDeviceViewHolder homeDeviceViewHolder, DeviceEntity deviceEntity) {
        if (deviceEntity != null) {
            Integer capacity = deviceEntity.getBatteryPercent();
            Integer powerType = deviceEntity.getPowerType();
            if (powerType != null && capacity != null) {
                if (powerType != 0) {
                    if (capacity > 80 && capacity <=100) {
                        homeDeviceViewHolder.arcBatteryImage.setImageResource(R.drawable.alarmbox_body_electricity_5_n);
                    } else if (capacity > 60 && capacity <= 80) {
                        homeDeviceViewHolder.arcBatteryImage.setImageResource(R.drawable.alarmbox_body_electricity_4_n);
                    } else if (capacity > 40 && capacity <= 60) {
                        homeDeviceViewHolder.arcBatteryImage.setImageResource(R.drawable.alarmbox_body_electricity_3_n);
                    } else if (capacity > 20 && capacity <= 40) {
                        homeDeviceViewHolder.arcBatteryImage.setImageResource(R.drawable.alarmbox_body_electricity_2_n);
                    } else {
                        homeDeviceViewHolder.arcBatteryImage.setImageResource(R.drawable.alarmbox_body_electricity_1_n);
                    }
                } else {
                    homeDeviceViewHolder.arcBatteryImage.setImageResource(R.drawable.alarmbox_body_electricity_offline);
                }
            }
            // Link icon: a network type matched case-sensitively as "LAN", "Wifi" or "SIMCard"
            // picks the cable, Wi-Fi or cellular set; any other type string leaves the icon as the
            // holder last had it.
            if (deviceEntity.getCurrIntoNet() != null) {
                if ("LAN".equals(deviceEntity.getCurrIntoNet())) {
                    homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_cable_n);
                } else if ("Wifi".equals(deviceEntity.getCurrIntoNet())) {
                    // Signal levels 1 and 2 share the weakest icon, levels 3 to 5 step up one icon
                    // each, and any other level, including 0, shows the failure icon; for example
                    // level 4 shows wifi_3. The cellular table below follows the same steps.
                    switch (deviceEntity.getWifiIntensity()) {
                        case 1:
                        case 2:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_wifi_1_n);
                            break;
                        case 3:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_wifi_2_n);
                            break;
                        case 4:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_wifi_3_n);
                            break;
                        case 5:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_wifi_4_n);
                            break;
                        default:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_wifi_fail_n);

                    }
                } else if ("SIMCard".equals(deviceEntity.getCurrIntoNet())) {
                    switch (deviceEntity.getCellulIntensity()) {
                        case 1:
                        case 2:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_signal_1_n);
                            break;
                        case 3:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_signal_2_n);
                            break;
                        case 4:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_signal_3_n);
                            break;
                        case 5:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_signal_4_n);
                            break;
                        default:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_signal_fail_n);
                    }
                }
            } else { // 没有网络类型情况
                // Without a network type, the connection states are tried in the order cable,
                // Wi-Fi, cellular, each compared with "Connect" ignoring case; the first connected
                // one wins and uses the same signal tables as above. If none is connected the icon
                // is left unchanged.
                if (deviceEntity.getEthState() != null && "Connect".equalsIgnoreCase(deviceEntity.getEthState())) {
                    homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_cable_n);
                } else if (deviceEntity.getWifiState() != null && "Connect".equalsIgnoreCase(deviceEntity.getWifiState())) {
                    switch (deviceEntity.getWifiIntensity()) {
                        case 1:
                        case 2:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_wifi_1_n);
                            break;
                        case 3:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_wifi_2_n);
                            break;
                        case 4:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_wifi_3_n);
                            break;
                        case 5:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_wifi_4_n);
                            break;
                        default:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_wifi_fail_n);

                    }
                } else if (deviceEntity.getCellularState() != null && "Connect".equalsIgnoreCase(deviceEntity.getCellularState())) {
                    switch (deviceEntity.getCellulIntensity()) {
                        case 1:
                        case 2:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_signal_1_n);
                            break;
                        case 3:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_signal_2_n);
                            break;
                        case 4:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_signal_3_n);
                            break;
                        case 5:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_signal_4_n);
                            break;
                        default:
                            homeDeviceViewHolder.linkStatusImage.setImageResource(R.drawable.alarmbox_body_signal_fail_n);
                    }
                }
            }
        }
    }

    /**
     * Both dp values are converted with DisplayUtil.dp2px and written back through
     * setLayoutParams, which requests a new layout. The view must already carry layout params, as
     * a child inflated with a parent does.
     */
    private void setViewSize(View view, int alarmBoxWidth, int alarmBoxHeight) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = DisplayUtil.dp2px(context, alarmBoxWidth);
        layoutParams.height = DisplayUtil.dp2px(context, alarmBoxHeight);
        view.setLayoutParams(layoutParams);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Delegates to createDeviceViewHolder with the view type that getItemViewType returned.
        return createDeviceViewHolder(viewGroup, i);
    }

    @Override
    public int getItemViewType(int position) {
        LogUtil.d("HomeDeviceAdapter", "getItemViewType position:" + position);
        // Tree mode: a row with children is 10 when its device id is at or above CLOUD_DEVICE_BASE
        // and 9 otherwise, including a null device; a childless row is 12 if it is a gateway part
        // and 11 otherwise. An out-of-range position gives 10.
        if (this.mode != null && this.mode.equals("home_mode_list")) {
            if (position >= 0 && position < this.elements.size()) {
                ListElement listElement = elements.get(position);
                if (listElement.isMhasChild()) {
                    Device device = listElement.getDevice();
                    if (device != null && device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                        return 10;
                    } else {
                        return 9;
                    }
                }
                if (listElement.isGateWay()) {
                    return 12;
                }
                return 11;
            }
            return 10;
        }

        // Card mode, checked in order: for cloud ids, type 0 with any gateway parts gives 13,
        // cloud type 11 gives 14, cloud type 6 gives 3, then the channel count picks 5 (above 1),
        // 4 (exactly 1) or 3. For local ids, type 2 or 3 gives 6, type 0 with parts gives 7, type
        // 4 gives 8, then count picks 2, 1 or 0. Example: a local type-0 device with 4 channels
        // and no parts gives 2.
        if (position >= 0 && position < devices.size()) {
            Device device = devices.get(position);
            if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) { // 云设备
                int count = device.getChannelCount();
                if (device.getType() == 0 && ((device.getGatewayCameraPartInfos() != null && device.getGatewayCameraPartInfos().size() > 0) || (device.getGatewayUsbPartInfos() != null && device.getGatewayUsbPartInfos().size() > 0))) {
                    return 13;
                } else if (device.getCloudDevice().getDeviceType() == 11) {
                    return 14;
                } else if (device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 6) {
                        return 3;
                } else if (count > 1) {
                    return 5;
                } else if (count == 1) {
                    return 4;
                } else {
                    return 3;
                }
            } else {
                int count = device.getChannelCount();
                if (device.getType() == 2 || device.getType() == 3) {
                    return 6;
                } else if (device.getType() == 0 && ((device.getGatewayCameraPartInfos() != null && device.getGatewayCameraPartInfos().size() > 0) || (device.getGatewayUsbPartInfos() != null && device.getGatewayUsbPartInfos().size() > 0))) {
                    return 7;
                } else if (device.getType() == 4) {
                    return 8;
                } else if (count > 1) {
                    return 2;
                } else if (count == 1) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * getAdapterPosition returns -1 for a holder not currently tied to a row; that and any index
     * at or past the end of the chosen list count as invalid. The flag picks elements or devices
     * and is supplied by the caller, not derived from mode.
     */
    private boolean isPositionValid(HomeDeviceViewHolder homeDeviceViewHolder, boolean isListMode) {
        if (isListMode) {
            return !(homeDeviceViewHolder.getAdapterPosition() < 0 || homeDeviceViewHolder.getAdapterPosition() >= elements.size());
        } else {
            return !(homeDeviceViewHolder.getAdapterPosition() < 0 || homeDeviceViewHolder.getAdapterPosition() >= devices.size());
        }
    }

    @Override
    public int getItemCount() {
        if (this.mode != null && this.mode.equals("home_mode_list")) {
            return elements != null ? elements.size() : 0;
        }
        return devices != null ? devices.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it names a row slot rather than a device and changes
        // whenever rows shift.
        return i;
    }

    /**
     * Callbacks for taps on rows and their inner views. Each method receives the Device behind the
     * row; onChannelClick adds the channel id, its name and a view from the row, onMoreClick the
     * button view, and onGatewayClick the tapped part.
     */
    public interface HomeDeviceClickListener {
        public void onDeviceClick(Device device);
        public void onMoreClick(View view, Device device);
        public void onChannelClick(int id, String name, Device device, View view);
        public void onGatewayClick(Device device, GatewayInfo gatewayInfo);
        public void onCloudDeviceClick(Device device);
    }

    /**
     * Expands or collapses the node at position in elements; a row without children is left alone.
     * Both directions redraw the whole list with notifyDataSetChanged, so every holder rebinds,
     * and its arrow and listeners follow the new positions.
     */
    public void toggleChildren(int position, ImageView expandIconView) {
        ListElement element = elements.get(position);

        for (ListElement e : allElements) {
            if (e.isExpanded()) {
                break;
            }
        }

        LogUtil.d("HomeDeviceAdapter", "listItemClickAction is enter isMhasChild:" + element.isMhasChild() + "--isExpanded:" + element.isExpanded());

        if (element.isMhasChild()) {
            if (element.isExpanded()) {
                element.setExpanded(false);
                final List<ListElement> temp = new ArrayList<>();
                expandIconView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.menu_body_up_n));
                // Collapse removes the run of rows deeper than this node that directly follows it,
                // so expanded grandchildren go too. Example: a level-0 node at 2, level-1 rows at
                // 3 and 4 and a level-0 row at 5 removes rows 3 and 4 and stops at 5.
                int m = position + 1;
                while (m < elements.size() && element.getLevel() < elements.get(m).getLevel()) { //遍历所有子节点
                    temp.add(elements.get(m));
                    m++;
                }
                elements.removeAll(temp);
                notifyDataSetChanged();
            } else {
                expandIconView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.menu_body_down_n));
                element.setExpanded(true);
                final int level = element.getLevel() + 1;
                // Children are found in allElements by a parent value equal to this node's id and
                // a matching getIsFavorite value; each gets a level one deeper and a collapsed
                // flag. Walking backwards and inserting every match at position + 1 keeps their
                // allElements order: with children A, B, C, C goes in first, then B ahead of it,
                // then A, giving A, B, C.
                for (int i = allElements.size() - 1; i > 0; i--) { //遍历所有子节点
                    int pId = element.getIsFavorite();
                    if (element.getId() == allElements.get(i).getParent() && allElements.get(i).getIsFavorite() == pId) {
                        allElements.get(i).setLevel(level);
                        allElements.get(i).setExpanded(false);
                        elements.add(position + 1, allElements.get(i));
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    // 构建一级树的elements和allElements
    public List<ListElement> buildElements(List<Device> datas) {
        // A null list returns allElements unchanged. Otherwise each device adds its top-level
        // element to both lists and its children to allElements only, and the filled allElements
        // is returned.
        if (datas == null) {
            return allElements;
        }
        List<Device> list = new ArrayList<>();
        list.addAll(datas);
        for (Device device : list) {
            int mId = device.getId();
            String title = device.getDeviceName();
            boolean isCloudDevice = false;
            int mParent = -2;
            // Cloud devices get an element id of their cloud entity id plus CLOUD_DEVICE_BASE, the
            // cloud entity's name as title and a parent value of -5 instead of -2; the shared flag
            // is set only when getIsShared() returns 1.
            if (device.isFromCloud()) {
                DeviceEntity data = device.getCloudDevice();
                mId = data.getId() + DeviceEntity.CLOUD_DEVICE_BASE;
                title = data.getDeviceName();
                if (data.getIsShared() == 1) {
                    isCloudDevice = true;
                } else {
                    isCloudDevice = false;
                }
                mParent = -5;
            }
            ListElement element = new ListElement(mId, -1, title, false, true, mParent, title, 0, false, 1, 0,-1);
            element.setDevice(device);
            element.setShared(isCloudDevice);
            List<ListElement> subList = new ArrayList<>();
            // Devices for which isHubDevice is true get no channel children. Channels are looked
            // up by mId, the element id just computed, and every returned channel becomes a child
            // carrying its channel id, number and name; a local channel whose preview number is
            // not -1 also records it through setPreviewNum.
            if (!isHubDevice(device)) {
                List<Channel> channels = ChannelManager.instance().getChannelsByDidNoZero(mId);
                for (Channel channel : channels) {
                    ListElement element1 = new ListElement(channel.getId(), channel.getNum(), channel.getName(),
                            true, false, mId, title, 1, false, 1, 0, -1);
                    element1.setDevice(device);
                    if (!device.isFromCloud()) {
                        int previewNum = channel.getPreviewNo();
                        if (previewNum != -1) {
                            element1.setPreviewNum(previewNum);
                            subList.add(element1);
                        } else {
                            subList.add(element1);
                        }
                    } else {
                        subList.add(element1);
                    }

                }
            }
            // gateway part
            if (device.getType() == 0 && ((device.getGatewayCameraPartInfos() != null && device.getGatewayCameraPartInfos().size() > 0) || (device.getGatewayUsbPartInfos() != null && device.getGatewayUsbPartInfos().size() > 0))) {
                if (device.getGatewayUsbPartInfos() != null && device.getGatewayUsbPartInfos().size() > 0) {
                    for (int i = 0; i < device.getGatewayUsbPartInfos().size(); i++) {
                        ListElement element1 = new ListElement(i, mId, true, false, 1, false, device.getGatewayUsbPartInfos().get(i), true);
                        element1.setDevice(device);
                        subList.add(element1);
                    }
                }


                if (device.getGatewayCameraPartInfos() != null && device.getGatewayCameraPartInfos().size() > 0) {
                    for (int i = 0; i < device.getGatewayCameraPartInfos().size(); i++) {
                        ListElement element1 = new ListElement(i, mId, true, false, 1, false, device.getGatewayCameraPartInfos().get(i), true);
                        element1.setDevice(device);
                        subList.add(element1);
                    }
                }
            }

            // Exactly one top-level element per device is added here, in device order.
            elements.add(element);
            allElements.add(element);
            allElements.addAll(subList);
        }
        return allElements;
    }

    /**
     * Inner, non-static class: it reads the adapter's mode and context in its constructor, so
     * which fields a holder fills is fixed by the mode in force when it was created. Views the
     * chosen layout or branch does not look up stay null.
     */
    public class HomeDeviceViewHolder extends RecyclerView.ViewHolder {
        private ImageView channelIcon;
        private AppCompatImageView channelImage;
        private RecyclerView channelList;
        private AppCompatImageView defaultImage;
        private RelativeLayout playAllLayout;
        private ImageView expandIcon;
        private ImageView deviceImage;
        private TextView visibleChannelText;
        private View rootView;
        private TextView nameText;
        private TextView mailText;
        private View footView;
        private RecyclerView part1List;
        private RecyclerView part2List;
        private ImageView moreButton;
        private View accessContainer;
        private View alarmBoxContainer;
        private View offlineContainer;
        private View offlineOverlay;
        private ImageView arcBatteryImage;
        private ImageView linkStatusImage;
        private View imageContainer;
        private View arcFittingsContainer;
        private RoundTextView depositingText;

        public HomeDeviceViewHolder(View itemView, int itemType) {
            super(itemView);
            // Tree types 11 and 12 look up the same three views; type 9 lacks the share badge,
            // mail text, image container and channel counter that type 10 has.
            if (mode != null && mode.equals("home_mode_list")) {
                if (itemType == 9) {
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    moreButton = (ImageView) itemView.findViewById(R.id.item_iv_device_more);
                    playAllLayout = (RelativeLayout) itemView.findViewById(R.id.item_iv_device_playall);
                    expandIcon = (ImageView) itemView.findViewById(R.id.item_iv_expend_channel);

                    moreButton = (ImageView) itemView.findViewById(R.id.item_iv_device_more);
                    rootView = itemView.findViewById(R.id.item_cl_device_root);

                    deviceImage = (ImageView) itemView.findViewById(R.id.item_iv_device_img);
                } else if (itemType == 10) {
                    depositingText = itemView.findViewById(R.id.rtv_depositing_text);
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    moreButton = (ImageView) itemView.findViewById(R.id.item_iv_device_more);
                    mailText = (TextView) itemView.findViewById(R.id.item_tv_device_mail);
                    playAllLayout = (RelativeLayout) itemView.findViewById(R.id.item_iv_device_playall);
                    expandIcon = (ImageView) itemView.findViewById(R.id.item_iv_expend_channel);

                    moreButton = (ImageView) itemView.findViewById(R.id.item_iv_device_more);
                    rootView = itemView.findViewById(R.id.item_cl_device_root);
                    imageContainer = itemView.findViewById(R.id.item_device_img_container);
                    deviceImage = (ImageView) itemView.findViewById(R.id.item_iv_device_img);

                    visibleChannelText = (TextView) itemView.findViewById(R.id.item_tv_visible_channel);
                } else if (itemType == 11) {
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    channelIcon = (ImageView) itemView.findViewById(R.id.item_iv_channel_icon);
                    rootView = itemView.findViewById(R.id.item_cl_device_root);
                } else if (itemType == 12) {
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    channelIcon = (ImageView) itemView.findViewById(R.id.item_iv_channel_icon);
                    rootView = itemView.findViewById(R.id.item_cl_device_root);
                }
                footView = itemView.findViewById(R.id.foot_view);
            } else {
                // Card type 0 finds only the root, name and more button; type 14 finds no root
                // view, so rootView stays null for it, as it does for types 7, 8 and 13.
                if (itemType == 0) {
                    rootView = itemView.findViewById(R.id.item_cl_device_root);
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    moreButton = (ImageView) itemView.findViewById(R.id.item_iv_device_more);
                } else if (itemType == 14) {
                    moreButton = (ImageView) itemView.findViewById(R.id.item_iv_device_more);
                    nameText = itemView.findViewById(R.id.item_tv_device_name);
                    mailText = itemView.findViewById(R.id.item_tv_device_mail);
                    channelList = itemView.findViewById(R.id.item_rv_device_fittings);
                    arcFittingsContainer = itemView.findViewById(R.id.item_rl_arc_fittings_container);
                    offlineContainer = itemView.findViewById(R.id.item_rl_device_offline_container);
                    arcBatteryImage = itemView.findViewById(R.id.item_iv_device_arc_battery_img);
                    linkStatusImage = itemView.findViewById(R.id.item_iv_device_arc_link_status_img);
                    depositingText = itemView.findViewById(R.id.rtv_depositing_text);
                } else {
                    if (itemType == 1) {
                        rootView = itemView.findViewById(R.id.item_cl_device_root);
                        nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                        moreButton = (ImageView) itemView.findViewById(R.id.item_iv_device_more);
                        channelImage = (AppCompatImageView) itemView.findViewById(R.id.item_iv_device_channel);

                        playAllLayout = (RelativeLayout) itemView.findViewById(R.id.item_iv_device_playall);
                        imageContainer = itemView.findViewById(R.id.item_device_img_container);
                        // The width is changed in place before the first layout pass.
                        ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
                        if (ProviderManager.getDMSSLocalDataProvider().isTablet()) {
                            layoutParams.width = DisplayUtil.dp2px(context, 347);
                        } else {
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    } else if (itemType == 2) {
                        rootView = itemView.findViewById(R.id.item_cl_device_root);
                        nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                        moreButton = (ImageView) itemView.findViewById(R.id.item_iv_device_more);
                        channelList = (RecyclerView) itemView.findViewById(R.id.item_rv_device_channel);
                        playAllLayout = (RelativeLayout) itemView.findViewById(R.id.item_iv_device_playall);
                        visibleChannelText = (TextView) itemView.findViewById(R.id.item_tv_visible_channel);
                    } else if (itemType == 3) {
                        rootView = itemView.findViewById(R.id.item_cl_device_root);
                        nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                        moreButton = (ImageView) itemView.findViewById(R.id.item_iv_device_more);
                        mailText = (TextView) itemView.findViewById(R.id.item_tv_device_mail);
                        depositingText = itemView.findViewById(R.id.rtv_depositing_text);
                    } else if (itemType == 4) {
                        rootView = itemView.findViewById(R.id.item_cl_device_root);
                        nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                        moreButton = (ImageView) itemView.findViewById(R.id.item_iv_device_more);
                        channelImage = (AppCompatImageView) itemView.findViewById(R.id.item_iv_device_channel);
                        mailText = (TextView) itemView.findViewById(R.id.item_tv_device_mail);
                        playAllLayout = (RelativeLayout) itemView.findViewById(R.id.item_iv_device_playall);
                        imageContainer = itemView.findViewById(R.id.item_device_img_container);
                        depositingText = itemView.findViewById(R.id.rtv_depositing_text);
                        // Same width rule as type 1: 347 dp on tablets, the full parent width
                        // otherwise, applied to the existing params object.
                        ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
                        if (ProviderManager.getDMSSLocalDataProvider().isTablet()) {
                            layoutParams.width = DisplayUtil.dp2px(context, 347);
                        } else {
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                        offlineOverlay = itemView.findViewById(R.id.item_rl_device_offline_container);
                    } else if (itemType == 5) {
                        rootView = itemView.findViewById(R.id.item_cl_device_root);
                        nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                        moreButton = (ImageView) itemView.findViewById(R.id.item_iv_device_more);
                        mailText = (TextView) itemView.findViewById(R.id.item_tv_device_mail);
                        channelList = (RecyclerView) itemView.findViewById(R.id.item_rv_device_channel);
                        playAllLayout = (RelativeLayout) itemView.findViewById(R.id.item_iv_device_playall);
                        depositingText = itemView.findViewById(R.id.rtv_depositing_text);
                        visibleChannelText = (TextView) itemView.findViewById(R.id.item_tv_visible_channel);
                    } else if (itemType == 6) {
                        rootView = itemView.findViewById(R.id.item_cl_device_root);
                        nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                        moreButton = (ImageView) itemView.findViewById(R.id.item_iv_device_more);
                        channelList = (RecyclerView) itemView.findViewById(R.id.item_rv_device_channel);
                        defaultImage = (AppCompatImageView) itemView.findViewById(R.id.item_iv_device_default);

                        alarmBoxContainer = itemView.findViewById(R.id.item_rl_alarm_box_container);
                    } else if (itemType == 7) { // 本地XVR
                        nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                        moreButton = (ImageView) itemView.findViewById(R.id.item_iv_device_more);
                        channelList = (RecyclerView) itemView.findViewById(R.id.item_rv_device_channel);
                        playAllLayout = (RelativeLayout) itemView.findViewById(R.id.item_iv_device_playall);
                        part1List = (RecyclerView) itemView.findViewById(R.id.item_rv_device_part1);
                        part2List = (RecyclerView) itemView.findViewById(R.id.item_rv_device_part2);
                    } else if (itemType == 8) { // 门禁设备父设备
                        nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                        moreButton = (ImageView) itemView.findViewById(R.id.item_iv_device_more);
                        accessContainer = itemView.findViewById(R.id.item_rl_access_container);
                    } else if (itemType == 13) { // 云端XVR
                        mailText = (TextView) itemView.findViewById(R.id.item_tv_device_mail);
                        nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                        moreButton = (ImageView) itemView.findViewById(R.id.item_iv_device_more);
                        channelList = (RecyclerView) itemView.findViewById(R.id.item_rv_device_channel);
                        playAllLayout = (RelativeLayout) itemView.findViewById(R.id.item_iv_device_playall);
                        depositingText = itemView.findViewById(R.id.rtv_depositing_text);
                        part1List = (RecyclerView) itemView.findViewById(R.id.item_rv_device_part1);
                        part2List = (RecyclerView) itemView.findViewById(R.id.item_rv_device_part2);
                    }
                }

                // The footer view is looked up for every card type, as it is for every tree type,
                // because the footer test in binding runs for each row.
                footView = itemView.findViewById(R.id.foot_view);
            }
        }
    }

    /**
     * Types 2, 3 and 4 count as hubs, and buildElements gives them no channel children; a null
     * device is never a hub.
     */
    public boolean isHubDevice(Device device) {
        if (device != null) {
            return device.getType() == 2 || device.getType() == 4 || device.getType() == 3;
        }
        return false;
    }
}
