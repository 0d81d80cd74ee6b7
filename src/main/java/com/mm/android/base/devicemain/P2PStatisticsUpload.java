/*
 * Holds statistics about one P2P connection attempt and serialises them as JSON through toString.
 * Fields are read only through getters, and toString writes them under fixed keys, with SID always
 * an empty string. Because the org.json JSONObject replaces a key on a second put, PunchCount,
 * PunchTime and StreamTime end up with the numeric getter values, not the empty strings put first.
 */
package com.mm.android.base.devicemain;

import org.json.JSONException;
import org.json.JSONObject;

public class P2PStatisticsUpload {
    private int p2pResult;
    private String clientName;
    private String clientOs;
    private String clientNetType;
    private String p2pLibVer;
    private int punchCount;
    private long punchTime;
    private long streamTime;
    private String streamInfo;
    private String devIp;
    private int devPort;
    private String clientIp;
    private int clientPort;
    private int streamType;

    public int getStreamType() {
        return streamType;
    }

    public int getP2pResult() {
        return p2pResult;
    }

    public String getStreamInfo() {
        return streamInfo;
    }

    public String getDevIp() {
        return devIp;
    }

    public int getDevPort() {
        return devPort;
    }

    public String getClientIp() {
        return clientIp;
    }

    public int getClientPort() {
        return clientPort;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientOs() {
        return clientOs;
    }

    public String getClientNetType() {
        return clientNetType;
    }

    public String getP2pLibVer() {
        return p2pLibVer;
    }

    public int getPunchCount() {
        return punchCount;
    }

    public long getPunchTime() {
        return punchTime;
    }

    public long getStreamTime() {
        return streamTime;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Any String field that is null is left out of the output, since org.json's put with a
            // null value removes the key instead of storing it.
            jsonObject.put("SID", "");
            jsonObject.put("P2PResult", getP2pResult());
            jsonObject.put("ClientName", getClientName());
            jsonObject.put("ClientOS", getClientOs());
            jsonObject.put("ClientNetType", getClientNetType());
            jsonObject.put("P2PLibVer", getP2pLibVer());
            jsonObject.put("PunchCount", "");
            jsonObject.put("PunchTime", "");
            jsonObject.put("StreamTime", "");
            jsonObject.put("StreamInfo", getStreamInfo());
            jsonObject.put("DevIp", getDevIp());
            jsonObject.put("DevPort", getDevPort());
            jsonObject.put("ClientIp", getClientIp());
            jsonObject.put("ClientPort", getClientPort());
            jsonObject.put("PunchCount", getPunchCount());
            jsonObject.put("PunchTime", getPunchTime());
            jsonObject.put("StreamTime", getStreamTime());
            jsonObject.put("StreamType", getStreamType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
