package com.lechange.common;

// Audio capture stand-in: the machine has no microphone, so a capture delivers no audio.
public class AudioCapture {
    private static AudioCaptureListener listener;
    private static boolean created;
    private static boolean running;

    public static boolean create(int sampleRate, int bits, int frameSize) {
        created = true;
        return true;
    }

    public static void setListener(AudioCaptureListener captureListener) {
        listener = captureListener;
    }

    public static boolean start() {
        running = created;
        return running;
    }

    public static boolean stop() {
        running = false;
        return true;
    }
}
