/*
 * Stand-in for the GCM client library's base service (not served): it routes a registration reply
 * to onRegistered (keeping the id) or onError, and a received message to onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	protected GCMBaseIntentService(String... senderIds)
	{
		super("GCMIntentService-" + senderIds[0]);
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected boolean onRecoverableError(Context context, String errorId)
	{
		return true;
	}

	@Override
	public final void onHandleIntent(Intent intent)
	{
		Context context = getApplicationContext();
		String action = intent.getAction();

		// Unlike the GCM library, this never calls onUnregistered or onRecoverableError and never
		// retries.
		if(GCMRegistrar.ACTION_REGISTRATION.equals(action))
		{
			String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			if(regId != null)
			{
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			}
			else
			{
				onError(context, intent.getStringExtra(GCMRegistrar.EXTRA_ERROR));
			}
		}
		else if(GCMRegistrar.ACTION_RECEIVE.equals(action))
		{
			onMessage(context, intent);
		}
	}
}
