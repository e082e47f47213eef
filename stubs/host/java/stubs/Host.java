/*
 * What the device and the game's script do around the plug-in that Robolectric leaves to its caller,
 * shared by the start and the tests: launching the game, handing GCM's registration reply to the app's
 * service, pointing the plug-in's URL settings at the vendor server stand-in, running the main looper
 * while the plug-in's own threads work, and finding the views of a window.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.RALVONO.GMPProperty;
import com.RALVONO.solution.Unity3D;
import com.RALVONO.solution.push.GMPGCMIntentService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class Host
{
	/** The game's launcher activity starts, then its script starts the plug-in. */
	public static Activity launch()
	{
		Robolectric.setupActivity(UnityPlayerActivity.class);
		Unity3D.DelayedInit();
		return UnityPlayer.currentActivity;
	}

	/** Hands the GCM registration that the start asked for to the app's service, as the device would. */
	public static GMPGCMIntentService deliverRegistration()
	{
		Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		GMPGCMIntentService service = Robolectric.setupService(GMPGCMIntentService.class);
		service.onHandleIntent(reply);
		return service;
	}

	/** Every vendor URL goes to the server, which holds a banner for this game. */
	public static void pointPluginAt(VendorServer server)
	{
		GMPProperty.AppPushRegistURL = server.url("/push/GcmReg.php");
		GMPProperty.AppCertURL = server.url("/link/cert.asp");
		GMPProperty.AppUVURL = server.url("/link/uv.asp");
		GMPProperty.AppServiceAgreeURL = server.url("/service.html");
		GMPProperty.AppPrivacyAgreeURL = server.url("/privacy.html");
		GMPProperty.PrimaryBannerURL = server.url("/pb.aspx");
		server.bannerGames.add(GMPProperty.AppId);
	}

	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while the plug-in's own threads work, until done or 20 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		for(int i = 0; i < 400 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			idle();
		}
	}

	public static <T extends View> List<T> views(View root, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		if(type.isInstance(root))
			found.add(type.cast(root));
		if(root instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		}
		return found;
	}
}
