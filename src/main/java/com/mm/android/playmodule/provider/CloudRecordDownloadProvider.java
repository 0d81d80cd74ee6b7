package com.mm.android.playmodule.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.unifiedapimodule.commonApi.ICloudRecordDownloadProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Downloads cloud records into the local video folder (the one the local files screen lists), one
 * task a record: the record's file (its record path) is fetched in the background and saved as
 * "device name_start time.mp4". A record that already has a task keeps it; a failed download
 * drops its task, so the record can be queued again.
 */
@Route(path = "/playModule/provider/CloudRecordDownloadProvider")
public class CloudRecordDownloadProvider implements ICloudRecordDownloadProvider {

    private final Map<Long, DownloadTask> tasks = new LinkedHashMap<>();
    private final RxThread rxThread = new RxThread();

    @Override
    public void init(Context context) {
    }

    @Override
    public void uninit() {
    }

    @Override
    public List<DownloadTask> addDownloadTasks(List<RecordInfo> recordList) {
        return addDownloadTasks(recordList, null, null);
    }

    @Override
    public List<DownloadTask> createDownloadTasks(ArrayList<RecordInfo> recordList, String deviceId, String channelId) {
        return addDownloadTasks(recordList, deviceId, deviceId + "_" + channelId);
    }

    /** The tasks the records already have (none for a record not downloaded). */
    @Override
    public synchronized List<DownloadTask> getDownloadTasks(ArrayList<RecordInfo> selectedRecords) {
        List<DownloadTask> found = new ArrayList<>();
        for (RecordInfo record : selectedRecords) {
            DownloadTask task = tasks.get(record.getId());
            if (task != null) {
                found.add(task);
            }
        }
        return found;
    }

    @Override
    public List<DownloadTask> addDownloadTasks(List<RecordInfo> recordList, String deviceId, String deviceName) {
        List<DownloadTask> added = new ArrayList<>();
        String folder = SDCardUtil.getSDCardPath() + "/snapshot/video/";
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        for (final RecordInfo record : recordList) {
            final DownloadTask task;
            synchronized (this) {
                if (tasks.containsKey(record.getId())) {
                    continue;
                }
                String name = (deviceName != null ? deviceName : record.getDeviceSnCode()) + "_" + format.format(new Date(record.getStartTime()));
                task = new DownloadTask(record.getId(), folder + name + ".mp4");
                tasks.put(record.getId(), task);
            }
            added.add(task);
            rxThread.createThreadWithThreadPool(new BaseRxOnSubscribe(null) {
                @Override
                public void doTask() {
                    File file = new File(task.getmFileName());
                    download(record.getRecordPath(), file);
                    if (!file.exists()) {
                        synchronized (CloudRecordDownloadProvider.this) {
                            tasks.remove(record.getId());
                        }
                    }
                }
            });
        }
        return added;
    }

    /** Saves what the record path (a URL) holds; a failed download leaves no file. */
    private static void download(String path, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new URL(path).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            LogHelper.d("download", "cloud record download failed: " + path + " " + e, null);
            file.delete();
        }
    }
}
