/*
 * A serializable holder for one channel's values, plus string constants for a table name and its
 * column names. Each stored value lives in a private field with a plain getter and setter, and
 * nothing is checked or converted on the way in or out. There are two ways to build one: the
 * no-argument constructor, or a constructor that sets number, playable number, id and name. Fields
 * left unset keep their initial values, such as -1 for the preview number and false for the VTO
 * flag.
 */
package com.mm.android.mobilecommon.entity.db;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;

import java.io.Serializable;

/**
 * 频道实体类
 */
public class Channel implements Serializable {

	/**
	 * Table name that goes with the COL_ column-name constants below.
	 */
	public final static String TAB_NAME = "channels";
	/**
	 * 频道ID标识
	 */
	public final static String COL_ID = "id";
	/**频道名称*/
	public final static String COL_NAME = "name";
	/**频道编号*/
	public final static String COL_NUM = "num";
	/**可播放频道编号*/
	public final static String COL_PLAY_NUM = "playNum";
	/**是否正在播放**/
	public final static String COL_IS_PLAY = "isplay";
	public final static String COL_IS_FAVORITE = "isfavorite";
	public final static String COL_DID = "did";
	/**预览通道号**/
	public final static String COL_PREVIEW_NO = "previewno";
	/**实时流类型**/
	public final static String COL_PREVIEW_STREAM = "previewStream";
	/**回放流类型**/
	public final static String COL_PLAYBACK_STREAM = "playbackStream";
	/**是否VTO设备**/
	public final static String COL_ISVTO = "isVTO";
	/**
	 * Column name for videoPlayStreamSize; unlike most constants here it has no comment of its
	 * own.
	 */
	public final static String COL_VIDEOPLAYSTREAM_SIZE = "videoPlayStreamSize";
	/**
	 * Flags such as isPlay and isFavorite are kept as ints rather than booleans, so any int value
	 * passes through the setters unchanged.
	 */
	private int id;
	private int dId;
	private int num;
	private int playNum;
	/**是否正在播放*/
	private int isPlay;
	private int isFavorite;
	private String name;
	/**
	 * 流类型
	 */
	@Deprecated
	private int StreamType;
	/**预览通道号**/
	private int previewNo = -1;
	/**
	 * Starts false, so a channel counts as non-VTO until setVTO(true) is called.
	 */
	private boolean isVTO = false;
	/**
	 * Linked cloud-side entity, stored by reference; no COL_ constant names it.
	 */
	private ChannelEntity channelEntity;
	private int previewStream;
	private int playbackStream;
	private int videoPlayStreamSize;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getdId() {
		return dId;
	}

	public void setdId(int dId) {
		this.dId = dId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getIsPlay() {
		return isPlay;
	}

	public void setIsPlay(int isPlay) {
		this.isPlay = isPlay;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPlayNum() {
		return playNum;
	}

	public void setPlayNum(int playNum) {
		this.playNum = playNum;
	}

	/**
	 * 流类型
	 */
	@Deprecated
	public int getStreamType() {
		return StreamType;
	}

	/**
	 * 流类型
	 * @deprecated
	 */
	@Deprecated
	public void setStreamType(int streamType) {
		StreamType = streamType;
	}

	public int getPreviewNo() {
		return previewNo;
	}

	public void setPreviewNo(int previewNo) {
		this.previewNo = previewNo;
	}
	/**
	 * 是否为VTO设备
	 */
	public boolean isVTO() {
		return isVTO;
	}
	/**
	 * 设置是否为VTO设备
	 */
	public void setVTO(boolean isVTO) {
		this.isVTO = isVTO;
	}

	public ChannelEntity getChannelEntity() {
		return channelEntity;
	}

	public void setChannelEntity(ChannelEntity channelEntity) {
		this.channelEntity = channelEntity;
	}

	public void setPreviewStream(int previewStream) {
		this.previewStream = previewStream;
	}

	public int getPreviewStream() {
		return previewStream;
	}

	public void setPlaybackStream(int playbackStream) {
		this.playbackStream = playbackStream;
	}

	public int getPlaybackStream() {
		return playbackStream;
	}

	public void setVideoPlayStreamSize(int videoPlayStreamSize) {
		this.videoPlayStreamSize = videoPlayStreamSize;
	}

	public int getVideoPlayStreamSize() {
		return videoPlayStreamSize;
	}

	public Channel(){
		
	}
	/**
	 * Sets only these four fields; dId, previewNo (-1), isVTO (false), the stream fields (0) and
	 * channelEntity (null) keep their initial values.
	 */
	public Channel(int num,int playNum,int id,String name){
		this.num = num;
		this.playNum = playNum;
		this.id = id;
		this.name = name;
	}

}
