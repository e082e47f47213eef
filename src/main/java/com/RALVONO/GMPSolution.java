/*
 * Static entry point that the game calls into. onCreate must run first: it stores the activity,
 * loads GMPProperty and starts Push, whose callback records the push id. The banner and agreement
 * dialogs are created on the UI thread the first time they are needed and reused afterwards.
 * Analytics and push registration build parameter lists from GMPProperty and hand them to
 * HttpCall, which sends them on its own thread. GetPushId polls for the push id on a new thread
 * and reports it, or an empty string, through a callback.
 */
package com.RALVONO;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.RALVONO.solution.HttpCall;
import com.RALVONO.solution.dialog.AgreePrivacyDialog;
import com.RALVONO.solution.dialog.PrimaryBanner;
import com.RALVONO.solution.push.LocalNotification;
import com.RALVONO.solution.push.Push;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GMPSolution {
	private static final String VER = "1.0.2";

	private static final String TAG = GMPSolution.class.getSimpleName();
	static {
		Log.i(TAG, "Solution version : " + VER);
	}

	/**
	 * Set by onCreate; ShowPrimaryBanner and ShowUserAgree dereference it straight away, so
	 * calling them before onCreate throws a NullPointerException.
	 */
	private static Activity _activity;

	static GMPProperty property = null;
	static Push push;
	static PrimaryBanner primaryBanner = null;
	static AgreePrivacyDialog agreePrivacyDialog = null;
	/**
	 * Form field names for the push registration POST sent by RegistPushIdtoGMPServer.
	 */
	static String key_UUIDCode = "UUIDCode";
	static String key_GameId = "GameID";
	static String key_PushId = "PushID";
	static final String key_ApplicationId = "AppID";
	static final String key_CountryCode = "CountryCode";
	static final String key_PlatformId = "PlatformID";

	static final String key_MacAddress = "MacAddr";

	static String key_Flag = "Flag";
	static String key_Msg = "Msg";
	static String key_Title = "Title";

	public static void onCreate(Activity activity, Bundle savedInstanceState) {
		_activity = activity;

		GMPProperty.LoadProperty(_activity);

		push = new Push(_activity, new Push.Event() {
			@Override
			public void onPushId(String receivedPushId) {


				// A null or empty id is ignored, so an id already stored is kept.
				if (receivedPushId != null && receivedPushId.length() > 0) {
					GMPProperty.pushID = receivedPushId;
				}
			}
		});


	}

	/**
	 * Resolves a public method by class name through reflection; a missing class or method prints
	 * the exception and yields null.
	 */
	private static Method FindMethod(String displaySystemName, String className, String methodName, Class<?>... parameters)
	{
		Method method = null;
		try {
			Class<?> mClass = Class.forName(className);
			method = mClass.getMethod(methodName, parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return method;
	}


	public static void onStart() {

	}

	public static void onRestart() {

	}

	public static void onResume() {

	}

	public static void onPause() {

	}

	public static void onStop() {

	}

	public static void onDestrory() {

	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public static void ShowPrimaryBanner(final PrimaryBannerCallback cb) {
		// Dialogs must be built and shown on the UI thread, so the work is posted there; the
		// banner is created on the first call and the same instance serves later calls.
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (primaryBanner == null) {
					primaryBanner = new PrimaryBanner(_activity);
				}

				primaryBanner.Show(cb);
			}
		});
	}

	public static void ShowUserAgree( final UserAgreeCallback cb) {
		// Same lazy create-then-reuse pattern as ShowPrimaryBanner, run on the UI thread.
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (agreePrivacyDialog == null)
					agreePrivacyDialog = new AgreePrivacyDialog(_activity);

				agreePrivacyDialog.Show(cb);
			}
		});
	}

	/**
	 * Sends game id, version, device UUID, platform and country as GET query parameters. It
	 * returns once HttpCall's thread has started, so the outcome only reaches the log.
	 */
	public static void SendAnayticsCert() {
		List<NameValuePair> paramsLists = new ArrayList<NameValuePair>();

		paramsLists.add(new BasicNameValuePair("gameid", GMPProperty.AppId));
		paramsLists.add(new BasicNameValuePair("ver", GMPProperty.gameVersion));
		paramsLists.add(new BasicNameValuePair("device_id", GMPProperty.UUID));
		paramsLists.add(new BasicNameValuePair("plat", GMPProperty.PlatformId));
		paramsLists.add(new BasicNameValuePair("country", GMPProperty.countryCode));

		HttpCall.Send(GMPProperty.AppCertURL, paramsLists, "GET");

		Log.i(TAG, "SendAnayticsCert");
	}

	/**
	 * Same parameters as SendAnayticsCert plus userid, sent to AppUVURL.
	 */
	public static void SendAnayticsUV(String userid) {
		List<NameValuePair> paramsLists = new ArrayList<NameValuePair>();
		paramsLists.add(new BasicNameValuePair("gameid", GMPProperty.AppId));
		paramsLists.add(new BasicNameValuePair("ver", GMPProperty.gameVersion));
		paramsLists.add(new BasicNameValuePair("userid", userid));
		paramsLists.add(new BasicNameValuePair("device_id", GMPProperty.UUID));
		paramsLists.add(new BasicNameValuePair("plat", GMPProperty.PlatformId));
		paramsLists.add(new BasicNameValuePair("country", GMPProperty.countryCode));

		HttpCall.Send(GMPProperty.AppUVURL, paramsLists, "GET");

		Log.i(TAG, "SendAnayticsUV");
	}

	/**
	 * Checks once a second on a new thread; the callback runs on that thread, not the UI thread.
	 */
	public static void GetPushId(final PushCallback cb) {
		Thread Sync = new Thread(new Runnable() {
			@Override
			public void run() {
				int retryCount = 0;

				try {
					while (GMPProperty.pushID == null || GMPProperty.pushID.equals("")) {
						// The check comes before each sleep, so it throws only when retryCount
						// reaches 16, after about 16 seconds of waiting.
						if (retryCount > 15) {
							throw new Exception("pushid timeout 15sec.");
						}

						Log.v(TAG, "myPushId is still null.");
						Thread.sleep(1000);
						retryCount++;
					}

					cb.PushIdResult(GMPProperty.pushID);

				} catch (Exception e) {
					e.printStackTrace();

					// A timeout or interrupt gives the callback an empty string, never null.
					cb.PushIdResult("");
				}
			}
		});
		Sync.start();
	}

	public static void RegistPushIdtoGMPServer() {
		GetPushId(new PushCallback() {
			@Override
			public void PushIdResult(String pushId) {
				// The empty string from a timeout skips registration, so no request is sent
				// without a push id.
				if (!pushId.equals("")) {
					List<NameValuePair> paramsLists = new ArrayList<NameValuePair>();
					paramsLists.add(new BasicNameValuePair(key_ApplicationId, GMPProperty.packageName));
					paramsLists.add(new BasicNameValuePair(key_CountryCode, GMPProperty.countryCode));
					paramsLists.add(new BasicNameValuePair(key_PlatformId, GMPProperty.PlatformId));
					paramsLists.add(new BasicNameValuePair(key_GameId, GMPProperty.AppId));
					paramsLists.add(new BasicNameValuePair(key_PushId, GMPProperty.pushID));
					paramsLists.add(new BasicNameValuePair(key_UUIDCode, GMPProperty.UUID));

					HttpCall.Send(GMPProperty.AppPushRegistURL, paramsLists, "POST");
				}
			}
		});
	}

	/**
	 * Returns null until onCreate has loaded GMPProperty.
	 */
	public static String GetUUIDCode() {
		return GMPProperty.UUID;
	}

	public static String GetCountryCode() {
		return GMPProperty.countryCode;
	}

	public static void SendLocalNotification(int notiID, int time, String sMsg) {
		// Offsets the id by 1000, so notiID 5 is scheduled as 1005.
		LocalNotification.Start(_activity, notiID + 1000, time, sMsg);
	}

	public static void ClearAllLocalNotification() {
		LocalNotification.ClearAll(_activity);
	}
}
