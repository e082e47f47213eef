/*
 * Stand-in for the Android support library's NotificationCompat (Maven Central serves only r7, which
 * lacks these members): the called members only, handed on to the framework's Notification.Builder
 * and its styles.
 */
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat
{
	public static class Builder
	{
		final Notification.Builder builder;

		public Builder(Context context)
		{
			// Unlike the support library, which also runs on older Android releases, this stub
			// always goes through the framework's Notification.Builder, so it needs API level 11,
			// and setPriority and the two styles need level 16.
			builder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon)
		{
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title)
		{
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text)
		{
			builder.setContentText(text);
			return this;
		}

		public Builder setPriority(int priority)
		{
			builder.setPriority(priority);
			return this;
		}

		public Builder setStyle(Style style)
		{
			builder.setStyle(style.framework());
			return this;
		}

		public Notification build()
		{
			return builder.build();
		}
	}

	public abstract static class Style
	{
		abstract Notification.Style framework();
	}

	public static class InboxStyle extends Style
	{
		final Notification.InboxStyle style;

		public InboxStyle(Builder builder)
		{
			style = new Notification.InboxStyle(builder.builder);
		}

		public InboxStyle addLine(CharSequence line)
		{
			style.addLine(line);
			return this;
		}

		public InboxStyle setSummaryText(CharSequence text)
		{
			style.setSummaryText(text);
			return this;
		}

		@Override
		Notification.Style framework()
		{
			return style;
		}
	}

	public static class BigPictureStyle extends Style
	{
		final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

		public BigPictureStyle setSummaryText(CharSequence text)
		{
			style.setSummaryText(text);
			return this;
		}

		public BigPictureStyle bigPicture(Bitmap picture)
		{
			style.bigPicture(picture);
			return this;
		}

		@Override
		Notification.Style framework()
		{
			return style;
		}
	}
}
