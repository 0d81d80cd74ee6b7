/*
 * Runs a live preview of one channel while the view shows a motion-detection grid for the user to
 * edit. dispatchBundleData reads "integer_param" to choose the grid's source: a CFG_MOTION_INFO in
 * the default mode, a RegionInfo in typeOne, or, in typeTwo, a region that requestMotionRegion
 * fetches once refreshUi has read window 0's device and channel. In the first two modes the edited
 * grid goes back to the caller through createRegionIntent. In typeTwo, startDetect saves the grid
 * as comma-separated decimal row values, and parseRegionString turns such strings back into grids.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.BaseAreaConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class AreaDetectPresenter<T extends BaseAreaConstract.View, M extends IPreviewModel> extends BasePlayPresenter<T,M> implements BaseAreaConstract.Presenter {
    String deviceSerial;
    String channelNumber;
    private RegionInfo regionInfo;
    /**
     * Set true only when requestMotionRegion receives a non-null region, and returned by
     * isRegionVisible.
     */
    private boolean regionLoaded;
    /**
     * Last region fetched in typeTwo mode; isRegionEnabled compares the view's current grid
     * against it.
     */
    protected MotionRegionInfo motionRegion;
    int channelId;
    int playMode2=PlayConstantHelper.defaultType;
    /**
     * Grid the view displays and edits, indexed [row][column].
     */
    private byte[][] regionMatrix;
    private CFG_MOTION_INFO motionConfig;
    /**
     * Set true only in typeTwo mode; it gates requestMotionRegion and startDetect, and isDetecting
     * returns it.
     */
    boolean enabled=false;
    public AreaDetectPresenter(T viewProxy) {
        super(viewProxy);
        // The model is always a PreviewModel whatever M is, so this cast is unchecked.
        model = (M) new PreviewModel();
    }




    @Override
    public void dispatchBundleData(Bundle bundle){
        super.dispatchBundleData(bundle);
        playMode2=bundle.getInt("integer_param");
        if(playMode2==PlayConstantHelper.defaultType){
            motionConfig=(CFG_MOTION_INFO) bundle.getSerializable("motionDetect");
            // With abDetectRegion set, the grid is sized and filled from the first stuRegion
            // entry; otherwise from the config's own row, column and byRegion fields. Copying cell
            // by cell keeps regionMatrix apart from the config's arrays.
            if(motionConfig.abDetectRegion){
                regionMatrix=new byte[motionConfig.stuRegion[0].nMotionRow][motionConfig.stuRegion[0].nMotionCol];
                for (int i=0;i<regionMatrix.length;i++){
                    for (int j=0;j<regionMatrix[i].length;j++){
                        regionMatrix[i][j]=motionConfig.stuRegion[0].byRegion[i][j];
                    }
                }
            }else {
                regionMatrix=new byte[motionConfig.nMotionRow][motionConfig.nMotionCol];
                for (int i=0;i<regionMatrix.length;i++){
                    for (int j=0;j<regionMatrix[i].length;j++){
                        regionMatrix[i][j]=motionConfig.byRegion[i][j];
                    }
                }
            }
         }else if(playMode2==PlayConstantHelper.typeOne){
            regionInfo = (RegionInfo) bundle.getSerializable("regionInfo");
            // Unlike the default mode, the grid here is the RegionInfo's own array, not a copy.
            regionMatrix=regionInfo.byRegion;
        }else if(playMode2==PlayConstantHelper.typeTwo){
            enabled=true;
        }
        // In typeTwo mode the grid is not shown yet; it comes later from requestMotionRegion.
        mView.get().setRegionVisible(isDetecting());

        if (!isDetecting()) {
            mView.get().showRegions(regionMatrix, playManager.isStreamPlayed(0));
        }

        // Defaults to -1 when absent; playCurrentChannel then finds no channel and shows a toast
        // instead of playing.
        channelId = bundle.getInt("channel_id", -1);
        // Playback starts after lastCaptureTime instead of straight away.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playCurrentChannel();
            }
        }, lastCaptureTime);
    }


    /**
     * Runs on every refreshUi and fills deviceSerial and channelNumber, which requestMotionRegion
     * and startDetect send to the model; if window 0 has no info, both keep their previous values
     * and nothing is requested.
     */
    private void loadWindowInfo() {
        if (isDetecting()) {
            final WindowInfo currentWindowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(0));
            if (null != currentWindowInfo) {
                deviceSerial = currentWindowInfo.getDeviceSN();
                channelNumber = String.valueOf(currentWindowInfo.getChannelNum());
                requestMotionRegion();
            }
        }
    }
    @Override
    protected void refreshUi() {
        loadWindowInfo();
    }
    @Override
    protected void notifyRecordStatus(int status) {

    }

    @Override
    protected void prepareSwitch() {

    }

    @Override
    protected void restoreWindow(int windowId) {

    }

    @Override
    protected void releaseWindow(int windowId) {

    }

    @Override
    protected void onWindowStopped(int windowId) {

    }

    @Override
    protected void onWindowOpened(int windowId) {

    }

    @Override
    public Device getDeviceFromBundle(Bundle bundle) {
        return null;
    }


    @Override
    public void setDevice(Device device) {

    }
    @Override
    public int[] getRegionSize() {
        // Returns {rows, columns}; typeTwo mode leaves both at 0. The default mode reads the
        // column count from row 0, so it needs a grid with at least one row.
        int[] arr = new int[2];
        if(playMode2==PlayConstantHelper.defaultType){
            arr[0] = regionMatrix.length;
            arr[1] = regionMatrix[0].length;
        }else if(playMode2==PlayConstantHelper.typeOne){
            arr[0] = regionInfo.nRegionRow;
            arr[1] = regionInfo.nRegionCol;
        }
        return arr;
    }
    @Override
    public void clearRegion() {

    }

    public void playCurrentChannel() {
        if (null == model.getChannelById(channelId)) {
            mView.get().showToastInfo(R.string.push_chn_not_exist, Toast.LENGTH_SHORT);
            return;
        }
        List<Integer> channelList = new ArrayList<Integer>();
        channelList.add(channelId);
        // Plays the single requested channel in window 0, the window that loadWindowInfo later
        // reads.
        PlayParams playParams = PlayHelper.buildLivePlayParams(mView.get().getContextInfo(), 0, playManager, channelList);
        if (playParams != null)
            openPlayParams(playParams);
    }
    @Override
    public Intent createRegionIntent(byte[][] bytes) {
        Intent intent = new Intent();
        // The edited grid is passed to putMotionRegion together with motionConfig, and the intent
        // carries motionConfig rather than the grid itself. typeTwo mode returns an intent with no
        // extras.
        if(playMode2==PlayConstantHelper.defaultType){
            regionMatrix=bytes;
            Bundle tmpBundle = new Bundle();
            tmpBundle.putSerializable("seria_param", motionConfig);
            ProviderManager.getDMSSMainProvider().putMotionRegion(tmpBundle, regionMatrix);
            intent.putExtra("motionDetect", motionConfig);
        }else if(playMode2==PlayConstantHelper.typeOne){
            regionMatrix=bytes;
            regionInfo.byRegion=regionMatrix;
            intent.putExtra("regionInfo", regionInfo);
        }
        return intent;
    }

    @Override
    public boolean isDetecting() {
        return enabled;
    }

    public void requestMotionRegion() {
        if(!enabled){
            return;
        }
        // what == 1 means obj holds the fetched MotionRegionInfo; regionLoaded is cleared first so
        // that a failed or empty reply leaves it false.
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                regionLoaded = false;
                if (msg.what == 1) {
                    motionRegion = (MotionRegionInfo)msg.obj;
                    if (null == motionRegion) {
                        mView.get().showToastInfo(R.string.motion_area_get_region_failed);
                    } else {
                        regionLoaded = true;
                        // The stored region string is decoded with the reply's own row and column
                        // counts.
                        byte[][] region = parseRegionString(motionRegion.getRow(), motionRegion.getColumn(), motionRegion.getRegion());
                        if (null != region) {
                            mView.get().showRegions(region, playManager.isStreamPlayed(0));
                        }
                    }

                } else {
                    mView.get().showToastInfo(R.string.motion_area_get_region_failed);
                }
            }
        };
        model.startCloudPreview(deviceSerial, channelNumber, handler);
    }
    @Override
    public void startDetect() {
        if(!enabled){
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();

                if (msg.what == 1) {

                    // On success obj is the Boolean save result. A successful save turns off
                    // region editing and clears the drawn region.
                    if ((boolean)msg.obj) {
                        mView.get().setRegionEnabled(false);
                        mView.get().showToastInfo(R.string.motion_area_save_succeed);
                        mView.get().clearRegionView();
                    } else {
                        mView.get().showToastInfo(R.string.motion_area_save_failed);
                    }
                } else {
                    // On failure arg1 holds an error code that is turned into the message shown.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(msg.arg1, mView.get().getContextInfo()));
                }

            }
        };
        // The view's current grid is encoded by toRegionString before it is sent.
        model.setMotionRegion(deviceSerial, channelNumber, toRegionString(mView.get().getRegionData()), handler);

    }
    @Override
    public boolean isRegionEnabled() {
        // True only after a region has been fetched and the current grid encodes differently from
        // it; for example, a fetched "5,3" against a grid that now encodes to "7,3" gives true.
        if (null == motionRegion) {
            return false;
        }

        String regionString = toRegionString(mView.get().getRegionData());
        if(regionString !=null && !regionString.equalsIgnoreCase(motionRegion.getRegion())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isRegionVisible() {
        return regionLoaded;
    }

    // Each row's bits are read as a binary number and written in decimal, rows separated by commas.
    private String toRegionString(byte[][] region) {
        StringBuilder src = new StringBuilder();
        StringBuilder builder;
        String[] array = new String[region.length];
        for (int i = 0; i < region.length; i++) {
            builder = new StringBuilder();
            for (int j = 0; j < region[i].length; j++) {
                builder.append(region[i][j]);
            }
            // For example, rows {1,0,1} and {0,1,1} give "101" → 5 and "011" → 3, so the result is
            // "5,3".
            array[i] = String.valueOf(Long.parseLong(builder.toString(), 2));
            src.append(array[i]);
            src.append(",");
        }
        // Drops the trailing comma left by the last row.
        return src.substring(0, src.length() - 1);
    }

    /**
     * Returns null for a null or empty string. Otherwise each comma-separated decimal value
     * becomes one row of nCol cells, most significant bit first; rows with no value stay all zero.
     */
    public byte[][] parseRegionString(int nRow, int nCol, String src) {
        if (TextUtils.isEmpty(src)) {
            return (byte[][]) null;
        }
        byte[][] region;
        long value;
        String valueStr;
        // Largest value nCol bits can hold, e.g. 15 for nCol = 4; larger inputs are clamped to it,
        // so "20" becomes {1,1,1,1}.
        long maxColValue = (long) Math.pow(2, nCol) - 1L;
        String[] array = src.split(",");
        region = new byte[nRow][nCol];
        StringBuilder builder;
        byte[] colArr = new byte[nCol];
        for (int i = 0; i < array.length; i++) {
            value = Long.valueOf(array[i]);
            if (maxColValue < value) {
                value = maxColValue;
            }
            valueStr = Long.toBinaryString(value);
            builder = new StringBuilder();
            // Left-pads with zeros to nCol digits, e.g. 5 with nCol = 4 gives "101" → "0101" →
            // {0,1,0,1}.
            for (int j = 0; j < nCol - valueStr.length(); j++) {
                builder.append("0");
            }
            valueStr = builder.toString().concat(valueStr);
            for (int j = 0; j < valueStr.length(); j++) {
                char ch = valueStr.charAt(j);
                colArr[j] = (byte) (ch - '0');
            }
            // colArr is reused across rows; padding makes every row write all nCol entries, so
            // nothing from an earlier row is left behind.
            System.arraycopy(colArr, 0, region[i], 0, colArr.length);
        }
        return region;
    }
}
