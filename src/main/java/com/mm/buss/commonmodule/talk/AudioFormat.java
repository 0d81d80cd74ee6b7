package com.mm.buss.commonmodule.talk;

/**
 * A talk audio format: encode type, sample rate and bits per sample.
 */
public class AudioFormat {
    public int encodeType;
    public int sampleRate;
    public int depth;

    public AudioFormat(int encodeType, int sampleRate, int depth) {
        this.encodeType = encodeType;
        this.sampleRate = sampleRate;
        this.depth = depth;
    }
}
