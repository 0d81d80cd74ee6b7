package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;

import java.util.List;

/**
 * Main-module account, navigation and UI helpers, resolved through
 * ProviderManager.getDMSSMainProvider.
 */
public interface IDMSSMain extends IBaseProvider {

    boolean isLoggedIn();

    Class getMainActivityClass();

    String getUserId();

    boolean isEngineer();

    void logout();

    Class getLoginActivityClass();

    String getErrorDescription(Context context, int errorCode, String defaultText);

    String getUserName();

    boolean isGuestMode();

    void clearLoginInfo();

    void setUserName(String userName);

    String formatText(String text);

    String getNickName();

    /**
     * This takes eight positional arguments. startTime and endTime are separated by the two ids,
     * and fileName, filePath and thumbPath are adjacent Strings that compile in any order, so
     * match each call to this order.
     */
    boolean addDownloadRecord(long startTime, String deviceSnId, String channelId, long endTime, int recordType, String fileName, String filePath, String thumbPath);

    void showTip(FragmentActivity fragmentActivity, String message, int duration);

    List<ShowEngineerRankBean> getEngineerRankList();

    boolean isEngineerRankShown();

    void setUserInfo(String key, String value);

    String[] splitText(String text, boolean trim);

    void putImageData(Bundle bundle, byte[][] imageData);

    boolean isCloudEnabled();

    void removeFragment(Fragment fragment);

    void startForResult(Fragment fragment, int requestCode, String action);

    void startPage(Activity activity, String page, int requestCode);

    boolean isTablet();

    /**
     * Here deviceSnId comes after the channel list, and multiSelect comes last.
     */
    void showChannelSelector(Fragment fragment, List<Integer> channels, String deviceSnId, boolean multiSelect);

    void openPageById(Activity activity, int pageId, String title);

    void handlePushBundle(Bundle bundle);

    void addFragment(Fragment fragment);

    void handleBundle(Bundle bundle);

    boolean isInitialized();

    void setEngineerRankList(List<ShowEngineerRankBean> list);

    DialogFragment createLoadingDialog();

    String getServerHost();

    boolean isDemoMode();

    void setNickName(String nickName);

    void exit(Activity activity);

    void setScreenSize(Activity activity, int width, int height);

    void startMovieEdit(Activity movieEditActivity, Bundle bundle, int requestCode);

    void startActivityWithBundle(Activity activity, Bundle bundle);
}
