package com.mm.android.dhqrscanner.api;

/**
 * A scanner view: decodes camera frames and is driven by the page that shows it.
 */
public interface IDHScanner {

    /** Decodes one luminance frame; returns the text, or null when the frame holds no code. */
    String decode(byte[] data, int width, int height, boolean isTryHarderDecode);

    void setFlashEnabled(boolean isFlashEnabled);

    void resumeScanning();

    void stopScanning();

    void quitDecodeThread();
}
