package com.ixsavan.android.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.mvp.presenter.OTBasePresenter;
import com.ixsavan.android.mvp.view.OTView;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;
import com.ixsavan.android.ui.activity.WebActivity;
import com.ixsavan.android.ui.loader.OTPresenterLoader;

/**
 * Fragment counterpart of OTBaseActivity. The presenter lives in a Loader, so it outlasts
 * configuration changes. The loader delivers it when the fragment starts, so the view is attached
 * before the subclass's onResume runs, and it stays attached until onDestroy.
 */
public abstract class OTBaseFragment<VIEW extends OTView, PRESENTER extends OTBasePresenter>
        extends Fragment
        implements LoaderManager.LoaderCallbacks<PRESENTER> {

    private static final int LOADER_ID = 102;

    protected VIEW view;
    protected PRESENTER presenter;
    private boolean isViewAttached;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // view must be set before the loader delivers the presenter, because onLoadFinished
        // attaches it.
        view = initView();

        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
    }

    protected abstract VIEW initView();

    protected abstract PRESENTER initPresenter();

    @Override
    public void onPause() {
        super.onPause();

        view.hideProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The loader, not this field, keeps the presenter across recreation. Only this fragment's
        // reference is dropped.
        if (presenter != null && isViewAttached) {
            presenter.detachView();
        }
        isViewAttached = false;
        presenter = null;
    }

    @NonNull
    @Override
    public Loader<PRESENTER> onCreateLoader(int id, @Nullable Bundle args) {
        return new OTPresenterLoader<PRESENTER>(requireContext()) {
            @Override
            protected PRESENTER initPresenter() {
                return OTBaseFragment.this.initPresenter();
            }
        };
    }

    @Override
    public final void onLoadFinished(@NonNull Loader<PRESENTER> loader, PRESENTER presenter) {
        this.presenter = presenter;

        onLoadFinished();

        // The loader delivers again on every start; the view is attached only once.
        if (!isViewAttached) {
            this.presenter.attachView(view);
            isViewAttached = true;
        }
    }

    @Override
    public final void onLoaderReset(@NonNull Loader<PRESENTER> loader) {
        onLoadReset();
    }

    public void onLoadFinished() {}

    public void onLoadReset() {}

    public OTPortalMainActivity getMainActivity() {
        return (OTPortalMainActivity) getActivity();
    }

    /**
     * Tints every menu icon with the portal colour.
     */
    protected void setMenuIconsColor(Portal portal, Menu menu) {
        if (portal == null || portal.getColors() == null || portal.getColors().getPortalColor() == null) {
            return;
        }
        int color = Color.parseColor(portal.getColors().getPortalColor());
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                // mutate so the shared drawable of other screens keeps its own colour.
                icon = icon.mutate();
                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                item.setIcon(icon);
            }
        }
    }

    /**
     * Same routing as OTBaseActivity.openUrlInWeb: links on the portal's app host open in
     * WebActivity through the auto-login redirect, others open externally.
     */
    public void openUriInWeb(Uri uri, Portal portal) {
        try {
            String appUrl = portal.getAppUrl();
            Uri appUri = Uri.parse(appUrl);
            if (uri.getHost().equals(appUri.getHost())) {
                String url = appUrl + "/#/auto-login-redirect?token="
                        + OTUserLocalDataManagerImpl.getInstance().getAccessToken(portal)
                        + "&redirectTo=" + Uri.encode(uri.toString());
                WebActivity.start(getActivity(), url, getResources().getString(R.color.color_primary_blue));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }
        } catch (Exception e) {
            view.showMessage(e.getLocalizedMessage());
        }
    }
}
