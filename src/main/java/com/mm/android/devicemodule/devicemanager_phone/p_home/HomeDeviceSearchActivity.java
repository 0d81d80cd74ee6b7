/*
 * Searches the device list handed over by the caller and opens whichever result the user taps. The
 * list arrives in initData from a bundle. Typing a keyword asks the presenter to filter it, and an
 * empty box asks for the unfiltered search again; the presenter answers through showSearchResults
 * or showResultTypes. Tapping a result hides the keyboard and, after a short delay, either opens
 * the device according to its type or plays the channel, then reports the choice back to the
 * presenter. Three views share the screen (the default tip, the result list and the no-result
 * view), and the visibility helpers switch between them.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.HomeDeviceSearchConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.HomeDeviceSearchPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceSearchTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceSearchResultTypeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeSearchBean;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class HomeDeviceSearchActivity<T extends HomeDeviceSearchConstract.Presenter> extends BaseMvpActivity<T> implements HomeDeviceSearchConstract.View {

    private ClearPasswordEditText searchEdit;
    private RoundTextView cancelText;

    private RecyclerView resultList;
    private HomeDeviceSearchTypeAdapter resultAdapter;
    private LinearLayout defaultTipLayout;

    /**
     * Stays null when the launching bundle lacks DEVICES_LIST. onResume checks for that case, but
     * the text listeners pass the field to the presenter as it is.
     */
    private ArrayList<Device> devicesList;

    private View noResultView;

    @Override
    public void initData() {

        showSoftInputFromWindow(searchEdit);

        // The device list is read from a nested bundle stored under AppConstant.BUNDLE_KEY, not
        // from the intent's own extras.
        Bundle mBundle = getIntent().getBundleExtra(AppConstant.BUNDLE_KEY);
        if (mBundle != null && mBundle.containsKey("DEVICES_LIST")) {
            devicesList = (ArrayList<Device>) mBundle.getSerializable("DEVICES_LIST");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the unfiltered results each time the screen resumes, but only while the search
        // box is empty, so a typed query is kept when the user returns from a device page.
        if(searchEdit != null && StringUtils.isNullOrEmpty(searchEdit.getText().toString().trim())){
            if (devicesList != null && devicesList.size() > 0) {
                mPresenter.searchDevices(this,devicesList);
            }

        }

    }

    @Override
    public void bindEvent() {

        // This must run first, because it creates resultAdapter, which the listeners further down
        // attach to.
        setupResultList();

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString();

                // Every keystroke queries again: a non-empty keyword hides the default tip and
                // filters, and clearing the box falls back to the unfiltered search.
                if (keyword.length() > 0) {
                    setDefaultTipVisible(false);
                    mPresenter.filterDevicesByKeyword(devicesList, keyword);
                } else {
                    mPresenter.searchDevices(HomeDeviceSearchActivity.this, devicesList);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing the keyboard's search key filters with the current text, even when it
                // is empty, and consumes the event; other actions fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = v.getText().toString();
                    mPresenter.filterDevicesByKeyword(devicesList, keyword);
                    hideSoftKeyBoard();
                    return true;
                }
                return false;
            }
        });


        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();

                // Finishing is posted 50 ms after the keyboard hide has been requested.
                cancelText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 50);
            }
        });

        resultAdapter.setOnSearchResultItemClickListener(new HomeDeviceSearchTypeAdapter.OnSearchResultItemClickListener() {
            @Override
            public void onSearchResultClick(HomeSearchBean mSearchDevice) {
                hideSoftKeyBoard();

                // A result bean holds either a device or a channel. The device is checked first,
                // and a bean with neither does nothing. The presenter is told which kind was
                // opened, with 1 for a device and -1 for a channel.
                resultList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSearchDevice.getDevice() != null) {
                            openDevice(mSearchDevice);
                            mPresenter.searchWithFilter(HomeDeviceSearchActivity.this, 1, mSearchDevice);
                        } else if (mSearchDevice.getChannel() != null) {
                            playSearchResult(mSearchDevice);
                            mPresenter.searchWithFilter(HomeDeviceSearchActivity.this, -1, mSearchDevice);
                        }
                    }
                }, 100);
            }
        });

        resultAdapter.setOnDeleteAllHistoryClickListener(new HomeDeviceSearchTypeAdapter.OnDeleteAllHistoryClickListener() {
            @Override
            public void onDeleteAllClick() {
                // Clearing the whole history restarts the search and brings back the default tip.
                mPresenter.startSearch(HomeDeviceSearchActivity.this);
                setDefaultTipVisible(true);
            }

            @Override
            public void onDeleteItemClick(int itemType) {
                // Deleting one group by its item type is followed by a fresh unfiltered search to
                // rebuild the list.
                mPresenter.searchByType(HomeDeviceSearchActivity.this, itemType);

                mPresenter.searchDevices(HomeDeviceSearchActivity.this, devicesList);
            }
        });
    }

    private void setupResultList() {
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new HomeDeviceSearchTypeAdapter(R.layout.adapter_home_device_result_type);
        resultList.setAdapter(resultAdapter);
    }

    /**
     * Bean type 0 opens the index page and plays the single channel in one window, labelled with
     * the channel name. Type 1 starts door playback with the bean's count as gIds. Any other type
     * does nothing.
     */
    private void playSearchResult(HomeSearchBean mSearchDevice) {

        Bundle mBundle = new Bundle();
        switch (mSearchDevice.getType()) {
            case 0:
                ArrayList<Integer> mGIds = buildIdList(mSearchDevice);
                mBundle.putIntegerArrayList("gIds", mGIds);

                mBundle.putBoolean("play_with_single_window", true);
                mBundle.putString("fav_group_name",mSearchDevice.getChannel().getName());
                mBundle.putBoolean("play_show_settings",true);

                Intent intent = new Intent(this, ProviderManager.getAppProvider().getIndexActivityClass());
                intent.putExtra("index_type", 0);
                intent.putExtra("index_params",mBundle);
                goToActivity(intent);

                break;
            case 1:
                mBundle.putInt("gIds", mSearchDevice.getCount());
                mBundle.putBoolean("play_show_settings", true);

                //访客机
                ProviderManager.getPlayProvider().startPlay(mBundle,AppDefine.PlayType.door.ordinal(),getApplicationContext());
                break;
        }
    }

    /**
     * Wraps the channel's id in a one-element list, because type 0 stores gIds as an integer list.
     */
    private ArrayList<Integer> buildIdList(HomeSearchBean mSearchDevice) {
        ArrayList<Integer> gIds = new ArrayList<>();
        gIds.add(mSearchDevice.getChannel().getId());
        return gIds;
    }

    private void openDevice(HomeSearchBean mSearchDevice) {
        Bundle bundle = new Bundle();
        // A cloud device of type 11 skips the type switch and goes to the alarm box ARC page; its
        // ip is then set as the provider's current device.
        if(mSearchDevice.getDevice() != null && mSearchDevice.getDevice().getCloudDevice() != null && mSearchDevice.getDevice().getCloudDevice().getDeviceType() == 11){
            bundle.putBoolean("from_home_page",false);
            bundle.putSerializable(AppConstant.DEVICE,mSearchDevice.getDevice().getCloudDevice());
            goToActivity(AlarmBoxArcHomeActivity.class,bundle);
            ProviderManager.getDeviceProvider().setCurrentDevice(mSearchDevice.getDevice().getIp());
        }else{
            // Other devices are dispatched by their local type: 0 previews all its channels, 1
            // plays as a door device, 2 and 3 open the alarm box page, 4 opens the index page, and
            // anything else is ignored.
            switch (mSearchDevice.getDevice().getType()) {
                case 0:
                    ArrayList<Integer> ids = mPresenter.getTypeChannelIds(mSearchDevice.getDevice().getId());
                    // A device with one channel or none is previewed in a single window. For
                    // example, ids [5] sets play_with_single_window, while ids [5, 6] leaves the
                    // flag unset.
                    if(ids.size() <= 1){
                        bundle.putBoolean("play_with_single_window",true);
                    }
                    // Cloud-added devices are previewed through the cloud path, with the ip field
                    // passed as deviceSN.
                    if(mSearchDevice.getDevice().isFromCloud()){
                        //设备从云平台添加
                        bundle.putString("previewType","cloud");
                        bundle.putString("deviceSN", mSearchDevice.getDevice().getIp());
                    }
                    bundle.putIntegerArrayList("gIds",ids);
                    bundle.putBoolean("play_show_settings",true);

                    playLocalPreview(bundle);
                    break;
                case 1:
                    ArrayList<Integer> ids1 = mPresenter.getTypeChannelIds(mSearchDevice.getDevice().getId());
                    // Door playback only starts when the device has at least one channel. Unlike
                    // type 0, gIds here is the device id as a single int, not a list.
                    if(ids1 != null && ids1.size() > 0){
                        if(mSearchDevice.getDevice().isFromCloud()){
                            //设备从云平台添加
                            bundle.putString("previewType","cloud");
                            bundle.putString("deviceSN", mSearchDevice.getDevice().getIp());
                        }
                        bundle.putInt("gIds",mSearchDevice.getDevice().getId());
                        bundle.putBoolean("play_show_settings",true);
                        ProviderManager.getPlayProvider().startPlay(bundle,AppDefine.PlayType.door.ordinal(),getApplicationContext());
                    }

                    break;
                case 2:
                case 3:
                    openAlarmBox(mSearchDevice.getDevice());
                    break;
                case 4:
                    openIndexPage();
                    break;
                default:
                    break;

            }

        }
    }

    public void openAlarmBox(Device device) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("alarmBoxInfo", device);
        mBundle.putBoolean("play_show_settings", true);
        mBundle.putBoolean("play_show_none", false);
        ProviderManager.getAlarmBoxProvider().goAlarmBoxPage(this, mBundle, 4);
    }


    private void openIndexPage() {
        Intent intent = new Intent(this, ProviderManager.getAppProvider().getIndexActivityClass());
        intent.putExtra("index_type",8);
        intent.putExtra("index_params",new Bundle());
        goToActivity(intent);
    }
    public void playLocalPreview(Bundle bundle) {
        LogHelper.d("blue", "goLocalPreview", null);
        ProviderManager.getPlayProvider().startPlay(bundle,AppDefine.PlayType.preview.ordinal(),getApplicationContext());
    }
    
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_home_device_search);
    }

    @Override
    public void initView() {
        searchEdit = (ClearPasswordEditText) findViewById(R.id.device_search_search_edit);
        // The keyboard shows a search key, which the editor action listener in bindEvent handles.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        resultList = (RecyclerView) findViewById(R.id.rv_search_result);
        defaultTipLayout = (LinearLayout) findViewById(R.id.ll_default_tip);
        cancelText = (RoundTextView) findViewById(R.id.tv_cancel);
        noResultView = findViewById(R.id.ll_no_search_result);

    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new HomeDeviceSearchPresenter<>(this);
    }

    @Override
    public void showResultTypes(List<HomeDeviceSearchResultTypeBean> datas) {
        // A null or empty list switches to the no-result view and leaves the adapter's data
        // untouched.
        if (datas != null && datas.size() > 0) {
            setNoResultVisible(false);
            resultAdapter.refreshDatas(datas);
        } else {
            setNoResultVisible(true);
        }
    }


    public void setNoResultVisible(boolean visible) {
        // The default tip is hidden whichever of the result list or the no-result view is shown.
        defaultTipLayout.setVisibility(View.GONE);

        if (visible) {
            noResultView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        } else {
            resultList.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.GONE);
        }
    }

    public void setDefaultTipVisible(boolean visible) {
        if (visible) {
            defaultTipLayout.setVisibility(View.VISIBLE);
        } else {
            defaultTipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSearchResults(List<HomeSearchBean> mHomeSearchBeans) {
        // Plain results are wrapped in a single group bean of type 2 before they reach the
        // adapter. With no results, only the default tip is shown again, and the result list and
        // no-result view keep their current visibility.
        if (mHomeSearchBeans != null && mHomeSearchBeans.size() > 0) {
            setNoResultVisible(false);
            List<HomeDeviceSearchResultTypeBean> datas = new ArrayList<>();
            HomeDeviceSearchResultTypeBean bean = new HomeDeviceSearchResultTypeBean();
            bean.setType(2);
            bean.setGroupResults(mHomeSearchBeans);
            datas.add(bean);
            resultAdapter.refreshDatas(datas);
        } else {
            setDefaultTipVisible(true);
        }
    }
}
