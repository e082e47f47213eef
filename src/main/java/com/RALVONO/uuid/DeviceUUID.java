package com.RALVONO.uuid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's id: made once, then kept in the app's preferences, so every call and every launch
 * gives the same one.
 */
public class DeviceUUID
{
	static final String PREFS_FILE = "DeviceUUID";
	static final String KEY_UUID = "UUID";

	public static String GetUUID(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String uuid = prefs.getString(KEY_UUID, null);

		if(uuid == null)
		{
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_UUID, uuid).commit();
		}

		return uuid;
	}
}
