/*
 * Shows a full-screen custom interstitial from the image MainActivity saved to app-private
 * storage. The click URL comes from the launching intent's extras. Tapping the image opens that
 * URL in a browser and closes the screen, and the close button only closes it. Errors are logged,
 * so the screen may remain partly set up.
 */
package com.brivofen.innateapps.BloggingCashCourse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

public class CustomInterstitialAdScreen extends Activity implements View.OnClickListener
{
	private final String TAG = "CustomInterstitialAdScreen";
	
	ImageView interstitialAdView;
	ImageView crossImage;
	
	private String adClickURL;
	
	/**
	 * Extra key under which MainActivity passes the ad click URL.
	 */
	protected static final String AD_CLICK_URL = "Ad_Click_URL";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			setContentView(R.layout.custom_interstitial_ad_screen);
			
			Bundle bundle = getIntent().getExtras();

			// With no extras, adClickURL stays null.
			if(bundle != null)
			{    
				adClickURL = bundle.getString(AD_CLICK_URL);
			}
			
			interstitialAdView = findViewById(R.id.customIntersAd);
			
			crossImage = findViewById(R.id.adCloseButton);
			
			interstitialAdView.setOnClickListener(this);
			
			crossImage.setOnClickListener(this);
			
			showCustomInterstitialAd();
		}
		catch (Exception e)
		{
			Log.e(TAG, "onCreate(): " + e.toString());
		}
	}
	
	private void showCustomInterstitialAd()
	{
		try
		{
			// Reads the file under the same name MainActivity writes before starting this screen.
			// If the file is missing, the exception is logged and the image stays blank.
			InputStream iStream = openFileInput(MainActivity.INTERSTIAL_AD_IMAGE); 
		    
			Bitmap bitmap = BitmapFactory.decodeStream(iStream); 
			
			interstitialAdView.setImageBitmap(bitmap);
		}
		catch (Exception e) 
		{
			Log.e(TAG, "showCustomInterstitialAd(): " + e.toString());
		}
	}

	@Override
	public void onClick(View v) 
	{
		try 
		{
			int viewID = v.getId();
			
			// Both views share this listener, so the view id decides between closing and opening
			// the ad.
			if(viewID == R.id.adCloseButton)
            {
            	finish();
            }
			else if(viewID == R.id.customIntersAd) 
			{
				Utilities.openURLInBrowser(adClickURL, this);
				
				finish();
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "onClick(): " + e.toString());
		}		
	}
}
