/*
 * Holds process-wide settings in static fields that the rest of the code reads after LoadProperty
 * fills them. LoadProperty reads the game id, platform id and game version from string resources
 * in the app's own package, and uses fixed defaults where none exist. It takes country and
 * language from the default locale and gets a device UUID. Each endpoint URL keeps its built-in
 * value unless a string resource with the same name as the field is present, and overrideURL
 * applies that rule.
 */
package com.RALVONO;

import android.content.Context;
import android.util.Log;

import com.RALVONO.solution.Resource;
import com.RALVONO.uuid.DeviceUUID;

import java.util.Locale;

public class GMPProperty
{
	static final String TAG = GMPProperty.class.getSimpleName();
	
    static final String GAME_ID_KEY = "gameId";
	static final String PLATFORM_ID_KEY = "platformId" ;
	static final String GAME_VERSION_KEY = "gameVersion";

	public static String AppId;
	public static String AppPushRegistURL = "https://push.vendor.example/push/GcmReg.php";
	public static String AppCertURL = "https://public.vendor.example/link/cert.asp";
	public static String AppUVURL = "https://public.vendor.example/link/uv.asp";
	public static String AppServiceAgreeURL = "https://other.vendor.example/service.html";
	public static String AppPrivacyAgreeURL = "https://other.vendor.example/privacy.html";
	
	public static String PrimaryBannerURL = "https://b.vendor.example/pb.aspx";
	
	public static String PlatformId;
	public static String gameVersion;
	/**
	 * GetPushId polls this from its own background thread while the push callback writes it, so
	 * writes made on other threads have to be visible to the poller.
	 */
	public static volatile String pushID;
	public static String packageName;
	public static String countryCode;
	public static String languageCode;
	public static String UUID;

	/**
	 * Set on the first line of LoadProperty; overrideURL reads it, so overrideURL can only run
	 * after that assignment.
	 */
	static Resource mProperty;
	
    public static void LoadProperty(Context activity) 
	{
    	mProperty = Resource.InitInstance(activity);
    	
		AppId = mProperty.getString(GAME_ID_KEY,"TEST");
		PlatformId = mProperty.getString(PLATFORM_ID_KEY,"0404");
		gameVersion = mProperty.getString(GAME_VERSION_KEY, "1.00");
		packageName = activity.getPackageName();

		// Lower-cased, so a default locale of en_US gives countryCode "us" and languageCode "en".
		countryCode = Locale.getDefault().getCountry().toLowerCase();
		languageCode = Locale.getDefault().getLanguage().toLowerCase();

		UUID = DeviceUUID.GetUUID(activity);

		// Each key is the field's own name, so adding a string resource named like a field, such
		// as AppCertURL, redirects that endpoint.
		AppPushRegistURL = overrideURL("AppPushRegistURL", AppPushRegistURL);
		AppCertURL = overrideURL("AppCertURL", AppCertURL);
		AppUVURL = overrideURL("AppUVURL", AppUVURL);
		AppServiceAgreeURL = overrideURL("AppServiceAgreeURL", AppServiceAgreeURL);
		AppPrivacyAgreeURL = overrideURL("AppPrivacyAgreeURL", AppPrivacyAgreeURL);
		PrimaryBannerURL = overrideURL("PrimaryBannerURL", PrimaryBannerURL);
	}

    /**
     * getString(key) returns null when the package has no such string, which picks def_URL; a
     * found value is logged as an override.
     */
    private static String overrideURL(String key, String def_URL)
	{
		String url = mProperty.getString(key);
		
		if(url != null)
		{
			Log.i(TAG, "overrided " + key + " : " + url);
		}
		else
		{
			url = def_URL;
		}
		
		return url;
	}
}
