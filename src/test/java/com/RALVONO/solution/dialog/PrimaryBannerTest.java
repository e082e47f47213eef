package com.RALVONO.solution.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Host.idle;
import static stubs.Host.views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.RALVONO.GMPProperty;
import com.RALVONO.GameTest;
import com.RALVONO.solution.Unity3D;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PrimaryBannerTest extends GameTest
{
	@Before
	public void forgetStoredDay()
	{
		PrimaryBanner.mPrefs = null;
	}

	PrimaryBanner show()
	{
		UnityPlayer.messages.clear();
		Unity3D.ShowPrimaryBanner("Game");
		idle();
		return (PrimaryBanner) ShadowDialog.getLatestDialog();
	}

	@Test
	public void showsHeldBannerAndCloseReportsClosed()
	{
		PrimaryBanner banner = show();
		assertTrue(banner.isShowing());
		assertEquals(View.VISIBLE, banner.bannerLayout.getVisibility());
		assertEquals("HeroHearts", banner.mBannerView.getTitle());

		views(banner.bannerLayout, ImageButton.class).get(0).performClick();
		idle();
		assertFalse(banner.isShowing());
		assertEquals("[Game.onPrimaryBannerClosed()]", UnityPlayer.messages.toString());
	}

	@Test
	public void closedBannerWaitsForAnotherDay()
	{
		show().dismiss();
		idle();
		show();
		assertEquals("[Game.onPrimaryBannerNoMoreToday()]", UnityPlayer.messages.toString());

		activity.getSharedPreferences(PrimaryBanner.keyFilename, Activity.MODE_PRIVATE).edit()
				.putInt(PrimaryBanner.keyNoShowUntil, PrimaryBanner.Today() - 1).commit();
		assertTrue(show().isShowing());
	}

	@Test
	public void gameWithoutBannerGetsNoAdEveryTime()
	{
		server.bannerGames.clear();
		PrimaryBanner banner = show();
		assertFalse(banner.isShowing());
		assertEquals("[Game.onPrimaryBannerNoAd()]", UnityPlayer.messages.toString());

		show();
		assertEquals("[Game.onPrimaryBannerNoAd()]", UnityPlayer.messages.toString());
	}

	@Test
	public void pageThatLeavesBannerUrlOpensViewerAndIsNoBanner() throws Exception
	{
		HttpServer redirect = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		redirect.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Location", server.url("/service.html"));
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		redirect.start();
		try
		{
			GMPProperty.PrimaryBannerURL = "http://" + redirect.getAddress().getHostString() + ":" + redirect.getAddress().getPort() + "/pb.aspx";
			show();
			Intent viewer = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, viewer.getAction());
			assertEquals(server.url("/service.html"), viewer.getDataString());
			assertEquals("[Game.onPrimaryBannerNoAd()]", UnityPlayer.messages.toString());
		} finally
		{
			redirect.stop(0);
		}
	}
}
