/*
 * When the instance ID token is refreshed, asks Utilities.getGCMRegistrationToken for a fresh
 * registration token.
 */
package com.brivofen.innateapps.BloggingCashCourse;

import com.google.android.gms.iid.InstanceIDListenerService;

public class AppInstanceIDListenerService extends InstanceIDListenerService 
{
	@Override
	public void onTokenRefresh()
	{
		Utilities.getGCMRegistrationToken(this);
	}
}
