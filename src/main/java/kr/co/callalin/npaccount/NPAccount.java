/*
 * Singleton giving the device locale and country, the current session's login type, and a runtime
 * permission request that reports through a listener. requestPermissions keeps at most one pending
 * listener. The host activity must forward its permission result to onRequestPermissionsResult,
 * which hands the result to that listener and clears it.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.Arrays;
import java.util.Locale;

import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.toy.android.session.NXToySessionManager;

public class NPAccount {
    private static NPAccount instance;

    /**
     * A newer requestPermissions call replaces a listener that is still waiting, so only the
     * latest request is answered.
     */
    private NPRuntimePermissionListener permissionListener;

    public static synchronized NPAccount getInstance() {
        if (instance == null) {
            instance = new NPAccount();
        }
        return instance;
    }

    public NPLocale getLocale() {
        Locale locale = Locale.getDefault();
        // For example, language en with country US gives en_US; with no country the code ends in
        // an underscore, as en_.
        return new NPLocale(locale.getLanguage() + "_" + locale.getCountry());
    }

    public NPCountry getCountry() {
        return new NPCountry(Locale.getDefault().getCountry());
    }

    public int getLoginType() {
        return NXToySessionManager.getInstance().getSession().getLoginType();
    }

    /**
     * Answers the listener at once when every permission is already granted; otherwise asks
     * Android and waits for onRequestPermissionsResult. The fourth argument has no use.
     * */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode, Object unused, NPRuntimePermissionListener listener) {
        boolean allGranted = true;
        for (String permission : permissions) {
            // Checking with this process's pid and uid gives the app's own grant state. An empty
            // permissions array counts as all granted.
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }

        if (allGranted) {
            // Builds a result array the same length as the request, so the listener gets the same
            // shape as a real Android answer.
            int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            listener.onResult(requestCode, permissions, grantResults);
        } else {
            permissionListener = listener;
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Results that arrive with no listener waiting are dropped, and the requestCode is not
     * compared with the one that was requested.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionListener != null) {
            // Cleared before the callback, so a listener that starts a new request from onResult
            // keeps its new listener.
            NPRuntimePermissionListener listener = permissionListener;
            permissionListener = null;
            listener.onResult(requestCode, permissions, grantResults);
        }
    }

    public static class NPLocale {
        private final String localeCode;

        NPLocale(String localeCode) {
            this.localeCode = localeCode;
        }

        public String getLocaleCode() {
            return localeCode;
        }
    }

    public static class NPCountry {
        private final String countryCode;

        NPCountry(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }
}
