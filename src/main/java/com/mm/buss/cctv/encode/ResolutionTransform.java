/*
 * Maps resolution names to pixel sizes and back, using one fixed table of named entries that each
 * carry a PAL and an NTSC size. getResolutionSize looks up by name and indexOfResolution by size.
 * resolutionName builds on indexOfResolution and falls back to a "width*height" string that
 * getResolutionSize can parse back.
 */
package com.mm.buss.cctv.encode;

import com.mm.android.mobilecommon.mm.params.DHResolution;
import com.mm.android.mobilecommon.mm.params.Resolution;

public class ResolutionTransform {
	/**
	 * Entries follow the order of LocalConfigCapUtil.resolutionNames. Where PAL and NTSC sizes
	 * differ, as for D1, CIF and 960H, the PAL height is the larger.
	 */
	private static DHResolution[] resolutionTable = {
			new DHResolution("D1", new Resolution(704, 576), new Resolution(704, 480)),
			new DHResolution("HD1", new Resolution(352, 576), new Resolution(352, 480)),
			new DHResolution("BCIF", new Resolution(704, 288), new Resolution(704, 240)),
			new DHResolution("CIF", new Resolution(352, 288), new Resolution(352, 240)),
			new DHResolution("QCIF", new Resolution(176, 144), new Resolution(176, 120)),
			new DHResolution("VGA", new Resolution(640, 480), new Resolution(640, 480)),
			new DHResolution("QVGA", new Resolution(320, 240), new Resolution(320, 240)),
			new DHResolution("SVCD", new Resolution(480, 480), new Resolution(480, 480)),
			new DHResolution("QQVGA", new Resolution(160, 128), new Resolution(160, 128)),
			new DHResolution("SVGA", new Resolution(800, 592), new Resolution(800, 592)),
			new DHResolution("XVGA", new Resolution(1024, 768), new Resolution(1024, 768)),
			new DHResolution("WXGA", new Resolution(1280, 800), new Resolution(1280, 800)),
			new DHResolution("SXGA", new Resolution(1280, 1024), new Resolution(1280, 1024)),
			new DHResolution("WSXGA", new Resolution(1600, 1024), new Resolution(1600, 1024)),
			new DHResolution("UXGA", new Resolution(1600, 1200), new Resolution(1600, 1200)),
			new DHResolution("WUXGA", new Resolution(1920, 1200), new Resolution(1920, 1200)),
			new DHResolution("LFT", new Resolution(240, 192), new Resolution(240, 192)),
			new DHResolution("720", new Resolution(1280, 720), new Resolution(1280, 720)),
			new DHResolution("1080", new Resolution(1920, 1080), new Resolution(1920, 1080)),
			new DHResolution("1.3M (1280*960)", new Resolution(1280, 960), new Resolution(1280, 960)),
			new DHResolution("2.5M (1872*1408)", new Resolution(1872, 1408), new Resolution(1872, 1408)),
			new DHResolution("5M (3744*1408)", new Resolution(3744, 1408), new Resolution(3744, 1408)),
			new DHResolution("3M (2048*1536)", new Resolution(2048, 1536), new Resolution(2048, 1536)),
			new DHResolution("5M (2432*2050)", new Resolution(2432, 2050), new Resolution(2432, 2050)),
			new DHResolution("1.2M (1216*1024)", new Resolution(1216, 1024), new Resolution(1216, 1024)),
			new DHResolution("1408*1024", new Resolution(1408, 1024), new Resolution(1408, 1024)),
			new DHResolution("8M (3296*2472)", new Resolution(3296, 2472), new Resolution(3296, 2472)),
			new DHResolution("5M (2560*1920)", new Resolution(2560, 1920), new Resolution(2560, 1920)),
			new DHResolution("960H", new Resolution(960, 576), new Resolution(960, 480)),
			new DHResolution("960*720", new Resolution(960, 720), new Resolution(960, 720)),
			new DHResolution("NHD", new Resolution(640, 360), new Resolution(640, 360)),
			new DHResolution("QNHD", new Resolution(320, 180), new Resolution(320, 180)),
			new DHResolution("QQNHD", new Resolution(160, 90), new Resolution(160, 90))
	};

	/**
	 * Returns width and height for a resolution name; videoStandard 0 is PAL, 1 is NTSC.
	 * Names not in the table are parsed as "width*height".
	 */
	public static int[] getResolutionSize(String resolutionName, int videoStandard) {
		int index = 0;
		int i = 0;
		int[] size = new int[2];
		for (i = 0; i < resolutionTable.length; i++) {
			if (resolutionName.equals(resolutionTable[i].getName())) {
				index = i;
				// A videoStandard other than 0 or 1 leaves size at zero, so even a table name
				// falls through to the parse below.
				if (0 == videoStandard) {
					size[0] = resolutionTable[index].getResolutionPAL().getWidth();
					size[1] = resolutionTable[index].getResolutionPAL().getHeight();
				} else if (1 == videoStandard) {
					size[0] = resolutionTable[index].getResolutionNTSC().getWidth();
					size[1] = resolutionTable[index].getResolutionNTSC().getHeight();
				}
				break;
			}
		}

		// A zero dimension means no usable table match. The name must then have the form
		// width*height, as "1280*720" gives {1280, 720}, or Integer.valueOf or the array index
		// fails.
		if (0 == size[0] || 0 == size[1]) {
			String[] reso = resolutionName.split("\\*");
			size[0] = Integer.valueOf(reso[0]);
			size[1] = Integer.valueOf(reso[1]);
		}
		return size;
	}

	/**
	 * Returns the table index of the resolution matching width and height, or -1.
	 */
	public static int indexOfResolution(int width, int height) {
		int i = 0;
		boolean found = false;
		// Scans in table order and stops at the first entry whose PAL or NTSC size matches. So
		// 704x480 gives 0 (D1, through its NTSC size) and 640x480 gives 5 (VGA).
		for (i = 0; i < resolutionTable.length; i++) {
			if (resolutionTable[i].getResolutionPAL().equals(width, height) || resolutionTable[i].getResolutionNTSC().equals(width, height)) {
				found = true;
				break;
			}
		}
		return found ? i : -1;
	}
	

	/**
	 * Returns the table name for width and height, or "width*height" if there is none.
	 */
	public static String resolutionName(int width, int height) {
		// Example: 1920x1080 gives "1080", 960x480 gives "960H" and 1000x500 gives "1000*500". A
		// name found through an NTSC size maps back to the PAL size in getResolutionSize with
		// videoStandard 0, so 960x480 returns as 960x576.
		return (indexOfResolution(width, height) != -1  && indexOfResolution(width, height) < resolutionTable.length) ? resolutionTable[indexOfResolution(width, height)].getName() : (width + "*" + height);
	}
}
