/*
 * Shows the text for one low-battery alarm message. In onCreate it reads a UniAlarmMessageInfo
 * from the "MESSAGE_INFO" argument, in onCreateView it inflates and binds two views, and in
 * onViewCreated it fills them, since both the data and the views are needed by then. Only the
 * three battery types produce text; the electricity type also shows a low-battery image.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;

/**
 * 通用消息详细界面
 */
public class GeneralMessageContentFragment extends BaseFragment {

    /**
     * Shown only for the electricity type; otherwise it keeps the visibility set in the layout.
     */
    private ImageView contentImage;

    private TextView contentText;

    // 消息对象
    private UniAlarmMessageInfo messageInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.message_module_activity_general_message_content, container, false);
        initViews(mainView);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateContent();
    }

    private void parseArguments() {
        if (getArguments() == null) {
            return;
        }

        messageInfo = (UniAlarmMessageInfo) getArguments().getSerializable("MESSAGE_INFO");
    }

    private void initViews(View mainView) {
        bindViews(mainView);
    }

    private void bindViews(View mainView) {
        contentImage = (ImageView) mainView.findViewById(R.id.iv_content);
        contentText = (TextView) mainView.findViewById(R.id.tv_content);
    }

    /**
     * Other alarm types fall through with an empty string, so the text view is cleared.
     */
    private void updateContent() {
        if (messageInfo == null) {
            return;
        }

        String content = "";
        // The comparison ignores case, so a type of "ALKELEC" matches alkElec.
        if (UniAlarmMessageType.alkElec.name().equalsIgnoreCase(messageInfo.getAlarmMessageType())) {
            // The remark gets a percent sign before it is placed in the format. For example,
            // remark "20" fills the string with "20%".
            content = String.format(getResources().getString(R.string.message_content_low_power_of_alkelec), messageInfo.getRemark() + "%");
        } else if (UniAlarmMessageType.litElec.name().equalsIgnoreCase(messageInfo.getAlarmMessageType())) {
            content = String.format(getResources().getString(R.string.message_content_low_power_of_litelec), messageInfo.getRemark() + "%");
        } else if (UniAlarmMessageType.electricity.name().equalsIgnoreCase(messageInfo.getAlarmMessageType())) {
            // Here the percent sign is added after formatting, so it always ends up at the end of
            // the whole sentence, not where the placeholder sits.
            content = String.format(getResources().getString(R.string.message_content_db10_low_power), messageInfo.getRemark()) + "%";
            contentImage.setVisibility(View.VISIBLE);
            contentImage.setBackgroundResource(R.drawable.message_module_massage_alarm_lowquantity);
        }

        contentText.setText(content);
    }
}
