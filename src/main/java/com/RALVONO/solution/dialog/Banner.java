/*
 * Declares the state codes plus the load, show and hide calls of a banner; not-ready,
 * loading-failed and closed all share the value 0.
 */
package com.RALVONO.solution.dialog;

public interface Banner 
{
	int BANNER_STATE_NOT_READY = 0;
	
	int BANNER_STATE_ON_LOADING = 1;
	int BANNER_STATE_LOADING_FAILED = 0;
	
	int BANNER_STATE_READY_FOR_SHOW = 2;
	
	int BANNER_STATE_ON_SHOWING = 3;
	
	int BANNER_STATE_SHOWEN = 4;
	
	int BANNER_STATE_ON_CLOSEING = 5;
	
	int BANNER_STATE_CLOSED = 0;
	
	boolean isLoading();
	
	boolean isShown();
	
	int getBannerState();
	
	void Load();
	
	void Show();
	
	void Hide();
}
