/*
 * Holds alarm messages keyed by message id in insertion order, built on LinkedHashMap. Each info
 * is wrapped in an AlarmMessage on the way in. Marking changes the read state of the stored info
 * objects in place. getAlarmMessageList rebuilds one shared list from the map's values. Only these
 * methods and clear take the lock; other inherited map methods do not.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class AlarmMessageFactory extends LinkedHashMap<Long, AlarmMessage> {
	private static final long serialVersionUID = 1L;
	private volatile Object lock = new Object();
	/**
	 * A single list reused by every getAlarmMessageList call, so each call clears and refills the
	 * very object returned earlier.
	 */
	private volatile ArrayList<UniAlarmMessageInfo> mList = new ArrayList<UniAlarmMessageInfo>();

	public ArrayList<UniAlarmMessageInfo> getAlarmMessageList() {
		synchronized (lock) {
			mList.clear();
			for (AlarmMessage msg : super.values()) {
				mList.add(msg.info);
			}
		}
		return mList;
	}

	public UniAlarmMessageInfo getAlarmMessageInfo(long id) throws BusinessException {
		synchronized (lock) {
			// An unknown id is reported as BusinessException 4003 rather than returning null.
			if (!super.containsKey(id)) {
				throw new BusinessException(4003);
			}
			return super.get(id).info;
		}
	}

	public UniAlarmMessageInfo getLastAlarmMessageInfo() throws BusinessException {
		synchronized (lock) {
			Set<Long> set = super.keySet();
			// Takes the most recently inserted key. On an empty map the index is -1 and the array
			// access throws ArrayIndexOutOfBoundsException instead of BusinessException.
			long key = (Long) set.toArray()[set.size() - 1];
			// The nested synchronized on the same lock is allowed because Java monitors are
			// reentrant.
			return getAlarmMessageInfo(key);
		}
	}

	public boolean add(UniAlarmMessageInfo messageInfo) {
		AlarmMessage amsg = new AlarmMessage();
		amsg.info = messageInfo;
		synchronized (lock) {
			// A duplicate id replaces the earlier message but keeps its original position, since
			// re-putting a key does not change LinkedHashMap insertion order.
			super.put(messageInfo.getId(), amsg);
		}
		return true;
	}

	public boolean add(List<UniAlarmMessageInfo> messageInfo) {
        // Each item takes the lock on its own, so other threads may interleave between items.
        for (UniAlarmMessageInfo singleMessage : messageInfo) {
            add(singleMessage);
        }

		return true;
	}

	private void del(long key) {
		synchronized (lock) {
			super.remove(key);
		}
	}

	public boolean del(List<Long> list) {
		for (long key : list) {
			del(key);
		}

		// Refreshes the shared list so it no longer holds the deleted messages.
		getAlarmMessageList();
		return true;
	}

	public boolean mark(long key) {
		AlarmMessage msg = null;

		synchronized (lock) {
			msg = super.get(key);

			if (msg == null) {
				// An unknown key returns false; the list overload ignores these results and always
				// returns true.
				return false;
			}
			msg.info.setReadType(UniMessageInfo.ReadType.Readed);
		}
		return true;
	}

	public boolean mark(List<Long> listIds) {
		for (Long id : listIds) {
			mark(id);
		}
		return true;
	}

	public boolean markAll() {
		synchronized (lock) {
			for (AlarmMessage msg : super.values()) {
				msg.info.setReadType(UniMessageInfo.ReadType.Readed);
			}
		}
		return true;
	}

	@Override
	public void clear() {
		synchronized (lock) {
			super.clear();
			mList.clear();
		}
	}
}
