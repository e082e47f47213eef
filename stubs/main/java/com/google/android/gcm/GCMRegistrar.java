/*
 * Stand-in for Google's GCM client library and push service (neither is served): registering issues
 * an id here and hands the reply to the app's GCM service as the device would, an intent with action
 * REGISTRATION and extra "registration_id"; the id is kept once that service has handled the reply.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar
{
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_ERROR = "error";

	static final String PREFERENCES = "PushStandIn";
	static final String PROPERTY_REG_ID = "registeredId";

	private GCMRegistrar()
	{
	}

	/** Plain stand-in: there is no device or manifest to check, so these do nothing. */
	public static void checkDevice(Context context)
	{
	}

	public static void checkManifest(Context context)
	{
	}

	/** "" until a registration reply has been handled, then the id from that reply. */
	public static String getRegistrationId(Context context)
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * senderIds is ignored here, while the GCM library sends them to GCM, which issues the id.
	 */
	public static void register(Context context, String... senderIds)
	{
		Intent reply = new Intent(ACTION_REGISTRATION);
		reply.setPackage(context.getPackageName());
		reply.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		context.startService(reply);
	}

	static void setRegistrationId(Context context, String regId)
	{
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).commit();
	}
}
