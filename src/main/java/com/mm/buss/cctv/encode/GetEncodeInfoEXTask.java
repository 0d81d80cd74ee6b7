/*
 * Loads a channel's encode settings, their capabilities and the device's channel names in one
 * BaseTask, and reports all of them to a listener. The info, standard and capabilities objects are
 * created in the constructor, and EncodeConfigServer fills them in place.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.channelname.ChannelNameServer;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

import java.util.ArrayList;

public class GetEncodeInfoEXTask extends BaseTask
{
  private int channel;
  /**
   * Created only inside doTask, so it is null until the task body has run.
   */
  private ArrayList<String> channelNames;
  private CFG_ENCODE_INFO info;
  private VideoStandar standard;
  private EncodeCapabilities capabilities;
  private OnGetEncodeInfoEXResultListener listener;

  @Override
  protected void onPostExecute(Object result)
  {
    notifyResult((Integer)result);
  }

  public GetEncodeInfoEXTask(Device device, int channel, OnGetEncodeInfoEXResultListener listener)
  {
    this.channel = channel;
    this.mLoginDevice = device;
    this.listener = listener;
    this.info = new CFG_ENCODE_INFO();
    this.standard = new VideoStandar();
    this.capabilities = new EncodeCapabilities();
  }

  protected void notifyResult(Integer result)
  {
    if (this.listener != null)
      this.listener.onEncodeInfoExResult(result, this.channel, this.info, this.capabilities, this.standard, this.channelNames);
  }

  @Override
  protected Integer doTask(LoginHandle loginHandle, String... params)
  {
    this.channelNames = new ArrayList<>();
    // The return value of getChannelNames is not used. The list reaches the listener holding
    // whatever it holds, and only the encode steps decide the result code.
    ChannelNameServer.instance().getChannelNames(loginHandle, -1, this.channelNames);
    int result = EncodeConfigServer.getInstance().getEncodeConfig(loginHandle.handle, this.channel, this.info);
    // A failed config read skips the capability query, so capabilities and standard keep their
    // initial values.
    if (result != 0)
      return Integer.valueOf(result);
    return Integer.valueOf(EncodeConfigServer.getInstance().getEncodeCapabilities(loginHandle.handle, this.channel, this.standard, this.info, this.capabilities));
  }

  public interface OnGetEncodeInfoEXResultListener
  {
    void onEncodeInfoExResult(int result, int channel, CFG_ENCODE_INFO info, EncodeCapabilities capabilities, VideoStandar standard, ArrayList<String> channelNames);
  }
}
