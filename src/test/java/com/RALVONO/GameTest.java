package com.RALVONO;

import android.app.Activity;

import com.RALVONO.solution.push.GMPGCMIntentService;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		activity = Host.launch();
		Host.pointPluginAt(server);
	}

	@After
	public void stopServer()
	{
		server.stop();
	}
}
