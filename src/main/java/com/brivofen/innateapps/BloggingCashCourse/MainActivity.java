/*
 * Main reader screen. Unless it is launched from a notification carrying a click URL, it renders
 * the bundled cash.pdf in a PDFView, wires the share and info icons, and starts two background ad
 * flows. Each flow first asks Utilities.getCustomAd for a custom ad and falls back to Google ads
 * when none comes back. The banner flow shows a custom banner for its time limit and then switches
 * to a Google banner. The interstitial flow shows one interstitial and keeps Google interstitials
 * recurring every ten minutes through interstitialHandler. A GCM token is requested on each start
 * until a saved flag says one was received.
 */
package com.brivofen.innateapps.BloggingCashCourse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

public class MainActivity extends Activity implements OnPageChangeListener, View.OnClickListener 
{
	private final String TAG = "MainActivity";
	
	private final boolean IS_DEBUGGING_ENABLE = false;

    PDFView pdfView;
    /**
     * Starts at 1 and follows the page reported by onPageChanged, so display can reopen at it when
     * not jumping to the first page.
     */
    Integer pageNumber = 1;
    String pdfName;
    ImageView shareIcon,infoIcon;
	
	/**
	 * The interstitial links below differ from this one only in their d value, and they get an
	 * orientation parameter appended.
	 */
	private final String CUSTOM_BANNER_AD_LINK = ADS_HTTPS_URL_DOMAIN + "/showmobileads.php?d=1&ad=1";
	
	private final String CUSTOM_INTERSTITIAL_SMARTPHONE_AD_LINK = ADS_HTTPS_URL_DOMAIN + "/showmobileads.php?d=2&ad=1";
	private final String CUSTOM_INTERSTITIAL_TABLET_AD_LINK = ADS_HTTPS_URL_DOMAIN + "/showmobileads.php?d=3&ad=1";
	
	private final String LANDSCAPE_PARAMETER_AND_VALUE = "o=L";
	private final String PORTRAIT_PARAMETER_AND_VALUE = "o=P";
	
	/**
	 * Threshold on pixel height plus width, used by isTablet.
	 */
	private final int TABLET_RESOLUTION = 1792;
	
	private final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	
	protected static final String GCM_REG_API = "http://www.appvendor.example/registerappuser.php";
	
	protected static final String NAME_PARAMETER = "name";
	
	protected static final String PACKAGE_PARAMETER = "appid";
	
	protected static final String GCM_REG_ID_PARAMETER = "regId";
	
	protected static final String GCM_EMAIL_PARAMETER = "email";
	
	protected static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	protected static final String SUCCESS = "Success";
	
	protected static final String SN_GCM_REG_ID = "GcmRegID";
	
	protected static final String SN_IS_GCM_REG_ID_SENT_TO_SERVER = "IsGcmRegIDSentToServer";
	
	protected static final String SN_IS_GCM_REG_ID_RECEIVED = "IsGcmRegIDReceived";
	
	/**
	 * SharedPreferences file that holds the GCM flags above.
	 */
	protected static final String PREFRENCE_FILE_NAME = "Preferences";
	
	protected static final String NOTIFICATION_TITLE_TAG = "title";
   
	protected static final String NOTIFICATION_DESCRIPTION_TAG = "description";
	
	protected static final String NOTIFICATION_CLICK_URL_TAG = "action_value";
	
	protected static final String NOTIFICATION_CLICK_URL_BUNDLE_TAG = "NotificationClickURL";
	
	protected static final String ADS_HTTPS_URL_DOMAIN = "https://www.adserver.example";
	
	protected static final String ADS_HTTP_URL_DOMAIN = "http://www.adserver.example";
	 
	AdView adView;
	LinearLayout customAdLayout; 
	
	private InterstitialAd interstitial;
	
	/**
	 * Created during activity construction on the main thread, so runnables posted here run on the
	 * UI thread.
	 */
	Handler interstitialHandler = new Handler();

	/**
	 * Ten minutes in milliseconds between Google interstitial reloads.
	 */
	private final int INTERSTITIAL_AD_RELOAD_TIME = 600000;
	
	protected static final int LOLLIPOP_API_LEVEL = 21;
	
	protected static final String INTERSTIAL_AD_IMAGE = "InterstitialAd.png";
	
	/**
	 * Filled on the worker thread by showCustomBannerAd and read by its UI runnable.
	 */
	byte[] adImageBytes;
	
	/**
	 * Posted once a custom banner's time is up, to replace it with a Google banner.
	 */
	private Runnable bannerRunnable = new Runnable() 
	{     
		public void run() 
	    {
			loadGoogleBannerAds();
	    }
	};
	
	private Runnable interstitialRunnable = new Runnable() 
	{     
		public void run() 
	    {
			 loadGoogleInterstitialAds();
			 
			 // Re-posts itself, so once started it runs every 600000 ms until onDestroy removes
			 // it.
			 interstitialHandler.postDelayed(this, INTERSTITIAL_AD_RELOAD_TIME);
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		try
		{
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.activity_main);
			
			boolean startMainScreen = true;
			
			Bundle bundle = getIntent().getExtras();

			// A notification tap delivers a click URL. The URL is then opened and the activity
			// finishes, without building the reader, starting ads or requesting a token.
			if(bundle != null)
			{    
				String notificationClickURL = bundle.getString(NOTIFICATION_CLICK_URL_BUNDLE_TAG);
				
				if(TextUtils.isEmpty(notificationClickURL) == false)
				{
					startMainScreen = false;
					
					handleNotificationAction(notificationClickURL);
				}
			}
			
			if(startMainScreen)
			{
				LinearLayout pdfLayout = findViewById(R.id.surfaceView);
				
				adView = findViewById(R.id.adView);
				
			    customAdLayout = findViewById(R.id.customAdLayout); 
			    
			    shareIcon = findViewById(R.id.shareIcon);
			    
			    infoIcon = findViewById(R.id.infoIcon);
			    		
			    shareIcon.setOnClickListener(this);
			    
			    infoIcon.setOnClickListener(this);
	            
	            // PDFView is created in code and added to the surfaceView layout.
	            pdfView = new PDFView(this, null);
	            pdfLayout.addView(pdfView);
	            display("cash.pdf",true);
	                       
	            startBannerAdLoadingProcess();
	            
	            startInterstitialAdLoadingProcess();
	            
	            SharedPreferences sp = getSharedPreferences(PREFRENCE_FILE_NAME, MODE_PRIVATE);  
	            
	            // Defaults to false, so a token is requested on every start until this flag is
	            // saved as true.
	            boolean isGCMRegIDReceived = sp.getBoolean(SN_IS_GCM_REG_ID_RECEIVED, false);
	            
	            if(isGCMRegIDReceived == false)
	            {
	            	Utilities.getGCMRegistrationToken(this);
	            }
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "onCreate(): " + e.toString());
		}	
	}
	
	private void handleNotificationAction(String notificationClickURL)
	{
		try
		{
			// Finishing right after the hand-off leaves the user in the browser instead of an
			// empty reader.
			Utilities.openURLInBrowser(notificationClickURL, this);
					
			finish();
		}
		catch (Exception e)
		{
			Log.e(TAG, "handleNotificationAction(): " + e.toString());
		}
	}
	
	private void showInformationPopup()
	{
		Intent infoScreen = new Intent(this, InformationPopup.class);
		
		startActivity(infoScreen);
	}
	
	private void share()
	{
		String shareBody = "Blogging Cash Course http://appvendor.example/BloggingCashCourse.php";
		
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Ebook Reader");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, getText(R.string.share_title).toString()));
	}
	
	@Override
   public void onPageChanged(int page, int pageCount) 
   {
       pageNumber = page;  // sets current page number
   }
	
	private void display(String assetFileName, boolean jumpToFirstPage) 
	{
		// A jump resets to page 1. Otherwise the last tracked page is reopened.
		if (jumpToFirstPage) pageNumber = 1;
	      
		pdfName = assetFileName;

	    pdfView.fromAsset(assetFileName)
	    	   .defaultPage(pageNumber)
	    	   .onPageChange(this)
	    	   .load();
	}
	
	private void startBannerAdLoadingProcess()
	{
		try
		{
			// Runs on a worker thread, and both outcomes touch views only through runOnUiThread.
			Thread t = new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{	
					try
					{
						CustomAdInfo customAdInfo = Utilities.getCustomAd(CUSTOM_BANNER_AD_LINK, MainActivity.this); 

						boolean loadGoogleBannerAds = true;

						// A null result and a NO_ADS type both fall back to Google banners.
						if(customAdInfo != null && customAdInfo.getAdType() != CustomAdInfo.NO_ADS)
						{
							loadGoogleBannerAds = false;

							showCustomBannerAd(customAdInfo); 
						}

						if(loadGoogleBannerAds)
						{
							loadGoogleBannerAds();
						}
					}
					catch (Exception e)
					{
						Log.e(TAG, "startBannerAdLoadingProcess() Thread: " + e.getMessage());
					}
				}
			});

			t.start();
		}
		catch (Exception e)
		{
			Log.e(TAG, "startBannerAdLoadingProcess(): " + e.getMessage());
		}
	}
	
	/**
	 * Rotations of 90 and 270 degrees count as landscape. Any error yields false, which means
	 * portrait.
	 */
	private boolean isLandscapeMode()
	{
		boolean result = false;
		
		try
		{
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
			int orientation = display.getRotation();
			
			if(orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "getScreenOrientation(): " + e.toString());
		}
		
		return result;
	}
	
	private void showCustomBannerAd(final CustomAdInfo customAdInfo)
	{
		try
		{
			// Fetches the image bytes on the worker thread, and only the view work moves to the UI
			// thread.
			adImageBytes = Utilities.getBitmapAdBytesArray(customAdInfo.getAdImageURL()); 
			
			runOnUiThread(new Runnable() 
			{
		        public void run() 
		        {
		        	try 
					{				
		        		GifDecoderView gif = new GifDecoderView(MainActivity.this);
						gif.setBytes(adImageBytes);
						gif.startAnimation();
						gif.setAdjustViewBounds(true);
						customAdLayout.addView(gif);
						customAdLayout.setVisibility(View.VISIBLE);
						// The click URL travels in the view tag and is read back in the click
						// listener below.
						gif.setTag(customAdInfo.getAdClickURL());
						
						gif.setOnClickListener(new View.OnClickListener() 
						{ 
							@Override
							public void onClick(View v) 
							{
								String adClickURL = v.getTag().toString();
								
								Utilities.openURLInBrowser(adClickURL, MainActivity.this);
							}
						});

						if(adView != null)
						{
							adView.setVisibility(View.GONE);
						}

						// A time limit of 30 gives 30 * 1000 = 30000 ms before bannerRunnable
						// swaps in a Google banner, and a limit of 0 swaps almost at once.
						Handler bannerHandler = new Handler();

						bannerHandler.postDelayed(bannerRunnable, customAdInfo.getBannerAdShowTimeLimit() * 1000);					
					}
					catch (Exception e) 
					{
						Log.e(TAG, "showCustomBannerAd(): " + e.toString());
					}   
		        }
			});
		}
		catch (Exception e)
		{
			Log.e(TAG, "showCustomBannerAd(): " + e.getMessage());
		}
	}
	
	private void loadGoogleBannerAds()
	{
		try
		{
			// Called both from the worker thread and from bannerRunnable, so view changes are
			// pushed to the UI thread.
			runOnUiThread(new Runnable() 
			{
		        public void run() 
		        {
	        		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

					AdRequest adRequest = adRequestBuilder.build();

					adView.loadAd(adRequest);
					
					adView.setVisibility(View.VISIBLE);

					// Hides the custom banner container so that only one banner shows.
					if(customAdLayout != null)
					{
						customAdLayout.setVisibility(View.GONE); 
					}
		        }
			});
		}
		catch (Exception e)
		{
			Log.e(TAG, "loadGoogleBannerAds(): " + e.toString());
		}
	}
	
	private void loadGoogleInterstitialAds()
	{
		try
		{
			// Each call creates a new InterstitialAd and assigns the field, so the listener below
			// checks the latest instance.
			interstitial = new InterstitialAd(this);

			interstitial.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);

			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

			AdRequest adRequest = adRequestBuilder.build();

			interstitial.loadAd(adRequest);

			interstitial.setAdListener(new AdListener() 
			{
				@Override
				public void onAdLoaded() 
				{
					super.onAdLoaded();

					// Shows the ad as soon as it loads. It then removes any pending reload and
					// queues one 600000 ms from now, so at most one reload is waiting from this
					// path.
					if(interstitial != null && interstitial.isLoaded())
					{
						interstitial.show();

						interstitialHandler.removeCallbacks(interstitialRunnable);
						interstitialHandler.postDelayed(interstitialRunnable, INTERSTITIAL_AD_RELOAD_TIME);
					}
				}
				@Override
				public void onAdFailedToLoad(int errorCode) 
				{
					super.onAdFailedToLoad(errorCode);
					
					// Failure only logs. A later reload happens only if interstitialRunnable
					// already queued one, which it does when it triggered this load.
					Log.d(TAG, "errorCode: " + errorCode);
				}

			});
		}
		catch (Exception e)
		{
			Log.e(TAG, "loadGoogleInterstitialAds(): " + e.toString());
		}
	}
	
	@Override
	public void onClick(View v)
	{
		try
		{
			int viewID = v.getId();
			
			if(viewID == R.id.shareIcon)  
            {
                share();
            }
			else if(viewID == R.id.infoIcon) 
			{
				showInformationPopup();
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "onClick(): " + e.toString());
		}
	}
	
	/**
	 * Sums pixel height and width. 1280x800 gives 2080 and counts as a tablet, while 800x480 gives
	 * 1280 and does not. Errors yield false.
	 */
	private boolean isTablet()
	{	
		boolean result = false;
		
		try
		{
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			
			int height = displaymetrics.heightPixels;
			
			int width = displaymetrics.widthPixels;
			
			if((height + width) >= TABLET_RESOLUTION)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "isTablet(): " + e.toString());
		}
		
		return result;
    }
	
	private void startInterstitialAdLoadingProcess()
	{
		try 
		{
			Thread t = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						String adsURL = "";
						
						if(isTablet())
						{
							adsURL = CUSTOM_INTERSTITIAL_TABLET_AD_LINK;
						}
						else
						{
							adsURL = CUSTOM_INTERSTITIAL_SMARTPHONE_AD_LINK;
						}
						
						// A phone in portrait, for example, requests the smartphone link with
						// "&o=P" appended.
						if(isLandscapeMode())
						{
							adsURL = adsURL + "&" + LANDSCAPE_PARAMETER_AND_VALUE;
						}
						else
						{
							adsURL = adsURL + "&" + PORTRAIT_PARAMETER_AND_VALUE;
						}
						
						final CustomAdInfo customAdInfo = Utilities.getCustomAd(adsURL, MainActivity.this); 
						
						boolean loadGoogleInterstitialAds = true;
						
						if(customAdInfo != null && customAdInfo.getAdType() != CustomAdInfo.NO_ADS)
						{
							loadGoogleInterstitialAds = false;
							
							// A second worker saves the image first, because
							// CustomInterstitialAdScreen reads that file when it starts.
							Thread t = new Thread(new Runnable()
							{
								@Override
								public void run()
								{
									try 
									{
										final boolean isInterstitialAdImageSaved = Utilities.saveInterstitialAdImage(customAdInfo.getAdImageURL(), INTERSTIAL_AD_IMAGE, MainActivity.this);
										
										runOnUiThread(new Runnable() 
										{
									        public void run() 
									        {
									        	try 
									        	{
									        		if(isInterstitialAdImageSaved)
													{
									        			Intent customInterstitialIntent = new Intent(MainActivity.this,CustomInterstitialAdScreen.class);
														
														customInterstitialIntent.putExtra(CustomInterstitialAdScreen.AD_CLICK_URL, customAdInfo.getAdClickURL());
														
													    startActivity(customInterstitialIntent);
														
														// The first Google interstitial comes 600000 ms
														// after the custom one is shown.
														interstitialHandler.postDelayed(interstitialRunnable, INTERSTITIAL_AD_RELOAD_TIME);
													}
													else
													{
														// If saving the image failed, it falls back to a
														// Google interstitial at once.
														loadGoogleInterstitialAds();
													}
									        	}
									        	catch(Exception e)
									        	{
									        		Log.e(TAG, "startInterstitialAdLoadingProcess() runOnUiThread: " + e.toString());
									        	}
									        }
									    });
					
									}
									catch (Exception e) 
									{
										Log.e(TAG, "startInterstitialAdLoadingProcess(): " + e.toString());
									}
								}
							});
							
							t.start();
						}
						
						if(loadGoogleInterstitialAds)
						{
							// InterstitialAd is created and loaded on the UI thread, as on the
							// custom-ad path above.
							runOnUiThread(new Runnable() 
							{
						        public void run() 
						        {
						        	try
						        	{
						        		loadGoogleInterstitialAds();
									}
									catch (Exception e)
									{
										Log.e(TAG, "startInterstitialAdLoadingProcess() runOnUiThread: " + e.toString());
									}
						        }
							});
						}
					}
					catch (Exception e) 
					{
						Log.e(TAG, "startInterstitialAdLoadingProcess(): " + e.toString());
					}
				}
			});
			
			t.start();
		}
		catch (Exception e) 
		{
			Log.e(TAG, "startInterstitialAdLoadingProcess(): " + e.toString());
		}
	}

	@Override
	protected void onDestroy() 
	{
		try 
		{
			super.onDestroy();
			
			// Removes the saved interstitial image and stops the reload loop, so the handler holds
			// no further work for this activity.
			deleteFile(INTERSTIAL_AD_IMAGE);
			
			interstitialHandler.removeCallbacks(interstitialRunnable);
		}
		catch (Exception e)
		{
			Log.e(TAG, "onDestroy(): " + e.toString());
		}
	}	
}
