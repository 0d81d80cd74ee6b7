/*
 * Loads a device's leave-word records through the model, starts a download of each record's file,
 * and turns the flat record list into a date-grouped list with header and filler entries for the
 * view. setAutoRefresh runs a full query and replaces the stored lists. deleteLeaveWord asks the
 * model for the records after a find handle and appends them to the stored lists. Both reply
 * handlers pass the stored list through groupByDate, clearing currentDate first so grouping
 * restarts from the first record. dispatchIntentData has to run first, because deviceId and
 * channelId come only from the intent.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.LeaveWordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ILeaveWordModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.LeaveWordModel;
import com.mm.android.devicemodule.devicemanager_phone.p_leaveword.LeaveWordDownloadTask;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LeaveWordPresenter<T extends LeaveWordConstract.View, F extends ILeaveWordModel> extends BasePresenter<T> implements LeaveWordConstract.Presenter {

    /**
     * Read from the intent in dispatchIntentData and stays -1 when the extra is missing; it is
     * passed to the record queries and to every download task.
     */
    private int deviceId;
    private int channelId;
    /**
     * Flat, ungrouped records. setAutoRefresh's handler replaces this list wholesale, and it
     * becomes null if the reply bundle lacks the key. deleteLeaveWord's handler appends to it, and
     * getLeaveWords returns this same list object.
     */
    private ArrayList<LeaveWordInfo> leaveWordInfos;
    private List<NET_RECORDFILE_INFO> recordFileInfos;
    /**
     * Date of the group that groupByDate is currently filling. Both handlers set it to null before
     * each call, so the output always opens with a first-header entry.
     */
    private String currentDate;

    /**
     * Group width used by groupByDate for padding and for repeat headers: 3 by default, and 7 when
     * the config provider reports a tablet.
     */
    private int groupSize = 3;

    protected F model;

    public LeaveWordPresenter(T v) {
        super(v);
        leaveWordInfos = new ArrayList<LeaveWordInfo>();
        // Unchecked cast: the constructor builds a LeaveWordModel whatever F is declared as.
        model = (F) new LeaveWordModel();
        if (ProviderManager.getConfigProvider().isTablet()) {
            groupSize = 7;
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceId = intent.getIntExtra("deviceId", -1);
            channelId = intent.getIntExtra("channelId", 0);
            LogUtil.d("LeaveWord", "deviceId:" + deviceId);
        }
    }

    @Override
    public Bundle buildQueryBundle() {
        // Only the channel goes into the bundle; the record-file list is passed through
        // WeakDataHolder instead, and it is null until a query reply has set it.
        Bundle bund = new Bundle();
        bund.putInt("channelId", channelId);
        // 缓存录像文件信息列表
        WeakDataHolder.getInstance().saveData("PLAYBACK_RECORD_INFOS_PLAY", recordFileInfos);
        return bund;
    }

    @Override
    public void setAutoRefresh(boolean isAppend) {
        // isAppend only decides whether a blocking progress dialog is shown; the query sent is the
        // same either way.
        if (isAppend) {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
        }
        // The handler receives the model's reply. All of its work is skipped when the view
        // reference is empty or the view reports that it is not active.
        DHBaseHandler mGetLeaveWordRecordsHandler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {
                LogUtil.d("LeaveWord", "getLeaveWordRecords is enter :" + msg.what);
                if (null != LeaveWordPresenter.this.mView && LeaveWordPresenter.this.mView.get() != null && LeaveWordPresenter.this.mView.get().isViewActive()) {
                    LeaveWordPresenter.this.mView.get().hideProgressDialog();
                    // what == 1 carries the records. Any other value is treated as an unread-count
                    // reply, and an obj that is not an Integer gives a count of 0.
                    if (msg.what == 1) {
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            // Both lists are replaced rather than merged, so this reply is a full
                            // reload.
                            leaveWordInfos = bundle.getParcelableArrayList("leaveWordInfos");
                            recordFileInfos = (List<NET_RECORDFILE_INFO>) bundle.getSerializable("recordfile_infos");
                            if (leaveWordInfos != null && leaveWordInfos.size() > 0) {
                                ArrayList<String> picNames = new ArrayList<String>();
                                for (int i = 0; i < leaveWordInfos.size(); i++) {
                                    picNames.add(leaveWordInfos.get(i).getFileName());
                                }
                                // One download task covers the file names of every record in this
                                // reply.
                                new LeaveWordDownloadTask(deviceId, picNames).execute();
                            }

                            long findHandle = bundle.getLong("findHandle");
                            // Cleared so that groupByDate opens a fresh first header instead of
                            // continuing the previous grouping.
                            currentDate = null;
                            ArrayList<LeaveWordInfo> items = groupByDate(leaveWordInfos);
                            LeaveWordPresenter.this.mView.get().appendLeaveWords(items, findHandle);
                        } else {
                            LeaveWordPresenter.this.mView.get().setUnreadCount(0);
                        }
                    } else {
                        if (msg.obj instanceof Integer) {
                            int unreadCount = (Integer) msg.obj;
                            LeaveWordPresenter.this.mView.get().setUnreadCount(unreadCount);
                        } else {
                            LeaveWordPresenter.this.mView.get().setUnreadCount(0);
                        }
                    }
                }
            }
        };
        // The query window runs from the fixed start values here through today. Calendar.MONTH is
        // zero-based, hence the +1: March reads as 2 and is sent as 3.
        long startYear = 1970L, startMonth = 1L, startDay = 1L;
        Calendar calendar = Calendar.getInstance();
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH) + 1;
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);
        LogUtil.d("LeaveWord", "getLeaveWordRecords endYear:" + endYear + "--endMonth:" + endMonth + "--endDay:" + endDay);
        model.findLeaveWordRecords(
                startYear, startMonth, startDay,
                endYear, endMonth, endDay,
                deviceId,
                mGetLeaveWordRecordsHandler
        );
    }

    /**
     * Asks the model for the records that follow the find handle current. The reply appends them
     * to the stored lists, downloads only their files, and hands the regrouped full list to
     * showLeaveWords.
     */
    @Override
    public void deleteLeaveWord(long current) {
        DHBaseHandler mGetLeaveWordRecordsHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                LogUtil.d("LeaveWord", "getLeaveWordRecords is enter :" + msg.what);
                if (null != LeaveWordPresenter.this.mView && LeaveWordPresenter.this.mView.get() != null && LeaveWordPresenter.this.mView.get().isViewActive()) {
                    LeaveWordPresenter.this.mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            ArrayList<LeaveWordInfo> leaveWordInfos1 = bundle.getParcelableArrayList("leaveWordInfos");
                            // New records are kept only when both lists exist; if an earlier reply
                            // left leaveWordInfos null, this page is dropped.
                            if (leaveWordInfos1 != null && leaveWordInfos != null) {
                                leaveWordInfos.addAll(leaveWordInfos1);
                            }
                            List<NET_RECORDFILE_INFO> recordFileInfos1 = (List<NET_RECORDFILE_INFO>) bundle.getSerializable("recordfile_infos");
                            recordFileInfos.addAll(recordFileInfos1);
                            if (leaveWordInfos1 != null && leaveWordInfos1.size() > 0) {
                                ArrayList<String> picNames = new ArrayList<String>();
                                for (int i = 0; i < leaveWordInfos1.size(); i++) {
                                    picNames.add(leaveWordInfos1.get(i).getFileName());
                                }
                                new LeaveWordDownloadTask(deviceId, picNames).execute();
                            }
                            // Only the newly fetched file names are downloaded, not the whole
                            // accumulated list.
                            long findHandle = bundle.getLong("findHandle");
                            currentDate = null;
                            // Regroups from scratch over every record loaded so far, so the view
                            // receives the full list and not just the new page.
                            ArrayList<LeaveWordInfo> items = groupByDate(leaveWordInfos);
                            LeaveWordPresenter.this.mView.get().showLeaveWords(items, findHandle);
                        }
                    }
                }
            }
        };
        model.getNextLeaveWordRecords(deviceId, mGetLeaveWordRecordsHandler, current);
    }

    // Groups records by day: a header row starts each date, and filler cells pad the last row of a date.
    private ArrayList<LeaveWordInfo> groupByDate(ArrayList<LeaveWordInfo> items) {
        // Empty or null input yields an empty list with no header.
        ArrayList<LeaveWordInfo> leaveWordInfos = new ArrayList<LeaveWordInfo>();
        if (items == null || items.size() == 0) {
            return leaveWordInfos;
        } else {
            // Each record's date is the first ten characters of its dateTime, written back into
            // the input records. A dateTime shorter than ten characters throws
            // StringIndexOutOfBoundsException.
            for(int i=0;i<items.size();i++) {
                String tempp = items.get(i).getDateTime();
                items.get(i).setDate(tempp.substring(0, 10));
            }
            // Only the opening entry of a call gets its header here; each later date gets its
            // header in the else branch below.
            if (currentDate == null) {
                currentDate = items.get(0).date;
                LeaveWordInfo item = new LeaveWordInfo();
                item.setHeader(true);
                item.setDate(currentDate);
                item.setFirstHeader(true);
                leaveWordInfos.add(item);
            }
            // Example with groupSize 3 and dates A, A, A, B. First comes header(A, first), then A1
            // and A2; at size 3 with another A next, header(A) is added, then A3 at size 5. B
            // arrives, one placeholder pads the list to 6, then header(B, first) and B1 follow,
            // giving 8 entries. The last date is not padded.
            for (int i=0;i<items.size();i++) {
                if (items.get(i).date.equals(currentDate)) {
                    leaveWordInfos.add(items.get(i));
                    // A repeat header is added when the output size reaches a multiple of
                    // groupSize and the next record has the same date; headers count toward that
                    // size.
                    if (leaveWordInfos.size() % groupSize == 0 && i < items.size() - 1) {
                        if (items.get(i + 1).date.equals(currentDate)) {
                            LeaveWordInfo item = new LeaveWordInfo();
                            item.setHeader(true);
                            item.setDate(currentDate);
                            item.setFirstHeader(false);
                            leaveWordInfos.add(item);
                        }
                    }

                } else {
                    // Placeholders pad the list until its size is a multiple of groupSize, so the
                    // new date's header starts at such a boundary.
                    while (leaveWordInfos.size() % groupSize != 0) {
                        LeaveWordInfo item = new LeaveWordInfo();
                        item.setHeader(false);
                        item.setDate(currentDate);
                        item.setPlaceholder(true);
                        leaveWordInfos.add(item);
                    }

                    currentDate = items.get(i).date;
                    LeaveWordInfo item1 = new LeaveWordInfo();
                    item1.setHeader(true);
                    item1.setFirstHeader(true);
                    item1.setDate(currentDate);
                    leaveWordInfos.add(item1);
                    leaveWordInfos.add(items.get(i));
                }
            }
            return leaveWordInfos;
        }
    }

    /**
     * Only closes the find handle on the model. The reply handler ignores the result, and no
     * records are loaded here.
     */
    @Override
    public void loadLeaveWordsBefore(long findHandle) {
        DHBaseHandler mGetLeaveWordRecordsHandler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {
            }
        };
        model.closeFindRecord(findHandle, mGetLeaveWordRecordsHandler);
    }

    /**
     * Returns the stored flat list itself, not the grouped one, and it can be null after a reply
     * that lacked the key.
     */
    @Override
    public List<LeaveWordInfo> getLeaveWords() {
        return leaveWordInfos;
    }
}
