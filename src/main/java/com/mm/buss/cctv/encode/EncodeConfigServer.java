/*
 * Reads and writes a channel's encode settings through the device SDK and derives their limits,
 * using only the first main-stream and extra-stream entries of CFG_ENCODE_INFO. getEncodeConfig
 * and setEncodeConfig move the whole structure under the "Encode" command, and setChannelTitle
 * writes a name under "ChannelTitle". getEncodeCapabilities reads the video standard and asks the
 * device for caps that match the current settings. It then fills codec, resolution, frame rate and
 * bit rate limits, in that order. Every public method returns 0 on success and a nonzero code
 * otherwise, and some of them modify the CFG_ENCODE_INFO they receive.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ENCODE_CFG_CAPS;
import com.company.NetSDK.NET_OUT_ENCODE_CFG_CAPS;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

import java.io.UnsupportedEncodingException;
import java.util.Collections;

public class EncodeConfigServer
{
  private static EncodeConfigServer instance;

  public static EncodeConfigServer getInstance()
  {
    if (instance == null)
      instance = new EncodeConfigServer();
    return instance;
  }

  /**
   * encodeInfo is the output: it is set as outData and filled in place. On failure the code comes
   * from outConfig.nErrorCode, not from INetSDK.GetLastError.
   */
  public int getEncodeConfig(long loginHandle, int channelId, CFG_ENCODE_INFO encodeInfo)
  {
    IN_GetNewDevConfig inConfig = new IN_GetNewDevConfig();
    inConfig.nChannelID = channelId;
    inConfig.nStrCommand = "Encode";
    OUT_GetNewDevConfig outConfig = new OUT_GetNewDevConfig();
    outConfig.outData = encodeInfo;
    if (!CommonConfigServer.instance().getNewDevConfig(loginHandle, inConfig, outConfig))
    {
      return outConfig.nErrorCode;
    }
    return 0;
  }

  public int setEncodeConfig(long loginHandle, int channelId, CFG_ENCODE_INFO encodeInfo)
  {
    if (encodeInfo == null)
      return -1;
    // I-frame interval is set to twice the frame rate
    encodeInfo.stuMainStream[0].stuVideoFormat.nIFrameInterval = ((int)(encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate * 2.0F));
    // The product is truncated to int, so a frame rate of 12.5 gives 25 and 7.3 gives 14. Only
    // element 0 of each stream array is touched.
    encodeInfo.stuExtraStream[0].stuVideoFormat.nIFrameInterval = ((int)(encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate * 2.0F));
    IN_SetNewDevConfig inConfig = new IN_SetNewDevConfig();
    inConfig.nChannelID = channelId;
    inConfig.nCommand = "Encode";
    inConfig.nCommandObject = encodeInfo;
    OUT_SetNewDevConfig outConfig = new OUT_SetNewDevConfig();
    // Unlike getEncodeConfig, a failed write here returns INetSDK.GetLastError() rather than
    // outConfig.nErrorCode.
    if (!CommonConfigServer.instance().setNewDevConfig(loginHandle, inConfig, outConfig))
      return INetSDK.GetLastError();
    return 0;
  }

  public int setChannelTitle(long loginHandle, int channelId, String name)
  {
    IN_SetNewDevConfig inConfig = new IN_SetNewDevConfig();
    inConfig.nChannelID = channelId;
    inConfig.nCommand = "ChannelTitle";
    AV_CFG_ChannelName channelName = new AV_CFG_ChannelName();
    try
    {
      // A null name throws NullPointerException here.
      byte[] nameBytes = name.getBytes("utf-8");
      // The name goes out as a fixed 64-byte field. A 10-byte name is followed by 54 zero bytes,
      // and a 70-byte name loses its last 6 bytes.
      byte[] paddedName = new byte[64];
      System.arraycopy(nameBytes, 0, paddedName, 0, Math.min(nameBytes.length, paddedName.length));
      channelName.szName = paddedName;
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
      return -1;
    }
    inConfig.nCommandObject = channelName;
    OUT_SetNewDevConfig outConfig = new OUT_SetNewDevConfig();
    if (!CommonConfigServer.instance().setNewDevConfig(loginHandle, inConfig, outConfig))
      return outConfig.nErrorCode;
    return 0;
  }

  public int getEncodeCapabilities(long loginHandle, int channelId, VideoStandar videoStandar, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities)
  {
    if ((videoStandar == null) || (encodeInfo == null) || (capabilities == null))
      return -1;
    SDKDEV_SYSTEM_ATTR_CFG[] systemAttr = { new SDKDEV_SYSTEM_ATTR_CFG() };
    // Only the video standard is taken from the system attributes, and a failed read returns the
    // SDK's last error code.
    if (!INetSDK.GetDevConfig(loginHandle, 1, 0, systemAttr, null, 5000))
      return INetSDK.GetLastError();
    videoStandar.setVideoStandar(systemAttr[0].byVideoStandard);
    NET_OUT_ENCODE_CFG_CAPS encodeCaps = new NET_OUT_ENCODE_CFG_CAPS();
    // queryEncodeCaps first applies the same I-frame rule as setEncodeConfig to encodeInfo, so the
    // caps are asked for the values that would be written.
    if (!queryEncodeCaps(encodeCaps, Long.valueOf(loginHandle), channelId, encodeInfo))
      return INetSDK.GetLastError();
    // With an empty main-stream codec mask the method returns -1, and capabilities stays unfilled.
    if (encodeCaps.stuMainFormatCaps[0].dwEncodeModeMask == 0)
      return -1;
    fillCompressionTypes(encodeCaps, capabilities);
    fillResolutionTypes(true, 0, 0, videoStandar, encodeInfo, encodeCaps, capabilities);
    // If either stream ends up with no resolutions, the method stops here, after codecs and
    // resolutions are filled but before the frame rate and bit rate limits.
    if ((capabilities.extraFormat[0].VideoResolutionTypes.size() == 0) || (capabilities.mainFormat[0].VideoResolutionTypes.size() == 0))
      return -2147483625;
    // This order is required: fillFpsMax may lower encodeInfo's frame rates, and fillBitRates then
    // derives its fallback bit rates from the lowered rates.
    fillFpsMax(encodeCaps, encodeInfo, capabilities);
    fillBitRates(encodeCaps, encodeInfo, capabilities);
    return 0;
  }

  private boolean queryEncodeCaps(NET_OUT_ENCODE_CFG_CAPS encodeCaps, Long loginHandle, int channelId, CFG_ENCODE_INFO encodeInfo)
  {
    encodeInfo.stuMainStream[0].stuVideoFormat.nIFrameInterval = ((int)(encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate * 2.0F));
    encodeInfo.stuExtraStream[0].stuVideoFormat.nIFrameInterval = ((int)(encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate * 2.0F));
    char[] jsonChars = new char[10240];
    byte[] jsonBytes = new byte[10240];
    // PacketData packs encodeInfo under the Encode command into jsonChars. The copy that follows
    // keeps only the low 8 bits of each char and copies all 10240 entries, trailing zeros
    // included.
    if (!INetSDK.PacketData("Encode", encodeInfo, jsonChars, 10240))
      return false;
    // The packed JSON is passed to the SDK as raw bytes
    for (int i = 0; i < 10240; i++)
      jsonBytes[i] = ((byte)jsonChars[i]);
    NET_IN_ENCODE_CFG_CAPS inCaps = new NET_IN_ENCODE_CFG_CAPS();
    inCaps.nChannelId = channelId;
    inCaps.nStreamType = 0;
    inCaps.pchEncodeJson = jsonBytes;
    // A false result here makes getEncodeCapabilities return INetSDK.GetLastError().
    return INetSDK.GetDevCaps(loginHandle.longValue(), 2, inCaps, encodeCaps, 5000);
  }

  private void fillCompressionTypes(NET_OUT_ENCODE_CFG_CAPS encodeCaps, EncodeCapabilities capabilities)
  {
    capabilities.mainFormat[0].VideoCompressionTypes = LocalConfigCapUtil.getCodecNamesFromCaps(encodeCaps.stuMainFormatCaps[0].dwEncodeModeMask, encodeCaps.stuMainFormatCaps[0]);
    capabilities.extraFormat[0].VideoCompressionTypes = LocalConfigCapUtil.getCodecNamesFromCaps(encodeCaps.stuExtraFormatCaps[0].dwEncodeModeMask, encodeCaps.stuExtraFormatCaps[0]);
  }

  /**
   * When fromCaps is true, resolutions come from the caps for each stream's current
   * compression and the two ints are not used. Otherwise they come from the two masks. Both lists
   * are sorted with ResolutionComparator.
   */
  private void fillResolutionTypes(boolean fromCaps, int mainMask, int extraMask, VideoStandar videoStandar, CFG_ENCODE_INFO encodeInfo, NET_OUT_ENCODE_CFG_CAPS encodeCaps, EncodeCapabilities capabilities)
  {
    ResolutionComparator comparator = new ResolutionComparator();
    if (fromCaps)
    {
      // Only the compression currently set in encodeInfo is looked up, so each list covers that
      // codec alone.
      capabilities.mainFormat[0].VideoResolutionTypes = LocalConfigCapUtil.getResolutionsFromCaps(encodeInfo.stuMainStream[0].stuVideoFormat.emCompression, encodeCaps.stuMainFormatCaps[0]);
      Collections.sort(capabilities.mainFormat[0].VideoResolutionTypes, comparator);
      capabilities.extraFormat[0].VideoResolutionTypes = LocalConfigCapUtil.getResolutionsFromCaps(encodeInfo.stuExtraStream[0].stuVideoFormat.emCompression, encodeCaps.stuExtraFormatCaps[0]);
      Collections.sort(capabilities.extraFormat[0].VideoResolutionTypes, comparator);
    }
    else
    {
      capabilities.mainFormat[0].VideoResolutionTypes = LocalConfigCapUtil.parseResolutionMask(mainMask);
      Collections.sort(capabilities.mainFormat[0].VideoResolutionTypes, comparator);
      capabilities.extraFormat[0].VideoResolutionTypes = LocalConfigCapUtil.parseResolutionMask(extraMask);
      Collections.sort(capabilities.extraFormat[0].VideoResolutionTypes, comparator);
    }
  }

  private void fillFpsMax(NET_OUT_ENCODE_CFG_CAPS encodeCaps, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities)
  {
    int i;
    // A nonzero overall maximum in the caps wins. The per-resolution table is consulted only when
    // that maximum is 0.
    if (encodeCaps.stuMainFormatCaps[0].nFPSMax != 0)
    {
      capabilities.mainFormat[0].FPSMax = encodeCaps.stuMainFormatCaps[0].nFPSMax;
    }
    else
    {
      // A negative index or a zero table entry falls back to 25. For example, index 3 with
      // nResolutionFPSMax[3] = 30 gives an FPSMax of 30.
      i = ResolutionTransform.indexOfResolution(encodeInfo.stuMainStream[0].stuVideoFormat.nWidth, encodeInfo.stuMainStream[0].stuVideoFormat.nHeight);
      if ((i < 0) || (encodeCaps.stuMainFormatCaps[0].nResolutionFPSMax[i] == 0))
        capabilities.mainFormat[0].FPSMax = 25;
      else
        capabilities.mainFormat[0].FPSMax = encodeCaps.stuMainFormatCaps[0].nResolutionFPSMax[i];
    }
    // A configured rate above the limit is lowered to it: with an FPSMax of 30, a rate of 50
    // becomes 30 and a rate of 25 stays.
    if (encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate > capabilities.mainFormat[0].FPSMax)
      encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate = capabilities.mainFormat[0].FPSMax;
    if (encodeCaps.stuExtraFormatCaps[0].nFPSMax != 0)
    {
      capabilities.extraFormat[0].FPSMax = encodeCaps.stuExtraFormatCaps[0].nFPSMax;
    }
    else
    {
      i = ResolutionTransform.indexOfResolution(encodeInfo.stuExtraStream[0].stuVideoFormat.nWidth, encodeInfo.stuExtraStream[0].stuVideoFormat.nHeight);
      if ((i < 0) || (encodeCaps.stuExtraFormatCaps[0].nResolutionFPSMax[i] == 0))
        capabilities.extraFormat[0].FPSMax = 25;
      else
        capabilities.extraFormat[0].FPSMax = encodeCaps.stuExtraFormatCaps[0].nResolutionFPSMax[i];
    }
    // The same clamp for the extra stream, written as an early return when the rate is already
    // within the limit.
    if (encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate <= capabilities.extraFormat[0].FPSMax)
      return;
    encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate = capabilities.extraFormat[0].FPSMax;
  }

  private void fillBitRates(NET_OUT_ENCODE_CFG_CAPS encodeCaps, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities)
  {
    // The caps bounds are used as given when either one is nonzero, so a pair of 0 and 8192 sets a
    // minimum of 0. Limits are computed locally only when both are 0.
    if ((encodeCaps.stuMainFormatCaps[0].nMinBitRateOptions != 0) || (encodeCaps.stuMainFormatCaps[0].nMaxBitRateOptions != 0))
    {
      capabilities.mainFormat[0].BitRateMin = encodeCaps.stuMainFormatCaps[0].nMinBitRateOptions;
      capabilities.mainFormat[0].BitRateMax = encodeCaps.stuMainFormatCaps[0].nMaxBitRateOptions;
    }
    else
    {
      // The clamped rate is truncated and doubled, so 25 passes 25 and 50. The result is read back
      // with element 0 as the minimum and element 1 as the maximum.
      int mainFrameRate = (int)encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate;
      int[] mainLimits = { 0, 0 };
      LocalConfigCapUtil.computeBitrateLimits(mainFrameRate, mainFrameRate * 2, encodeInfo.stuMainStream[0].stuVideoFormat.nWidth, encodeInfo.stuMainStream[0].stuVideoFormat.nHeight, encodeInfo.stuMainStream[0].stuVideoFormat.emCompression, mainLimits);
      capabilities.mainFormat[0].BitRateMin = mainLimits[0];
      capabilities.mainFormat[0].BitRateMax = mainLimits[1];
    }
    if ((encodeCaps.stuExtraFormatCaps[0].nMinBitRateOptions != 0) || (encodeCaps.stuExtraFormatCaps[0].nMaxBitRateOptions != 0))
    {
      capabilities.extraFormat[0].BitRateMin = encodeCaps.stuExtraFormatCaps[0].nMinBitRateOptions;
      capabilities.extraFormat[0].BitRateMax = encodeCaps.stuExtraFormatCaps[0].nMaxBitRateOptions;
    }
    else
    {
      // The same derivation for the extra stream, using its own clamped rate, size and codec.
      int extraFrameRate = (int)encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate;
      int[] extraLimits = { 0, 0 };
      LocalConfigCapUtil.computeBitrateLimits(extraFrameRate, extraFrameRate * 2, encodeInfo.stuExtraStream[0].stuVideoFormat.nWidth, encodeInfo.stuExtraStream[0].stuVideoFormat.nHeight, encodeInfo.stuExtraStream[0].stuVideoFormat.emCompression, extraLimits);
      capabilities.extraFormat[0].BitRateMin = extraLimits[0];
      capabilities.extraFormat[0].BitRateMax = extraLimits[1];
    }
  }
}
