/*
 * Sets up an activity in a fixed order inside onCreate: window features, layout, ButterKnife
 * binding, presenter creation and attach, then the initView and initData hooks. The presenter
 * field p is shared by both getP methods, and onDestroy detaches the presenter before unbinding.
 */
package com.draratra.mvplibrary.mvp.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.draratra.mvplibrary.mvp.IView;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base activity: window flags, layout, ButterKnife binding, the presenter from the generic
 * parameter (attached to this activity), then initView(root) and initData().
 */
public abstract class BaseActivity<P extends BasePresenter> extends SupportActivity implements IView<P> {

    private P p;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public boolean showTitel() {
        return true;
    }

    public boolean noActionBar() {
        return false;
    }

    public boolean fullScreen() {
        return false;
    }

    public void initView(View root) {
    }

    public void initData() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the application context so BasePresenter.getContext() returns a value once any
        // base activity has been created.
        BasePresenter.appContext = getApplicationContext();
        // Window features must be requested before setContentView, so the title and full-screen
        // checks come before the layout is set.
        if (!showTitel()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (fullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // A layout id of 0 means no layout is set, and the content frame stays empty.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        if (noActionBar() && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Binding comes after setContentView so that the views ButterKnife injects already exist.
        unbinder = ButterKnife.bind(this);
        // The presenter is attached before the hooks, so initView and initData can already call
        // getP().
        attachPresenter(this);
        ViewGroup content = findViewById(android.R.id.content);
        // With a layout, the content frame's first child is the inflated root and is passed on;
        // with layout 0 the frame has no children, so the frame itself is passed.
        initView(content.getChildCount() > 0 ? content.getChildAt(0) : content);
        initData();
    }

    @Override
    public P getP() throws Exception {
        // p is null only when Presenters.create found no presenter type in the generic parameter.
        if (p == null) {
            throw new Exception(getClass().getSimpleName() + " has no presenter");
        }
        return p;
    }

    @SuppressWarnings("unchecked")
    @Override
    public P getP(IView view) throws Exception {
        // Only the first call creates and attaches the presenter; later calls return the existing
        // one without attaching it to the new view.
        return attachPresenter(view);
    }

    @SuppressWarnings("unchecked")
    private P attachPresenter(IView view) {
        if (p == null) {
            p = (P) Presenters.create(getClass(), BaseActivity.class);
            if (p != null) {
                p.attachView(view);
            }
        }
        return p;
    }

    @Override
    protected void onDestroy() {
        // The presenter leaves its view before ButterKnife unbinds and before super.onDestroy
        // runs.
        if (p != null) {
            p.dettachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
