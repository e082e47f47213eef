/*
 * A WebView that posts form data to a banner URL and judges whether the result is the expected
 * banner page. LoadBannerURL records the URL, clears the error flag and starts a POST. The two
 * client classes set bHasError on a load error, a finish on another URL, or a page title that does
 * not match GMPProperty.AppId. When a page finishes, the listener gets true only if no error was
 * flagged. Navigation to any other URL is handed to an external ACTION_VIEW intent instead of
 * loading inside the view.
 */
package com.RALVONO.solution.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.RALVONO.GMPProperty;

import org.apache.http.util.EncodingUtils;

public class BannerWebView extends WebView 
{
    final String TAG = this.getClass().getName();

	/**
	 * Shared by both client classes and reset only by LoadBannerURL, so once set it stays set for
	 * the rest of that load.
	 */
	boolean bHasError = false;
	String bannerURL;
	String post;
	
	Context act;
	
	
	final WebViewEvent WebViewEventListener;
	
	public interface WebViewEvent
	{
		void onLoadComplete(boolean t);
	}
	
    class BannerViewClient extends WebViewClient
    {
    	BannerViewClient()
    	{
    		
    	}
    	
    	@Override
    	public void onPageStarted(WebView view, String url,Bitmap favicon)
    	{
    		Log.w(TAG,"onPageStarted :" +url);
    		// The comparison ignores case; a started load of any other URL is handed out, and the
    		// view steps back to the previous page when it has one.
    		if(url.equalsIgnoreCase(bannerURL) == false)
			{
    			
				Uri uri =  Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				act.startActivity(intent);
				
				if(view.canGoBack()) 
	    		{
	    			view.goBack();
	    		}
	            
				return;
			}
    		
    	}
    	
    	@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url )
    	{
            Log.w(TAG,"shouldOverrideUrlLoading URL = " +url);
            
            // Returning true stops the WebView from loading the URL itself; only the banner URL
            // returns false and loads in place.
            if(url.equalsIgnoreCase(bannerURL) == false)
			{
				Uri uri =  Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				act.startActivity(intent);
				return true;
			}
            return false;
        }
    	
    	//webView가 페이지 로딩을 끝냈을 경우
    	@Override
    	public void onPageFinished(WebView view, String url)
    	{		
    		Log.w(TAG,"onPageFinished :" +url);
    		if(bHasError == false)
    		{
        		// Checks run only while no error is flagged, in this order: wrong final URL, then
        		// missing title, then a title that does not match AppId.
        		if(url.equalsIgnoreCase(bannerURL) == false )
        		{
        			bHasError = true;
        		}
        		else if( view.getTitle() == null)
        		{
        			bHasError = true;
        		}
        		else if(view.getTitle().matches(GMPProperty.AppId) == false)
        		{
        			bHasError = true;
        		}
    		}
    		
    		if(WebViewEventListener != null)
    			WebViewEventListener.onLoadComplete(bHasError == false);
    	}		

    	
        //웹뷰 억세스(여접속) 에러시
        @Override
        public void onReceivedError(WebView view, int errorCode,String description, String failingUrl)
        {
        	Log.w(TAG,"ErrorCode = " + errorCode+", "+description);
        	bHasError = true;
        }
    	
    }
    
    class BannerChromeClient extends WebChromeClient
    {
    	@Override
        public void onReceivedTitle(WebView view, String title) 
    	{
    		Log.w(TAG,"onReceivedTitle :" +title);
    		
	    	// The same whole-title regular expression check as in onPageFinished, applied as soon
	    	// as a title arrives.
	    	if(title.matches(GMPProperty.AppId) == false)
	    	{
	    		bHasError = true;
	    	}
    	}
    }
    
	public int vpos()
	{
		return computeVerticalScrollOffset();
	}
    
	public int xpos()
	{
		return computeHorizontalScrollOffset();
	}
	
		
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) 
	{
				
		Log.d("InnerWebView", "onScrollChanged : " + l+","+t+"/from "+oldl+","+oldt);
	}

	@Override
	public void draw(Canvas canvas) 
	{
		super.draw(canvas);
	}
	
	public BannerWebView(Context context, WebViewEvent wve)
    {
        super(context);
        
        act = context;
        WebViewEventListener = wve;
        
        WebSettings set = getSettings();
        set.setCacheMode(WebSettings.LOAD_DEFAULT);	
        
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setJavaScriptEnabled(true);
        set.setSupportZoom(true);
        set.setUseWideViewPort(true);
        set.setRenderPriority(WebSettings.RenderPriority.HIGH);
        set.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        
        set.setLoadWithOverviewMode(true);
        
        setScrollbarFadingEnabled(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        
        setFocusable(true);
        
        setWebViewClient(new BannerViewClient());
        setWebChromeClient(new BannerChromeClient());
    }

	public void LoadBannerURL(String banner_url,String post_data)
	{
		bannerURL = banner_url;
		post = post_data;
		// Cleared before posting so an error from an earlier load does not fail this one;
		// post_data is sent as its UTF-8 bytes.
		bHasError = false;
		postUrl(bannerURL,EncodingUtils.getBytes(post_data, "UTF-8") );
	}
}
