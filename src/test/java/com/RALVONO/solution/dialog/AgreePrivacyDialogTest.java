package com.RALVONO.solution.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Host.idle;

import com.RALVONO.GMPProperty;
import com.RALVONO.GameTest;
import com.RALVONO.solution.Unity3D;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AgreePrivacyDialogTest extends GameTest
{
	AgreePrivacyDialog show()
	{
		Unity3D.ShowUserAgree("Game");
		idle();
		return (AgreePrivacyDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void bothButtonsAgreeOnceAndClose()
	{
		AgreePrivacyDialog dialog = show();
		assertEquals(GMPProperty.AppServiceAgreeURL, shadowOf(dialog.userAgreeWebview).getLastLoadedUrl());
		assertEquals(GMPProperty.AppPrivacyAgreeURL, shadowOf(dialog.privacyAgreeWebview).getLastLoadedUrl());

		dialog.userAgreeBtn.performClick();
		assertTrue(dialog.isShowing());
		dialog.privacyAgreeBtn.performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("[Game.Agree()]", UnityPlayer.messages.toString());
	}

	@Test
	public void oneButtonTwiceOrAReusedDialogDoesNotAgree()
	{
		AgreePrivacyDialog dialog = show();
		dialog.userAgreeBtn.performClick();
		dialog.userAgreeBtn.performClick();
		assertTrue(dialog.isShowing());
		assertTrue(UnityPlayer.messages.isEmpty());

		dialog.privacyAgreeBtn.performClick();
		idle();
		show();
		dialog.privacyAgreeBtn.performClick();
		assertTrue(dialog.isShowing());
		assertEquals("[Game.Agree()]", UnityPlayer.messages.toString());
	}
}
