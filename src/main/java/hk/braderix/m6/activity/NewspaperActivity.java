/*
 * Hosts a WebView that shows the newspaper page at ServerUrls.newspaperUrl, plus a three-tab
 * bottom bar for going back, going home and reloading. When a device id is stored, it is appended
 * to the URL as an "aid" query parameter. onCreate builds the tabs, reads the device id,
 * configures the WebView and its client, and then loads the default URL. The WebViewClient keeps
 * previousUrl pointing at the last page that was not the error page, so refreshPage can retry it
 * after the bundled error page has replaced it. The page start, finish and error callbacks all
 * share the single progressDialog field.
 */
package hk.braderix.m6.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DialogHelper;
import app.bingo.calc.AppLog;
import app.bingo.calc.DataStore;
import app.bingo.calc.util.ResourceLookup;
import app.socket.ContextHolder;
import app.socket.ServerUrls;

import hk.braderix.m6.R;
import hk.braderix.m6.bean.BottomBarItemData;
import hk.braderix.m6.bean.BottomBarItemViewHolder;

import org.apache.commons.lang3.StringUtils;

public class NewspaperActivity extends BaseActivity {

    private Toolbar toolbar;

    private LinearLayout bottomBar;
    private ProgressDialog progressDialog;
    private WebView webView;
    private String deviceId;
    /**
     * Last page URL that finished or failed to load, never the local error page. It stays null
     * until the first such callback, and while it is null refreshPage falls back to the default
     * URL.
     */
    private String previousUrl;

    /**
     * In onCreate only "XLS" selects the CLOSE zoom density; "LS" and any other value give MEDIUM.
     * Nothing in this class changes it from "LS".
     */
    private String zoomLevel = "LS";



    /**
     * setupTabs indexes both R.array.zh_tw_tabs and the layout views tab1 to tabN up to this
     * count, so the label array needs at least this many entries and each named view must exist.
     */
    private int tabCount = 3;

    private BottomBarItemData[] tabItems;
    private BottomBarItemViewHolder[] tabHolders;

    private String[] checkLabels;
    private String[] uncheckLabels;

    private ResourceLookup resourceResolver = new ResourceLookup();
    /**
     * Copies each tab's data into its view holder, picking the checked or unchecked label, colour
     * and icon by the check flag. Badges are hidden whatever showBadge holds. setupTabs must have
     * filled both arrays first.
     */
    private void updateTabs() {

        for (int index = 0; index < tabCount; index++) {
            BottomBarItemData tabItem = tabItems[index];
            BottomBarItemViewHolder holder = tabHolders[index];

            if (tabItem.check) {

                holder.lblTabText.setText(tabItem.checkLabel);
                holder.lblTabText.setTextColor(tabItem.checkTextColor);

                holder.imgTabIcon.setImageResource(tabItem.checkIcon);
            }
            else {
                holder.lblTabText.setText(tabItem.uncheckLabel);
                holder.lblTabText.setTextColor(tabItem.uncheckTextColor);

                holder.imgTabIcon.setImageResource(tabItem.uncheckIcon);
            }
            holder.imgBadge.setVisibility(View.GONE);
        }
    }

    /**
     * The tag is the tab index that setupTabs stored on the frame: 0 steps back in history, 1
     * loads the default newspaper URL and 2 reloads the last good page. Any other index does
     * nothing.
     */
    private void onTabClicked(View view) {
        int tabIndex = ((Integer) view.getTag());

        switch (tabIndex) {
            case 0: {
                goBack();
                break;
            }
            case 1: {
                //get newspaper page
                loadDefaultUrl();
                break;
            }
            case 2: {
                //reload current page
                refreshPage();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Both URLs are only logged for tracing; the navigation itself is a plain loadUrl of the
     * target.
     */
    private void openUrl(String targetUrl) {
        String currentUrl = webView.getUrl();
        String originalUrl = webView.getOriginalUrl();

        AppLog.debug("go2url currentUrl " + currentUrl);
        AppLog.debug("go2url originalUrl " + originalUrl);

        webView.loadUrl(targetUrl);
    }


    /**
     * Builds the start URL. For example, a device id of abc123 gives newspaperUrl + "?aid=abc123",
     * while a null or empty id leaves the bare URL.
     */
    public void loadDefaultUrl() {
        String loadUrl = ServerUrls.newspaperUrl;

        if (!StringUtils.isEmpty(deviceId)) {
            loadUrl = loadUrl + "?aid=" + deviceId ;
        }

        AppLog.debug("extra url " + loadUrl);

        openUrl(loadUrl);
    }

    public void refreshPage() {
        // Prefers the last page recorded by the WebViewClient, so after an error the reload
        // targets the page that failed rather than the local error page.
        String refreshUrl = previousUrl;

        // With nothing recorded yet, this rebuilds the same URL as loadDefaultUrl; the original
        // URL is only logged.
        if (previousUrl == null) {
            String originalUrl = webView.getOriginalUrl();
            AppLog.debug("refreshClick originalUrl " + originalUrl);
            refreshUrl = ServerUrls.newspaperUrl;
            if (!StringUtils.isEmpty(deviceId)) {
                refreshUrl = refreshUrl + "?aid=" + deviceId ;
            }
        }
        else {
            AppLog.debug("refreshClick previousUrl " + previousUrl);
        }
        openUrl(refreshUrl);
    }

    /**
     * Fills tabItems with labels, colours and icons for each index, then binds one view holder per
     * tab by looking up views named tab1, tab2 and tab3 through ResourceLookup. Each frame's tag
     * is set to its index, which onTabClicked reads to choose an action. Checked and unchecked
     * values are set identically, so a tab looks the same whichever way its flag is set.
     */
    public void setupTabs(LinearLayout bottomBar) {
        tabItems = new BottomBarItemData[tabCount];
        tabHolders = new BottomBarItemViewHolder[tabCount];

        checkLabels = getResources().getStringArray(R.array.zh_tw_tabs);
        uncheckLabels = getResources().getStringArray(R.array.zh_tw_tabs);

        for (int index = 0; index < tabCount; index++) {

            tabItems[index] = new BottomBarItemData();

            tabItems[index].position = index;

            tabItems[index].checkLabel = checkLabels[index];
            tabItems[index].uncheckLabel = uncheckLabels[index];

            tabItems[index].check = false;

            tabItems[index].checkTextColor = getResources().getColor(R.color.grey_600);
            tabItems[index].uncheckTextColor = getResources().getColor(R.color.grey_600);

            tabItems[index].showBadge = false;

            // Each icon matches the action onTabClicked runs for that position: 0 back, 1
            // newspaper, 2 refresh.
            switch (index) {
                case 0: {
                    tabItems[index].checkIcon = R.drawable.icon_grey_6e;
                    tabItems[index].uncheckIcon = R.drawable.icon_grey_6e;
                    break;
                }
                case 1: {
                    tabItems[index].checkIcon = R.drawable.icon_newspaper_grey;
                    tabItems[index].uncheckIcon = R.drawable.icon_newspaper_grey;
                    break;
                }
                case 2: {
                    tabItems[index].checkIcon = R.drawable.icon_refresh_grey;
                    tabItems[index].uncheckIcon = R.drawable.icon_refresh_grey;
                    break;
                }
                default: {
                    break;
                }
            }
        }

        for (int index = 0; index < tabCount; index++) {
            // Resource names are 1-based while indices are 0-based, so index 0 looks up "tab1".
            int frameId = resourceResolver.getResourceId(getApplicationContext(),  "tab" + (index + 1));
            tabHolders[index] = new BottomBarItemViewHolder();

            tabHolders[index].frameTab = (FrameLayout) bottomBar.findViewById(frameId);

            View frameTab = tabHolders[index].frameTab;

            tabHolders[index].imgTabIcon = (ImageView) frameTab.findViewById(R.id.imgTabIcon);
            tabHolders[index].lblTabText = (TextView) frameTab.findViewById(R.id.lblTabText);
            tabHolders[index].imgBadge = (ImageView) frameTab.findViewById(R.id.imgBadge);
            tabHolders[index].frameTab.setTag(index);

            tabHolders[index].frameTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTabClicked(view);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newspaper);
        initBannerAd();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_left_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
        // setupTabs must run before updateTabs, which reads both arrays it creates.
        setupTabs(bottomBar);
        updateTabs();
        webView = (WebView) findViewById(R.id.webView);
        // Runs before loadDefaultUrl, at the end of onCreate, reads ServerUrls.newspaperUrl.
        ServerUrls.refreshUrls(getApplicationContext());

        DataStore dataStore = DataStore.instance;
        // Read once here; loadDefaultUrl and refreshPage both append it as the aid parameter.
        deviceId = dataStore.getDevId(getApplicationContext());


        ContextHolder contextHolder = new ContextHolder(this);
        // Exposes the ContextHolder to page scripts under the name "ajs".
        webView.addJavascriptInterface(contextHolder, "ajs");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);


        if ("LS".equals(zoomLevel)) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        else if ("XLS".equals(zoomLevel)) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }
        else {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The error page is excluded so that loading it does not open a new dialog after
                // onReceivedError has dismissed the old one.
                if (url != null && url.indexOf("newspaper_error.html") == -1) {
                    // a second start before the first page finished replaces its dialog
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = DialogHelper.showProgressDialog(NewspaperActivity.this, getString(R.string.load_page_loading), true);
                    // Cancelling the dialog aborts the page load in progress.
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            webView.stopLoading();
                        }
                    });
                }
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                AppLog.debug("onPageFinished " + url);

                // Only real pages become previousUrl, so a refresh never targets the error page.
                if (url != null && url.indexOf("newspaper_error.html") == -1) {
                    previousUrl = url;
                }

                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        // Set to null so the next onPageStarted or error callback skips the
                        // dismiss of a dialog that is already gone.
                        progressDialog = null;
                    }
                }
                catch (Exception e) {
                    // dismiss failures are ignored
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Records the WebView's original URL, not failingUrl, as the page for refreshPage
                // to retry.
                String originalUrl = webView.getOriginalUrl();

                AppLog.debug("temp error " + originalUrl);

                if (originalUrl != null && originalUrl.indexOf("newspaper_error.html") == -1) {
                    previousUrl = originalUrl;
                }

                // Replaces the failed page with the bundled error page. Its URL contains
                // "newspaper_error.html", so the start and finish callbacks neither open a dialog
                // for it nor record it.
                view.loadUrl("file:///android_asset/www/newspaper_error.html");

                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                catch (Exception e) {
                    // dismiss failures are ignored
                }
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages of other hosts open in the browser, away from the "ajs" bridge.
                if (!ServerUrls.resolveHost(getApplicationContext()).equals(Uri.parse(url).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Same-host links load in this WebView. Returning true after loading here tells
                // the WebView not to handle the navigation a second time.
                view.loadUrl(url);
                return true;
            }
        });

        loadDefaultUrl();
    }

    /**
     * Does nothing at the start of history, so tab 0 never leaves the activity.
     */
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }
}
