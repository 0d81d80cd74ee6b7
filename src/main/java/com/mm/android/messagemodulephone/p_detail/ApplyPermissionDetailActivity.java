/*
 * Detail screen for a permission application message, acting as the view half of an MVP pair.
 * initView binds the widgets, initPresenter creates ApplyPermissionDetailPresenter with this
 * activity as both context and view, and initData attaches the device list adapter and then hands
 * the launching Intent to the presenter. The presenter drives the screen through the show
 * callbacks, and button clicks are forwarded back to it. Pages it opens through startPageForResult
 * report back to onActivityResult, where a RESULT_OK for request code 99 closes this screen.
 */
package com.mm.android.messagemodulephone.p_detail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.ApplyPermissionDetailConstract;
import com.mm.android.messagemodulebase.mvp.presenter.ApplyPermissionDetailPresenter;
import com.mm.android.messagemodulephone.adapter.ApplyDetailAdapter;
import com.mm.android.mobilecommon.entity.message.ApplyPermissionBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class ApplyPermissionDetailActivity<T extends ApplyPermissionDetailConstract.Presenter>  extends BaseMvpActivity<T> implements View.OnClickListener, ApplyPermissionDetailConstract.View {

    //消息通知 标题
    private TextView msgTitle;

    /**
     * Backs deviceList and is created in initData, so showPermissionList must not run before
     * initData.
     */
    private ApplyDetailAdapter applyAdapter;


    private TextView deviceListTip;

    private ListView deviceList;


    private TextView timeText;

    private View buttonArea;

    @Override
    protected void initLayout() {

        setContentView(R.layout.message_moudle_apply_permission_detail);
    }

    @Override
    protected void initView() {

        ImageView leftImage = (ImageView) this.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);

        TextView title = (TextView) this.findViewById(R.id.title_center);
        title.setText(R.string.push_detail);

        msgTitle = (TextView) this.findViewById(R.id.msg_title);
        timeText = (TextView) this.findViewById(R.id.time_text);

        View postiveBtn = this.findViewById(R.id.ok_btn);
        postiveBtn.setOnClickListener(this);
        View cancelBtn = this.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);

        deviceList = (ListView) this.findViewById(R.id.device_list);
        deviceListTip = (TextView) this.findViewById(R.id.device_list_tip);
        buttonArea = this.findViewById(R.id.btn_area);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to the type parameter; the presenter receives this activity both as
        // Context and as the View callback.
        mPresenter =  (T) new ApplyPermissionDetailPresenter<>(this, this);
    }

    @Override
    protected void initData() {

        applyAdapter = new ApplyDetailAdapter(this, R.layout.message_module_apply_detail_item);
        deviceList.setAdapter(applyAdapter);

        // Runs after the adapter is attached, so any showPermissionList callback made while the
        // Intent is handled finds applyAdapter set.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 99 combined with RESULT_OK finishes the screen; other codes, or a
        // canceled result, keep it open.
        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // The null check covers a destroy that happens before initPresenter has assigned the
            // presenter.
            mPresenter.reject();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.ok_btn) {
            mPresenter.loadDetail();
        } else if (id == R.id.cancel_btn) {
            mPresenter.approve();
        }
    }

    @Override
    public void showToast(String strContent) {
        msgTitle.setText(strContent);
    }

    @Override
    public void showApplyResult(String passText) {
        timeText.setText(passText);
    }

    @Override
    public void showPermissionList(boolean isShow, List<ApplyPermissionBean> list) {
        if (isShow) {
            deviceList.setVisibility(View.VISIBLE);
            deviceListTip.setVisibility(View.VISIBLE);
            // The hide branch below changes only visibility and leaves the adapter's earlier data
            // in place.
            applyAdapter.setData(list);
        } else {
            deviceList.setVisibility(View.GONE);
            deviceListTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void showStatusText(int visibility) {
        // The given value, for example View.GONE, is applied as-is to the whole button row.
        buttonArea.setVisibility(visibility);
    }

    @Override
    public void showLoadingDialog() {
        // Implemented as finish(), so this callback ends the screen instead of showing anything.
        finish();
    }

    @Override
    public void startPageForResult(Intent intent, int requestCode) {
        // Delegates to the base activity, so the result comes back through onActivityResult above.
        goToActivityForResult(intent, requestCode);
    }
}
