/*
 * Shows a two-page swipeable intro of full-size guide images before the main screen. Selecting
 * page 1 hides the page indicator and shows the start button and a middle text link; selecting
 * page 0 reverses this. Both the text link and the start button open MainActivity and finish this
 * activity. Only the text link also writes GUIDE_AGAIN = false to the snore_public_shared_xml
 * preferences.
 */
package com.calrorio.snoringcare.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.BaseActivity;
import com.calrorio.snoringcare.widget.CustomScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import app.pager.PagerAdapterBase;

public class GuideActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guide);

    getWindow().addFlags(
        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

    // Declared final so the anonymous listeners below can use it.
    final TextView midTextView = (TextView) findViewById(R.id.guide_mid_text);

    midTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // 已经进入首页
        SharedPreferences preferences = getSharedPreferences(
            "snore_public_shared_xml", Activity.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the new value is readable as soon as MainActivity starts.
        SharedPreferences.Editor editor=preferences.edit();
        editor.putBoolean("GUIDE_AGAIN", false);
        editor.apply();

        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
      }
    });

    List<View> pageViews = new ArrayList<View>();
    final ImageView first_guide = new ImageView(this);
    final ImageView second_guide = new ImageView(this);
    // -1 is MATCH_PARENT for both width and height, so each image fills its page.
    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(-1, -1);
    first_guide.setLayoutParams(parms);
    second_guide.setLayoutParams(parms);

    first_guide.setBackground(getResources().getDrawable(R.drawable.guide_1));
    second_guide.setBackground(getResources().getDrawable(R.drawable.guide_2));

    pageViews.add(first_guide);
    pageViews.add(second_guide);

    final  LinearLayout pointLayout = (LinearLayout) findViewById(R.id.point_layout);

    final Button startButton = (Button) findViewById(R.id.start);
    startButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Unlike the text link, this path leaves GUIDE_AGAIN as it was.
        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
        startActivity(intent);

        finish();
      }
    });

    // The view is found as a CustomScrollViewPager but only the ViewPager API is used here.
    ViewPager vp = (CustomScrollViewPager) findViewById(R.id.scrollView);
    PagerAdapterBase pagerAdapter = new PagerAdapterBase() {
      // Both page views are built once and reused. instantiateItem adds the stored view and
      // destroyItem removes it, so the list order is the page order.
      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
      }

      @Override
      public int getCount() {
        return pageViews.size();
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        return pageViews.get(position);
      }

      @Override
      public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so an identity check pairs each
        // view with its key.
        return arg0 == arg1;
      }
    };

    vp.setAdapter(pagerAdapter);
    vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }

      @Override
      public void onPageSelected(int i) {
        // getCount is 2, so only positions 0 and 1 can be selected.
        if(i == 0) {
          pointLayout.setVisibility(View.VISIBLE);
          startButton.setVisibility(View.GONE);
          midTextView.setVisibility(View.GONE);
        }else if(i == 1){
          pointLayout.setVisibility(View.GONE);
          startButton.setVisibility(View.VISIBLE);
          midTextView.setVisibility(View.VISIBLE);
        }
      }
    });

  }

}
