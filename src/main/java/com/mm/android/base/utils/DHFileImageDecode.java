/*
 * A file decoder hook for Universal Image Loader that turns encrypted image files into readable
 * ones. fileImageDecode checks the first four bytes, read as a little-endian int, against a fixed
 * marker. On a match it decrypts into a sibling file ending in ".dh", trying the default key first
 * and the user key after a key error. On success it deletes the source and returns the new file;
 * in every other case it returns the source file. decryptFile hashes the key with MD5 and calls
 * LCOpenSDK_Crypter.
 */
package com.mm.android.base.utils;

import android.text.TextUtils;

import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.utils.FileStorageUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DHFileImageDecode implements FileImageDecoder
{
    static class Analyze4DH
    {
        /**
         * 小端模式转换为int
         *
         * @param bytes
         * @return
         */
        public static int readLittleEndianInt(byte[] bytes)
        {
            // Returns 0 when bytes is null or shorter than 4.
            int ret = 0;
            if (bytes != null && bytes.length >= 4)
            {
                int iret=0;
                for(int i=0;i<4;i++) {
                    // Byte 0 is least significant, so {0x01,0x02,0x00,0x00} gives 0x0201 = 513.
                    // The 0xFF mask stops negative bytes from sign-extending.
                    iret += ((int) bytes[i]&0xFF)<<(8*i);  //i是从0到3
                }
                ret = iret;
            }

            return ret;
        }
    }

    public interface IDHFileImageDecodeListener
    {
        void onKeySuccess(String key);

        void onError(int errorCode);
    }

    /**
     * May be null; both notify helpers check before calling.
     */
    private IDHFileImageDecodeListener listener;

    private String defaultKey;

    private String userKey;

    public DHFileImageDecode(String defaultKey)
    {
        this.defaultKey = defaultKey;
    }

    public DHFileImageDecode(String userKey, String defaultKey)
    {
        this.userKey = userKey;
        this.defaultKey = defaultKey;
    }

    public static String normalizeKey(String key)
    {
        return key;
    }

    volatile boolean cached = false;

    void markReady(boolean newCached)
    {
        if (!cached)
        {
            cached = true;
        }
    }

    @Override
    public File fileImageDecode(final File sourceFile)
    {
        // A null file is returned as null.
        if (sourceFile == null)
        {
            return sourceFile;
        }
        File decodeFile = null;
        FileInputStream fis = null;
        try
        {
            //判断是否是dh文件
            byte[] b = new byte[4];
            fis = new FileInputStream(sourceFile);
            int len = fis.read(b);
            // Files without the marker, or with an empty first read, are returned unchanged
            // without any callback.
            if (len > 0 && Analyze4DH.readLittleEndianInt(b) == 0x56414844)
            {
                // Closed early because decryptFile reads the file again by path. The finally block
                // closes it a second time, which FileInputStream tolerates.
                fis.close();
                //解密
                decodeFile = new File(sourceFile.getAbsolutePath() + ".dh");
                if (!decodeFile.exists())
                {
                    decodeFile.createNewFile();
                }
                // The target file is created beforehand. If every attempt fails, it stays on disk
                // and the source file is returned.
                int result = decryptFile(decodeFile.getAbsolutePath(), sourceFile.getAbsolutePath(),
                        sourceFile.length(), this.defaultKey);
                if (result == LCOpenSDK_Crypter.DECRYPT_SUCCESS)
                {
                    LogUtil.d("DHFileImageDecode", "onSuccess defaultkey");
                    notifyKeySuccess(this.defaultKey);
                    sourceFile.delete();
                    return decodeFile;
                }
                else if (result == LCOpenSDK_Crypter.DECRYPT_KEY_ERROR)
                {
                    // The user key is tried only when it is set and differs from the default key,
                    // so the same key is never tried twice.
                    if (!TextUtils.isEmpty(userKey) && !userKey.equals(this.defaultKey))
                    {
                        int result1 = decryptFile(decodeFile.getAbsolutePath(), sourceFile.getAbsolutePath(),
                                sourceFile.length(), this.userKey);
                        if (result1 == LCOpenSDK_Crypter.DECRYPT_SUCCESS)
                        {
                            LogUtil.d("DHFileImageDecode", "onSuccess key");
                            notifyKeySuccess(this.userKey);
                            sourceFile.delete();
                            return decodeFile;
                        }
                        else if (result1 == LCOpenSDK_Crypter.DECRYPT_KEY_ERROR)
                        {
                            //使用用户key解密失败，调用回调
                            LogUtil.d("DHFileImageDecode", "onError key");
                            notifyError(result1);
                        }
                    }
                    else
                    {
                        //使用固定key解密失败，调用回调
                        LogUtil.d("DHFileImageDecode", "onError defaultkey");
                        // Crypter errors other than a key error trigger no callback.
                        notifyError(result);
                    }
                }
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return sourceFile;
    }

    private void notifyError(int error)
    {
        if (listener != null)
        {
            listener.onError(error);
        }
    }

    private void notifyKeySuccess(String key)
    {
        if (listener != null)
        {
            listener.onKeySuccess(key);
        }
    }

    private int decryptFile(String decodeFilePath, String sourceFile, long length, String key)
    {
        // Starts as an internal error, so a path that never reaches the crypter reports that code.
        int code = LCOpenSDK_Crypter.DECRYPT_INTERNER_ERROR;
        boolean login = ProviderManager.getAppProvider().getLoginType() != 0;
        // The crypter receives the lowercase MD5 hex of the key, not the key itself.
        final String temKey = MD5Helper.encodeToLowerCase(key);
        markReady(login);
        try
        {
            byte[] dataBuf = FileStorageUtil.fileToByteArray(sourceFile);
            int nDataBufSize = dataBuf.length;
            byte[] szPlain = new byte[nDataBufSize];
            // Element 0 passes the output buffer's capacity; element 1 is reset to 0 before each
            // call.
            int[] nPalinSize = new int[2];
            nPalinSize[0] = nDataBufSize;
            nPalinSize[1] = 0;
            code = LCOpenSDK_Crypter
                    .decryptDataWithoutHead(dataBuf, (int) length, temKey, szPlain, nPalinSize);
            if (code == LCOpenSDK_Crypter.DECRYPT_SUCCESS)
            {
                //写入新的文件
                FileStorageUtil.byteArrayToFile(decodeFilePath, szPlain);
                return code;
            }
            else if (code == LCOpenSDK_Crypter.DECRYPT_BUFF_NOT_ENOUGH)
            {
                // Retries once with twice the input size; for example, 10000 encrypted bytes gives
                // a 20000-byte buffer. If that is still too small, the crypter's code is returned.
                szPlain = new byte[nDataBufSize * 2];//2倍进行扩充，然后重新解密
                nPalinSize[0] = nDataBufSize * 2;
                nPalinSize[1] = 0;
                code = LCOpenSDK_Crypter
                        .decryptDataWithoutHead(dataBuf, (int) length, temKey, szPlain, nPalinSize);
                if (code == LCOpenSDK_Crypter.DECRYPT_SUCCESS)
                {
                    //写入新的文件
                    FileStorageUtil.byteArrayToFile(decodeFilePath, szPlain);
                }
            }
        }
        catch (IOException e1)
        {
            // A read failure is reported as an internal error.
            return LCOpenSDK_Crypter.DECRYPT_INTERNER_ERROR;
        }
        return code;
    }
}
