/*
 * Fragment that reads a UniAlarmMessageInfo from its arguments in onCreate, inflates a content
 * layout and finds its text view in onCreateView, then checks the message in onViewCreated. The
 * lifecycle order matters: messageInfo is filled before onViewCreated reads it, and contentView is
 * set before then.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

public class AD2MessageContentFragment extends BaseFragment {
    private UniAlarmMessageInfo messageInfo;
    private TextView contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.message_module_fragment_ad2_message_content, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkMessageInfo();
    }

    private void parseArguments() {
        if (getArguments() == null) {
            return;
        }
        // A missing "MESSAGE_INFO" key leaves messageInfo null; a value of another type throws
        // ClassCastException.
        messageInfo = (UniAlarmMessageInfo) getArguments().getSerializable("MESSAGE_INFO");
    }

    private void initViews(View rootView) {
        initContentView(rootView);
    }

    private void initContentView(View rootView) {
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
    }

    private void checkMessageInfo() {
        if (messageInfo == null) {
            return;
        }
    }
}
