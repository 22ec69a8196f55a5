// Stand-in for Google Mobile Ads' interstitial (an ad service, not rebuilt here): every request loads,
// the listener hears of it on the main thread, and show() starts the ad's full-screen activity.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd
{
	private final Context context;

	private String adUnitId;

	private AdListener adListener;

	private boolean loaded;

	public InterstitialAd(Context context)
	{
		this.context = context;
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener)
	{
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				loaded = true;

				if(adListener != null)
				{
					adListener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		context.startActivity(new Intent().setClassName(context, "com.google.android.gms.ads.AdActivity").putExtra("adUnitId", adUnitId));
	}
}
