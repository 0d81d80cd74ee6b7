/*
 * Shows the pairing-success step, where the user names the new detector and picks its area.
 * newInstance stores the paired AlarmPartEntity under "alarmPartEntity". initData hands those
 * arguments to the presenter, asks it to load areas, and fills a default name from the device
 * model and the last four characters of the shared serial number. A chosen area arrives as a
 * selectConfirmAreaRoomAction event carrying "selectedArea", which the area-distribution page
 * posts on confirm. The presenter drives the view through the show callbacks and ends the activity
 * through showSuccess.
 */
package com.mm.android.deviceaddphone.p_detector;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.AddDetectorStep5PairSuccessConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.AddDetectorStep5PairSuccessPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class AddDetectorStep5PairSuccessFragment<T extends AddDetectorStep5PairSuccessConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, AddDetectorStep5PairSuccessConstract.View {
    private View rootView;
    private ClearPasswordEditText partNameEdit;
    private TextView areaNameView;
    private ImageView regetAreaView;
    private ImageView areaArrowView;

    public AddDetectorStep5PairSuccessFragment() {

    }

    /**
     * The entity is stored with putSerializable and is the only argument this page is created
     * with.
     */
    public static Fragment newInstance(AlarmPartEntity alarmPartEntity) {
        Fragment fragment = new AddDetectorStep5PairSuccessFragment();
        Bundle args = new Bundle();
        args.putSerializable("alarmPartEntity", alarmPartEntity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The two checks are independent. A confirmed area is passed to the presenter only when the
     * event has extras, and it is null if "selectedArea" is absent. The back event for this step
     * finishes pairing, just as the back arrow does.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof AddDeviceEvent) {
            if (AddDeviceEvent.selectConfirmAreaRoomAction.equalsIgnoreCase(event.getCode())) {
                Bundle bundle = ((AddDeviceEvent) event).getExtras();
                if (bundle != null) {
                    AreaRoomBean selectAreaBean = (AreaRoomBean) bundle.getSerializable("selectedArea");
                    ((AddDetectorStep5PairSuccessConstract.Presenter) mPresenter).selectArea(selectAreaBean);
                }
            }
            if (AddDeviceEvent.detectorStep5SuccessBack.equalsIgnoreCase(event.getCode())) {
                ((AddDetectorStep5PairSuccessConstract.Presenter) mPresenter).finishPairing();
            }
        }
    }

    /**
     * Inflation and setup happen once per instance; later view creations reuse the root after
     * detaching it from its old parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isDestoryView = false;
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.add_detector_step5_pair_success, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        TextView titleTextView = (TextView) rootView.findViewById(R.id.title_center);
        titleTextView.setText(R.string.add_detector);
        ImageView leftImageView = (ImageView) rootView.findViewById(R.id.title_left_image);
        leftImageView.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImageView.setOnClickListener(this);
        ImageView rightImageView = (ImageView) rootView.findViewById(R.id.title_right_image);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setOnClickListener(this);
        rightImageView.setBackgroundResource(R.drawable.common_nav_more_selector);

        partNameEdit = (ClearPasswordEditText) rootView.findViewById(R.id.part_name_edit);
        areaNameView = (TextView) rootView.findViewById(R.id.area_name);

        rootView.findViewById(R.id.area_item).setOnClickListener(this);
        rootView.findViewById(R.id.add_detector_step5_done).setOnClickListener(this);
        regetAreaView = (ImageView) rootView.findViewById(R.id.reget_area);
        regetAreaView.setOnClickListener(this);
        areaArrowView = (ImageView) rootView.findViewById(R.id.area_select_arrow);
    }

    /**
     * The unchecked cast to T holds because T is bounded by the success presenter contract.
     */
    @Override
    protected void initPresenter() {
        mPresenter = (T) new AddDetectorStep5PairSuccessPresenter(this, getActivity());
    }

    /**
     * Runs once, after initView, and depends on that order because it writes into partNameEdit.
     */
    @Override
    protected void initData() {
        ((AddDetectorStep5PairSuccessConstract.Presenter) mPresenter).dispatchBundleData(getArguments());
        ((AddDetectorStep5PairSuccessConstract.Presenter) mPresenter).loadAreaList();
        //默认名称按照 防区类型+SN后四位命名

        String sn = AddDeviceModel.getSharedDeviceInfo().getSn();
        // Takes the last four characters, so the serial must have at least four. For example, a
        // 12-character serial gives substring(8).
        String endSN = sn.substring(sn.length() - 4);
        LogHelper.d("blue", "sn = " + sn + ", last4sn = " + endSN, null);

        // Model strings are tested in this order with contains, so the first matching model picks
        // the name prefix. A model that matches none leaves the edit field unchanged. For example,
        // a model containing ard323Model gets the gatemagnetism_detector text followed by the
        // four-character suffix.
        if (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.ard323Model)) {
            partNameEdit.setText(getActivity().getString(R.string.gatemagnetism_detector) + endSN);
        } else if (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.ard1233Model)) {
            partNameEdit.setText(getActivity().getString(R.string.gatepir_detector) + endSN);
        } else if (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.ara12Model)) {
            partNameEdit.setText(getActivity().getString(R.string.gatewarning_detector) + endSN);
        } else if (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.ara24Model)) {
            partNameEdit.setText(getActivity().getString(R.string.gatecontrol_detector) + endSN);
        } else if (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.ara13Model)) {
            partNameEdit.setText(getActivity().getString(R.string.gateoutwarning_detector) + endSN);
        } else if (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.ara43Model)) {
            partNameEdit.setText(getActivity().getString(R.string.gaterepeater_detector) + endSN);
        } else if (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.arm310Model)) {
            partNameEdit.setText(getActivity().getString(R.string.single_channel_detector) + endSN);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * The more button opens the option popup while attached. Done rejects a name that is empty
     * after trimming, with a toast; otherwise it passes the trimmed name to renameDetector. The
     * retry icon reloads areas. The area row opens area selection with the presenter's current
     * list, unless the host activity's intent carries "arcTargetArea", in which case tapping it
     * does nothing. The back arrow finishes pairing.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i != R.id.title_left_image) {
            if (i == R.id.title_right_image) {
                if (getActivity() != null) {
                    new PopWindowFactory().createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION4);
                }
            } else if (i != R.id.area_item) {
                if (i == R.id.add_detector_step5_done) {
                    if (TextUtils.isEmpty(partNameEdit.getText().toString().trim())) {
                        showToastInfo(R.string.device_soft_ap_step8_device_name_null, Toast.LENGTH_SHORT);
                    } else {
                        ((AddDetectorStep5PairSuccessConstract.Presenter) mPresenter).renameDetector(partNameEdit.getText().toString().trim());
                    }

                } else if (i == R.id.reget_area) {
                    ((AddDetectorStep5PairSuccessConstract.Presenter) mPresenter).loadAreaList();
                }
            } else if (!((Activity) mContext).getIntent().hasExtra("arcTargetArea")) {
                // The selection page reports back through the selectConfirmAreaRoomAction event
                // handled in onMessageEvent, not through a fragment result.
                AddDeviceHelper.openAreaSelect(this, ((AddDetectorStep5PairSuccessConstract.Presenter) mPresenter).getAreaList());
            }
        } else {
            ((AddDetectorStep5PairSuccessConstract.Presenter) mPresenter).finishPairing();
        }
    }

    /**
     * Controls the area row's selection arrow.
     */
    @Override
    public void showDetectorType(int visibility) {
        areaArrowView.setVisibility(visibility);
    }

    /**
     * Writes the given text into the area name label.
     */
    @Override
    public void showDetectorName(String areaName) {
        areaNameView.setText(areaName);
    }

    /**
     * Shows or hides the retry icon that reloads the area list.
     */
    @Override
    public void showSelectedArea(int visibility) {
        regetAreaView.setVisibility(visibility);
    }

    /**
     * Finishes the hosting activity instead of popping only this fragment.
     */
    @Override
    public void showSuccess() {
        getActivity().finish();
    }
}
