/*
 * Produces a QR bitmap in the background by passing content, size and foreground and background
 * colours to the encoder's encode2, whose result becomes the task result.
 */
package com.mm.android.dhqrscanner.encode;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.mm.android.dhqrscanner.api.IEncode;

public class QREcodeTask extends AsyncTask<Void, Void, Bitmap> {
    String content;
    int size;
    int foregroundColor;
    int backgroundColor;
    IEncode encoder;

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return encode(voids);
    }
    protected Bitmap encode(Void... params) {
        return encoder.encode2(content, size, foregroundColor, backgroundColor);
    }

}
