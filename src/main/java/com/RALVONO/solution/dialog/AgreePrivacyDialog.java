/*
 * Shows a dialog that cannot be cancelled and has no title, in which the user must tap two
 * invisible hit areas: one below a terms web page and one below a privacy web page. The
 * constructor sets up the window. onCreate builds the whole view tree once, sizing every child as
 * a fraction of the screen and picking landscape or portrait art from the current orientation.
 * Show stores the callback, clears both buttons' selection and displays the dialog. onClick tracks
 * selection on the two buttons and swaps each to its image when tapped; once both are selected it
 * dismisses the dialog and calls Agree.
 */
package com.RALVONO.solution.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.RALVONO.GMPProperty;
import com.RALVONO.UserAgreeCallback;
import com.RALVONO.solution.Resource;

public class AgreePrivacyDialog  extends Dialog implements View.OnClickListener 
{
    final String TAG = this.getClass().getSimpleName();
	private Window window = null;	
	
	/**
	 * Set by Show and read by onClick once both buttons are selected; while it is null, agreeing
	 * is only logged.
	 */
	UserAgreeCallback cb = null;
	
	FrameLayout dialogLayout;
	RelativeLayout backgroundView;
	
    
	Context mContext;
	Drawable backgroundImg;
    Drawable userAgreeImg;
    Drawable privacyAgreeImg;

	Resource asset;
	
    WebView userAgreeWebview;
    WebView privacyAgreeWebview;
    
    Button userAgreeBtn;
    Button privacyAgreeBtn;
    
    public AgreePrivacyDialog(Context context) 
    {
    	super(context);
    	mContext = context;
    	
    	Log.i(TAG,"AgreePrivacyDialog construct");

		// Requested in the constructor because a window feature must be set before any content is
		// attached, and content is only set later in onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(false);
		
		window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent); 
		window.getDecorView().setPadding(0,0,0,0);
		
		// Together with setCanceledOnTouchOutside(false), neither back nor an outside tap closes
		// the dialog, so the both-selected path in onClick is the only dismiss call in this class.
		this.setCancelable(false);
    }

  
    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		Log.w(TAG,"onCreate");

		// Runs when the dialog is first created, so the layout uses the orientation and screen
		// size read at that moment.
		loadResourcesForAgree();
	}
    
    private void loadResourcesForAgree()
    {
		asset = Resource.InitInstance(mContext);

		int DialogWidth;
		int DialogHeight;
		int OrgWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int OrgHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		
		RelativeLayout.LayoutParams backRect;
		RelativeLayout.LayoutParams agreeWebRect;
		RelativeLayout.LayoutParams agreeBtnRect;
		RelativeLayout.LayoutParams privacyWebRect;
		RelativeLayout.LayoutParams privacyBtnRect;
		
		int orientation = mContext.getResources().getConfiguration().orientation;
		// Any orientation other than landscape, including undefined, takes the portrait branch.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			backgroundImg = asset.getDrawableAsset("agree/landscape_bg.png");
			userAgreeImg = asset.getDrawableAsset("agree/landscape_agree_btn.png");
			privacyAgreeImg = asset.getDrawableAsset("agree/landscape_private_btn.png");

			// Each size and margin is a fraction of the display cast to int, so it truncates. For
			// a 1920x1080 landscape screen the dialog is 1536x864, each web panel is 691x406, and
			// the terms panel sits 46 px from the left and 254 px from the top.
			DialogWidth = (int)(OrgWidth * 0.8);
			DialogHeight = (int)(OrgHeight * 0.8);

			backRect = new RelativeLayout.LayoutParams(DialogWidth,DialogHeight);
			
			
			int iLayWidth = (int)(DialogWidth * 0.45);
			int iLayHeight = (int)(DialogHeight *0.47);
			int iButtonWidth = (int)(DialogWidth * 0.48);
			int iButtonHeight = (int)(DialogHeight *0.14);
			
			agreeWebRect = new RelativeLayout.LayoutParams(iLayWidth,iLayHeight);
			agreeWebRect.setMargins((int)(DialogWidth * 0.03), (int)(DialogHeight * 0.295), 0, 0);

			agreeBtnRect = new RelativeLayout.LayoutParams(iButtonWidth,iButtonHeight);
			agreeBtnRect.setMargins((int)(DialogWidth * 0.017), (int)(DialogHeight * 0.8), 0, 0);

			privacyWebRect = new RelativeLayout.LayoutParams(iLayWidth,iLayHeight);
			// The privacy panel starts at 52% of the width (798 px in the 1536 px example), so the
			// two 45%-wide panels sit side by side with a gap after the terms panel ends at 737
			// px.
			privacyWebRect.setMargins((int)(DialogWidth * 0.52), (int)(DialogHeight * 0.295), 0, 0);

			privacyBtnRect = new RelativeLayout.LayoutParams(iButtonWidth,iButtonHeight);
			privacyBtnRect.setMargins((int)(DialogWidth * 0.508), (int)(DialogHeight * 0.8), 0, 0);
		}
		else
		{
			backgroundImg = asset.getDrawableAsset("agree/portrait_bg.png");
			userAgreeImg = asset.getDrawableAsset("agree/portrait_agree_btn.png");
			privacyAgreeImg = asset.getDrawableAsset("agree/portrait_private_btn.png");

			// In portrait the panels stack vertically. On a 1080x1920 screen the dialog is
			// 972x1344 and each panel is 889x342; the terms panel top is at 221 px and the privacy
			// panel top at 805 px, with their buttons below them at 591 px and 1176 px.
			DialogWidth = (int)(OrgWidth * 0.9);
			DialogHeight = (int)(OrgHeight * 0.7);

			backRect = new RelativeLayout.LayoutParams(DialogWidth,DialogHeight);
			
			int iLayWidth = (int)(DialogWidth * 0.915);
			int iLayHeight = (int)(DialogHeight *0.255);
			int iButtonWidth = (int)(DialogWidth * 0.952);
			int iButtonHeight = (int)(DialogHeight *0.078);
			
			agreeWebRect = new RelativeLayout.LayoutParams(iLayWidth,iLayHeight);
			agreeWebRect.setMargins((int)(DialogWidth * 0.041), (int)(DialogHeight * 0.165), 0, 0);
			

			agreeBtnRect = new RelativeLayout.LayoutParams(iButtonWidth,iButtonHeight);
			agreeBtnRect.setMargins((int)(DialogWidth * 0.023), (int)(DialogHeight * 0.44), 0, 0);
			

			privacyWebRect = new RelativeLayout.LayoutParams(iLayWidth,iLayHeight);
			privacyWebRect.setMargins((int)(DialogWidth * 0.041), (int)(DialogHeight * 0.599), 0, 0);
			
			
			privacyBtnRect = new RelativeLayout.LayoutParams(iButtonWidth,iButtonHeight);
			privacyBtnRect.setMargins((int)(DialogWidth * 0.023), (int)(DialogHeight * 0.875), 0, 0);
			
		}
		
		// These values are only logged. The layout does not use them.
		Rect outRect = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(outRect);
		
		int WindowWidth=outRect.width();
		int WindowHeight=outRect.height();
		
		int ScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		int ScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
		
		Log.d(TAG,"WindowWidth"+WindowWidth+","+"WindowHeight:"+WindowHeight);
		Log.d(TAG,"ScreenWidth"+ScreenWidth+","+"ScreenHeight:"+ScreenHeight);
		Log.d(TAG,"bgWidth"+ DialogWidth+","+"bgHeight:"+DialogHeight);
		
		float wRatio = (float)(ScreenWidth)/DialogWidth;
		float hRatio = (float)(ScreenHeight)/DialogHeight;

		Log.d(TAG,"wRatio"+wRatio+","+"hRatio:"+hRatio);

		dialogLayout = new FrameLayout(mContext);
		// The frame wraps its content and is centered, so the dialog's visible size comes from
		// backRect on the background layout.
		FrameLayout.LayoutParams frameRect = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		frameRect.gravity = Gravity.CENTER;
		
		setContentView(dialogLayout, frameRect);
		dialogLayout.setFitsSystemWindows(true);

		backgroundView = new RelativeLayout(mContext);
		backgroundView.setLayoutParams(backRect);
		// Every child added below has no alignment rule and only left and top margins, so each is
		// positioned from this layout's top-left corner.
		backgroundView.setBackground(this.backgroundImg);
		dialogLayout.addView(backgroundView);

		Log.d(TAG,GMPProperty.AppServiceAgreeURL);
		userAgreeWebview = new WebView(mContext);
		userAgreeWebview.loadUrl(GMPProperty.AppServiceAgreeURL);
		userAgreeWebview.getSettings().setJavaScriptEnabled(true);
		userAgreeWebview.getSettings().setUseWideViewPort(true);
		userAgreeWebview.getSettings().setLoadWithOverviewMode(true);
		// An initial scale of 50 shows the terms page at half size; the privacy page gets no
		// initial scale, and JavaScript stays at the WebView default (off) there.
		userAgreeWebview.setInitialScale(50);
		backgroundView.addView(userAgreeWebview,agreeWebRect);

		Log.d(TAG,GMPProperty.AppPrivacyAgreeURL);
		privacyAgreeWebview = new WebView(mContext);
		privacyAgreeWebview.loadUrl(GMPProperty.AppPrivacyAgreeURL);
		privacyAgreeWebview.getSettings().setUseWideViewPort(true);
		privacyAgreeWebview.getSettings().setLoadWithOverviewMode(true);
		backgroundView.addView(privacyAgreeWebview,privacyWebRect);		
        
        userAgreeBtn = new Button(mContext);
        // Both buttons start transparent, so they act as invisible hit areas over the background
        // art until a tap gives them an image.
        userAgreeBtn.setBackgroundColor(Color.TRANSPARENT);
        userAgreeBtn.setOnClickListener(this);
        backgroundView.addView(userAgreeBtn,agreeBtnRect);

        privacyAgreeBtn = new Button(mContext);
        privacyAgreeBtn.setBackgroundColor(Color.TRANSPARENT);
        privacyAgreeBtn.setOnClickListener(this);
        backgroundView.addView(privacyAgreeBtn,privacyBtnRect);

    }
    
    
    public void Show(UserAgreeCallback cb)
    {
    	this.cb = cb;

    	// The buttons are created in onCreate, which runs on the first show, so on the first call
    	// they are still null and only later calls reset them. Resetting means a reshown dialog
    	// again needs both taps.
    	if(userAgreeBtn != null)
    	{
	    	userAgreeBtn.setSelected(false);
	    	// Clearing the background first drops the image set in onClick before returning to the
	    	// transparent color.
	    	userAgreeBtn.setBackground(null);
	    	userAgreeBtn.setBackgroundColor(Color.TRANSPARENT);
    	}
    	
    	if(privacyAgreeBtn != null)
    	{
	    	privacyAgreeBtn.setSelected(false);
	    	privacyAgreeBtn.setBackground(null);
	    	privacyAgreeBtn.setBackgroundColor(Color.TRANSPARENT);
    	}
    	
        show();
    }
    
	@Override
	public void onClick(View v) 
	{
		// Selection is never cleared here, so tapping the same button again changes nothing; both
		// buttons must each be tapped once, in either order.
		v.setSelected(true);

		if(userAgreeBtn.isSelected())
			userAgreeBtn.setBackground(this.userAgreeImg);
		
        if(privacyAgreeBtn.isSelected())
        	privacyAgreeBtn.setBackground(this.privacyAgreeImg);

		if(userAgreeBtn.isSelected() && privacyAgreeBtn.isSelected())
		{
			// The dialog is dismissed before the callback runs, so Agree is called while the
			// dialog is already closing.
			dismiss();
			if(cb != null)
				cb.Agree();
			else
				Log.i(TAG,"cb - Agree");
		}
	}
}
