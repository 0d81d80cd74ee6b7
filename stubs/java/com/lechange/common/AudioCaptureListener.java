package com.lechange.common;

// Audio capture stand-in: receives captured audio.
public interface AudioCaptureListener {
    void onAudioCapture(byte[] buffer, int length);
}
