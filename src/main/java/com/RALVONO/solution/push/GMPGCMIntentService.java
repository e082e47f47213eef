/*
 * Receives GCM push messages, turns them into status-bar notifications and handles device
 * registration. An app calls GCMInit with an Activity and an Event. The registration id reaches
 * the Event at once if one is stored, or later through onRegistered. onMessage reads the Flag
 * extra and builds either a stacked notification through GetNotification or an image banner
 * through GetBanner, with images downloaded by GetURLBitmap. The static _MessageQueue holds each
 * message passed to GetNotification since it was last cleared, and the two broadcast receivers
 * empty it.
 */
package com.RALVONO.solution.push;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GMPGCMIntentService extends GCMBaseIntentService {
	public static final String Tag = "GCM";
	/**
	 * Sender id used both by the no-argument constructor and by the register call in GCMInit.
	 */
	public static final String SEND_ID = "YOUR_GCM_SENDER_ID";
	
	/* 메시지 상황별 Flag */
	public static final int PUSH_EVENT_GETPUSH	 = -1;
	/**
	 * Values of the Flag extra. onMessage uses RUNAPP when Flag is missing, and GETPUSH shows only
	 * a toast and posts nothing. The flag also fills the low 8 bits of the notification id.
	 */
	public static final int PUSH_EVENT_RUNAPP	 = 0;
	public static final int PUSH_EVENT_URL_HTTP = 1;		/* URL(http://) */
	public static final int PUSH_EVENT_URL_MARKET = 2;		/* URL(market://) */
	public static final int	PUSH_EVENT_BANNER	= 4;

	/* 배너 */
	public static final int BANNER_TYPE_NONE = 0;	/* 배너 터치 시 동작 안 함 */
	/**
	 * Values of the BannerType extra, read only for banner pushes; a missing BannerType counts as
	 * NONE.
	 */
	public static final int BANNER_TYPE_URL = 1;		/* 메시지/메시지영역 터치 시 해당 특정 url 로 이동 */
	public static final int BANNER_TYPE_RUN = 2;		/* 배너/메시지영역 터치 시 앱 실행*/

	/**
	 * Each constructor sets this to the most recently created service instance.
	 */
	public static GMPGCMIntentService Ins = null;
	public GMPGCMIntentService() {
		this(SEND_ID);
		GMPGCMIntentService.Ins = this;
	}

	public GMPGCMIntentService(String senderId) {
		super(senderId);
		GMPGCMIntentService.Ins = this; 
	}
	
	/* 레이아웃 파일명 체크 */
	public static void checkLayout(Context context) {
		try {
			context.getResources().getIdentifier("custom_notification_layout", "layout", context.getPackageName());
		}
    	catch(Exception e) {}
	}
	
	public static Activity _activity = null;
	/**
	 * Stores the Activity and the callback in statics so onRegistered can use them later.
	 * checkDevice and checkManifest throw when the device or manifest cannot use GCM; that
	 * exception and any other is only logged, and the callback is then not called from here.
	 */
	public static void GCMInit(Activity act, Event event) {
		_activity = act;
    	GMPGCMIntentService.event = event;
    	
    	Log.i(Tag, "@ GCMInit ");
    	try {
			checkLayout(_activity);
			GCMRegistrar.checkDevice(_activity);
	    	GCMRegistrar.checkManifest(_activity);
	    	final String sRegID = GCMRegistrar.getRegistrationId(_activity);
	    	// An empty stored id means the device is not yet registered, so register starts an
	    	// asynchronous request whose id arrives later in onRegistered. Otherwise the stored id
	    	// goes to the callback at once.
	    	if ("".equals(sRegID)) {
	    		GCMRegistrar.register(_activity, SEND_ID);	
	    	}
	    	else {
	    		Log.d(Tag, "GCM RegID : " + sRegID);
	    		if(event != null)
	    			event.onPushId(sRegID);
	    	}
		} catch (Exception e) {
			Log.d(Tag, "Init Error Check : " + e);
		}
	}
 
//------------------------------------------------------------------------------------	
	
	/* 메시지 큐 */
	public static List<CharSequence> _MessageQueue = new ArrayList<CharSequence>();
	
	/**
	 * Buffer size in bytes for the image download stream (10 KB); it sets only the buffer, not the
	 * largest image accepted.
	 */
	public static final int MAX_BITMAP_BUFFER_SIZE = 10240;
	
	/* URL로 부터 bitmap 얻어오기 */
	public static Bitmap GetURLBitmap(String sURL){
		// Returns null on any failure: a malformed URL, a connection or read error, or data
		// BitmapFactory cannot decode, in which case decodeStream itself returns null.
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try{
		    URL imageURL = new URL(sURL);
		    conn = (HttpURLConnection)imageURL.openConnection();
		    
		    BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(), MAX_BITMAP_BUFFER_SIZE);
		    bitmap = BitmapFactory.decodeStream(bis);
		    bis.close();
		}
		catch(Exception e){
			Log.e(Tag, "!!!!!!!!!!  GetURLBitmap  Fail : " + sURL);
			bitmap = null;
		}
		finally{
			// Disconnecting also closes the connection's stream when the read or decode failed.
			if(conn != null) conn.disconnect();
		}
		return bitmap; 
	}
	
	/* Remoteviews 에 아이콘 이미지 설정(noti_icon/noti_banner) */
	public static boolean SetIcon(Context context, RemoteViews rView, String sURLIcon, boolean isBanner) {
		// The view id is looked up by name in the app's own resources: noti_banner for banners,
		// noti_icon otherwise.
		int notiIconID = context.getResources().getIdentifier((isBanner)? "noti_banner" : "noti_icon", "id", context.getPackageName());
		// A non-empty URL is downloaded; on failure the method returns false and the view keeps
		// the image its layout defines. A null or empty URL falls back to the application icon and
		// returns true.
		if(sURLIcon != null && sURLIcon.length() > 0) {	// URL Icon Image Setting
			Bitmap bitmap = GetURLBitmap(sURLIcon);
			if(bitmap == null) {
				return false;
			}
			rView.setImageViewBitmap(notiIconID, bitmap);
		}
		else {		// ApplicationIcon Setting
			rView.setImageViewResource(notiIconID, context.getApplicationInfo().icon);
		}
		return true;
	}
	/* Local APP(Application) 이름 얻어오기 */
	public static String GetAppName(Context context) {
		// Prefers the label of the launcher activity, which can differ from the application label;
		// if that activity is not found, the application label is used.
		PackageManager pm = context.getPackageManager(); 
		Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
		ComponentName componentName = launchIntent.getComponent();

		ActivityInfo actInfo = null;
		try {
			actInfo = pm.getActivityInfo(componentName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
		} 
		String activity_name = actInfo.loadLabel(pm).toString();
		if(activity_name == null) {
			activity_name = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString(); 
		}
		return activity_name;
	}
	
	/* Local APP(Application) 아이콘 공통 적용 ID 구하기 */
	public static int GetNotiIcon(Context context) {
		// getIdentifier returns 0 when the app has no drawable named gmp_icon, and the application
		// icon is used instead.
		int resID = context.getResources().getIdentifier("gmp_icon", "drawable", context.getPackageName());
		Log.v(Tag, "!!!!!!!!!!! GetSmallIcon : " + resID);
		if(resID == 0) {
			resID = context.getApplicationInfo().icon;
		}
		return resID;
	}
	
	/* App 아이콘 명을 적용한 Notification 생성 */
	public static Notification GetNotification(Context context, int flag, Intent sendIntent, String sTitle, String sMsg, String sURLIcon, NotiInfo notiInfo) {
		
		// Builds the notification, and the caller posts it with notify. Title and message are
		// parsed as HTML, so tags such as <b> render as styling. Each call appends the message to
		// _MessageQueue, which is how separate pushes stack into one summary.
		int iNotiIconID = GetNotiIcon(context);
		String sPackageName = context.getPackageName();

        Log.v(Tag, "Noti level : " + Build.VERSION.SDK_INT);		
        //-------------------------------------------------
        CharSequence hsTitle = Html.fromHtml(sTitle);
        CharSequence hsMsg = Html.fromHtml(sMsg);
        // The queue grows across pushes until NotiContentBroadcastReceiver or
        // NotiDeleteBroadcastReceiver clears it. With more than one entry the collapsed text
        // becomes a count: the third push since the last clear shows "3 new messages".
        _MessageQueue.add(hsMsg);
        if (_MessageQueue.size() > 1) {
        	hsMsg = Html.fromHtml(_MessageQueue.size() + " new messages");
        }
        //-------------------------------------------------
        
        Notification noti;

        // Banners and devices below Jelly Bean fill custom_notification_layout through
        // RemoteViews; newer devices use the expandable styles of NotificationCompat.
        if ((flag == PUSH_EVENT_BANNER) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)) {
    		Resources res = context.getResources();
    		int notiTitleID = res.getIdentifier("noti_title", "id", sPackageName);
    		int notiDayID = res.getIdentifier("noti_time", "id", sPackageName);
    		int notiMsgID = res.getIdentifier("noti_msg", "id", sPackageName);
    		int customLayoutID = res.getIdentifier("custom_notification_layout", "layout", sPackageName);
    		RemoteViews rView = new RemoteViews(sPackageName, customLayoutID);
    		
    		// The icon result is ignored here, so a failed download still posts the notification
    		// with the layout's own image.
    		SetIcon(context, rView, sURLIcon, false);
    		rView.setTextViewText(notiTitleID, sTitle);

    		// The layout shows the current local time as the hour (0-23, space padded) and
    		// minutes, for example " 9:05".
    		Time tm = new Time(Time.getCurrentTimezone());
    		tm.setToNow();
    		rView.setTextViewText(notiDayID, tm.format("%k:%M"));
    		rView.setTextViewText(notiMsgID, hsMsg);
    		rView.setTextViewText(notiTitleID, hsTitle);
    		
            // The ticker text is the title with its HTML tags stripped.
            noti = new Notification(iNotiIconID, Html.fromHtml(sTitle).toString(), System.currentTimeMillis());
    		noti.contentView = rView;
        }
        else {        	
       		// The priority comes unchecked from the Prior extra through NotiInfo, and is 0 when
       		// that extra is absent.
       		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
       		builder.setSmallIcon(iNotiIconID)
       		.setContentTitle(hsTitle)
       		.setContentText(hsMsg)
       		.setPriority(notiInfo.iPriority);
       		
       		// Without a big-picture URL, the inbox style lists queued messages newest first, at
       		// most three lines. Example with five queued: i=0..2 adds entries 4, 3 and 2, then at
       		// i=3 the summary becomes "+2 more" and the loop stops.
       		if(notiInfo.sURLBigPicture == null) {
           		NotificationCompat.InboxStyle ins = new NotificationCompat.InboxStyle(builder);
           		for (int i = 0; i < _MessageQueue.size(); i++) {
           			CharSequence cSeq= _MessageQueue.get(_MessageQueue.size() - i - 1);
           			if (i >= 3) {
           				int count = _MessageQueue.size() - 3;
           				ins.setSummaryText(Html.fromHtml("+" + count + " more"));
           				break;
           			}
           			ins.addLine(cSeq);
           		}

           		builder.setStyle(ins);
       		}
       		else {
       			// When the download fails, the builder gets no style, so only the title and text
       			// show.
       			Bitmap bitmap = GetURLBitmap(notiInfo.sURLBigPicture);
       			Log.v(Tag, "notiInfo.sURLBigPicture : " + bitmap);
       			if(bitmap != null) {
  
               		NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle();
               		bps.setSummaryText(hsMsg);
               		bps.bigPicture(bitmap);

               		builder.setStyle(bps);
       			}
       		}

       		noti = builder.build();
        }
        

        // The sound is the raw resource gmp_noti_sound in the app's package, referenced by an
        // android.resource URI.
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/gmp_noti_sound");
        Log.v(Tag, "notiInfo.sound: " + sound);
    	if(sound != null) {
    		noti.sound = sound;
    	}
    	else {
        	noti.defaults |= Notification.DEFAULT_SOUND;	
    	}

    	// URL links (http and market) open the target intent directly. Every other flag routes the
    	// tap through NotiContentBroadcastReceiver, which launches the app and clears the queue.
    	if(flag == PUSH_EVENT_URL_HTTP || flag == PUSH_EVENT_URL_MARKET) {
            // Request code 0 with no flags returns any existing PendingIntent for an equal Intent;
            // link intents with different URLs are not equal, so each keeps its own target.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, sendIntent, 0);
            noti.flags |= Notification.FLAG_AUTO_CANCEL;
        	noti.contentIntent = contentIntent;
    	}
    	else {
    		Log.v("GCMBaseIntentService", "intent flag: " + flag);
        	Intent notiContentIntent = new Intent(context, NotiContentBroadcastReceiver.class);
        	PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notiContentIntent, 0);
        	noti.contentIntent =pendingIntent;
    	}
//Notification 항목 지움 이벤트 추가
    	Log.v("GCMBaseIntentService", "deleteIntent");
    	// Clearing or swiping the notification away broadcasts to NotiDeleteBroadcastReceiver,
    	// which empties _MessageQueue so the next push starts a new count.
    	Intent notiDeleteIntent = new Intent(context, NotiDeleteBroadcastReceiver.class);
    	PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, 0, notiDeleteIntent, 0);
    	noti.deleteIntent =deletePendingIntent;
		
        return noti;
	}

	/* 배너 */
	private Notification GetBanner(Context context, Intent sendIntent, String sTitle, String sURLIcon) {
		// Builds the banner from the custom layout, with the downloaded image set in noti_banner
		// and the app icon as small icon. Returns null when the image cannot be downloaded, and
		// onMessage then posts nothing. It leaves _MessageQueue untouched, and a tap fires
		// sendIntent directly and removes the notification.
		String sPackageName = context.getPackageName();
        int iNotiIconID = context.getApplicationInfo().icon;
		int customLayoutID = context.getResources().getIdentifier("custom_notification_layout", "layout", sPackageName);
		RemoteViews rView = new RemoteViews(sPackageName, customLayoutID);
	
		if(!SetIcon(context, rView, sURLIcon, true)) {
			return null;		// error
		}
		
        Notification noti = new Notification(iNotiIconID, Html.fromHtml(sTitle).toString(), System.currentTimeMillis());
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
    	noti.defaults |= Notification.DEFAULT_SOUND;
        
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, sendIntent, 0);
        noti.contentIntent = contentIntent;
        noti.contentView = rView;

        return noti;
	}

	
//------------------------------------------------------------------------------------
    private class NotiInfo {
    	 public String sURLBigPicture;
    	 public int iPriority = 0;
    	 public boolean isBackgroundIMG = false;

    	 /**
    	  * Reads URLBigPicture, which is null when absent, and parses Prior as an int; a
    	  * non-numeric Prior throws NumberFormatException out of onMessage.
    	  */
    	 NotiInfo(Context context, Intent intent) {
			sURLBigPicture = intent.getExtras().getString("URLBigPicture");

			String sPriority = intent.getExtras().getString("Prior");
			iPriority = (sPriority != null)? Integer.parseInt(sPriority) : 0;
			isBackgroundIMG = true;
		}
    }
    
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.d(Tag, "Push Message intent: " + intent);
		// Only GCM data messages are handled; any other action goes straight to the extras log
		// below.
		if(intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			NotiInfo notiInfo = new NotiInfo(context, intent);
			
	        String sPushMsg = intent.getExtras().getString("Msg");
			String sFlag = intent.getExtras().getString("Flag");
			String sNotiID = intent.getExtras().getString("NotiID");
			String titleName = intent.getExtras().getString("Title");
			String sURLIcon = intent.getExtras().getString("URLIcon");
			
			// Flag and NotiID arrive as strings. Missing values default to RUNAPP and 0, and
			// non-numeric ones throw NumberFormatException.
			int flag = (sFlag != null)? Integer.parseInt(sFlag) : PUSH_EVENT_RUNAPP;
			int notiID = (sNotiID != null)? Integer.parseInt(sNotiID) : 0;
	        // Puts the flag in the low 8 bits so that pushes with the same NotiID but different
	        // flags post separate notifications. Example: NotiID "3" with Flag "1" gives (3 << 8)
	        // | 1 = 769, while Flag "0" gives 768.
	        notiID = (notiID << 8) | flag;
			Log.d(Tag, "Push Message : " + sPushMsg + " \t// Flag : " + sFlag + " \t// notiID : " + notiID);

		    String sPackageName = context.getPackageName();
			
			
	        NotificationManagerCompat notiManager = NotificationManagerCompat.from(context);
	        
			// A push without Msg posts nothing and returns before the extras log.
			if (sPushMsg == null) return;
	        
	        // A missing or empty Title falls back to the launcher label.
	        if ((titleName == null) || (titleName.length() == 0)) 
	        	titleName = GetAppName(context);

	        // Each non-banner push that gets this far, GETPUSH included, also shows its text as a
	        // toast.
	        if (flag != PUSH_EVENT_BANNER)
	        	ShowMessage(sPushMsg);
	        
	        Intent sendIntent = null;
	        
	        switch (flag) {
			case PUSH_EVENT_GETPUSH:
				break;
			case PUSH_EVENT_RUNAPP: // 앱 실행
				// The launcher intent is fetched here, but GetNotification sends RUNAPP taps
				// through NotiContentBroadcastReceiver rather than this intent.
				sendIntent = getPackageManager().getLaunchIntentForPackage(sPackageName);
				Notification NotiRunApp = GetNotification(context, flag, sendIntent, titleName, sPushMsg,sURLIcon, notiInfo);
				notiManager.notify(notiID, NotiRunApp);
				break;
				
			case PUSH_EVENT_URL_HTTP:// URL(http://) 메세지 푸쉬 받기
			case PUSH_EVENT_URL_MARKET:// URL(market://) 메세지 푸쉬 받기
				// The URL extra becomes an ACTION_VIEW intent, so whichever app handles the scheme
				// opens it: a browser for http, a store app for market.
				String sURL = intent.getExtras().getString("URL");
				Intent intent1 = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(sURL));
				Notification NotiUrl = GetNotification(context, flag, intent1, titleName, sPushMsg,sURLIcon, notiInfo);
				notiManager.notify(notiID, NotiUrl);
				break;
				
				
			case PUSH_EVENT_BANNER:	// 배너 타입
			{
				// A banner needs an image URL; without URLIcon nothing is posted.
				if (sURLIcon == null) {
					Log.e(Tag, "URLIcon is Null");
					break;
				}
				
				String sURL1 = intent.getExtras().getString("URL");
				String sBannerType = intent.getExtras().getString("BannerType");
				int iBannerType = (sBannerType != null)? Integer.parseInt(sBannerType) : BANNER_TYPE_NONE;
		        
				
				// When a URL is present, type URL opens that address and type RUN launches the
				// app. Type NONE or a missing URL gives an empty Intent that names no target.
				if((iBannerType != BANNER_TYPE_NONE) && (sURL1 != null)) {
					if (iBannerType == BANNER_TYPE_URL) {
						sendIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(sURL1));
					}
					else if(iBannerType == BANNER_TYPE_RUN) {
						sendIntent = getPackageManager().getLaunchIntentForPackage(sPackageName);	
					}
				}
				else {
					sendIntent = new Intent();
				}
				// SINGLE_TOP reuses the target activity when it is already on top instead of
				// stacking another instance.
				sendIntent.setFlags(sendIntent.getFlags() | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				Notification NotiBanner = GetBanner(context, sendIntent, titleName, sURLIcon);

				if(NotiBanner != null) {
					notiManager.notify(notiID, NotiBanner);
				}

				break;
			}
			default:
				break;
			}
		}
		
		// Logs every extra, for any action, unless a RECEIVE without Msg returned early.
		Bundle extras = intent.getExtras();
		for (String key : extras.keySet()) {
			String value = extras.get(key).toString();
			Log.d(Tag, "onMessage. " + key + " : " + value);
		}
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		// Called by the GCM library when the asynchronous register from GCMInit completes; the id
		// is passed on to the stored callback when one was set.
		Log.d(Tag, "onRegistered. regId : " + regId);
		if (event != null) {
			event.onPushId(regId);
		}
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.d(Tag, "onError. errorId : " + errorId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.d(Tag, "onUnregistered. regId : " + regId);
	}
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.d(Tag, "onRecoverableError. errorId : " + errorId);
		// The base class's result decides whether the library retries.
		return super.onRecoverableError(context, errorId);
	}

	
	//------------------------------------------------------

	static Event event;
	/**
	 * Callback for the registration id; GCMInit stores it, and it is called from GCMInit or
	 * onRegistered.
	 */
	public interface Event {
	    abstract void onPushId(String pushId);
	}
	

	//------------------------------------------------------
	/* 빨간 버튼을 표시하는 Custom RemoteView */
	class CustomRemoteViews extends RemoteViews {

		public CustomRemoteViews(String packageName, int layoutId) {
			super(packageName, layoutId);
		}

		@Override
		public View apply(Context context, ViewGroup parent) {
	        Button result = new Button(context);
	        result.setBackgroundColor(Color.RED);
			return result;
		}
	}
	//--------------------------------------------------------------
	
	private Handler handler = new Handler() {	
		// The handler is created with the service on the main thread, so the toast shows there
		// even though onMessage runs on the service's worker thread.
		public void handleMessage(Message msg) {
			Context c = getApplicationContext();
			Toast t = Toast.makeText(c, (String)msg.obj, Toast.LENGTH_LONG);
			t.show();
		}
	};
	
	/**
	 * Strips the HTML from the message and hands it to the handler from a new thread; the toast
	 * stays for Toast.LENGTH_LONG.
	 */
	public void ShowMessage(final String sMsg) {		
		Thread t = new Thread(new Runnable() {
			public void run () {
				handler.sendMessage(Message.obtain(handler, 0, Html.fromHtml(sMsg).toString()));				
			}	
		});		
		t.start();	
	}
	
}
