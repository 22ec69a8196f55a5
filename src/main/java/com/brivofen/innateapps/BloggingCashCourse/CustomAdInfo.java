/*
 * Holds one custom ad's type, portrait and landscape image URLs, click URL and banner display
 * time, through plain getters and setters. The static constants are JSON key names shared with
 * other classes, and the class itself parses nothing.
 */
package com.brivofen.innateapps.BloggingCashCourse;

class CustomAdInfo 
{
    protected static final String CLICK_URL_JSON_TAG = "url";
	
	protected static final String AD_TYPE_JSON_TAG = "type";
	
	protected static final String IMAGE_URL_JSON_TAG = "image_url";
	
	protected static final String IMAGE_URL_1_JSON_TAG = "image_url1";
	
	protected static final String TIME_JSON_TAG = "time";
	
	/**
	 * MainActivity treats this type as having no custom ad and falls back to Google ads.
	 */
	protected static final int NO_ADS = 0;
	
	private int adType;
	/**
	 * The string fields start empty, not null, so a getter called before its setter returns an
	 * empty string.
	 */
	private String adImageURL = "";
	private String adImageURLLandscapeBanner = "";
	private String adClickURL = "";
	/**
	 * In seconds, with a default of 0. MainActivity multiplies it by 1000, so 30 keeps a custom
	 * banner up for 30000 ms before Google banners replace it.
	 */
	private int bannerAdShowTimeLimit;
	
	protected void setAdType(int adType)
	{
		this.adType = adType;
	}
	
	protected int getAdType()
	{
		return adType;
	}
	
	protected void setAdImageURL(String adImageURL)
	{
		this.adImageURL = adImageURL;
	}
	
	protected String getAdImageURL()
	{
		return adImageURL;
	}
	
	protected void setAdImageURLLandscapeBanner(String adImageURLLandscapeBanner)
	{
		this.adImageURLLandscapeBanner = adImageURLLandscapeBanner;
	}
	
	protected String getAdImageURLLandscapeBanner()
	{
		return adImageURLLandscapeBanner;
	}
	
	protected void setAdClickURL(String adClickURL)
	{
		this.adClickURL = adClickURL;
	}
	
	protected String getAdClickURL()
	{
		return adClickURL;
	}
	
	protected void setBannerAdShowTimeLimit(int timeLimit)
	{
		this.bannerAdShowTimeLimit = timeLimit;
	}
	
	protected int getBannerAdShowTimeLimit()
	{
		return this.bannerAdShowTimeLimit;
	}
}
