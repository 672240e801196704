/*
 * Shows a web page inside a WebView. On creation it asks for permission to read external storage.
 * It then loads an auth URL built from the page server, the service client id and the current
 * session's npsn and token, with /cc as the redirect. After each page finishes loading, the
 * WebViewClient injects an npaInfo JavaScript object whose functions return JSON built from
 * locale, country, device data, intent meta and, for login type 4, the account id. checkCanGoBack
 * hides the back button on the /cc page and shows it elsewhere when history exists.
 */
package kr.co.callalin.toy.android.ui.board;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;

import org.json.JSONException;
import org.json.JSONObject;

public class NXToyCSActivity extends NXToyWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermission();
    }

    @Override
    protected int getViewType() {
        return 1;
    }

    @Override
    public String getURL() {
        return NXToyRequestType.getPageServerURL() + "/auth?client_id=" + commonPrefCtl.getServiceClientId() + "&npsn=" + sessionManager.getSession().getNpsn() + "&np_token=" + sessionManager.getSession().getNptoken() + "&redirect_uri=/cc";
    }

    @Override
    protected void initContentView() {
        super.initContentView();
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new NXToyBaseWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Each getter's result is spliced into the script as an object literal. Even after
                // a failed put the getters return their partial object's JSON text, so the script
                // stays syntactically whole. Because this runs in onPageFinished, every newly
                // loaded page gets npaInfo again.
                String npaInfoScript = "javascript:npaInfo = { getInfoData: function() { return " + getMetaInfo() + "; },getAcceptLanguage: function() { return " + getLanguage() + "; },getEmailAddr: function() {return " + getEmailAddress() + "; } }";
                view.loadUrl(npaInfoScript);

                // The test is on the release string, so "4.4.2" matches and "14" does not. On
                // other releases this script does not define popImage.
                if (Build.VERSION.RELEASE.startsWith("4.")) {
                    String toyClientJS = "javascript:toyClientJS = { popImage: function(popupId) { return window.Android.open(popupId); } }";
                    view.loadUrl(toyClientJS);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void checkCanGoBack(WebView view, String url) {
                // This is an exact string match, so /cc with a query string or a trailing slash
                // falls to the else branch.
                if (url.equals(NXToyRequestType.getPageServerURL() + "/cc")) {
                    // Clearing history leaves no earlier back entries from /cc, such as the page
                    // that redirected here.
                    view.clearHistory();
                    if (btnBack != null) {
                        btnBack.setVisibility(View.GONE);
                    }
                } else {
                    // When no history exists the button keeps its current visibility instead of
                    // being hidden.
                    if (view.canGoBack()) {
                        if (btnBack != null) {
                            btnBack.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
    }

    private String getMetaInfo()
    {

        // meta comes from the launching intent; null or empty yields an empty gameMetaInfo object.
        String meta = getIntent().getStringExtra("meta");


        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("language", npAccount.getLocale().getLocaleCode());
            jsonData.put("country", npAccount.getCountry().getCountryCode());
            jsonData.put("os", "Android " + android.os.Build.VERSION.RELEASE);
            jsonData.put("device", android.os.Build.MODEL);
            jsonData.put("sdk", "1.3.34");

            if(meta != null && !meta.equals(""))
            {
                // Meta that is not a JSON object throws JSONException here, after the five fields
                // above are set. The returned JSON then lacks gameMetaInfo but keeps those fields.
                JSONObject gameMetaInfoJson = new JSONObject(meta);
                jsonData.put("gameMetaInfo", gameMetaInfoJson);
            }
            else
                jsonData.put("gameMetaInfo", new JSONObject());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonData.toString();
    }

    private String getEmailAddress()
    {
        JSONObject jsonData = new JSONObject();

        try {
            // Only login type 4 exposes the session account id, and every other type sends an
            // empty string. Catching Exception also covers runtime failures while reading the
            // account, which leave the returned object empty.
            if(npAccount.getLoginType() == 4)
                jsonData.put("emailAddr", sessionManager.getSession().getAccountId());
            else
                jsonData.put("emailAddr", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonData.toString();
    }

    private String getLanguage()
    {
        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("language", npAccount.getLocale().getLocaleCode());
            jsonData.put("country", npAccount.getCountry().getCountryCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonData.toString();
    }

    /**
     * Requests external storage read permission; clears isPermission if it is not declared or not granted.
     * */
    private void checkPermission(){
        final NXRuntimePermissionManager permissionManager = NXRuntimePermissionManager.getInstance();
        // Request code 100002 is passed to requestPermissions and echoed back in onResult, which
        // here ignores it.
        final int requestPermissionCode = 100002;
        final String[] permissions = new String [] {Manifest.permission.READ_EXTERNAL_STORAGE};

        if(permissionManager.isPermissionFromManifest(this, permissions[0])){
            // The result arrives through the listener, so isPermission may change after onCreate
            // returns and after the page has begun loading.
            npAccount.requestPermissions(this, permissions, requestPermissionCode, null, new NPRuntimePermissionListener() {
                @Override
                public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                    // Any denied entry clears isPermission. A full grant leaves the field at
                    // whatever value it already had and only logs a message.
                    if(!NXRuntimePermissionManager.isGrantsAllPermission(grantResults)){
                        isPermission = false;
                    }else{
                        NXLog.debug("Has External Storage");
                    }
                }
            });
        }else{
            isPermission = false;
        }
    }
}
