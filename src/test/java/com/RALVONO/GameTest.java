package com.RALVONO;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.RALVONO.solution.Unity3D;
import com.RALVONO.solution.push.GMPGCMIntentService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.VendorServer;

/**
 * Starts the game as Unity does, with the plug-in pointed at the vendor server stand-in. Robolectric
 * keeps the plug-in's statics from test to test, so they are reset first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest
{
	protected VendorServer server;
	protected Activity activity;

	@Before
	public void startGame() throws Exception
	{
		GMPSolution.primaryBanner = null;
		GMPSolution.agreePrivacyDialog = null;
		GMPProperty.pushID = null;
		GMPGCMIntentService._MessageQueue.clear();
		UnityPlayer.messages.clear();
		server = new VendorServer(0, new File("src/main/res/drawable"));
		activity = launch();
		GMPProperty.AppPushRegistURL = server.url("/push/GcmReg.php");
		GMPProperty.AppCertURL = server.url("/link/cert.asp");
		GMPProperty.AppUVURL = server.url("/link/uv.asp");
		GMPProperty.AppServiceAgreeURL = server.url("/service.html");
		GMPProperty.AppPrivacyAgreeURL = server.url("/privacy.html");
		GMPProperty.PrimaryBannerURL = server.url("/pb.aspx");
		server.bannerGames.add(GMPProperty.AppId);
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	protected static Activity launch()
	{
		Robolectric.setupActivity(UnityPlayerActivity.class);
		Unity3D.DelayedInit();
		return UnityPlayer.currentActivity;
	}

	/** Hands the GCM registration that the start asked for to the app's service, as the device would. */
	protected static GMPGCMIntentService deliverRegistration()
	{
		Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		GMPGCMIntentService service = Robolectric.setupService(GMPGCMIntentService.class);
		service.onHandleIntent(reply);
		return service;
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while the plug-in's own threads work, until done or 20 s. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		for(int i = 0; i < 400 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			idle();
		}
	}

	protected static <T extends View> List<T> views(View root, Class<T> type)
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
