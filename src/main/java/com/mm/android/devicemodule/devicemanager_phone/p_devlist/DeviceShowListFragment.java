/*
 * Lets the user pick devices or channels from a list that the presenter fills and filters, then
 * returns the pick to the calling activity through an activity result. initPresenter must create
 * the presenter before initData hands it the fragment arguments. initView locates every view
 * before applyConfiguration runs, because the configuration handler touches those views. The
 * presenter drives the screen through the view callbacks showDeviceItems, showPosition,
 * showStatusCount, setLoading and hideEmpty. User input flows the other way: search text goes to
 * filterShowList, a row tap goes to setShowMode and a pull gesture goes to loadShowList.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceShowListConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceShowListPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceShowListAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.ConstantHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is generic in the presenter type, yet initPresenter casts a new
 * DeviceShowListPresenter to T and showDeviceItems casts mPresenter back to
 * DeviceShowListPresenter, so T has to be a type that DeviceShowListPresenter satisfies.
 */
public class DeviceShowListFragment<T extends DeviceShowListConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, AdapterView.OnItemClickListener, DeviceShowListConstract.View, OnRefreshListener {

    /**
     * Arguments are attached only when non-null; otherwise getArguments() stays null and initData
     * passes that null on to dispatchBundleData.
     */
    public static DeviceShowListFragment newInstance(Bundle args) {
        DeviceShowListFragment listFragment = new DeviceShowListFragment();
        if (args != null)
            listFragment.setArguments(args);
        return listFragment;
    }

    /**
     * These three views are toggled as a set: searchNormal opens the search, searchLayout holds
     * the edit field and searchCancel closes it again.
     */
    private View searchNormal;
    private View searchLayout;
    private View searchCancel;

    private View noContent;

    /**
     * Only its top margin changes, in onConfigurationChanged.
     */
    private View searchLayoutContainer;

    private ClearPasswordEditText searchEdit;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;

    /**
     * bottomPort holds playBtn; bottomLand is itself a click target that closes the activity, and
     * showStatusCount decides where each sits and whether it shows.
     */
    private LinearLayout bottomPort;
    private LinearLayout bottomLand;
    private TextView playBtn;
    private TextView cancelBtnLand;
    private View guideLine;

    private ProgressBar progressBar;

    /**
     * Stays null until showDeviceItems first receives a non-empty list, which is why every other
     * use of it is null-checked.
     */
    DeviceShowListAdapter adapter;
    private TextView noContentTip;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On tablets the host window's background is made transparent before the layout is
        // inflated.
        if (ProviderManager.getConfigProvider().isTablet()) {
            getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(R.layout.device_module_fragment_device_showlist, container, false);
    }

    @Override
    protected void initView(View view) {
        initSearchViews(view);
        initListViews(view);
        initBottomViews(view);

        // Must run after the three init calls, since onConfigurationChanged dereferences
        // searchLayoutContainer and bottomLand.
        applyConfiguration();
    }

    /**
     * Reuses the rotation handler with the current configuration, so the first layout matches what
     * a rotation would produce.
     */
    private void applyConfiguration() {
        onConfigurationChanged(getActivity().getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cast requires search_layout_container to be a direct child of a ConstraintLayout.
        ConstraintLayout.LayoutParams params = ((ConstraintLayout.LayoutParams) searchLayoutContainer.getLayoutParams());
        // Landscape removes the top margin; portrait hides the landscape bar and sets a 10 dp
        // margin, converted to pixels by UIUtils.dip2px.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.topMargin = 0;
        } else {
            bottomLand.setVisibility(View.GONE);
            params.topMargin = UIUtils.dip2px(getContext(),10);
        }
        // The fullscreen flag is cleared in both orientations.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Reassigning the mutated params makes the container lay out again with the new margin.
        searchLayoutContainer.setLayoutParams(params);

    }

    private void initSearchViews(View view) {
        searchLayoutContainer = view.findViewById(R.id.search_layout_container);
        searchNormal = view.findViewById(R.id.device_search_normal);
        searchLayout = view.findViewById(R.id.device_search_search);
        searchCancel = view.findViewById(R.id.device_search_cancel);
        searchCancel.setOnClickListener(this);
        searchNormal.setOnClickListener(this);

        searchEdit = (ClearPasswordEditText) view.findViewById(R.id.device_search_search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框不处于焦点时则不接受输入事件变化
                if (searchEdit.hasFocus()) {
                    // Filtering happens on every keystroke, so the search key needs no extra query
                    // step.
                    mPresenter.filterShowList(s.toString());
                }
                if (adapter != null) {
                    // The play button label is refreshed even when no filtering ran, using the
                    // adapter's device count.
                    showPosition(adapter.getDeviceCount());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only closes the keyboard, and returning true consumes the action;
                // other IME actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyBoard();
                    return true;
                }
                return false;
            }
        });
    }

    private void initListViews(View view) {
        listView = (ListView) view.findViewById(R.id.list_tree);
        listView.setOnItemClickListener(this);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        // Pull-to-refresh starts enabled only if the OEM module needs a cloud account and an
        // account token is present; setChecked can change this later.
        refreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount() && !(TextUtils.isEmpty(ProviderManager.getAccountProvider().getToken())));
    }

    private void initBottomViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        noContent = view.findViewById(R.id.no_content);
        noContentTip = (TextView) view.findViewById(R.id.no_content_tip);

        bottomPort = (LinearLayout) view.findViewById(R.id.bottom_container_port);
        playBtn = (TextView) view.findViewById(R.id.play_btn);
        playBtn.setOnClickListener(this);
        bottomLand = (LinearLayout) view.findViewById(R.id.bottom_container_land);
        // The whole landscape container is clickable, and onClick finishes the activity for it.
        bottomLand.setOnClickListener(this);
        cancelBtnLand = (TextView) view.findViewById(R.id.cancel_btn_land);
        guideLine = view.findViewById(R.id.guide_line);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast; see the note on the class type parameter.
        mPresenter = (T) new DeviceShowListPresenter(this);
    }

    @Override
    protected void initData() {
        Bundle data = getArguments();
        mPresenter.dispatchBundleData(data);
    }


    @Override
    public void showDeviceItems(List<Device> devices, boolean editable, int chooseMode) {
        // Stays an empty list when no devices arrive.
        List<ListElement> elements = new ArrayList<>();
        // When the list is empty, the adapter is not updated; it keeps its old rows while the list
        // view is hidden behind the no-content tip.
        if (devices.size() <= 0) {
            listView.setVisibility(View.GONE);
            noContent.setVisibility(View.VISIBLE);
            noContentTip.setText(getResources().getString(R.string.common_no_project));
        } else {
            listView.setVisibility(View.VISIBLE);
            noContent.setVisibility(View.GONE);
            elements = mPresenter.buildListElements(devices);
            // chooseMode is applied only when the adapter is first created; later calls replace
            // the rows and leave the mode as it was.
            if (null == adapter) {
                adapter = new DeviceShowListAdapter(R.layout.device_module_device_show_item, elements, getActivity());
                adapter.setPresenter((DeviceShowListPresenter) mPresenter);
                adapter.setChooseMode(chooseMode);
                listView.setAdapter(adapter);
            } else {
                adapter.replaceData(elements);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setLoading(boolean refreshing) {
        // The refreshing flag is not read; each call ends the refresh animation after a 200 ms
        // delay.
        refreshLayout.finishRefresh(200);
    }

    @Override
    public void showEmpty() {
        hideSearch();
    }

    @Override
    public void setEditable(boolean editable) {
        // Here the progress bar visibility follows the editable flag.
        progressBar.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPosition(int position) {
        // The label switches to the play text when the presenter reports all items selected.
        String txt = getString(R.string.dev_start_preview);
        if (mPresenter.isAllSelected()) {
            txt = getString(R.string.pb_start_play);
        }
        // A position of 0 disables the button at half opacity. A positive count is appended, so 3
        // with the preview label gives "<label>(3)". A negative value enables the button without a
        // count.
        if (position == 0) {
            playBtn.setEnabled(false);
            playBtn.setAlpha(0.5f);
        } else {
            playBtn.setEnabled(true);
            playBtn.setAlpha(1f);
            if (position > 0) {
                txt += "(" + position + ")";
            }
        }
        playBtn.setText(txt);
    }

    @Override
    public void hideEmpty() {
        // The rows are rebuilt by passing a null device list to buildListElements; the same call
        // decides below which view is shown.
        if (null != adapter) {
            adapter.replaceData(mPresenter.buildListElements((List<Device>) null));
            adapter.notifyDataSetChanged();
        }

        // A null or empty result shows the no-content tip with the access-control text; otherwise
        // the list is shown.
        if (mPresenter.buildListElements((List<Device>) null) == null || mPresenter.buildListElements((List<Device>) null).size() == 0) {
            listView.setVisibility(View.GONE);
            noContent.setVisibility(View.VISIBLE);
            noContentTip.setText(getResources().getString(R.string.device_module_no_access_control_device));
        } else if (mPresenter.buildListElements((List<Device>) null) != null && mPresenter.buildListElements((List<Device>) null).size() > 0) {
            listView.setVisibility(View.VISIBLE);
            noContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void removeItem(int strId) {
        // Shows a non-cancelable dialog with the string resource strId and a confirm button that
        // has no listener; nothing is removed from the list here.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(strId)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, null)
                .show();
    }


    @Override
    public void updateListElement(ListElement element, int type) {
        hideSoftKeyBoard();
        // Outside edit mode, the tapped channel's id, number, name and parent name go back as
        // RESULT_OK.
        if (!mPresenter.isEditing()) {
            Intent i = new Intent();
            i.putExtra("channelId", element.getId());
            i.putExtra("channelNum", element.getNum());
            i.putExtra("channelName", element.getName());
            i.putExtra("deviceName", element.getParentName());
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();

        } else if (type == ConstantHelper.DeviceListDataType.access.ordinal()) {
            Device device = element.getDevice();
            if (null != device && device.getId() == mPresenter.getItemCount()) {
                getActivity().finish();
            } else if (null != device) {
                Intent i = new Intent();
                i.putExtra("device", device);
                i.putExtra("gIds", device.getId());
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
            }
        } else if (type == ConstantHelper.DeviceListDataType.alarm.ordinal() || type == ConstantHelper.DeviceListDataType.arc.ordinal()) {
            Device device = element.getDevice();
            Intent i = new Intent();
            i.putExtra("device", device);
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
        }
    }

    @Override
    public void showSelected(int position) {
        listView.setSelection(position);
    }

    @Override
    public void showStatusCount(int chooseMode) {
        Configuration configuration = getActivity().getResources().getConfiguration();
        // On tablets or in landscape, multiple choice splits the two bars at guide_line:
        // bottomPort to its left, bottomLand to its right. Single choice stretches bottomLand
        // across the parent.
        if (ProviderManager.getConfigProvider().isTablet() || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple.ordinal()) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bottomPort.getLayoutParams();
                params.rightToLeft = R.id.guide_line;
                bottomPort.setLayoutParams(params);
                bottomPort.setVisibility(View.VISIBLE);

                ConstraintLayout.LayoutParams landParams = (ConstraintLayout.LayoutParams) bottomLand.getLayoutParams();
                landParams.leftToRight = R.id.guide_line;
                bottomLand.setLayoutParams(landParams);
                bottomLand.setVisibility(View.VISIBLE);
            } else {
                ConstraintLayout.LayoutParams landParams = (ConstraintLayout.LayoutParams) bottomLand.getLayoutParams();
                landParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                landParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                bottomLand.setLayoutParams(landParams);
                bottomLand.setVisibility(View.VISIBLE);

            }
        } else {
            // On a phone in portrait, only multiple choice shows bottomPort, and bottomLand is
            // hidden in both modes.
            if (getActivity() != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple.ordinal()) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bottomPort.getLayoutParams();
                    params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    bottomPort.setVisibility(View.VISIBLE);
                    bottomLand.setVisibility(View.GONE);
                } else {
                    bottomPort.setVisibility(View.GONE);
                    bottomLand.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void setChecked(boolean checkedable) {
        // Here the checked flag switches pull-to-refresh on or off.
        refreshLayout.setEnabled(checkedable);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, and only the four registered views are handled.
        int id = v.getId();
        if (R.id.device_search_cancel == id) {
            hideSearch();
        } else if (R.id.device_search_normal == id) {
            showSearch();
        } else if (R.id.play_btn == id) {
            playAction();
        } else if (R.id.bottom_container_land == id) {
            hideSoftKeyBoard();
            getActivity().finish();
        }
    }

    /**
     * Opening search focuses the field, shows the keyboard, puts the presenter in checkable mode
     * and filters with an empty query.
     */
    private void showSearch() {
        searchLayout.setVisibility(View.VISIBLE);
        searchNormal.setVisibility(View.GONE);
        searchCancel.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        showSoftKeyBoard();
        mPresenter.setCheckable(true);
        mPresenter.filterShowList("");
        if (adapter != null) {
            showPosition(adapter.getDeviceCount());
        }
    }

    /**
     * setText("") fires onTextChanged, which filters only if the field still has focus at that
     * moment. The presenter then leaves checkable mode.
     */
    private void hideSearch() {
        searchLayout.setVisibility(View.GONE);
        searchNormal.setVisibility(View.VISIBLE);
        searchCancel.setVisibility(View.GONE);
        searchEdit.setText("");
        hideSoftKeyBoard();
        mPresenter.setCheckable(false);
        if (adapter != null) {
            showPosition(adapter.getDeviceCount());
        }
    }

    /**
     * The selected indexes go back as "gIds" under result code 1, not Activity.RESULT_OK (-1), so
     * the caller must match 1.
     */
    private void playAction() {
        ArrayList<Integer> gIds = mPresenter.getSelectedIndexes();
        Intent i = new Intent();
        i.putIntegerArrayListExtra("gIds", gIds);
        getActivity().setResult(1, i);
        getActivity().finish();
        LogHelper.d("pbopt", "DeviceShowListFragment.playAction over...", null);
    }

    /**
     * The refresh animation ends when the presenter later calls setLoading.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        //下拉刷新事件
        mPresenter.loadShowList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is handed straight to the presenter, which decides what a tap means.
        mPresenter.setShowMode(position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the keyboard when the view is torn down, so it does not stay open over the host
        // activity.
        hideSoftKeyBoard();
    }

}
