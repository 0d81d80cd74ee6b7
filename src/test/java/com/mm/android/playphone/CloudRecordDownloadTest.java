package com.mm.android.playphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cloud records queued through the download provider land as local videos. No page a person reaches queues them:
 * the only caller, BaseRecordQueryFragment.downloadSelectedRecords (BaseRecordQueryFragment.java:1119-1131), runs
 * from DownloadNetworkTipListener (DownloadNetworkTipListener.java:16), which nothing creates; the channel's cloud
 * record list, its one page, ignores its download button (CloudRecordQueryFragment.java:115-117) and never enters
 * the edit mode that selects records (nothing calls setEditMode(true); its title's edit button is hidden,
 * CloudRecordQueryFragment.java:103). So the provider is called as that method calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordDownloadTest {

    @Test
    public void queuedRecordIsSavedOnceInTheLocalVideoFolder() throws Exception {
        File source = File.createTempFile("record", ".mp4");
        Files.write(source.toPath(), new byte[] {1, 2, 3, 4});
        RecordInfo record = new RecordInfo();
        record.setId(7);
        record.setStartTime(1_700_000_000_000L);
        record.setRecordPath(source.toURI().toString());

        List<DownloadTask> tasks = ProviderManager.getDownloadProvider().addDownloadTasks(Collections.singletonList(record), "SN1", "Gate");
        File saved = new File(tasks.get(0).getmFileName());
        for (int i = 0; i < 100 && saved.length() < 4; i++) {
            Thread.sleep(20);
        }

        assertTrue(saved.getPath().contains("/snapshot/video/Gate_"));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(saved.toPath()));
        ArrayList<RecordInfo> selected = new ArrayList<>(Collections.singletonList(record));
        assertEquals(tasks, ProviderManager.getDownloadProvider().getDownloadTasks(selected));
        assertEquals(0, ProviderManager.getDownloadProvider().addDownloadTasks(selected, "SN1", "Gate").size());
    }

    @Test
    public void recordWhoseDownloadFailedIsSavedWhenQueuedAgain() throws Exception {
        // the record's link does not answer at first (its file is not there yet)
        File source = File.createTempFile("record", ".mp4");
        source.delete();
        RecordInfo record = new RecordInfo();
        record.setId(8);
        record.setStartTime(1_700_000_100_000L);
        record.setRecordPath(source.toURI().toString());
        ArrayList<RecordInfo> selected = new ArrayList<>(Collections.singletonList(record));

        List<DownloadTask> first = ProviderManager.getDownloadProvider().addDownloadTasks(selected, "SN1", "Gate");
        assertEquals(1, first.size());
        for (int i = 0; i < 100 && !ProviderManager.getDownloadProvider().getDownloadTasks(selected).isEmpty(); i++) {
            Thread.sleep(20);
        }

        // the link answers again, and the record queued once more lands as a local video
        Files.write(source.toPath(), new byte[] {5, 6, 7});
        List<DownloadTask> again = ProviderManager.getDownloadProvider().addDownloadTasks(selected, "SN1", "Gate");
        assertEquals(1, again.size());
        File saved = new File(again.get(0).getmFileName());
        for (int i = 0; i < 100 && saved.length() < 3; i++) {
            Thread.sleep(20);
        }
        assertArrayEquals(new byte[] {5, 6, 7}, Files.readAllBytes(saved.toPath()));
    }
}
