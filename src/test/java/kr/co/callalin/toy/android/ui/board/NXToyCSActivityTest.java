/*
 * Robolectric tests for NXToyCSActivity, the web page host of the customer support board. Each
 * test sets a session and client id, then starts the activity through an intent that may carry a
 * "meta" extra. Page loads are simulated by calling the installed WebViewClient's onPageFinished,
 * and the URL loaded last shows the script injected afterwards. The tests also cover how the back
 * button follows the WebView history, and how the storage permission result decides whether the
 * file chooser opens.
 */
package kr.co.callalin.toy.android.ui.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebChromeClient;

import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.toy.android.common.NXToyCommonPreferenceController;
import kr.co.callalin.toy.android.session.NXToySession;
import kr.co.callalin.toy.android.session.NXToySessionManager;
import kr.co.callalin.toy.api.request.NXToyRequestType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NXToyCSActivityTest {
    /**
     * Passed both to grantPermissions and to onRequestPermissionsResult, and its first element is
     * compared with the permission the activity requested.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Every expected URL starts with this base, so the assertions hold whatever server the request
     * type returns.
     */
    private final String server = NXToyRequestType.getPageServerURL();

    @Before
    public void setUp() {
        // 123 becomes npsn and "tok" becomes np_token in the auth URL; with a last argument of 1
        // the injected email comes out empty (see the assertion at 76).
        NXToySessionManager.getInstance().setSession(new NXToySession(123L, "tok", "user@mail.example", 1));
        // "cid" shows up as client_id in the auth URL.
        new NXToyCommonPreferenceController(RuntimeEnvironment.getApplication()).setServiceClientId("cid");
    }

    private NXToyCSActivity start(String meta) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NXToyCSActivity.class);
        // null sends no extra at all, which is a different case from the empty string tried at 78.
        if (meta != null) {
            intent.putExtra("meta", meta);
        }
        // setup() runs create, start and resume, so the first page load and the permission request
        // have already happened on return.
        return Robolectric.buildActivity(NXToyCSActivity.class, intent).setup().get();
    }

    private String finishPage(NXToyCSActivity activity, String url) {
        ShadowWebView web = shadowOf(activity.webView);
        // The activity injects its script by loading a javascript: URL, so the last loaded URL
        // returned below is that script.
        web.getWebViewClient().onPageFinished(activity.webView, url);
        return web.getLastLoadedUrl();
    }

    private boolean showChooser(NXToyCSActivity activity, WebChromeClient.FileChooserParams params) {
        // The file callback does nothing; only the boolean saying whether the chooser was accepted
        // is checked.
        return shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, uris -> { }, params);
    }

    @Test
    public void opensAuthPageOfSession() {
        NXToyCSActivity activity = start(null);
        // The auth URL joins client_id, npsn and np_token, with /cc as the redirect.
        assertEquals(server + "/auth?client_id=cid&npsn=123&np_token=tok&redirect_uri=/cc", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, activity.btnBack.getVisibility());
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void injectsNpaInfoAfterEachLoad() {
        String script = finishPage(start(null), server + "/cc");
        assertTrue(script, script.startsWith("javascript:npaInfo = "));
        assertTrue(script, script.contains("\"gameMetaInfo\":{}"));
        // The ko-rKR qualifier gives language ko_KR and country KR.
        assertTrue(script, script.contains("return {\"language\":\"ko_KR\",\"country\":\"KR\"}"));
        assertTrue(script, script.contains("return {\"emailAddr\":\"\"}"));

        assertTrue(finishPage(start(""), server + "/x").contains("\"gameMetaInfo\":{}"));
        assertTrue(finishPage(start("{\"game\":7}"), server + "/x").contains("\"gameMetaInfo\":{\"game\":7}"));
        // Meta that is not JSON drops gameMetaInfo entirely, so country is followed straight by
        // os.
        script = finishPage(start("not json"), server + "/x");
        assertTrue(script, script.contains("\"country\":\"KR\",\"os\""));
        assertFalse(script, script.contains("gameMetaInfo"));

        // Only the session's last argument changes, from 1 to 4, and the email is then exposed.
        NXToySessionManager.getInstance().setSession(new NXToySession(123L, "tok", "user@mail.example", 4));
        assertTrue(finishPage(start(null), server + "/x").contains("return {\"emailAddr\":\"user@mail.example\"}"));
    }

    @Test
    public void backButtonFollowsHistory() {
        NXToyCSActivity activity = start(null);
        ShadowWebView web = shadowOf(activity.webView);
        // With no history the button must stay hidden after a page load.
        web.setCanGoBack(false);
        finishPage(activity, server + "/faq");
        assertEquals(View.GONE, activity.btnBack.getVisibility());

        web.setCanGoBack(true);
        finishPage(activity, server + "/faq");
        assertEquals(View.VISIBLE, activity.btnBack.getVisibility());
        activity.btnBack.performClick();
        assertEquals(1, web.getGoBackInvocations());

        // Reaching /cc clears history and hides the button even though the shadow still reports
        // canGoBack true.
        finishPage(activity, server + "/cc");
        assertTrue(web.wasClearHistoryCalled());
        assertEquals(View.GONE, activity.btnBack.getVisibility());
    }

    @Test
    public void refusedStoragePermissionBlocksFileChooser() {
        NXToyCSActivity activity = start(null);
        // The storage permission is requested during setup, before any result comes in.
        assertEquals(STORAGE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Clearing the queue makes the null check at 115 see only what the chooser might start.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(100002, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isPermission);
        // With permission refused, the chooser returns false and starts nothing, even with null
        // params.
        assertFalse(showChooser(activity, null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void grantedStoragePermissionOpensFileChooser() {
        NXToyCSActivity activity = start(null);
        activity.onRequestPermissionsResult(100002, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isPermission);
        // The grant is the first thing logged under NXLog.TAG.
        assertEquals("Has External Storage", ShadowLog.getLogsForTag(NXLog.TAG).get(0).msg);

        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        assertTrue(showChooser(activity, new Params(pick)));
        // The intent from createIntent is started for result as it is.
        assertEquals(pick, shadowOf(activity).getNextStartedActivityForResult().intent);
    }

    @Test
    public void storagePermissionAlreadyGrantedOrUndeclared() {
        // Granting first means no request is made and only one log line is written.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        NXToyCSActivity activity = start(null);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.isPermission);
        assertEquals(1, ShadowLog.getLogsForTag(NXLog.TAG).size());

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // With no requested permissions in the package info, the next activity ends up with
        // isPermission false even though the grant still holds.
        shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions = new String[0];
        activity = start(null);
        assertFalse(activity.isPermission);
    }

    /**
     * A minimal FileChooserParams whose createIntent returns the given intent, so the started
     * intent can be compared with it.
     */
    private static class Params extends WebChromeClient.FileChooserParams {
        private final Intent intent;

        Params(Intent intent) {
            this.intent = intent;
        }

        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[0]; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return intent; }
    }
}
