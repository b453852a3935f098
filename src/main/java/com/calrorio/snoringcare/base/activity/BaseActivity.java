/*
 * Base for plain activities that clears the status bar's system UI flags, makes the bar
 * transparent on API 21 and later, and closes itself when the exit broadcast is received. The
 * receiver registered in onCreate is unregistered in onDestroy, so subclasses overriding either
 * method must call super.
 */
package com.calrorio.snoringcare.base.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {
	
	public ExitBroadcastReceiver exitReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(0);
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		
		exitReceiver = new ExitBroadcastReceiver();
		IntentFilter filter = new IntentFilter("com.darkbluesleep.snoringcare.exit.activity");
		registerReceiver(exitReceiver, filter);
	}

	// Finishes the activity when the app-wide exit broadcast arrives
	public class ExitBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Needs the instance registered in onCreate; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(exitReceiver);
	}
}
