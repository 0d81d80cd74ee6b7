/*
 * Displays one personal push message in a detail screen. onCreate reads the message from the
 * fragment arguments. onCreateView inflates the layout, binds the title, time and content views,
 * and hides the buy-strategy block. onViewCreated then fills the text. The arguments must be read
 * before the views are created, because both hideBuyStrategy and fillData depend on messageInfo.
 * onClick navigates through ARouter using a route path and a Bundle that it reads from view tags
 * on the buy-strategy text.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

public class PersonalMessageContentFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Resource ids used as keys for View.getTag, so the route path and its parameters can be
     * stored on the clicked view.
     */
    private final int routePathTagKey = R.id.message_module_hyperlink_route_path;
    private final int routeParamsTagKey = R.id.message_module_hyperlink_route_params;

    /**
     * Shared key: PersonalMessageFragment and PushDetailActivity use it for both Bundle arguments
     * and Intent extras when passing a UniUserPushMessageInfo.
     */
    public static String USER_PUSH_MESSAGE_INFO_KEY = "userPushMessageInfo";

    private TextView      titleView;
    private TextView      timeView;
    private TextView      contentView;
    private UniUserPushMessageInfo messageInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_activity_system_message_content, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fillData();
    }

    private void loadArguments() {
        if (getArguments() == null) {
            return;
        }
        // If the key is absent, messageInfo stays null, and both hideBuyStrategy and fillData then
        // return without touching the views.
        messageInfo = (UniUserPushMessageInfo) getArguments().getSerializable(USER_PUSH_MESSAGE_INFO_KEY);
    }

    private void initViews(View view) {
        bindViews(view);
        hideBuyStrategy(view);
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_content_title);
        timeView = (TextView) view.findViewById(R.id.tv_content_time);
        contentView = (TextView) view.findViewById(R.id.tv_content);
    }

    /**
     * The block is hidden only when a message is present; with no message it keeps its visibility
     * from the layout.
     */
    private void hideBuyStrategy(View v) {
        if (messageInfo == null) {
            return;
        }
        messageInfo.getType();

        View buy_strategy_lv = v.findViewById(R.id.buy_strategy_lv);
        TextView buy_strategy_tv = (TextView) v.findViewById(R.id.buy_strategy_tv);
        buy_strategy_lv.setVisibility(View.GONE);
    }

    private void fillData() {
        if (messageInfo == null) {
            return;
        }
        titleView.setText(messageInfo.getTitle());
        // The epoch time is formatted with a 24-hour pattern, for example "2021/03/05 14:07:09".
        timeView.setText(TimeUtils.long2String(messageInfo.getTime(), "yyyy/MM/dd HH:mm:ss"));
        contentView.setText(messageInfo.getContent());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buy_strategy_tv) {
            String routePath = (String) v.getTag(routePathTagKey);
            Bundle routeParams = (Bundle) v.getTag(routeParamsTagKey);
            // Both tags are required; a missing or empty path, or a missing Bundle, means no
            // navigation happens.
            if (TextUtils.isEmpty(routePath) || routeParams == null) {
                return;
            }
            ARouter.getInstance().build(routePath)
                    .with(routeParams)
                    .navigation();
        }
    }
}
