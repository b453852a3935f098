/*
 * Base for fragment-based screens: onCreate clears the status bar flags and makes the bar
 * transparent, then registers two receivers. One finishes the activity on the app's exit
 * broadcast; the other watches system dialogs being closed by the home and recent-apps keys. Both
 * are unregistered in onDestroy, so the activity must have passed through onCreate before it is
 * destroyed. The two status bar helpers are public so subclasses can change the bar later.
 */
package com.calrorio.snoringcare.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragmentActivity extends FragmentActivity {
	
	private BaseFragmentActivity.ExitBroadcastReceiver baseActiviyFinishBroad;
	
	/**
	 * Compares the full physical display size with the size left to the app; any shortfall in
	 * width or height means system bars such as on-screen keys take up space.
	 */
	private boolean hasSoftKeys(WindowManager windowManager){
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }
	
	public void changeStatusBarBackground(int color) {
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(color);
		}
	}
	

	/**
	 * setSystemUiVisibility replaces every flag. True sets only the light-status-bar flag, which
	 * gives dark icons, and only on API 23 and later; older devices are left untouched. False
	 * clears all flags.
	 */
	public void changeStatusBarTextImgColor(boolean isBlack) {
		if (isBlack) {
			if (Build.VERSION.SDK_INT >= 23) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		} else {
			getWindow().getDecorView().setSystemUiVisibility(0);
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changeStatusBarTextImgColor(false);
		changeStatusBarBackground(Color.TRANSPARENT);
		
		baseActiviyFinishBroad = new BaseFragmentActivity.ExitBroadcastReceiver();
		IntentFilter filter = new IntentFilter("com.darkbluesleep.snoringcare.exit.activity");
		registerReceiver(baseActiviyFinishBroad, filter);
		// The system sends this action when the home or recent-apps key dismisses system dialogs,
		// and its reason extra tells which key did it.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mHomeKeyEventReceiver, intentFilter);
	}
	
	private final BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		public String SYSTEM_REASON = "reason";
		public String SYSTEM_HOME_KEY = "homekey";
		public String SYSTEM_RECENT_APPS = "recentapps";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					
				} else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
					
				}
			}
		}
	};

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
		unregisterReceiver(baseActiviyFinishBroad);
		unregisterReceiver(mHomeKeyEventReceiver);
	}
}
