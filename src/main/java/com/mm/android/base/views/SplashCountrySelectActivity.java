/*
 * Lets the user pick a country from a letter-indexed list, either on first launch or when started
 * with the "type" extra set to "Change". The presenter delivers the list to showCountryList. In
 * that list, rows whose "value" is "title" are letter headers, and their positions are recorded
 * for the side letter bar. The SIM country, or else the locale country, is resolved into a
 * recommended entry. Tapping the search bar switches the list to a prefix filter, and tapping a
 * row or the recommendation stores the chosen name and value and enables the complete button.
 * Completing either asks for confirmation and passes the value to the presenter, or saves it
 * locally and sets up relay and app settings before finishing.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.base.adapter.CountrySelectAdapter;
import com.mm.android.base.mvp.constract.CountrySelectConstract;
import com.mm.android.base.mvp.presenter.CountrySelectPresenter;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CountryLetterListView;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SplashCountrySelectActivity<T extends CountrySelectConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, AdapterView.OnItemClickListener, CountrySelectConstract.View, CountryLetterListView.OnTouchingLetterChangedListener {

    private ListView cityListView;
    private CountryLetterListView letterListView;
    protected CountrySelectAdapter adapter;
    private ImageView leftImage;
    private TextView completeButton;
    /**
     * Display name the presenter resolved for detectedCountry; it is shown in the recommend row
     * and copied into the selection when that row is tapped.
     */
    private String recommendCountry;
    /**
     * Upper-cased SIM country ISO code, or the default locale's country when the SIM reports an
     * empty string.
     */
    private String detectedCountry;
    /**
     * An empty string means nothing is chosen yet; the name drives the adapter highlight and the
     * value is what gets saved or sent.
     */
    private String selectedCountryName = "";
    private String selectedCountryValue = "";
    private View searchNormalView;
    private View searchActiveView;
    private View searchCancelView;
    private ClearPasswordEditText searchEdit;
    private TextView cityRecommendText;
    /**
     * True from tapping the search bar until resetSearch; it gates the text watcher and decides
     * which list onItemClick indexes into.
     */
    private boolean searching = false;

    /**
     * The list last passed to showCountryList, header rows included; the adapter is pointed back
     * at it whenever a selection is made or search ends.
     */
    private List<Map<String, String>> allCountries;
    /**
     * Prefix matches for the current search text, cleared in place on each change rather than
     * reallocated.
     */
    private List<Map<String, String>> filteredCountries;
    /**
     * Maps each header row's name to its index in allCountries so the letter bar can scroll
     * straight to that section.
     */
    private HashMap<String,Integer> letterPositions;

    private View titleView;
    protected CountrySelectConstract.Presenter presenter;

    /**
     * "Change" means the screen was opened to change an earlier choice; any other value, null
     * included, is treated as first-time selection, which blocks the back key and saves directly
     * on completion.
     */
    private String openType = "";

    @Override
    protected void initLayout() {
        setContentView(R.layout.splash_country_select);
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.splash_country_select_title);
        leftImage = (ImageView) findViewById(R.id.splash_title_left_image);
        leftImage.setOnClickListener(this);
        completeButton = (TextView) findViewById(R.id.splash_country_select_complete);
        completeButton.setOnClickListener(this);
        // The complete button starts faded to a third of full opacity and unclickable until a
        // country is chosen; onClick and onItemClick restore it.
        if(!"".equals(selectedCountryName)){
            completeButton.setClickable(true);
            completeButton.setAlpha(1.0f);
        }else{
            completeButton.setClickable(false);
            completeButton.setAlpha(0.33f);
        }
        /**
         *推荐列表
         */
        View layout = findViewById(R.id.city_recommend_layout);
        layout.setOnClickListener(this);
        cityListView = (ListView)findViewById(R.id.city_list);
        letterListView = (CountryLetterListView)findViewById(R.id.cityLetterListView);
        // When the provider asks for the adjusted layout, the letter bar gets 40dp of top margin
        // and 10dp of bottom margin.
        if(ProviderManager.getLocalDataProvider().useAdjustedLayout()){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) letterListView.getLayoutParams();
            layoutParams.topMargin = UIUtils.dp2px(this, 40);
            layoutParams.bottomMargin = UIUtils.dp2px(this, 10);
        }
        letterListView.setOnTouchingLetterChangedListener(this);
        cityListView.setOnItemClickListener(this);
        /**
         * 搜索view及事件
         */
        searchNormalView = findViewById(com.mm.logic.R.id.device_search_normal);
        searchNormalView.setOnClickListener(this);
        searchActiveView = findViewById(com.mm.logic.R.id.device_search_search);
        searchCancelView = findViewById(com.mm.logic.R.id.device_search_cancel);
        searchCancelView.setOnClickListener(this);
        searchEdit = (ClearPasswordEditText) findViewById(com.mm.logic.R.id.device_search_search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only reacts while searching, so the setText("") in resetSearch, which clears the
                // flag first, does not trigger a refilter.
                if(searching) {
                    // An empty query shows an empty list rather than every country, matching the
                    // empty list shown when search starts.
                    if ("".equals(s.toString())) {
                        adapter.setData(new ArrayList<Map<String, String>>());
                    } else {
                        if (filteredCountries != null) {
                            filteredCountries.clear();
                        } else {
                            filteredCountries = new ArrayList<Map<String, String>>();
                        }
                        // Case-insensitive prefix match on "name" that skips header rows; for
                        // example, typing "c" would match the header "C" by name, but that row is
                        // dropped because its value is "title".
                        for (Map<String, String> item : allCountries) {
                            if (item.get("name").toLowerCase().startsWith(s.toString().toLowerCase()) && !"title".equals(item.get("value").toLowerCase())) {
                                filteredCountries.add(item);
                            }
                        }
                        adapter.setData(filteredCountries);
                        // Scrolls back to the first match after every change to the query.
                        cityListView.setSelection(0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        cityRecommendText = (TextView)findViewById(R.id.city_recommend);
        if(openType==null||!openType.equals("Change")){
            // the dialog is built here but not shown
            new CommonAlertDialog.Builder(this)
                    .setMessage(com.mm.logic.R.string.splash_country_tips)
                    .setCancelable(false)
                    .setPositiveButton(com.mm.logic.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
   }

    @Override
    protected void initPresenter() {
        presenter = new CountrySelectPresenter<>(this);
    }

    @Override
    protected void initData() {
        presenter.loadCountries();
        // Read from the intent here; every later Change-mode check depends on this value.
        openType = getIntent().getStringExtra("type");
        if(openType!=null&&openType.equals("Change")){
            leftImage.setVisibility(View.VISIBLE);
        }
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Upper-casing with the English locale keeps the code stable on devices whose default
        // locale changes letter case rules.
        String country = telephonyManager.getSimCountryIso().toUpperCase(Locale.ENGLISH);
        if(country.length() == 0) {//地区为空
            country = Locale.getDefault().getCountry();
        }
        detectedCountry = country;
        this.recommendCountry = presenter.getCountryName(country);
        cityRecommendText.setText(recommendCountry);
        // A previously saved country restores the highlight; an empty string from preferences
        // means none was saved.
        String lastCountry = SharedPreferUtility.getFirstSelectCountry(this);
        if(!"".equals(lastCountry)){
            selectedCountryValue = lastCountry;
            selectedCountryName = presenter.getCountryName(lastCountry);
            adapter.setSelectedName(selectedCountryName);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void showCountryList(List<Map<String, String>> countries) {
        if (allCountries ==null)
            allCountries = new ArrayList<>();
        this.allCountries = countries;
        if(letterPositions == null){
            letterPositions = new HashMap<>();
        }
        // Records header positions; for example, a list of [A header, Albania, Algeria, B header]
        // stores "A" as 0 and "B" as 3.
        for(int i = 0; i < countries.size(); i++){
            if (countries.get(i).get("value").equals("title")) {
                letterPositions.put(countries.get(i).get("name"), i);
            }
        }
        // The adapter is created lazily on the first delivery, and both branches rebind it to the
        // list view.
        if(adapter == null){
            initAdapter();
            adapter.setData(countries);
            cityListView.setAdapter(adapter);
        }else{
            adapter.setData(countries);
            cityListView.setAdapter(adapter);
        }
    }
    @Override
    public void onTouchingLetterChanged(String letter) {
        int position=0;
        // Letters that have no header in the list are ignored, so the list stays where it is.
        if(letterPositions.get(letter)==null)
            return ;
        position=letterPositions.get(letter);
        cityListView.setSelection(position);
    }
    /**
     * Protected so that subclasses can supply a different adapter or row layout.
     */
    protected void initAdapter(){
        adapter = new CountrySelectAdapter(this,R.layout.splash_country_item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In first-time mode every key press is consumed, so the back key cannot leave the screen
        // before a country is completed.
        if(openType==null||!openType.equals("Change")){
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.splash_title_left_image:
                finish();
                break;
            case R.id.city_recommend_layout:
                this.selectedCountryName = recommendCountry;
                this.selectedCountryValue = detectedCountry;
                int selectedFirst=-1;
                // Finds the recommended country's index in the full list; the last matching row
                // wins, and the index stays -1 if the name is absent.
                for(int j=0;j<allCountries.size();j++){
                    if(allCountries.get(j).get("name").equals(selectedCountryName)){
                        selectedFirst = j;
                    }
                }
                adapter.setSelectedName(selectedCountryName);
                adapter.setData(allCountries);
                // Takes touch focus before setSelection so the list jumps to the selected row.
                cityListView.requestFocusFromTouch();
                cityListView.setSelection(selectedFirst);
                if(searching){
                    resetSearch();
                }
                completeButton.setClickable(true);
                completeButton.setAlpha(1.0f);
                break;
            case com.mm.logic.R.id.device_search_normal:
                //开始搜索
                searching = true;
                searchActiveView.setVisibility(View.VISIBLE);
                searchNormalView.setVisibility(View.GONE);
                searchCancelView.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                showSoftKeyBoard();
                if(filteredCountries!=null){
                    filteredCountries.clear();
                }else{
                    filteredCountries = new ArrayList<Map<String, String>>();
                }
                filteredCountries.addAll(allCountries);
                adapter.setData(new ArrayList<Map<String, String>>());
                titleView.setVisibility(View.GONE);
                break;
            case com.mm.logic.R.id.device_search_cancel:
                resetSearch();
                break;
            case R.id.splash_country_select_complete:
                // Change mode asks for confirmation before handing the value to the presenter.
                if(openType!=null&&openType.equals("Change")){
                    new CommonAlertDialog.Builder(this)
                            .setMessage(com.mm.logic.R.string.splash_country_tips)
                            .setCancelable(false)
                            .setPositiveButton(com.mm.logic.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    presenter.selectCountry(selectedCountryValue);
                                    // With no login token, the client type is set to one of two
                                    // codes by a provider flag and reported. A BusinessException
                                    // is only printed, so the screen still returns RESULT_OK and
                                    // finishes.
                                    if (TextUtils.isEmpty(ProviderManager.getUserProvider().getLoginToken())) {//如果未登录，则需要重置状态
                                        if (ProviderManager.getLocalDataProvider().useAlternateClientType()) {
                                            ProviderManager.getAppProvider().setClientType(101);
                                        }else{
                                            ProviderManager.getAppProvider().setClientType(100);
                                        }
                                        try {
                                        ProviderManager.getSaasService().reportClientInfo(ProviderManager.getAppProvider().getClientType(), "phone", "", "", "", UIUtils.getAppVersionName(getApplicationContext()), 1);
                                        } catch (BusinessException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    SplashCountrySelectActivity.this.setResult(RESULT_OK);
                                    SplashCountrySelectActivity.this.finish();
                                }
                            }).setNegativeButton(com.mm.logic.R.string.common_cancel,new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                }else{
                    // First-time mode skips confirmation: it persists the value, passes it to
                    // NameSolution with the P2P strategy, applies OEM settings and finishes
                    // without setting a result.
                    hideSoftKeyBoard();
                    SharedPreferUtility.setFirstSelectCountry(this,selectedCountryValue);
                    NameSolution.instance().setTcpRelayInfo(LoginModule.P2P_STRATEGY,selectedCountryValue);
                    UIUtility.configureOemSettings(this);
                    this.finish();
                } break;
        }
    }

    private void resetSearch(){
        // The flag is cleared before setText("") so the text watcher skips filtering. The full
        // list is then shown again and the title is restored.
        searching = false;
        searchActiveView.setVisibility(View.GONE);
        searchNormalView.setVisibility(View.VISIBLE);
        searchCancelView.setVisibility(View.GONE);
        searchEdit.setText("");
        hideSoftKeyBoard();
        adapter.setData(allCountries);
        titleView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int selectedCityPosition = -1;
        // While searching with results, position indexes filteredCountries; otherwise, including a
        // search with no collected matches, it indexes allCountries.
        if(searching && filteredCountries.size()>0) {
            this.selectedCountryName = filteredCountries.get(position).get("name");
            this.selectedCountryValue = filteredCountries.get(position).get("value");
            // Maps the search hit back to its full-list position by name so the list can scroll to
            // it once search closes.
            for(int i=0;i<allCountries.size();i++){
                if(allCountries.get(i).get("name").equals(this.selectedCountryName)){
                    selectedCityPosition = i;
                }
            }
            adapter.setSelectedName(selectedCountryName);
            adapter.setData(allCountries);
            cityListView.requestFocusFromTouch();
            cityListView.setSelection(selectedCityPosition);
            resetSearch();
        }else if(!allCountries.get(position).get("value").equals("title")) {
            this.selectedCountryName = allCountries.get(position).get("name");
            this.selectedCountryValue = allCountries.get(position).get("value");
            adapter.setSelectedName(selectedCountryName);
            adapter.setData(allCountries);
        }
        // Enables completion as soon as any country value is selected.
        if(!"".equals(selectedCountryValue)) {
            completeButton.setClickable(true);
            completeButton.setAlpha(1.0f);
        }
    }
}
