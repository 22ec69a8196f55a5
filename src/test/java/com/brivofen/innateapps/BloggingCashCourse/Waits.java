/*
 * Test helpers that poll for up to 20 s, draining the main looper on each pass so work posted from
 * background threads runs. started() reads Robolectric's queue of started activities, consuming
 * each entry, until one matches a predicate made by component() or view().
 */
package com.brivofen.innateapps.BloggingCashCourse;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;

/**
 * Lets the app's background threads and what they post to the main thread run until a condition holds.
 */
class Waits
{
	/**
	 * Each pass runs due main-looper tasks and then checks the condition. It sleeps 50 ms between
	 * passes so background threads can progress, and fails after 20 s.
	 */
	static void until(BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 20000;

		while(true)
		{
			shadowOf(Looper.getMainLooper()).idle();

			if(condition.getAsBoolean())
			{
				return;
			}
			if(System.currentTimeMillis() > end)
			{
				fail("Condition not met in 20 s");
			}
			Thread.sleep(50);
		}
	}

	/** The next started activity that matches, skipping others */
	static Intent started(Predicate<Intent> matches) throws InterruptedException
	{
		// A one-element array lets the lambda hand the match back out.
		Intent[] found = new Intent[1];

		until(() ->
		{
			// Non-matching intents are removed from the queue, so a later call cannot find them.
			for(Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			{
				if(matches.test(intent))
				{
					found[0] = intent;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	static Predicate<Intent> component(String className)
	{
		// Intents with no component, such as choosers or view intents, never match.
		return intent -> intent.getComponent() != null && className.equals(intent.getComponent().getClassName());
	}

	static Predicate<Intent> view(String url)
	{
		return intent -> Intent.ACTION_VIEW.equals(intent.getAction()) && url.equals(intent.getDataString());
	}
}
