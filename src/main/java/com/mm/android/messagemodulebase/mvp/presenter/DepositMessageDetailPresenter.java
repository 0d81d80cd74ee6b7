/*
 * Turns the "detailContent" JSON string from the launching Intent into a deposit-share result
 * screen. A status of 2 picks the agree text and any other status picks the refuse text; both
 * embed the company email masked by StringHelper.getSecretEmail. endTime is shown formatted, and
 * the failList and successList arrays are each mapped into MultiDepositBean lists. A JSONException
 * stops parsing at the failing key and is only printed, so view calls already made stay and later
 * ones are skipped.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.DepositMessageDetailConstract;
import com.mm.android.mobilecommon.entity.message.MultiDepositBean;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员设备共享消息详细内容Presenter
 */
public class DepositMessageDetailPresenter<T extends DepositMessageDetailConstract.View> extends BasePresenter<T>
        implements DepositMessageDetailConstract.Presenter {
    /**
     * Package-visible so that DepositMessageDetailHandler can load string resources through it.
     */
    Context context;

    public DepositMessageDetailPresenter(T view, Context context){
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if(data != null){
            String detailContent = data.getStringExtra("detailContent");
            try {
                JSONObject jsobj = new JSONObject(detailContent);
                // Despite its name, errorCode holds the companyEmail value, which is used only in
                // the masked message text.
                String errorCode = jsobj.getString("companyEmail");
                int status = jsobj.getInt("status");
                if (status == 2) {
                    mView.get().showDepositTime(String.format(context.getString(R.string.agree_deposit_apply),
                            StringHelper.getSecretEmail(errorCode)));
                } else {
                    mView.get().showDepositTime(String.format(context.getString(R.string.refuse_deposit_apply),
                            StringHelper.getSecretEmail(errorCode)));
                }
                // endTime is read as a string and parsed to a long before formatting as yy/MM/dd
                // HH:mm:ss. Non-numeric text throws NumberFormatException, which the JSONException
                // catch below does not handle.
                String time = TimeUtils.long2String(Long.parseLong( jsobj.getString("endTime")),
                        "yy/MM/dd HH:mm:ss");
                mView.get().showDepositDevice(time);
                // Each entry needs all four string keys; deviceId becomes the serial number. One
                // missing key aborts the rest, including successList.
                JSONArray array = jsobj.getJSONArray("failList");
                List<MultiDepositBean> failListbeans = new ArrayList<MultiDepositBean>();
                for (int i = 0; i < array.length(); i++) {
                    MultiDepositBean tmp = new MultiDepositBean();
                    tmp.setDeviceSN(array.getJSONObject(i).getString("deviceId"));
                    tmp.setDeviceName(array.getJSONObject(i).getString("deviceName"));
                    tmp.setDeviceCatalog(array.getJSONObject(i).getString("deviceCatalog"));
                    tmp.setDeviceModel(array.getJSONObject(i).getString("deviceModel"));
                    failListbeans.add(tmp);
                }
                array = jsobj.getJSONArray("successList");
                List<MultiDepositBean> successListbeans = new ArrayList<MultiDepositBean>();
                for (int i = 0; i < array.length(); i++) {
                    MultiDepositBean tmp = new MultiDepositBean();
                    tmp.setDeviceSN(array.getJSONObject(i).getString("deviceId"));
                    tmp.setDeviceName(array.getJSONObject(i).getString("deviceName"));
                    tmp.setDeviceCatalog(array.getJSONObject(i).getString("deviceCatalog"));
                    tmp.setDeviceModel(array.getJSONObject(i).getString("deviceModel"));
                    successListbeans.add(tmp);
                }
                // The success list is passed first and the fail list second, which is the reverse
                // of the parse order.
                mView.get().showDepositList(successListbeans, failListbeans);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }




}
