/*
 * Detail screen for a deposit message that splits the affected devices into a success list and a
 * failure list. initView binds the widgets, initPresenter builds DepositMessageDetailPresenter
 * with this activity as context and view, and initData gives each ListView its own
 * DepositDetailAdapter before passing the launching Intent to the presenter. The presenter fills
 * the screen through showDepositTime, showDepositDevice and showDepositList. The back image is the
 * only click handled.
 */
package com.mm.android.messagemodulephone.p_detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.DepositMessageDetailConstract;
import com.mm.android.messagemodulebase.mvp.presenter.DepositMessageDetailPresenter;
import com.mm.android.messagemodulephone.adapter.DepositDetailAdapter;
import com.mm.android.mobilecommon.entity.message.MultiDepositBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class DepositMessageDetailActivity<T extends DepositMessageDetailConstract.Presenter>  extends BaseMvpActivity<T> implements View.OnClickListener, DepositMessageDetailConstract.View {

    //消息通知 标题
    private TextView msgTitle;

    /**
     * Two adapters on the same item layout, one per list, so each list keeps its own data set.
     */
    private DepositDetailAdapter successAdapter;
    private DepositDetailAdapter failedAdapter;


    private TextView successTip;
    private View failedTip;

    private ListView successList;

    private ListView failedList;

    private TextView deadlineText;

    @Override
    protected void initLayout() {

        setContentView(R.layout.message_module_deposit_detail);
    }

    @Override
    protected void initView() {

        ImageView leftImage = (ImageView) this.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);

        TextView title = (TextView) this.findViewById(R.id.title_center);
        title.setText(R.string.push_detail);

        msgTitle = (TextView) this.findViewById(R.id.msg_title);
        deadlineText = (TextView) this.findViewById(R.id.deposit_end_time_text);

        successTip = (TextView) this.findViewById(R.id.success_tip);
        failedTip = this.findViewById(R.id.failed_tip);
        successList = (ListView) this.findViewById(R.id.device_list_success);
        failedList = (ListView) this.findViewById(R.id.device_list_failed);

        deadlineText = (TextView) this.findViewById(R.id.deposit_end_time_text);
    }

    @Override
    protected void initPresenter() {
        mPresenter =  (T) new DepositMessageDetailPresenter<>(this, this);
    }

    @Override
    protected void initData() {
        successAdapter = new DepositDetailAdapter(this, R.layout.message_module_deposit_detail_item);
        successList.setAdapter(successAdapter);

        failedAdapter = new DepositDetailAdapter(this, R.layout.message_module_deposit_detail_item);
        failedList.setAdapter(failedAdapter);

        // Called last, so both adapters exist before any showDepositList callback arrives.
        mPresenter.dispatchIntentData(getIntent());
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void showDepositTime(String passText) {
        msgTitle.setText(passText);
    }

    @Override
    public void showDepositDevice(String passText) {
        deadlineText.setText(passText);
    }

    @Override
    public void showDepositList(List<MultiDepositBean> successList, List<MultiDepositBean> failedList) {
        // The parameters shadow the ListView fields of the same names, so the fields are reached
        // through this. Both lists must be non-null, since size() is called on each.
        if (failedList.size()>0) {

            this.failedTip.setVisibility(View.VISIBLE);
            this.failedList.setVisibility(View.VISIBLE);
            failedAdapter.setData(failedList);
            // The success header wording depends on failures: with any failure it reads
            // deposit_success, otherwise common_dev_list. Example: 3 successes and 0 failures hide
            // the failure section and show the 3 devices under the common_dev_list header.
            successTip.setText(R.string.deposit_success);
        } else {
            failedTip.setVisibility(View.GONE);
            this.failedList.setVisibility(View.GONE);
            successTip.setText(R.string.common_dev_list);
        }

        if (successList.size()>0) {
            successTip.setVisibility(View.VISIBLE);
            this.successList.setVisibility(View.VISIBLE);
            successAdapter.setData(successList);
        } else {
            // An empty success list also hides its header, even though its text was set above. A
            // hidden list keeps whatever its adapter held before.
            successTip.setVisibility(View.GONE);
            this.successList.setVisibility(View.GONE);
        }
    }
}
