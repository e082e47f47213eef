/*
 * Empties GMPGCMIntentService._MessageQueue when a push notification is dismissed, so the next
 * push starts a new count.
 */
package com.RALVONO.solution.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotiDeleteBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "NotiDeleteBroadcastReceiver";
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.v(TAG, "onReceive");
        GMPGCMIntentService._MessageQueue.clear();
    }
}
