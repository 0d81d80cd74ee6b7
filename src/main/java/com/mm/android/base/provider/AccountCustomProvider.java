/*
 * Opens the legal-document web pages for the account screens and answers account queries by
 * reading other providers. Each of the three go methods takes the web host from the stored service
 * addresses, or a built-in host when that is empty. It picks a region from the first selected
 * country and appends the client id as a query parameter. It then starts CommonWebViewActivity
 * with the full https URL, and two of the three also pass a title string. getUsername and
 * getAccountEmail read the account provider, and getCountry reads the same stored country that the
 * pages use.
 */
package com.mm.android.base.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.base.utils.SharedPreferAppUtility;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.user.IAccountCustom;
import com.mm.logic.R;

@Route(path = "/apiModule/provider/AccountCustomProvider")
public class AccountCustomProvider implements IAccountCustom {
    /**
     * Only init creates this, so init must run before uninit.
     */
    RxThread rxThread;

    @Override
    public void init(Context context) {
        rxThread = new RxThread();
    }

    @Override
    public void uninit() {
        rxThread.uninit();
    }

    @Override
    public void goUserPolicy(Context context) {
        Intent intent = new Intent();
        // Default title, replaced only for CA and US.
        int tittleId = R.string.user_register_service_policy;
        String language="";
        // The equals calls below are made on this value, so the stored country must not be null.
        String areaCode = SharedPreferUtility.getFirstSelectCountry(context);
        // CA or US gives USA and the terms title. CN, HK, MO or TW give CN. Any other code, such
        // as DE, gives EU.
        if (areaCode.equals("CA")|| areaCode.equals("US")){
            language = "USA";
            tittleId = R.string.terms_Conditions;
        }else if (areaCode.equals("CN")||areaCode.equals("HK")
                ||areaCode.equals("MO")||areaCode.equals("TW")){
            language = "CN";
        }else{
            language="EU";
        }
        intent.putExtra("title_center",tittleId);
        String url = SharedPreferAppUtility.loadServiceAddresses().getViewWeb_Addr();
        // An empty or null stored address falls back to a built-in host on port 443.
        if (TextUtils.isEmpty(url)){
            url = "app.cloud.example:443";
        }

        // The page name is a fixed prefix, then "en", then the region. For example, region CN
        // gives a name ending in enCN.html, followed by the client-id query.
        String protocolFilePath = "/Base_newdmssbaseapp_viewWeb/register_privacy_dmss_"+"en"+language+".html"+"?client-id="+OEMMoudle.instance().getClientId();
        LogHelper.i("info","user=https://"+url+protocolFilePath,null);
        intent.putExtra("URL", "https://"+url+protocolFilePath);
        intent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void goPrivacyPolicy(Context context) {
        Intent intent = new Intent();
        intent.putExtra("title_center",R.string.user_register_privacy_policy);

        String url = SharedPreferAppUtility.loadServiceAddresses().getViewWeb_Addr();
        if (TextUtils.isEmpty(url)){
            url = "app.cloud.example:443";
        }
        String language;
        String areaCode = SharedPreferUtility.getFirstSelectCountry(context);
        // Same country-to-region mapping as goUserPolicy, tested in the other order. Here the
        // title never changes.
        if (areaCode.equals("CN")||areaCode.equals("HK")
                ||areaCode.equals("MO")||areaCode.equals("TW")){
            language = "CN";
        }else if (areaCode.equals("CA")||areaCode.equals("US")){
            language = "USA";
        }else{
            language="EU";
        }
        String protocolFilePath = "/Base_newdmssbaseapp_viewWeb/privacy_policy_dmss_"+"en"+language+".html"+"?client-id="+OEMMoudle.instance().getClientId();
        LogHelper.i("info","pri=https://"+url+protocolFilePath,null);
        intent.putExtra("URL", "https://"+url+protocolFilePath);
        intent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void goCCPAPrivacyNotice(Context context) {
        Intent intent = new Intent();

        String url = SharedPreferAppUtility.loadServiceAddresses().getViewWeb_Addr();
        if (TextUtils.isEmpty(url)){
            url = "app.cloud.example:443";
        }

        // Always the enUSA page, whatever the stored country, and no title extra is set.
        String protocolFilePath = "/Base_newdmssbaseapp_viewWeb/ccpa_privacy_dmss_"+"enUSA"+".html"+"?client-id="+OEMMoudle.instance().getClientId();
        LogHelper.i("info","pri=https://"+url+protocolFilePath,null);
        intent.putExtra("URL", "https://"+url+protocolFilePath);
        intent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(intent);
    }



    @Override
    public String getUsername(int type) {
        // Any type other than 3 or 4 logs an error and returns the empty string.
        String ret = "";
        if (3 == type) {
            ret = ProviderManager.getAccountProvider().getUserName();
        } else if (4 == type) {
            ret = "uuid\\" + ProviderManager.getAccountProvider().getUserName();
        } else {
            LogUtil.e("devuser", "AccountCustomProvider.getUsername, invalid usage:" + type);
        }
        return ret;
    }

    @Override
    public String getAccountEmail() {
        return ProviderManager.getAccountProvider().getAccountEmail();
    }

    /**
     * Empty: the handler is never sent a message.
     */
    @Override
    public void setEncryptPermisson(boolean b, Handler handler) {

    }

    /**
     * Empty: the handler is never sent a message.
     */
    @Override
    public void getEncryptPermisson(Handler handler) {

    }

    @Override
    public String getCountry(Context context){
        return SharedPreferUtility.getFirstSelectCountry(context);
    }

}
