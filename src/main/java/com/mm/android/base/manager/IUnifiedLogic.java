/*
 * Contract for record searches: each method takes request parameters and a list, may throw, and
 * returns a list of RecordInfo.
 */
package com.mm.android.base.manager;

import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

public interface IUnifiedLogic {
    List<RecordInfo> searchRecordsWithMode(RecReqParams recReqParams, List<RecordInfo> recordInfoList, int onlyOneRecView) throws Exception;

    /**
     * Takes the same parameters as the mode variant plus a cloud search type.
     */
    List<RecordInfo> searchRecordsWithRange(RecReqParams recReqParams, List<RecordInfo> recordInfoList, int onlyOneRecView, int searchTypeCloud) throws Exception;

    List<RecordInfo> searchRecords(RecReqParams recReqParams, List<RecordInfo> recordInfoList) throws Exception;
}
