/*
 * Fragment host base that uses the same base_activity frame as the other Snore bases but hides the
 * navigation bar by default. Subclasses supply a container id and call switchFragment, which hides
 * the shown fragment and either adds or re-shows the target. The shown fragment is tracked in
 * currentFragment. Views are exposed as public fields set in onCreate, and onSaveInstanceState
 * writes nothing.
 */
package com.calrorio.snoringcare.base.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calrorio.snoringcare.R;

public abstract class SnoreBaseFragmentActivity extends BaseFragmentActivity {
    public Fragment currentFragment;
    public ImageView imageViewTopLeft;
    public RelativeLayout relativeLayoutTopLeft;
    public RelativeLayout relativeLayoutTopNav;
    public RelativeLayout relativeLayoutTopRight;
    public ImageView imageViewTopRight;
    public TextView textViewCenter;

    /**
     * Appends layoutId, inflated without a parent, to the content container at full size. Needs
     * base_activity to have been set by onCreate already.
     */
    public void baseSetContentView(int layoutId) {
        LinearLayout container = findViewById(R.id.content);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if(inflater!=null)
        {
            View childView = inflater.inflate(layoutId, null);
            container.addView(childView, params);
        }
    }

    /**
     * Returns the transaction uncommitted, so the caller must commit it. Example: with A shown,
     * switching to a new B hides A and adds B tagged with its class name; switching back to A,
     * which is already added, hides B and shows A. currentFragment changes at once, before any
     * commit.
     */
    public FragmentTransaction switchFragment(Fragment targerFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Runs an earlier switch that is still queued, so isAdded below is up to date and a quick
        // second tap does not add the same fragment twice.
        fragmentManager.executePendingTransactions();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!targerFragment.isAdded()) {
            if (currentFragment!=null) fragmentTransaction.hide(currentFragment);
            fragmentTransaction.add(getFragmentContainerId(), targerFragment, targerFragment.getClass().getName());
        } else {
            fragmentTransaction.hide(currentFragment);
            // show rejects a fragment owned by another FragmentManager
            fragmentTransaction.show(targerFragment);
        }
        currentFragment = targerFragment;
        return fragmentTransaction;
    }

    /**
     * Id of the view in which switchFragment adds fragments.
     */
    public abstract int getFragmentContainerId();

    /**
     * The superclass call is skipped, so none of the state it would record is added to outState.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {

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
        imageViewTopLeft = findViewById(R.id.topLeftImg);
        textViewCenter = findViewById(R.id.topCenter);
        relativeLayoutTopRight = findViewById(R.id.topRight);
        imageViewTopRight = findViewById(R.id.topRightImg);
        findViewById(R.id.bottomLine);

        relativeLayoutTopLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The bar starts hidden; subclasses call hideNavigation(false) to show it.
        hideNavigation(true);

        // The back icon is made white and visible even while the bar is hidden, so it appears as
        // soon as the bar is shown.
        imageViewTopLeft.setVisibility(View.VISIBLE);
        imageViewTopLeft.setImageDrawable(getResources()
                .getDrawable(R.drawable.icon_nav_back_white));
    }

    public void setRightImageDrawable(Drawable dd) {
        imageViewTopRight.setVisibility(View.VISIBLE);
        imageViewTopRight.setImageDrawable(dd);
    }

    public void setRightListener(View.OnClickListener clickListener) {
        relativeLayoutTopRight.setOnClickListener(clickListener);
    }

}
