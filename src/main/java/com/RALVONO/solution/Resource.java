/*
 * Looks up string and drawable resources by name in the app's own package and loads image files
 * from /assets/. A single instance lives in a static field: InitInstance builds it on the first
 * call and returns that same instance afterwards, ignoring any later context. Name lookups go
 * through getIdentifier, where an id of 0 means the resource does not exist.
 */
package com.RALVONO.solution;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class Resource
{
    Context mContext;
	Resources mRes;
	String packageName;
	/**
	 * Shared instance; the constructor also assigns it, so the most recently built instance is the
	 * one kept.
	 */
	static Resource instance = null;
	
	final String TAG = getClass().getSimpleName(); 

	private Resource(Context context)
	{
		mContext = context;
		mRes = context.getResources();
		packageName = context.getPackageName();
		
		instance = this;
	}
	
	public static Resource InitInstance(Context context)
	{
		if(instance == null)
		{
			instance = new Resource(context);
		}
		
		return instance;
	}

	public Bitmap getBitmapAsset(String resourceURI)
	{
		// Read as a classpath resource through the context's class, so "bg.png" is looked up as
		// "/assets/bg.png".
		String finalName = "/assets/" + resourceURI;
		
		Bitmap bitmap = null;
		try(InputStream iStream = mContext.getClass().getResourceAsStream(finalName))
		{
			bitmap = BitmapFactory.decodeStream(iStream);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// A missing or undecodable file leaves bitmap null; this is only logged and null is
		// returned.
		if(bitmap == null)
		{
			Log.i(TAG, "loadImage failed fileName: " + finalName);
		}
		
		return bitmap;
	}
	
	/**
	 * A null name gives null. Otherwise it tries a drawable resource of that name first and falls
	 * back to an asset file only when the id is 0.
	 */
	public Drawable getDrawableAsset(String resourceURI)
	{
		Drawable result = null;
		
		if(resourceURI != null)
		{
			int id = getDrawableResourceId(resourceURI);
			
			if(id != 0)
			{
				result = mRes.getDrawable(id);		
			}
			else
			{
				Bitmap bitmap = getBitmapAsset(resourceURI);
				result = new BitmapDrawable(null, bitmap);
			}
		}
		
		return result;
	}

	/**
	 * Returns null when no string has this name, which lets GMPProperty.overrideURL tell a missing
	 * override from a present one.
	 */
	public String getString(String key)
	{
		String result = null;
		
		int id = getResourceId(key, "string");
		
		if(id != 0)
		{
			result = mRes.getString(id);
		}
		
		return result;
	}	

	/**
	 * Returns def when no string has this name, so a missing "gameVersion" yields the "1.00" that
	 * LoadProperty passes.
	 */
	public String getString(String key, String def)
	{
		String result = def;
		
		int id = getResourceId(key, "string");
		Log.i(TAG, "getString: id = " + id);
		
		if(id != 0)
		{
			result = mRes.getString(id);
		}
		
		return result;
	}	

	public int getResourceId(String key, String type)
	{
		Log.i(TAG, "getResourceId: " + key + " : " + type + " : " + packageName);
		return mRes.getIdentifier(key, type, packageName);
	}	
	
	public int getDrawableResourceId(String resourceName)
	{
		return mRes.getIdentifier(resourceName, "drawable", packageName);
	}
}
