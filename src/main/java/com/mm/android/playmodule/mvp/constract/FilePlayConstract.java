/*
 * File-play contracts with only an area-selection hook added to the view.
 */
package com.mm.android.playmodule.mvp.constract;

public class FilePlayConstract {

    public interface Presenter extends BaseFilePlayConstract.Presenter {
    }

    public interface View extends BaseFilePlayConstract.View {
        void onAreaSelected(int area);
    }
}
