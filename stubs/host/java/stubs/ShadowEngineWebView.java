/*
 * Stand-in for the WebView engine (a renderer, not rebuilt): Robolectric's WebView loads nothing.
 * This shadow really fetches loadUrl's page and posts postUrl's bytes to the URL and, later on the
 * main thread as the engine does, calls the view's own clients: onPageStarted, onReceivedTitle and
 * onPageFinished with the page's title, or onPageStarted, onReceivedError and onPageFinished when
 * the load fails.
 */
package stubs;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowEngineWebView extends ShadowWebView
{
	static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	@RealObject
	WebView view;
	String title;

	@Implementation
	protected void loadUrl(String url)
	{
		super.loadUrl(url);
		load(url, null);
	}

	@Implementation
	protected void postUrl(String url, byte[] postData)
	{
		load(url, postData);
	}

	/** A GET without postData, else a form POST of it. */
	void load(String url, byte[] postData)
	{
		String pageUrl = url;
		String page = null;
		String error;
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if(postData != null)
			{
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setDoOutput(true);
				try(OutputStream out = connection.getOutputStream())
				{
					out.write(postData);
				}
			}
			int status = connection.getResponseCode();
			// After a redirect the page is the one it led to.
			pageUrl = connection.getURL().toString();
			error = "HTTP " + status;
			if(status < 400)
			{
				try(InputStream in = connection.getInputStream())
				{
					page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		} catch (IOException e)
		{
			error = e.toString();
		}

		final String loadedUrl = pageUrl, loadedPage = page, loadError = error;
		new Handler(Looper.getMainLooper()).post(() -> finishLoad(loadedUrl, loadedPage, loadError));
	}

	void finishLoad(String url, String page, String error)
	{
		WebViewClient client = getWebViewClient();
		WebChromeClient chrome = getWebChromeClient();

		title = null;
		if(client != null)
			client.onPageStarted(view, url, null);
		if(page == null)
		{
			if(client != null)
				client.onReceivedError(view, WebViewClient.ERROR_CONNECT, error, url);
		}
		else
		{
			Matcher matcher = TITLE.matcher(page);
			title = matcher.find() ? matcher.group(1).trim() : url;
			if(chrome != null)
				chrome.onReceivedTitle(view, title);
		}
		if(client != null)
			client.onPageFinished(view, url);
	}

	@Implementation
	protected String getTitle()
	{
		return title;
	}
}
