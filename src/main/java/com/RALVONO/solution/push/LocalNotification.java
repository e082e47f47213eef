/*
 * Schedules and delivers local notifications with AlarmManager. Start sets an alarm that
 * broadcasts back to this receiver after a number of seconds, keyed by the caller's id, and
 * records the id in the NotiID table through NotiIDDBHelper. onReceive posts the notification and
 * deletes the row, and ClearAll cancels every recorded alarm and empties the table. The table is
 * what lets alarms be found and cancelled later.
 */
package com.RALVONO.solution.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;

@SuppressWarnings("deprecation")
public class LocalNotification extends BroadcastReceiver {
	public static final String Tag 	 = "LocalNotification";

	public static final String Msg 	 = "Msg";		// 로컬푸쉬 메시지 텍스트
	public static final String NotiID	= "NotiID";	// 로컬푸쉬 고유 아이디
	
	/** 
	 * App(최상위 Activity) Foreaground 여부 리턴
	 * 
	 * @param context 
	 * @return boolean true-앱실행중(forground) ,false-앱 백그라운드 중
	 * 
	 */
	public static boolean IsForeground(Context context) {
	      // Compares the package of the top activity in the most recent task with this app's
	      // package; getRunningTasks is deprecated and falls under the class-level
	      // SuppressWarnings.
	      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	      ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
      
	      return cn.getPackageName().equals(context.getPackageName());
	}

	/** 로컬 푸쉬 메시지 수신 시 호출 */
	@Override
	public void onReceive(Context context, Intent intent) {

		String sMsg = intent.getExtras().getString("Msg");
		// A missing NotiID reads as 0.
		int iNotiID = intent.getExtras().getInt("NotiID");

		NotificationManagerCompat notiManager = NotificationManagerCompat.from(context);

		// A tap reopens the launcher activity, and SINGLE_TOP keeps an instance already on top
		// instead of creating another.
		Intent sendIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		sendIntent.setFlags(sendIntent.getFlags() | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		notiManager.notify(iNotiID, GetNotification(context, sendIntent, sMsg));

		NotiIDDBHelper ndh = new NotiIDDBHelper(context); 
		SQLiteDatabase notiIDDB = ndh.getReadableDatabase();
		// The alarm has fired, so its id needs no later cancelling and its row is dropped.
		notiIDDB.execSQL("DELETE FROM " + "NotiID" + " Where id =" + iNotiID);
		ndh.close();
	}

	/** 로컬 푸쉬 예약 설정 */
	public static void Start(Activity activity, int iNotiID, int sec, String sMsg) {

		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// All alarms use an Intent for this class with no action or data, and extras do not count
		// when PendingIntents are matched, so only the request code (the id) tells them apart.
		Intent intent = new Intent(activity, LocalNotification.class);
		
		/* 같은 ID 의 예약은 하나만 가능. 기존에 등록된 같은 ID 예약 제거 */
		NotiIDDBHelper notiIDDbHelper = new NotiIDDBHelper(activity.getBaseContext());
		SQLiteDatabase notiIDDB = notiIDDbHelper.getReadableDatabase();
		// Rescheduling an id first cancels its earlier alarm and deletes its row, so each id keeps
		// at most one pending alarm and one row.
		Cursor cursor = notiIDDB.rawQuery("SELECT id FROM " + "NotiID" + " Where id =" + iNotiID,null);
		while(cursor.moveToNext()) {
			PendingIntent sender = PendingIntent.getBroadcast(activity, iNotiID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(sender);
			notiIDDB.execSQL("DELETE FROM " + "NotiID" + " Where id =" + iNotiID);
		}
		/* ------------------------------------------------------------------------------- */
		
		intent.putExtra("Msg", sMsg);
		intent.putExtra("NotiID", iNotiID);

		// FLAG_UPDATE_CURRENT puts the new Msg and NotiID into a matching PendingIntent. Example:
		// Start(act, 7, 60, "hi") fires 60000 ms from now and stores row 7.
		PendingIntent sender = PendingIntent.getBroadcast(activity, iNotiID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// sec * 1000L is long arithmetic, so delays past about 24 days do not overflow.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + sec * 1000L, sender);   
		notiIDDB.execSQL("INSERT INTO " + "NotiID" + " VALUES (" + iNotiID + ")");
		cursor.close();
		notiIDDbHelper.close();
	}
	/** 로컬 푸쉬 초기화 */
	public static void ClearAll(Activity activity) {
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(activity, LocalNotification.class);
		
		NotiIDDBHelper notiIDDbHelper = new NotiIDDBHelper(activity.getBaseContext());
		SQLiteDatabase notiIDDB = notiIDDbHelper.getReadableDatabase();
		Cursor cursor = notiIDDB.rawQuery("SELECT id FROM " + "NotiID",null);
		while(cursor.moveToNext()) {
			// Rebuilds the PendingIntent for each stored id so that its alarm can be cancelled.
			PendingIntent sender = PendingIntent.getBroadcast(activity, cursor.getInt(0), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(sender);
		}

		notiIDDB.execSQL("DELETE FROM " + "NotiID");
		cursor.close();
		notiIDDbHelper.close();
	}
	
	/* Local APP(Application) 이름 얻어오기 */
	private static String GetAppName(Context context) {
		PackageManager pm = context.getPackageManager(); 
		Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName()); 
		ComponentName componentName = launchIntent.getComponent(); 

		ActivityInfo actInfo = null; 
		try { 
			actInfo = pm.getActivityInfo(componentName, 0); 
		} 
		catch (PackageManager.NameNotFoundException e) {
			return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString(); 
		} 
		String sActivityName = actInfo.loadLabel(pm).toString();
		if(sActivityName == null) {
			sActivityName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString(); 
		}
		
		return sActivityName; 
	}

	/* Local APP(Application) 아이콘 공통 적용 ID 구하기 */
	public static int GetNotiIcon(Context ctx) {
		int resID = ctx.getResources().getIdentifier("gmp_icon", "drawable",ctx.getPackageName());
		if(resID == 0) {
			resID = ctx.getApplicationInfo().icon;
		}
		return resID;
	}
	
	/* App 아이콘 명을 적용한 Notification 생성 */
	public static Notification GetNotification(Context context, Intent sendIntent, String sMsg) {
		// The title is always the launcher label, the message is parsed as HTML, and the
		// notification is removed when tapped.
		int iNotiIconID = GetNotiIcon(context);
		String sAppName = GetAppName(context);
		CharSequence hsMsg = Html.fromHtml(sMsg);

	   		NotificationCompat.Builder builder = new NotificationCompat.Builder(context); 
	      	builder.setSmallIcon(iNotiIconID) 
	      	.setContentTitle(sAppName)
	      	.setContentText(hsMsg); 
	      	Notification noti = builder.build();

		Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/gmp_noti_sound");
		if (sound != null) {
			noti.sound = sound;
		} else {
			noti.defaults |= Notification.DEFAULT_SOUND;
		}

		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		// Request code 0 with no flags reuses any existing PendingIntent for an equal launch
		// Intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, sendIntent, 0);
		noti.contentIntent = contentIntent;
		return noti;
	}

}
