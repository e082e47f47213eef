/*
 * Handles taps on push notifications whose flag is not a URL link. It opens the launcher activity,
 * cancels notification id 0 and empties GMPGCMIntentService._MessageQueue so the message count
 * restarts.
 */
package com.RALVONO.solution.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

public class NotiContentBroadcastReceiver extends BroadcastReceiver {
	 private static final String TAG = "NotiContentBroadcastReceiver";
	    
	    @Override
	    public final void onReceive(Context context, Intent intent) {
	        Log.v(TAG, "onReceive");
	        
	        String sPackageName = context.getPackageName();
	        // getLaunchIntentForPackage sets FLAG_ACTIVITY_NEW_TASK, which startActivity needs
	        // from a receiver's Context.
	        Intent sendIntent = context.getPackageManager().getLaunchIntentForPackage(sPackageName);
	        
	        context.startActivity(sendIntent);

	        NotificationManagerCompat notiManager = NotificationManagerCompat.from(context);
	        notiManager.cancel(0); 
	        GMPGCMIntentService._MessageQueue.clear();
	        
	    }

}
