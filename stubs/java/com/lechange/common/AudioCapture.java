package com.lechange.common;

// Audio capture stand-in: the machine has no microphone, so a started capture hands its listener
// silent frames (zeros) of the size it was created with, at the pace its sample rate and bits give,
// from a capture thread as a microphone does, until it is stopped.
public class AudioCapture {
    private static AudioCaptureListener listener;
    private static boolean created;
    private static boolean running;
    private static int bytesPerSecond;
    private static int frameBytes;
    private static Thread capture;

    public static synchronized boolean create(int sampleRate, int bits, int frameSize) {
        bytesPerSecond = sampleRate * bits / 8;
        frameBytes = frameSize;
        created = sampleRate > 0 && bits > 0 && frameSize > 0;
        return created;
    }

    public static synchronized void setListener(AudioCaptureListener captureListener) {
        listener = captureListener;
    }

    public static synchronized boolean start() {
        if (!created || running) {
            return running;
        }
        running = true;
        final AudioCaptureListener to = listener;
        final int size = frameBytes;
        final long nanosPerFrame = 1_000_000_000L * size / bytesPerSecond;
        capture = new Thread(new Runnable() {
            @Override
            public void run() {
                long next = System.nanoTime() + nanosPerFrame;
                while (isRunning()) {
                    // the frames the time passed holds, then a short wait for the next ones
                    while (isRunning() && System.nanoTime() >= next) {
                        if (to != null) {
                            to.onAudioCapture(new byte[size], size);
                        }
                        next += nanosPerFrame;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "AudioCapture");
        capture.setDaemon(true);
        capture.start();
        return true;
    }

    private static synchronized boolean isRunning() {
        return running;
    }

    public static boolean stop() {
        Thread t;
        synchronized (AudioCapture.class) {
            running = false;
            t = capture;
            capture = null;
        }
        // once stop returns, no frame reaches the listener any more
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }
}
