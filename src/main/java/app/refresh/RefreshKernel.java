/*
 * Gives refresh components the layout's ViewGroup through the one method it declares.
 */
package app.refresh;

import android.view.ViewGroup;

public interface RefreshKernel {
    ViewGroup getLayout();
}
