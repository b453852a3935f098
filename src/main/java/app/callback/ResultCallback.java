/*
 * Callback that receives a RefreshKernel together with two MeasuredBounds values as one result.
 */
package app.callback;

import app.refresh.RefreshKernel;
import app.slide.MeasuredBounds;

public interface ResultCallback {
    void onResult(RefreshKernel refreshKernel, MeasuredBounds measuredBounds,  MeasuredBounds measuredBounds2);
}
