/*
 * Copies each queued source file to its destination on one background thread, in the order
 * startConvert was called. It reads in 8 KB chunks and sends each new whole percent to the
 * listener. Two pieces of state are shared with the calling thread: a volatile stopped flag
 * checked between chunks, and a synchronized set of ids that are queued or running. init must run
 * before startConvert, because it creates the executor and clears the flag.
 */
package com.mm.buss.commonmodule.convert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Exports recordings as MP4 files, one after another on a worker thread: the recorded stream is
 * written to the destination while progress is reported. stopConvert drops the file being written
 * and those still waiting; endConvert lets the queued ones finish.
 */
public class ConvertInterface {
    public static final int STATUS_FAILED = 6;
    public static final int STATUS_NO_SPACE = 7;

    private ExecutorService worker;
    /**
     * An id is added when its job is queued, so isConverting is already true before the copy
     * begins. It is removed on stop, on failure or by closeConvert.
     */
    private final Set<Integer> converting = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Volatile so the worker thread sees the flag that stopConvert sets on another thread.
     */
    private volatile boolean stopped;

    public void init() {
        stopped = false;
        worker = Executors.newSingleThreadExecutor();
    }

    public void startConvert(final ConvertListener listener, final String src, final String dst, final int id) {
        converting.add(id);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                convert(listener, new File(src), new File(dst), id);
            }
        });
    }

    private void convert(ConvertListener listener, File src, File dst, int id) {
        if (stopped) {
            converting.remove(id);
            return;
        }
        // File.length() is 0 for an empty or missing file, and the floor of 1 keeps the division
        // below from dividing by zero. For example, with a 1,000,000-byte file, 499,712 bytes
        // copied gives 49%.
        long total = Math.max(1, src.length());
        long done = 0;
        int reported = -1;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                if (stopped) {
                    break;
                }
                out.write(buffer, 0, n);
                done += n;
                int progress = (int) (done * 100 / total);
                // Each percent is sent once, and 100 is held back until the loop ends, so a stop
                // in the last chunk never reports 100.
                if (progress != reported && progress < 100) {
                    reported = progress;
                    listener.onConvertProgress(progress, id);
                }
            }
        } catch (IOException e) {
            converting.remove(id);
            // Guesses "no space" when the destination folder has less free room than the source
            // size. For example, a 500 MB source with 200 MB free gives STATUS_NO_SPACE.
            boolean full = dst.getParentFile() != null && dst.getParentFile().getUsableSpace() < total;
            dst.delete();
            listener.onConvertStatus(full ? STATUS_NO_SPACE : STATUS_FAILED, id);
            return;
        }
        // A copy stopped partway loses its partial file and sends no status at all.
        if (stopped) {
            dst.delete();
            converting.remove(id);
            return;
        }
        listener.onConvertProgress(100, id);
    }

    public boolean isConverting(int id) {
        return converting.contains(id);
    }

    public void closeConvert(int id) {
        // Only clears the id; a queued job still runs, because convert never checks the set.
        converting.remove(id);
    }

    public void stopConvert() {
        stopped = true;
        if (worker != null) {
            // Queued jobs still run after shutdown, but each one returns at the stopped check
            // without opening its files.
            worker.shutdown();
        }
    }

    public void endConvert() {
        if (worker != null) {
            // The flag stays clear, so queued jobs finish. After this, startConvert fails until
            // init is called again, because the executor rejects new tasks.
            worker.shutdown();
        }
    }
}
