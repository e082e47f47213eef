package com.RALVONO.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The host activity's lifecycle, handed on to a plug-in such as SolutionAttach.
 */
public interface ICallback
{
	void onCreate(Context context, Bundle savedInstanceState);

	void onRestart(Context context);

	void onStart(Context context);

	void onResume(Context context);

	void onPause(Context context);

	void onStop(Context context);

	void onDestroy(Context context);

	void onNative2Java(Context context, int type, String msg);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onSaveInstanceState(Bundle outState);
}
