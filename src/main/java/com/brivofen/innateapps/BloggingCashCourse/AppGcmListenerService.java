/*
 * Receives push messages and reads a JSON payload from the "price" extra. Its title, description
 * and click URL go to Utilities.showNotification, and any parse or display failure is logged so
 * the message is dropped.
 */
package com.brivofen.innateapps.BloggingCashCourse;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import org.json.JSONObject;

public class AppGcmListenerService extends GcmListenerService 
{
	private final String TAG = "AppGcmListenerService";

	private final String MESSAGE_TAG = "price";

	@Override
	public void onMessageReceived(String from, Bundle data)
	{  
		try
		{
			Log.d(TAG, "From: " + from + " Data: " + data);

			String message = data.getString(MESSAGE_TAG);

			if(message != null)
			{
				// Turns each backslash-quote pair into a bare quote, so an escaped payload such as
				// {\"title\":\"Hi\"} becomes {"title":"Hi"} and parses.
				message = message.replaceAll("\\\\\"", "\"");

				Log.d(TAG, "Message: " + message);

				JSONObject jsonObj = new JSONObject(message);

				// optString returns an empty string for an absent key, so a missing field still
				// yields a notification.
				String notificationTitle = jsonObj.optString(MainActivity.NOTIFICATION_TITLE_TAG);

				String notificationDescription = jsonObj.optString(MainActivity.NOTIFICATION_DESCRIPTION_TAG);

				String notificationClickURL = jsonObj.optString(MainActivity.NOTIFICATION_CLICK_URL_TAG);

				Utilities.showNotification(this, notificationTitle, notificationDescription, notificationClickURL);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "onMessageReceived(): " + e, e);
		}
	}
}
