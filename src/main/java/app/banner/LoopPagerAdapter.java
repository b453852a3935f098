/*
 * Presents a fixed list of views as an endless pager: the count is Integer.MAX_VALUE and every
 * position maps to a real view with position % count. For example, with four views, position 9
 * shows views[1]. An empty list makes count zero, so the modulo throws ArithmeticException.
 */
package app.banner;

import android.view.View;
import android.view.ViewGroup;

import app.pager.PagerAdapterBase;

import java.util.List;

public class LoopPagerAdapter
  extends PagerAdapterBase {

  public List<View> views;

  public int count;


  public LoopPagerAdapter(List<View> views){
    this.views = views;
    this.count = views.size();
  }

  @Override
  public int getCount() {
    return Integer.MAX_VALUE;
  }

  @Override
  public boolean isViewFromObject(View view, Object o) {
    return view == o;
  }


  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // A view can have only one parent, so it is detached from wherever it sits before being added
    // here.
    ViewGroup parent = (ViewGroup) views.get(position % count).getParent();
    if (parent != null) {
      parent.removeView(views.get(position % count));
    }

    container.addView(views.get(position % count));

    return views.get(position % count);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // With three or fewer views the view stays attached, and the next instantiateItem detaches it
    // first.
    if (views.size() > 3) {
      container.removeView(views.get(position % count));
    }
  }

}
