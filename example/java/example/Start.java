/*
 * The start: runs every job of the plug-in the way a Unity game starts it, against the stand-ins
 * (the vendor's server, the web engine, Unity and GCM), and prints what comes back. Where Robolectric
 * only records (a started service, an alarm), it does the device's part and no more.
 * Run: mvn -q test -Dtest=Start
 */
package example;

import static org.robolectric.Shadows.shadowOf;
import static stubs.Host.deliverRegistration;
import static stubs.Host.idle;
import static stubs.Host.launch;
import static stubs.Host.pointPluginAt;
import static stubs.Host.views;
import static stubs.Host.waitFor;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.RALVONO.solution.Unity3D;
import com.RALVONO.solution.dialog.BannerWebView;
import com.RALVONO.solution.push.GMPGCMIntentService;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class Start
{
	static final String CALLER = "GMPManager";

	@Test
	public void run() throws Exception
	{
		VendorServer server = new VendorServer(Integer.getInteger("vendor.port", 0), new File("src/main/res/drawable"));
		try
		{
			Application app = RuntimeEnvironment.getApplication();

			// The game's launcher activity starts, then its script starts the plug-in and points it at the server.
			launch();
			pointPluginAt(server);

			System.out.println("GetUUIDCode: " + Unity3D.GetUUIDCode());
			System.out.println("GetCountryCode: " + Unity3D.GetCountryCode());
			Unity3D.SendAnayticsCert();
			Unity3D.SendAnayticsUV("player1");

			// The device hands GCM's registration reply to the app's GCM service.
			GMPGCMIntentService gcm = deliverRegistration();
			Unity3D.GetPushId(CALLER);
			Unity3D.RegistPushIdtoGMPServer();

			Unity3D.ShowPrimaryBanner(CALLER);
			idle();
			View bannerWindow = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			BannerWebView bannerView = views(bannerWindow, BannerWebView.class).get(0);
			boolean shown = ((View) bannerView.getParent()).getVisibility() == View.VISIBLE;
			System.out.println("Primary banner " + (shown ? "shown, titled " + bannerView.getTitle() : "not shown"));
			views(bannerWindow, ImageButton.class).get(0).performClick();
			idle();

			Unity3D.ShowUserAgree(CALLER);
			idle();
			Dialog agree = ShadowDialog.getLatestDialog();
			for(WebView page : views(agree.getWindow().getDecorView(), WebView.class))
				System.out.println("User agreement shows " + shadowOf(page).getLastLoadedUrl());
			for(Button button : views(agree.getWindow().getDecorView(), Button.class))
				button.performClick();
			idle();

			// A local notification whose alarm fires, and one that is cleared before it can.
			Unity3D.SendLocalNotification(1, 60, "Your hearts are full!");
			ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
			System.out.println("Alarm set " + Math.round((alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000.0) + " s from now; it fires");
			alarms.fireAlarm(alarm);
			idle();
			Unity3D.SendLocalNotification(2, 3600, "Come back tomorrow");
			Unity3D.ClearAllLocalNotification();
			System.out.println("Alarms left after ClearAllLocalNotification: " + alarms.getScheduledAlarms().size());

			// A GCM message arrives.
			gcm.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
					.putExtra("Msg", "A new hero has arrived").putExtra("Flag", "0")
					.putExtra("NotiID", "7").putExtra("Title", "Hero Hearts news"));

			waitFor(() -> ShadowToast.shownToastCount() > 0 && server.pushIds.size() > 0
					&& server.certs.size() > 0 && server.uvs.size() > 0);
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			for(StatusBarNotification posted : shadowOf(app.getSystemService(NotificationManager.class)).getActiveNotifications())
			{
				Notification notification = posted.getNotification();
				System.out.println("Notification " + posted.getId() + ": " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
						+ " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
			System.out.println("Unity received: " + UnityPlayer.messages);
		} finally
		{
			server.stop();
		}
	}
}
