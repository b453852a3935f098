/*
 * Shows three histogram views (AHI, snore count, snore decibel) in a swipeable pager under three
 * tabs, keeping the tab look in step with the page. Swiping restyles the tabs through
 * PageChangeListener; tapping a tab restyles them itself and then moves the pager, which fires the
 * same restyle again when the page actually changes. The selected tab gets its 01 background and
 * black text, while the others get 00 or left_center00 backgrounds and #33fefe text. Page indices
 * 0, 1 and 2 must match the order of pageViews and the tab click targets.
 */
package app.snore.report;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.pager.PagerAdapterBase;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.mine.view.HistogramAhiView;
import com.calrorio.snoringcare.mine.view.HistogramSnoreCountView;
import com.calrorio.snoringcare.mine.view.HistogramSnoreDecibleView;
import com.calrorio.snoringcare.widget.CustomScrollViewPager;

import java.util.ArrayList;

import ui.fragment.BaseFragment;

public class HistogramPagerFragment extends BaseFragment {
  public TextView mTabAhi;

  public TextView mTabSnoreCount;

  public TextView mTabSnoreDecible;

  public CustomScrollViewPager viewPager;

  /**
   * Built once in initViews; the adapter serves these same instances rather than creating new
   * views per page.
   */
  public ArrayList<View> pageViews;

  @Override
  public void initArguments(Bundle args) {
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_histogram_pager;
  }

  @Override
  public void initViews() {
    this.viewPager = (CustomScrollViewPager) this.rootView.findViewById(R.id.pager_histogram);
    HistogramAhiView histogramAhiView = new HistogramAhiView(getActivity());
    HistogramSnoreCountView histogramSnoreCountView = new HistogramSnoreCountView(getActivity());
    HistogramSnoreDecibleView histogramSnoreDecibleView = new HistogramSnoreDecibleView(getActivity());
    this.pageViews = new ArrayList<>();
    // The order of these adds sets the page indices: 0 AHI, 1 snore count, 2 decibel.
    this.pageViews.add(histogramAhiView);
    this.pageViews.add(histogramSnoreCountView);
    this.pageViews.add(histogramSnoreDecibleView);
    // The pager keys each page by its view object: instantiate returns the view it attached, and
    // isViewFromObject compares by identity.
    PagerAdapterBase baseAdapter = new PagerAdapterBase() {
      @Override
      public int getCount() {
        return HistogramPagerFragment.this.pageViews.size();
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }

      // Reuses the cached view instead of inflating one, so a page keeps its view object across
      // being destroyed and re-added.
      @Override
      public Object instantiateItemLegacy(View container, int position) {
        ((ViewPager) container).addView(HistogramPagerFragment.this.pageViews.get(position));
        return HistogramPagerFragment.this.pageViews.get(position);
      }

      // Only detaches the view from the pager; the instance stays in pageViews for the next
      // instantiate of this position.
      @Override
      public void destroyItemLegacy(View container, int position, Object object) {
        ((ViewPager) container).removeView(HistogramPagerFragment.this.pageViews.get(position));
      }
    };
    this.viewPager.setAdapter(baseAdapter);
    // The listener is registered after this call, so selecting page 0 here does not restyle the
    // tabs.
    this.viewPager.setCurrentItem(0);
    this.viewPager.addOnPageChangeListener(new PageChangeListener());
    // The tab views are looked up after the pager is set up; PageChangeListener and initListeners
    // use these fields, so they rely on initViews having run.
    this.mTabAhi = (TextView) this.rootView.findViewById(R.id.tab_ahi);
    this.mTabSnoreCount = (TextView) this.rootView.findViewById(R.id.tab_snore_count);
    this.mTabSnoreDecible = (TextView) this.rootView.findViewById(R.id.tab_snore_decible);
  }

  /**
   * Restyles the three tabs when the pager settles on a new page, whether by a swipe or by
   * setCurrentItem from a tab tap.
   */
  public class PageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int value) {
    }

    @Override
    public void onPageSelected(int position) {
      // Each branch mirrors one tab's click handler in initListeners; a styling change must be
      // made in both places to keep swipes and taps looking the same.
      if (position == 0) {
        HistogramPagerFragment.this.mTabAhi.setBackground(HistogramPagerFragment.this.getResources().getDrawable(R.drawable.report_history_left01));
        HistogramPagerFragment.this.mTabSnoreCount.setBackground(HistogramPagerFragment.this.getResources().getDrawable(R.drawable.report_history_center00));
        HistogramPagerFragment.this.mTabSnoreDecible.setBackground(HistogramPagerFragment.this.getResources().getDrawable(R.drawable.report_history_right00));

        HistogramPagerFragment.this.mTabAhi.setTextColor(Color.BLACK);
        HistogramPagerFragment.this.mTabSnoreCount.setTextColor(Color.parseColor("#33fefe"));
        HistogramPagerFragment.this.mTabSnoreDecible.setTextColor(Color.parseColor("#33fefe"));
      } else if (position == 1) {
        HistogramPagerFragment.this.mTabAhi.setBackground(HistogramPagerFragment.this.getResources().getDrawable(R.drawable.report_history_left_center00));
        HistogramPagerFragment.this.mTabSnoreCount.setBackground(HistogramPagerFragment.this.getResources().getDrawable(R.drawable.report_history_center01));
        HistogramPagerFragment.this.mTabSnoreDecible.setBackground(HistogramPagerFragment.this.getResources().getDrawable(R.drawable.report_history_right00));

        HistogramPagerFragment.this.mTabAhi.setTextColor(Color.parseColor("#33fefe"));
        HistogramPagerFragment.this.mTabSnoreCount.setTextColor(Color.BLACK);
        HistogramPagerFragment.this.mTabSnoreDecible.setTextColor(Color.parseColor("#33fefe"));
      } else {
        // Any position other than 0 or 1 lands here; with three pages that is only position 2, the
        // decibel tab.
        HistogramPagerFragment.this.mTabAhi.setBackground(HistogramPagerFragment.this.getResources().getDrawable(R.drawable.report_history_left_center00));
        HistogramPagerFragment.this.mTabSnoreCount.setBackground(HistogramPagerFragment.this.getResources().getDrawable(R.drawable.report_history_center00));
        HistogramPagerFragment.this.mTabSnoreDecible.setBackground(HistogramPagerFragment.this.getResources().getDrawable(R.drawable.report_history_right01));

        HistogramPagerFragment.this.mTabAhi.setTextColor(Color.parseColor("#33fefe"));
        HistogramPagerFragment.this.mTabSnoreCount.setTextColor(Color.parseColor("#33fefe"));
        HistogramPagerFragment.this.mTabSnoreDecible.setTextColor(Color.BLACK);
      }
    }
  }

  /**
   * Each tab styles itself as selected before calling setCurrentItem; when the pager is already on
   * that page no page change fires, so this styling is the only restyle that happens.
   */
  @Override
  public void initListeners() {
    this.mTabAhi.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        HistogramPagerFragment.this.mTabAhi.setBackground(HistogramPagerFragment.this.getResources().getDrawable(R.drawable.report_history_left01));
        HistogramPagerFragment.this.mTabSnoreCount.setBackground(HistogramPagerFragment.this.getResources().getDrawable(R.drawable.report_history_center00));
        HistogramPagerFragment.this.mTabSnoreDecible.setBackground(HistogramPagerFragment.this.getResources().getDrawable(R.drawable.report_history_right00));

        HistogramPagerFragment.this.mTabAhi.setTextColor(Color.BLACK);
        HistogramPagerFragment.this.mTabSnoreCount.setTextColor(Color.parseColor("#33fefe"));
        HistogramPagerFragment.this.mTabSnoreDecible.setTextColor(Color.parseColor("#33fefe"));

        // Index 0 is histogramAhiView in pageViews.
        HistogramPagerFragment.this.viewPager.setCurrentItem(0);
      }
    });
    this.mTabSnoreCount.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        HistogramPagerFragment.this.mTabAhi.setBackground(HistogramPagerFragment.this.getResources().getDrawable(R.drawable.report_history_left_center00));
        HistogramPagerFragment.this.mTabSnoreCount.setBackground(HistogramPagerFragment.this.getResources().getDrawable(R.drawable.report_history_center01));
        HistogramPagerFragment.this.mTabSnoreDecible.setBackground(HistogramPagerFragment.this.getResources().getDrawable(R.drawable.report_history_right00));
        HistogramPagerFragment.this.mTabAhi.setTextColor(Color.parseColor("#33fefe"));
        HistogramPagerFragment.this.mTabSnoreCount.setTextColor(Color.BLACK);
        HistogramPagerFragment.this.mTabSnoreDecible.setTextColor(Color.parseColor("#33fefe"));
        // Index 1 is the snore-count page.
        HistogramPagerFragment.this.viewPager.setCurrentItem(1);
      }
    });
    this.mTabSnoreDecible.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        HistogramPagerFragment.this.mTabAhi.setBackground(HistogramPagerFragment.this.getResources().getDrawable(R.drawable.report_history_left_center00));
        HistogramPagerFragment.this.mTabSnoreCount.setBackground(HistogramPagerFragment.this.getResources().getDrawable(R.drawable.report_history_center00));
        HistogramPagerFragment.this.mTabSnoreDecible.setBackground(HistogramPagerFragment.this.getResources().getDrawable(R.drawable.report_history_right01));
        HistogramPagerFragment.this.mTabAhi.setTextColor(Color.parseColor("#33fefe"));
        HistogramPagerFragment.this.mTabSnoreCount.setTextColor(Color.parseColor("#33fefe"));
        HistogramPagerFragment.this.mTabSnoreDecible.setTextColor(Color.BLACK);
        // Index 2 is the decibel page, the last one.
        HistogramPagerFragment.this.viewPager.setCurrentItem(2);
      }
    });
  }
}
