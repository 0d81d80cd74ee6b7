/*
 * Wraps a cloud SDK's static API for a single job: request() sends a request and turns transport
 * failures and non-success responses into BusinessException codes. setUp configures the SDK first,
 * and checkResponse then translates each reply's HTTP code or API return code into one error
 * number. Separate helpers encrypt a device password with the SDK's crypter keyed by serial number
 * and decide whether a timestamp falls before a fixed cutoff. All members are static, and the
 * class holds no state of its own.
 */
package com.mm.android.saasmodule;

import com.lechange.opensdk.LCOpenSDK_Api;
import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.lechange.opensdk.api.client.BaseRequest;
import com.lechange.opensdk.api.client.BaseResponse;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Date;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

public class DCloudHelper {

    /**
     * Passes the host and app credentials straight to the SDK's static setters, so this class
     * keeps no copy of them.
     */
    public static void setUp(String HOST, String appKey, String appSecret) {
        LCOpenSDK_Api.setHost(HOST);
        LCOpenSDK_Api.setSystem(appKey, appSecret);
    }

    /**
     * The cast to T is unchecked, so the caller must pick the response subclass the request
     * actually produces, or a ClassCastException appears where the result is assigned.
     */
    public static <T extends BaseResponse> T request(BaseRequest request, int timeOutMillis) throws BusinessException {
        BaseResponse response;

        try {
            response = LCOpenSDK_Api.request(request, timeOutMillis);
            // A reply whose API return code is "12002" or "12001" never reaches checkResponse; it
            // becomes error 2027 here, before any other mapping.
            if ("12002".equals(response.getApiRetCode()) || "12001".equals(response.getApiRetCode())) {
                throw new BusinessException(2027);
            }
        } catch (Exception e) {
            BusinessException ex = new BusinessException(e);
            // The 2027 case is rethrown as a fresh exception so it keeps code 2027 and is not
            // wrapped like the other failures below.
            if (e instanceof BusinessException && ((BusinessException) e).errorCode == 2027) {
                throw new BusinessException(2027);
            }

            // network-level failures are reported as error code 11
            if (!(e instanceof ConnectTimeoutException) && !(e instanceof SocketTimeoutException) && !(e instanceof UnknownHostException) && !(e instanceof UnknownServiceException) && !(e instanceof SSLException)) {
            } else {
                // For example, a SocketTimeoutException leaves here as a BusinessException with
                // errorCode 11, while any other exception keeps whatever code the wrapping
                // constructor gave it.
                ex.errorCode = 11;
            }

            throw ex;
        }

        // checkResponse runs outside the try, so its BusinessException reaches the caller
        // unchanged and is not rewrapped by the catch above.
        checkResponse(response);
        return (T) response;
    }

    /**
     * Returns normally only for HTTP code 200 with API return code "0", "DV1003" or "DV1001";
     * every other path throws, carrying the response's API message.
     */
    private static void checkResponse(BaseResponse response) throws BusinessException {
        if (response == null) {
            throw new BusinessException(23011, "error response");
        } else {
            // 23011 is the fallback code for any return code or HTTP code not listed in either
            // switch.
            int error = 23011;
            int disposal;
            if (response.getCode() == 200) {
                // map the API return code to a disposal index, then the index to an error code
                switch (response.getApiRetCode()) {
                    case "0":
                        disposal = 0;
                        break;
                    case "DV1003":
                        disposal = 1;
                        break;
                    case "DV1001":
                        disposal = 2;
                        break;
                    case "11010":
                        disposal = 20;
                        break;
                    case "OP1009":
                        disposal = 3;
                        break;
                    // "OP1001" gets disposal 4, which has no case in the second switch, so it ends
                    // with the default error 23011.
                    case "OP1001":
                        disposal = 4;
                        break;
                    case "DV1007":
                        disposal = 5;
                        break;
                    case "SM1001":
                        disposal = 6;
                        break;
                    case "SM1002":
                        disposal = 7;
                        break;
                    case "SM1006":
                        disposal = 8;
                        break;
                    case "DV1025":
                        disposal = 9;
                        break;
                    case "DV1042":
                        disposal = 10;
                        break;
                    case "DV1014":
                        disposal = 11;
                        break;
                    case "DV1016":
                        disposal = 12;
                        break;
                    case "TK1002":
                        disposal = 13;
                        break;
                    case "TK1003":
                        disposal = 14;
                        break;
                    case "1606":
                        disposal = 15;
                        break;
                    case "DV1049":
                        disposal = 16;
                        break;
                    case "DV1070":
                        disposal = 17;
                        break;
                    case "DV1071":
                        disposal = 18;
                        break;
                    case "13802":
                        disposal = 19;
                        break;
                    // For example, a 200 reply with code "XYZ" gets disposal -1, falls through the
                    // second switch unchanged and throws 23011.
                    default:
                        disposal = -1;
                }

                switch (disposal) {
                    case 0:
                    case 1:
                    case 2:
                        return;
                    case 3:
                        error = 4;
                        break;
                    case 5:
                        error = 3009;
                        break;
                    case 6:
                        error = 2003;
                        break;
                    case 7:
                        error = 23021;
                        break;
                    case 8:
                        error = 2030;
                        break;
                    case 9:
                        error = 3036;
                        break;
                    case 10:
                        error = 3048;
                        break;
                    case 11:
                        error = 3065;
                        break;
                    case 12:
                        error = 3066;
                        break;
                    case 13:
                    // "TK1002" and "TK1003" give error 2027, the same code request() uses for
                    // return codes "12001" and "12002".
                    case 14:
                        error = 2027;
                        break;
                    case 15:
                        error = 23032;
                        break;
                    case 16:
                        error = 14700;
                        break;
                    case 17:
                        error = 17000;
                        break;
                    case 18:
                        error = 17001;
                        break;
                    case 19:
                        error = 23030;
                        break;
                    case 20:
                        error = 3;
                        break;
                    default:
                        break;
                }
            } else {
                // Non-200 replies are mapped by the numeric code alone, and the API return code is
                // ignored; for example 401, 11006 and 12000 all give error 3.
                switch (response.getCode()) {
                    case 400:
                        error = 2;
                        break;
                    case 401:
                    case 11006:
                    case 12000:
                        error = 3;
                        break;
                    case 403:
                    case 12100:
                        error = 4;
                        break;
                    case 404:
                        error = 5;
                        break;
                    case 412:
                        error = 6;
                        break;
                    case 500:
                    case 10003:
                        error = 7;
                        break;
                    case 503:
                        error = 8;
                        break;
                    case 11001:
                        error = 12001;
                        break;
                    case 11002:
                        error = 12002;
                        break;
                    case 11003:
                        error = 12003;
                        break;
                    case 11005:
                        error = 12005;
                        break;
                    default:
                        break;
                }
            }

            // A 200 reply with disposal 20 and a non-200 reply with code 401 both end here with
            // error 3.
            throw new BusinessException(error, response.getApiRetMsg());
        }
    }

    public static String encryptDevicePassword(String mModifyDevicePsw, String SN) throws UnsupportedEncodingException {
        LogHelper.d("blue", "sn = " + SN, null);
        // The byte length is padded to the next full 16-byte block, grown by 4/3, and given 5
        // spare bytes. For example, 5 bytes give 16*4/3+5 = 26 bytes, and 16 bytes give 32*4/3+5 =
        // 47 bytes.
        byte[] bytePasswd = new byte[(mModifyDevicePsw.getBytes().length / 16 * 16 + 16) * 4 / 3 + 3 + 2];
        // A one-element array acts as an out-parameter: the crypter writes the number of bytes it
        // produced into outPwdLen[0].
        int[] outPwdLen = new int[]{0};
        LCOpenSDK_Crypter.encryptDevPwd(mModifyDevicePsw.getBytes(), mModifyDevicePsw.getBytes().length,
                "YOUR_16_BYTE_KEY".getBytes(), "YOUR_16_BYTE_KEY".getBytes().length, SN, bytePasswd, outPwdLen);
        // Only the first outPwdLen[0] bytes of the buffer are decoded; if the crypter writes no
        // length, the result is an empty string.
        String stringPassword = new String(bytePasswd, 0, outPwdLen[0], "utf-8");
        LogHelper.d("blue", "encryptStr length = " + stringPassword.length(), null);
        return stringPassword;
    }

    public static boolean isOldVersion(long currentTime) {
        // -1 is the sentinel for "now": the current wall-clock time in milliseconds is used
        // instead.
        if (currentTime == -1) {
            currentTime = new Date().getTime();
        }
        // devices before this time (ms since epoch) use the old encryption method
        long baseTime = 1610384400000L;
        LogHelper.d("blue", "currentTime = " + currentTime + ", baseTime = " + baseTime, null);
        // The comparison is strict, so a time equal to baseTime counts as new.
        boolean isOld = currentTime < baseTime;
        LogHelper.d("blue", isOld ? "use old" : "user new", null);
        return isOld;
    }

    public static class DcloudHelpErrorCode {
    }
}
