/*
 * Runs a live-preview screen where the user views or edits detection regions for one channel. The
 * integer under "integer_param" in the bundle picks the mode. The default mode copies a 0/1 cell
 * grid out of a CFG_MOTION_INFO, typeOne shares the grid of a RegionInfo, and typeTwo switches on
 * saving. Edited grids go back to the caller through createRegionIntent, or are encoded as
 * comma-separated row numbers and saved by startDetect. setDevice loads polygon regions from the
 * device, and clearRegion pushes the view's polygons back. Both do their work in a
 * BusinessRunnable and report to a handler as a message whose what is 1.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.Point;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BusinessRunnable;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.mvp.constract.BaseAreaConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AreaPersonPresenter<T extends BaseAreaConstract.View, M extends IPreviewModel> extends BasePlayPresenter<T, M> implements BaseAreaConstract.Presenter {

    /**
     * Set from the bundle in dispatchBundleData; getRegionSize, createRegionIntent and
     * dispatchBundleData branch on it.
     */
    int areaType = PlayConstantHelper.defaultType;
    protected DetectRegion detectRegion;
    protected MotionRegionInfo motionRegion;
    protected LCBusinessHandler loadHandler;
    protected LCBusinessHandler saveHandler;
    /**
     * Row-major grid with one byte per cell (0 or 1). It has rows × columns entries and stays null
     * in typeTwo.
     */
    private byte[][] regionBits;
    private CFG_MOTION_INFO motionInfo;
    private RegionInfo regionInfo;
    int channelId;
    String sourceId;
    String sourceName;
    private String areaName;
    private Device device;
    /**
     * Written by MotionRegionHandler after a region load and returned by isRegionVisible.
     */
    boolean regionLoaded;
    /**
     * Set only for typeTwo; it gates startDetect and is what isDetecting returns.
     */
    boolean saveEnabled = false;

    public AreaPersonPresenter(T view) {
        super(view);
        // The model is always a PreviewModel, whatever M is, through an unchecked cast.
        model = (M) new PreviewModel();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        areaType = bundle.getInt("integer_param");
        if (areaType == PlayConstantHelper.defaultType) {
            motionInfo = (CFG_MOTION_INFO) bundle.getSerializable("motionDetect");
            // With abDetectRegion set, the grid comes from the first stuRegion entry; otherwise it
            // comes from the top-level row, column and byRegion fields. In both cases a new array
            // is allocated and filled cell by cell, so regionBits does not share motionInfo's
            // arrays.
            if (motionInfo.abDetectRegion) {
                regionBits = new byte[motionInfo.stuRegion[0].nMotionRow][motionInfo.stuRegion[0].nMotionCol];
                for (int i = 0; i < regionBits.length; i++) {
                    for (int j = 0; j < regionBits[i].length; j++) {
                        regionBits[i][j] = motionInfo.stuRegion[0].byRegion[i][j];
                    }
                }
            } else {
                regionBits = new byte[motionInfo.nMotionRow][motionInfo.nMotionCol];
                for (int i = 0; i < regionBits.length; i++) {
                    for (int j = 0; j < regionBits[i].length; j++) {
                        regionBits[i][j] = motionInfo.byRegion[i][j];
                    }
                }
            }
        } else if (areaType == PlayConstantHelper.typeOne) {
            regionInfo = (RegionInfo) bundle.getSerializable("regionInfo");
            // Unlike the default mode, no copy is made: regionBits and regionInfo.byRegion are the
            // same array.
            regionBits = regionInfo.byRegion;
        } else if (areaType == PlayConstantHelper.typeTwo) {
            saveEnabled = true;
        }
        mView.get().setRegionVisible(isDetecting());
        boolean canEdit = isDetecting();
        // In modes other than typeTwo the region is only displayed. It is passed along with
        // whether window 0 is already streaming.
        if (!canEdit) {
            mView.get().showRegions(regionBits, playManager.isStreamPlayed(0));
        }
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            device = (Device) bundle.getSerializable(AppConstant.DEVICE);
        }
        // The default is -1; playCurrentChannel shows a "channel not exist" toast when the model
        // has no channel for the id.
        channelId = bundle.getInt("channel_id", -1);
        // Playback starts after lastCaptureTime rather than during bundle dispatch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playCurrentChannel();
            }
        }, lastCaptureTime);
    }

    @Override
    public int[] getRegionSize() {
        // Returns {rows, columns}. The default mode reads the column count from regionBits[0], so
        // it needs at least one row. In typeTwo the array stays {0, 0}.
        int[] regionSize = new int[2];
        if (areaType == PlayConstantHelper.defaultType) {
            regionSize[0] = regionBits.length;
            regionSize[1] = regionBits[0].length;
        } else if (areaType == PlayConstantHelper.typeOne) {
            regionSize[0] = regionInfo.nRegionRow;
            regionSize[1] = regionInfo.nRegionCol;
        }
        return regionSize;
    }

    public void playCurrentChannel() {
        if (model.getChannelById(channelId) == null) {
            mView.get().showToastInfo(R.string.push_chn_not_exist, Toast.LENGTH_SHORT);
        } else {
            List<Integer> showChannels = new ArrayList<>();
            showChannels.add(channelId);
            // Builds live parameters for window 0 showing only this channel. A null result means
            // nothing is opened.
            PlayParams params = PlayHelper.buildLivePlayParams(mView.get().getContextInfo(), 0, playManager, showChannels);
            if (params != null) {
                openPlayParams(params);
            }
        }
    }


    @Override
    public Intent createRegionIntent(byte[][] regions) {
        Intent intent = new Intent();

        // Default mode writes the new grid into motionInfo through the motion provider and returns
        // it under "motionDetect", the same key dispatchBundleData reads. typeOne writes the grid
        // into regionInfo and returns it under "regionInfo". typeTwo returns an empty intent.
        if (areaType == PlayConstantHelper.defaultType) {
            regionBits = regions;
            Bundle bundle = new Bundle();
            bundle.putSerializable("seria_param", motionInfo);
            ProviderManager.getMotionProvider().setMotionRegion(bundle, regionBits);
            intent.putExtra("motionDetect", motionInfo);
        } else if (areaType == PlayConstantHelper.typeOne) {
            regionBits = regions;
            regionInfo.byRegion = regionBits;
            intent.putExtra("regionInfo", regionInfo);
        }

        //返回 绘制的 区域
        return intent;

    }

    @Override
    public boolean isDetecting() {
        return saveEnabled;
    }

    @Override
    public void startDetect() {
        if (!saveEnabled) {
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // what 1 carries a Boolean save result. Any other what carries an error code in
                // arg1, which is turned into a tip text.
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        mView.get().setRegionEnabled(false);
                        mView.get().showToastInfo(R.string.motion_area_save_succeed);
                        mView.get().clearRegionView();
                    } else {
                        mView.get().showToastInfo(R.string.motion_area_save_failed);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(msg.arg1, mView.get().getContextInfo()));
                }

            }
        };
        // The view's grid is turned into a comma-separated string by encodeRegion before the model
        // call. The handler above receives the outcome.
        model.setMotionRegion(sourceName, sourceId, encodeRegion(mView.get().getRegionData()), handler);
    }


    @Override
    public boolean isRegionVisible() {
        return regionLoaded;
    }


    @Override
    public boolean isRegionEnabled() {
        // Always true, whatever the mode or load state.
        return true;
    }


    @Override
    public void clearRegion() {
        // The previous save handler is cancelled and replaced, so each save uses its own handler
        // instance.
        if (saveHandler != null) {
            saveHandler.cancle();
            saveHandler = null;
        }
        saveHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        mView.get().setRegionDrawing(false);
                        mView.get().showToastInfo(mView.get().getContextInfo().getString(R.string.motion_area_save_succeed));
                        //延时，
                        saveHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!mView.get().isViewActive()) {
                                    return;
                                }
                                mView.get().clearRegionView();
                            }
                        }, 1000);
                    } else {
                        mView.get().showToastInfo(mView.get().getContextInfo().getString(R.string.motion_area_save_failed));
                    }
                } else {
                    mView.get().showToastInfo(mView.get().getContextInfo().getString(R.string.motion_area_save_failed));

                }
            }
        };
        // The region is built and logged even without a cloud device. Only the push, and its
        // progress dialog, depend on the device being present.
        DetectRegion region = buildDetectRegion();
        LogUtil.d("32752", "save area pointStr -> " + region.toString());
        if (device != null && device.getCloudDevice() != null) {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            pushRegion(device.getCloudDevice(), channelId + "", region, saveHandler);
        }
    }

    @Override
    public void setDevice(Device device) {
        // With no network, a timeout toast is shown and no handler or request is created.
        if (!NetWorkHelper.isNetworkAvailable(mView.get().getContextInfo())) {
            mView.get().showToastInfo(R.string.mobile_common_bec_common_timeout);
            return;
        }
        if (loadHandler != null) {
            loadHandler.cancle();
            loadHandler = null;
        }
        loadHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    detectRegion = (DetectRegion) msg.obj;
                    // The fetched region is kept in detectRegion and shown together with areaName.
                    mView.get().showRegionResult(areaName, detectRegion);

                } else {
                    mView.get().showToastInfo(R.string.text_get_failed);
                }
            }
        };
        // This checks the device parameter, which hides the field of the same name.
        if (device != null && device.getCloudDevice() != null) {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            fetchRegion(device.getCloudDevice(), loadHandler);
        }
    }

    @Override
    public Device getDeviceFromBundle(Bundle bundle) {
        // The bundle is read only while the field is still null, so the first device found wins.
        if (device == null) {
            if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
                device = (Device) bundle.getSerializable(AppConstant.DEVICE);
            }
        }
        return device;
    }

    public void fetchRegion(final DeviceEntity deviceEntity, Handler handler) {
        // Fetches the region from the device provider with the entity's serial, user name and
        // password and a 15000 ms timeout. The result is posted as what 1 only if the runnable
        // still has a handler.
        new BusinessRunnable(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                String sn = deviceEntity.getSN();
                String name = deviceEntity.getUserName();
                String pwd = deviceEntity.getPassWord();
                int tiemout = 15000;
                DetectRegion region = ProviderManager.getDeviceProvider().getDetectRegion(sn, name, pwd, tiemout);
                Handler mHandler = getHander();
                if (mHandler != null) {
                    mHandler.obtainMessage(1, region).sendToTarget();
                }

            }
        };
    }

    /**
     * Same pattern as fetchRegion, but it sends the region and posts the Boolean result as what 1.
     */
    public void pushRegion(final DeviceEntity deviceEntity, final String channelId, final DetectRegion region, Handler handler) {
        new BusinessRunnable(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                String sn = deviceEntity.getSN();
                String userName = deviceEntity.getUserName();
                String pwd = deviceEntity.getPassWord();
                int timeout = 15000;
                boolean result = ProviderManager.getDeviceProvider().setDetectRegion(sn, userName, pwd, region, timeout);
                Handler mHandler = getHander();
                if (mHandler != null) {
                    mHandler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * Each polygon from the view becomes a JSON array of rounded [x, y] pairs: points (10.4, 20.6)
     * and (30, 40) give "[[10,21],[30,40]]". The first three polygons fill IVS1 to IVS3, and any
     * further polygons are dropped.
     */
    public DetectRegion buildDetectRegion() {
        List<List<Point>> data = mView.get().getRegionPoints();
        DetectRegion region = new DetectRegion();
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                JSONArray array = new JSONArray();
                List<Point> list = data.get(i);
                for (Point p : list) {
                    JSONArray pointArray = new JSONArray();
                    pointArray.put(Math.round(p.getX()));
                    pointArray.put(Math.round(p.getY()));
                    array.put(pointArray);
                }
                if (i == 0) {
                    region.setIVS1(array.toString());
                } else if (i == 1) {
                    region.setIVS2(array.toString());
                } else if (i == 2) {
                    region.setIVS3(array.toString());
                }
            }
        }
        return region;
    }

    /**
     * Each row's cells are joined as binary digits and read in base 2. Rows {1,0,1} and {0,1,1}
     * give "101" → 5 and "011" → 3, so the result is "5,3". Cells other than 0/1, or a row value
     * above Long.MAX_VALUE, make parseLong throw.
     */
    private String encodeRegion(byte[][] regions) {
        StringBuilder signBits = new StringBuilder();
        String[] regionDatas = new String[regions.length];
        for (int i = 0; i < regions.length; i++) {
            StringBuilder regionBits = new StringBuilder();
            for (int j = 0; j < regions[i].length; j++) {
                regionBits.append(regions[i][j]);
            }
            regionDatas[i] = String.valueOf(Long.parseLong(regionBits.toString(), 2));
            signBits.append(regionDatas[i]);
            signBits.append(",");
        }
        // Removes the trailing comma added after the last row.
        return signBits.substring(0, signBits.length() - 1);
    }

    /**
     * Reverses encodeRegion and returns null for a null or empty string. Each value is capped at
     * 2^column − 1, written in binary and left-padded with zeros to column digits. With column 4,
     * "5,20" gives rows 0101 and 1111, since 20 is capped to 15. Rows beyond the number of values
     * stay all zero.
     */
    public byte[][] decodeRegion(int row, int column, String region) {
        if (TextUtils.isEmpty(region)) {
            return null;
        }
        long regionMaxValue = (long) Math.pow(2, column) - 1L;
        String[] regionStr = region.split(",");
        byte[][] regionByte = new byte[row][column];
        // One scratch row is reused for every value. Each pass overwrites all column positions,
        // and arraycopy copies it into the grid, so grid rows do not share it.
        byte[] byte1 = new byte[column];
        for (int i = 0; i < regionStr.length; i++) {
            long temp = Long.valueOf(regionStr[i]);
            if (regionMaxValue < temp) {
                temp = regionMaxValue;
            }
            String tempDecode = Long.toBinaryString(temp);
            StringBuilder regionPlaceHolder = new StringBuilder();
            int placeHolderLength = column - tempDecode.length();
            for (int j = 0; j < placeHolderLength; j++) {
                regionPlaceHolder.append("0");
            }
            String tag = regionPlaceHolder.toString().concat(tempDecode);
            for (int j = 0; j < tag.length(); j++) {
                byte1[j] = (byte) (tag.charAt(j) - '0');
            }
            System.arraycopy(byte1, 0, regionByte[i], 0, byte1.length);
        }
        return regionByte;
    }

    /**
     * These window and record callbacks from the base presenter do nothing for this screen.
     */
    @Override
    protected void prepareSwitch() {

    }

    @Override
    protected void notifyRecordStatus(int recordStatus) {

    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseWindow(int windowIndex) {

    }

    @Override
    protected void restoreWindow(int index) {

    }

    @Override
    protected void onWindowStopped(int windowIndex) {

    }

    @Override
    protected void onWindowOpened(int windowIndex) {

    }
}
