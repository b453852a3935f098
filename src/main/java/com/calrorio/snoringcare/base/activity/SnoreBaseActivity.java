/*
 * Activity base that wraps every screen in the shared base_activity layout, which has a top
 * navigation bar. onCreate sets the window background, inflates the frame, looks up the bar's
 * views and makes the left area finish the activity. Subclasses then call baseSetContentView to
 * place their own layout in the content container. They use the public setters to change the
 * title, the right-side image, text and click handling, the back icon, the bar background and the
 * bottom line. Every setter uses views found in onCreate, so none may run before super.onCreate.
 */
package com.calrorio.snoringcare.base.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrorio.snoringcare.R;

public abstract class SnoreBaseActivity extends BaseFragmentActivity {
	
	private RelativeLayout relativeLayoutTopNav;
	
	private RelativeLayout relativeLayoutTopLeft;
	private ImageView imageViewTopLeft;
	
	private TextView textViewCenter;
	
	private RelativeLayout relativeLayoutTopRight;
	private ImageView imageViewTopRight;
	
	private TextView textViewRight;
	
	private View bottomLine;
	
	/**
	 * Inflates layoutId with no parent and adds it to the content container, filling width and
	 * height. Works only after onCreate has set base_activity, and adds nothing if the inflater
	 * service is null. Each call appends another child.
	 */
	public void baseSetContentView(int layoutId){
		LinearLayout container = (LinearLayout) findViewById(R.id.content);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		if(inflater!=null)
		{
			View childView = inflater.inflate(layoutId, null);
			container.addView(childView, params);
		} 
	}
	
	/**
	 * Zero picks the selector back icon and any other value picks the white one; for example,
	 * onCreate passes 1 and gets the white icon.
	 */
	public void changeBackButton(int iconId) {
		imageViewTopLeft.setVisibility(View.VISIBLE);
		if (iconId == 0) {
			imageViewTopLeft.setImageDrawable(getResources()
					.getDrawable(R.drawable.color_selector_icon_nav_back));
		} else {
			imageViewTopLeft.setImageDrawable(getResources()
					.getDrawable(R.drawable.icon_nav_back_white));
		}
	}
	
	/**
	 * The int is applied directly as an ARGB color value.
	 */
	public void changeNavBackground(int resId) {
		relativeLayoutTopNav.setBackgroundColor(resId);
	}
	
	public void changeNavBackground(Drawable drawable) {
		relativeLayoutTopNav.setBackground(drawable);
	}
	
	
	public void changeNavBottomLineColor(int color) {
		bottomLine.setVisibility(View.VISIBLE);
		bottomLine.setBackgroundColor(color);
	}

	public RelativeLayout getRelativeLayoutTopNav() {
		return relativeLayoutTopNav;
	}
	
	/**
	 * Besides hiding the icon, clearing clickable stops taps on the left area from finishing the
	 * activity.
	 */
	public void hideBackButton(boolean hide) {
		if (hide) {
			imageViewTopLeft.setVisibility(View.GONE);
			relativeLayoutTopLeft.setClickable(false);
		} else {
			imageViewTopLeft.setVisibility(View.VISIBLE);
			relativeLayoutTopLeft.setClickable(true);
		}
	}
	
	public void hideNavigation(boolean hide) {
		if(hide) relativeLayoutTopNav.setVisibility(View.GONE);
		else relativeLayoutTopNav.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().getDecorView().setBackground(getResources().getDrawable(R.drawable.bg));
		setContentView(R.layout.base_activity);
		
		relativeLayoutTopNav = (RelativeLayout) findViewById(R.id.topNav);
		relativeLayoutTopLeft = (RelativeLayout) findViewById(R.id.topLeft);
		imageViewTopLeft = (ImageView) findViewById(R.id.topLeftImg);
		textViewCenter = (TextView) findViewById(R.id.topCenter);
		relativeLayoutTopRight = (RelativeLayout) findViewById(R.id.topRight);
		imageViewTopRight = (ImageView) findViewById(R.id.topRightImg);
		textViewRight = (TextView) findViewById(R.id.topRightText);
		bottomLine = findViewById(R.id.bottomLine);
		
		relativeLayoutTopLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Starts with the white back icon visible.
		changeBackButton(1);
	}
	
	public void setRightImageBitmap(Bitmap bm) {
		imageViewTopRight.setVisibility(View.VISIBLE);
		imageViewTopRight.setImageBitmap(bm);
	}
	
	public void setRightImageDrawable(Drawable dd) {
		imageViewTopRight.setVisibility(View.VISIBLE);
		imageViewTopRight.setImageDrawable(dd);
	}
	
	public void setRightListener(View.OnClickListener clickListener) {
		relativeLayoutTopRight.setOnClickListener(clickListener);
	}
	
	public void setRightText(String text) {
		textViewRight.setVisibility(View.VISIBLE);
		textViewRight.setText(text);
	}
	
	public void setTitleText(String text) {
		textViewCenter.setText(text);
	}
	
	public void setTitleTextColor(int color) {
		textViewCenter.setTextColor(color);
	}
}
