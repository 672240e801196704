/*
 * Singleton with two permission checks: whether the app's manifest asks for a permission, and
 * whether every result of a runtime request was granted.
 */
package kr.co.callalin.mdev.android.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class NXRuntimePermissionManager {
    private static NXRuntimePermissionManager instance;

    public static synchronized NXRuntimePermissionManager getInstance() {
        if (instance == null) {
            instance = new NXRuntimePermissionManager();
        }
        return instance;
    }

    public boolean isPermissionFromManifest(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest asks for none, and the method then
            // returns false.
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (requested.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is printed and treated as not declared.
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isGrantsAllPermission(int[] grantResults) {
        // Empty results, which Android gives when a request is interrupted, count as not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
