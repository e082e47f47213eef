/*
 * Shows a dialog holding a web banner sized to a share of the screen, and keeps a once-per-day
 * suppression flag in private shared preferences. Show reads the stored day, then either shows the
 * dialog or tells the PrimaryBannerCallback why it did not. onCreate builds the layout and starts
 * loading the banner, which stays invisible until onLoadComplete reports success; a failed load
 * dismisses the dialog. Every dismissal marks today as no-show and stores it, and the static flag
 * and preferences are shared by all instances.
 */
package com.RALVONO.solution.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.RALVONO.GMPProperty;
import com.RALVONO.PrimaryBannerCallback;

import java.util.Calendar;

/**
 * Full-screen dialog that shows a web banner at most once per calendar day; closing it records
 * today so later Show calls skip it until the day changes.
 */
public class PrimaryBanner extends Dialog implements BannerWebView.WebViewEvent{

	/**
	 * Preferences file and key that hold the day, in Today form, on which the banner was last
	 * dismissed.
	 */
	static final String keyFilename = "PrimaryBannerProperty";
	static final String keyNoShowUntil = "NoShowUntil";
	final static String TAG=PrimaryBanner.class.getSimpleName();
	
    private static Context _context=null;
    private static Resources _resource=null;
    /**
     * Orientation is read once at construction, and Init sizes the banner from it rather than from
     * any later configuration.
     */
    private final int _orientation;
    
	RelativeLayout outterLayout=null;
	NinePatchView bannerLayout;
	RelativeLayout.LayoutParams mPrimaryBannerParam;
	
	ImageButton checkbutton;
	
	BannerWebView mBannerView=null;

    HideCallback cb=null;
    private Window _window=null;
    
   static SharedPreferences  mPrefs=null;

    public boolean bNoAd=false;
    private PrimaryBannerCallback _BannerCallback=null;

    boolean bNoShowChecked=false;
	/**
	 * Static, so the result of LoadProperty and onDismiss is seen by every instance; bNoAd is per
	 * instance and stays true after a failed load.
	 */
	static boolean bNoShowToday=false;
	
	public PrimaryBanner(Context context) 
	{
		super(context);
		Log.w(TAG, "PrimaryBanner construct");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		_context = context;
		_resource = context.getResources();
		_orientation=_context.getResources().getConfiguration().orientation;

		_window=getWindow();
		_window.setBackgroundDrawableResource(android.R.color.transparent);
        _window.getDecorView().setPadding(0, 0, 0, 0);
        
	}
	
	
	/** Today as year * 1000 + day of year, the form that keyNoShowUntil stores. */
	static int Today()
	{
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
	}

	public void LoadProperty()
	{
		Log.d(TAG, "LoadProperty... ");
		if(mPrefs==null)
		{
			mPrefs = _context.getSharedPreferences(keyFilename, Activity.MODE_PRIVATE);
		}
		// Only the same calendar day counts as "no show", and 0 never equals a real day.
		int  until = mPrefs.getInt(keyNoShowUntil, 0);
		int today = Today();
		Log.d(TAG, "LoadProperty... today("+today+") until("+until+")" );
		if(today == until)
		{
			bNoShowToday=true;
		}
		else 
		{
			bNoShowToday=false;
		}
	}
	
	public void UpdateProperty()
	{
		// Precondition: LoadProperty has run, because mPrefs is only created there. This writes
		// only when the flag is set, storing today so that a LoadProperty later the same day reads
		// a matching value.
		if(bNoShowToday==true)
		{
			SharedPreferences.Editor mEditor=mPrefs.edit();			
			mEditor.putInt(keyNoShowUntil, Today());
			mEditor.commit();
		}
	}

	public void Show(PrimaryBannerCallback cb)
	{
		LoadProperty();
		// The dialog is shown only when neither today's suppression nor an earlier load failure
		// applies; only in that case is the callback stored for onDismiss to use.
		if(bNoShowToday==false && !bNoAd)
		{
			SetBannerCallback(cb);
			show();
		}
		else
		{
			if(cb!=null)
			{
				if(bNoAd)
				{
					cb.onPrimaryBannerNoAd();
				}
				else if(bNoShowToday)
				{
					cb.onPrimaryBannerNoMoreToday();
				}
				else
				{
					cb.onPrimaryBannerClosed();
				}
			}
		}
	}
	
	private Rect _GetScreenRect()
	{
		Rect contentArea = new Rect();
		_window.getDecorView().getWindowVisibleDisplayFrame(contentArea);
		
		int displayMetricsWidth=getContext().getResources().getDisplayMetrics().widthPixels;
		int displayMetricsHeight=getContext().getResources().getDisplayMetrics().heightPixels;
		
		// fall back to the full display size when the visible frame doesn't match it
		if(displayMetricsWidth != contentArea.right || displayMetricsHeight != contentArea.bottom)
		{
			contentArea.left=0;
			contentArea.right=displayMetricsWidth;
			contentArea.top=0;
			contentArea.bottom=displayMetricsHeight;
		}
		return contentArea;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.w(TAG, "onCreate");	
		Init(null);
	}	

	int  PrimaryBannerHeight,   PrimaryBannerWidth,   CloseButtonWidth,   CloseButtonHeight;
	int dncb, upcb;
	public void Init(Activity activity)
	{
		Log.i(TAG, "PrimaryBanner Init");

		bannerLayout=new NinePatchView(_context); 

		Rect screen=_GetScreenRect();
		int ScreenWidth=screen.width();
		int ScreenHeight=screen.height();

		if (_orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			Log.w(TAG, "ORIENTATION_LANDSCAPE" +ScreenWidth +"," +ScreenHeight);
			// Landscape: the height is 70% of the screen and the width is 1.5 times that, capped
			// at the screen width, centred horizontally. For example, 1920x1080 gives height 756,
			// width min(1134, 1920) = 1134 and side margins (1920 - 1134) / 2 = 393.
			PrimaryBannerHeight= ScreenHeight*7/10;
			PrimaryBannerWidth= Math.min(PrimaryBannerHeight*3/2, ScreenWidth);
			
			mPrimaryBannerParam = new RelativeLayout.LayoutParams(PrimaryBannerWidth, PrimaryBannerHeight);
			mPrimaryBannerParam.leftMargin=(ScreenWidth-PrimaryBannerWidth)/2;
			mPrimaryBannerParam.rightMargin=(ScreenWidth-PrimaryBannerWidth)/2;
			mPrimaryBannerParam.topMargin=0;
			mPrimaryBannerParam.bottomMargin=0;
		}
		else
		{
			Log.w(TAG, "ORIENTATION_Portrait" +ScreenWidth +"," +ScreenHeight);
			// Portrait mirrors this: the width is 70% of the screen and the height is 1.5 times
			// that, capped at the screen height, centred vertically. For example, 1080x1920 gives
			// width 756, height 1134 and top and bottom margins of 393.
			PrimaryBannerWidth= ScreenWidth*7/10;
			PrimaryBannerHeight= Math.min(PrimaryBannerWidth*3/2, ScreenHeight);
			
			mPrimaryBannerParam = new RelativeLayout.LayoutParams(PrimaryBannerWidth, PrimaryBannerHeight);
			mPrimaryBannerParam.leftMargin=0;
			mPrimaryBannerParam.rightMargin=0;
			mPrimaryBannerParam.topMargin=(ScreenHeight-PrimaryBannerHeight)/2;
			mPrimaryBannerParam.bottomMargin=(ScreenHeight-PrimaryBannerHeight)/2;
		}	
		// The close button is square, using the smaller of 3/14 of the banner width and 3/18 of
		// its height; a 1134x756 banner gives min(243, 126) = 126. These values must be set before
		// MakeCloseButton reads them.
		CloseButtonWidth= PrimaryBannerWidth*3/14;
		CloseButtonHeight= PrimaryBannerHeight*3/18;
		CloseButtonWidth=Math.min(CloseButtonWidth, CloseButtonHeight);
		CloseButtonHeight=CloseButtonWidth;
		bannerLayout.setLayoutParams(mPrimaryBannerParam);
		
		MakeBanner();
		MakeCloseButton();
		
		LoadBanner();
		
		setContentView(bannerLayout, mPrimaryBannerParam);
		
		// Stays hidden until onLoadComplete reports success, so a page that is still loading is
		// not shown.
		bannerLayout.setVisibility(View.INVISIBLE);

		setOnDismissListener(new DialogInterface.OnDismissListener() {		
			@Override
			public void onDismiss(DialogInterface dialog) {
				Log.w(TAG, "dismiss Primary Dialog");
				// Any dismissal, including the one a failed load triggers, suppresses the banner
				// for the rest of the day.
				bNoShowToday=true;
				UpdateProperty();
				
				if(_BannerCallback!=null)
				{
					if(bNoAd)
					{
						_BannerCallback.onPrimaryBannerNoAd();
					}
					else
					{
						_BannerCallback.onPrimaryBannerClosed();
					}
				}
			}
		});
		
	}

    public void SetBannerCallback(PrimaryBannerCallback cb)
    {
    	_BannerCallback=cb;
    }
    
	private void MakeBanner()
	{	
		mBannerView = new BannerWebView(_context, this);
		bannerLayout.SetCenterView(mBannerView);
	}
	private void LoadBanner()
	{
		Log.w(TAG, "GMPProperty.UUID:"+GMPProperty.UUID );
		String strPostData ="";
		// Parameters are sent as a form-style body such as g=<AppId>&u=<UUID>&..., with values
		// inserted as given and every pair, the last included, ending in an ampersand.
		String strURL = GMPProperty.PrimaryBannerURL;
		strPostData += makeParameter("g", GMPProperty.AppId);
		strPostData += makeParameter("u", GMPProperty.UUID);
		strPostData += makeParameter("p", GMPProperty.PlatformId);
		strPostData += makeParameter("c", GMPProperty.countryCode);
		strPostData += makeParameter("v", GMPProperty.gameVersion);
		mBannerView.LoadBannerURL(strURL, strPostData);
		
	}
	
	private void MakeCloseButton()
	{
		String strpkgID = _context.getPackageName();
		// The drawable is looked up by name in the app's own package at run time; a result of 0
		// means it is absent, and then no close button is added.
		int resourceId = _context.getResources().getIdentifier("btn_close_right_up_x", "drawable", strpkgID);
		if(resourceId!=0)
		{
			ImageButton ib = new ImageButton(_context);
			ib.setBackgroundResource(resourceId);
			bannerLayout.SetRightTopCloseButton(ib, new NinePatchView.CloseButtonEvent() {	
				@Override
				public void onCloseButtonClick() {
					dismiss();
				}
			}, CloseButtonWidth, CloseButtonHeight);
		}
	}
	
	 private String makeParameter(String key, String value)
	 {
		 return String.format("%s=%s&", key, value);
	 }

	@Override
	public void onLoadComplete(boolean bSuccess) {
		if(bSuccess)
		{
			bannerLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			Log.e(TAG, "onLoadComplete = "+ bSuccess);
			dismiss();
			// Marks this instance so that later Show calls report onPrimaryBannerNoAd instead of
			// showing.
			bNoAd=true;
		}
		
	}
	
    interface HideCallback
    {
    	void CallBack();
    }	
}
