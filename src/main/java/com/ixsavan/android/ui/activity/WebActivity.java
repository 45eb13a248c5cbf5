/*
 * Shows a URL in a WebView, with the portal's colour applied to the action bar and the status bar.
 * The URL and the colour come from intent extras set by start. A loading dialog is shown on create
 * and on each in-page navigation, and hidden when a page finishes or the screen is destroyed. File
 * inputs in the page open the system content picker. onActivityResult passes the chosen file, or
 * null, back through the stored callback. A null URL finishes the screen at once.
 */
package com.ixsavan.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsavan.android.R;
import com.ixsavan.android.util.ProgressDialogHelper;

public class WebActivity extends AppCompatActivity {

    public static final String WEB_URL_KEY = "WEB_URL_KEY";
    public static final String PORTAL_COLOR_KEY = "PORTAL_COLOR_KEY";
    /**
     * One dialog shared by onCreate, link navigation, onPageFinished and onDestroy.
     */
    private ProgressDialogHelper progDailog;
    /**
     * Sent in place of the WebView's default user agent.
     */
    private String USER_AGENT = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/72.0.3626.121 Mobile Safari/535.19";

    @BindView(R.id.ot_webview)
    WebView webView;

    private String url = "";
    private String portalColor = "";
    /**
     * The page's file-input callback, set by onShowFileChooser and answered in onActivityResult.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private static final int PICKFILE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        ButterKnife.bind(this);

        url = getIntent().getStringExtra(WEB_URL_KEY);
        portalColor = getIntent().getStringExtra(PORTAL_COLOR_KEY);

        progDailog = new ProgressDialogHelper();
        // Shown before the URL check, so onDestroy still dismisses it when a null URL finishes the
        // screen at once.
        progDailog.showProgress(this, getResources().getString(R.string.loading));


        if(isUrlValid()) {
            setupWebView();
            setActionBarStyle();
            setStatusBarColor();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progDailog.hideProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A screen recreated while the picker was open has lost the page's callback, and its
        // reloaded page is no longer waiting for the file.
        if (filePathCallback == null) {
            return;
        }
        // Only a successful pick with data returns a file; a cancel or any other request code
        // returns null, so the page stops waiting.
        if (requestCode == PICKFILE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                Uri[] result = new Uri[]{data.getData()};
                filePathCallback.onReceiveValue(result);
            } else {
                filePathCallback.onReceiveValue(null);
            }
        } else {
            filePathCallback.onReceiveValue(null);
        }
    }

    private boolean isUrlValid() {
        if (url != null) {
            if (url.startsWith("www")) {
                url = String.format("https://%s", url);
            }
            return true;
        }
        return false;
    }

    private void setActionBarStyle() {
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a colour name, and
            // throws IllegalArgumentException for anything else.
            if (portalColor != null) {
                getSupportActionBar().setBackgroundDrawable(
                        new ColorDrawable(Color.parseColor(portalColor)));
            }
        }
    }

    private void setStatusBarColor() {
        // setStatusBarColor exists only from API 21, and it needs the system-bar-background flag
        // set before it has any effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if(portalColor != null) {
                window.setStatusBarColor(Color.parseColor(portalColor));
            }
        }
    }

    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUserAgentString(USER_AGENT);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);

        webView.setWebChromeClient(new WebChromeClient() {
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Kept for onActivityResult; returning true tells the WebView the chooser is being
                // handled.
                WebActivity.this.filePathCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, PICKFILE_REQUEST_CODE);
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            // Every link loads in this same WebView and shows the dialog again; returning true
            // stops default handling, since loadUrl has already been called.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progDailog.showProgress(WebActivity.this, getResources().getString(R.string.loading));
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progDailog.hideProgress();
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feed, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The return action opens the portals list; any other item, including Up, just finishes
        // this screen.
        if(id == R.id.return_to_portals_action) {
            OTPortalsActivity.start(this);
        } else {
            finish();
        }

        return true;
    }

    public static void start(Context appContext, String url, String portalColor) {
        Intent intent = new Intent(appContext, WebActivity.class);
        intent.putExtra(WEB_URL_KEY, url);
        intent.putExtra(PORTAL_COLOR_KEY, portalColor);
        // NEW_TASK lets this start from an application context, as OTWelcomeActivity does with
        // getApplicationContext.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }
}
