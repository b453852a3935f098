/*
 * Caches views found under one root view, so repeated findView calls for the same id skip
 * findViewById.
 */
package app.dialog;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    public SparseArray<View> views;
    public View root;

    public ViewHolder(View root) {
        this.root = root;
        views = new SparseArray<View>();
    }

    /**
     * The unchecked cast means a wrong T shows up as a ClassCastException at the caller. A lookup
     * that returned null is cached as null, so the next call repeats the search.
     */
    public <T extends View> T findView(int viewId) {

        View view = views.get(viewId);
        if (view == null) {
            view = root.findViewById(viewId);
            views.put(viewId, view);
        }

        return (T) view;
    }

    public void setOnClick(int viewId, View.OnClickListener listener) {
        this.findView(viewId).setOnClickListener(listener);
    }
}
