/*
 * Robolectric tests of MainActivity's screen after setup. They check that the bundled book is
 * opened at page 1, that the share icon sends a plain-text chooser, and that the info popup's
 * subscribe button opens the newsletter page.
 */
package com.brivofen.innateapps.BloggingCashCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void opensTheBookAtItsFirstPage()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		LinearLayout pdfLayout = activity.findViewById(R.id.surfaceView);
		// The PDF view must be the first child of the layout with id surfaceView.
		assertSame(activity.pdfView, pdfLayout.getChildAt(0));
		// Three is the page count that load() reads from the book asset.
		assertEquals(3, activity.pdfView.getPageCount());
		// pageNumber is an Integer, so the expected value is boxed to compare objects.
		assertEquals(Integer.valueOf(1), activity.pageNumber);
	}

	@Test
	public void shareIconOffersTheAppInAChooser() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		activity.findViewById(R.id.shareIcon).performClick();

		// A chooser has no component, so it is matched by its action instead.
		Intent chooser = Waits.started(intent -> Intent.ACTION_CHOOSER.equals(intent.getAction()));
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Ebook Reader", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Blogging Cash Course http://appvendor.example/BloggingCashCourse.php", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void infoIconOpensThePopupWhoseSubscribeOpensTheNewsletter() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		activity.findViewById(R.id.infoIcon).performClick();

		Intent info = Waits.started(Waits.component(InformationPopup.class.getName()));
		// The popup is built from the recorded intent, because Robolectric does not start it.
		InformationPopup popup = Robolectric.buildActivity(InformationPopup.class, info).setup().get();
		popup.findViewById(R.id.subscribe).performClick();
		Waits.started(Waits.view("http://www.newsletter.example/?source"));
	}
}
