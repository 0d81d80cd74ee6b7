/*
 * Singleton that pulls message lists from the SaaS service and keeps paged in-memory caches of
 * system, user-push and video messages. For each of those kinds, a refresh call asks for the first
 * page with begin id -1, clears the cache and refills it. A load-more call reads the id of the
 * last cached message and asks for the page after it. Both throw BusinessException 4003 on an
 * empty page. Network calls run outside the per-kind locks, which guard only reads and writes of
 * the caches. The other methods pass straight to the service, add a fault entry to push-center
 * results, or batch latest-channel queries ten devices at a time.
 */
package com.mm.android.messagemodule.provider;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageManager {

	/**
	 * Timeout in milliseconds (15 * 1000 = 15000) given to almost every service call here; it is
	 * public, static and not final, so changing it affects all later requests.
	 */
	public static int requestTimeout = 15 * 1000;
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a reference to a
	 * half-built instance.
	 */
	private static volatile MessageManager instance;
	private volatile Object syncLock = new Object();
	/**
	 * Zero-length arrays serve only as monitors: systemLock guards systemFactory, userPushLock
	 * guards userPushFactory, and videoLock guards videoFactory.
	 */
	private byte[] systemLock = new byte[0];
	private byte[] deviceLock = new byte[0];
	private byte[] userPushLock = new byte[0];
	private byte[] alarmLock = new byte[0];
	private volatile Object videoLock = new Object();

	/**
	 * Page size for the system, user-push and video queries; getChannelLatestMessages declares its
	 * own local pageSize of 10, which shadows this field.
	 */
	private int pageSize = 20;
	private AlarmMessageFactory alarmFactory = new AlarmMessageFactory();
	private SystemMessageFactory systemFactory = new SystemMessageFactory();

	private SystemMessageFactory secondSystemFactory = new SystemMessageFactory();

	private UserPushMessageFactory userPushFactory = new UserPushMessageFactory();
	private volatile VideoMessageFactory videoFactory = new VideoMessageFactory();

	private MessageManager() {

	}

	/**
	 * The second null check inside the lock stops two threads that both passed the first check
	 * from each creating an instance.
	 */
	public static MessageManager getInstance() {
		if (null == instance) {
			synchronized (MessageManager.class) {
				if (null == instance) {
					instance = new MessageManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Goes straight to the service; nothing is cached.
	 */
	public List<UniLinkageMessageInfo> queryLinkageMessages(String deviceCode, String channelNo, long deviceId) throws BusinessException {
		return ProviderManager.getSaasService().getLinkageMessages(deviceCode, channelNo,deviceId,requestTimeout);
	}

	/**
	 * Uses the id of the last cached message as the paging cursor, or -1 when the cache is empty,
	 * the same start a refresh uses. The lock is held only while reading the cursor, so the
	 * network call blocks no other thread.
	 */
	private List<UniSystemMessageInfo> queryNextSystemMessages() throws BusinessException {
		long lastId = -1;
		synchronized (systemLock) {
			if (!systemFactory.isEmpty()) {
				UniSystemMessageInfo last = systemFactory.getLastMessage();
				lastId = last.getId();
			}
		}
		return queryLastSystemMessages(lastId);
	}

	private List<UniSystemMessageInfo> queryLastSystemMessages(long begin) throws BusinessException {
		return ProviderManager.getSaasService().getSystemMessages(begin, pageSize, requestTimeout);
	}

	/**
	 * The cache is cleared before the empty check, so an empty first page leaves the cache empty
	 * and throws 4003. The returned list is the shared cache itself, so callers see later
	 * refreshes and appends.
	 */
	public List<UniSystemMessageInfo> refreshSystemMessages() throws BusinessException {
		List<UniSystemMessageInfo> result = queryLastSystemMessages(-1);
		synchronized (systemLock) {
			systemFactory.clear();
			if (null != result && result.isEmpty()) {
				throw new BusinessException(4003);
			}
			systemFactory.addAll(result);
			return systemFactory;
		}
	}

	/**
	 * Because the empty check comes before the lock, an empty page throws 4003 and leaves the
	 * cache untouched. A non-empty page is appended, which moves the cursor used by the next call.
	 */
	public List<UniSystemMessageInfo> loadMoreSystemMessages() throws BusinessException {
		List<UniSystemMessageInfo> result = queryNextSystemMessages();
		if (result == null || result.isEmpty()) {
			throw new BusinessException(4003);
		}
		synchronized (systemLock) {
			systemFactory.addAll(result);
			return systemFactory;
		}
	}

	public UniSystemMessageInfo getSystemMessage(long userId) throws BusinessException {
		return ProviderManager.getSaasService().getSystemMessage(userId, requestTimeout);
	}

	/**
	 * When the app type is 101, looks up break messages for the user's email, or the phone number
	 * if the email is empty. If any exist, it stores a FaultOperateMessage entry carrying the
	 * first bean's id under that enum name, replacing any entry the service returned under the
	 * same key.
	 */
	public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages() throws BusinessException {
		HashMap<String, UniPushCenterMessageInfo> result = queryPushCenterMessages();
		if (ProviderManager.getAppProvider().getAppType() == 101) {
			UniUserInfo uniUserInfo = ProviderManager.getUserProvider().getUserInfo();
			String userId = !TextUtils.isEmpty(uniUserInfo.getEmail()) ? uniUserInfo.getEmail() : uniUserInfo.getPhone();
			BreakMessageInfo breakMessageInfo = ProviderManager.getSaasService().getBreakMessages("2", "1", userId, 15 * 1000);
			if (breakMessageInfo.getBreakMsgBeans() != null && breakMessageInfo.getBreakMsgBeans().size() > 0) {
				int id = ((BreakMsgBean) breakMessageInfo.getBreakMsgBeans().get(0)).getId();
				UniPushCenterMessageInfo pushCenterMessageInfo = new UniPushCenterMessageInfo();
				pushCenterMessageInfo.setId(id);
				pushCenterMessageInfo.mMsgType = UniMessageInfo.MsgType.FaultOperateMessage;
				result.put(pushCenterMessageInfo.mMsgType.name(), pushCenterMessageInfo);
				LogHelper.d("blue", "add first FaultOperateMessage id = " + id, null);
			}
		}
		return result;
	}

	/**
	 * Logged-in users ask for four message types; otherwise only SystemMessage is requested.
	 */
	public HashMap<String, UniPushCenterMessageInfo> queryPushCenterMessages() throws BusinessException {
		HashMap<String, UniPushCenterMessageInfo> result = null;
		List<String> type = new ArrayList<String>();
		if (ProviderManager.getUserProvider().isLogin()) {
			type.add(UniMessageInfo.MsgType.SystemMessage.name());
			type.add(UniMessageInfo.MsgType.UserPushMessage.name());
			type.add(UniMessageInfo.MsgType.VideoMessage.name());
			type.add(UniMessageInfo.MsgType.FaultOperateMessage.name());
		} else {
			type.add(UniMessageInfo.MsgType.SystemMessage.name());
		}

		result = ProviderManager.getSaasService().getPushCenterMessages(type, requestTimeout);
		return result;
	}

	/**
	 * Same cursor rule as the system-message paging: last cached id, or -1 when the cache is
	 * empty.
	 */
	private List<UniUserPushMessageInfo> queryNextUserPushMessages() throws BusinessException {
		long lastId = -1;
		synchronized (userPushLock) {
			if (!userPushFactory.isEmpty()) {
				UniUserPushMessageInfo last = userPushFactory.getLastMessage();
				lastId = last.getId();
			}
		}
		return queryLastUserPushMessages(lastId);
	}

	private List<UniUserPushMessageInfo> queryLastUserPushMessages(long begin) throws BusinessException {
		return ProviderManager.getSaasService().getUserPushMessages(begin, pageSize, requestTimeout);
	}

	public UniUserPushMessageInfo getUserPushMessage(long userId) throws BusinessException {
		return ProviderManager.getSaasService().getUserPushMessage(userId, requestTimeout);
	}

	/**
	 * As with system messages, the cache is cleared before an empty page throws 4003, and the
	 * shared cache is returned.
	 */
	public List<UniUserPushMessageInfo> refreshUserPushMessages() throws BusinessException {
		List<UniUserPushMessageInfo> result = queryLastUserPushMessages(-1);
		synchronized (userPushLock) {
			userPushFactory.clear();
			if (null != result && result.isEmpty()) {
				throw new BusinessException(4003);
			}
			userPushFactory.addAll(result);
			return userPushFactory;
		}
	}

	/**
	 * An empty next page throws 4003 without touching the cache; otherwise the page is appended.
	 */
	public List<UniUserPushMessageInfo> loadMoreUserPushMessages() throws BusinessException {
		List<UniUserPushMessageInfo> result = queryNextUserPushMessages();
		if (result == null || result.isEmpty()) {
			throw new BusinessException(4003);
		}
		synchronized (userPushLock) {
			userPushFactory.addAll(result);
			return userPushFactory;
		}
	}

	private List<VideoMessageInfo> queryLastVideoMessages(long begin, String beginTime, String endTime) throws BusinessException {
		return ProviderManager.getSaasService().getVideoMessages(begin, beginTime, endTime, pageSize, requestTimeout);
	}

	/**
	 * Besides an empty cache, a null last message also leaves the cursor at -1, so the request
	 * then starts from the first page.
	 */
	private List<VideoMessageInfo> queryNextVideoMessages(String beginTime, String endTime) throws BusinessException {
		long lastId = -1;
		synchronized (videoLock) {
			if (!videoFactory.isEmpty()) {
				VideoMessageInfo last = videoFactory.getLastMsg();
				if (last != null) {
					lastId = last.getId();
				}
			}
		}
		return queryLastVideoMessages(lastId, beginTime, endTime);
	}

	/**
	 * A null result only clears the cache and returns its now-empty list; an empty result clears
	 * it and then throws 4003.
	 */
	public List<VideoMessageInfo> refreshVideoMessages(String beginTime, String endTime) throws BusinessException {

		List<VideoMessageInfo> videoMessages = queryLastVideoMessages(-1, beginTime, endTime);
		synchronized (videoLock) {
			videoFactory.clear();
			if (null != videoMessages) {
				if (videoMessages.isEmpty()) {
					throw new BusinessException(4003);
				}
				videoFactory.add(videoMessages);
			}

			return videoFactory.getList();
		}
	}

	/**
	 * The time window is passed through unchanged along with the cursor, and an empty page throws
	 * 4003 before the cache is touched.
	 */
	public List<VideoMessageInfo> loadMoreVideoMessages(String beginTime, String endtime) throws BusinessException {
		List<VideoMessageInfo> videoMessages = queryNextVideoMessages(beginTime, endtime);
		if (videoMessages == null || videoMessages.isEmpty()) {
			throw new BusinessException(4003);
		}

		synchronized (videoLock) {
			videoFactory.add(videoMessages);
			return videoFactory.getList();
		}
	}

	/**
	 * Cached video entries are removed only after the service reports success; on false the cache
	 * keeps them.
	 */
	public boolean deleteMessages(List<Long> messageId) throws BusinessException {
		boolean isSuccess = ProviderManager.getSaasService().deleteVideoMessages(messageId, requestTimeout);
		if (isSuccess) {
			synchronized (videoLock) {
				videoFactory.remove(messageId);
			}
		}
		return isSuccess;
	}

	/**
	 * Devices come from the device cache. With none, an empty list is returned without any
	 * request. If a batch request fails, results from earlier batches are returned and later
	 * batches are skipped.
	 */
	public List<UniChannelLatestMessageInfo> getChannelLatestMessages() {
		List<UniDeviceInfo> deviceInfoList = ProviderManager.getDeviceCacheProvider().getAllDevices(true, true);

		List<UniChannelLatestMessageInfo> allLastMessages = new ArrayList<>();
		if (deviceInfoList == null || deviceInfoList.isEmpty()) {
			return allLastMessages;
		}

		// query the latest messages in pages of 10 devices
		int size = deviceInfoList.size(), pageSize = 10, counts = size / pageSize + (size % pageSize == 0 ? 0 : 1);
		// The batch count is a ceiling division: 25 devices give 25 / 10 = 2 plus 1 for the
		// remainder, so 3 batches.
		for (int i = 0; i < counts; i++) {
			// toIndex is capped at size, so with 25 devices the batch at i = 2 covers indexes 20
			// to 25 rather than 20 to 30.
			int fromIndex = i * pageSize, toIndex = (i + 1) * pageSize >= size ? size : (i + 1) * pageSize;
			List<UniDeviceInfo> pageDevices = deviceInfoList.subList(fromIndex, toIndex);
			List<UniChannelLatestMessageParams> params = new ArrayList<>();
			for (int j = 0; j < pageDevices.size(); j++) {
				UniDeviceInfo uniDeviceInfo = pageDevices.get(j);
				// Each device adds one parameter entry, built from its serial code and whether it
				// can link an AP.
				boolean canLinkAp = ProviderManager.getDeviceCacheProvider().isCanLinkAp(uniDeviceInfo);
				params.add(ProviderManager.getChannelCacheProvider().getLatestMessageParams(uniDeviceInfo.getSnCode(), canLinkAp));
			}
			try {
				List<UniChannelLatestMessageInfo> latestMessages = ProviderManager.getSaasService().getChannelLatestMessages(params, requestTimeout);
				allLastMessages.addAll(latestMessages);
			} catch (BusinessException e) {
				e.printStackTrace();
				return allLastMessages;
			}
		}
		return allLastMessages;
	}

	/**
	 * A null or empty type maps to Channel, a case-insensitive match of BoxChild maps to BoxChild,
	 * and any other non-empty string maps to Ap.
	 */
	public static UniChannelLatestMessageInfo.ChildType parseChildType(String type) {
		if (!TextUtils.isEmpty(type)) {
			if (type.equalsIgnoreCase(UniChannelLatestMessageInfo.ChildType.BoxChild.name())) {
				return UniChannelLatestMessageInfo.ChildType.BoxChild;
			} else {
				return UniChannelLatestMessageInfo.ChildType.Ap;
			}

		} else {
			return UniChannelLatestMessageInfo.ChildType.Channel;
		}
	}

	/**
	 * Ignores its argument and has no effect.
	 */
	public void noOpWithId(long uniqueId){
		//Do NOP here
	}
}
