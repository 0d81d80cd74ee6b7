/*
 * Turns device capability data into display strings for encode settings. Bit masks become
 * resolution and codec names, capability tables become resolution names through
 * ResolutionTransform, and frame rate, size and compression become a bitrate range. All methods
 * are static and share only the constant name arrays.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.NET_STREAM_CFG_CAPS;

import java.util.ArrayList;
import java.util.List;

public class LocalConfigCapUtil {
	
	/**
	 * Index i names the resolution for mask bit i, in the same order as the table in
	 * ResolutionTransform.
	 */
	public static final String[] resolutionNames = {
		"D1",
		"HD1",
		"BCIF",
		"CIF",
		"QCIF",
		"VGA",
		"QVGA",
		"SVCD",
		"QQVGA",
		"SVGA",
		"XVGA",
		"WXGA",
		"SXGA",
		"WSXGA",
		"UXGA",
		"WUXGA",
		"LFT",
		"720",
		"1080",
		"1.3M (1280*960)",
		"2.5M (1872*1408)",
		"5M (3744*1408)",
		"3M (2048*1536)",
		"5M (2432*2050)",
		"1.2M (1216*1024)",
		"1408*1024",
		"8M (3296*2472)",
		"5M (2560*1920)",
		"960H",
		"960*720",
		"NHD",
		"QNHD",
		"QQNHD"
	};

	public static final String[] codecNames = {"MPEG4", "MS-MPEG4", "MPEG2", "MPEG1",
		"H.263", "MJPG", "FCC-MPEG4", "H.264", "H.265", "SVAC"
	};

	public static final String[] h264ProfileNames = {"H.264B", "H.264",
		"H.264E", "H.264H"
	};

	private static final String[] bitrateValues = {"10", "20", "32", "48", "64", "80", "96", "128", "160", "192", "224", "256",
		"320", "384", "448", "512", "640", "768", "896", "1024", "1280", "1536", "1792", "2048", "4096", "6144", "8192", "10240",
		"12288", "14336", "16384"
	};
	
	/**
	 * Returns the names of the resolutions whose bits are set in the mask.
	 */
	public static List<String> parseResolutionMask(int resolutionMask) {
		List<String> resolutionNameList = new ArrayList<String>();
		for (int i = 0; i < resolutionNames.length; i++) {
			// A Java int shift uses only the low five bits of its count, so i < 32 stops the 33rd
			// name from reusing bit 0, and QQNHD is never returned. Example: mask 9 (bits 0 and 3)
			// gives D1 and CIF.
			if (i < 32 && ((1 << i) & resolutionMask) != 0) {
				resolutionNameList.add(resolutionNames[i]);
			}
		}
		return resolutionNameList;
	}
	
	/**
	 * Returns the resolution names supported for the given stream type.
	 */
	public static List<String> getResolutionsFromCaps(int streamType, NET_STREAM_CFG_CAPS caps) {
		List<String> list = new ArrayList<String>();
		// Stream types above 9 give an empty list. Otherwise abIndivResolution selects the
		// per-stream table over the shared one, entries with a zero dimension are skipped, and
		// sizes missing from the table come back as "width*height".
		if (streamType <= 9) {
			if (caps.abIndivResolution) {
				for (int i = 0; i < caps.nIndivResolutionNums[streamType]; i++) {
					short width = caps.stuIndivResolutionTypes[streamType][i].snWidth;
					short height = caps.stuIndivResolutionTypes[streamType][i].snHight;
					if (width == 0 || height == 0) {
						continue;
					}
					list.add(ResolutionTransform.resolutionName(width, height));
				}
			} else {
				for (int i = 0; i < caps.nResolutionTypeNum; i++) {
					short width = caps.stuResolutionTypes[i].snWidth;
					short height = caps.stuResolutionTypes[i].snHight;
					if (width == 0 || height == 0) {
						continue;
					}
					list.add(ResolutionTransform.resolutionName(width, height));
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns the codec names set in the mask; H.264 is expanded into its supported profiles.
	 */
	public static List<String> getCodecNamesFromCaps(int codecMask, NET_STREAM_CFG_CAPS caps) {
		List<String> codecNameList = new ArrayList<String>();
		for (int i = 0, len = codecNames.length; i < len; i++) {
			if (((1 << i) & codecMask) != 0) {
				// Profile ranks are 1-based, so rank 1 selects H.264B. Profiles come out in
				// h264ProfileNames order whatever the rank order, so mask 0x180 with ranks {3, 1}
				// gives H.264B, H.264E, H.265.
				if (codecNames[i].equals("H.264") && (caps.nH264ProfileRankNum > 0)) {
					for (int j = 0; j < h264ProfileNames.length; j++) {
						boolean found = false;

						for (int k = 0; k < caps.nH264ProfileRankNum; k++) {
							if (j == caps.bH264ProfileRank[k] - 1) {
								found = true;
								break;
							}
						}

						if (found) {
							codecNameList.add(h264ProfileNames[j]);
						}
					}
				} else {
					codecNameList.add(codecNames[i]);
				}
			}
		}
		return codecNameList;
	}
	
	/**
	 * Computes the lower and upper bitrate limits into bitrateLimit[0] and bitrateLimit[1].
	 */
	public static void computeBitrateLimits(int videoStandard, int frameRate, int width, int height, int compression, int[] bitrateLimit) {
		if (frameRate > 149) {
			frameRate = 50;
		}
		
		double lowLimit;
		double upLimit;
		double frame = (double) (352 * 288);
		double current = (double) (width * height);
		// factor is the pixel count relative to 352*288, divided by the frame rate. Example: 25
		// fps at 352x288, videoStandard 1, compression not 5 gives factor 0.04, lowLimit 27*7*0.04
		// = 7.56 and upLimit 27*40*0.04 = 43.2.
		double factor = current / frame / (double) frameRate;
		if (5 == compression) {
			lowLimit = (double) ((frameRate + 3 - 1) * videoStandard * 7 * 3) * factor;
		} else {
			lowLimit = (double) ((frameRate + 3 - 1) * videoStandard * 7) * factor;
		}
		// unit is a quarter of the largest power of two not above the limit. The limit is rounded
		// to a multiple of it, so 7.56 gives unit 1 and 7, and 43.2 gives unit 8 and 40. Limits
		// below 4 give unit 0 and are only truncated.
		int unit = ((1 << (int) log2(lowLimit)) / 4);
		bitrateLimit[0] = divideRounded((int) lowLimit, unit);
		
		upLimit = (double) ((frameRate + 3 - 1) * videoStandard * 40) * factor;
		unit = ((1 << (int) log2(upLimit)) / 4);
		bitrateLimit[1] = divideRounded((int) upLimit, unit);
		
	}
	
	private static double log2(double d) {
		return Math.log(d) / Math.log(2);
	}
	
	// Rounds a to the nearest multiple of b
	private static int divideRounded(int a, int b) {
		if (0 == b) {
			return a;
		} else {
			return b * roundToInt(a / (float) b);
		}
	}
	
	/**
	 * Adds 0.5 and truncates, so for non-negative values halves round up: 5.5 becomes 6 and 5.375
	 * becomes 5.
	 */
	private static int roundToInt(float a) {
		return (int) (a + 0.5);
	}
}
