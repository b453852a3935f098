/*
 * Template fragment: onAttach keeps the context, and onCreateView inflates the getLayoutId layout,
 * then runs the argument, view and listener hooks in that order, so each hook can use rootView.
 */
package ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 基础Fragment：加载布局后依次初始化参数、视图和监听器
 */
public abstract class BaseFragment extends Fragment {

    public View rootView;
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initArguments(getArguments());
        initViews();
        initListeners();
        return rootView;
    }

    public abstract int getLayoutId();

    public void initArguments(Bundle bundle) {

    }

    public void initViews() {

    }

    public void initListeners() {

    }
}
