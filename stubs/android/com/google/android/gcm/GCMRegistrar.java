// Stand-in for com.google.android.gcm.GCMRegistrar of the GCM client library (gcm.jar): no Google
// service is contacted; register() makes the registration id here and hands it to the app's
// GCMIntentService with the registration intent that GCM would send.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	private static final String PREFS = "com.google.android.gcm";
	private static final String PREF_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Throws UnsupportedOperationException where GCM cannot run (before Android 2.2). */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			// The GCM library also throws here when the com.google.android.gsf package is missing;
			// this stub checks only the API level.
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/** Throws IllegalStateException unless the manifest defines <package>.permission.C2D_MESSAGE and declares <package>.GCMIntentService. */
	public static void checkManifest(Context context) {
		PackageManager pm = context.getPackageManager();
		String pkg = context.getPackageName();
		try {
			pm.getPermissionInfo(pkg + ".permission.C2D_MESSAGE", 0);
			pm.getServiceInfo(new ComponentName(pkg, serviceClass(context)), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define " + e.getMessage());
		}
	}

	/** The stored registration id, or "" before the first register(). */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREF_REG_ID, "");
	}

	/**
	 * Keeps the stored id (GCM gives a registered app the same id again) or makes a new one, and
	 * starts <package>.GCMIntentService with the registration intent, which reaches onRegistered.
	 */
	public static void register(Context context, String... senderIds) {
		// senderIds is ignored here; the GCM library sends them to Google's registration service.
		String regId = getRegistrationId(context);
		if (regId.equals("")) {
			regId = UUID.randomUUID().toString().replace("-", "");
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PREF_REG_ID, regId).commit();
		}
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setClassName(context, serviceClass(context));
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		context.startService(intent);
	}

	private static String serviceClass(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
