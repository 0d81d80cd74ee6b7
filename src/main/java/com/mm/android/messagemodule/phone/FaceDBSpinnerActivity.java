/*
 * Lets the user pick face databases from a list and returns the choice to the calling screen.
 * initData attaches the adapter, then hands the launching intent to the presenter; showFaceDBList
 * fills the adapter with any non-empty list it receives. Leaving the screen, by the title back
 * image or the back key, always goes through submitSelection. That sends the selected entries and
 * the presenter's selected index back with RESULT_OK rather than cancelling.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.adapter.FaceDBSpinnerAdapter;
import com.mm.android.messagemodulebase.mvp.constract.FaceDBSpinnerConstract;
import com.mm.android.messagemodulebase.mvp.presenter.FaceDBSpinnerPresenter;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

public class FaceDBSpinnerActivity<T extends FaceDBSpinnerConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, FaceDBSpinnerConstract.View {

    private ListView spinnerList;
    private FaceDBSpinnerAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_facedb_spinner_layout);
    }

    @Override
    protected void initView() {
        TextView title = findViewById(R.id.title_center);
        title.setText(R.string.facedb_name);
        ImageView back = findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        spinnerList = findViewById(R.id.facedb_spinner_list);
    }

    @Override
    protected void initPresenter() {
        // This is an unchecked cast: a FaceDBSpinnerPresenter is created whatever T is declared
        // as.
        mPresenter = (T) new FaceDBSpinnerPresenter(this, this);
    }

    @Override
    protected void initData() {
        adapter = new FaceDBSpinnerAdapter(this, R.layout.message_module_facedb_spinner_item);
        spinnerList.setAdapter(adapter);

        // Runs after the adapter is attached, so any list passed to showFaceDBList from here has
        // an adapter to fill.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            submitSelection();
        }
    }

    @Override
    public void onBackPressed() {
        submitSelection();
    }

    @Override
    public void showFaceDBList(List<FaceDBInfo> list) {
        // A null or empty list leaves the adapter's current data untouched.
        if (null != list && list.size() > 0) {
            adapter.setData(list);
        }
    }

    private void submitSelection() {
        List<FaceDBInfo> selectedFaceDBInfoList = new ArrayList<>();
        // Collects the entries flagged as selected, in list order. If nothing is selected, an
        // empty list is returned.
        for (int i = 0; i < adapter.getData().size(); ++i) {
            if (((FaceDBInfo) adapter.getData().get(i)).isSelected()) {
                selectedFaceDBInfoList.add((FaceDBInfo) adapter.getData().get(i));
            }
        }
        Intent intent = new Intent();
        // The ArrayList cast makes the list go in as a Serializable extra, so every FaceDBInfo in
        // it must be serializable at runtime.
        intent.putExtra("faceDBInfoList", (ArrayList<FaceDBInfo>) selectedFaceDBInfoList);
        // channelNum is taken from the presenter rather than worked out from the adapter.
        intent.putExtra("channelNum", mPresenter.getSelectedIndex());
        setResult(RESULT_OK, intent);
        finish();
    }

}
