/*
 * Computes the encode capabilities of one channel in a BaseTask, starting from a CFG_ENCODE_INFO
 * the caller supplies. It then hands the result code, that same info object, a new
 * EncodeCapabilities and the video standard to a listener.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

public class GetEncodeCapsTask extends BaseTask
{
  private int channel;
  private CFG_ENCODE_INFO info;
  private EncodeCapabilities capabilities;
  private VideoStandar standard;
  private OnGetEncodeCapsResultListener listener;

  @Override
  protected void onPostExecute(Object result)
  {
    notifyResult((Integer)result);
  }

  public GetEncodeCapsTask(Device device, int channel, CFG_ENCODE_INFO info, OnGetEncodeCapsResultListener listener)
  {
    this.channel = channel;
    this.mLoginDevice = device;
    // The caller's object is kept, not copied. getEncodeCapabilities changes its I-frame intervals
    // and may lower its frame rates.
    this.info = info;
    this.capabilities = new EncodeCapabilities();
    this.standard = new VideoStandar();
    this.listener = listener;
  }

  protected void notifyResult(Integer result)
  {
    if (this.listener != null)
      this.listener.onEncodeCapsResult(result, this.channel, this.info, this.capabilities, this.standard);
  }

  @Override
  protected Integer doTask(LoginHandle loginHandle, String... params)
  {
    // The return value of getEncodeCapabilities, 0 or an error code, becomes the task's result,
    // which reaches notifyResult through the cast in onPostExecute.
    return Integer.valueOf(EncodeConfigServer.getInstance().getEncodeCapabilities(loginHandle.handle, this.channel, this.standard, this.info, this.capabilities));
  }

  public interface OnGetEncodeCapsResultListener
  {
    void onEncodeCapsResult(int result, int channel, CFG_ENCODE_INFO info, EncodeCapabilities capabilities, VideoStandar standard);
  }
}
