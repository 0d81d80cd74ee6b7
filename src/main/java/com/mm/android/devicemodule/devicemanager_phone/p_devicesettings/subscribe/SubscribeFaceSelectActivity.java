/*
 * Lists face databases for subscription and returns the user's choice. initData lets the presenter
 * read the intent, attaches the adapter, then asks for the list, which arrives through
 * showFaceDbList and replaces the adapter data. Leaving by the back image or the back key passes
 * the adapter's current data to selectFaceDbs and finishes with RESULT_OK, so the caller always
 * sees a successful result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SubscribeFaceSelectConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SubscribeFaceSelectPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.SubscribeFaceSelectAdapter;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;

public class SubscribeFaceSelectActivity<T extends SubscribeFaceSelectConstract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, SubscribeFaceSelectConstract.View{

    private ListView faceList;
    private SubscribeFaceSelectAdapter faceAdapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_face_select_layout);
    }

    @Override
    protected void initView() {
        TextView titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(R.string.facedb_name);

        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setOnClickListener(this);
        backButton.setBackgroundResource(R.drawable.title_btn_back);

        // No item click listener is set on this list here.
        faceList = (ListView) findViewById(R.id.spinner_list);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SubscribeFaceSelectPresenter(this, this);
    }

    @Override
    protected void initData() {
        ((SubscribeFaceSelectConstract.Presenter)mPresenter).dispatchIntentData(getIntent());
        // The adapter is attached before loadFaceDbList, so it exists when the presenter answers.
        faceAdapter = new SubscribeFaceSelectAdapter(this, R.layout.device_module_subscribe_item);
        faceList.setAdapter(faceAdapter);
        ((SubscribeFaceSelectConstract.Presenter)mPresenter).loadFaceDbList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            saveSelection();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it saves the selection like the back image, instead of
        // finishing without a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSelection();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The presenter is given the adapter's data as it stands. RESULT_OK is set before finish, so
     * the caller's onActivityResult sees success.
     */
    private void saveSelection() {
        ((SubscribeFaceSelectConstract.Presenter) mPresenter).selectFaceDbs(faceAdapter.getData());
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showFaceDbList(ArrayList<FaceDBInfo> faceDBInfos) {
        faceAdapter.setData(faceDBInfos);
    }
}
