/*
 * Hosts a WebView that shows either a help document or a plain URL, chosen by intent extras. When
 * "webHelpDocumentType" is present, the presenter builds the page from the type, keyword and app
 * version and returns it through loadUrl, which renders it as HTML text. Otherwise the "URL" extra
 * is loaded directly. Links to the help video page open in CommonWebViewActivity, and the back key
 * and back image both return RESULT_OK.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.base.mvp.constract.WebViewConstract;
import com.mm.android.base.mvp.presenter.WebViewPresenter;
import com.mm.android.base.utils.Configure;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

public class WebViewActivity<T extends WebViewConstract.Presenter> extends BaseMvpActivity<T> implements WebViewConstract.View {
	private WebView webView = null;

	private View errorView;
	private TextView errorText;
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_common_webview);
		// Fills Configure's screen metrics; initView scales the page by Configure.screenDensity.
		Configure.initScreenMetrics(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		String docType = intent.getStringExtra("webHelpDocumentType");
		String docKeyword = intent.getStringExtra("webHelpDocumentKeyword");
		// A non-null, non-empty document type chooses the help path; the keyword may be null.
		if (StringUtils.notNullNorEmpty(docType)) {
			loadHelpDocument(docType, docKeyword);
		} else {
			String webUrl = getIntent().getStringExtra("URL");
			LogHelper.i("web url: ", webUrl, null);
			webView.loadUrl(webUrl);
		}
	}

	private void loadHelpDocument(String docType, String docKeyword){
		String version= UIUtility.getVersionName(this);
		((WebViewConstract.Presenter)mPresenter).handleUrl(docType,docKeyword,version);
	}

	@Override
	protected void initView() {

		initTitleBar();

		webView = (WebView) findViewById(R.id.myWebView);
		/** 防止缩放过大*/
		webView.setInitialScale((int)(Configure.screenDensity*95));
		webView.setWebViewClient(new MyWebViewClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);

		errorView = findViewById(R.id.error_view);
		errorText = (TextView) findViewById(R.id.error_text);
	}

	@Override
	protected void initPresenter() {
		// Unchecked cast of the concrete presenter to the generic type T.
		mPresenter = (T) new WebViewPresenter<>(this,this);
	}

	@Override
	protected void bindEvent() {

	}

	private void initTitleBar() {
		ImageView backIv = (ImageView) findViewById(R.id.title_left_image);
		backIv.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
		backIv.setVisibility(View.VISIBLE);
		backIv.setOnClickListener((v) -> onBackClicked(v));
		TextView titleLm = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
		// A non-empty "webHelpDocumentTitle" extra wins; otherwise the "title_center" extra is
		// used as a string resource id, with 0 as its default.
		if(StringUtils.notNullNorEmpty(getIntent().getStringExtra("webHelpDocumentTitle"))){
			titleLm.setText(getIntent().getStringExtra("webHelpDocumentTitle"));
		}else{
			int titleResId = getIntent().getIntExtra("title_center", 0);
			titleLm.setText(titleResId);
			// Widens the title to 240dp for this guide title, and the block below does the same in
			// adjusted-layout mode.
			if(titleResId==com.mm.logic.R.string.user_protect_guide) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLm.getLayoutParams();
				params.width = UIUtility.dp2px(this, 240);
				titleLm.setLayoutParams(params);
			}
		}
		if(ProviderManager.getLocalDataProvider().useAdjustedLayout()){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLm.getLayoutParams();
			params.width = UIUtility.dp2px(this, 240);
			titleLm.setLayoutParams(params);
		}
	}

	private void onBackClicked(View v) {
		setResult(RESULT_OK, null);
		finish();
	}

   @Override
   protected void onDestroy() {
	   // The WebView is hidden and destroyed before super.onDestroy.
	   webView.setVisibility(View.GONE);
       webView.destroy();
	   super.onDestroy();
   }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and always finishes with RESULT_OK instead of navigating back
		// through web history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, null);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void loadUrl(String url) {
		if(StringUtils.notNullNorEmpty(url)) {
			// Here url holds the page's HTML content, loaded as UTF-8 text/html with the literal
			// base "url"; null or empty content is ignored.
			webView.loadDataWithBaseURL( "url", url, "text/html", "UTF-8", null);
		}
	}

	@Override
	public void reload() {
		// Swaps the web view for the error view with the fetch-failed text.
		webView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		errorText.setText(getResources().getString(com.mm.logic.R.string.text_get_failed));
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//跳转视频教程界面
			if(url.contains("helpDocumentVideo.html")){
				Intent intent = new Intent();
				intent.putExtra("URL", url);
				intent.putExtra("hide_title", true);
				intent.putExtra("from_helper_guide_video", true);
				intent.setClass(WebViewActivity.this,CommonWebViewActivity.class);
				startActivity(intent);
				return true;
			}else{
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Errors are only logged before the default handling; the error view is not shown from
			// here.
			LogUtil.i("webview error: "+ errorCode + " description"+ description +" failingUrl" + failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
