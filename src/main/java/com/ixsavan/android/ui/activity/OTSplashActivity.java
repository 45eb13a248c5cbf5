/*
 * Shows the splash layout and waits for the presenter to call one of two view methods. One opens
 * the portals list and the other opens a portal's main screen, each after a one-second delay and
 * with the task cleared. initPresenter creates the presenter once and hands it any notification
 * payload from the launching intent before returning it. Both navigations are posted to one
 * Handler, and onDestroy cancels whatever is still pending there.
 */
package com.ixsavan.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ixsavan.android.R;
import com.ixsavan.android.di.ActivityFactory;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.notification.FirebaseNotification;
import com.ixsavan.android.mvp.presenter.OTSplashPresenter;
import com.ixsavan.android.mvp.view.OTSplashView;
import com.ixsavan.android.mvp.view.impl.OTSplashViewImpl;

public class OTSplashActivity extends OTBaseActivity<OTSplashView, OTSplashPresenter> {

    /**
     * Delay in milliseconds before either navigation runs.
     */
    private static final int DELAY_MILLIS = 1000;

    /** Holds the delayed navigation, which onDestroy cancels when the user leaves the splash first. */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected OTSplashView initView() {
        return new OTSplashViewImpl(this) {

            @Override
            public void navigateToPreLogin() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("TTT", "navigateToPreLogin");
                        Intent intent = new Intent(OTSplashActivity.this, OTPortalsActivity.class);
                        intent.putExtra("KEY_SHOULD_FORCE_OPEN_PORTAL", true);
                        // NEW_TASK together with CLEAR_TASK removes the splash and anything else
                        // in the task, so Back from the next screen does not come here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }, DELAY_MILLIS);
            }

            @Override
            public void navigateToMainPortal(final Portal portal, final FirebaseNotification notification) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("TTT", "navigateToMainPortal");

                        Intent intent = new Intent(OTSplashActivity.this, OTPortalMainActivity.class);
                        intent.putExtra("PORTAL_KEY", portal);
                        // The notification is handed over through a static setter rather than as
                        // an intent extra, so it is set before startActivity runs.
                        OTPortalMainActivity.setNotification(notification);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }, DELAY_MILLIS);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every callback and message on this handler, not just one specific
        // Runnable.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected OTSplashPresenter initPresenter() {
        Log.d("TTT", "initPresenter: ");
        // Only creates the presenter on the first call and reuses it on later calls.
        if(presenter == null) {
            presenter = ActivityFactory.provideOtSplashPresenter(getApplicationContext());
        }

        // Only intents carrying a "payload" extra pass it to the presenter; a plain launch skips
        // this step.
        if(getIntent().hasExtra("payload")){
            Log.d("TTT", "Noti: " +getIntent().getStringExtra("payload"));
            presenter.initNotification(getIntent().getStringExtra("payload"));
        }
        return presenter;
    }

}
