package com.RALVONO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static stubs.Host.deliverRegistration;
import static stubs.Host.launch;
import static stubs.Host.waitFor;

import com.RALVONO.callback.SolutionAttach;
import com.RALVONO.solution.Unity3D;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class StartTest extends GameTest
{
	@Test
	public void delayedInitLoadsPropertiesAndRegistersForPush()
	{
		assertEquals("HeroHearts", GMPProperty.AppId);
		assertEquals("0404", GMPProperty.PlatformId);
		assertEquals("1.01", GMPProperty.gameVersion);
		assertEquals(Locale.getDefault().getLanguage().toLowerCase(), GMPProperty.languageCode);
		assertNotNull(GMPProperty.UUID);

		deliverRegistration();
		assertNotNull(GMPProperty.pushID);
	}

	@Test
	public void solutionAttachStartsTheSame()
	{
		GMPProperty.AppId = null;
		new SolutionAttach().onCreate(activity, null);
		assertEquals("HeroHearts", GMPProperty.AppId);
	}

	@Test
	public void uuidStaysAcrossStartsAndCountryIsLowerCased()
	{
		String uuid = Unity3D.GetUUIDCode();
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.KOREA);
		try
		{
			launch();
			assertEquals(uuid, Unity3D.GetUUIDCode());
			assertEquals("kr", Unity3D.GetCountryCode());
		} finally
		{
			Locale.setDefault(locale);
		}
	}

	@Test
	public void analyticsReportGameVersionDevicePlatformAndCountry() throws Exception
	{
		Unity3D.SendAnayticsCert();
		Unity3D.SendAnayticsUV("player1");
		waitFor(() -> server.requests.size() == 2);

		String report = "gameid=HeroHearts&ver=1.01&%sdevice_id=" + GMPProperty.UUID + "&plat=0404&country=" + GMPProperty.countryCode;
		assertTrue(server.requests.contains("GET /link/cert.asp?" + String.format(report, "")));
		assertTrue(server.requests.contains("GET /link/uv.asp?" + String.format(report, "userid=player1&")));
	}

	@Test
	public void pushIdIsTheIssuedOneAndIsRegistered() throws Exception
	{
		deliverRegistration();
		String issued = GMPProperty.pushID;
		Unity3D.GetPushId("Game");
		Unity3D.RegistPushIdtoGMPServer();
		waitFor(() -> !UnityPlayer.messages.isEmpty() && !server.pushIds.isEmpty());

		assertEquals("[Game.PushIdResult(" + issued + ")]", UnityPlayer.messages.toString());
		Map<String, String> form = server.pushIds.get(GMPProperty.UUID);
		assertEquals(issued, form.get("PushID"));
		assertEquals("com.Cyvilor.HeroHearts", form.get("AppID"));
		assertEquals("HeroHearts", form.get("GameID"));
		assertEquals("0404", form.get("PlatformID"));
		assertEquals(GMPProperty.countryCode, form.get("CountryCode"));

		// A later start finds the kept registration and needs no new reply.
		GMPProperty.pushID = null;
		launch();
		assertEquals(issued, GMPProperty.pushID);
	}

	@Test
	public void withoutRegistrationPushIdIsEmptyAndNothingIsSent() throws Exception
	{
		Unity3D.GetPushId("Game");
		Unity3D.RegistPushIdtoGMPServer();
		waitFor(() -> !UnityPlayer.messages.isEmpty());
		Thread.sleep(1500);

		assertEquals("[Game.PushIdResult()]", UnityPlayer.messages.toString());
		assertFalse(server.requests.toString().contains("GcmReg"));
	}
}
