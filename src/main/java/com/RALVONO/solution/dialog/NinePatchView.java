/*
 * A RelativeLayout with the drawable named banner_back as its background, onto which callers place
 * a center content view and buttons pinned to its corners. Each Set method builds layout rules for
 * one child and adds it; the button setters also forward clicks to the given event interface.
 * Nothing enforces an order between the calls, but children added later draw over earlier ones.
 */
package com.RALVONO.solution.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class NinePatchView extends RelativeLayout 
{

	View CenterView;
	String id_top_left="top_left";
	String id_top="top_middle";
	String id_top_right="top_right";
	String id_left="middle_left";
	String id_right="middle_right";
	String id_bottom_left="bottom_left";
	String id_bottom="bottom_middle";
	String id_bottom_right="bottom_right";
	NinePatchImageScater npLeftTop;	
	NinePatchImageScater npTop;
	NinePatchImageScater npRightTop;
	NinePatchImageScater npLeft;
	NinePatchImageScater npRight;
	NinePatchImageScater npLeftBottom;
	NinePatchImageScater npBottom;
	NinePatchImageScater npRightBottom;
	
	class NinePatchImageScater extends ImageView
	{
		/**
		 * Loads the drawable for a resource id and stretches it to the view's bounds with FIT_XY;
		 * the view id is the resource id with its top byte cleared.
		 */
		public NinePatchImageScater(Context context,int id) 
		{
			super(context);
			Drawable drawable = context.getResources().getDrawable(id);
			setImageDrawable(drawable);
			setScaleType(ScaleType.FIT_XY);
			setId(id & 0x00FFFFFF);
		}
	}
	
	interface CloseButtonEvent
	{
		void onCloseButtonClick();
	}
	
	interface CheckNoShowEvent
	{
		void onNoShowEventClick();
	}
	
	public NinePatchView(Context context) 
	{
		super(context);
		String pkgName = context.getPackageName();
		// The drawable is looked up by name at run time; getIdentifier returns 0 when no such
		// resource exists.
		int ResID = context.getResources().getIdentifier( "banner_back", "drawable", pkgName );
		setBackgroundResource(ResID);
	}

	public void SetCenterView(View cv)
	{
	    RelativeLayout.LayoutParams Layout = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.WRAP_CONTENT,
	    		RelativeLayout.LayoutParams.WRAP_CONTENT);
	    
	    // Aligning to all four parent edges stretches the view to fill this layout, overriding
	    // WRAP_CONTENT.
	    Layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    Layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    Layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    
		// Alpha 79 of 255 gives a translucent black, about 31% opaque, behind the content.
		cv.setBackgroundColor(Color.argb(79, 0, 0, 0));
		
	    cv.setLayoutParams(Layout);
	    addView(cv);
	}
	
	public void SetRightBottomCheckNoShow(ImageButton Button,CheckNoShowEvent e,int w,int h)
	{
	    RelativeLayout.LayoutParams Layout = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.WRAP_CONTENT,
	            RelativeLayout.LayoutParams.WRAP_CONTENT);
	    
	    // The caller fixes width and height in pixels, replacing the WRAP_CONTENT values passed
	    // above.
	    Layout.width = w;
	    Layout.height = h;
	    Layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    Layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    Button.setLayoutParams(Layout);
	    Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Forwarded on every click; the button itself keeps no state.
				e.onNoShowEventClick();
			}
		});
	    addView(Button);
	}
	
	public void SetRightBottomCloseButton(ImageButton Button,CloseButtonEvent e)
	{	
		RelativeLayout.LayoutParams Layout = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.WRAP_CONTENT,
	            RelativeLayout.LayoutParams.WRAP_CONTENT);
	    
	    // This variant uses a fixed 105x99 pixel size and the same bottom-right anchor as
	    // SetRightBottomCheckNoShow, so if both are added the later one covers the earlier.
	    Layout.width = 105;
	    Layout.height = 99;
	    Layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    Layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    Button.setLayoutParams(Layout);
	    Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				e.onCloseButtonClick();
			}
		});
	    addView(Button);
	}
	
	public void SetRightTopCloseButton(ImageButton CloseButton,CloseButtonEvent e,int w,int h)
	{
	    RelativeLayout.LayoutParams Layout = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.WRAP_CONTENT,
	            RelativeLayout.LayoutParams.WRAP_CONTENT);
	    
	    Layout.width = w;
	    Layout.height = h;
	    // Pinned to the top-right corner, so it does not share a spot with the bottom-right
	    // buttons.
	    Layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    Layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    CloseButton.setLayoutParams(Layout);
	    CloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				e.onCloseButtonClick();
			}
		});
	    addView(CloseButton);
	}
}
