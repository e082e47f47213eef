/*
 * Sends parameter lists to a URL as GET or POST with Apache HttpClient. The list overload of Send
 * starts a new thread and returns at once. The string overload parses "a=b&c=d" text and sends on
 * the caller's thread. Post and Get build the request and Execute runs it. Failures are printed
 * and never reach the caller.
 */
package com.RALVONO.solution;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpCall
{
	/**
	 * Any method other than "POST", compared case-insensitively, is sent as GET.
	 */
	public static void Send(final String url, final List<NameValuePair> paramsLists, final String method)
	{
		Thread Sync = new Thread()
		{
			@Override
			public void run()
			{
				if (method.equalsIgnoreCase("POST"))
				{
					try
					{
						Post(url, paramsLists);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				} else
				{
					try
					{
						Get(url, paramsLists);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		};
		
		Sync.start();
	}

	public static void Post(String url, List<NameValuePair> paramsLists) throws Exception
	{
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsLists, "UTF-8");
		HttpPost post = new HttpPost(url);

		post.setEntity(entity);
		Execute(post);
	}
	
	public static void Get(String url, List<NameValuePair> paramsLists) throws Exception
	{
		// URL-encodes the pairs as UTF-8, so pairs gameid=TEST and ver=1.00 become
		// "gameid=TEST&ver=1.00".
		String params = URLEncodedUtils.format(paramsLists, "UTF-8");

		// The "?" is always added, so an empty list produces a URL ending in "?".
		HttpGet get = new HttpGet(url + "?" + params);
		Log.v("HttpCall", url);
		Log.v("HttpCall", paramsLists.toString());
		
		Execute(get);
	}

	/**
	 * Runs the request on a client of its own, logs the reply's body and shuts the client down.
	 */
	private static void Execute(HttpUriRequest request) throws Exception
	{
		HttpClient client = new DefaultHttpClient();
		try
		{
			HttpResponse response = client.execute(request);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null)
			{
				Log.v("HttpCall", EntityUtils.toString(resEntity));
			}
		} finally
		{
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Unlike the list overload, this runs the request on the caller's own thread.
	 */
	public static void Send(String url, String params, String method)
	{
		try
		{
			List<NameValuePair> paramsLists = new ArrayList<NameValuePair>();

			String[] pairs = params.split("&");
			for(String pair : pairs)
			{
				// Only parts of exactly two pieces are kept, so "a=1&b=&c=x=y" yields just a=1;
				// the values are not URL-decoded before they are re-encoded.
				String[] parts = pair.split("=");
				
				if(parts.length == 2)
				{
					paramsLists.add(new BasicNameValuePair(parts[0], parts[1]));
				}
			}

			// POST sends the pairs as a form body; GET puts them into the URL's query string.
			if (method.equalsIgnoreCase("POST"))
			{
				Post(url, paramsLists);
			} else
			{
				Get(url, paramsLists);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
