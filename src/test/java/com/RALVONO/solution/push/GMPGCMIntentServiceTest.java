package com.RALVONO.solution.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Host.deliverRegistration;
import static stubs.Host.idle;
import static stubs.Host.waitFor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.RALVONO.GameTest;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

public class GMPGCMIntentServiceTest extends GameTest
{
	GMPGCMIntentService service;
	ShadowNotificationManager notifications;

	@Before
	public void registered()
	{
		service = deliverRegistration();
		notifications = shadowOf(activity.getSystemService(NotificationManager.class));
	}

	Notification receive(String msg, String flag, String... more)
	{
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("Flag", flag).putExtra("NotiID", "3");
		if(msg != null)
			message.putExtra("Msg", msg);
		for(int i = 0; i < more.length; i += 2)
			message.putExtra(more[i], more[i + 1]);
		service.onHandleIntent(message);
		return notifications.getNotification((3 << 8) | Integer.parseInt(flag));
	}

	static String text(Notification notification, String key)
	{
		return notification.extras.getCharSequence(key).toString();
	}

	@Test
	public void runAppMessageShowsToastAndNotification() throws Exception
	{
		Notification notification = receive("Hello hero", "0", "Title", "News");
		assertEquals("News", text(notification, Notification.EXTRA_TITLE));
		assertEquals("Hello hero", text(notification, Notification.EXTRA_TEXT));
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("Hello hero", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void severalMessagesStackIntoACount()
	{
		for(int i = 1; i <= 5; i++)
			receive("message " + i, "0");
		Notification notification = notifications.getNotification(3 << 8);
		assertEquals("5 new messages", text(notification, Notification.EXTRA_TEXT));
		assertEquals("+2 more", text(notification, Notification.EXTRA_SUMMARY_TEXT));
		assertEquals("[message 5, message 4, message 3]",
				Arrays.toString(notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
	}

	@Test
	public void urlMessageOpensTheUrl() throws Exception
	{
		receive("Sale", "1", "URL", "http://shop.example/sale").contentIntent.send();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://shop.example/sale", opened.getDataString());
	}

	@Test
	public void bannerMessagePostsItsImageUnlessUnreachable()
	{
		Notification banner = receive("", "4", "Title", "Banner", "URLIcon", server.url("/gmp_icon.png"));
		assertEquals(activity.getResources().getIdentifier("custom_notification_layout", "layout", activity.getPackageName()),
				banner.contentView.getLayoutId());

		activity.getSystemService(NotificationManager.class).cancelAll();
		assertNull(receive("", "4", "Title", "Banner", "URLIcon", server.url("/missing.png")));
	}

	@Test
	public void messageWithoutTextPostsNothing()
	{
		assertNull(receive(null, "0"));
	}

	@Test
	public void tapOpensTheAppAndDismissalEmptiesTheQueue() throws Exception
	{
		Notification notification = receive("Hello hero", "0");
		notification.contentIntent.send();
		idle();
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(GMPGCMIntentService._MessageQueue.isEmpty());

		receive("Hello again", "0").deleteIntent.send();
		idle();
		assertTrue(GMPGCMIntentService._MessageQueue.isEmpty());
	}
}
