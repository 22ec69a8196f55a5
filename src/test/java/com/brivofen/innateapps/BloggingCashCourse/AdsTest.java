/*
 * Robolectric tests that start MainActivity and check which ads it shows and when. Two sources are
 * covered: ads answered by the ad server, which are a GIF banner and a full-screen interstitial
 * screen, and Google's banner and interstitial when there is no network. Background downloads are
 * awaited through Waits, while timed switches are driven by moving the main looper's clock with
 * idleFor. Started activities are only recorded by Robolectric, so a test builds
 * CustomInterstitialAdScreen itself from the recorded intent.
 */
package com.brivofen.innateapps.BloggingCashCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	private static final String GOOGLE_AD_ACTIVITY = "com.google.android.gms.ads.AdActivity";

	@Test
	public void showsTheServersBannerUntilItsTimeThenGooglesBanner() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The banner is fetched off the main thread, so the test polls until the layout has a
		// child rather than asserting right after setup.
		Waits.until(() -> activity.customAdLayout.getChildCount() > 0);
		GifDecoderView banner = (GifDecoderView) activity.customAdLayout.getChildAt(0);
		// A nonzero intrinsic width of 64 shows that the served GIF was downloaded and decoded,
		// not just that an empty view was added.
		assertEquals(64, banner.getDrawable().getIntrinsicWidth());
		assertEquals(View.VISIBLE, activity.customAdLayout.getVisibility());
		assertEquals(View.GONE, activity.adView.getVisibility());

		banner.performClick();
		// started() skips other recorded activities, such as the interstitial, until the
		// advertiser's view intent turns up.
		Waits.started(Waits.view("http://www.advertiser.example/banner"));

		// The 29 s and 1 s steps bracket the banner's 30 s time: at 29 s Google's view is still
		// hidden, and at 30 s it has replaced the server's banner.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertEquals(View.GONE, activity.adView.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		assertEquals(View.GONE, activity.customAdLayout.getVisibility());
	}

	@Test
	public void showsTheServersInterstitialAndDeletesItsImageOnDestroy() throws Exception
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

		// With the default portrait phone configuration, the server answers the phone-portrait
		// interstitial.
		Intent ad = Waits.started(Waits.component(CustomInterstitialAdScreen.class.getName()));
		assertEquals("http://www.advertiser.example/phone-portrait", ad.getStringExtra(CustomInterstitialAdScreen.AD_CLICK_URL));

		CustomInterstitialAdScreen screen = Robolectric.buildActivity(CustomInterstitialAdScreen.class, ad).setup().get();
		ImageView image = screen.findViewById(R.id.customIntersAd);
		// The height check proves the saved image was decoded into the view.
		assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
		image.performClick();
		Waits.started(Waits.view("http://www.advertiser.example/phone-portrait"));
		assertTrue(screen.isFinishing());

		// A second instance is built because the first is already finishing after its click; this
		// one checks the close button alone.
		CustomInterstitialAdScreen closed = Robolectric.buildActivity(CustomInterstitialAdScreen.class, ad).setup().get();
		closed.findViewById(R.id.adCloseButton).performClick();
		assertTrue(closed.isFinishing());

		// The interstitial image is kept as a file until MainActivity is destroyed, and destroy()
		// removes it.
		assertTrue(controller.get().getFileStreamPath(MainActivity.INTERSTIAL_AD_IMAGE).exists());
		controller.destroy();
		assertFalse(controller.get().getFileStreamPath(MainActivity.INTERSTIAL_AD_IMAGE).exists());
	}

	@Test
	public void withoutNetworkGooglesBannerAndInterstitialAreShownAndReloaded() throws Exception
	{
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app skip the ad server and go straight to Google's ads.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		Waits.started(Waits.component(GOOGLE_AD_ACTIVITY));
		Waits.until(() -> activity.adView.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.customAdLayout.getVisibility());

		// The first reload is already queued on the old handler
		int[] reloads = new int[1];
		// Only messages dispatched through this replacement handler are counted. Of the three
		// 10-minute periods, the first runs the message already queued on the old handler, so two
		// reloads are expected.
		activity.interstitialHandler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void dispatchMessage(Message message)
			{
				reloads[0]++;
				super.dispatchMessage(message);
			}
		};
		for(int period = 0; period < 3; period++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
			// Each reload shows a fresh Google interstitial, and the test consumes it so the next
			// period waits for a new one.
			Waits.started(Waits.component(GOOGLE_AD_ACTIVITY));
		}
		assertEquals("one reload every 10 minutes", 2, reloads[0]);
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land")
	public void tabletInLandscapeGetsTheTabletLandscapeInterstitial() throws Exception
	{
		// The rotation matches the landscape tablet qualifiers, so the app asks for the tablet
		// landscape interstitial.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);

		Robolectric.buildActivity(MainActivity.class).setup();

		Intent ad = Waits.started(Waits.component(CustomInterstitialAdScreen.class.getName()));
		assertEquals("http://www.advertiser.example/tablet-landscape", ad.getStringExtra(CustomInterstitialAdScreen.AD_CLICK_URL));
	}
}
