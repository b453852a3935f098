/*
 * Fragment that loads its data once per view lifetime, when it first becomes visible to the user.
 * onCreateView inflates a fixed layout with loading, failed and empty panels once and reuses
 * rootView afterwards. Subclasses add their content with inflateLayout and switch panels with
 * showLoading, showList and showLoadFailed, which send messages to the handler. Visibility arrives
 * from setUserVisibleHint and from onStart, onResume and onPause, all funnelled into
 * onUserVisibilityChanged, which calls loadData only while firstLoad is true. onDestroyView resets
 * firstLoad so that a recreated view loads again.
 */
package ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.calrorio.snoringcare.R;

/**
 * 懒加载Fragment，使用boolean变量记录是否首次加载
 */
public abstract class LazyLoadFragment extends Fragment {

    /**
     * Kept across onDestroyView, so a recreated view reuses this same root and skips the init
     * hooks.
     */
    public View rootView;
    public Context context;

    /**
     *  是否是第一次加载，初值默认 true
     */
    public boolean firstLoad = true;
    /**
     *  是否已创建视图
     */
    public boolean viewCreated = false;
    /**
     *  当前Fragment是否可见
     */
    public boolean userVisible = false;

    public LinearLayout loadingLayout;
    public LinearLayout failedLayout;
    public LinearLayout emptyLayout;
    public Button retryButton;

    /**
     *  Handler消息处理
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The Handler is built without a Looper, so it runs on the Looper of the thread that
            // created this fragment. Codes: 1 shows loading only, 2 hides all three, so the list
            // shows, 3 shows the failed layout only, 4 the empty layout only. initViews must have
            // set the layouts first.
            switch (msg.what)
            {
                // 展示内容
                case 1:
                    // 设置内容为可见
                    loadingLayout.setVisibility(View.VISIBLE);
                    // 隐藏空数据和错误布局
                    failedLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    // 全部隐藏
                    loadingLayout.setVisibility(View.GONE);
                    failedLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    loadingLayout.setVisibility(View.GONE);
                    failedLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    break;
                case 4:
                    loadingLayout.setVisibility(View.GONE);
                    failedLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which a
            // plain Handler leaves empty.
            return false;

        }

    });

    /**
     * Needs rootView from onCreateView and the context from onAttach; the new child goes into
     * fragment_content_layout.
     */
    public void inflateLayout(int layoutId) {
        LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.fragment_content_layout);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        View view = null;
        if (inflater != null) {
            // With a null parent, the layout's own root layout parameters are dropped, so the
            // MATCH_PARENT params built above are used instead.
            view = inflater.inflate(layoutId, null);
        }
        contentLayout.addView(view, params);
    }

    /**
     *  用户可见性变化
     * @param visible
     */
    public void onUserVisibilityChanged(boolean visible) {
        // userVisible is stored before the load check, so later visibility events compare against
        // it even when nothing loads.
        userVisible = visible;

        // 可见且首次加载时才加载数据
        if (visible && firstLoad) {
            firstLoad = false;
            loadData();
        }
    }

    /**
     * Called on each click of the retry button wired by setRetryListener.
     */
    public abstract void onRetry();

    public void loadData() {

    }

    public void initArguments(Bundle bundle) {

    }

    public void initViews() {
        loadingLayout = (LinearLayout) rootView
                .findViewById(R.id.loading_layout);
        failedLayout = (LinearLayout) rootView
                .findViewById(R.id.loading_failed_layout);
        emptyLayout = (LinearLayout) rootView
                .findViewById(R.id.loading_empty_layout);
        LinearLayout layout = (LinearLayout) rootView
                .findViewById(R.id.fragment_content_layout);
        retryButton = (Button) rootView
                .findViewById(R.id.reload_btn);
    }

    public void showLoadFailed() {
        Message msg = new Message();
        msg.what = 3;
        handler.sendMessage(msg);
    }

    public void showList() {
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    public void setRetryListener() {
        // Needs retryButton to have been found by initViews; onCreateView calls this right after
        // it.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
    }

    public void showLoading() {
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 视图尚未创建时才创建View
        if (rootView == null) {
            // 使用标准化 Fragment 布局
            rootView = inflater.inflate(R.layout.fragment_lazy_load, container, false);
            // 初始化视图
            initArguments(getArguments());
            initViews();
            setRetryListener();
        }
        viewCreated = true;
        return rootView;
    }

    /**
     *  视图已销毁，再次创建视图 + 首次加载，变量更新
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // userVisible is not reset, so it still holds the last reported visibility when the view
        // returns.
        firstLoad = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // 当前Fragment未隐藏，并且用户可见
        if (!isHidden() && getUserVisibleHint()) {
            onUserVisibilityChanged(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 非首次 + 未隐藏 + 可见提示为false，但记录为用户可见
        if (!firstLoad && !isHidden() && !getUserVisibleHint() && userVisible) {
            onUserVisibilityChanged(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 当前Fragment没有隐藏，并且用户可见
        if (!isHidden() && getUserVisibleHint()) {
            onUserVisibilityChanged(true);
        }
    }

    /**
     *  设置用户可见标志
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 调用父类方法
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, the hint is only stored by super; onStart later reads it through
        // getUserVisibleHint.
        if (viewCreated) {
            // Only real transitions are reported; a hint that matches userVisible is ignored.
            if (isVisibleToUser && !userVisible) {
                onUserVisibilityChanged(true);
            } else if (!isVisibleToUser && userVisible) {
                onUserVisibilityChanged(false);
            }
        }
    }

}
