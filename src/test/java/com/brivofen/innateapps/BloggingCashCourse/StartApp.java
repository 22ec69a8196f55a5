package com.brivofen.innateapps.BloggingCashCourse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start in Robolectric, its host here (the README's start command; not one of the tests):
 * launches MainActivity with the stand-in servers running and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		// This sends the app's log output to the console, so a run shows what happened.
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		// A device has an Android ID; Robolectric's has none
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Book: " + activity.pdfName + ", page " + activity.pageNumber + " of " + activity.pdfView.getPageCount());

		// Either banner counts, because without a network or server ad the app shows Google's.
		Waits.until(() -> activity.customAdLayout.getVisibility() == View.VISIBLE || activity.adView.getVisibility() == View.VISIBLE);
		System.out.println("Banner: " + (activity.adView.getVisibility() == View.VISIBLE ? "Google's" : "the ad server's, opening " + activity.customAdLayout.getChildAt(0).getTag()));

		// The first started activity with a component is the interstitial from either source;
		// intents without one are skipped.
		Intent interstitial = Waits.started(intent -> intent.getComponent() != null);
		System.out.println("Interstitial: " + interstitial.getComponent().getClassName() + " " + interstitial.getStringExtra(CustomInterstitialAdScreen.AD_CLICK_URL));

		SharedPreferences preferences = context.getSharedPreferences(MainActivity.PREFRENCE_FILE_NAME, Context.MODE_PRIVATE);
		// This is checked last, because push registration can finish after the ads have appeared.
		Waits.until(() -> preferences.getBoolean(MainActivity.SN_IS_GCM_REG_ID_SENT_TO_SERVER, false));
		System.out.println("Push registration sent: " + preferences.getString(MainActivity.SN_GCM_REG_ID, ""));
	}
}
