/*
 * Static bridge that Unity calls to reach GMPSolution. DelayedInit must run first: it passes
 * Unity's current activity to onCreate with no saved state. Each callback becomes a
 * UnitySendMessage to the GameObject named by caller, using the callback's method name as the
 * message. The argument is an empty string, or the push id for GetPushId. The remaining methods
 * forward their arguments unchanged.
 */
package com.RALVONO.solution;

import com.RALVONO.GMPSolution;
import com.RALVONO.PrimaryBannerCallback;
import com.RALVONO.PushCallback;
import com.RALVONO.UserAgreeCallback;
import com.unity3d.player.UnityPlayer;

public class Unity3D 
{
	static String TAG = Unity3D.class.getSimpleName();

	public static void DelayedInit()
	{
		// The null bundle is accepted because GMPSolution.onCreate never reads savedInstanceState.
		GMPSolution.onCreate(UnityPlayer.currentActivity, null);
	}
	
	public static void ShowPrimaryBanner(final String caller)
	{
		GMPSolution.ShowPrimaryBanner(new PrimaryBannerCallback()
		{
			@Override
			public void onPrimaryBannerClosed()
			{
				UnityPlayer.UnitySendMessage(caller, "onPrimaryBannerClosed","");
			}
			@Override
			public void onPrimaryBannerNoAd()
			{
				UnityPlayer.UnitySendMessage(caller, "onPrimaryBannerNoAd","");
			}
			@Override
			public void onPrimaryBannerNoMoreToday()
			{
				UnityPlayer.UnitySendMessage(caller, "onPrimaryBannerNoMoreToday","");
			}
		});
	}

	public static void ShowUserAgree(final String caller)
	{
		GMPSolution.ShowUserAgree(new UserAgreeCallback()
		{
			@Override
			public void Agree()
			{
				UnityPlayer.UnitySendMessage(caller, "Agree","");
			}
		});
	}

	public static void SendAnayticsCert()
	{
		GMPSolution.SendAnayticsCert();
	}

	public static void SendAnayticsUV(final String userId)
	{
		GMPSolution.SendAnayticsUV(userId);
	}
	
	/**
	 * The message is sent from GetPushId's polling thread, carrying the id or "" after a timeout.
	 */
	public static void GetPushId(final String caller)
	{
		GMPSolution.GetPushId(new PushCallback()
		{
			@Override
			public void PushIdResult(String pushId)
			{
				UnityPlayer.UnitySendMessage(caller, "PushIdResult", pushId);
			}
		});
	}

	public static void RegistPushIdtoGMPServer()
	{
		GMPSolution.RegistPushIdtoGMPServer();
	}
	
	/**
	 * Both getters return null if DelayedInit has not run yet.
	 */
	public static String GetUUIDCode()
	{
		return GMPSolution.GetUUIDCode();
	}
	
	public static String GetCountryCode()
	{
		return GMPSolution.GetCountryCode();
	}
	
	/**
	 * The id is offset by 1000 inside GMPSolution before it is scheduled.
	 */
	public static void SendLocalNotification(final int notiID, final int time, final String sMsg)
	{
		GMPSolution.SendLocalNotification(notiID, time, sMsg);
	}
	
	public static void ClearAllLocalNotification()
	{
		GMPSolution.ClearAllLocalNotification();
	}
}
