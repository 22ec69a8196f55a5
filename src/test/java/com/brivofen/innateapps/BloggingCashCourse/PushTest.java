/*
 * Robolectric tests of push handling. A first start registers a device token and a token refresh
 * registers a new one, both of which the tests see through the sent and received flags in shared
 * preferences. A push message with a price extra posts an auto-cancelling notification, and
 * tapping it opens the message's URL and finishes MainActivity without loading the book. A message
 * without price posts no notification.
 */
package com.brivofen.innateapps.BloggingCashCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void firstStartRegistersAndATokenRefreshRegistersAgain() throws Exception
	{
		// The app needs a device Android ID to register, and Robolectric supplies none by default.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		Robolectric.buildActivity(MainActivity.class).setup();

		SharedPreferences preferences = context.getSharedPreferences(MainActivity.PREFRENCE_FILE_NAME, Context.MODE_PRIVATE);
		// Registration runs off the main thread, so the test polls for the sent flag before
		// reading the token.
		Waits.until(() -> preferences.getBoolean(MainActivity.SN_IS_GCM_REG_ID_SENT_TO_SERVER, false));
		assertTrue(preferences.getBoolean(MainActivity.SN_IS_GCM_REG_ID_RECEIVED, false));
		String token = preferences.getString(MainActivity.SN_GCM_REG_ID, "");
		assertFalse(token.isEmpty());

		// startCommand makes the listener service run its token refresh.
		Robolectric.buildService(AppInstanceIDListenerService.class).create().startCommand(0, 1);

		// Each token is a new random value, so this waits until the stored token differs from the
		// first one and has been sent again.
		Waits.until(() -> !token.equals(preferences.getString(MainActivity.SN_GCM_REG_ID, "")) && preferences.getBoolean(MainActivity.SN_IS_GCM_REG_ID_SENT_TO_SERVER, false));
	}

	@Test
	public void pushMessageNotifiesAndItsTapOpensTheURLWithoutTheBook() throws Exception
	{
		// The price extra is JSON whose quotes are backslash-escaped inside the string itself.
		Intent push = new Intent(context, AppGcmListenerService.class).putExtra("from", "1234").putExtra("price", "{\\\"title\\\":\\\"New chapter\\\",\\\"description\\\":\\\"Read it today\\\",\\\"action_value\\\":\\\"http://www.appvendor.example/news\\\"}");
		Robolectric.buildService(AppGcmListenerService.class, push).create().startCommand(0, 1);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by id 1.
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("New chapter", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Read it today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		// The saved intent is what tapping the notification would start.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
		Waits.started(Waits.view("http://www.appvendor.example/news"));
		assertTrue(activity.isFinishing());
		// A null pdfView shows that the book was never loaded on this path.
		assertNull(activity.pdfView);
	}

	@Test
	public void messageWithoutPriceNotifiesNothing()
	{
		// Without a price extra, nothing should be posted, not even from the message text.
		Intent push = new Intent(context, AppGcmListenerService.class).putExtra("from", "1234").putExtra("message", "hello");
		Robolectric.buildService(AppGcmListenerService.class, push).create().startCommand(0, 1);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}
}
