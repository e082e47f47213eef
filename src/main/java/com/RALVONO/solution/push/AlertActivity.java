/*
 * Turns a push message, passed as intent extras, into an alert dialog on a window with no title or
 * background, then plays the default notification tone. Depending on pushType, the positive button
 * either relaunches the app or opens the URL extra; Cancel and the Back key cancel the dialog.
 * Each button and the Back key also finish the activity. setIcon runs before the dialog is created
 * and blocks onCreate while a remote icon downloads, falling back to the app icon.
 */
package com.RALVONO.solution.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class AlertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null);
    
        Log.w("GCMAlertActivity", "AlertActivity OnCreate");
		
		Bundle bundle = getIntent().getExtras();
		// A missing pushType extra is treated as a plain request to open the app.
		final int pushType 	= bundle.getInt("pushType", GMPGCMIntentService.PUSH_EVENT_RUNAPP);
    	String sTitleName 	= bundle.getString("titleName");
    	String sMsg 		= bundle.getString("pushMsg");
    	String sURLIcon 	= bundle.getString("URLIcon");
    	
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
	    			.setTitle(sTitleName)
	    			.setMessage(sMsg)
	    			.setOnKeyListener(new DialogInterface.OnKeyListener() {	
	    				@Override
	    				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	    					if( keyCode == KeyEvent.KEYCODE_BACK ) {
								dialog.cancel();
								finish();
	    						return true;
	    					} else {
	    						return false;
	    					}
	    				}
	    			})
	    			.setPositiveButton("OK", new DialogInterface.OnClickListener() {	
	    				@Override
	    				public void onClick(DialogInterface dialog, int which) {
			    			switch( pushType )
			    			{
			    				case GMPGCMIntentService.PUSH_EVENT_RUNAPP:
			    		            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			    		            // SINGLE_TOP is added to the launch flags, so an instance
			    		            // already at the top of the task receives the intent instead
			    		            // of a new one being created.
			    		            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    		            startActivity(intent);
			    					break;
			    				case GMPGCMIntentService.PUSH_EVENT_URL_HTTP:
			    				case GMPGCMIntentService.PUSH_EVENT_URL_MARKET:
			    				case GMPGCMIntentService.PUSH_EVENT_BANNER:
			    				{
			    					// The URL is read only when OK is pressed, and one view intent
			    					// serves web, market and banner links alike, leaving the
			    					// choice of handler to the system.
			    					String sURL = bundle.getString("URL");
			    					Log.e("AlertActivity", "sURL  " + sURL);			    					
			    					Intent intentGotoUrl = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(sURL));
			    				    startActivity(intentGotoUrl); 
			    					}
			    					break;
			    				default:
			    					break;
			    			}
			    			finish();
							}
	    			})
	    			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {	
	    				@Override
	    				public void onClick(DialogInterface dialog, int which) {
    						dialog.cancel();
    						finish();
						}
	    			});
		
		setIcon( builder, sURLIcon );
		builder.create().show();

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(this, notification);
        // The tone plays on the notification stream, so it follows the notification volume.
        r.setStreamType(AudioManager.STREAM_NOTIFICATION);
        r.play();
	}
	
	private void setIcon(AlertDialog.Builder builder, final String sURLIcon) {
		Log.e("GCM", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@ " + sURLIcon );
		if( sURLIcon != null ) {
			try {
				Log.e("AlertActivity", "sURLIcon  " + sURLIcon);
				// Android refuses network access on the main thread, so the icon is read on its own
				// thread while this one waits for it.
				FutureTask<Bitmap> download = new FutureTask<Bitmap>(new Callable<Bitmap>() {
					@Override
					public Bitmap call() throws Exception {
						URL imgURL = new URL(sURLIcon);
						HttpURLConnection conn = (HttpURLConnection) imgURL
								.openConnection();
						try {
							BufferedInputStream bis = new BufferedInputStream(conn
									.getInputStream(), GMPGCMIntentService.MAX_BITMAP_BUFFER_SIZE);
							Bitmap resBmp = BitmapFactory.decodeStream(bis);
							bis.close();
							return resBmp;
						} finally {
							// The connection is released in finally, even when reading or decoding
							// throws.
							conn.disconnect();
						}
					}
				});
				new Thread(download).start();
				// get() blocks the UI thread until the download ends; a failure inside call()
				// surfaces here as an exception and is caught below.
				builder.setIcon(new BitmapDrawable(download.get()));

				Log.e("GCM", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@ 222222222222"
						+ sURLIcon);

				// Returning skips the fallback, so the app icon is used only when the URL is null
				// or something threw.
				return;
			} catch (Exception e) {
				Log.e("AlertActivity", "!!!!!!!!!!  SetURLIcon  " + e);
			}
		}
		Log.e("GCM", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@ 3333333333333333333333"
				+ sURLIcon);
		int iconID = getApplicationInfo().icon;
		builder.setIcon(iconID);
	}
}
