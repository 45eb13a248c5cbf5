/*
 * Generic base activity that pairs a view with a presenter obtained through a support Loader.
 * onCreate builds the view through the subclass, then starts OTPresenterLoader, which calls the
 * subclass's initPresenter. onLoadFinished stores the delivered presenter and attaches the view
 * unless the activity is paused, and onDestroy detaches the view and drops the presenter
 * reference. Static and instance helpers build start intents, hide the soft keyboard and open
 * links either inside the portal or in an external app.
 */
package com.ixsavan.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.mvp.presenter.OTBasePresenter;
import com.ixsavan.android.mvp.view.OTView;
import com.ixsavan.android.ui.loader.OTPresenterLoader;

public abstract class OTBaseActivity<VIEW extends OTView, PRESENTER extends OTBasePresenter>
        extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<PRESENTER>  {

    private static final int LOADER_ID = 101;

    protected VIEW view;
    protected PRESENTER presenter;
    private boolean isPaused;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view has to exist before initLoader, because onLoadFinished may attach it straight
        // away.
        view = initView();

        getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    protected abstract VIEW initView();

    @Override
    protected void onResume() {
        super.onResume();

        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        isPaused = true;
        // Progress is hidden on every pause, so it is not left showing while the activity is not
        // visible.
        view.hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Assumes the loader has already delivered a presenter by this point.
        presenter.detachView();
        presenter = null;
    }

    @Override
    public Loader<PRESENTER> onCreateLoader(int id, Bundle args) {
        return new OTPresenterLoader<PRESENTER>(this) {
            @Override
            protected PRESENTER initPresenter() {
                return OTBaseActivity.this.initPresenter();
            }
        };
    }

    protected abstract PRESENTER initPresenter();

    @Override
    public final void onLoadFinished(Loader<PRESENTER> loader, PRESENTER presenter) {
        this.presenter = presenter;

        onLoadFinished();

        // A presenter delivered while paused is stored but not attached here.
        if(!isPaused) {
            this.presenter.attachView(view);
        }
    }

    @Override
    public final void onLoaderReset(Loader<PRESENTER> loader) {
        onLoadReset();
    }

    public void onLoadFinished() {}

    public void onLoadReset() {}

    public VIEW getView() {
        return view;
    }

    protected static Intent getBaseStartIntent(Context context, Class<? extends OTBaseActivity> activity, boolean clearTask) {
        Intent intent = new Intent(context, activity);
        // NEW_TASK lets non-activity contexts start the activity; CLEAR_TASK only takes effect
        // together with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both the focused view and its window token must exist before the keyboard can be hidden.
        if (getCurrentFocus() != null) {
            IBinder iBinder = getCurrentFocus().getWindowToken();
            if (imm != null && iBinder != null) {
                imm.hideSoftInputFromWindow(iBinder, 0);
            }
        }
    }

    public void openUrlInWeb(Uri uri, Portal portal) {
        try {
            String appUrl = portal.getAppUrl();
            Uri appUri = Uri.parse(appUrl);
            // A link on the portal's own host goes through auto-login with the stored access token
            // and the original URL encoded as redirectTo; any other host opens with ACTION_VIEW.
            if (uri.getHost().equals(appUri.getHost())) {
                String url = appUrl + "/#/auto-login-redirect?token="
                        + OTUserLocalDataManagerImpl.getInstance().getAccessToken(portal)
                        + "&redirectTo=" + Uri.encode(uri.toString());
                WebActivity.start(getApplicationContext(), url, getResources().getString(R.color.color_primary_blue));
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
