/*
 * Implements an appcompat ActionMode on top of an ActionBarContextView. Title, subtitle, custom
 * view and the title-optional flag are forwarded to that view. The MenuBuilder created in the
 * constructor reports item selections and mode changes back to this object, which relays them to
 * the ActionMode.Callback. invalidate asks the callback to prepare the menu again, and finish
 * notifies the callback's destroy hook only on the first call.
 */
package app.actionmode;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class ToolbarActionMode extends ActionMode implements MenuBuilder.Callback {
    /**
     * Receives item clicks, prepare requests and the destroy notification; every relay
     * dereferences it without a null check, so it must be non-null.
     */
    public ActionMode.Callback callback;
    /**
     * Used only to resolve string resource ids for title and subtitle; the menu and the inflater
     * use the context view's context instead.
     */
    public Context context;
    public ActionBarContextView contextView;
    /**
     * Weak, so this mode does not keep a custom view alive; null until setCustomView receives a
     * non-null view.
     */
    public WeakReference<View> customViewRef;
    /**
     * Set by the first finish call, so later calls return early and the callback's destroy hook
     * runs only once.
     */
    public boolean finished;
    public MenuBuilder menu;

    public ToolbarActionMode(Context context, ActionBarContextView contextView, ActionMode.Callback callback, boolean focusable) {
        this.context = context;
        this.contextView = contextView;
        this.callback = callback;
        // The menu is built on the context view's context, and setCallback routes its selections
        // and mode changes back to this object.
        MenuBuilder defaultMenu = new MenuBuilder(contextView.getContext()).setDefaultShowAsAction(1);
        this.menu = defaultMenu;
        defaultMenu.setCallback(this);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        // Returns the callback's answer, which reports whether the click was handled.
        return this.callback.onActionItemClicked(this, menuItem);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menuBuilder) {
        // The callback prepares the menu again before the overflow is shown, so the shown items
        // reflect the new mode.
        invalidate();
        this.contextView.showOverflowMenu();
    }

    @Override
    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        contextView.sendAccessibilityEvent(0x20);
        callback.onDestroyActionMode(this);
    }

    @Override
    public View getCustomView() {
        // Returns null when no view was set, when the view was cleared with null, or when it has
        // been garbage collected.
        final WeakReference<View> weakReference = customViewRef;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is created on each call, tied to the context view's context.
        return new SupportMenuInflater(contextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return contextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return contextView.getTitle();
    }

    @Override
    public void invalidate() {
        // The boolean returned by onPrepareActionMode is ignored.
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public boolean isTitleOptional() {
        return contextView.isTitleOptional();
    }

    @Override
    public void setCustomView(View view) {
        contextView.setCustomView(view);
        customViewRef = view != null ? new WeakReference(view) : null;
    }

    @Override
    public void setSubtitle(int resId) {
        contextView.setSubtitle(context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        contextView.setTitle(context.getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        contextView.setTitle(title);
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        // super records the hint in the base class, and the context view receives it as well.
        super.setTitleOptionalHint(titleOptional);
        contextView.setTitleOptional(titleOptional);
    }
}
