/*
 * Abstract base for screens that show one web page. onCreate builds a vertical layout with a
 * hidden back button above a WebView, then installs the subclass's WebViewClient and loads the
 * subclass's URL, so both must be ready by the time onCreate runs. A WebChromeClient sends the
 * page's file-choosing request to another activity and keeps the page's callback in a field until
 * onActivityResult answers it. Permission results are passed on to the shared account object.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.toy.android.common.NXToyCommonPreferenceController;
import kr.co.callalin.toy.android.session.NXToySessionManager;

public abstract class NXToyWebActivity extends Activity {
    /**
     * Lets onActivityResult tell the file chooser's result apart; results with other request codes
     * leave the pending callback alone.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 100001;

    protected NXToyCommonPreferenceController commonPrefCtl;
    protected NXToySessionManager sessionManager;
    protected NPAccount npAccount;
    protected WebView webView;
    protected Button btnBack;
    // Cleared by subclasses when storage permission is refused; the file chooser opens only while it holds.
    protected boolean isPermission = true;

    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonPrefCtl = new NXToyCommonPreferenceController(this);
        sessionManager = NXToySessionManager.getInstance();
        npAccount = NPAccount.getInstance();

        // Must run before the next two lines, because it is what creates webView.
        initContentView();
        webView.setWebViewClient(getWebViewClient());
        webView.loadUrl(getURL());
    }

    protected abstract int getViewType();

    public abstract String getURL();

    public abstract WebViewClient getWebViewClient();

    protected void initContentView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        btnBack = new Button(this);
        btnBack.setText("Back");
        // Stays hidden until a finished page reports back history through NXToyBaseWebViewClient.
        btnBack.setVisibility(View.GONE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });

        webView = new WebView(this);
        // The page reads the injected npaInfo object.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                // Returning false tells the WebView the request was not handled, so the page
                // receives no file.
                if (!isPermission) {
                    return false;
                }
                // Held until onActivityResult delivers the chosen files; a second request before
                // then replaces the stored callback.
                filePathCallback = callback;
                startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST_CODE);
                return true;
            }
        });

        layout.addView(btnBack);
        // Height 0 with weight 1 makes the WebView take all the height left below the button.
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // parseResult turns the result code and intent into a Uri array, or null when the
            // chooser was cancelled. The field is then cleared so the callback is answered once.
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so that permission requests made through the account object reach their
        // listener.
        npAccount.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A subclass that returns this client from getWebViewClient gets the back button shown once
     * the WebView has history.
     */
    public class NXToyBaseWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            checkCanGoBack(view, url);
        }

        public void checkCanGoBack(WebView view, String url) {
            // The button is only ever made visible here; it stays visible even after the history
            // runs out again.
            if (view.canGoBack()) {
                btnBack.setVisibility(View.VISIBLE);
            }
        }
    }
}
