package com.mm.buss.commonmodule.convert;

/**
 * Told of a file conversion: progress in percent, and status codes (6: the file failed, 7: no room
 * left on storage), each with the id given to startConvert.
 */
public abstract class ConvertListener {
    public abstract void onConvertProgress(int progress, int id);

    public abstract void onConvertStatus(int action, int id);
}
