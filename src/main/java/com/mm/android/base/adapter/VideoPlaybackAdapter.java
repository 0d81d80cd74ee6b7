/*
 * Feeds a sticky-header grid of recorded clips from three sources (public cloud, private cloud and
 * local), which callers add in batches. addRecords wraps each RecordInfo with its source type,
 * bumps a per-source counter, marks public cloud clips whose file already exists in the local
 * video folder, and reports emptiness to an OnAdapterDataChanged listener. getView draws the start
 * time, the duration and a thumbnail loaded through DecodeImageLoader; public cloud thumbnails are
 * decoded with a password resolved from the stored device record. Headers group rows by the hour
 * of their start time. In edit mode only public cloud clips are selectable, tracked by uuid in
 * selectedUuids.
 */
package com.mm.android.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.base.utils.DHFileImageDecode;
import com.mm.android.base.utils.LocalFileManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.AdapterRecordDataInfo;
import com.mm.android.mobilecommon.entity.cloud.AdapterRecordDataInfo.AdapterRecordDataType;
import com.mm.android.mobilecommon.sticky.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class VideoPlaybackAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    /**
     * Null until the first non-empty addRecords, and set back to null by clear and reset. Every
     * reader checks for null first.
     */
    private List<AdapterRecordDataInfo> records;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Key for decoding public cloud thumbnails, from resolveCloudPassword. It is also tagged on
     * each thumbnail view, so a change forces a reload on the next bind.
     */
    private String password;
    private String deviceSn;
    /**
     * View tag keys under which each thumbnail ImageView remembers the URL and password it was
     * last loaded with.
     */
    private final int imageUrlTagKey = R.id.play_module_image_url;
    private final int passwordTagKey = R.id.play_module_password;
    private final int adapterTagKey = 12345;

    private boolean editMode = false;
    /**
     * While true, getView adds every public cloud row it draws to selectedUuids, so the set fills
     * as rows come into view.
     */
    private boolean allSelected = false;
    private boolean selectionEnabled = true;

    private DisplayImageOptions displayOptions;
    /**
     * Keys are uuids of selected public cloud clips. The code here only ever stores true as the
     * value.
     */
    private HashMap<String, Boolean> selectedUuids = new HashMap<String, Boolean>();
    private OnAdapterDataChanged dataChangedListener;

    /**
     * Per-source counts kept by addCount and zeroed by the reset helpers. They drive the empty
     * checks and are never recomputed from records.
     */
    private int publicCloudCount = 0;
    private int privateCloudCount = 0;
    private int localCount = 0;


    @SuppressLint("SimpleDateFormat")
    public VideoPlaybackAdapter(Context context, String deviceSn) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.deviceSn = deviceSn;
        this.displayOptions = createDisplayOptions();
        // Performs a DeviceDao lookup by serial during construction; see resolveCloudPassword.
        this.password = resolveCloudPassword(deviceSn);
    }

    private DisplayImageOptions createDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(com.mm.logic.R.drawable.cloudstorage_body_lock_bg)
                .showImageForEmptyUri(com.mm.logic.R.drawable.cloudstorage_body_lock_bg)
                .showImageOnFail(com.mm.logic.R.drawable.cloudstorage_body_lock_bg).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }


    public void setOnAdapterDataChangedListener(OnAdapterDataChanged listener) {
        this.dataChangedListener = listener;
    }

    /**
     * 添加一组录像数据
     *
     * @param data 录像数据
     * @param type 录像类型
     */
    public void addRecords(List<RecordInfo> data, AdapterRecordDataType type) {
        // Null or empty input returns before any counter, listener or redraw change.
        if (data == null || data.isEmpty()) {
            return;
        }
        if (records == null) {
            records = new ArrayList<AdapterRecordDataInfo>();
        }
        List<AdapterRecordDataInfo> dataList = new ArrayList<AdapterRecordDataInfo>();

        int count = 0;
        // Sorts the caller's list in place, newest start time first. The order holds only within
        // this batch, because the batch is appended after any rows already held.
        Collections.sort(data, new Comparator(){
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareRecords((RecordInfo)lhs,(RecordInfo) rhs);
            }
            public int compareRecords(RecordInfo lhs,RecordInfo rhs){
                if(lhs.getStartTime() > rhs.getStartTime()){
                    return -1;
                }else if(lhs.getStartTime() < rhs.getStartTime()){
                    return 1;
                }else {
                    return 0;
                }
            }
        });
        for (RecordInfo rinfo : data) {
            AdapterRecordDataInfo dInfo = new AdapterRecordDataInfo();
            dInfo.setDataType(type);
            dInfo.setRecordInfo(rinfo);
            dataList.add(dInfo);
            count++;
        }
        records.addAll(dataList);
        // 记录录像数据类别的数量
        addCount(type, count);

        if (dataChangedListener != null) {
            dataChangedListener.onPublicCloudEmptyChanged(getPublicCount() == 0);
            dataChangedListener.onAllEmptyChanged(this.isAllEmpty());
        }

        //标记已下载到本地的公有云录像
        ArrayList<String> listVideoFile = LocalFileManager.listRelativePaths(ProviderManager.getFileProvider().getVideoDirectory(), ".mp4");
        // Scans all held records, not just this batch, so clips added earlier are also marked once
        // their file shows up in the folder.
        for (AdapterRecordDataInfo info : records) {
            if (info.getDataType() == AdapterRecordDataType.PublicCloudRecord) {
                // A clip counts as downloaded when the relative path of the first name generated
                // from its serial, the "C" argument and its start time is among the listed .mp4
                // files.
                String[] filename = LocalFileManager.createRecordFileNames(info.getRecordInfo().getDeviceSnCode(), "C", info.getRecordInfo().getStartTime());
                String fullName = LocalFileManager.getRelativePath(filename[0]);
                if (listVideoFile != null && listVideoFile.contains(fullName)) {
                    info.setPublicRecordDownLoaded(true);

                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 清空所有录像
     */
    public void clear() {
        if (records == null) {
            return;
        }

        // With records null afterwards, the next addRecords starts a fresh list.
        records.clear();
        records = null;

        if (selectedUuids != null) {
            selectedUuids.clear();
        }

        resetPublicCount();
        resetPrivateCount();
        resetLocalCount();

        // Listener calls come after the counters are zeroed, so they report the emptied state.
        if (dataChangedListener != null && selectedUuids != null) {
            dataChangedListener.onPublicCloudEmptyChanged(getPublicCount() == 0);
            dataChangedListener.onAllEmptyChanged(this.isAllEmpty());
            dataChangedListener.onSelectedCountChanged(selectedUuids.size());
        }

        notifyDataSetChanged();
    }

    /**
     * 重置列表数据
     */
    public void reset() {
        // Works like clear, but sends no all-empty event and skips notifyDataSetChanged, so the
        // caller decides when the grid redraws.
        if (records == null) {
            return;
        }

        records.clear();
        records = null;

        if (selectedUuids != null) {
            selectedUuids.clear();
        }

        resetPublicCount();
        resetPrivateCount();
        resetLocalCount();

        if (dataChangedListener != null) {
            dataChangedListener.onPublicCloudEmptyChanged(getPublicCount() == 0);
            if (selectedUuids != null) {
                dataChangedListener.onSelectedCountChanged(selectedUuids.size());
            }
        }
    }

    /**
     * 清空所有本地已存储的录像
     */
    public void removeLocalRecords() {
        if (records == null) {
            return;
        }

        // 删除所有的本地录像
        List<AdapterRecordDataInfo> removeList = new ArrayList<AdapterRecordDataInfo>();

        // Matches are gathered first and removed with removeAll, because removing from the list
        // while iterating it would throw ConcurrentModificationException.
        for (AdapterRecordDataInfo info : records) {
            AdapterRecordDataType type = info.getDataType();
            if (type == AdapterRecordDataType.LocalRecord) {
                removeList.add(info);
            }
        }
        records.removeAll(removeList);

        resetLocalCount();

        notifyDataSetChanged();
    }

    /**
     * 清空所有私有读写盘上的录像
     */
    public void removePrivateCloudRecords() {
        if (records == null) {
            return;
        }

        // 删除所有的私有Disk上的录像
        List<AdapterRecordDataInfo> removeList = new ArrayList<AdapterRecordDataInfo>();

        for (AdapterRecordDataInfo info : records) {
            AdapterRecordDataType type = info.getDataType();
            if (type == AdapterRecordDataType.PrivateCloudRecord) {
                removeList.add(info);
            }
        }
        records.removeAll(removeList);

        resetPrivateCount();

        notifyDataSetChanged();
    }


    /**
     * A type other than these three leaves every counter unchanged.
     */
    private void addCount(AdapterRecordDataType type, int c) {
        if (type == AdapterRecordDataType.PublicCloudRecord) {
            publicCloudCount += c;
        } else if (type == AdapterRecordDataType.PrivateCloudRecord) {
            privateCloudCount += c;
        } else if (type == AdapterRecordDataType.LocalRecord) {
            localCount += c;
        }
    }

    private void resetPublicCount() {
        publicCloudCount = 0;
    }

    private void resetPrivateCount() {
        privateCloudCount = 0;
    }

    private void resetLocalCount() {
        localCount = 0;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecordAt(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    /**
     * 获取指定位置的录像信息
     *
     * @param position 位置
     * @return 录像信息
     */
    public RecordInfo getRecordAt(int position) {
        // Returns null only when the list is null; a position outside a non-null list throws
        // IndexOutOfBoundsException.
        return records == null ? null : records.get(position).getRecordInfo();
    }

    private AdapterRecordDataInfo getDataAt(int position) {
        return records == null ? null : records.get(position);
    }

    public int getPublicCount() {
        return publicCloudCount;
    }

    public int getPrivateCount() {
        return privateCloudCount;
    }

    public int getLocalCount() {
        return localCount;
    }

    public boolean isPublicEmpty() {
        return publicCloudCount == 0;
    }

    public boolean isPrivateEmpty() {
        return privateCloudCount == 0;
    }

    public boolean isLocalEmpty() {
        return localCount == 0;
    }

    /**
     * True when the private cloud and local sources are both empty, whatever the public cloud
     * count.
     */
    public boolean isCloudEmpty() {
        return privateCloudCount + localCount == 0;
    }

    public boolean isAllEmpty() {
        return publicCloudCount + privateCloudCount + localCount == 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every value getItemViewType returns for a real row, since each row's type is
        // its AdapterRecordDataType ordinal.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (records == null || position >= (records == null ? 0 : records.size()) || position < 0) {
            // -1 equals Adapter.IGNORE_ITEM_VIEW_TYPE, so a view returned for such a position is
            // not recycled.
            return -1;
        }

        return records.get(position).getDataType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        int type = getItemViewType(position);

        if (convertView == null) {
            holder = new RecordViewHolder();
            // Inflated with a null parent, so the layout params of the item root are not applied.
            convertView = inflater.inflate(com.mm.android.direct.cspssplus.R.layout.play_module_item_video_playback_grid, null);

            holder.parentLayout = (RelativeLayout) convertView.findViewById(com.mm.android.direct.cspssplus.R.id.rl_parent);
            holder.durationText = (TextView) convertView.findViewById(com.mm.android.direct.cspssplus.R.id.txt_video_duration);
            holder.startTimeText = (TextView) convertView.findViewById(com.mm.android.direct.cspssplus.R.id.txt_video_start_time);
            holder.checkedIcon = (ImageView) convertView.findViewById(com.mm.android.direct.cspssplus.R.id.photo_checked);
            holder.downloadedIcon = (ImageView) convertView.findViewById(com.mm.android.direct.cspssplus.R.id.downloaded_icon);
            holder.thumbImage = (ImageView) convertView.findViewById(com.mm.android.direct.cspssplus.R.id.img_pic);

            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }

        LogUtil.d("VideoPlaybackAdapter getView()", "position:" + position
                + "========type:" + type);

        RecordInfo recordInfo = getRecordAt(position);
        AdapterRecordDataInfo dataInfo = getDataAt(position);

        // Both formatters return "" for a null record, which happens when records is null.
        holder.durationText.setText(formatDuration(recordInfo));
        holder.startTimeText.setText(formatStartTime(recordInfo));

        if (dataInfo != null && recordInfo != null) {
            String imageUrl = recordInfo.getBackgroudThumbUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                //只有url或密码更改的时候才会下载图片
                if (isPasswordChanged(holder, password) || isImageUrlChanged(holder,
                        imageUrl)) {
                    // The URL tag is updated before the load starts, so rebinding this view with
                    // the same URL and password skips the request.
                    holder.thumbImage.setTag(imageUrlTagKey, imageUrl);
                    // Public cloud thumbnails decode with the normalized password plus the serial
                    // and report completion through a listener. Other sources decode with the
                    // serial alone and use getThumbOptions.
                    if (recordInfo.getType().equals(RecordInfo.RecordType.PublicCloud)) {
                        holder.thumbImage.setTag(passwordTagKey, password);
                        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
                        ImageLoader.getInstance().init(configuration);
                        com.mm.android.mobilecommon.utils.DecodeImageLoader.displayImage(imageUrl, holder.thumbImage,
                                displayOptions, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // The load finishes asynchronously, by which time records
                                        // may have been cleared or shortened. The bind-time
                                        // position is range-checked, and an out-of-range position
                                        // only passes through to the default handler.
                                        if (records == null || records.size() == 0
                                                || position >= records.size() || position < 0) {
                                            super.onLoadingComplete(imageUri, view, loadedImage);
                                            return;
                                        }
                                        // The flag lands on whichever record now sits at that
                                        // position.
                                        records.get(position).setThumbImageBackgroundLoaded(true);
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                    }
                                },
										new DHFileImageDecode(DHFileImageDecode.normalizeKey(password),deviceSn));
                    } else {
                        com.mm.android.mobilecommon.utils.DecodeImageLoader.displayImage(imageUrl, holder.thumbImage,
                                getThumbOptions(), new DHFileImageDecode(deviceSn));
                    }
                }
            }
            if (isEditMode()) {
                // In edit mode only public cloud rows show a check state; rows of other types hide
                // their whole parent layout.
                if (type == AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                    holder.checkedIcon.setAlpha(1.0f);
                    if (allSelected) {
                        // Select-all is filled in lazily: each public cloud row drawn while
                        // allSelected is true is put into selectedUuids.
                        selectedUuids.put(recordInfo.getUuid(), true);
                        holder.checkedIcon.setVisibility(View.VISIBLE);
                        // Selected thumbnails are dimmed to 0.66 alpha; unselected ones stay fully
                        // opaque.
                        holder.thumbImage.setAlpha(0.66f);
                    } else {
                        holder.checkedIcon.setVisibility(isSelected(recordInfo.getUuid()) ? View.VISIBLE : View.GONE);
                        holder.thumbImage.setAlpha(isSelected(recordInfo.getUuid()) ? 0.66f : 1.0f);
                    }
                } else {
                    holder.parentLayout.setVisibility(View.GONE);
                }

            } else {

                // Brings back rows hidden in edit mode. Public cloud rows were never hidden, so
                // they are skipped.
                if (type != AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                    holder.parentLayout.setVisibility(View.VISIBLE);
                }
                holder.checkedIcon.setVisibility(View.GONE);
                holder.thumbImage.setAlpha(1.0f);
            }

            // Within this class only addRecords sets this flag, and only on public cloud records.
            holder.downloadedIcon.setVisibility(dataInfo.isPublicRecordDownLoaded() ? View.VISIBLE : View.GONE);

            String viewAdapterTag = (String) parent.getTag(adapterTagKey);
        }

        return convertView;
    }

    static class RecordViewHolder {
        RelativeLayout parentLayout;
        TextView startTimeText; // 开始时间
        TextView durationText;  // 持续时间
        ImageView checkedIcon;  // 选择图标
        ImageView thumbImage; //缩略图片
        ImageView downloadedIcon;//已下载
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;
        if (convertView == null) {
            if (ProviderManager.getAppProvider().isPad()) {
                // Either header layout must contain the text id from com.mm.logic.R, since the
                // holder looks it up in both.
                convertView = LayoutInflater.from(context).inflate(com.mm.android.direct.cspssplus.R.layout.play_module_query_record_list_header_item_pad, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(com.mm.android.direct.cspssplus.R.layout.play_module_query_record_list_header_item, null);
            }
            headerViewHolder = new HeaderViewHolder();
            headerViewHolder.titleText = (TextView) convertView.findViewById(com.mm.logic.R.id.text);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        headerViewHolder.titleText.setText(getHeaderTitle(position));
        return convertView;
    }

    /**
     * Rounds the start time down to the hour, e.g. 14:37:12 shows as "14:00", matching the
     * grouping in getHeaderId.
     */
    private String getHeaderTitle(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getRecordAt(position).getStartTime());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.getTime());
    }

    @Override
    public long getHeaderId(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getRecordAt(position).getStartTime());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    private boolean isImageUrlChanged(RecordViewHolder holder, String imageUrl) {
        // True when no URL is tagged yet or the tagged URL differs.
        if ((holder.thumbImage.getTag(imageUrlTagKey) == null) || (!imageUrl.equals(holder.thumbImage.getTag(imageUrlTagKey)))) {
            return true;
        }
        return false;
    }

    private boolean isPasswordChanged(RecordViewHolder holder, String password) {
        // A view with no password tag yet counts as changed; that includes any view bound only to
        // non-public rows, since only public cloud loads set the tag.
        if ((holder.thumbImage.getTag(passwordTagKey) == null) || (!password.equals(holder.thumbImage.getTag(passwordTagKey)))) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the device by serial in DeviceDao for the current account and returns its cloud
     * free password, or the serial itself when that password is empty or null.
     */
    private String resolveCloudPassword(String deviceSn) {
        String freePwd = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3))
                .getDeviceBySN(deviceSn).getCloudFreePwd();
        if (!TextUtils.isEmpty(freePwd)) {
            return freePwd;
        } else {
            return deviceSn;
        }
    }

    /**
     * Call after the device's cloud password changes. Views whose tagged password differs reload
     * their thumbnail on their next bind.
     */
    public void refreshPassword() {
        this.password = resolveCloudPassword(deviceSn);
    }

    static class HeaderViewHolder {
        TextView titleText;
    }

    /**
     * 格式化时间
     */
    private String formatStartTime(RecordInfo info) {
        if (info == null) {
            return "";
        }

        Date start = new Date(info.getStartTime());
        // Builds a new formatter per call, using the default locale and time zone, e.g.
        // "09:05:30".
        SimpleDateFormat sdf = new SimpleDateFormat(
                "HH:mm:ss", Locale.getDefault());
        return sdf.format(start);
    }

    /**
     * 格式化持续时间
     *
     * @return 持续时间文本
     */
    private String formatDuration(RecordInfo info) {
        if (info == null) {
            return "";
        }

        // 相差总秒数
        long diffTime = (info.getEndTime() - info.getStartTime()) / 1000;

        // 播放时长
        long minute = diffTime / 60;
        long second = diffTime % 60;

        // Times are in milliseconds. Example: start 0 and end 125000 give 125 s, which is 2
        // minutes and 5 seconds, shown as 02'05". A clip of 45 s shows as 45".
        if (minute > 0) {
            return String.format("%02d" + "'" + "%02d" + "\"", minute, second);
        } else {
            return String.format("%02d" + "\"", second);
        }
    }

    /**
     * 设置编辑模式（显示/不显示缩略图的选择图标）
     */
    public void setEditMode(boolean flag) {
        // 如果当前的状态和原来的状态一致，则直接退出方法体
        if ((flag && editMode) || (!flag && !editMode)) {
            // A call with the current mode returns here, with no listener event or redraw.
            return;
        }

        // 清空选中的项目列表
        if (!flag) {
            // Leaving edit mode drops every selection and the select-all flag.
            selectedUuids.clear();
            allSelected = false;
        }

        this.editMode = flag;

        if (dataChangedListener != null) {
            dataChangedListener.onEditModeChanged(editMode);
        }

        this.notifyDataSetChanged();

    }

    /**
     * 是否存在选中的子项
     */
    public boolean hasSelection() {
        return selectedUuids.size() > 0;
    }

    /**
     * 获取选中的录像列表
     */
    public ArrayList<RecordInfo> getSelectedRecords() {
        if (records == null || selectedUuids == null) {
            return new ArrayList<RecordInfo>();
        }

        ArrayList<RecordInfo> list = new ArrayList<RecordInfo>();

        // The result follows HashMap key order, not grid order. Each uuid is matched only against
        // public cloud records, costing one list scan per selected uuid.
        Set<String> uuids = selectedUuids.keySet();

        for (String s : uuids) {
            if (records != null) {
                for (AdapterRecordDataInfo info : records) {
                    if (info.getDataType() != AdapterRecordDataType.PublicCloudRecord)
                        continue;
                    if (s.equals(info.getRecordInfo().getUuid())) {
                        list.add(info.getRecordInfo());
                        break;
                    }
                }
            }
        }

        return list;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 设置指定项目切换选择状态
     *
     * @param position 项目在列表中的位置
     */
    public void toggleSelection(int position) {
        // getRecordAt returns null for a null list, so reading the record before the null check
        // does not throw here.
        RecordInfo recordInfo = getRecordAt(position);

        if (records == null || selectedUuids == null) {
            return;
        }

        // Only public cloud records change selection; for any other row the counts below are still
        // re-reported.
        if (recordInfo != null && records.get(position).getDataType() == AdapterRecordDataType.PublicCloudRecord) {
            if (selectedUuids.containsKey(recordInfo.getUuid())) {
                selectedUuids.remove(recordInfo.getUuid());
            } else {
                selectedUuids.put(recordInfo.getUuid(), true);
            }
        }

        // allSelected becomes true once the selection size reaches the public cloud count, e.g. 3
        // of 3. With no public records and nothing selected it is also true.
        allSelected = !(selectedUuids.size() < getPublicCount());

        if (dataChangedListener != null) {
            dataChangedListener.onSelectedCountChanged(selectedUuids.size());
            dataChangedListener.onAllSelectedChanged(allSelected);
        }

        notifyDataSetChanged();
    }

    /**
     * 获取云录像项目的选择状态
     *
     * @param uuid 云录像项目Uuid
     * @return 是否选中
     */
    public boolean isSelected(String uuid) {
        if (selectedUuids == null || selectedUuids != null && !selectedUuids.containsKey(uuid)) {
            return false;
        }

        // Unboxes the stored Boolean; toggleSelection and getView only ever store true.
        return selectedUuids.get(uuid);
    }

    public boolean isAllSelected() {
        return this.allSelected;
    }

    public boolean isSelectionEnabled() {
        return this.selectionEnabled;
    }

    public void setSelectionEnabled(boolean flag) {
        this.selectionEnabled = flag;
    }

    /**
     * Re-reports only the all-empty state from the current counters and redraws. The counters
     * themselves are not recomputed.
     */
    public void refreshCounts() {

        if (dataChangedListener != null) {
            dataChangedListener.onAllEmptyChanged(isAllEmpty());
        }

        this.notifyDataSetChanged();
    }

    private DisplayImageOptions cachedThumbOptions;

    /**
     * Built lazily, once, with the same settings as displayOptions. getView uses it for non-public
     * thumbnails.
     */
    public DisplayImageOptions getThumbOptions() {
        if (cachedThumbOptions == null) {
            cachedThumbOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(com.mm.logic.R.drawable.cloudstorage_body_lock_bg)
                    .showImageForEmptyUri(com.mm.logic.R.drawable.cloudstorage_body_lock_bg)
                    .showImageOnFail(com.mm.logic.R.drawable.cloudstorage_body_lock_bg).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).build();
        }
        return cachedThumbOptions;
    }
}
