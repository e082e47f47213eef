package com.RALVONO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.RALVONO.callback.SolutionAttach;

import java.util.Locale;

import org.junit.Test;

public class StartTest extends GameTest
{
	@Test
	public void delayedInitLoadsPropertiesAndRegistersForPush()
	{
		assertEquals("HeroHearts", GMPProperty.AppId);
		assertEquals("0404", GMPProperty.PlatformId);
		assertEquals("1.01", GMPProperty.gameVersion);
		assertEquals(Locale.getDefault().getCountry().toLowerCase(), GMPProperty.countryCode);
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
}
