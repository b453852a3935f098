/*
 * Factory that builds a RefreshHeader from a context and a RefreshKernel.
 */
package app.refresh;

import android.content.Context;

public interface HeaderCreator {
    RefreshHeader createHeader(Context context, RefreshKernel refreshKernel);
}
