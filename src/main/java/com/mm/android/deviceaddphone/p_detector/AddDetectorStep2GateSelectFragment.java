/*
 * Lists gates and lets the user pick one for the detector being added. initData creates the list
 * adapter, registers this fragment as its selection listener, and asks the presenter to load
 * gates. The presenter answers through showGateList, which fills the adapter and preselects the
 * first non-shared gate. The next button starts dimmed and disabled, and is enabled by that
 * preselection or by onPositionSelected. Pressing it passes the adapter's selected device to the
 * presenter. As in the other steps, the root view is inflated once and reused.
 */
package com.mm.android.deviceaddphone.p_detector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.AddDetectorStep2GateSelectConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.presenter.AddDetectorStep2GateSelectPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.adapter.AddDetectorGateSelectAdapter;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddDetectorStep2GateSelectFragment<T extends AddDetectorStep2GateSelectConstract.Presenter> extends BaseMvpFragment<T>
        implements View.OnClickListener, AddDetectorStep2GateSelectConstract.View, AddDetectorGateSelectAdapter.SelectChangeListener {

    private View rootView;

    private View hasGateView;
    private View noGateView;

    private ListView gateListView;

    /**
     * Starts disabled at 0.3 alpha. Only a preselection in showGateList or a row pick in
     * onPositionSelected re-enables it, and nothing in this class disables it again.
     */
    private View nextButton;
    private View addGateButton;

    /**
     * Created in initData before loadGateList is called, so a reply to showGateList that arrives
     * at once still finds the adapter ready.
     */
    private AddDetectorGateSelectAdapter gateAdapter;
    public static Fragment newInstance() {
        return new AddDetectorStep2GateSelectFragment();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AddDetectorStep2GateSelectPresenter<>(this, getActivity());
    }

    @Override
    protected void initData() {
        // Each row is inflated from add_detector_gate_about_item; the adapter reports row picks
        // back through onPositionSelected.
        gateAdapter = new AddDetectorGateSelectAdapter(getActivity(), R.layout.add_detector_gate_about_item);
        gateAdapter.setSelectChangeListener(this);
        mPresenter.loadGateList();
    }

    @Override
    protected void initView(View rootView) {
        TextView title = rootView.findViewById(R.id.title_center);
        title.setText(R.string.add_detector);

        ImageView backButton = rootView.findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        backButton.setOnClickListener(this);
        ImageView rightButton = rootView.findViewById(R.id.title_right_image);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        rightButton.setBackgroundResource(R.drawable.common_nav_more_selector);

        hasGateView = rootView.findViewById(R.id.has_gate_view);
        noGateView = rootView.findViewById(R.id.no_gate_view);

        addGateButton = rootView.findViewById(R.id.add_detector_step2_go_add_gate);
        addGateButton.setOnClickListener(this);
        gateListView = rootView.findViewById(R.id.gate_list);

        nextButton = rootView.findViewById(R.id.add_detector_step2_next);
        nextButton.setOnClickListener(this);
        // Dimmed and disabled until some gate is selected, so the next button cannot call
        // selectGate before a choice exists.
        nextButton.setAlpha(0.3f);
        nextButton.setEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isDestoryView = false;
        // Reusing the cached view requires detaching it from its old parent first; only a fresh
        // inflate runs the init sequence.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.add_detector_step2_gate_select, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Back simply pops this fragment off the back stack.
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image) {
            if(getActivity() != null) {
                PopWindowFactory factory = new PopWindowFactory();
                factory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION4);
            }
        } else if (id == R.id.add_detector_step2_next) {
            // Reads the selection at click time, so the latest row the user picked is what reaches
            // the presenter.
            DeviceEntity deviceEntity = gateAdapter.getSelectedDevice();
            mPresenter.selectGate(deviceEntity);
        } else if (id == R.id.add_detector_step2_go_add_gate) {
            EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.changeToRestartAction));
        }
    }

    @Override
    public void showGateList(List<DeviceEntity> deviceGateList) {
        // Stays -1 when every gate is shared. In that case nothing is preselected and the next
        // button stays disabled.
        int hasGateInFirstPosition = -1;
        if(deviceGateList.size() > 0) {
            hasGateView.setVisibility(View.VISIBLE);
            noGateView.setVisibility(View.GONE);
            // preselect the first gate that is not shared
            for(int i = 0; i < deviceGateList.size(); i++) {
                // A gate counts as shared only when getIsShared is exactly 1, and any other value
                // makes it selectable. For example, flags [1, 0, 0] stop the loop at i = 1, so
                // index 1 is preselected.
                if(deviceGateList.get(i).getIsShared() != 1) {
                    hasGateInFirstPosition = i;
                    break;
                }
            }
            if(hasGateInFirstPosition != -1) {
                // The selection is set before setData and setAdapter, so the adapter already knows
                // the chosen row when the list first draws.
                gateAdapter.setSelectedPosition(hasGateInFirstPosition);
                nextButton.setAlpha(1f);
                nextButton.setEnabled(true);
            }
            gateAdapter.setData(deviceGateList);
            gateListView.setAdapter(gateAdapter);
        }else {
            hasGateView.setVisibility(View.GONE);
            noGateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        // The presenter's showLoading is answered by moving to the unpair step rather than by
        // showing a progress indicator.
        AddDeviceHelper.goToUnpairStep(this);
    }

    @Override
    public void onPositionSelected(int selectedPosition) {
        // -1 means no row, and the button then keeps its current state. An earlier enable is not
        // undone.
        if(selectedPosition != -1) {
            nextButton.setAlpha(1f);
            nextButton.setEnabled(true);
        }
    }
}
