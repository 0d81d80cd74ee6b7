package com.mm.buss.cctv.encode;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ENCODE_CFG_CAPS;
import com.company.NetSDK.NET_OUT_ENCODE_CFG_CAPS;
import com.company.NetSDK.NET_STREAM_CFG_CAPS;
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

/**
 * Lazily created singleton for reading and writing encode config and querying capabilities. Every
 * public method returns 0 on success, otherwise an error code.
 */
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
   * Fills the caller's object with the channel's "Encode" config. On failure it returns the error
   * code from the output struct.
   */
  public int getEncodeConfig(long paramLong, int paramInt, CFG_ENCODE_INFO paramCFG_ENCODE_INFO)
  {
    IN_GetNewDevConfig localIN_GetNewDevConfig = new IN_GetNewDevConfig();
    localIN_GetNewDevConfig.nChannelID = paramInt;
    localIN_GetNewDevConfig.nStrCommand = "Encode";
    OUT_GetNewDevConfig localOUT_GetNewDevConfig = new OUT_GetNewDevConfig();
    localOUT_GetNewDevConfig.outData = paramCFG_ENCODE_INFO;
    if (!CommonConfigServer.instance().getNewDevConfig(paramLong, localIN_GetNewDevConfig, localOUT_GetNewDevConfig))
    {
      return localOUT_GetNewDevConfig.nErrorCode;
    }
    return 0;
  }

  public int setEncodeConfig(long paramLong, int paramInt, CFG_ENCODE_INFO paramCFG_ENCODE_INFO)
  {
    // A null config returns -1 before anything is sent to the device.
    if (paramCFG_ENCODE_INFO == null)
      return -1;
    // I-frame interval is set to twice the frame rate
    paramCFG_ENCODE_INFO.stuMainStream[0].stuVideoFormat.nIFrameInterval = ((int)(paramCFG_ENCODE_INFO.stuMainStream[0].stuVideoFormat.nFrameRate * 2.0F));
    // The caller's object is changed in place, and only element 0 of each stream is touched. The
    // cast truncates, so a frame rate of 7.6 gives an interval of 15.
    paramCFG_ENCODE_INFO.stuExtraStream[0].stuVideoFormat.nIFrameInterval = ((int)(paramCFG_ENCODE_INFO.stuExtraStream[0].stuVideoFormat.nFrameRate * 2.0F));
    IN_SetNewDevConfig localIN_SetNewDevConfig = new IN_SetNewDevConfig();
    localIN_SetNewDevConfig.nChannelID = paramInt;
    localIN_SetNewDevConfig.nCommand = "Encode";
    localIN_SetNewDevConfig.nCommandObject = paramCFG_ENCODE_INFO;
    OUT_SetNewDevConfig localOUT_SetNewDevConfig = new OUT_SetNewDevConfig();
    if (!CommonConfigServer.instance().setNewDevConfig(paramLong, localIN_SetNewDevConfig, localOUT_SetNewDevConfig))
      return INetSDK.GetLastError();
    return 0;
  }

  public int setChannelTitle(long paramLong, int paramInt, String paramString)
  {
    IN_SetNewDevConfig localIN_SetNewDevConfig = new IN_SetNewDevConfig();
    localIN_SetNewDevConfig.nChannelID = paramInt;
    localIN_SetNewDevConfig.nCommand = "ChannelTitle";
    AV_CFG_ChannelName localAV_CFG_ChannelName = new AV_CFG_ChannelName();
    try
    {
      // The name is encoded as UTF-8 and copied into exactly 64 bytes. Longer names are cut at
      // byte 64, which can split a multibyte character. Shorter names are zero-padded.
      byte[] arrayOfByte1 = paramString.getBytes("utf-8");
      byte[] arrayOfByte2 = new byte[64];
      System.arraycopy(arrayOfByte1, 0, arrayOfByte2, 0, Math.min(arrayOfByte1.length, arrayOfByte2.length));
      localAV_CFG_ChannelName.szName = arrayOfByte2;
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      // UTF-8 support is required on every Java platform, so this branch returning -1 should not
      // be reached.
      localUnsupportedEncodingException.printStackTrace();
      return -1;
    }
    localIN_SetNewDevConfig.nCommandObject = localAV_CFG_ChannelName;
    OUT_SetNewDevConfig localOUT_SetNewDevConfig = new OUT_SetNewDevConfig();
    if (!CommonConfigServer.instance().setNewDevConfig(paramLong, localIN_SetNewDevConfig, localOUT_SetNewDevConfig))
      return localOUT_SetNewDevConfig.nErrorCode;
    return 0;
  }

  /**
   * Steps: video standard, then the capability query, then the fill steps. It returns -1 for null
   * arguments or a zero main encode mask, the SDK error when a query fails, and -2147483625 when
   * either stream has no resolutions.
   */
  public int getEncodeCapabilities(long paramLong, int paramInt, VideoStandar paramVideoStandar, CFG_ENCODE_INFO paramCFG_ENCODE_INFO, EncodeCapabilities paramEncodeCapabilities)
  {
    if ((paramVideoStandar == null) || (paramCFG_ENCODE_INFO == null) || (paramEncodeCapabilities == null))
      return -1;
    // Config command 1 fills this one-element array. Only byVideoStandard from element 0 is used.
    SDKDEV_SYSTEM_ATTR_CFG[] arrayOfSDKDEV_SYSTEM_ATTR_CFG = { new SDKDEV_SYSTEM_ATTR_CFG() };
    if (!INetSDK.GetDevConfig(paramLong, 1, 0, arrayOfSDKDEV_SYSTEM_ATTR_CFG, null, 5000))
      return INetSDK.GetLastError();
    paramVideoStandar.setVideoStandar(arrayOfSDKDEV_SYSTEM_ATTR_CFG[0].byVideoStandard);
    NET_OUT_ENCODE_CFG_CAPS localNET_OUT_ENCODE_CFG_CAPS = new NET_OUT_ENCODE_CFG_CAPS();
    if (!queryEncodeCaps(localNET_OUT_ENCODE_CFG_CAPS, Long.valueOf(paramLong), paramInt, paramCFG_ENCODE_INFO))
      return INetSDK.GetLastError();
    // Only the main stream's mask is checked; a zero extra-stream mask passes.
    if (localNET_OUT_ENCODE_CFG_CAPS.stuMainFormatCaps[0].dwEncodeModeMask == 0)
      return -1;
    fillCompressionTypes(localNET_OUT_ENCODE_CFG_CAPS, paramEncodeCapabilities);
    // true selects the branch that reads the caps, so the two int arguments (0, 0) are not used.
    fillResolutionTypes(true, 0, 0, paramVideoStandar, paramCFG_ENCODE_INFO, localNET_OUT_ENCODE_CFG_CAPS, paramEncodeCapabilities);
    // This check runs before the FPS and bit-rate steps. On this error the capabilities hold
    // codecs and resolutions but no FPS or bit-rate limits.
    if ((paramEncodeCapabilities.extraFormat[0].VideoResolutionTypes.size() == 0) || (paramEncodeCapabilities.mainFormat[0].VideoResolutionTypes.size() == 0))
      return -2147483625;
    // fillFpsMax may lower the config's frame rate, and fillBitRates then reads that lowered rate.
    // Keep them in this order.
    fillFpsMax(localNET_OUT_ENCODE_CFG_CAPS, paramCFG_ENCODE_INFO, paramEncodeCapabilities);
    fillBitRates(localNET_OUT_ENCODE_CFG_CAPS, paramCFG_ENCODE_INFO, paramEncodeCapabilities);
    return 0;
  }

  /**
   * Rewrites the caller's I-frame intervals before packing, so the JSON sent to the device carries
   * the same values setEncodeConfig would write.
   */
  private boolean queryEncodeCaps(NET_OUT_ENCODE_CFG_CAPS paramNET_OUT_ENCODE_CFG_CAPS, Long paramLong, int paramInt, CFG_ENCODE_INFO paramCFG_ENCODE_INFO)
  {
    paramCFG_ENCODE_INFO.stuMainStream[0].stuVideoFormat.nIFrameInterval = ((int)(paramCFG_ENCODE_INFO.stuMainStream[0].stuVideoFormat.nFrameRate * 2.0F));
    paramCFG_ENCODE_INFO.stuExtraStream[0].stuVideoFormat.nIFrameInterval = ((int)(paramCFG_ENCODE_INFO.stuExtraStream[0].stuVideoFormat.nFrameRate * 2.0F));
    char[] arrayOfChar = new char[10240];
    // The byte copy keeps only the low 8 bits of each char, so only single-byte characters pass
    // through unchanged. The whole 10240 entries are copied, including the zero tail.
    byte[] arrayOfByte = new byte[10240];
    if (!INetSDK.PacketData("Encode", paramCFG_ENCODE_INFO, arrayOfChar, 10240))
      return false;
    // The packed JSON is passed to the SDK as raw bytes
    for (int i = 0; i < 10240; i++)
      arrayOfByte[i] = ((byte)arrayOfChar[i]);
    NET_IN_ENCODE_CFG_CAPS localNET_IN_ENCODE_CFG_CAPS = new NET_IN_ENCODE_CFG_CAPS();
    localNET_IN_ENCODE_CFG_CAPS.nChannelId = paramInt;
    localNET_IN_ENCODE_CFG_CAPS.nStreamType = 0;
    localNET_IN_ENCODE_CFG_CAPS.pchEncodeJson = arrayOfByte;
    return INetSDK.GetDevCaps(paramLong.longValue(), 2, localNET_IN_ENCODE_CFG_CAPS, paramNET_OUT_ENCODE_CFG_CAPS, 5000);
  }

  private void fillCompressionTypes(NET_OUT_ENCODE_CFG_CAPS paramNET_OUT_ENCODE_CFG_CAPS, EncodeCapabilities paramEncodeCapabilities)
  {
    // Each stream's codec list is built from that stream's own mask.
    paramEncodeCapabilities.mainFormat[0].VideoCompressionTypes = LocalConfigCapUtil.getCodecNamesFromCaps(paramNET_OUT_ENCODE_CFG_CAPS.stuMainFormatCaps[0].dwEncodeModeMask, paramNET_OUT_ENCODE_CFG_CAPS.stuMainFormatCaps[0]);
    paramEncodeCapabilities.extraFormat[0].VideoCompressionTypes = LocalConfigCapUtil.getCodecNamesFromCaps(paramNET_OUT_ENCODE_CFG_CAPS.stuExtraFormatCaps[0].dwEncodeModeMask, paramNET_OUT_ENCODE_CFG_CAPS.stuExtraFormatCaps[0]);
  }

  /**
   * When paramBoolean is true, resolutions come from the caps for each stream's current
   * compression and the two ints are not used. Otherwise they come from the two masks. Both lists
   * are sorted with ResolutionComparator.
   */
  private void fillResolutionTypes(boolean paramBoolean, int paramInt1, int paramInt2, VideoStandar paramVideoStandar, CFG_ENCODE_INFO paramCFG_ENCODE_INFO, NET_OUT_ENCODE_CFG_CAPS paramNET_OUT_ENCODE_CFG_CAPS, EncodeCapabilities paramEncodeCapabilities)
  {
    ResolutionComparator localResolutionComparator = new ResolutionComparator();
    if (paramBoolean)
    {
      int i = paramCFG_ENCODE_INFO.stuMainStream[0].stuVideoFormat.emCompression;
      NET_STREAM_CFG_CAPS localNET_STREAM_CFG_CAPS1 = paramNET_OUT_ENCODE_CFG_CAPS.stuMainFormatCaps[0];
      paramEncodeCapabilities.mainFormat[0].VideoResolutionTypes = LocalConfigCapUtil.getResolutionsFromCaps(i, localNET_STREAM_CFG_CAPS1);
      Collections.sort(paramEncodeCapabilities.mainFormat[0].VideoResolutionTypes, localResolutionComparator);
      int j = paramCFG_ENCODE_INFO.stuExtraStream[0].stuVideoFormat.emCompression;
      NET_STREAM_CFG_CAPS localNET_STREAM_CFG_CAPS2 = paramNET_OUT_ENCODE_CFG_CAPS.stuExtraFormatCaps[0];
      paramEncodeCapabilities.extraFormat[0].VideoResolutionTypes = LocalConfigCapUtil.getResolutionsFromCaps(j, localNET_STREAM_CFG_CAPS2);
      Collections.sort(paramEncodeCapabilities.extraFormat[0].VideoResolutionTypes, localResolutionComparator);
    }
    else
    {
      paramEncodeCapabilities.mainFormat[0].VideoResolutionTypes = LocalConfigCapUtil.parseResolutionMask(paramInt1);
      Collections.sort(paramEncodeCapabilities.mainFormat[0].VideoResolutionTypes, localResolutionComparator);
      paramEncodeCapabilities.extraFormat[0].VideoResolutionTypes = LocalConfigCapUtil.parseResolutionMask(paramInt2);
      Collections.sort(paramEncodeCapabilities.extraFormat[0].VideoResolutionTypes, localResolutionComparator);
    }
  }

  /**
   * The device's nFPSMax is used when it is nonzero. Otherwise the per-resolution entry for the
   * current width and height is used, and 25 is the fallback. The current frame rate is then
   * lowered to that limit. Example: nFPSMax 0 and an unknown resolution give FPSMax 25, so a rate
   * of 30 becomes 25.
   */
  private void fillFpsMax(NET_OUT_ENCODE_CFG_CAPS paramNET_OUT_ENCODE_CFG_CAPS, CFG_ENCODE_INFO paramCFG_ENCODE_INFO, EncodeCapabilities paramEncodeCapabilities)
  {
    int i;
    if (paramNET_OUT_ENCODE_CFG_CAPS.stuMainFormatCaps[0].nFPSMax != 0)
    {
      paramEncodeCapabilities.mainFormat[0].FPSMax = paramNET_OUT_ENCODE_CFG_CAPS.stuMainFormatCaps[0].nFPSMax;
    }
    else
    {
      i = ResolutionTransform.indexOfResolution(paramCFG_ENCODE_INFO.stuMainStream[0].stuVideoFormat.nWidth, paramCFG_ENCODE_INFO.stuMainStream[0].stuVideoFormat.nHeight);
      if ((i < 0) || (paramNET_OUT_ENCODE_CFG_CAPS.stuMainFormatCaps[0].nResolutionFPSMax[i] == 0))
        paramEncodeCapabilities.mainFormat[0].FPSMax = 25;
      else
        paramEncodeCapabilities.mainFormat[0].FPSMax = paramNET_OUT_ENCODE_CFG_CAPS.stuMainFormatCaps[0].nResolutionFPSMax[i];
    }
    if (paramCFG_ENCODE_INFO.stuMainStream[0].stuVideoFormat.nFrameRate > paramEncodeCapabilities.mainFormat[0].FPSMax)
      paramCFG_ENCODE_INFO.stuMainStream[0].stuVideoFormat.nFrameRate = paramEncodeCapabilities.mainFormat[0].FPSMax;
    if (paramNET_OUT_ENCODE_CFG_CAPS.stuExtraFormatCaps[0].nFPSMax != 0)
    {
      paramEncodeCapabilities.extraFormat[0].FPSMax = paramNET_OUT_ENCODE_CFG_CAPS.stuExtraFormatCaps[0].nFPSMax;
    }
    else
    {
      i = ResolutionTransform.indexOfResolution(paramCFG_ENCODE_INFO.stuExtraStream[0].stuVideoFormat.nWidth, paramCFG_ENCODE_INFO.stuExtraStream[0].stuVideoFormat.nHeight);
      if ((i < 0) || (paramNET_OUT_ENCODE_CFG_CAPS.stuExtraFormatCaps[0].nResolutionFPSMax[i] == 0))
        paramEncodeCapabilities.extraFormat[0].FPSMax = 25;
      else
        paramEncodeCapabilities.extraFormat[0].FPSMax = paramNET_OUT_ENCODE_CFG_CAPS.stuExtraFormatCaps[0].nResolutionFPSMax[i];
    }
    if (paramCFG_ENCODE_INFO.stuExtraStream[0].stuVideoFormat.nFrameRate <= paramEncodeCapabilities.extraFormat[0].FPSMax)
      return;
    paramCFG_ENCODE_INFO.stuExtraStream[0].stuVideoFormat.nFrameRate = paramEncodeCapabilities.extraFormat[0].FPSMax;
  }

  /**
   * The device's limits are used if either the min or the max is nonzero, so one of them can be 0.
   * Otherwise limits are computed from the current (possibly lowered) frame rate and its double,
   * the width, the height and the compression.
   */
  private void fillBitRates(NET_OUT_ENCODE_CFG_CAPS paramNET_OUT_ENCODE_CFG_CAPS, CFG_ENCODE_INFO paramCFG_ENCODE_INFO, EncodeCapabilities paramEncodeCapabilities)
  {
    if ((paramNET_OUT_ENCODE_CFG_CAPS.stuMainFormatCaps[0].nMinBitRateOptions != 0) || (paramNET_OUT_ENCODE_CFG_CAPS.stuMainFormatCaps[0].nMaxBitRateOptions != 0))
    {
      paramEncodeCapabilities.mainFormat[0].BitRateMin = paramNET_OUT_ENCODE_CFG_CAPS.stuMainFormatCaps[0].nMinBitRateOptions;
      paramEncodeCapabilities.mainFormat[0].BitRateMax = paramNET_OUT_ENCODE_CFG_CAPS.stuMainFormatCaps[0].nMaxBitRateOptions;
    }
    else
    {
      // The cast truncates, so 12.5 fps passes 12 and 24, while the stored I-frame interval is 25.
      int i = (int)paramCFG_ENCODE_INFO.stuMainStream[0].stuVideoFormat.nFrameRate;
      int[] arrayOfInt1 = { 0, 0 };
      LocalConfigCapUtil.computeBitrateLimits(i, i * 2, paramCFG_ENCODE_INFO.stuMainStream[0].stuVideoFormat.nWidth, paramCFG_ENCODE_INFO.stuMainStream[0].stuVideoFormat.nHeight, paramCFG_ENCODE_INFO.stuMainStream[0].stuVideoFormat.emCompression, arrayOfInt1);
      paramEncodeCapabilities.mainFormat[0].BitRateMin = arrayOfInt1[0];
      paramEncodeCapabilities.mainFormat[0].BitRateMax = arrayOfInt1[1];
    }
    if ((paramNET_OUT_ENCODE_CFG_CAPS.stuExtraFormatCaps[0].nMinBitRateOptions != 0) || (paramNET_OUT_ENCODE_CFG_CAPS.stuExtraFormatCaps[0].nMaxBitRateOptions != 0))
    {
      paramEncodeCapabilities.extraFormat[0].BitRateMin = paramNET_OUT_ENCODE_CFG_CAPS.stuExtraFormatCaps[0].nMinBitRateOptions;
      paramEncodeCapabilities.extraFormat[0].BitRateMax = paramNET_OUT_ENCODE_CFG_CAPS.stuExtraFormatCaps[0].nMaxBitRateOptions;
    }
    else
    {
      int j = (int)paramCFG_ENCODE_INFO.stuExtraStream[0].stuVideoFormat.nFrameRate;
      int[] arrayOfInt2 = { 0, 0 };
      LocalConfigCapUtil.computeBitrateLimits(j, j * 2, paramCFG_ENCODE_INFO.stuExtraStream[0].stuVideoFormat.nWidth, paramCFG_ENCODE_INFO.stuExtraStream[0].stuVideoFormat.nHeight, paramCFG_ENCODE_INFO.stuExtraStream[0].stuVideoFormat.emCompression, arrayOfInt2);
      paramEncodeCapabilities.extraFormat[0].BitRateMin = arrayOfInt2[0];
      paramEncodeCapabilities.extraFormat[0].BitRateMax = arrayOfInt2[1];
    }
  }
}
