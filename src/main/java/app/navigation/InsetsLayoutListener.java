/*
 * After each global layout, sets whether a NavigationView draws its top and bottom inset
 * foregrounds. The top one is drawn when the view's top edge is at screen y 0; the bottom one when
 * the view is as tall as the hosting activity's content view and the navigation bar color has
 * nonzero alpha.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.google.android.material.internal.c_2;
import com.google.android.material.navigation.NavigationView;

public class InsetsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public  final NavigationView navigationView;
    public InsetsLayoutListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }
    @Override
    public void onGlobalLayout() {
        // getLocationOnScreen fills the array with x then y, so index 1 holds the top edge.
        navigationView.getLocationOnScreen(navigationView.k);
        boolean isTop = navigationView.k[1] == 0;
        
        c_2 presenter = navigationView.h;
        if (presenter.q != isTop) {
            presenter.q = isTop;
            presenter.o();
        }
        navigationView.setDrawTopInsetForeground(isTop);
        
        Context context = navigationView.getContext();
        Activity activity = null;
        // Unwrap context wrappers until the hosting activity is found
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        
        // Window.getNavigationBarColor exists only from API 21, and a context that unwraps to no
        // activity skips the bottom check entirely.
        if (activity != null && Build.VERSION.SDK_INT >= 21) {
            boolean fillsContent = activity.findViewById(android.R.id.content).getHeight()
                    == navigationView.getHeight();
            boolean visibleNavBar = Color.alpha(activity.getWindow().getNavigationBarColor()) != 0;
            boolean drawBottomInsets = fillsContent && visibleNavBar;
            navigationView.setDrawBottomInsetForeground(drawBottomInsets);
        }
        
    }
}
