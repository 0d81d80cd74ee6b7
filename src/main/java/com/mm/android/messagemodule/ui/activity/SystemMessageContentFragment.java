/*
 * Shows one system message in full: its title, formatted time, body text and an optional image.
 * The message arrives as a serializable argument under messageInfoKey and is read in onCreate.
 * Views are found in onCreateView and filled in onViewCreated, and both steps depend on that
 * order. A missing argument leaves every view at its layout default.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SystemMessageContentFragment extends BaseFragment {
    /**
     * This argument key is also used by SystemMessageFragment and SystemPushDialogActivity when
     * they build the detail intent.
     */
    public static String messageInfoKey = "systemMessageInfo";

    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private UniSystemMessageInfo messageInfo;
    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_activity_system_message_content, container, false);
        initViews(view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindData();
        loadImage();
    }

    private void loadImage() {
        if (messageInfo == null) {
            return;
        }
        String imgUrl = messageInfo.getImgURL();
        // The image shows only for a non-empty URL starting with "http"; loading and failure both
        // show the same placeholder, and the bitmap is cached in memory.
        if (!TextUtils.isEmpty(imgUrl) && (imgUrl.startsWith("http") || imgUrl.startsWith("https"))) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(
                    imgUrl,
                    imageView, new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.message_module_body_picture)
                            .showImageOnFail(R.drawable.message_module_body_picture)
                            .cacheInMemory(true)
                            .build());
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private void readArguments() {
        if (getArguments() == null) {
            return;
        }
        Bundle args = getArguments();
        messageInfo = (UniSystemMessageInfo) args.getSerializable(messageInfoKey);
    }

    private void initViews(View rootView) {
        findViews(rootView);
    }

    private void findViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_content_title);
        timeView = (TextView) view.findViewById(R.id.tv_content_time);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        imageView = (ImageView) view.findViewById(R.id.tv_content_img);
    }

    private void bindData() {
        if (messageInfo == null) {
            return;
        }
        String title = this.messageInfo.getTitle();
        try {
            // An empty title falls back to the first 15 characters of the content plus "...".
            // Content shorter than 15 characters throws in substring, and the catch uses the whole
            // content: "Hello" stays "Hello", while a 15-character body gets "..." appended.
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(messageInfo.getContent())) {
                title = messageInfo.getContent().substring(0, 15) + "...";
            }
        } catch (IndexOutOfBoundsException e) {
            title = messageInfo.getContent();
        }
        titleView.setText(title);
        // The time is formatted as year/month/day followed by a 24-hour clock with seconds.
        timeView.setText(TimeUtils.long2String(messageInfo.getTime(), "yyyy/MM/dd HH:mm:ss"));
        contentView.setText(messageInfo.getContent());
    }

}
