package app.banner;

import androidx.viewpager.widget.ViewPager;

import com.calvavo.banners.BannerView;

/**
 * Of the three callbacks only c has an effect; a and b are empty.
 */
public class BannerPageChangeListener implements ViewPager.j_2 {

  public final BannerView banner;


  public BannerPageChangeListener(BannerView banner) {
    this.banner = banner;
  }

  @Override
  public void a(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void c(int i) {
    banner.b();
  }

  @Override
  public void b(int i) {

  }
}
