package com.calrorio.snoringcare.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Base for the login screens: like BaseFragmentActivity, and also finishes on the login exit
 * broadcast that MainActivity sends when the app is left.
 */
public abstract class BaseLoginFragmentActivity extends BaseFragmentActivity {

	private final BroadcastReceiver loginExitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(loginExitReceiver, new IntentFilter("com.darkbluesleep.snoringcare.login_exit.activity"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loginExitReceiver);
	}
}
