/*
 * Checks the screens that rows of the Me tab and its sub-screens open, mostly web pages. Each test
 * opens the Me tab, presses a view through Taps.pressed, starts the intent that press returns, and
 * then reads the URL the web view last loaded or the text a view shows. Local pages are checked by
 * opening the app asset that the file URL names, through the asset helper, and looking for an h1
 * heading that matches the topic or the row's name.
 */
package com.mm.android.phone.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.base.views.WebViewActivity;
import com.mm.android.direct.gdmssphone.R;
import com.mm.android.messagemodule.phone.PersonMessageActivity;
import com.mm.android.deviceaddphone.AddFlow;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help, about, information and message screens reached from the Me tab (the FAQ: SmartConfigTest, from the smart config step's help). */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

    @Test
    public void helpTopicOpensItsLocalPage() throws Exception {
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        Activity help = MainScreen.start(Taps.pressed(main, R.id.help));
        ListView topics = help.findViewById(R.id.list);
        assertTrue(topics.getAdapter().getCount() > 0);

        // Each topic is scrolled into view before it is pressed, because a row has to be on screen
        // for pressRow to reach it.
        for (int i = 0; i < topics.getAdapter().getCount(); i++) {
            AddFlow.swipeToRow(topics, i);
            MainScreen.pressRow(topics, i);
            Intent page = MainScreen.started();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            Activity web = MainScreen.start(page);
            String url = shadowOf((WebView) web.findViewById(R.id.myWebView)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("file:///android_asset/help_easyview/html-") && url.endsWith(".html"));
            String topic = url.substring(url.lastIndexOf("help_") + 5, url.length() - 5);
            assertTrue(url, asset(web, url).contains("<h1>" + topic + "</h1>"));
            // Finishing each page returns the flow to the help list before the next row is
            // pressed.
            web.finish();
        }
    }

    @Test
    public void aboutRowsOpenTheirLocalPages() throws Exception {
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        Activity about = MainScreen.start(Taps.pressed(main, R.id.about));
        String[] names = {"Declaration", "Data Protection Guideline", "Open Source"};
        int[] rows = {R.id.declare, R.id.user_protect_guide, R.id.rl_open_source_info};
        // The names and rows arrays are paired by index and must stay the same length and in the
        // same order.
        for (int i = 0; i < rows.length; i++) {
            Activity web = MainScreen.start(Taps.pressed(about, rows[i]));
            String url = shadowOf((WebView) web.findViewById(R.id.myWebView)).getLastLoadedUrl();
            assertTrue(url, asset(web, url).contains("<h1>" + names[i] + "</h1>"));
            web.finish();
        }
    }

    @Test
    public void helpVideoLinkOpensTheGuideWhoseExitShowsOnceLoadedAndCloses() {
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        Activity help = MainScreen.start(Taps.pressed(main, R.id.help));
        MainScreen.pressRow((ListView) help.findViewById(R.id.list), 0);
        Activity topic = MainScreen.start(MainScreen.started());
        WebView topicView = topic.findViewById(R.id.myWebView);
        String page = shadowOf(topicView).getLastLoadedUrl();
        // a tap on the page's video link reaches the page's client as the web view hands it on
        assertTrue(shadowOf(topicView).getWebViewClient().shouldOverrideUrlLoading(topicView,
                page.substring(0, page.lastIndexOf('/') + 1) + "helpDocumentVideo.html"));
        Activity guide = MainScreen.start(MainScreen.started());
        WebView web = guide.findViewById(R.id.myWebView);
        View exit = guide.findViewById(R.id.iv_exit_video_image);
        // The exit button stays hidden until the page reports that loading is done.
        assertFalse(exit.isShown());
        // A progress of 100 stands for a finished load, which is what makes the exit button show.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        android.graphics.Rect seen = MainScreen.placeOnScreen(exit);
        // the frame the web view fills (Robolectric gives the web view itself no size)
        android.graphics.Rect area = MainScreen.placeOnScreen((View) web.getParent());
        // The exit button must have a width and sit at the top right of the frame that holds the
        // web view.
        assertTrue(seen + " in " + area, seen.width() > 0 && seen.top == area.top && seen.right == area.right);
        MainScreen.press(exit);
        assertTrue(guide.isFinishing());
    }

    /** The text of the app's asset that a file:///android_asset/ address names. */
    private static String asset(Activity screen, String url) throws java.io.IOException {
        try (java.io.InputStream in = screen.getAssets().open(url.substring("file:///android_asset/".length()))) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void helpTitleIconOpensTheFeedbackPage() {
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        Activity help = MainScreen.start(Taps.pressed(main, R.id.help));
        Intent page = Taps.pressed(help, R.id.title_right_image);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        Activity web = MainScreen.start(page);
        String url = shadowOf((WebView) web.findViewById(R.id.myWebView)).getLastLoadedUrl();
        assertTrue(url, url.contains("/feedback/"));
    }

    @Test
    public void aboutOpensTheTermsPageOfTheChosenCountry() {
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        Activity about = MainScreen.start(Taps.pressed(main, R.id.about));
        Intent page = Taps.pressed(about, R.id.registration_agreement);
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        Activity web = MainScreen.start(page);
        String url = shadowOf((WebView) web.findViewById(R.id.myWebView)).getLastLoadedUrl();
        // The terms page is remote, and its file name carries the country, so this checks that the
        // chosen country's page is loaded.
        assertTrue(url, url.startsWith("https://") && url.contains("register_privacy_dmss_enUSA.html"));
    }

    @Test
    public void aboutShowsVersionAndFiveTapsOpenDebugSwitch() throws Exception {
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        // The reveal counts taps only off the online environment (the debug builds' server switch).
        ProviderManager.getDMSSLocalDataProvider().switchToTestEnv();
        // The About screen starts only after the environment switch, so the screen it opens is
        // already in the test environment.
        Activity about = MainScreen.start(Taps.pressed(main, R.id.about));
        String version = Taps.shown(about.findViewById(R.id.version));
        // the app's version as its manifest gives it ("V" before it while logging is on)
        String title = about.getString(R.string.help_version_code);
        assertTrue(version, version.equals(title + "1.0.0") || version.equals(title + "V1.0.0"));

        // The debug switch appears only after five presses on the log entry.
        for (int i = 0; i < 5; i++) {
            MainScreen.press(about.findViewById(R.id.log_enter));
        }
        Taps.swipeTo(about.findViewById(R.id.debug_switch));
        // Scrolling and placing the switch's container give it a real size, so the press below
        // reaches it.
        MainScreen.placeOnScreen(about.findViewById(R.id.debug_container));
        boolean before = ProviderManager.getEventCollectionProvider().isDebugMode();
        Thread.sleep(600); // the switch ignores a tap within half a second of the last one
        MainScreen.press(about.findViewById(R.id.debug_switch));
        // Only the change is checked, so the test passes whichever debug state it started in.
        assertEquals(!before, ProviderManager.getEventCollectionProvider().isDebugMode());
    }

    @Test
    public void voiceAssistantGuideOpensItsPage() {
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        Activity more = MainScreen.start(Taps.pressed(main, R.id.more_func));
        Intent page = Taps.pressed(more, R.id.alexa);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        Activity web = MainScreen.start(page);
        // The screen must load exactly the URL that the caller put in the intent's URL extra.
        assertEquals(page.getStringExtra("URL"),
                shadowOf((WebView) web.findViewById(R.id.myWebView)).getLastLoadedUrl());
    }

    @Test
    public void systemMessagesOpenFromTheMeTab() {
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        Intent messages = Taps.pressed(main, R.id.sys_msg);
        assertEquals(PersonMessageActivity.class.getName(), messages.getComponent().getClassName());
        // This only checks that the message screen starts without failing.
        MainScreen.start(messages);
    }
}
