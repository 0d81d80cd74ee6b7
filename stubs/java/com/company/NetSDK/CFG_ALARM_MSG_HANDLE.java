/*
 * Alarm-linkage fields: four 16-int mask arrays plus a time-section holder built at construction.
 */
package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_ALARM_MSG_HANDLE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean abAlarmOutMask;
    public boolean abExAlarmOutMask;
    public boolean abFlashEn;
    public boolean abRecordMask;
    public boolean abSnapshot;
    public boolean bAlarmBellEn;
    public boolean bAlarmOutEn;
    public boolean bFlashEnable;
    public boolean bRecordEnable;
    public boolean bSnapshotEn;
    public int[] dwAlarmOutMask = new int[16];
    public int[] dwExAlarmOutMask = new int[16];
    public int[] dwRecordMask = new int[16];
    public int[] dwSnapshot = new int[16];
    public int nAlarmOutLatch;
    public int nEventLatch;
    public int nFlashLatch;
    public int nRecordLatch;
    public CFG_ALARM_MSG_HANDLE_stuTimeSection stuTimeSection = new CFG_ALARM_MSG_HANDLE_stuTimeSection();
}
