package app.banner;

import androidx.viewpager.widget.ViewPager;

import com.calvavo.banners.BannerView;

/**
 * Of the three callbacks only onPageSelected has an effect; the other two are empty.
 */
public class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

  public final BannerView banner;


  public BannerPageChangeListener(BannerView banner) {
    this.banner = banner;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int i) {
    banner.updateCurrentItem();
  }

  @Override
  public void onPageScrollStateChanged(int i) {

  }
}
