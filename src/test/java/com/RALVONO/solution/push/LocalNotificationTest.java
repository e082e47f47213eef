package com.RALVONO.solution.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Host.idle;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.database.Cursor;

import com.RALVONO.GameTest;
import com.RALVONO.solution.Unity3D;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class LocalNotificationTest extends GameTest
{
	ShadowAlarmManager alarms()
	{
		return shadowOf(activity.getSystemService(AlarmManager.class));
	}

	int storedIds()
	{
		try(Cursor cursor = new NotiIDDBHelper(activity).getReadableDatabase().rawQuery("SELECT id FROM NotiID", null))
		{
			return cursor.getCount();
		}
	}

	@Test
	public void alarmPostsTheMessageAndItsTapOpensTheApp() throws Exception
	{
		long now = System.currentTimeMillis();
		Unity3D.SendLocalNotification(5, 60, "Hearts are full");
		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(now + 60000, alarm.getTriggerAtMs(), 1000);
		assertEquals(1005, shadowOf(alarm.operation).getRequestCode());

		alarms().fireAlarm(alarm);
		idle();
		Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1005);
		assertEquals("Hearts are full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Hero Hearts", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(0, storedIds());

		notification.contentIntent.send();
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void delayOfMonthsIsKept()
	{
		long now = System.currentTimeMillis();
		Unity3D.SendLocalNotification(5, 60 * 86400, "Come back");
		assertEquals(now + 60 * 86400000L, alarms().peekNextScheduledAlarm().getTriggerAtMs(), 1000);
	}

	@Test
	public void sameIdReplacesAndClearAllCancelsEverything()
	{
		Unity3D.SendLocalNotification(1, 60, "first");
		Unity3D.SendLocalNotification(1, 120, "again");
		Unity3D.SendLocalNotification(2, 60, "other");
		List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(2, scheduled.size());
		assertEquals(2, storedIds());

		Unity3D.ClearAllLocalNotification();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals(0, storedIds());
	}
}
