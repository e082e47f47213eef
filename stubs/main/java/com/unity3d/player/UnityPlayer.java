/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not served and not rebuilt): it holds
 * the game's current activity, and prints each UnitySendMessage and keeps it where the game's scripts
 * (here the example and the tests) can read it.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer
{
	public static Activity currentActivity;

	/** Each message as "gameObject.method(arg)", oldest first. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public static void UnitySendMessage(String gameObject, String method, String arg)
	{
		String message = gameObject + "." + method + "(" + arg + ")";
		System.out.println("UnitySendMessage " + message);
		messages.add(message);
	}
}
