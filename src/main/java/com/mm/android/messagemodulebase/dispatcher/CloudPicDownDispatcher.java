/*
 * Downloads encrypted cloud pictures, decrypts them, writes them as .jpg files under saveDir, and
 * reports a result code to the supplied Handler. startDownload drives the work: downloadBytes
 * fetches each URL from urlsJson, and decryptImage checks the header and decrypts with the key.
 * Without an index, each decrypted buffer is saved whole through saveImage; when indexJson is
 * present, one buffer is cut into several images by splitImages. Both save paths end in
 * writeFileIfAbsent, which skips names already present in the directory. All of it is blocking
 * network and disk I/O on the calling thread, so on Android it belongs off the main thread.
 */
package com.mm.android.messagemodulebase.dispatcher;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.utils.FileStorageUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.MD5Helper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudPicDownDispatcher {
    private String decryptKey;
    /**
     * startDownload reports through this: what=1 with a HashMap of file name to path on success,
     * or what -1, -2, -3 or -9 with no object on failure.
     */
    private Handler handler;
    /**
     * When empty, each URL is a separate image; otherwise it is a JSON array of objects whose
     * imageLength, imageOffset and imageType strings describe slices of one decrypted buffer.
     */
    private String indexJson;
    private String saveDir;
    /**
     * JSON array of URL strings, read by position.
     */
    private String urlsJson;
    /**
     * Prepended to every file name, so prefix "p_" with imageType "a" gives "p_a.jpg".
     */
    private String filePrefix;

    public CloudPicDownDispatcher(String decryptKey, String indexJson, String urlsJson, String saveDir, String filePrefix, Handler handler2) {
        this.decryptKey = decryptKey;
        this.indexJson = indexJson;
        this.urlsJson = urlsJson;
        this.saveDir = saveDir;
        this.filePrefix = filePrefix;
        this.handler = handler2;
    }

    /**
     * Sends -1 when a download returns null, -2 when decryption returns null, -3 when splitting
     * fails, and -9 on a JSONException. Processing stops at the first failure, so files already
     * written for earlier URLs stay on disk.
     */
    public void startDownload() {
        try {
            JSONArray urlArr = new JSONArray(this.urlsJson);
            // Without an index, each URL is downloaded, decrypted and saved whole, in order; an
            // empty URL array reaches the success message with an empty map.
            if (TextUtils.isEmpty(this.indexJson)) {
                HashMap<String, String> result = new HashMap<>();
                for (int i = 0; i < urlArr.length(); i++) {
                    byte[] downBytes = downloadBytes(urlArr.getString(i));
                    if (downBytes == null) {
                        Message msg = this.handler.obtainMessage(-1);
                        msg.sendToTarget();
                        return;
                    }
                    byte[] data = decryptImage(downBytes, this.decryptKey);
                    if (data == null) {
                        Message msg2 = this.handler.obtainMessage(-2);
                        msg2.sendToTarget();
                        return;
                    }
                    // With prefix "p_", the second URL (i=1) is saved as "p_default1.jpg"; the map
                    // value is saveDir + "/" + that name.
                    String key = "default" + i;
                    String fileName = this.filePrefix + key + ".jpg";
                    String filePath = saveImage(data, fileName);
                    result.put(fileName, filePath);
                }
                Message msg3 = this.handler.obtainMessage(1, result);
                msg3.sendToTarget();
                return;
            }
            // With an index, only the first URL is used; an empty URL array makes getString(0)
            // throw JSONException, which ends in what=-9.
            byte[] downBytes2 = downloadBytes(urlArr.getString(0));
            if (downBytes2 == null) {
                Message msg4 = this.handler.obtainMessage(-1);
                msg4.sendToTarget();
                return;
            }
            byte[] data2 = decryptImage(downBytes2, this.decryptKey);
            if (data2 == null) {
                Message msg5 = this.handler.obtainMessage(-2);
                msg5.sendToTarget();
                return;
            }
            HashMap<String, String> result2 = splitImages(data2);
            if (result2 == null) {
                Message msg6 = this.handler.obtainMessage(-3);
                msg6.sendToTarget();
                return;
            }
            Message msg7 = this.handler.obtainMessage(1, result2);
            msg7.sendToTarget();
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg8 = this.handler.obtainMessage(-9);
            msg8.sendToTarget();
        }
    }

    /**
     * Reads the whole response body into memory and returns it. It returns null on any
     * IOException, which includes a malformed URL, a connect timeout and an error HTTP status
     * raised by getInputStream.
     */
    public byte[] downloadBytes(String link) {
        byte[] result;
        LogHelper.d("blue", "down url =" + link, null);
        HttpURLConnection conn = null;
        InputStream inStream = null;
        try {
            URL url = new URL(link);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Only the connect phase is limited, to 15 seconds; no read timeout is set, so a
            // stalled transfer keeps the thread blocked.
            conn.setConnectTimeout(15000);
            inStream = conn.getInputStream();
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // 2 MiB read buffer; the ByteArrayOutputStream grows to hold the full body whatever
            // this size is.
            byte[] buffer = new byte[2097152];
            while (true) {
                int len = inStream.read(buffer);
                if (len == -1) {
                    break;
                }
                outStream.write(buffer, 0, len);
            }
            inStream.close();
            result = outStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Decrypts through LCOpenSDK_Crypter using the key as transformed by MD5Helper, not the raw
     * key. Inputs of four bytes or fewer are rejected with null as well.
     */
    private byte[] decryptImage(byte[] data, String encryKey) {
        // Only data starting with the "DHAV" header is decrypted
        if (data.length <= 4 || data[0] != 68 || data[1] != 72 || data[2] != 65 || data[3] != 86) {
            return null;
        }
        String encryKey2 = MD5Helper.encodeToLowerCase(encryKey);
        int dataLen = data.length;
        byte[] returnBuff = new byte[dataLen];
        // The first attempt uses an output buffer the same size as the input, and that capacity is
        // passed as the first element of the int array.
        int result = LCOpenSDK_Crypter.decryptDataWithoutHead(data, dataLen, encryKey2, returnBuff, new int[]{dataLen, 0});
        if (result == LCOpenSDK_Crypter.DECRYPT_SUCCESS) {
            return returnBuff;
        }
        if (result != LCOpenSDK_Crypter.DECRYPT_BUFF_NOT_ENOUGH) {
            return null;
        }
        // Only a buffer-too-small result earns one retry at double size; for example, a 1000-byte
        // input is retried with a 2000-byte buffer. Any other failure, or a second failure, gives
        // null.
        int reDecryDataLen = dataLen * 2;
        byte[] returnBuff2 = new byte[reDecryDataLen];
        if (LCOpenSDK_Crypter.decryptDataWithoutHead(data, dataLen, encryKey2, returnBuff2, new int[]{reDecryDataLen, 0}) == LCOpenSDK_Crypter.DECRYPT_SUCCESS) {
            return returnBuff2;
        }
        return null;
    }

    /**
     * Cuts the decrypted buffer into the slices described by indexJson, writes each one as
     * filePrefix + imageType + ".jpg", and maps file name to path. A bad entry returns null at
     * once, leaving earlier slices on disk.
     */
    private HashMap<String, String> splitImages(byte[] data) {
        try {
            HashMap<String, String> result = new HashMap<>();
            JSONArray indexArray = new JSONArray(this.indexJson);
            for (int i = 0; i < indexArray.length(); i++) {
                JSONObject indexObj = indexArray.getJSONObject(i);
                String length = indexObj.getString("imageLength");
                String offset = indexObj.getString("imageOffset");
                String key = indexObj.getString("imageType");
                int imageLength = Integer.parseInt(length);
                int imageOffset = Integer.parseInt(offset);
                // Written as offset > length - imageLength so no sum can overflow. With a 150-byte
                // buffer and length 100, offset 20 passes (20 <= 50), while offset 60 fails and
                // the method returns null.
                if (imageLength < 0 || imageOffset < 0 || imageOffset > data.length - imageLength) {
                    return null;
                }
                byte[] imageByte = new byte[imageLength];
                System.arraycopy(data, imageOffset, imageByte, 0, imageLength);
                String fileName = this.filePrefix + key + ".jpg";
                // Entries that repeat an imageType produce the same name, so the later slice is
                // not written and the map entry keeps the same path.
                writeFileIfAbsent(imageByte, this.saveDir, fileName);
                result.put(fileName, this.saveDir + "/" + fileName);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The returned path is built the same way writeFileIfAbsent builds its target.
     */
    private String saveImage(byte[] data, String fileName) {
        String dir = this.saveDir;
        writeFileIfAbsent(data, dir, fileName);
        return dir + "/" + fileName;
    }

    /**
     * Writes data to dir/fileName unless dir already lists a file with that exact name. The
     * directory is created if missing; if it cannot be created, nothing is written.
     */
    private void writeFileIfAbsent(byte[] data, String dir, String fileName) {
        String desFileFullPath = dir + "/" + fileName;
        LogHelper.d("blue", "desFileFullPath = " + desFileFullPath, null);
        File dest = new File(dir);
        if (dest.exists() && dest.isDirectory() || dest.mkdirs()) {
            boolean hasCache = false;
            String[] nameList = dest.list();
            if (nameList != null && nameList.length > 0) {
                for (String name : nameList) {
                    // Both callers pass names ending in .jpg, so in practice this matches on equal
                    // names.
                    if ((name.contains(".jpg") || name.contains(".png")) && name.equals(fileName)) {
                        LogHelper.d("blue", "find", null);
                        hasCache = true;
                    }
                }
            }
            if (!hasCache) {
                LogHelper.d("blue", "not find, start write", null);
                try {
                    FileStorageUtil.byteArrayToFile(desFileFullPath, data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
