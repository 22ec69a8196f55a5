package com.brivofen.innateapps.BloggingCashCourse;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provides utility functions for using the App
 *
 */
class Utilities {

	private static String TAG = "Utilities";
			
	/**
	 * Get Custom Advertisement Information for display
	 */
	protected static CustomAdInfo getCustomAd(String adURL, Context ctx){
		
		// A default CustomAdInfo is returned when the request fails, the body is not JSON or
		// "data" is empty, so callers always get an object and never null.
		CustomAdInfo customAd = new CustomAdInfo();
		
		try{
		
			// An empty string comes back when there is no network or a non-200 response, and the
			// JSONObject constructor then throws into the catch below.
			String adResponse = sendHTTPRequest(adURL, ctx);
			
			JSONObject adJSON = new JSONObject(adResponse);
			
			JSONArray adJSONArr = new JSONArray(adJSON.getString("data"));
			
			int length = adJSONArr.length();
			
			if (length > 0) {
				
				// Only the first element of the "data" array is used; any further ads are ignored.
				adJSON = adJSONArr.getJSONObject(0);
				
				// optInt and optString do not throw on missing keys: they give 0 and an empty
				// string, so a partial ad object still yields a populated CustomAdInfo.
				customAd.setAdType(adJSON.optInt(CustomAdInfo.AD_TYPE_JSON_TAG));
				customAd.setAdImageURL(adJSON.optString(CustomAdInfo.IMAGE_URL_JSON_TAG));
				customAd.setAdClickURL(adJSON.optString(CustomAdInfo.CLICK_URL_JSON_TAG));	
				customAd.setBannerAdShowTimeLimit(adJSON.optInt(CustomAdInfo.TIME_JSON_TAG));
										
			}
			
		}
		catch (Exception e) {
			Log.e(TAG, "getCustomAd()" + e.getMessage());
		}
		
		return customAd;		
	}
	
	/**
	 * Sends HTTP requests and returns the string response.
	 * If the response code is not HTTP_OK, then try for HTTPS 
	 *
	 * @param requestURL	URL to which the request is to be sent and response to be received.
	 * @return				Response received for the request.
	 */
	protected static String sendHTTPRequest(String requestURL, Context ctx) {
		// An empty string means no network, a non-200 status or an exception; callers cannot tell
		// these apart.
		String response = "";
		
		try{
			
			if(isNetworkAvailable(ctx)){

				URL url = new URL(requestURL);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();		
				
				int responseCode = conn.getResponseCode();
				
				if (responseCode == HttpURLConnection.HTTP_OK) {							
					
					byte[] data = new byte[1024];
					int len;
							
					InputStream is = conn.getInputStream();
	
					while ((len = is.read(data, 0, data.length)) != -1) {
						response += new String(data, 0, len);			
					}		
					
				}
				else{
					// Try for HTTPS
					if(requestURL.startsWith(MainActivity.ADS_HTTP_URL_DOMAIN)){
						// The HTTPS retry happens only for URLs on the ads domain; any other
						// non-200 URL returns an empty string. replaceFirst treats its first
						// argument as a regular expression.
						requestURL = requestURL.replaceFirst(MainActivity.ADS_HTTP_URL_DOMAIN, MainActivity.ADS_HTTPS_URL_DOMAIN);
						response = sendHTTPSRequest(requestURL, ctx);
					}
				}
			
			}
			
		}
		catch(Exception e){
			Log.e(TAG,"sendHTTPRequest()" + e.getMessage());
		}
		
		return response;
		
	}

	/**
	 * Sends HTTPS requests and returns the string response.
	 *
	 * @param requestURL	URL to which the request is to be sent and response to be received.
	 * @return				Response received for the request.
	 */
	protected static String sendHTTPSRequest(String requestURL, Context ctx){
		
		String response = "";
		
		try{
		
			if(isNetworkAvailable(ctx)){

				URL url = new URL(requestURL);
				HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();		
	
				int responseCode = conn.getResponseCode();
				
				if (responseCode == HttpURLConnection.HTTP_OK) {							
					
					byte[] data = new byte[1024];
					int len;
							
					InputStream is = conn.getInputStream();
	
					while ((len = is.read(data, 0, data.length)) != -1) {
						response += new String(data, 0, len);			
					}		
					
				}
			}
		
		}
		catch(Exception e){
			Log.e(TAG, "sendHTTPSRequest()" + e.getMessage());
		}
		
		return response;
		
	}
	
	/**
	 * Downloads and saves the ad image to a file.
	 *
	 * @param imageUrl		URL of the ad image which is to be downloaded.
	 * @param fileName		Name of the file where the ad image is to be saved.
	 * @param ctx			Context of the calling activity.
	 * @return				true if no error occurred while downloading and saving the ad image
	 */
	protected static boolean saveInterstitialAdImage(String imageUrl, String fileName, Context ctx) {
		
		boolean saveResult = false;
		
		try{
			
			// The file is opened, and truncated, before the request is made. A non-200 response
			// therefore leaves an empty file while the method still returns true.
			FileOutputStream outputStream = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);

			URL url = new URL(imageUrl);
			HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
			int responseCode = connection.getResponseCode();
			
			if (responseCode == HttpURLConnection.HTTP_OK) {

				byte[] data = new byte[1024];
				int len;
				InputStream is = connection.getInputStream();
				
				while ((len = is.read(data, 0, data.length)) != -1) {
					outputStream.write(data, 0, len);
				}
			}
			
			outputStream.flush();
			outputStream.close();
			
			// Reached only when no exception occurred, whatever the response code was.
			saveResult = true;
		
		}
		catch(Exception e){
			Log.e(TAG, "saveInterstitialAdImage()" + e.toString());
		}
			
		return saveResult;
	}
	
	/**
	 * Downloads the ad image and returns it as a byte array
	 *
	 * @param imageUrl	URL of the ad image which is to be downloaded.
	 * @return			Byte array of the downloaded ad image.
	 */
	protected static byte[] getBitmapAdBytesArray(String imageUrl) {
		
		try{
			
			URL url = new URL(imageUrl);
			HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
			int responseCode = connection.getResponseCode();
			
			// A non-200 response returns this empty array, while an exception returns null, so
			// callers must handle both.
			ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
		
			if (responseCode == HttpURLConnection.HTTP_OK) {

				byte[] data = new byte[1024 * 10];
				int len;
	
				InputStream is = connection.getInputStream();
				
				while ((len = is.read(data, 0, data.length)) != -1) {
					os.write(data, 0, len);
				}
			}
			
			return os.toByteArray();
		
		}catch(Exception e){
			Log.e(TAG, "getBitmapAdBytesArray()" + e.getMessage());
		}
		
		return null;
	}
	
	/** 
	 * Returns the MD5 hash of the string in hexadecimal
	 * 
	 */
	protected static String getMD5(String inputString){
		
		String md5Hash = "";
		
		try {
		
		    MessageDigest digester = MessageDigest.getInstance("MD5");
		    // getBytes() uses the platform default charset, so the same text could hash
		    // differently under another charset.
		    digester.update(inputString.getBytes());
		    byte[] hash = digester.digest();
		    
		    // Sign 1 keeps the number positive, but toString(16) drops leading zeros. A digest
		    // whose first byte is 0x0A gives 31 hex digits instead of 32.
		    md5Hash = new BigInteger(1, hash).toString(16);
		    
		} catch (Exception e) {
			System.out.println("Exception: "+e+" PDFViewActivity : getMD5()");
		}
		
		return md5Hash;
	}
	
	/**
	 * Open given URL in device browser
	 */
	protected static void openURLInBrowser (String url, Context ctx) {
		
		try{
			
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			ctx.startActivity(browserIntent);
			
		}
		catch(Exception e){
			Log.e(TAG, "openURLInBrowser(): "+e.toString());
		}
		
	}
	
	/**
	 * Check if Network is available (Data Connection or Wi-FI)
	 * @return
	 * 		True If Data Network is available
	 */
	protected static boolean isNetworkAvailable(Context ctx) {
		
		boolean result = false;
		
		try{
			
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);		
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			
			// A network that is still connecting counts as available.
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {	
				result = true;
			}
			
		}
		catch(Exception e){
			Log.e(TAG, "isNetworkAvailable(): "+e.toString());
		}		
		
		return result;
	}
	
	/**
	 * Get Google Cloud Messaging Registration ID on a separate background thread
	 * and send it to the server.
	 */
	protected static void getGCMRegistrationToken(Context ctx) {
		
		try{
			
			// InstanceID.getToken blocks on network I/O, so it runs off the calling thread.
			Thread t = new Thread(new Runnable() {
				public void run() {
					
					try{
						String gcmRegID = "";
												
						InstanceID instanceID = InstanceID.getInstance(ctx);
						
						gcmRegID = instanceID.getToken("YOUR_GCM_PROJECT_NUMBER",
								"GCM", null);
						
						// Write the received token to SharedPreferences
						SharedPreferences sharedPreferences = ctx.getSharedPreferences(MainActivity.PREFRENCE_FILE_NAME, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();														
						editor.putString(MainActivity.SN_GCM_REG_ID, gcmRegID);
						editor.putBoolean(MainActivity.SN_IS_GCM_REG_ID_RECEIVED, true);
						// The sent flag is reset with each new token, so sendGCMRegID posts it
						// even if an earlier token was already delivered.
						editor.putBoolean(MainActivity.SN_IS_GCM_REG_ID_SENT_TO_SERVER, false);														
						// commit() writes synchronously, so sendGCMRegID reads the new values on
						// the next line.
						editor.commit();
																	
						// Send the Google Cloud Messaging Registration ID to the server
						sendGCMRegID(sharedPreferences, ctx);		
					
					}
					catch(Exception e){
						Log.e(TAG, "getGCMRegistrationToken(): "+e.toString(), e);
					}
					
				}
			});
			
			t.start();
			
		}
		catch(Exception e){
			Log.e(TAG, "getGCMRegistrationToken(): "+e.toString(), e);
		}
		
	}
	
	/**
	 * Send Google Cloud Messaging Registration ID to the server
	 */
	private static void sendGCMRegID(SharedPreferences sharedPreferences, Context ctx) {
		
		try{
			
			boolean isGcmRegIDSentToServer = sharedPreferences.getBoolean(MainActivity.SN_IS_GCM_REG_ID_SENT_TO_SERVER, false);
		
			// Once the server has confirmed, later calls skip the POST; any other outcome leaves
			// the flag false so a later call tries again.
			if(!isGcmRegIDSentToServer){
				
				Thread t = new Thread(new Runnable() {
					public void run() {
						
						try{
							
							String gcmRegID = sharedPreferences.getString(MainActivity.SN_GCM_REG_ID, "");
							
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs.add(new BasicNameValuePair(MainActivity.NAME_PARAMETER, getUniqueDeviceID(ctx)));
							nameValuePairs.add(new BasicNameValuePair(MainActivity.GCM_EMAIL_PARAMETER, "YOUR_GCM_PROJECT_NUMBER"));
							nameValuePairs.add(new BasicNameValuePair(MainActivity.GCM_REG_ID_PARAMETER, gcmRegID));
							nameValuePairs.add(new BasicNameValuePair(MainActivity.PACKAGE_PARAMETER, ctx.getPackageName()));
														
							String gcmResponse = sendHttpPOSTRequest("https://www.appserver.example/registerappuser.php", nameValuePairs);
							
							// Only a body exactly equal to MainActivity.SUCCESS marks the ID as
							// sent.
							if (!TextUtils.isEmpty(gcmResponse) && gcmResponse.equals(MainActivity.SUCCESS)) {
								// Save the boolean value in shared preference that regId has been sent to server
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putBoolean(MainActivity.SN_IS_GCM_REG_ID_SENT_TO_SERVER, true);
								editor.commit();
							}
							
						}
						catch(Exception e){
							Log.e(TAG, "sendGCMRegID(): "+e.toString(), e);
						}
						
					}
				});
				
				t.start();
				
			}
		
		}
		catch(Exception e){
			Log.e(TAG, "sendGCMRegID(): "+e.toString(), e);
		}
		
	}	
	
	/**
	 * Returns the device IMEI as a unique ID, or the Android ID if the IMEI cannot be read
	 */
	protected static String getUniqueDeviceID(Context ctx) {
		
		String uniqueDeviceID = "";
		
		try{
			
			boolean getDeviceId = false;
			
			try{
				TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				uniqueDeviceID = tm.getDeviceId();
			}
			catch(Exception e){
				// Reading the IMEI can throw, for example without phone-state permission. That
				// case and a null or empty result both fall back to ANDROID_ID.
				getDeviceId = true;
				Log.e(TAG, "getUniqueDeviceID() error getting IMEI: "+e.toString(), e);
			}
			
			if(getDeviceId || TextUtils.isEmpty(uniqueDeviceID)){
				// If cannot get IMEI, get android ID
				uniqueDeviceID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			
		}
		catch(Exception e){
			Log.e(TAG, "getUniqueDeviceID(): "+e.toString(), e);
		}
		
		// An empty string is returned if both the IMEI and ANDROID_ID lookups fail.
		return uniqueDeviceID;
		
	}
	
	/**
	 * Send the HTTP Post request and returns the response.
	 */
	protected static String sendHttpPOSTRequest(String urlStr, List<NameValuePair> nameValuePairs) {
		
		InputStream responseStream = null;
		String response = "";
		
		try{
						
			// Above the Lollipop level the platform HttpURLConnection is used; at or below it the
			// Apache client handles the request.
			if (Build.VERSION.SDK_INT > MainActivity.LOLLIPOP_API_LEVEL) {
							
					URL url = new URL(urlStr);
					HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();						
					// Connect and read each time out after 20000 ms, that is 20 seconds.
					httpConn.setReadTimeout(20000 /* milliseconds */); 
					httpConn.setRequestMethod("POST");		
					httpConn.setConnectTimeout(20000 /* milliseconds */);
					httpConn.setDoOutput(true);
					OutputStream os = httpConn.getOutputStream();
					
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
					
					String query = getPostQuery(nameValuePairs);
					writer.write(query);
					 
					writer.flush();
					writer.close();
					os.close();
					
					// A non-200 status leaves responseStream null, so the method returns an empty
					// string.
					if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) { 
						responseStream = httpConn.getInputStream(); 
					}						
						
			}
			else{
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(urlStr);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));				
				HttpResponse httpResponse = httpclient.execute(httppost);											
				// This branch reads the body whatever the status code is.
				responseStream =  httpResponse.getEntity().getContent();
			}
			
			if(responseStream != null){
				
				byte[] data = new byte[1024];
				int len;
						
				while ((len = responseStream.read(data, 0, data.length)) != -1) {
					response += new String(data, 0, len);			
				}	
				
			}
		
		}
		catch(Exception e){
			Log.e(TAG, "sendHttpPOSTRequest(): "+e.toString(), e);
		}
		
		return response;
		
	}
	
	/**
	 * Build and return the POST Query
	 */
	private static String getPostQuery(List<NameValuePair> params){ 

	    // This gives form-urlencoded text, for example [("a","x y"),("b","1")] becomes
	    // "a=x+y&b=1". If encoding throws, for instance on a null value, the pairs built so far
	    // are returned.
	    StringBuilder result = new StringBuilder();
	    
	    try{
	    
		    boolean first = true; 
		
		    for (NameValuePair pair : params){ 
		    	
		    	if (first){
		    		first = false;
		    	}
		        else{
		        	result.append("&");
		        }
		
		        result.append(URLEncoder.encode(pair.getName(), "UTF-8")); 
		        result.append("=");
		        result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		        
		    }
		    
	    }
	    catch(Exception e){
			Log.e(TAG, "getPostQuery(): "+e.toString(), e);
		}
	
	    return result.toString(); 
	    
	}
	
	/**
	 * Create and show Notification
	 */
	protected static void showNotification (Context ctx, String notificationTitle, String notificationDesc, String notificationClickURL){
		
		try{
			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				// Use Lollipop specific Icon
				builder.setSmallIcon(R.drawable.ic_notification_small_lollipop);
			}
			else{
				// Use Non-lollipop specific Icon
				builder.setSmallIcon(R.drawable.ic_notification_small_pre_lollipop);
			}
			
			builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.cash));		
			builder.setContentTitle(notificationTitle);
			builder.setContentText(notificationDesc);
			
			Intent notificationIntent = new Intent(ctx, MainActivity.class);
			notificationIntent.putExtra(MainActivity.NOTIFICATION_CLICK_URL_BUNDLE_TAG, notificationClickURL);
			
			// Request code 0 is fixed, so every notification reuses the same PendingIntent slot.
			PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// Set Notification Sound
			Uri soundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			
			// Devices without a default notification sound get a silent notification.
			if(soundURI != null){
				builder.setSound(soundURI);
			}
			
			builder.setContentIntent(contentIntent);
			
			Notification notification = builder.build();
			// Set after build() so that tapping the notification dismisses it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			
			// Send Notification
			NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);			
			// Fixed id 1: each new notification replaces the previous one instead of stacking.
			manager.notify(1, notification);
			
		}
		catch(Exception e){
			Log.e(TAG, "showNotification(): "+e, e);
		}
		
	}
	
}
