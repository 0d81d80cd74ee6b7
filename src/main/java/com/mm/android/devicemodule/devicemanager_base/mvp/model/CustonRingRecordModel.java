/*
 * Keeps one MediaPlayer and one temp file for previewing a recorded ring. Each preview first
 * releases the previous pair through clearRingRecords, and both methods that touch the pair are
 * synchronized on the model. Uploading is separate: it runs on an RxThread worker and posts what 1
 * or 2 with the Boolean result.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.media.MediaPlayer;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import com.mm.android.mobilecommon.entity.UploadRingRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A recorded custom ringtone: plays the recording back for a listen (from a temporary file),
 * and stores an uploaded recording as a ring of the device in the cloud.
 */
public class CustonRingRecordModel implements ICustomRingRecordModel {

    /**
     * Non-null only while a preview is prepared or playing; clearRingRecords releases it and sets
     * it back to null.
     */
    private MediaPlayer player;
    private File recordFile;

    /**
     * Each field is checked for null before it is released or deleted and is then nulled, so a
     * second call in a row does nothing.
     */
    @Override
    public synchronized void clearRingRecords() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (recordFile != null) {
            recordFile.delete();
            recordFile = null;
        }
    }

    @Override
    public void uploadRingRecord(final String deviceId, final int channelId, final UploadRingRequest request, final Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Channel -1 is sent as an empty string, standing for the device itself rather
                // than one of its channels.
                boolean ok = ProviderManager.getSaasService().uploadRing(deviceId, channelId == -1 ? "" : String.valueOf(channelId), request, 15000);
                Handler h = getHander();
                if (h != null) {
                    h.obtainMessage(ok ? 1 : 2, ok).sendToTarget();
                }
            }
        });
    }

    /** Plays the recorded bytes; what 1 once playing started, 2 if they cannot be played. */
    @Override
    public synchronized void uploadRingData(byte[] ringData, Handler handler) {
        // Clearing first frees any earlier player and file, so at most one preview exists at a
        // time.
        clearRingRecords();
        boolean started = false;
        try {
            recordFile = File.createTempFile("custom_ring", ".aac");
            FileOutputStream out = new FileOutputStream(recordFile);
            try {
                out.write(ringData);
            } finally {
                out.close();
            }
            player = new MediaPlayer();
            player.setDataSource(recordFile.getAbsolutePath());
            player.prepare();
            player.start();
            started = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            clearRingRecords();
        }
        if (handler != null) {
            handler.obtainMessage(started ? 1 : 2).sendToTarget();
        }
    }
}
