// Stand-in for com.google.android.gcm.GCMBaseIntentService of the GCM client library (gcm.jar): an
// IntentService that turns the registration intent and the pushes into onRegistered and onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	/** A push: action com.google.android.c2dm.intent.RECEIVE, the payload in the extras. */
	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	/**
	 * Runs on the service's worker thread for each started intent. Public so that a test can
	 * hand an intent over on its own thread.
	 */
	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		// The GCM library sends registration intents carrying an error or unregistered extra to
		// onError or onUnregistered; this stub always calls onRegistered.
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			onRegistered(context, intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID));
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
			onMessage(context, intent);
		}
	}
}
