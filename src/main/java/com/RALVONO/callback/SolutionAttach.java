/*
 * Forwards lifecycle events from ICallback to GMPSolution's static hooks. onCreate casts the
 * Context to Activity, so it must be given an Activity or it throws ClassCastException. Every
 * other forwarded hook reaches a GMPSolution method with an empty body, and the remaining hooks
 * are empty themselves.
 */
package com.RALVONO.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.RALVONO.GMPSolution;

public class SolutionAttach implements ICallback
{

	@Override
	public void onCreate(Context context, Bundle savedInstanceState)
	{
		GMPSolution.onCreate((Activity)context, savedInstanceState);
	}

	@Override
	public void onRestart(Context context)
	{
	}

	@Override
	public void onStart(Context context)
	{
	}

	@Override
	public void onResume(Context context)
	{
		GMPSolution.onResume();
	}

	@Override
	public void onPause(Context context)
	{
		GMPSolution.onPause();
	}

	@Override
	public void onStop(Context context)
	{
		GMPSolution.onStop();

	}

	@Override
	public void onDestroy(Context context)
	{
		GMPSolution.onStop();
	}

	@Override
	public void onNative2Java(Context context, int type, String msg)
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		GMPSolution.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	}

}
