/*
 * Nothing is sent to a device: startConfig sets a flag and may write the file, and an IOException
 * only clears that flag without being reported.
 */
package com.lechange.common.configwifi;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

// Smart-config stand-in: writes the sound-pairing file (a WAV with the Wi-Fi data as its samples).
public class LCSmartConfig {
    public enum ConfigType { LCConfigWifi_Type_ALL }

    private static boolean running;

    public static void startConfig(String serialNo, String ssid, String password, String capability, ConfigType type,
                                   String audioPath, boolean makeAudio, int sampleRate, int channels) {
        running = true;
        if (!makeAudio || audioPath == null) {
            return;
        }
        byte[] data = (serialNo + "\n" + ssid + "\n" + password + "\n" + capability).getBytes(StandardCharsets.UTF_8);
        byte[] header = new byte[44];
        put(header, 0, "RIFF");
        le(header, 4, 36 + data.length);
        put(header, 8, "WAVEfmt ");
        le(header, 16, 16);
        header[20] = 1;
        header[22] = (byte) channels;
        le(header, 24, sampleRate);
        le(header, 28, sampleRate * channels);
        header[32] = (byte) channels;
        header[34] = 8;
        put(header, 36, "data");
        le(header, 40, data.length);
        try (FileOutputStream out = new FileOutputStream(audioPath)) {
            out.write(header);
            out.write(data);
        } catch (IOException e) {
            running = false;
        }
    }

    public static void stopConfig() {
        running = false;
    }

    private static void put(byte[] b, int at, String s) {
        byte[] v = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(v, 0, b, at, v.length);
    }

    private static void le(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }
}
