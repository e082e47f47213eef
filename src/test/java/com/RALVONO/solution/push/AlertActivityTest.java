package com.RALVONO.solution.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Host.idle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;

import com.RALVONO.GameTest;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AlertActivityTest extends GameTest
{
	@Before
	public void deviceHasANotificationSound()
	{
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	AlertActivity alert(int pushType)
	{
		Intent intent = new Intent(activity, AlertActivity.class).putExtra("pushType", pushType)
				.putExtra("titleName", "News").putExtra("pushMsg", "Hello hero")
				.putExtra("URLIcon", server.url("/gmp_icon.png")).putExtra("URL", "http://shop.example/");
		return Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
	}

	static void press(int button)
	{
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	@Test
	public void okOpensTheAppOrTheUrl()
	{
		AlertActivity app = alert(0);
		assertEquals("Hello hero", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(UnityPlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(app.isFinishing());

		AlertActivity url = alert(1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://shop.example/", shadowOf(url).getNextStartedActivity().getDataString());
	}

	@Test
	public void cancelFinishes()
	{
		AlertActivity alert = alert(0);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(alert.isFinishing());
		assertEquals(null, shadowOf(alert).getNextStartedActivity());
	}
}
