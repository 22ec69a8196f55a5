// Stand-in for Google Play services' GCM listener (the push service is not rebuilt here): started with an intent,
// it hands on the message that the push service would deliver, its sender in the extra "from".
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service
{
	public void onMessageReceived(String from, Bundle data)
	{
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		onMessageReceived(intent.getStringExtra("from"), intent.getExtras());

		stopSelf(startId);

		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
