/*
 * Queries a device's picture records for a time range and downloads each one as a JPEG under
 * picturePath. It plays them as a slideshow by passing one file per second to a
 * PlaybackPictureCallBack. queryPictures or queryPicturesByType first checks the replay right,
 * then fills recordInfos and pictureCount, reports the segments and runs downloadPictures on the
 * calling thread. That loop fetches files in order and starts a one-second Timer once enough are
 * ready. Each download blocks until the SDK callback invoke signals downloadEvent or ten seconds
 * pass. The timer task reads pictureFiles at pictureIndex while the loop advances currentIndex;
 * lock serializes the loop's steps with seekTo, resume and the end-of-playback reset.
 */
package com.mm.android.playmodule.playback.image;

import android.util.Pair;

import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.velvara.mobile.utility.music.DHMusicPlayer;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.ILoginStateChangeListener;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.queryrecord.QueryRecordByTypeServer;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PlaybackPictureManager implements CB_fDownLoadPosCallBack, ILoginStateChangeListener {
	private String picturePath;
	private int channel;
	private Device device;
	private NET_RECORDFILE_INFO[] recordInfos;
	private PlaybackPictureCallBack callBack;
	/**
	 * Signalled by invoke when the SDK callback passes nError -1; downloadPicture waits on it and
	 * resets it after each success.
	 */
	private Event downloadEvent = new Event(false);
	/**
	 * Handle of the current download; a value of 0 from the SDK is treated as failure.
	 */
	private long downloadHandle;
	private boolean playing = false;
	/**
	 * True when no download loop runs. It is volatile because seekTo reads it outside lock on the
	 * caller's thread.
	 */
	private volatile boolean idle = true;
	/**
	 * Zero-length array used only as a monitor.
	 */
	private byte[] lock = new byte[0];
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Index of the next record the download loop fetches.
	 */
	private int currentIndex;
	/**
	 * Index of the next picture the timer shows.
	 */
	private int pictureIndex;
	/**
	 * Stops startTimer from creating a second timer until stop or the end of playback clears it.
	 */
	private boolean timerStarted;
	private String snapshotSubDir = "";
	/**
	 * Makes the download loop exit at its next check; set by stop, seekTo and the end of playback.
	 */
	private boolean stopped;
	/**
	 * Set by seekTo so the loop fetches the sought index without advancing past it.
	 */
	private boolean seeking;
	private int pictureCount = 0;
	/**
	 * Maps a record index to its downloaded file path, or to the string "null" when that download
	 * failed.
	 */
	private HashMap<Integer, String> pictureFiles = new HashMap<>();
	String snapshotPath;
	DHMusicPlayer shutterPlayer;

	/**
	 * Registers for login-state changes so onDisconnect can report a lost device. release detaches
	 * it and frees the shutter sound player.
	 */
	public PlaybackPictureManager() {
		LoginModule.instance().attachLoginStateChangeListener(this);
		shutterPlayer = new DHMusicPlayer(ProviderManager.getAppProvider().getAppContext(), false, R.raw.capture);
	}

	public void setCallBack(PlaybackPictureCallBack callBack) {
		this.callBack = callBack;
	}

	public void setSnapshotSubDir(String snapshotSubDir) {
		this.snapshotSubDir = snapshotSubDir;
	}

	/**
	 * picturePath is used as a prefix for file names, so it must end with a separator.
	 */
	public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
        if (!new File(picturePath).exists()) {
            FileUtils.createFilePath(null, picturePath);
		}
	}

	public void queryPictures(final Device dHDevice, int channel, NET_TIME starttime, NET_TIME endtime) {
		// Overwrites the caller's Device password with the decrypted value before the login handle
		// is fetched.
		dHDevice.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getUserProvider().getPasswordKey(), dHDevice.getPassWord()));
		this.device = dHDevice;
		this.channel = channel;
		IN_QueryRights queryRights;
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(dHDevice);
		long loginHandleLong =  loginHandle.handle;
		if (loginHandleLong == 0) {
			if (callBack != null) {
				callBack.onError(3, loginHandle.errorCode);
			}
			return;
		}
        queryRights = new IN_QueryRights();
        queryRights.nUserName = dHDevice.getUserName();
        // The right name uses the 1-based channel padded to two digits, so channel 0 gives
        // "Replay_01" and channel 11 gives "Replay_12".
        queryRights.right = "Replay_" + String.format(Locale.US, "%02d", (channel + 1));
		OUT_QueryRights outQueryRights = new OUT_QueryRights();
		boolean queryRes = CommonConfigServer.instance().queryRights(loginHandleLong, queryRights, outQueryRights);
		// This error code is checked before the boolean result and is reported as onError(2); the
		// login is released first.
		if (outQueryRights.nErrorCode == -7777) {
			LoginManager.instance().release(String.valueOf(dHDevice.getId()));
			callBack.onError(2, 0);
			return;
		}
        if (!queryRes) {
            LoginManager.instance().release(String.valueOf(dHDevice.getId()));
            callBack.onError(7, 0);
            return;
        }
		INetSDK.SetDeviceMode(loginHandleLong, 8, 0);
		INetSDK.SetDeviceMode(loginHandleLong, 6, 1);
        // The record array gets one slot per second of the range for the SDK to fill, so a
        // 60-second range allocates 60 entries.
        int seconds = (int) (TimeUtils.NetTimeToSecode(endtime) - TimeUtils.NetTimeToSecode(starttime));
		setPlaying(true);
		recordInfos = new NET_RECORDFILE_INFO[seconds];
		for (int i = 0; i < recordInfos.length; i++) {
			recordInfos[i] = new NET_RECORDFILE_INFO();
		}

		final Integer nfilecount = new Integer(-1);
		boolean bSuccess = INetSDK.QueryRecordFile(loginHandle.handle, channel,
				9, starttime, endtime, null, recordInfos, nfilecount, 20 * 1000,
				false);
		// The login is released right after the query; downloadPicture fetches a handle again for
		// each file.
		LoginManager.instance().release(String.valueOf(dHDevice.getId()));
		if (bSuccess) {
			// Only the counted records are used. notifySegments, sortRecords and findIndexByTime
			// all loop up to pictureCount, so unused array slots are skipped.
			if (nfilecount > 0) {
				pictureCount = nfilecount;
				notifySegments();
				// The download loop runs on the calling thread, so this call blocks until the loop
				// ends.
				downloadPictures(dHDevice, nfilecount);
			} else {
				pictureCount = 0;
				if (callBack != null) {
					callBack.onError(1, 0);
				}
			}
		} else {
			pictureCount = 0;
			if (callBack != null) {
				callBack.onError(2, 0);
			}
		}
	}

	/**
	 * 按类型查询图片
	 * @param dHDevice 设备信息
	 * @param channel 通道信息
	 * @param starttime 开始时间
	 * @param endtime 结束时间
	 */
	public void queryPicturesByType(final Device dHDevice, int channel, NET_TIME starttime, NET_TIME endtime) {
		// Unlike queryPictures, this method leaves the device password as it is.
		this.device = dHDevice;
		this.channel = channel;
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(dHDevice);
		long loginHandleLong = loginHandle.handle;
		if (loginHandleLong == 0) {
			if (callBack != null) {
				callBack.onError(3, loginHandle.errorCode);
			}
			return;
		}
        IN_QueryRights queryRights = new IN_QueryRights();
        queryRights.nUserName = dHDevice.getUserName();
        queryRights.right = "Replay_" + String.format(Locale.US, "%02d", (channel + 1));
        OUT_QueryRights outQueryRights = new OUT_QueryRights();
        boolean queryRes = CommonConfigServer.instance().queryRights(loginHandleLong, queryRights, outQueryRights);
        if(outQueryRights.nErrorCode == -7777){
            LoginManager.instance().release(String.valueOf(dHDevice.getId()));
            if (callBack != null) {
                callBack.onError(2, 0);
            }
            return;
        }
        if(!queryRes){
            LoginManager.instance().release(String.valueOf(dHDevice.getId()));
            if (callBack != null) {
                callBack.onError(7, 0);
            }
            return;
        }
        INetSDK.SetDeviceMode(loginHandleLong, 8, 0);
        INetSDK.SetDeviceMode(loginHandleLong, 6, 1);
		setPlaying(true);
		ArrayList<NET_RECORDFILE_INFO> nFileList = new ArrayList<>();

		// Results arrive as a list. They are copied into recordInfos and sorted by start time,
		// which the ascending scan in findIndexByTime relies on.
		boolean queryResult = QueryRecordByTypeServer.getInstance().queryRecordFiles(nFileList, loginHandle.handle, channel, starttime, endtime,
				-1, 9, null);
		LoginManager.instance().release(String.valueOf(dHDevice.getId()));
		if (queryResult) {
			int len = nFileList.size();
			if (len > 0) {
				recordInfos = new NET_RECORDFILE_INFO[len];
				for(int i=0;i<len;i++){
					recordInfos[i]=nFileList.get(i);
				}
				pictureCount = len;
				sortRecords(recordInfos, pictureCount);
				notifySegments();
				downloadPictures(dHDevice, len);
			} else {
				pictureCount = 0;
				if (callBack != null) {
					callBack.onError(1, 0);
				}
			}
		} else {
			pictureCount = 0;
			if (callBack != null) {
				callBack.onError(2, 0);
			}
		}
	}
	/**
	 * Sorts the first pictureCount entries by start time through a temporary list, then writes
	 * them back into the same array.
	 */
	private void sortRecords(NET_RECORDFILE_INFO[] recordInfos, int pictureCount) {
		List<NET_RECORDFILE_INFO> infos = new ArrayList<>();
		for (int i = 0; i < pictureCount; i++) {
			infos.add(recordInfos[i]);
		}
		Collections.sort(infos, new Comparator() {
			@Override
			public int compare(final Object o1, final Object o2) {
				return compareRecordTime((NET_RECORDFILE_INFO)o1, (NET_RECORDFILE_INFO)o2);
			}
			public int compareRecordTime(NET_RECORDFILE_INFO record1, NET_RECORDFILE_INFO record2) {
				return TimeUtils.compareNetTime(record1.starttime, record2.starttime);
			}
		});
		for (int i = 0; i < pictureCount; i++) {
			recordInfos[i] = infos.get(i);
		}
	}

	/**
	 * Sends each record's start and end as a pair; each pair holds the records' own NET_TIME
	 * objects.
	 */
	private void notifySegments() {
		ArrayList<Pair<NET_TIME, NET_TIME>> times = new ArrayList<>();
		// One segment per record, so 4 records report 4 segments.
		for (int i = 0; i < pictureCount; i++) {
			Pair<NET_TIME, NET_TIME> pair = new Pair<>(recordInfos[i].starttime, recordInfos[i].endtime);
			times.add(pair);
		}
		if (callBack != null) {
			callBack.onRecordSegments(times);
		}
	}

	/**
	 * Returns at once if another loop has already set idle to false, so only one loop downloads at
	 * a time.
	 */
	private void downloadPictures(Device dHDevice, int nfilecount) {
		synchronized (lock) {
			if (!idle) {
				return;
			}
			idle = false;
		}
		// With five or fewer records, record 0 is fetched first and the timer starts at once. For
		// 3 records the loop then fetches 0 again (the file exists, so only its path is stored),
		// then 1 and 2.
		if (nfilecount <= 5) {
			String middle = String.format(Locale.US, "%04d%02d%02d%02d%02d%02d.jpg", recordInfos[0].starttime.dwYear,
					recordInfos[0].starttime.dwMonth, recordInfos[0].starttime.dwDay, recordInfos[0].starttime.dwHour,
					recordInfos[0].starttime.dwMinute, recordInfos[0].starttime.dwSecond);
			String pictureAbsolutePath = picturePath + middle;
			boolean downSuccess = downloadPicture(dHDevice, pictureAbsolutePath, recordInfos[0], 0);
			LoginManager.instance().release(String.valueOf(dHDevice.getId()));
			if (!downSuccess) {
				pictureCount = 0;
				if (callBack != null) {
					callBack.onError(2, 0);
				}
				synchronized (lock) {
					idle = true;
				}
				return;
			}
			startTimer();
		}

		boolean downSuccess;
		// Each pass sleeps, then under lock fetches one record and advances. The loop ends when
		// stopped is set, when the index reaches pictureCount, or when a download fails.
		while (true) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (lock) {
				// For lists longer than five, a loop started at 0 has fetched indices 0 to 4
				// before playback begins.
				if (currentIndex == 5) {
					startTimer();
				}
				if (stopped) {
					break;
				}
				String middle = String.format(Locale.US, "%04d%02d%02d%02d%02d%02d.jpg",
						recordInfos[currentIndex].starttime.dwYear, recordInfos[currentIndex].starttime.dwMonth,
						recordInfos[currentIndex].starttime.dwDay, recordInfos[currentIndex].starttime.dwHour,
						recordInfos[currentIndex].starttime.dwMinute, recordInfos[currentIndex].starttime.dwSecond);
				String pictureAbsolutePath = picturePath + middle;
				downSuccess = downloadPicture(dHDevice, pictureAbsolutePath, recordInfos[currentIndex], currentIndex);
				LoginManager.instance().release(String.valueOf(dHDevice.getId()));
				// After a seek, the sought index is fetched without advancing and seeking is
				// cleared. The next pass fetches it again, stores its path and then moves on.
				if (!seeking) {
					currentIndex++;
				} else {
					seeking = false;
				}
				// The end check comes before the failure check, so a failed last record ends the
				// loop without an error callback.
				if (currentIndex >= pictureCount) {
					break;
				}
				if (!downSuccess) {
					pictureCount = 0;
					if (callBack != null) {
						callBack.onError(2, 0);
					}
					idle = true;
					break;
				}
			}
			try {
				Thread.yield();
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Restores idle on every exit from the loop, so seekTo or resume can start a new one.
		synchronized (lock) {
			idle = true;
		}
	}

	/**
	 * Does nothing while a timer runs. Otherwise it reports onPlayStart, discards any old timer
	 * and task, and schedules a picture every 1000 ms starting at once.
	 */
	private void startTimer() {
		if (timerStarted) {
			return;
		}
		if (callBack != null) {
			callBack.onPlayStart(device, channel);
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timerTask = new PlayPictureTask();
		timer.scheduleAtFixedRate(timerTask, 0, 1000);
		timerStarted = true;
	}

	/**
	 * Runs on the timer thread and does nothing without a callback. After the last picture it
	 * resets the indices, clears pictureFiles, cancels the timer and reports onPlaybackFinished;
	 * with pictureCount 4, showing index 3 triggers this.
	 */
	private void onPictureReady(String s) {
		if (callBack != null) {
			callBack.onPictureCaptured(s);
			callBack.onTimeChanged(pictureIndex, recordInfos[pictureIndex].starttime);
			synchronized (lock) {
				if ((pictureIndex + 1) >= pictureCount) {
					setPlaying(false);
					currentIndex = 0;
					pictureIndex = 0;
					pictureFiles.clear();
					if (timerTask != null) {
						timerTask.cancel();
						timerTask = null;
					}
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					stopped = true;
					seeking = false;
					timerStarted = false;
					callBack.onPlaybackFinished();
				}
			}
		}
	}

	/**
	 * Cancels the timer and makes the loop exit at its next check. The indices are kept, but
	 * timerTask becomes null, so a later resume restarts from index 0.
	 */
	public void stop() {
		stopped = true;
		timerStarted = false;
		playing = false;
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Returns true when the file already exists or the SDK signals within 10 s. On failure it
	 * stores "null" for the index and deletes any partial file.
	 */
	private boolean downloadPicture(Device dHDevice, String filePath, NET_RECORDFILE_INFO info, int index) {
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(dHDevice);
		if (loginHandle == null)
			return false;

		long loginHandleLong = loginHandle.handle;
		if (loginHandleLong == 0) {
			return false;
		}

		File file = new File(filePath);
		if (!file.exists()) {
			downloadHandle = INetSDK.DownloadByRecordFile(loginHandle.handle, info,
					filePath, this);
			if (0 == downloadHandle) {
				pictureFiles.put(index, "null");
				return false;
			}
			// Waits at most 10 s for the SDK callback, unless it has already come. The flag is
			// checked afterwards, so a spurious wakeup is still handled correctly.
			try {
				synchronized (downloadEvent) {
					if (!downloadEvent.signaled) {
						downloadEvent.wait(10000);
					}
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			synchronized (downloadEvent) {
				if (!downloadEvent.signaled) {
					file = new File(filePath);
					if (file.exists()) {
						file.delete();
					}
					pictureFiles.put(index, "null");
					LogHelper.d("blue", "图片回放，图片下载失败", null);
					INetSDK.StopDownload(downloadHandle);
					return false;
				}
				// During a seek the path is not stored, so the timer can't show this index until
				// the loop's repeat pass stores it.
				if (!seeking) {
					pictureFiles.put(index, filePath);
				}
				// Cleared so the next download waits for a new signal.
				downloadEvent.reset();
				INetSDK.StopDownload(downloadHandle);
			}
		} else {
			pictureFiles.put(index, filePath);
		}
		return true;
	}

	/**
	 * Uses the same zero-padded start-time pattern that downloadPictures builds inline, so the
	 * saved copy keeps the downloaded file's name.
	 */
	private String formatPictureName(NET_RECORDFILE_INFO recordfile_info) {
		return String.format(Locale.US, "%04d%02d%02d%02d%02d%02d.jpg", recordfile_info.starttime.dwYear,
				recordfile_info.starttime.dwMonth, recordfile_info.starttime.dwDay, recordfile_info.starttime.dwHour,
				recordfile_info.starttime.dwMinute, recordfile_info.starttime.dwSecond);
	}

	/**
	 * Copies the shown picture to the SD card. snapshotSubDir must end with a separator. mkdirs
	 * creates any missing parent directories.
	 */
	public boolean saveSnapshot() {
		String mWriteRootPath = SDCardUtil.getSDCardPath() + "/snapshot/" + snapshotSubDir;
		File file = new File(mWriteRootPath);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				return false;
			}
		}
		// Prefers the picture the timer shows next; if it isn't downloaded yet, the previous index
		// is used, clamped at 0.
		int index = pictureIndex;
		boolean result = true;
		if (!pictureFiles.containsKey(index)) {
			index = pictureIndex - 1;
			if (index < 0)
				index = 0;
		}

		String fileName = formatPictureName(recordInfos[index]);
		String pictureAbsoultePath = picturePath + fileName;
		File srcFile = new File(pictureAbsoultePath);
		if (!srcFile.exists()) {
			return false;
		}

		String fileAbsolutePath = mWriteRootPath + fileName;
		File destFile = new File(fileAbsolutePath);
		try {
			// A transfer result of 0 or less, or an exception, makes the result false. The path is
			// still stored and the shutter sound still plays.
			if (FileUtils.forTransfer(srcFile, destFile) <= 0) {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		snapshotPath = fileAbsolutePath;
		shutterPlayer.play(false);
		return result;
	}

	public String getSnapshotPath() {
		return snapshotPath;
	}

	/**
	 * Ignored until records exist. Moves both indices under lock to the record at or before sec; a
	 * running loop continues from there, otherwise a new thread starts the timer and a new loop.
	 */
	public void seekTo(int sec) {
		if (pictureCount == 0) {
			return;
		}
		seeking = true;
		stopped = true;
		synchronized (lock) {
			currentIndex = findIndexByTime(sec);
			pictureIndex = currentIndex;
		}
		stopped = false;
		if (timerTask == null || idle) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					startTimer();
					downloadPictures(device, pictureCount);
				}
			}).start();
		}
		setPlaying(true);
	}

	/**
	 * Toggles playing, so it acts as play/pause; while playing is false the timer keeps ticking
	 * but shows nothing. If there is no timer task, as after stop or the end of playback, a new
	 * thread restarts downloading from index 0.
	 */
	public void resume() {
		if (pictureCount == 0) {
			return;
		}
		setPlaying(!playing);
		if (timerTask == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (lock) {
						currentIndex = 0;
						pictureIndex = 0;
					}
					stopped = false;
					downloadPictures(device, pictureCount);
				}
			}).start();
		}
	}

	/**
	 * Picks the record at or just before sec. With starts 100, 110 and 120, sec 115 gives 1, sec 90
	 * gives 0 and sec 130 gives 2.
	 */
	private int findIndexByTime(int sec) {
		for (int i = 0; i < pictureCount; i++) {
			long recordSec = TimeUtils.NetTimeToSecode(recordInfos[i].starttime);
			if (recordSec == sec) {
				return i;
			} else if (recordSec > sec) {
				if (i > 0) {
					return i - 1;
				} else {
					return i;
				}
			}
		}
		// Reached when every start is before sec. It would give -1 for an empty list, but seekTo
		// returns before that.
		return pictureCount - 1;
	}

	/**
	 * Notifies the callback on every call, even when the value is unchanged.
	 */
	private void setPlaying(boolean playing) {
		this.playing = playing;
		if (callBack != null) {
			callBack.onPlayingChanged(this.playing);
		}
	}

	/**
	 * Does not cancel the timer; stop does that.
	 */
	public void release() {
		LoginModule.instance().detachLoginStateChangeListener(this);
		shutterPlayer.release();
	}

	/**
	 * Only nError -1 wakes the waiting downloadPicture; other values are ignored.
	 */
	@Override
	public void invoke(long lRealHandle, int dwDataType, int nError) {
		if (nError == -1) {
			synchronized (downloadEvent) {
				downloadEvent.signal();
				downloadEvent.notify();
			}
		}
	}

	@Override
	public void onDisconnect(String entity, int login_id, String loginType) {
		// loginType is parsed as an integer and compared with the current device id; a match
		// reports onError(5).
		if (device != null && Integer.valueOf(loginType).intValue() == device.getId()) {
			if (callBack != null) {
				callBack.onError(5, 0);
			}
		}
	}

	public void onBeforeLogout(String loginType) {

	}

	/**
	 * Runs once a second on the timer thread. While playing, it shows pictureIndex only once that
	 * index has an entry in pictureFiles (including failed "null" entries); otherwise it waits for
	 * the next tick.
	 */
	private class PlayPictureTask extends TimerTask {
		@Override
		public void run() {
			if (playing) {
				if (pictureIndex < recordInfos.length) {
					if (pictureFiles.containsKey(pictureIndex)) {
						String path = pictureFiles.get(pictureIndex);
						onPictureReady(path);
						pictureIndex++;
					}
				}
			}
		}
	}
}
