/*
 * Shows the page for a failed device-add attempt. It inflates a fixed layout, wires the back arrow
 * and the retry text, and asks the presenter to retry once data setup runs. When the presenter
 * reports an error string containing AddDeviceModel.alarmHostKey, the reason, recommendation and
 * retry texts switch to alarm-host wording. The same key check, made on the presenter's stored
 * abnormal info, decides where the retry tap leads. That keeps the text shown and the navigation
 * target in agreement.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.AbnormalConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.AbnormalPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/**
 * VTO添加异常提示页
 */
public class VTOAbnormalFragment<T extends AbnormalConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, AbnormalConstract.View {

    /**
     * The four reason and recommendation views keep the layout's default text unless
     * showErrorMessage sees the alarm-host key.
     */
    private TextView reasonText1;
    private TextView reasonText2;
    private TextView recommendationText1;
    private TextView recommendationText2;
    /**
     * Serves as the retry button and is also relabelled for alarm-host errors.
     */
    private TextView smartConfigText;

    public static Fragment newInstance() {
        return new VTOAbnormalFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vto_abnormal_layout, container, false);
    }

    @Override
    protected void initView(View mRootView) {
        ImageView imageView = (ImageView) mRootView.findViewById(R.id.title_left_image);
        imageView.setBackgroundResource(R.drawable.title_manage_back_btn);
        imageView.setOnClickListener(this);
        TextView textView = (TextView) mRootView.findViewById(R.id.title_center);
        textView.setText(R.string.device_add_title);

        reasonText1 = (TextView) mRootView.findViewById(R.id.might_be_reasen1);
        reasonText2 = (TextView) mRootView.findViewById(R.id.might_be_reasen2);
        recommendationText1 = (TextView) mRootView.findViewById(R.id.recommendation1);
        recommendationText2 = (TextView) mRootView.findViewById(R.id.recommendation2);
        smartConfigText = (TextView) mRootView.findViewById(R.id.re_smartconfig);
        smartConfigText.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The presenter is built with this fragment as its view, so it can call showErrorMessage.
        mPresenter = (T) new AbnormalPresenter(this);
    }

    @Override
    protected void initData() {
        // Retry is started during data setup, before any user tap.
        mPresenter.retry();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Pops a single back-stack entry, returning to the previous add step.
            getFragmentManager().popBackStack();
        } else if (id == R.id.re_smartconfig) {
            // Repeats the alarmHostKey test from showErrorMessage. Alarm-host failures restart the
            // whole add flow, while any other failure goes back to smart config.
            if (mPresenter.getAbnormalInfo().contains(AddDeviceModel.alarmHostKey)) {
                AddDeviceHelper.backToAddDeviceStart(getFragmentManager());
            } else {
                AddDeviceHelper.backToSmartConfig(getFragmentManager());
            }
        }
    }

    @Override
    public void showErrorMessage(String errorInfo) {
        // errorInfo must not be null, or contains throws NullPointerException. Without the key
        // nothing changes, so the layout's generic reasons stay visible.
        if (errorInfo.contains(AddDeviceModel.alarmHostKey)) {
            reasonText1.setText(R.string.add_device_alarmhost_reason1);
            reasonText2.setText(R.string.add_device_alarmhost_reason2);
            recommendationText1.setText(R.string.add_device_alarmhost_recommendation1);
            recommendationText2.setText(R.string.add_device_alarmhost_recommendation2);
            smartConfigText.setText(R.string.smartconfig_restart);
        }
    }
}
