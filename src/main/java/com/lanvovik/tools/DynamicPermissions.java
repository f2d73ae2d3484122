/*
 * Checks runtime permissions for storage, phone calls, location, package installs and the camera,
 * asking the system for a group of permissions when one key permission is missing. Each method
 * returns true only when that key permission is already granted. False means a request dialog was
 * started, and the answer reaches the activity's onRequestPermissionsResult with the matching
 * request code. Exceptions are printed and leave the result as it was, so a check that throws
 * before the request is sent returns true.
 */
package com.lanvovik.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

@SuppressLint("ShowToast")
public class DynamicPermissions {

	/**
	 * Request codes 1 to 5 let the activity's result callback tell the five permission groups
	 * apart.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	private static final int REQUEST_CALLPHONE = 2;
	private static String[] PERMISSIONS_CALLPHONE = { "android.permission.CALL_PHONE" };

	private static final int REQUEST_LOCATION = 3;
	private static String[] PERMISSIONS_LOCATION = {
			"android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.ACCESS_FINE_LOCATION",
			"android.permission.ACCESS_LOCATION_EXTRA_COMMANDS" };

	private static final int REQUEST_INSTALL_PACKAGES = 4;
	private static String[] PERMISSIONS_PACKAGES = { "android.permission.REQUEST_INSTALL_PACKAGES" };

	private static final int REQUEST_CAMERA = 5;
	private static String[] PERMISSIONS_CAMERA = { "android.permission.CAMERA",
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	public static boolean Permissions_Storage(Activity activity) {
		boolean granted = true;
		try {
			// Check if we have write permission
			int writePermission = ActivityCompat.checkSelfPermission(
					activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (writePermission != PackageManager.PERMISSION_GRANTED) {

				if (ActivityCompat.shouldShowRequestPermissionRationale(
						activity,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					// Both branches make the same request, so no rationale is shown before the
					// system dialog.
					ActivityCompat.requestPermissions(activity,
							PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
				} else {
					ActivityCompat.requestPermissions(activity,
							PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
				}
				// False means only that the request was sent, not that the user refused.
				granted = false;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return granted;
	}

	public static boolean Permissions_CallPhone(Activity activity) {
		boolean granted = true;
		try {
			// Check if we have the call permission
			int permission = ActivityCompat.checkSelfPermission(
					activity, Manifest.permission.CALL_PHONE);
			// Unlike the other methods, no rationale check is made before requesting.
			if (permission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity,
						PERMISSIONS_CALLPHONE, REQUEST_CALLPHONE);
				granted = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return granted;
	}

	public static boolean Permissions_Location(Activity activity) {
		boolean granted = true;
		try {
			// Check if we have the location permission
			int permission = ActivityCompat.checkSelfPermission(
					activity, Manifest.permission.ACCESS_COARSE_LOCATION);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(
						activity,
						Manifest.permission.ACCESS_COARSE_LOCATION)) {
					ActivityCompat.requestPermissions(activity,
							PERMISSIONS_LOCATION, REQUEST_LOCATION);
				} else {
					ActivityCompat.requestPermissions(activity,
							PERMISSIONS_LOCATION, REQUEST_LOCATION);
				}
				granted = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return granted;
	}

	public static boolean Permissions_PACKAGES(Activity activity) {
		boolean granted = true;
		try {
			// Check if we have the install packages permission
			int permission = ActivityCompat.checkSelfPermission(
					activity,
					Manifest.permission.REQUEST_INSTALL_PACKAGES);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(
						activity, Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
					ActivityCompat.requestPermissions(activity,
							PERMISSIONS_PACKAGES, REQUEST_INSTALL_PACKAGES);
				} else {
					ActivityCompat.requestPermissions(activity,
							PERMISSIONS_PACKAGES, REQUEST_INSTALL_PACKAGES);
				}
				granted = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return granted;
	}

	public static boolean Permissions_CAMERA(Activity activity) {
		boolean granted = true;
		try {
			// Check if we have the camera permission
			int permission = ActivityCompat.checkSelfPermission(
					activity, Manifest.permission.CAMERA);
			// Only CAMERA is checked, so granting it is enough for true even if the storage
			// permissions in the same request were refused.
			if (permission != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(
						activity, Manifest.permission.CAMERA)) {
					ActivityCompat.requestPermissions(activity,
							PERMISSIONS_CAMERA, REQUEST_CAMERA);
				} else {
					ActivityCompat.requestPermissions(activity,
							PERMISSIONS_CAMERA, REQUEST_CAMERA);
				}
				granted = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return granted;
	}

}
