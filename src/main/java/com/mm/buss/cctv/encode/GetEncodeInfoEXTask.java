package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.channelname.ChannelNameServer;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

import java.util.ArrayList;

/**
 * Reads channel names, then the channel's encode config, then the capabilities computed from that
 * config, and reports all of them to the listener.
 */
public class GetEncodeInfoEXTask extends BaseTask
{
  private int channel;
  private ArrayList<String> channelNames;
  private CFG_ENCODE_INFO info;
  private VideoStandar standard;
  private EncodeCapabilities capabilities;
  private OnGetEncodeInfoEXResultListener listener;

  @Override
  protected void onPostExecute(Object paramObject)
  {
    notifyResult((Integer)paramObject);
  }

  public GetEncodeInfoEXTask(Device paramDevice, int paramInt, OnGetEncodeInfoEXResultListener paramOnGetEncodeInfoEXResultListener)
  {
    this.channel = paramInt;
    this.mLoginDevice = paramDevice;
    this.listener = paramOnGetEncodeInfoEXResultListener;
    // Unlike GetEncodeCapsTask, this task fills its own fresh config instead of using one from the
    // caller.
    this.info = new CFG_ENCODE_INFO();
    this.standard = new VideoStandar();
    this.capabilities = new EncodeCapabilities();
  }

  protected void notifyResult(Integer paramInteger)
  {
    if (this.listener != null)
      this.listener.onEncodeInfoExResult(paramInteger, this.channel, this.info, this.capabilities, this.standard, this.channelNames);
  }

  @Override
  protected Integer doTask(LoginHandle paramLoginHandle, String... paramArrayOfString)
  {
    // Stays null until doTask runs, so the listener can receive null.
    this.channelNames = new ArrayList<>();
    // The result is not checked, so a failed name read does not stop the task and the list may be
    // empty.
    ChannelNameServer.instance().getChannelNames(paramLoginHandle, -1, this.channelNames);
    int i = EncodeConfigServer.getInstance().getEncodeConfig(paramLoginHandle.handle, this.channel, this.info);
    // Capabilities are computed from the config just read, so they are queried only after that
    // read succeeds. On failure the listener gets this code along with empty capabilities.
    if (i != 0)
      return Integer.valueOf(i);
    return Integer.valueOf(EncodeConfigServer.getInstance().getEncodeCapabilities(paramLoginHandle.handle, this.channel, this.standard, this.info, this.capabilities));
  }

  public static abstract interface OnGetEncodeInfoEXResultListener
  {
    public abstract void onEncodeInfoExResult(int paramInt1, int paramInt2, CFG_ENCODE_INFO paramCFG_ENCODE_INFO, EncodeCapabilities paramEncodeCapabilities, VideoStandar paramVideoStandar, ArrayList<String> paramArrayList);
  }
}
