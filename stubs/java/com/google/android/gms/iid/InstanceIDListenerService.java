// Stand-in for Google Play services' Instance ID listener (the push service is not rebuilt here):
// started with an intent, it hands on the token refresh that the push service would.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service
{
	public void onTokenRefresh()
	{
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		onTokenRefresh();

		stopSelf(startId);

		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
