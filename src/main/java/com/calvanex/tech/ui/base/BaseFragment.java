/*
 * Provides the shared base for the app's screens: each subclass supplies a presenter, a title and
 * a layout id, and gets back an inflated view with injected fields, a toolbar or title bar wired
 * to onBack, and an error state that retries through loadData. Setup runs from onCreate (retain
 * flag, presenter, EventBus registration) to onCreateView (inflate or reuse, inject, toolbar,
 * title, then setupViews, which by default calls loadData). Results reach subclasses as EventBus
 * events, and showEventMessage with the loading dialog helpers turns a failure into a toast, an
 * input hint or the layout's error view. Registration lasts from onCreate to onDestroy, while
 * presenter requests and the dialog are released in onDetach.
 */
package com.calvanex.tech.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.model.event.BaseEvent;
import com.calvanex.tech.ui.widget.LoadingDialog;
import com.calvanex.tech.ui.widget.StateLayout;
import com.calvanex.tech.ui.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.x;

/**
 * P is the presenter type built by createPresenter and held in presenter; the class itself is the
 * toolbar's menu click listener.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements Toolbar.OnMenuItemClickListener {
    /**
     * Kept across view recreation, so a retained instance can hand back the same view instead of
     * inflating again.
     */
    public View rootView;
    public P presenter;
    public StateLayout stateLayout;
    boolean showBackButton = true;
    public Toolbar toolbar;
    public TitleView titleView;
    public TextView titleText;
    /**
     * Mirrors the latest setUserVisibleHint value for subclasses to check.
     */
    protected boolean userVisible;
    /**
     * Returning true keeps the fragment alive through activity recreation, which is what lets
     * rootView and presenter be reused; subclasses may return false.
     */
    public boolean shouldRetainInstance() {
        return true;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(shouldRetainInstance());  //保存实例
        setHasOptionsMenu(true);

        // Read once here, before any view exists, so initToolbar later sees the subclass's choice.
        this.showBackButton = shouldShowBack();
        this.presenter = createPresenter();
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when not already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view is returned as is unless its state layout reports that it needs reloading;
        // then the empty branch falls through and the view is rebuilt from scratch.
        if (rootView != null) {
            stateLayout = (StateLayout) rootView.findViewById(R.id.mLayout);
            //切换回来的时候再次显示需要的布局
            if (stateLayout != null && stateLayout.needsReload()) {

            } else {
                return rootView;
            }
        }

        // A layout id of zero or less is rejected before anything is inflated.
        if (getLayoutId() <= 0) {
            throw new IllegalArgumentException("布局id不正确");
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        // xUtils fills the subclass's @ViewInject fields here, so this must run before setupViews
        // touches them.
        x.view().inject(this,rootView);
        stateLayout = (StateLayout) rootView.findViewById(R.id.mLayout);
        if (stateLayout != null) {
            // Tapping the error state calls onRetry, which reloads through loadData.
            stateLayout.setErrorClickListener(retryListener);
        }
        // Toolbar first, then title, then setupViews: setTitle needs the title views found by
        // initToolbar, and a subclass may still overwrite the title in setupViews.
        initToolbar();
        initTitle();
        setupViews();
        return rootView;
    }

    /**
     * Each of the three views is optional; a layout without the id leaves the field null, and
     * later code checks for null.
     */
    public void initToolbar() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleText= (TextView) rootView.findViewById(R.id.tv_center_title);
        titleView = (TitleView) rootView.findViewById(R.id.title);
        if (toolbar != null) {
            toolbar.getMenu().clear();
            if (showBackButton) {
                toolbar.setNavigationIcon(R.drawable.icon_back);
            }
            // Navigation clicks go to onBack even when no back icon was set.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBack();
                }
            });
            initMenu();
            toolbar.setOnMenuItemClickListener(this);
        }
    }

    public void initMenu() {
        toolbar.getMenu().clear();
        // -1 is the default from getMenuResId and means no menu is inflated.
        if (getMenuResId() != -1) {
            toolbar.inflateMenu(getMenuResId());
        }
    }

    /**
     * Default initial load; a subclass that overrides this without calling super decides itself
     * when the first load happens.
     */
    public void setupViews() {
        loadData();
    }

    public void loadData() {
    }

    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRetry();
        }
    };

    public void initTitle() {
        this.setTitle(getTitle());
    }

    public void onRetry() {
        loadData();
    }

    /**
     * A null title is skipped for titleText but still handed to titleView, and each call installs
     * a new left button listener that calls onBack.
     */
    public void setTitle(String title) {
        if (titleText != null && title != null) {
            titleText.setText(title);
        }
        if(titleView!=null){
            titleView.setTitleText(title);
            titleView.setLeftButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBack();
                }
            });
        }
    }

    public abstract P createPresenter();
    public abstract String getTitle();
    public abstract int getLayoutId();

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end go to the Umeng analytics agent under the runtime subclass's simple
        // name, so each subclass is counted as its own page.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(getContext());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            case R.id.action_commit:
                onMenuAction();
                break;
        }
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching the presenter happens in onDetach, earlier than EventBus unregistration in
        // onDestroy. Its requests are cleared, not unsubscribed for good, since a retained
        // instance goes on using the presenter in the next activity.
        if (presenter != null) {
            presenter.subscriptions.clear();
        }
        // The loading dialog belongs to the activity being left; the next one gets its own.
        hideLoading();
        progressDialog = null;
    }

    /**
     * Null until the first showLoading call and again after onDetach.
     */
    ProgressDialog progressDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; for a retained instance this runs only when the
        // fragment is finally destroyed, not on each rotation.
        EventBus.getDefault().unregister(this);
    }

    public void showEventMessage(BaseEvent event) {
        showEventMessage(event, false);
    }

    /**
     * Hides the loading dialog first. With no state layout the message is toasted; over visible
     * content it goes to showErrorMessage when isErrorInputHint is set, else to a toast; otherwise
     * the state layout switches to its error view with the message.
     */
    public void showEventMessage(BaseEvent event, boolean isErrorInputHint) {
        hideLoading();

        // The application instance, not the activity, is the context used to derive the text from
        // the event.
        String msg = Navigator.getErrorMessage(ISATApplication.getInstance(), event);

        if (stateLayout == null) {
            ToastUtils.show(getActivity(), msg);
            return;
        }

        if (stateLayout.isContentShowing()) {
            if (isErrorInputHint)
                showErrorMessage(msg);
            else
                ToastUtils.show(getActivity(), msg);
        } else {
            stateLayout.showError(msg);
        }
    }

    public void onBack() {
        if (getActivity() != null) {
            getActivity().finish();
            // finish does not tear the activity down at once, so hideKeyboard can still read its
            // current focus.
            this.hideKeyboard();
        }
    }

    public void showErrorMessage(String message) {
    }

    public boolean shouldShowBack() {
        return true;
    }

    public void onMenuAction() {
    }

    public int getMenuResId() {
        return -1;
    }

    public void showLoading() {
        showLoading(true);
    }

    public void showLoading(boolean mCancel) {
        // The dialog is built once per activity, so the cancelable flag from the first call sticks.
        // Later calls with another value do not change it.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setCancelable(mCancel);
        }
        progressDialog.show();
    }

    public void hideLoading() {
        // Does nothing when no dialog exists yet or it is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Subscribe
    public void onEvent(String message) {
    }

    public void hideKeyboard() {
        // Uses the focused view's window token; with nothing focused or no token the keyboard is
        // left as it is.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            IBinder activityToken = view.getWindowToken();
            if (activityToken != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activityToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public View createNoDataView() {
        return createEmptyView(null, getString(R.string.no_data));
    }

    /**
     * Inflated without a parent; the whole view becomes the click target only when retryListener
     * is non-null, and message fills tv_empty.
     */
    public View createEmptyView(View.OnClickListener retryListener, String message) {

        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_empty, null, false);
        if (retryListener != null)
            v.setOnClickListener(retryListener);

        ImageView iv = (ImageView) v.findViewById(R.id.iv_empty);
        TextView mTextView = (TextView) v.findViewById(R.id.tv_empty);
        mTextView.setText(message);

        return v;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible=getUserVisibleHint();
    }
}
