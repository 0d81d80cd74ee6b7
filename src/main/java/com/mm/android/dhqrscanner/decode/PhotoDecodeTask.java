/*
 * Loads the image at filePath as a downsampled Bitmap on the AsyncTask background thread, then
 * returns whatever string the decoder extracts from it.
 */
package com.mm.android.dhqrscanner.decode;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.mm.android.dhqrscanner.api.IDecode;
import com.mm.android.dhqrscanner.utils.QRScannerHelper;

public class PhotoDecodeTask extends AsyncTask<Void, Void, String> {
    String filePath;
    IDecode decoder;

    @Override
    protected String doInBackground(Void... voids) {
        return decode(voids);
    }

    protected String decode(Void... params) {
        Bitmap bitmap = QRScannerHelper.decodeSampledBitmap(filePath);
        return decoder.decode(bitmap);
    }

}
