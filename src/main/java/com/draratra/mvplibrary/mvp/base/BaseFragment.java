/*
 * Does for a fragment what BaseActivity does for an activity: onAttach stores the application
 * context, and onCreateView builds the root with bindView, binds ButterKnife, attaches the
 * presenter to getAttachView(), then runs initView and initData. ButterKnife is unbound in
 * onDestroyView, but the presenter lives until onDestroy, so a recreated view keeps the same
 * presenter and its first view.
 */
package com.draratra.mvplibrary.mvp.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.draratra.mvplibrary.mvp.IView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base fragment: bindView (the layout of getLayoutId()), ButterKnife binding, the presenter from
 * the generic parameter (attached to getAttachView()), then initView(root) and initData().
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements IView<P> {

    protected View mContextView;
    /**
     * Set only while bindView runs, so the default inflation can use the parent's layout params;
     * cleared afterwards so the fragment does not hold the parent.
     */
    private ViewGroup container;
    private P p;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    /** The root view; by default the layout of getLayoutId(), an empty frame for 0. */
    protected View bindView(Context context) {
        if (getLayoutId() == 0) {
            return new FrameLayout(context);
        }
        // attachToRoot is false because the fragment manager adds the returned view itself; the
        // container only supplies layout params.
        return LayoutInflater.from(context).inflate(getLayoutId(), container, false);
    }

    public void initView(View view) {
    }

    public void initData() {
    }

    /** The view the presenter is attached to. */
    public IView getAttachView() {
        // Override this to attach the presenter to another IView than the fragment itself.
        return this;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        BasePresenter.appContext = context.getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        mContextView = bindView(getContext());
        this.container = null;
        unbinder = ButterKnife.bind(this, mContextView);
        // On a second onCreateView after onDestroyView, p is already set, so no new presenter is
        // made and it is not attached again.
        attachPresenter(getAttachView());
        initView(mContextView);
        initData();
        return mContextView;
    }

    @Override
    public P getP() throws Exception {
        if (p == null) {
            throw new Exception(getClass().getSimpleName() + " has no presenter");
        }
        return p;
    }

    @SuppressWarnings("unchecked")
    @Override
    public P getP(IView view) throws Exception {
        return attachPresenter(view);
    }

    @SuppressWarnings("unchecked")
    private P attachPresenter(IView view) {
        if (p == null) {
            p = (P) Presenters.create(getClass(), BaseFragment.class);
            if (p != null) {
                p.attachView(view);
            }
        }
        return p;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so a later onDestroyView without a new bind does not unbind again.
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike the activity, the presenter is detached after super.onDestroy has run.
        if (p != null) {
            p.dettachView();
        }
    }
}
