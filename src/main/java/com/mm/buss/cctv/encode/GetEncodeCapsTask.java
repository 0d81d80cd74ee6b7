package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

/**
 * Computes capabilities for an encode config the caller already holds. The same info object is
 * changed in place and is returned to the listener.
 */
public class GetEncodeCapsTask extends BaseTask
{
  private int channel;
  private CFG_ENCODE_INFO info;
  private EncodeCapabilities capabilities;
  private VideoStandar standard;
  private OnGetEncodeCapsResultListener listener;

  @Override
  protected void onPostExecute(Object paramObject)
  {
    notifyResult((Integer)paramObject);
  }

  public GetEncodeCapsTask(Device paramDevice, int paramInt, CFG_ENCODE_INFO paramCFG_ENCODE_INFO, OnGetEncodeCapsResultListener paramOnGetEncodeCapsResultListener)
  {
    this.channel = paramInt;
    this.mLoginDevice = paramDevice;
    this.info = paramCFG_ENCODE_INFO;
    // Capabilities and video standard are created fresh for each task, so results from separate
    // runs never share these objects.
    this.capabilities = new EncodeCapabilities();
    this.standard = new VideoStandar();
    this.listener = paramOnGetEncodeCapsResultListener;
  }

  protected void notifyResult(Integer paramInteger)
  {
    if (this.listener != null)
      this.listener.onEncodeCapsResult(paramInteger, this.channel, this.info, this.capabilities, this.standard);
  }

  @Override
  protected Integer doTask(LoginHandle paramLoginHandle, String... paramArrayOfString)
  {
    // The info is used as given and is not re-read from the device first, so the capabilities
    // follow whatever values it holds.
    return Integer.valueOf(EncodeConfigServer.getInstance().getEncodeCapabilities(paramLoginHandle.handle, this.channel, this.standard, this.info, this.capabilities));
  }

  public static abstract interface OnGetEncodeCapsResultListener
  {
    public abstract void onEncodeCapsResult(int paramInt1, int paramInt2, CFG_ENCODE_INFO paramCFG_ENCODE_INFO, EncodeCapabilities paramEncodeCapabilities, VideoStandar paramVideoStandar);
  }
}
