/*
 * Shows a page from the forum host in a WebView, with a JavaScript bridge named "ajs", a progress
 * dialog while pages load, and a bundled error page when a load fails. onCreate sets up the
 * toolbar and the WebView. loadDanpaiUrl then builds the page address from the host and device id
 * and passes it to go2url. The WebViewClient callbacks share progressDialog and lastPageUrl:
 * onPageStarted opens the dialog, and onPageFinished and onReceivedError close it. The reload menu
 * item runs loadDanpaiUrl again.
 */
package hk.braderix.m6.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.DialogHelper;
import app.util.DomainHelper;
import app.bingo.calc.DataStore;
import app.bingo.calc.AppLog;
import app.socket.ContextHolder;

import hk.braderix.m6.R;

import org.apache.commons.lang3.StringUtils;

public class DanpaiActivity extends BaseActivity {

  private Toolbar toolbar;

  private WebView webView;

  private String serverHost;
  private String deviceId;
  /**
   * Last real page URL seen by onPageFinished or onReceivedError; URLs containing
   * newspaper_error.html are skipped, so it never holds the error page.
   */
  private String lastPageUrl;
  /**
   * Read once in onCreate to choose the default zoom: "LS" and any unknown value give MEDIUM, and
   * "XLS" gives CLOSE.
   */
  private String zoomLevel = "LS";

  /**
   * Dialog for the load in progress, or null when none is shown; onPageStarted replaces it and the
   * finish and error callbacks clear it.
   */
  private ProgressDialog progressDialog;

  /**
   * The two log lines only read where the WebView is before the new load starts; they do not
   * affect navigation.
   */
  private void go2url(String url) {
    String currentUrl = webView.getUrl();
    String originalUrl = webView.getOriginalUrl();
    AppLog.debug("go2url currentUrl " + currentUrl);
    AppLog.debug("go2url originalUrl " + originalUrl);
    webView.loadUrl(url);
  }

  private void loadDanpaiUrl() {
    String url = "http://" + serverHost + "/hkm6/danpai/hkm6_dan_pai.jsp";
    if (!StringUtils.isEmpty(deviceId)) {
      url += "?aid=" + deviceId;
    }
    AppLog.debug("extra url " + url);
    go2url(url);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ads_danpai_layout);

    initBannerAd();

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.m6_toolbar_arrow_back));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    webView = (WebView) findViewById(R.id.webView);

    // Both values must be set before loadDanpaiUrl runs, and serverHost is also compared in
    // shouldOverrideUrlLoading for every link.
    serverHost = DomainHelper.getForumDomain(getApplicationContext());
    deviceId = DataStore.instance.getDevId(getApplicationContext());
    
    // Page script can reach the ContextHolder under the name ajs, and it can only call it because
    // JavaScript is enabled on the next line.
    webView.addJavascriptInterface(new ContextHolder(this), "ajs");
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setSupportZoom(true);

    if ("LS".equals(zoomLevel)) {
      webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
    } else if ("XLS".equals(zoomLevel)) {
      webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
    } else {
      webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
    }

    webView.setWebViewClient(new WebViewClient() {

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        
        AppLog.debug("onPageFinished " + url);

        // Skipping the bundled error page keeps lastPageUrl on the page that was shown before the
        // failure.
        if (url != null && url.indexOf("newspaper_error.html") == -1) {
          lastPageUrl = url;
        }

        // Nulling the field after dismiss stops a later callback from dismissing the same dialog
        // again; exceptions from dismiss are swallowed.
        try {
          if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
          }
        } catch (Exception e) {
        }
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (url != null && url.indexOf("newspaper_error.html") == -1) {
          // a second start before the first page finished replaces its dialog
          if (progressDialog != null) {
            progressDialog.dismiss();
          }
          progressDialog = DialogHelper.showProgressDialog(DanpaiActivity.this, getString(R.string.loading), true);
          // Cancelling the dialog stops the current WebView load.
          progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              webView.stopLoading();
            }
          });
        }
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // lastPageUrl is taken from the WebView's original URL, not from failingUrl; a null value
        // or the error page leaves it unchanged.
        String url = webView.getOriginalUrl();

        AppLog.debug("temp error " + url);

        if (url != null && url.indexOf("newspaper_error.html") == -1) {
          lastPageUrl = url;
        }

        // The error page's URL contains newspaper_error.html, so onPageStarted shows no dialog for
        // it and neither callback records it in lastPageUrl.
        view.loadUrl("file:///android_asset/www/newspaper_error.html");

        try {
          if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
          }
        } catch (Exception e) {
        }
      }

      // Both branches return true, so this method handles every navigation: links on the same host
      // are loaded into this view explicitly.
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Pages of other hosts open in the browser, away from the "ajs" bridge.
        if (!serverHost.equals(Uri.parse(url).getHost())) {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
          return true;
        }
        view.loadUrl(url);

        return true;
      }
    });

    loadDanpaiUrl();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.ads_danpai_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here.
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == R.id.action_reload) {
      // Reload always returns to the start page built from host and device id, not to the current
      // page or to lastPageUrl.
      loadDanpaiUrl();
    }

    // The super call runs for every item, so items other than reload still reach the base
    // implementation.
    return super.onOptionsItemSelected(item);
  }
}
