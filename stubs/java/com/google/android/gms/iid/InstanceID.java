// Stand-in for Google Play services' Instance ID (the push service is not rebuilt here): each token is made on the device.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID
{
	public static InstanceID getInstance(Context context)
	{
		return new InstanceID();
	}

	public String getToken(String authorizedEntity, String scope, Bundle options)
	{
		return UUID.randomUUID().toString();
	}
}
