/*
 * Callback that sets something up from a context and a RefreshKernel; its one method returns
 * nothing.
 */
package app.refresh;

import android.content.Context;

public interface ViewInitializer {
    void initialize(Context context, RefreshKernel refreshKernel);
}
