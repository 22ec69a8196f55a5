/*
 * Decodes raw image bytes into a drawable and plays it if animated; call setBytes before
 * startAnimation.
 */
package com.brivofen.innateapps.BloggingCashCourse;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.util.Log;
import android.widget.ImageView;

import java.nio.ByteBuffer;

public class GifDecoderView extends ImageView
{
	private final String TAG = "GifDecoderView";

	public GifDecoderView(Context context)
	{
		super(context);
	}

	public void setBytes(byte[] bytes)
	{
		try
		{
			setImageDrawable(ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes))));
		}
		catch (Exception e)
		{
			// A failed decode is only logged, so the view keeps its previous drawable.
			Log.e(TAG, "setBytes(): " + e.toString());
		}
	}

	public void startAnimation()
	{
		// Non-animated drawables are skipped silently.
		if(getDrawable() instanceof Animatable)
		{
			((Animatable) getDrawable()).start();
		}
	}
}
