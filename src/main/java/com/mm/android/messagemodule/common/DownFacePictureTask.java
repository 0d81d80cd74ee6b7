/*
 * Downloads one face-detection picture from a device and optionally turns it into a small JPEG
 * thumbnail. The task runs in the background: it checks for a cached thumbnail, logs in, and
 * searches a 3-second window from startTime. It then downloads the last file found and blocks
 * until invoke signals the shared Event or 10 seconds pass. onPostExecute releases the login,
 * reports to the listener and updates the ImageView. Results: 0 success, -1 thumbnail already on
 * disk, -2 any failure, -3 nothing found.
 */
package com.mm.android.messagemodule.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.MEDIAFILE_FACE_DETECTION_INFO;
import com.company.NetSDK.MEDIAFILE_FACE_DETECTION_PARAM;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DownFacePictureTask extends AsyncTask<String, Void, Integer>
        implements CB_fDownLoadPosCallBack
{

    /**下载图片事件*/
    private Event downloadEvent = new Event(false);
    
    private ImageView imageView;
    
    /**
     * inSampleSize starts at 1 and is raised from the measured picture width before the real
     * decode.
     */
    private BitmapFactory.Options decodeOptions;
    /** 依据ImageView的TAG判断是否加载图片*/
    private String viewTag;
    /** 图片所在目录路径*/
    private String picDirPath;
    /** 下载回来的原图路径*/
    private String downloadPath;
    /** 生成的缩略图存储路径*/
    private String thumbPath;
    /**
     * Must match "yyyy-MM-dd HH:mm:ss"; it is parsed both here and by TimeUtils.
     */
    private String startTime;
    private Device device;
    /** 图片类型*/
    private int picType;
    /** 事件所属通道*/
    private int channel;
    /** 下载图片句柄*/
    private long downloadHandle;
    private OnDownLoadFacePicListener listener;
    /**
     * Written on the background thread and read in onPostExecute; it stays null when no thumbnail
     * was built.
     */
    private Bitmap thumbnail;
    
    /**
     * Called on the UI thread with the task's result code; thumbPath is passed even when no
     * thumbnail file was written.
     */
    public interface OnDownLoadFacePicListener{
        public void onFacePicResult(int errorCode, String filePath, String thumbPath);
    }
    
    public DownFacePictureTask(int type, ImageView imageView, Device device, int channel,
            String viewTag, String picDirPath, String downloadPath, String thumbPath,
            String startTime, OnDownLoadFacePicListener listener)
    {
        this.picType = type;
        this.imageView = imageView;
        this.device = device;
        this.channel = channel;
        this.viewTag = viewTag;
        this.picDirPath = picDirPath;
        this.thumbPath = thumbPath;
        this.downloadPath = downloadPath;
        this.startTime = startTime;
        this.listener = listener;
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 1;
        
        // createDirs needs at least one '/' in the path, otherwise it returns false and only the
        // failure is logged.
        if (createDirs(null, this.picDirPath))
        {
            LogHelper.d("DownFacePictureTask", "创建路径成功：" + this.picDirPath, null);
        }
        else
        {
            LogHelper.d("DownFacePictureTask", "创建路径失败", null);
        }
    }
       
    @Override
    protected Integer doInBackground(String... params)
    {
        return downloadPicture(params);
    }
    
    /**
     * 设置图片
     */
    @Override
    protected void onPostExecute(Integer isUpdate)
    {
        showResult(isUpdate);
    }
 
    protected Integer downloadPicture(String... params)
    {
        if (device == null)
        {
            return -2;
        }

        // An existing thumbnail short-circuits the whole query and download, so deleting it is the
        // way to force a refresh.
        File file = new File(thumbPath);
        if (file.exists())
        {
            LogHelper.d("DownFacePictureTask", "已有缩略图，不重复下载，任务结束", null);
            return -1;      //如果已经存在，那么不下载了，执行命令也就结束了
        }
       
        // A handle of 0 means the login did not succeed.
        long loginHandle = LoginModule.instance().getLoginHandle(device).handle;
        if (loginHandle == 0)
        {
            LogHelper.d("DownFacePictureTask", "登录设备失败", null);
            return -2;
        }
        LogHelper.d("DownFacePictureTask", "登录设备成功", null);
        
        MEDIAFILE_FACE_DETECTION_PARAM queryVideoParam = new MEDIAFILE_FACE_DETECTION_PARAM();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // If parsing fails, cal keeps the current time, so the window becomes now to now+3s while
        // the start still comes from startTime.
        Date startDate = null;
        try
        {
            startDate = fmt.parse(startTime);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        if (startDate != null)
        {
            cal.setTime(startDate);
        }
        // End time is start plus 3 seconds, e.g. 10:15:30 gives 10:15:33.
        cal.add(Calendar.SECOND, 3);
        NET_TIME pStartTime = TimeUtils.String2NetTime(startTime, "yyyy-MM-dd HH:mm:ss");
        NET_TIME pEndTime = TimeUtils.Calendar2NetTime(cal);
        
        queryVideoParam.stuStartTime = pStartTime;
        queryVideoParam.stuEndTime = pEndTime;
        queryVideoParam.nChannelID = channel;
        // For any other picType emPicType keeps its default value.
        if (picType == 10)
        {
            queryVideoParam.emPicType = 2;
        }
        else if (picType == 11)
        {
            queryVideoParam.emPicType = 1;
        }
        queryVideoParam.bDetailEnable = false;
        // Query type 6 with a 5000 ms timeout; a nonzero handle means the search opened.
        long lRetHandle = INetSDK.FindFileEx(loginHandle, 
        		6, 
        		queryVideoParam, 
        		5000);
        if (lRetHandle != 0)
        {
            // The SDK fills preallocated entries, so at most 5 results can come back.
            MEDIAFILE_FACE_DETECTION_INFO[] mediaFileInfo = new MEDIAFILE_FACE_DETECTION_INFO[5];
            for (int i = 0; i < mediaFileInfo.length; i++)
            {
                mediaFileInfo[i] = new MEDIAFILE_FACE_DETECTION_INFO();
            }
            // 查找，实际返回的个数由pRetFileCount带出
            int pRetFileCount = INetSDK.FindNextFileEx(lRetHandle, 
            		6, 
            		mediaFileInfo,
                    5000);
            LogHelper.d("DownFacePictureTask", "查询成功，查询到图片数量为" + pRetFileCount, null);
            // 关闭句柄
            LogHelper.d("DownFacePictureTask", "关闭查询句柄", null);
            // The handle is closed before downloading because the results are already copied into
            // mediaFileInfo.
            INetSDK.FindCloseEx(lRetHandle);
            
            if (pRetFileCount > 0)
            {
                NET_RECORDFILE_INFO pStFileInfo = new NET_RECORDFILE_INFO();
                // Takes the last returned entry, e.g. with 3 results it uses mediaFileInfo[2].
                MEDIAFILE_FACE_DETECTION_INFO recordFile = mediaFileInfo[pRetFileCount - 1];

                {
                    pStFileInfo.ch = recordFile.ch;
                    pStFileInfo.nRecordFileType = 4;
                    pStFileInfo.starttime = recordFile.starttime;
                    pStFileInfo.endtime = recordFile.endtime;
                    pStFileInfo.size = recordFile.size;
                    // nPicIndex is split across two byte fields: 0x0102 gives bImportantRecID 1
                    // and bHint 2.
                    pStFileInfo.bImportantRecID = (byte)(recordFile.nPicIndex >> 8);
                    pStFileInfo.bHint = (byte) recordFile.nPicIndex;
                    // Each byte of szFilePath is widened to a char; filename must be at least as
                    // long as szFilePath.
                    for (int i = 0; i < recordFile.szFilePath.length; i++)
                    {
                        pStFileInfo.filename[i] = (char) recordFile.szFilePath[i];
                    }
                    pStFileInfo.starttime = recordFile.starttime;
                    pStFileInfo.driveno = recordFile.bDriveNo;
                    pStFileInfo.startcluster = recordFile.nCluster;
                }
                
                LogHelper.d("DownFacePictureTask", "开始下载图片，路径为：" + downloadPath, null);
                
                // Passing this makes invoke receive progress for this download.
                downloadHandle = INetSDK.DownloadByRecordFile(loginHandle, pStFileInfo, downloadPath,
                        this);
                if (0 == downloadHandle)
                {
                    LogHelper.d("DownFacePictureTask", "Download picture failed:"
                            + (INetSDK.GetLastError() & 0xFFFF), null);
                    // File.delete removes a directory only when it is empty, so existing pictures
                    // in it are kept.
                    File picDir = new File(picDirPath);
                    if (picDir.exists())
                    {
                        picDir.delete();
                    }
                    return -2;
                }
                try
                {
                    // Checking signaled first avoids waiting the full 10 s when invoke already
                    // fired before this thread got the lock.
                    synchronized (downloadEvent)
                    {
                        if (!downloadEvent.signaled)
                        {
                            downloadEvent.wait(10000);
                        }
                    }
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                
                // Stopped in both outcomes so the download handle is released whether it finished
                // or timed out.
                INetSDK.StopDownload(downloadHandle);
                
                boolean bSignaled = false;
                synchronized (downloadEvent)
                {
                    bSignaled = downloadEvent.signaled;
                }
                if (bSignaled)
                {
                    LogHelper.d("DownFacePictureTask", "下载图片成功", null);
                    synchronized (downloadEvent)
                    {
                        // Cleared so the same Event could be waited on again.
                        downloadEvent.clearSignaled();
                    }
                }
                else
                {
                    LogHelper.d("DownFacePictureTask", "等待超时，删除残缺图片：", null);
                    // A timed-out download may have left a partial file that would otherwise be
                    // read as a complete picture.
                    File picFile = new File(downloadPath);
                    if (picFile.exists())
                    {
                        picFile.delete();
                    }
                    File picDir = new File(picDirPath);
                    if (picDir.exists())
                    {
                        picDir.delete();
                    }
                    return -2;
                }
                
                LogHelper.d("DownFacePictureTask", "生成缩略图", null);
                if (picType == 10)
                {
                    try
                    {
                        // With inJustDecodeBounds only outWidth/outHeight are filled and no bitmap
                        // is returned.
                        decodeOptions.inJustDecodeBounds = true;
                        thumbnail =  BitmapFactory.decodeFile(downloadPath,decodeOptions);
                        if(decodeOptions.outWidth > 64)
                        {
                            // Width 640 gives 10; BitmapFactory rounds that down to a power of
                            // two, so 8 is used and the image decodes at 80 wide.
                            decodeOptions.inSampleSize = decodeOptions.outWidth/64 ;
                        }
                        
                        decodeOptions.inJustDecodeBounds = false;
                        thumbnail =  BitmapFactory.decodeFile(downloadPath,decodeOptions);
                        if (thumbnail != null)
                        {
                            LogHelper.d("DownFacePictureTask", "生成缩略图成功", null);
                            // Scaled to a fixed 64x64, so the aspect ratio is not kept.
                            thumbnail = Bitmap.createScaledBitmap(thumbnail, 64, 64, false);
                            saveBitmap(thumbnail, thumbPath);
                        }
                    }
                    catch (OutOfMemoryError ex)
                    {
                        // After an out-of-memory error it retries with a coarser sample of 10 and
                        // a 50x50 thumbnail.
                        decodeOptions.inSampleSize = 10;
                        thumbnail = BitmapFactory.decodeFile(downloadPath, decodeOptions);
                        if (thumbnail != null)
                        {
                            thumbnail = Bitmap.createScaledBitmap(thumbnail, 50, 50, false);
                            saveBitmap(thumbnail, thumbPath);
                        }
                    }
                }
                // Returns 0 once the download succeeded, even when picType is not 10 or decoding
                // produced no thumbnail.
                return 0;
            }
            // The search opened but returned no files.
            return -3;
        }
        else
        {
            LogHelper.d("DownFacePictureTask", "查询图片失败 " + (INetSDK.GetLastError() & 0xFFFF), null);
            return -2;
        }
    }
    
    /**
     * Runs on the UI thread; the listener is always notified before the view is touched.
     */
    protected void showResult(Integer errorCode)
    {
        if (device != null)
        {
            // Releases the login kept for this device, keyed by its id.
            LoginManager.instance().release(String.valueOf(device.getId()));
        }
        if (listener != null)
        {
            listener.onFacePicResult(errorCode, downloadPath, thumbPath);
        }
 
        // The view may have been reused for another item, so it is updated only while its tag
        // still equals viewTag.
        if (imageView.getTag().equals(viewTag))
        {
            if(errorCode == 0) {
                imageView.setImageBitmap(thumbnail);
            }
            else if(errorCode != -1) {
                imageView.setImageResource(R.drawable.message_eventlist_face);
            }
        }
    }
    
    /**
     * SDK progress callback on the SDK's thread; a downloaded size of -1 marks completion and
     * wakes the waiting thread.
     */
    @Override
    public void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize)
    {
        if (dwDownLoadSize == -1)
        {
            LogHelper.d("DownFacePictureTask", "下载图片完成，通知下载完成", null);
            synchronized(downloadEvent)
            {
                downloadEvent.setSignaled();
                downloadEvent.notify();
            }
        }
    }
    
    /**
     * Creates a '/'-separated path one segment per call: the first segment is made under
     * parentDir, then the rest recurses. "a/b/c" creates a, then b, while "c" has no '/' and is
     * skipped. Only the first segment's outcome decides the return value.
     */
    public static boolean createDirs(File parentDir, String dirs)
    {
        int i = dirs.indexOf("/");
        if (i == -1)
        {
            return false;
        }
        if (i == 0)
        {
            // A leading '/' is dropped, so the path is then resolved relative to the current
            // directory.
            dirs = dirs.substring(i + 1, dirs.length());
            i = dirs.indexOf("/");
        }
        String dirName = dirs.substring(0, i);
        File newDir = null;
        if (parentDir == null)
            newDir = new File(dirName);
        else
            newDir = new File(parentDir.getPath() + "/" + dirName);
        
        if (!newDir.exists())
        {
            if (!newDir.mkdir())
            {
                return false;
            }
        }
        if (i < dirs.length() - 1)
        {
            createDirs(newDir, dirs.substring(i + 1, dirs.length()));
        }
        return true;
    }
    
    /**
     * Writes bitmap as a JPEG at quality 100, creating the parent directories from everything up
     * to the last '/'. Returns false without an SD card, and deletes the file whenever writing
     * fails or bitmap is null.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path)
    {
        if (!SDCardUtil.hasSDCardExist())
            return false;
        FileOutputStream fos = null;
        File file = null;
        boolean result = false;
        try
        {
            String dirString = path.substring(0, path.lastIndexOf('/') + 1);
            createDirs(null, dirString);
            file = new File(path);
            fos = new FileOutputStream(file);
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
            {
                result = true;
            }
            else
            {
                file.delete();
            }
        }
        catch (FileNotFoundException e)
        {
            if (file != null)
                file.delete();
            e.printStackTrace();
        }
        catch (Exception e)
        {
            if (file != null)
                file.delete();
            e.printStackTrace();
        }
        finally
        {
            // Closed in finally so the stream is released on success and on every caught failure.
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
