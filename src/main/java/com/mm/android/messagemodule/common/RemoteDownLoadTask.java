/*
 * Fetches three images for one snapshot, named capture, dataBase and oriCap, from a remote device
 * into the face picture folder on a background thread, then reports a result for each image to a
 * listener on the UI thread. doInBackground runs downloadFiles, which fills the per-image result
 * codes and local paths in the instance fields. onPostExecute then passes those fields to
 * RemoteDownLoadResult through notifyResult. A local file that already exists under the expected
 * name counts as a finished download, so only missing images are requested from the device, using
 * a login handle and INetSDK.
 */
package com.mm.android.messagemodule.common;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.SDCardUtil;

import java.io.File;

public class RemoteDownLoadTask extends AsyncTask<String, Void, Integer>{

	@Override
	protected Integer doInBackground(String... params) {
		return downloadFiles(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The Integer returned by downloadFiles is not forwarded. The listener learns the outcome
		// only from the three per-image codes, where 0 means the file is present locally.
		notifyResult(result);
	}
	
	/**
	 * The cache scan and every download target use this folder, and it is read once when the task
	 * is constructed.
	 */
	private final String facePicPath = SDCardUtil.getFacePicPath();	
	private RemoteDownLoadResult resultListener;
	private String captureFile;
	private String dataBaseFile;
	private String oriCapFile;
	/**
	 * A value of 0 means found locally or downloaded. Otherwise it holds an INetSDK error code, a
	 * login error code, or -1 when login failed without giving a code.
	 */
	private int captureResult;
	private int dataBaseResult;
	private int oriCapResult;
	private String remoteCaptureName;
	private String remoteDataBaseName;
	private String remoteOriCapName;
	/**
	 * The directory scan in downloadFiles sets these when a file with the expected local name
	 * already exists, and they decide which images get downloaded.
	 */
	private boolean captureDone = false;
	private boolean dataBaseDone = false;
	private boolean oriCapDone = false;
	private String snapshotId;
	private Device device;
	private int channel = -1;

	public interface RemoteDownLoadResult{
		public void onDownloadFinished(int captureResult, int dataBaseResult, int oriCapResult,
				String captureFile, String dataBaseFile, String oriCapFile);
	}

	/**
	 * The params passed to execute are ignored, so everything the download needs comes in here.
	 * snapshotId must not be null, because downloadFiles calls replace on it.
	 */
	public RemoteDownLoadTask(Device device, int channel, String remoteCaptureName, String remoteDataBaseName, String remoteOriCapName, String snapshotId, RemoteDownLoadResult listener)
	{
		this.device = device;		
		this.remoteCaptureName = remoteCaptureName;		
		this.remoteDataBaseName = remoteDataBaseName;		
		this.remoteOriCapName = remoteOriCapName;
		this.channel = channel;
		this.snapshotId = snapshotId;
		this.resultListener = listener;
		
		
	}

	protected Integer downloadFiles(String... params) {
		// Stripping spaces, colons and hyphens lets the id be used in a file name. For example
		// "ab-c d:e" becomes "abcde", and with channel 2 the capture is saved as
		// "abcde2capture.jpg".
		snapshotId = snapshotId.replace(" ", "");
		snapshotId = snapshotId.replace(":", "");
		snapshotId = snapshotId.replace("-", "");
		
		// The result is unused; local files are always stored as .jpg
		remoteCaptureName.contains("jpg");
		String captureName = snapshotId + channel +  "capture.jpg";		
		String dataBaseName = snapshotId + channel +  "dataBase.jpg";				
		String oriCapName = snapshotId  + channel +  "oriCap.jpg";
		
		
		// The full paths are kept in fields because notifyResult reports them to the listener even
		// for images that failed.
		captureFile = facePicPath + "/" + captureName;
		dataBaseFile = facePicPath + "/" + dataBaseName;
		oriCapFile = facePicPath + "/" + oriCapName;		
		
		File file = new File(facePicPath);
		if(!(file.exists() && file.isDirectory())){
			file.mkdirs();
		}
		
		// Only the presence of a file with exactly the expected name is checked, not its size or
		// content. Any such file, even an empty one, is therefore treated as a finished image with
		// result 0.
		String []listfile = file.list();
		if (listfile != null && listfile.length > 0){
		for (String filename : listfile)
		{
			if (filename.contains(".jpg") || filename.contains(".png"))
			{
				if (filename.equals(captureName) || filename.equals(dataBaseName) || filename.equals(oriCapName))
				{
					
					if(filename.equals(captureName)){
						captureResult = 0;
						captureDone = true;
					}
					if(filename.equals(dataBaseName)){
						dataBaseResult = 0;
						dataBaseDone = true;
					}
					if(filename.equals(oriCapName)){
						oriCapResult = 0;
						oriCapDone = true;
					}
				}				
			}
		}}
		// When all three images are cached, the device is never contacted.
		if(captureDone && dataBaseDone && oriCapDone){
			return 0;
		}		
		
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
		// A handle of 0 means login failed. Each image still missing gets the login error code, or
		// -1 when that code is 0, and the method returns the same value.
		if (loginHandle.handle == 0) {
			
			if(!captureDone){
				captureResult = loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
			}
			if(!dataBaseDone){
				dataBaseResult = loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
			}
			if(!oriCapDone){
				oriCapResult = loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
			}
			
			return loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
		} else {
			// An empty or unreadable folder means nothing is cached, so all three images are
			// fetched in order. A failed download stores its SDK error in the matching field
			// rather than throwing, and the method returns 0 either way.
			if(listfile == null || listfile.length == 0){				
					try {
						createEmptyFile(captureFile);
						createEmptyFile(dataBaseFile);
						createEmptyFile(oriCapFile);
						captureResult = downloadRemoteFile(remoteCaptureName, captureFile, loginHandle.handle);
						dataBaseResult = downloadRemoteFile(remoteDataBaseName, dataBaseFile, loginHandle.handle);
						oriCapResult = downloadRemoteFile(remoteOriCapName, oriCapFile, loginHandle.handle);
						
						return 0;
						
					} catch (Exception e) {
						// If anything throws here, control falls through to the block below, which
						// retries every image whose done flag is still false. That is all three of
						// them on this path.
						e.printStackTrace();
					}						
				
			}
			// Otherwise only the images not found during the scan are fetched, each into a freshly
			// created empty file.
			if(!captureDone || !dataBaseDone || !oriCapDone){
				if(!captureDone){
					createEmptyFile(captureFile);
					captureResult = downloadRemoteFile(remoteCaptureName, captureFile, loginHandle.handle);
				}
				if(!dataBaseDone){
					createEmptyFile(dataBaseFile);
					dataBaseResult = downloadRemoteFile(remoteDataBaseName, dataBaseFile, loginHandle.handle);
				}
				if(!oriCapDone){
					createEmptyFile(oriCapFile);
					oriCapResult = downloadRemoteFile(remoteOriCapName, oriCapFile, loginHandle.handle);
				}
			}
		}
		return 0;
	}

	/**
	 * Runs on the UI thread after doInBackground returns. Without a listener the results are
	 * dropped.
	 */
	protected void notifyResult(Integer result) {
		if(resultListener != null){
			resultListener.onDownloadFinished(captureResult, dataBaseResult, oriCapResult, captureFile, dataBaseFile, oriCapFile);
		}		
	}
	
	/**
	 * Errors from creating the file are only printed, and an existing file is left as it is.
	 */
	private void createEmptyFile(String name){
		try {
			File emptyFile = new File(name);
			emptyFile.createNewFile();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads one remote file into localFilePath using the login handle, passing 20000 as the
	 * SDK timeout. It returns 0 on success. On failure it deletes the local file, so a later scan
	 * will not mistake it for a finished image, and it returns INetSDK.GetLastError().
	 */
	private int downloadRemoteFile(String remoteFileName, String localFilePath, long loginHandle) {
		SDK_IN_DOWNLOAD_REMOTE_FILE in_fileinfo = new SDK_IN_DOWNLOAD_REMOTE_FILE();
		in_fileinfo.pszFileDst = new String(localFilePath);
		in_fileinfo.pszFileName = new String(remoteFileName);

		File file = new File(localFilePath);

		if (!file.exists()) {

			try {
				file.createNewFile();				

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		SDK_OUT_DOWNLOAD_REMOTE_FILE out_fileinfo = new SDK_OUT_DOWNLOAD_REMOTE_FILE();
		if (!INetSDK.DownloadRemoteFile(loginHandle, in_fileinfo, out_fileinfo, 20000)) {
			 new File(localFilePath).delete();
			return INetSDK.GetLastError();
		}
		return 0;
	}
}
