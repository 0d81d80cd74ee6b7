/*
 * Lists the areas a detector can be assigned to, with a swipe-left delete action on each row. The
 * list arrives as the "areaRoomBeans" argument, which initData hands to the presenter, and the
 * presenter pushes rows back through showAreaList. Creating an area opens the add-area page, which
 * reports back with an addAreaRoomAction event. Confirming posts the selected bean as
 * "selectedArea" in a selectConfirmAreaRoomAction event and pops this page; the success page picks
 * that event up.
 */
package com.mm.android.deviceaddphone.p_detector;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.deviceaddbase.constract.AddDetectorStep6DistributionAreaConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.presenter.AddDetectorStep6DistributionAreaPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.adapter.AddDetectorAreaSelectAdapter;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AddDetectorStep6DistributionAreaFragment<T extends AddDetectorStep6DistributionAreaConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, AddDetectorStep6DistributionAreaConstract.View {
    private View rootView;
    private SwipeRecyclerView areaListView;
    /**
     * Created in initData and filled by showAreaList; it holds the current selection that confirm
     * and delete both read.
     */
    private AddDetectorAreaSelectAdapter areaAdapter;

    public AddDetectorStep6DistributionAreaFragment() {

    }

    /**
     * An ArrayList is taken so that the list can be stored with putSerializable.
     */
    public static Fragment newInstance(ArrayList<AreaRoomBean> areaList) {
        Fragment fragment = new AddDetectorStep6DistributionAreaFragment();
        Bundle args = new Bundle();
        args.putSerializable("areaRoomBeans", areaList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An area created on the add-area page comes back here under "areaRoomBean"; it reaches the
     * presenter only when the event has extras.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof AddDeviceEvent) {
            if (AddDeviceEvent.addAreaRoomAction.equalsIgnoreCase(event.getCode())) {
                Bundle bundle = ((AddDeviceEvent) event).getExtras();
                if (bundle != null) {
                    AreaRoomBean areaRoomBean = (AreaRoomBean) bundle.getSerializable("areaRoomBean");
                    ((AddDetectorStep6DistributionAreaConstract.Presenter) mPresenter).onAreaSelected(areaRoomBean);
                }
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
            rootView = inflater.inflate(R.layout.add_detector_step6_distribution_area, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        TextView titleTextView = (TextView) rootView.findViewById(R.id.title_center);
        titleTextView.setText(R.string.distribute_area);

        ImageView leftImageView = (ImageView) rootView.findViewById(R.id.title_left_image);
        leftImageView.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImageView.setOnClickListener(this);
        TextView rightTextView = (TextView) rootView.findViewById(R.id.title_right_text);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(R.string.common_confirm);
        rightTextView.setOnClickListener(this);

        rootView.findViewById(R.id.add_detector_step6_create).setOnClickListener(this);
        // The recycler gets its layout manager and swipe handlers here, but its adapter is set
        // only when showAreaList supplies data.
        areaListView = (SwipeRecyclerView) rootView.findViewById(R.id.area_list);
        areaListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        areaListView.setSwipeMenuCreator(swipeMenuCreator);
        areaListView.setOnItemMenuClickListener(menuClickListener);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AddDetectorStep6DistributionAreaPresenter(this, getActivity());
    }

    @Override
    protected void initData() {
        // Created before the presenter receives the arguments, so areaAdapter already exists if
        // the presenter answers with showAreaList during that call.
        areaAdapter = new AddDetectorAreaSelectAdapter(R.layout.add_detector_distribution_area_item);
        ((AddDetectorStep6DistributionAreaConstract.Presenter) mPresenter).dispatchBundleData(getArguments());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Back pops this page without posting any selection.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (i == R.id.add_detector_step6_create) {
            // Caps areas at 32. With 32 rows the create button only shows a toast; with 31 it
            // opens the add-area page.
            if (areaAdapter.getDataSize() >= 32) {
                showToastInfo(R.string.area_is_max, Toast.LENGTH_SHORT);
            } else {
                AddDeviceHelper.openAddArea(this);
            }
        } else if (i == R.id.title_right_text) {
            // The success page reads this same "selectedArea" key from the event's extras.
            Bundle bundle = new Bundle();
            bundle.putSerializable("selectedArea", areaAdapter.getSelectedBean());
            new AddDeviceEvent(AddDeviceEvent.selectConfirmAreaRoomAction, bundle).postToEventBus();
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Replaces the rows and sets the adapter again on each call. Every row flagged as selected is
     * passed to setSelectedPosition in list order, so if rows 1 and 3 are flagged, position 3 is
     * set last.
     */
    @Override
    public void showAreaList(List<AreaRoomBean> data) {
        areaAdapter.refreshDatas(data);
        areaListView.setAdapter(areaAdapter);
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected()) {
                areaAdapter.setSelectedPosition(i);
            }
        }
    }


    /**
     * Gives each row one right-side delete item at full row height, 70 dp wide after conversion to
     * pixels for the screen density.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {

            int width = UIUtils.dip2px(getActivity(), 70);

            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setBackground(R.color.color_common_btn_delete_bg_h)
                    .setImage(R.drawable.common_body_leftslide_delete_n)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            swipeRightMenu.addMenuItem(deleteItem);

        }
    };

    /**
     * Closes the menu before acting. menuPosition is only logged, since each row has a single menu
     * item.
     */
    private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int menuPosition = menuBridge.getPosition();
            // -1: the right-side menu
            if (direction == -1) {
                // Deleting the selected row is refused with a toast; the bean of any other row
                // goes to the presenter's removeArea.
                LogHelper.d("blue", "list第" + position + "; 右侧菜单第" + menuPosition, null);
                //处于选中状态
                if (areaAdapter.getSelectedPosition() == position) {
                    showToastInfo(R.string.delete_select, Toast.LENGTH_SHORT);
                    return;
                }
                ((AddDetectorStep6DistributionAreaConstract.Presenter) mPresenter).removeArea((AreaRoomBean) areaAdapter.getData(position));
            }
        }
    };
}
