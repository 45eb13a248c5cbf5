package com.ixsavan.android.ui.loader;

import android.content.Context;

import androidx.loader.content.Loader;

import com.ixsavan.android.mvp.presenter.OTBasePresenter;

/**
 * Holds a presenter across configuration changes. The presenter is created on the first start,
 * not in the constructor, so the host can finish its own setup first; every later start delivers
 * the same instance. It is destroyed when the loader is reset.
 */
public abstract class OTPresenterLoader<P extends OTBasePresenter> extends Loader<P> {

    private P presenter;

    public OTPresenterLoader(Context context) {
        super(context);
    }

    protected abstract P initPresenter();

    @Override
    protected void onStartLoading() {
        if (presenter == null) {
            presenter = initPresenter();
        }
        deliverResult(presenter);
    }

    @Override
    protected void onForceLoad() {
        onStartLoading();
    }

    @Override
    protected void onReset() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }
}
