package app.actionmode;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.e_2;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuPresenter;

import java.lang.ref.WeakReference;

/**
 * Action mode drawn inside an ActionBarContextView. Menu events and lifecycle calls go to the
 * given callback.
 */
public class ToolbarActionMode extends ActionModeBase implements e_2.a_2 {
    public ActionModeCallback callback;
    public Context context;
    public ActionBarContextView contextView;
    public WeakReference<View> customViewRef;
    public boolean finished;
    public e_2 menu;

    public ToolbarActionMode(Context context, ActionBarContextView contextView, ActionModeCallback callback, boolean focusable) {
        this.context = context;
        this.contextView = contextView;
        this.callback = callback;
        // The menu is built from the context view's context rather than the one passed in, so it
        // follows that view's theme.
        e_2 defaultMenu = new e_2(contextView.getContext());
        defaultMenu.l = 1;
        this.menu = defaultMenu;
        defaultMenu.e = this;
    }

    @Override // androidx.appcompat.view.menu.e_2.a_2
    public boolean a(e_2 menuBuilder, MenuItem menuItem) {
        return this.callback.onActionItemClicked(this, menuItem);
    }

    @Override // androidx.appcompat.view.menu.e_2.a_2
    public void b(e_2 menuBuilder) {
        // Runs onPrepareActionMode again before the context view's presenter, if any, is updated.
        invalidate();
        ActionMenuPresenter actionMenuPresenter = this.contextView.e;
        if (actionMenuPresenter != null) {
            actionMenuPresenter.q();
        }
    }

    @Override
    public void finish() {
        // The guard makes finish idempotent: onDestroyActionMode runs at most once per mode.
        if (finished) {
            return;
        }
        finished = true;
        // 0x20 is AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED. It is sent before the callback
        // tears the mode down.
        contextView.sendAccessibilityEvent(0x20);
        callback.onDestroyActionMode(this);
    }

    @Override
    public View getCustomView() {
        // Held weakly so the mode does not keep the view alive. Returns null if the view was never
        // set or has been collected.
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
        // A new inflater is created on every call, bound to the context view's context.
        return new ActionMenuInflater(contextView.getContext());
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
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public boolean isTitleOptional() {
        return contextView.s;
    }

    @Override
    public void setCustomView(View view) {
        contextView.setCustomView(view);
        // Passing null clears both the view and the stored reference.
        customViewRef = view != null ? new WeakReference(view) : null;
    }

    @Override
    public void setSubtitleRes(int resId) {
        // Resolved through the context given at construction, not the context view's.
        contextView.setSubtitle(context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitleRes(int resId) {
        contextView.setTitle(context.getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        contextView.setTitle(title);
    }

    @Override
    public void setTitleOptional(boolean titleOptional) {
        // Stored on the base class and also pushed to the context view.
        this.titleOptional = titleOptional;
        contextView.setTitleOptional(titleOptional);
    }
}
