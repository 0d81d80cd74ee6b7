/*
 * Presents a device-type chooser made of a grid of main types, three fixed type entries and a
 * second grid of detector types, and forwards each choice to an AddDeviceTypeSelectPresenter.
 * initData measures the screen width, builds both grid adapters with it and asks the presenter to
 * load types. When the presenter calls back, showTypeList and showSearchResult fill the grids and
 * the visibility callbacks toggle sections. A detector pick is checked against the sensor models
 * reported by the gate device stored in AddDeviceModel, plus four fixed models, before it reaches
 * the presenter. Moving on is delegated to AddDeviceHelper, moving back goes through the back
 * stack, and the shared device type is reset to an empty string whenever the user backs out or a
 * detector is refused.
 */
package com.mm.android.deviceaddphone.p_deivceType;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.AddDeviceTypeSelectConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.AddDeviceTypeSelectPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.adapter.AddTypeGridAdapter;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ScrollGridView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Generic over the presenter type only for BaseMvpFragment; every call casts mPresenter back to
 * AddDeviceTypeSelectConstract.Presenter.
 */
public class AddDeviceTypeSelectFragment<T extends AddDeviceTypeSelectConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, AdapterView.OnItemClickListener, AddDeviceTypeSelectConstract.View {

    /**
     * Takes no Bundle arguments; the screen's data comes from the presenter and the shared
     * AddDeviceModel.
     */
    public static Fragment newInstance() {
        AddDeviceTypeSelectFragment fragment = new AddDeviceTypeSelectFragment();
        return fragment;
    }

    /**
     * The main grid uses this fragment's onItemClick, while the detector grid uses its own
     * listener set in initView.
     */
    private ScrollGridView typeGrid;
    private ScrollGridView detectorTypeGrid;

    /**
     * Both adapters are created in initData, and the show methods and click handlers read them, so
     * they must exist before any of those run.
     */
    private AddTypeGridAdapter typeAdapter;
    private AddTypeGridAdapter detectorTypeAdapter;

    /**
     * Three fixed type entries whose clicks go to onClick; on custom layouts initData also resets
     * their height and margins.
     */
    private LinearLayout l26Layout;
    private LinearLayout c26Layout;
    private LinearLayout f2646Layout;
    /**
     * line and otherIpcText are always shown or hidden together by highlightType.
     */
    private View line;
    private TextView otherIpcText;
    /**
     * Toggled together with detectorTypeGrid in showSelectedType.
     */
    private TextView gateSensorText;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.adddevicetypescrolllayout,container,false);
    }

    @Override
    protected void initView(View view) {

        ImageView leftImage = (ImageView) view.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);
        TextView centerText = (TextView) view.findViewById(R.id.title_center);
        centerText.setText(R.string.device_add_title);

        typeGrid = view.findViewById(R.id.add_select_type_grid);
        typeGrid.setOnItemClickListener(this);
        detectorTypeGrid = view.findViewById(R.id.add_select_detector_type_grid);
        // Detector picks are validated before they reach the presenter; the gate device's caps
        // decide which sensor models are accepted.
        detectorTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The adapter item is the type string for the tapped cell.
                String type = (String) detectorTypeAdapter.getItem(position);
                DeviceEntity entity = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice();
                // When no gate device is stored, the type goes straight to selectType with no
                // check at all.
                if(entity != null) {
                    // The caps field is parsed as JSON with Gson; a null result takes the else
                    // branch, which checks against the four fixed models only.
                    DeviceCaps caps = Gsoner.getInstance().fromJson(entity.getCaps(), DeviceCaps.class);
                    if(caps != null) {
                        List<String> supSensorTypes = caps.getSupSensorType();
                        // A device that reports no sensor list is treated as reporting an empty
                        // one, so only the fixed models added below can match.
                        if(supSensorTypes == null) {
                            supSensorTypes = new ArrayList();
                        }
                        // Models accepted in addition to the sensor types reported by the device
                        supSensorTypes.add("ARD323-W2");
                        supSensorTypes.add("ARD1233-W2");
                        supSensorTypes.add("ARA12-W2");
                        supSensorTypes.add("ARA24-W2");
                        // typeTemp becomes the first DETECTOR_MODEL constant that type contains,
                        // checked in order 1 to 7; with no match it stays the full type string. It
                        // is used only for matching, and selectType still receives the original
                        // type.
                        String typeTemp = type;
                        if(type.contains(AddDeviceModel.DETECTOR_MODEL_1)) {
                            typeTemp = AddDeviceModel.DETECTOR_MODEL_1;
                        } else if(type.contains(AddDeviceModel.DETECTOR_MODEL_2)) {
                            typeTemp = AddDeviceModel.DETECTOR_MODEL_2;
                        } else if(type.contains(AddDeviceModel.DETECTOR_MODEL_3)) {
                            typeTemp = AddDeviceModel.DETECTOR_MODEL_3;
                        } else if(type.contains(AddDeviceModel.DETECTOR_MODEL_4)) {
                            typeTemp = AddDeviceModel.DETECTOR_MODEL_4;
                        } else if(type.contains(AddDeviceModel.DETECTOR_MODEL_5)) {
                            typeTemp = AddDeviceModel.DETECTOR_MODEL_5;
                        } else if(type.contains(AddDeviceModel.DETECTOR_MODEL_6)) {
                            typeTemp = AddDeviceModel.DETECTOR_MODEL_6;
                        } else if(type.contains(AddDeviceModel.DETECTOR_MODEL_7)) {
                            typeTemp = AddDeviceModel.DETECTOR_MODEL_7;
                        }
                        boolean supported = false;

                        // Matching is by substring: a list entry accepts typeTemp when it contains
                        // it. For example, an entry "ARA12-W2" accepts a typeTemp of "ARA12-W2" or
                        // any substring of it.
                        Iterator<String> iterator = supSensorTypes.iterator();

                        while(iterator.hasNext()) {
                            if(iterator.next().contains(typeTemp)) {
                                supported = true;
                                break;
                            }
                        }
                        // A refused type shows a toast and clears the shared device type, so no
                        // stale choice remains in AddDeviceModel; the presenter is not called.
                        if(!supported) {
                            Toast.makeText(AddDeviceTypeSelectFragment.this.mActivity, R.string.device_add_part_type_error, Toast.LENGTH_SHORT).show();
                            AddDeviceModel.getSharedDeviceInfo().setDeviceType("");
                        } else {
                            ((AddDeviceTypeSelectConstract.Presenter)AddDeviceTypeSelectFragment.this.mPresenter).selectType(type);
                        }
                    } else {
                        // Without parsed caps, only these four models are accepted, using the same
                        // normalization and substring test as the branch above.
                        ArrayList<String> defaultSensorTypes = new ArrayList<>();
                        defaultSensorTypes.add("ARD323-W2");
                        defaultSensorTypes.add("ARD1233-W2");
                        defaultSensorTypes.add("ARA12-W2");
                        defaultSensorTypes.add("ARA24-W2");
                        String typeTemp = type;
                        if(type.contains(AddDeviceModel.DETECTOR_MODEL_1)) {
                            typeTemp = AddDeviceModel.DETECTOR_MODEL_1;
                        } else if(type.contains(AddDeviceModel.DETECTOR_MODEL_2)) {
                            typeTemp = AddDeviceModel.DETECTOR_MODEL_2;
                        } else if(type.contains(AddDeviceModel.DETECTOR_MODEL_3)) {
                            typeTemp = AddDeviceModel.DETECTOR_MODEL_3;
                        } else if(type.contains(AddDeviceModel.DETECTOR_MODEL_4)) {
                            typeTemp = AddDeviceModel.DETECTOR_MODEL_4;
                        } else if(type.contains(AddDeviceModel.DETECTOR_MODEL_5)) {
                            typeTemp = AddDeviceModel.DETECTOR_MODEL_5;
                        } else if(type.contains(AddDeviceModel.DETECTOR_MODEL_6)) {
                            typeTemp = AddDeviceModel.DETECTOR_MODEL_6;
                        } else if(type.contains(AddDeviceModel.DETECTOR_MODEL_7)) {
                            typeTemp = AddDeviceModel.DETECTOR_MODEL_7;
                        }
                        boolean supported = false;

                        Iterator<String> iterator = defaultSensorTypes.iterator();

                        while(iterator.hasNext()) {
                            if(iterator.next().contains(typeTemp)) {
                                supported = true;
                                break;
                            }
                        }
                        if(!supported) {
                            Toast.makeText(AddDeviceTypeSelectFragment.this.mActivity, R.string.device_add_part_type_error, Toast.LENGTH_SHORT).show();
                            AddDeviceModel.getSharedDeviceInfo().setDeviceType("");
                        } else {
                            ((AddDeviceTypeSelectConstract.Presenter)AddDeviceTypeSelectFragment.this.mPresenter).selectType(type);
                        }
                    }
                } else {
                    ((AddDeviceTypeSelectConstract.Presenter)AddDeviceTypeSelectFragment.this.mPresenter).selectType(type);
                }
            }
        });

        // Fixed entries filter the list by TYPE_L26, TYPE_C26 or TYPE_F2646 through onClick.
        l26Layout = (LinearLayout) view.findViewById(R.id.device_type_l26);
        l26Layout.setOnClickListener(this);
        c26Layout = (LinearLayout) view.findViewById(R.id.device_type_c26);
        c26Layout.setOnClickListener(this);
        f2646Layout = (LinearLayout) view.findViewById(R.id.device_type_F2646);
        f2646Layout.setOnClickListener(this);
        line = view.findViewById(R.id.device_type_line20);
        otherIpcText = (TextView) view.findViewById(R.id.device_other_ipc_text);
        gateSensorText = (TextView) view.findViewById(R.id.device_gate_sensor_text);

    }

    @Override
    protected void initPresenter() {
        // The presenter receives only this view; the cast to T lets the generic base class store
        // it.
        this.mPresenter = (T) new AddDeviceTypeSelectPresenter(this);
    }

    @Override
    protected void initData() {
        // Width in pixels of the default display; both adapters and the icon height below are
        // derived from it.
        WindowManager manager = getActivity().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // The adapters are built before loadTypes, so showTypeList or showSearchResult can fill
        // them if the presenter calls back during loading.
        typeAdapter = new AddTypeGridAdapter(getActivity(), R.layout.adddevicetypescrollitem, width);
        detectorTypeAdapter = new AddTypeGridAdapter(getActivity(), R.layout.adddevicetypescrollitem, width);
        ((AddDeviceTypeSelectConstract.Presenter) mPresenter).loadTypes();

        // Size the three type entries from the screen width
        if (ProviderManager.getAppProvider().isCustomLayout() && width != 0) {
            // Applies only to custom layouts with a non-zero width. Height is 60% of the width
            // split four ways, truncated by the int cast, and margins are zeroed. For example,
            // 1080 px gives 1080 * 0.6 / 4 = 162 px, and 720 px gives 108 px.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) l26Layout.getLayoutParams();
            int iconHeight = (int) (width * 0.6 / 4);
            params.height = iconHeight;
            params.setMargins(0, 0, 0, 0);
            // setLayoutParams is called again with the edited params so the new height and margins
            // take effect.
            l26Layout.setLayoutParams(params);

            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) c26Layout.getLayoutParams();

            params1.height = iconHeight;
            params1.setMargins(0,0,0,0);
            c26Layout.setLayoutParams(params1);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) f2646Layout.getLayoutParams();
            params2.height = iconHeight;
            params2.setMargins(0,0,0,0);
            f2646Layout.setLayoutParams(params2);

        }
    }

    @Override
    public void onClick(View view) {

        // Back button: when the presenter's selected type is 101 the whole activity finishes; for
        // any other value the shared device type is cleared and this screen is popped from the
        // back stack.
        int btnId = view.getId();
        if (btnId == R.id.title_left_image) {
            if (((AddDeviceTypeSelectConstract.Presenter) mPresenter).getSelectedType() == 101) {
                getActivity().finish();
            } else {
                AddDeviceModel.getSharedDeviceInfo().setDeviceType("");
                getFragmentManager().popBackStack();
            }

        } else if (btnId == R.id.device_type_l26) {
            ((AddDeviceTypeSelectConstract.Presenter) mPresenter).filterTypes(AddDeviceModel.TYPE_L26);
        }else if (btnId == R.id.device_type_c26) {
            ((AddDeviceTypeSelectConstract.Presenter) mPresenter).filterTypes(AddDeviceModel.TYPE_C26);
        }else if (btnId == R.id.device_type_F2646) {
            ((AddDeviceTypeSelectConstract.Presenter) mPresenter).filterTypes(AddDeviceModel.TYPE_F2646);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped type is compared in order with equals against the listed constants, and a
        // match is passed to filterTypes unchanged; a type matching none of them does nothing.
        String type = (String) typeAdapter.getItem(position);
        if (type.equals(AddDeviceModel.DEVICE_TYPE_1)) {
            ((AddDeviceTypeSelectConstract.Presenter) mPresenter).filterTypes(AddDeviceModel.DEVICE_TYPE_1);
        } else if (type.equals(AddDeviceModel.DEVICE_TYPE_2)) {
            ((AddDeviceTypeSelectConstract.Presenter) mPresenter).filterTypes(AddDeviceModel.DEVICE_TYPE_2);
        } else if (type.equals(AddDeviceModel.DEVICE_TYPE_3)) {
            ((AddDeviceTypeSelectConstract.Presenter) mPresenter).filterTypes(AddDeviceModel.DEVICE_TYPE_3);
        } else if (type.equals(AddDeviceModel.DEVICE_TYPE_4)) {
            ((AddDeviceTypeSelectConstract.Presenter) mPresenter).filterTypes(AddDeviceModel.DEVICE_TYPE_4);
        } else if (type.equals(AddDeviceModel.DEVICE_TYPE_5)) {
            ((AddDeviceTypeSelectConstract.Presenter) mPresenter).filterTypes(AddDeviceModel.DEVICE_TYPE_5);
        } else if (type.equals(AddDeviceModel.DEVICE_TYPE_6)) {
            ((AddDeviceTypeSelectConstract.Presenter) mPresenter).filterTypes(AddDeviceModel.DEVICE_TYPE_6);
        } else if (type.equals(AddDeviceModel.DEVICE_TYPE_7)) {
            ((AddDeviceTypeSelectConstract.Presenter) mPresenter).filterTypes(AddDeviceModel.DEVICE_TYPE_7);
        } else if (type.equals(AddDeviceModel.DEVICE_TYPE_8)) {
            ((AddDeviceTypeSelectConstract.Presenter) mPresenter).filterTypes(AddDeviceModel.DEVICE_TYPE_8);
        } else if (type.equals(AddDeviceModel.DEVICE_TYPE_9)) {
            // DEVICE_TYPE_9 is the only remapped entry: it becomes DEVICE_TYPE_9_VARIANT when the
            // shared device info reports isSpecialType and stays DEVICE_TYPE_9 otherwise.
            String deviceType = AddDeviceModel.DEVICE_TYPE_9;
            if (AddDeviceModel.getSharedDeviceInfo().isSpecialType()) {
                deviceType = AddDeviceModel.DEVICE_TYPE_9_VARIANT;
            } else {
                deviceType = AddDeviceModel.DEVICE_TYPE_9;
            }
            ((AddDeviceTypeSelectConstract.Presenter) mPresenter).filterTypes(deviceType);
        } else if (type.equals(AddDeviceModel.DEVICE_TYPE_10)) {
            ((AddDeviceTypeSelectConstract.Presenter) mPresenter).filterTypes(AddDeviceModel.DEVICE_TYPE_10);
        } else if (type.equals(AddDeviceModel.TYPE_L26)) {
            ((AddDeviceTypeSelectConstract.Presenter) mPresenter).filterTypes(AddDeviceModel.TYPE_L26);
        } else if (type.equals(AddDeviceModel.TYPE_C26)) {
            ((AddDeviceTypeSelectConstract.Presenter) mPresenter).filterTypes(AddDeviceModel.TYPE_C26);
        } else if (type.equals(AddDeviceModel.DEVICE_TYPE_11)) {
            ((AddDeviceTypeSelectConstract.Presenter) mPresenter).filterTypes(AddDeviceModel.DEVICE_TYPE_11);
        }

    }


    @Override
    public void showTypeList(List<String> types) {
        // Both steps run on every call, so the grid is rebound to the same adapter holding the new
        // list.
        typeAdapter.setData(types);
        typeGrid.setAdapter(typeAdapter);
    }

    @Override
    public void showSearchResult(List<String> types) {
        // Same rebinding as showTypeList, applied to the detector grid and its adapter.
        detectorTypeAdapter.setData(types);
        detectorTypeGrid.setAdapter(detectorTypeAdapter);
    }

    @Override
    public void highlightType(int visibility) {
        // The caller passes a View visibility constant, which is applied to both views at once.
        line.setVisibility(visibility);
        otherIpcText.setVisibility(visibility);
    }

    @Override
    public void showSelectedType(int visibility) {
        // The detector grid and its heading always share one visibility.
        gateSensorText.setVisibility(visibility);
        detectorTypeGrid.setVisibility(visibility);
    }

    @Override
    public void showLoading() {
        // Shows no progress indicator; it navigates through AddDeviceHelper.goToNextPage with this
        // fragment.
        AddDeviceHelper.goToNextPage(this);
    }

    @Override
    public void hideLoading() {
        // Also navigates rather than hiding anything, in this case through AddDeviceHelper using
        // the fragment manager instead of the fragment.
        AddDeviceHelper.goToNextPageByManager(getFragmentManager());
    }

    @Override
    public void showEmpty() {
        // Draws no empty state here; it hands this fragment to AddDeviceHelper.goToAlternatePage.
        AddDeviceHelper.goToAlternatePage(this);
    }

    /**
     * Shows the type-not-supported message with one button that only dismisses the dialog; no
     * state changes.
     */
    @Override
    public void showNetworkError() {
        (new CommonAlertDialog.Builder(getActivity())).setMessage(R.string.device_add_type_not_support).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void showRetry() {
        // getFragmentManager returns null once the fragment is detached, so the back stack is
        // popped only while the fragment is still attached.
        if(getFragmentManager() != null){
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void hideRetry() {
        // Navigates through AddDeviceHelper.goToOtherPage with this fragment.
        AddDeviceHelper.goToOtherPage(this);
    }


}
