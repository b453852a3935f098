/*
 * Base for ViewPager adapters that routes the ViewGroup-based page callbacks to View-based legacy
 * methods and adds a second channel for data-change notices. A subclass must implement getCount
 * and isViewFromObject. It must also override either the ViewGroup or the legacy form of
 * instantiateItem and destroyItem, since the legacy forms throw UnsupportedOperationException.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class PagerAdapterBase extends PagerAdapter {
    public final DataSetObservable observable = new DataSetObservable();
    public DataSetObserver observer;

    @Deprecated
    public void destroyItemLegacy(View view, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        this.destroyItemLegacy(container, position, object);
    }

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public float getPageWidth(int position) {
        // 1.f makes each page take the full pager width.
        return 1.f;
    }

    @Deprecated
    public Object instantiateItemLegacy(View view, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return this.instantiateItemLegacy(container, position);
    }

    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Notifies the pager through super first, then the single observer field read under this
     * object's lock, then every observer registered with observable.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        synchronized (this) {
            if (this.observer != null) {
                this.observer.onChanged();
            }
        }

        this.observable.notifyChanged();
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null means no adapter state is saved, so restoreState has nothing to read.
     */
    public Parcelable saveState() {
        return null;
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    public void startUpdate(ViewGroup container) {
    }
}
