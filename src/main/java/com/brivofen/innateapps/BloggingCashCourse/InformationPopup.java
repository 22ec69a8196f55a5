/*
 * Shows the information layout, and a tap on the subscribe image opens a fixed newsletter page in
 * a browser.
 */
package com.brivofen.innateapps.BloggingCashCourse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class InformationPopup extends Activity 
{
	private final String TAG = "InformationPopup";
	
	ImageView subscribe;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		try
		{
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.info_popup);
			
			subscribe=findViewById(R.id.subscribe);
			subscribe.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						Uri uri = Uri.parse("http://www.newsletter.example/?source");
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
						// Starts an ACTION_VIEW intent. If no app can handle it, the exception is
						// caught and logged and the popup stays open.
						startActivity(browserIntent);
					}
					catch (Exception e)
					{
						Log.e(TAG, "onCreate(): " + e.getMessage());
					}
				}
			});
		}
		catch (Exception e)
		{
			Log.e(TAG, "onCreate(): " + e.getMessage());
		}
	}
}
