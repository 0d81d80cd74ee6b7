/*
 * Shows a web page in a WebView, with the address, title text and title-bar buttons taken from
 * intent extras. onCreate reads the extras before building views, and initViews ends by loading
 * the address. The back key and the back title button step back through the WebView history. They
 * finish with RESULT_OK only when no history is left. Load errors from MyWebViewClient are posted
 * to the handler as message 101, which swaps the WebView for an error view. The right title button
 * either opens a help page in a new instance of this activity or sends the user to an app market
 * page.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.base.utils.LanguageHelper;
import com.mm.android.base.utils.SharedPreferAppUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Locale;

public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener {

    private boolean feedBack;
    private WebView webView;
    private boolean hideTitle;
    /**
     * When true, the right title button shows the help icon and opens the help page. onClick
     * checks it before feedBack, so help wins when both are set.
     */
    private boolean help = false;
    private ProgressBar progressBar;
    private View errorView;
    private TextView errorText;
    private boolean needClose;
    private String url;
    private String title;
    /**
     * When true, the progress bar stays hidden and exitVideoImage is shown once loading reaches
     * 100.
     */
    private boolean fromHelperGuideVideo;
    private View exitVideoImage;

    /**
     * Message 101 is sent from MyWebViewClient.onReceivedError with the error description in obj.
     * Handling it hides the WebView and shows the error view with that text; any other message
     * code is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                CommonWebViewActivity.this.webView.setVisibility(View.GONE);
                CommonWebViewActivity.this.errorView.setVisibility(View.VISIBLE);
                CommonWebViewActivity.this.errorText.setText((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        // readIntent must run first, because initViews reads the title, the flags and the url that
        // it fills in.
        readIntent();
        initViews();
    }

    @Override
    protected void onDestroy() {
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; the event is consumed so back moves through page history
        // before leaving the screen.
        if (keyCode == 4) {
            handleBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Shared by the back key and the back title button; -1 is RESULT_OK and no result data is
     * attached.
     */
    private void handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(-1, null);
            finish();
        }
    }

    private void readIntent() {
        url = getIntent().getStringExtra("URL");
        LogHelper.i("info", "mURL=" + url, null);
        // With dynamic_title the title_center extra is a literal String; otherwise it is read as a
        // string resource id, falling back to fun_more when absent. openHelp passes a resource id
        // without dynamic_title, so it takes the second path.
        if (getIntent().getBooleanExtra("dynamic_title", false)) {
            title = getIntent().getStringExtra("title_center");
        } else {
            title = getString(getIntent().getIntExtra("title_center", com.mm.logic.R.string.fun_more));
        }
        fromHelperGuideVideo = getIntent().getBooleanExtra("from_helper_guide_video", false);
        hideTitle = getIntent().getBooleanExtra("hide_title", false);
        help = getIntent().getBooleanExtra("HELP", false);
        needClose = getIntent().getBooleanExtra("needClose", false);
        feedBack = getIntent().getBooleanExtra("mIsFeedBack", false);
    }

    /**
     * The order matters: exitVideoImage must be found before setListeners attaches to it. The
     * WebView, its progress bar and the error views all exist before loadUrl starts the callbacks
     * that touch them.
     */
    private void initViews() {
        initExitView();
        initTitleBar();
        setListeners();
        initWebView();
        initErrorViews();
        webView.loadUrl(url);
    }

    private void setListeners() {
        exitVideoImage.setOnClickListener(view -> onExitClicked(view));
    }

    private void onExitClicked(View view) {
        finish();
    }

    private void initExitView() {
        exitVideoImage = findViewById(R.id.iv_exit_video_image);
    }

    private void initTitleBar() {
        TextView titleTextView = findViewById(com.mm.android.playmodule.R.id.title_center);
        // When the local data provider asks for a fixed title width, the title is set to 240dp;
        // the cast requires the title view's parent to be a LinearLayout.
        if (ProviderManager.getDMSSLocalDataProvider().isFixedTitleWidth()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleTextView.getLayoutParams();
            layoutParams.width = UIUtility.dp2px(this, 240);
            titleTextView.setLayoutParams(layoutParams);
        }
        if (hideTitle) {
            findViewById(com.mm.logic.R.id.title).setVisibility(View.GONE);
        } else {
            findViewById(com.mm.logic.R.id.title).setVisibility(View.VISIBLE);
            initTitleButtons();
        }
    }

    /**
     * All three title buttons route to onClick, which tells them apart by view id.
     */
    private void initTitleButtons() {
        ImageView titleLeftView = findViewById(R.id.title_left_image);
        titleLeftView.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        titleLeftView.setVisibility(View.VISIBLE);
        titleLeftView.setOnClickListener(this);
        TextView titleText = findViewById(com.mm.android.playmodule.R.id.title_center);
        titleText.setText(title);
        ImageView titleLeftView2 = findViewById(com.mm.android.playmodule.R.id.title_left_image2);
        titleLeftView2.setOnClickListener(this);
        // The second left button is a close button: onClick finishes directly, skipping web
        // history.
        if (needClose) {
            titleLeftView2.setVisibility(View.VISIBLE);
            titleLeftView2.setBackgroundResource(com.mm.logic.R.drawable.selector_calendar_close);
        } else {
            titleLeftView2.setVisibility(View.GONE);
        }
        ImageView titleRightImage = findViewById(com.mm.android.playmodule.R.id.title_right_image);
        if (help) {
            titleRightImage.setBackgroundResource(com.mm.logic.R.drawable.cloudstorage_nav_help_selector);
            titleRightImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            titleRightImage.setVisibility(View.INVISIBLE);
            if (feedBack) {
                titleRightImage.setVisibility(View.VISIBLE);
                titleRightImage.setBackgroundResource(com.mm.logic.R.drawable.set_nav_feedback);
                titleRightImage.setOnClickListener(this);
            } else {
                titleRightImage.setVisibility(View.INVISIBLE);
            }
        }
        titleRightImage.setOnClickListener(this);
    }

    private void initWebView() {
        webView = ((WebView) findViewById(R.id.myWebView));
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        progressBar = ((ProgressBar) findViewById(com.mm.logic.R.id.progressBar));
    }

    private void initErrorViews() {
        errorView = findViewById(R.id.error_view);
        errorText = (TextView) findViewById(R.id.error_text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                handleBack();
                break;
            case com.mm.android.playmodule.R.id.title_left_image2:
                finish();
                break;
            case com.mm.android.playmodule.R.id.title_right_image:
                // help is checked first and returns, so feedBack only acts when help is false,
                // matching the icon chosen in initTitleButtons.
                if (help) {
                    openHelp();
                    return;
                }
                if (feedBack) {
                    openAppStore();
                }
                break;
        }
    }

    private void openAppStore() {
        // The market is chosen by the default locale's country: CN uses one market app package,
        // any other country the com.android.vending package, each with a matching web page as
        // fallback.
        if (Locale.getDefault().getCountry().equals("CN")) {
            launchMarket(getPackageName(), "com.tencent.android.qqdownloader", "https://sj.qq.com/myapp/detail.htm?apkName=com.mm.android.direct.gdmssphone");
        } else {
            launchMarket(getPackageName(), "com.android.vending", "https://play.google.com/store/apps/details?id=com.mm.android.direct.gdmssphone");
        }
    }

    /**
     * Opens a market details page for appPackage, restricted to marketPackage when one is given.
     * If no installed app resolves that intent, fallbackUrl is opened instead; any exception
     * during launch is only printed. An empty appPackage does nothing.
     */
    private void launchMarket(String appPackage, String marketPackage, String fallbackUrl) {
        if (TextUtils.isEmpty(appPackage)) {
            return;
        }
        try {
            Uri marketUri = Uri.parse("market://details?id=" + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(marketUri);
            if (!TextUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                return;
            }
            // No market app can handle it, open the store page in a browser
            Intent fallbackIntent = new Intent(Intent.ACTION_VIEW);
            fallbackIntent.setData(Uri.parse(fallbackUrl));
            fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(fallbackIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the help address from the stored view-web host and the current language code. For
     * example, code en gives the page help_en.html with query lan=en under the
     * Base_dmssbaseapp_viewWeb path on that host.
     */
    private void openHelp() {
        String languageCode = LanguageHelper.getLanguageCode(this);
        String printUrl = "https://" + SharedPreferAppUtility.loadServiceAddresses().getViewWeb_Addr() + "/Base_dmssbaseapp_viewWeb/help_" + languageCode + ".html?lan=" + languageCode;
        Intent helpIntent = new Intent(this, CommonWebViewActivity.class);
        helpIntent.putExtra("URL", printUrl);
        // HELP false keeps the help page itself from showing the help button again.
        helpIntent.putExtra("HELP", false);
        helpIntent.putExtra("title_center", com.mm.logic.R.string.fun_help);
        startActivity(helpIntent);
    }

    class MyWebChromeClient extends WebChromeClient {
        MyWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            if (fromHelperGuideVideo) {
                progressBar.setVisibility(View.GONE);
                // For guide videos the exit button appears only once the page has fully loaded.
                if (progress >= 100) {
                    exitVideoImage.setVisibility(View.VISIBLE);
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                // The bar is shown on every update and hidden at 100, so a later navigation shows
                // it again.
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            super.onProgressChanged(webView, progress);
        }
    }

    class MyWebViewClient extends WebViewClient {
        MyWebViewClient() {
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Loading is stopped, and the description goes through the handler to switch to the
            // error view.
            webView.stopLoading();
            Message message = CommonWebViewActivity.this.handler.obtainMessage(101);
            message.obj = description;
            CommonWebViewActivity.this.handler.sendMessage(message);
        }
    }
}
