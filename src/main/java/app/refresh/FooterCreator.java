/*
 * Factory that builds a RefreshFooter from a context and a RefreshKernel.
 */
package app.refresh;

import android.content.Context;

public interface FooterCreator {
    RefreshFooter createFooter(Context context, RefreshKernel refreshKernel);
}
