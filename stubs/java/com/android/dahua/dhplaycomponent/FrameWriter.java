// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** Writes the stand-in's pictures and recordings: a small image tinted by the window's source. */
final class FrameWriter {
    static final String RECORD_MAGIC = "SIMREC";

    private FrameWriter() {
    }

    static boolean writePicture(File file, WindowChannelInfo info, boolean jpg) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        int rgb = source(info).hashCode() & 0xFFFFFF;
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb ^ (x * 4 << 8) ^ (y * 7));
            }
        }
        try {
            return ImageIO.write(image, jpg ? "jpg" : "png", file);
        } catch (IOException e) {
            return false;
        }
    }

    static byte[] recordHeader(WindowChannelInfo info, int recordType) {
        return (RECORD_MAGIC + " type=" + recordType + " source=" + source(info) + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** One line a second of recording, at least one. */
    static byte[] recordBody(long durationMs) {
        StringBuilder body = new StringBuilder();
        for (long second = 0; second <= durationMs / 1000; second++) {
            body.append("frame ").append(second).append('\n');
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String source(WindowChannelInfo info) {
        return info.cameraParam == null ? "none" : DeviceLink.describe(info.cameraParam);
    }
}
