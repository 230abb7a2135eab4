/*
 * Checks that the newspaper and Dan-pai screens load their pages with the device id as the aid
 * parameter, and that the newspaper tab bar and Dan-pai reload action go back to those pages. It
 * also checks that outside links are passed to the browser and that a new page start closes the
 * previous loading dialog. Start-up data is seeded before each test because the page URLs come
 * from the stored server settings.
 */
package hk.braderix.m6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.bingo.calc.DataStore;

import hk.braderix.m6.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Newspaper and Dan-pai: WebViews on the pages of the host the server settings name. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String devId;

    @Before
    public void storeSettings() throws Exception {
        ServerSeed.startUpData(context);
        // The device id read here is the one the screens append to their page URLs.
        devId = DataStore.instance.getDevId(context);
    }

    @Test
    public void newspaperOpensThePaperAndItsBarNavigates() {
        NewspaperActivity paper = Robolectric.buildActivity(NewspaperActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) paper.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        // The newspaper URL includes port 80, while the Dan-pai URL below names no port.
        String paperUrl = "http://127.0.0.1:80/newspaper.html?aid=" + devId;
        assertEquals(paperUrl, shadow.getLastLoadedUrl());
        assertEquals("Newspaper", ((TextView) paper.findViewById(R.id.tab2).findViewById(R.id.lblTabText)).getText());

        // After the view is moved to another page, the tab click must load the paper URL again.
        web.loadUrl("http://127.0.0.1:80/other.html");
        paper.findViewById(R.id.tab2).performClick();
        assertEquals(paperUrl, shadow.getLastLoadedUrl());
    }

    @Test
    public void danpaiOpensThePicksPageAndReloads() {
        DanpaiActivity danpai = Robolectric.buildActivity(DanpaiActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) danpai.findViewById(R.id.webView);
        String picksUrl = "http://127.0.0.1/hkm6/danpai/hkm6_dan_pai.jsp?aid=" + devId;
        assertEquals(picksUrl, shadowOf(web).getLastLoadedUrl());

        web.loadUrl("http://127.0.0.1/other.html");
        // The reload action must load the picks URL again, not the page currently shown.
        shadowOf(danpai).clickMenuItem(R.id.action_reload);
        assertEquals(picksUrl, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void outsideLinksOpenInTheBrowserAndOneLoadingDialogShows() {
        // The same checks run on both screens, so they must behave alike.
        for (Class<? extends Activity> type : Arrays.asList(NewspaperActivity.class, DanpaiActivity.class)) {
            Activity page = Robolectric.buildActivity(type).setup().get();
            WebView web = (WebView) page.findViewById(R.id.webView);
            WebViewClient client = shadowOf(web).getWebViewClient();
            String shown = shadowOf(web).getLastLoadedUrl();

            String outside = "http://outside.example/page.html";
            // Returning true means the WebView does not load the link itself, so its last URL
            // stays the same and a browser intent carries the link.
            assertTrue(client.shouldOverrideUrlLoading(web, outside));
            assertEquals(shown, shadowOf(web).getLastLoadedUrl());
            assertEquals(Uri.parse(outside), shadowOf(page).getNextStartedActivity().getData());

            client.onPageStarted(web, "http://127.0.0.1/a.html", null);
            Dialog first = ShadowDialog.getLatestDialog();
            client.onPageStarted(web, "http://127.0.0.1/b.html", null);
            // The screen's simple name is the failure message, so a failure shows which screen
            // left the first dialog open.
            assertFalse(type.getSimpleName(), first.isShowing());
        }
    }
}
