package com.RALVONO;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.RALVONO.solution.Unity3D;
import com.RALVONO.solution.push.GMPGCMIntentService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;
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
		Host.pointPluginAt(server);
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
}
