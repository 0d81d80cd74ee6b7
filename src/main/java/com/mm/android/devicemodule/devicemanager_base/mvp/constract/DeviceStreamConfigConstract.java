package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

/**
 * Contract for main and sub stream settings with a live player.
 */
public interface DeviceStreamConfigConstract {

    /**
     * Index setters refer to positions in the list from the matching getter.
     */
    interface Presenter extends IBasePresenter {

        /**
         * 查询主子码流信息
         */
        void loadStreamConfig();

        /**
         * 初始化播放器
         */
        void initStreamPlayer(Context context);

        /**
         * 设置操作码流的类型
         */
        void setStreamType(int type);

        /**
         * 获取主码流信息，亦即分辨率
         */
        ArrayList<String> getMainStreamList();

        /**
         * 设置主码流，修改分辨率
         */
        void setMainStream(int idx);

        /**
         * 获取子码流信息，亦即分辨率
         */
        ArrayList<String> getSubStreamList();

        /**
         * 设置子码流，修改分辨率
         */
        void setSubStream(int idx);

        /**
         * 主码流
         */
        int getMainStreamIndex();

        /**
         * 子码流
         */
        int getSubStreamIndex();

        /**
         * 帧率信息
         */
        int getFrameRate();

        /**
         * 保存码流修改
         */
        void saveStreamConfig();

    }

    /**
     * View side of the stream configuration.
     */
    interface View extends IBaseView {

        void showStreamName(String type);

        /**
         * Lets the presenter lock the stream controls while a request runs.
         */
        void setStreamEnabled(boolean enabled);

        void showStreamType(int rate);

        /**
         * Paired with hideStreamLoading.
         */
        void showStreamLoading();

        void hideStreamLoading();

        void refreshStreamView();

        /**
         * Gets the error text to show.
         */
        void showStreamError(String error);
    }
}
