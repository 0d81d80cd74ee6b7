/*
 * Search screen for help topics. Pressing the keyboard's search action passes the trimmed keyword
 * and the app version name to NewHelperPresenter. The presenter answers through showSearchResults
 * or showEmptyResult. Results are reduced to help types with a positive count, each with a
 * localized title, and tapping one opens WebViewActivity with the title, type and keyword. The
 * screen shows one of three areas: the default tip while the box is empty, the result list, or the
 * no-result view.
 */
package com.mm.android.phone.help;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.base.mvp.constract.NewHelperSearchConstract;
import com.mm.android.base.mvp.presenter.NewHelperPresenter;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.views.WebViewActivity;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.entity.HelperSearchResultInfo;
import com.mm.android.mobilecommon.entity.HelperSearchResultWrap;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.phone.adapter.HelperSearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewHelperSearchActivity<T extends NewHelperSearchConstract.Presenter> extends BaseMvpActivity<T> implements NewHelperSearchConstract.View {

    private ClearPasswordEditText searchEdit;
    private RecyclerView resultList;
    private LinearLayout defaultTip;
    private RoundTextView cancelView;
    private HelperSearchAdapter resultAdapter;
    private View noResultView;

    @Override
    public void initData() {
        // Opens the soft keyboard on the search box so typing can start straight away.
        showSoftInputFromWindow(searchEdit);
    }

    @Override
    public void bindEvent() {
        resultList.setLayoutManager(new LinearLayoutManager(this));
        // Uses the views looked up in initView, which must already be assigned when this runs.
        resultAdapter = new HelperSearchAdapter(this, R.layout.adapter_helper_search_reslut);
        resultList.setAdapter(resultAdapter);

        searchEdit.setOnEditorActionListener(this::onEditorAction);
        searchEdit.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当搜索框内容为空时，将默认提示显示，搜索结果隐藏
                if (s.length() <= 0) {
                    showDefaultTip(true);
                    resultList.setVisibility(View.GONE);
                    noResultView.setVisibility(View.GONE);
                }
            }
        });

        cancelView.setOnClickListener(this::onCancelClick);
        resultAdapter.setOnItemClickListener(this::onResultClick);
    }

    //搜索按钮
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = searchEdit.getText().toString().trim();
            // A blank or whitespace-only keyword sends no request.
            if (StringUtils.notNullNorEmpty(keyword)) {
                String versionName = UIUtility.getVersionName(this);
                mPresenter.search(keyword, versionName);
            }
        }
        // Returning false leaves the action unconsumed, so the IME's default handling still runs.
        return false;
    }

    private void onCancelClick(View v) {
        hideSoftKeyBoard();
        finish();
    }

    private void onResultClick(View v, int position) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // The clicked item's title and type, plus the current trimmed keyword, are passed as
        // extras under the keys WebViewActivity reads.
        intent.putExtra("webHelpDocumentTitle", ((HelperSearchResultInfo) resultAdapter.getData(position)).getResultText());
        intent.putExtra("webHelpDocumentType", ((HelperSearchResultInfo) resultAdapter.getData(position)).getResultType());
        intent.putExtra("webHelpDocumentKeyword", searchEdit.getText().toString().trim());
        goToActivity(intent);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_new_helper_search);
    }

    @Override
    public void initView() {
        searchEdit = findViewById(R.id.cpet_helper_search_search_edit);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        resultList = findViewById(R.id.rv_search_result);
        defaultTip = findViewById(R.id.ll_default_tip);
        cancelView = findViewById(R.id.tv_cancel);
        noResultView = findViewById(R.id.ll_no_search_result);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast of the concrete presenter to the type parameter T.
        mPresenter = (T) new NewHelperPresenter(this, this);
    }

    /**
     * Always hides the default tip. The keyboard is dismissed only when results are shown, so it
     * stays open after an empty search for another try.
     */
    public void showResultState(boolean noResult) {
        defaultTip.setVisibility(View.GONE);

        if (noResult) {
            noResultView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        } else {
            resultList.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.GONE);

            searchEdit.clearFocus();
            hideSoftKeyBoard();
        }
    }

    public void showDefaultTip(boolean show) {
        if (show) {
            defaultTip.setVisibility(View.VISIBLE);
        } else {
            defaultTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSearchResults(List<HelperSearchResultWrap> list) {
        // A null list and a list with no usable entries both end in the no-result view.
        if (list != null) {
            List<HelperSearchResultInfo> results = buildResultInfos(list);
            if (results != null && results.size() > 0) {
                showResultState(false);
                resultAdapter.refreshDatas(results);
            } else {
                showResultState(true);
            }
        } else {
            showResultState(true);
        }
    }

    private List<HelperSearchResultInfo> buildResultInfos(List<HelperSearchResultWrap> list) {
        List<HelperSearchResultInfo> results = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (HelperSearchResultWrap wrap : list) {
                // count arrives as a string and is parsed twice. For example, a help_Preview wrap
                // with count "3" becomes an item titled by fun_preview with count 3, and a count
                // of "0" is skipped.
                if (Integer.parseInt(wrap.getCount()) > 0) {
                    results.add(new HelperSearchResultInfo(getHelperTitle(wrap.getHelperTyep()), Integer.parseInt(wrap.getCount()), wrap.getHelperTyep()));
                }
            }
        }
        return results;
    }

    private String getHelperTitle(String helperType) {
        // fun_help is the title used for any help type not listed in the switch.
        String helperTitle = getString(com.mm.logic.R.string.fun_help);
        switch (helperType) {
            case "help_Home":
                //首页
                helperTitle = getString(com.mm.logic.R.string.bottom_bar_index);
                break;
            case "help_AccountManagement":
                //账号管理
                helperTitle = getString(com.mm.logic.R.string.user_account_manager);
                break;
            case "help_Preview":
                //预览
                helperTitle = getString(com.mm.logic.R.string.fun_preview);
                break;
            case "help_Playback":
                //回放
                helperTitle = getString(com.mm.logic.R.string.fun_playback);
                break;
            case "help_Device":
                //设备
                helperTitle = getString(com.mm.logic.R.string.fun_dev_manage);
                break;
            case "help_Message":
                //消息
                helperTitle = getString(com.mm.logic.R.string.bottom_bar_message);
                break;
            case "help_Alarm":
                //警报
                helperTitle = getString(com.mm.logic.R.string.fun_alarm_box);
                break;
            case "help_Door":
                //门禁
                helperTitle = getString(com.mm.logic.R.string.fun_help_door);
                break;
            case "help_Access":
                //无钥匙门禁
                helperTitle = getString(com.mm.logic.R.string.default_page_tip_access);
                break;
            case "help_Favorites":
                //收藏
                helperTitle = getString(com.mm.logic.R.string.fun_favorite);
                break;
            case "help_Files":
                //本地文件
                helperTitle = getString(com.mm.logic.R.string.fun_local_files);
                break;
            case "help_FAQ":
                //常见问题
                helperTitle = getString(com.mm.logic.R.string.faq_text);
                break;
        }
        return helperTitle;
    }

    @Override
    public void showEmptyResult() {
        showResultState(true);
    }

}
