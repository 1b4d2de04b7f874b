/*
 * Reports whether the calling process holds the four permissions the SDK needs, logging an error
 * for each one that is denied.
 */
package cn.tordenix.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class PermissionChecker{
	public static boolean hasRequiredPermissions(Context act){
		// Each check runs even after a failure so that every missing permission is logged, not
		// just the first; the result is true only if none of the four is denied.
		boolean allGranted = true;
        if (PackageManager.PERMISSION_DENIED == act.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            Log.e("TordenixSDK","Lack of android.permission.WRITE_EXTERNAL_STORAGE permissions!");
            allGranted = false;
        }
		if (PackageManager.PERMISSION_DENIED == act.checkCallingOrSelfPermission("android.permission.INTERNET")) {
			Log.e("TordenixSDK","Lack of android.permission.INTERNET permissions!");
			allGranted = false;
		}
		if (PackageManager.PERMISSION_DENIED == act.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE")) {
			Log.e("TordenixSDK","Lack of android.permission.READ_PHONE_STATE permission!");
			allGranted = false;
		}
		if (PackageManager.PERMISSION_DENIED == act.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE")) {
			Log.e("TordenixSDK","Lack of android.permission.ACCESS_NETWORK_STATE permission!");
			allGranted = false;
		}
		return allGranted;
	}
}
