/*
 * Derives an AES key from the device id, the new password and the random value in the encrypted
 * info. It uses that key to decrypt the relate data, then sends the device serial and the decoded
 * SV value to the relate service. The Handler gets what 1 on success, what 2 when the info or its
 * cipher or IV is missing, and what 3 when decryption throws. The work runs in a BaseRxOnSubscribe
 * task started through RxThread and does nothing when the Handler is null.
 */
package com.mm.android.phone.me.checkTool.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Utility;
import com.mm.android.mobilecommon.utils.Sha256Utils;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.phone.me.checkTool.bean.DecodeResultInfo;
import com.mm.android.phone.utility.AESUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.security.NoSuchAlgorithmException;

public class RelateDeviceModelImpl implements IRelateDeviceModel {
    @Override
    public void decryptAndRelate(final Handler handler, final DeviceRelateEncryptInfo encryptInfo, final String deviceId, final String newPwd) {

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                if (handler == null) {
                    return;
                }
                if (encryptInfo != null) {
                    String cypher = encryptInfo.getPswRst().getRelInfo();
                    String iv = encryptInfo.getPswRst().getCryptInfo().getIV();
                    String random = encryptInfo.getPswRst().getKdInfo().getRandom();

                    String aesDecodeStr = null;
                    // Only the cipher and IV are checked. The random value is used as it is, so a
                    // null random becomes the text "null" in the key input through string
                    // concatenation.
                    if (StringUtils.notNullNorEmpty(cypher) && StringUtils.notNullNorEmpty(iv)) {
                        try {
                            // deviceId and newPwd become the account and password inputs of
                            // deriveKey, so a different password gives a different key. If
                            // decryption then throws, the catch below sends what 3.
                            aesDecodeStr = AESUtils.decryptBase64(cypher, deriveKey(deviceId, newPwd, random), iv);
                        } catch (Exception e) {
                            // Any exception here, including a NoSuchAlgorithmException from
                            // deriveKey, is reported as what 3 and ends the task before any relate
                            // request is made.
                            handler.obtainMessage(3).sendToTarget();
                            return;
                        }

                        // An empty decryption result is reported as what 3, like a failed
                        // decryption, and no relate request is made.
                        if (StringUtils.notNullNorEmpty(aesDecodeStr)) {
                            DecodeResultInfo decodeResultInfo = JsonUtil.parseJSON(aesDecodeStr, DecodeResultInfo.class);
                            LogUtil.i("aesDecodeStr decoded");
                            // Exceptions from the JSON parse or the relate call aren't caught
                            // here. They propagate out of doTask, so no what 1 is sent for them.
                            ProviderManager.getSaasService().relateDevice(encryptInfo.getSn(), decodeResultInfo.getSV(), 15000);
                            handler.obtainMessage(1).sendToTarget();
                        } else {
                            handler.obtainMessage(3).sendToTarget();
                        }

                    } else {
                        // Missing encrypt info gets the same what 2 as a missing cipher or IV, so
                        // the receiver can't tell these cases apart.
                        handler.obtainMessage(2).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };
        new RxThread().createThread(task);
    }

    // key = SHA-256(random + MD5(account + random + password))
    private byte[] deriveKey(String account, String passwordWeb, String random) throws NoSuchAlgorithmException {
        String sha256Pre = account + random + passwordWeb;
        String md5Str = MD5Utility.getMD5DefaultEncode(sha256Pre);
        // Example: account "a", random "r" and password "p" give the MD5 input "arp". The SHA-256
        // input is then "r" followed by that MD5 string.
        String sha256Suffix = random + md5Str;
        byte[] sk = Sha256Utils.getSHA256ByteArray(sha256Suffix);
        return sk;
    }

}
