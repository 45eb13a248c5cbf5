/*
 * Shows the list of portals the user has joined and lets the user search, refresh, open or sign
 * out of a portal, or start a social or email login for one. User actions from the adapter, the
 * search bar and the swipe gesture go to the presenter. The presenter answers through the
 * anonymous view built in initView, which fills the adapter, records the hub portal and then
 * checks the launch intent for an email-verification link. Social logins go out to the Google,
 * Facebook or LinkedIn flows and come back through onActivityResult or the Facebook callback,
 * always for the portal held in ixsavanHub. Storage permission is asked before a portal is
 * removed, and removal may then continue in onRequestPermissionsResult.
 */
package com.ixsavan.android.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.ixsavan.android.R;
import com.ixsavan.android.di.ActivityFactory;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.dialogs.PortalSettings;
import com.ixsavan.android.mvp.model.manager.OTAuthDataManager;
import com.ixsavan.android.mvp.model.manager.download.DownloadDataManager;
import com.ixsavan.android.mvp.model.manager.impl.OTAuthDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.mvp.presenter.OTPortalsPresenter;
import com.ixsavan.android.mvp.view.OTPortalsView;
import com.ixsavan.android.mvp.view.impl.OTPortalsViewImpl;
import com.ixsavan.android.ui.adapter.PortalWrapper;
import com.ixsavan.android.ui.adapter.PortalsAdapter;
import com.ixsavan.android.util.PrivacyPolicyUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OTPortalsActivity extends OTBaseActivity<OTPortalsView, OTPortalsPresenter>{

    /**
     * Intent extra that initPresenter reads and passes to the presenter factory; an absent extra
     * counts as false.
     */
    public static final String KEY_SHOULD_FORCE_OPEN_PORTAL = "KEY_SHOULD_FORCE_OPEN_PORTAL";
    private static final String TAG = "OTPortalsActivity";

    @BindView(R.id.portals_rv)
    RecyclerView recyclerViewPortals;

    @BindView(R.id.swipe_portals_container)
    SwipeRefreshLayout swipePortalsRefreshLayout;


    /**
     * Created lazily by the first portalCheck and reused by later checks.
     */
    private OTAuthDataManager authDataManager;

    private PortalsAdapter portalsAdapter;
    private EditText searchEditText;
    /**
     * Pending debounce timer for the search box; every keystroke replaces it, so only the last one
     * fires.
     */
    private Timer timer;
    /**
     * Collects the portal-settings and Google token subscriptions started by this screen.
     */
    protected CompositeSubscription compositeSubscription;
    /**
     * Request code matched in onRequestPermissionsResult to resume a portal removal that waited
     * for the prompt.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 998;
    /**
     * Null until the first Facebook login click; onActivityResult forwards results to it only when
     * it is set.
     */
    protected CallbackManager fbCallbackManager;
    private GoogleSignInOptions googleSignInOptions;
    private GoogleSignInClient googleSignInClient;
    /**
     * showPortals sets this to the hub portal, but every social or email login click overwrites it
     * with the clicked portal. Login results are sent for that portal, and the about screen and
     * openLink then use it too.
     */
    private Portal ixsavanHub;
    /** The portal whose row's "Log out" asked for storage; it is signed out once the prompt is answered. */
    private Portal portalToLogOut;

    /**
     * Opens the portal list on top of the current task and passes the force-open flag on to
     * initPresenter.
     */
    public static void start(Context context, boolean shouldForceOpenPortal) {
        Intent starter = new Intent(context, OTPortalsActivity.class);
        starter.putExtra(KEY_SHOULD_FORCE_OPEN_PORTAL, shouldForceOpenPortal);
        context.startActivity(starter);
    }

    /**
     * Starts the list as the root of a new task, clearing any existing activities, with force-open
     * turned off.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, OTPortalsActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        starter.putExtra(KEY_SHOULD_FORCE_OPEN_PORTAL, false);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otportals);
        // Binding must come before setupUI and setupSwipePortalsRefreshLayout, which dereference
        // the bound RecyclerView and SwipeRefreshLayout.
        ButterKnife.bind(this);
        // The Google client asks for the account email; onLoginGoogleClicked launches its sign-in
        // intent.
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
        setupUI();
        setupSearchBar();
        setupSwipePortalsRefreshLayout();
        compositeSubscription = new CompositeSubscription();
    }

    /**
     * Reads a dynamic link from the launching intent. When the link carries a non-empty token
     * query parameter, it asks the presenter to verify the email for that token and the link's
     * host. showPortals calls this, so it runs after every list update and reads the same intent
     * each time.
     */
    private void resolveDynamicLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        if (deepLink != null) {
                            String token = deepLink.getQueryParameter("token");
                            // The encoded authority keeps any port, so a link to host:8443 passes
                            // host:8443 to verifyEmail.
                            String host = deepLink.getEncodedAuthority();
                            if (token != null && !token.equals("")) {
                                presenter.verifyEmail(token, host);
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Failures are only printed, and the list stays as it is.
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_portals, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.about_action) {
            // The about screen gets ixsavanHub, which is null until showPortals has found a hub or
            // a login click has set it.
            startActivity(new Intent(this, OTWelcomeActivity.class)
                    .putExtra("PORTAL_KEY", ixsavanHub));
        }

        // Returning true for every id marks all items as handled, so none reach the superclass
        // handler.
        return true;
    }

    @Override
    protected OTPortalsView initView() {
        // Keeps the keyboard hidden when the screen opens, even though the search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return new OTPortalsViewImpl(this) {

            @Override
            public void showPortals(List<PortalWrapper> portals) {
                // New data ends any pull-to-refresh spinner.
                swipePortalsRefreshLayout.setRefreshing(false);
                // If several wrappers are marked as hub, the last one wins. If none is, ixsavanHub
                // keeps its previous value.
                for (PortalWrapper wrapper : portals) {
                    if (wrapper.isIxsavanHub()) {
                        ixsavanHub = wrapper.getPortal();
                    }
                }
                portalsAdapter.refreshPortals(portals);
                resolveDynamicLink();
            }

            @Override
            public void openPortal(Portal portal) {
                Intent intent = new Intent(OTPortalsActivity.this, OTPortalMainActivity.class);
                intent.putExtra("PORTAL_KEY", portal);
                // Clearing the task makes the portal screen the only activity, so back does not
                // return to this list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void openLoginToPortal(Portal portal) {
                // Login first fetches the portal's settings to learn whether social registration
                // is offered.
                portalCheck(portal);
            }

            @Override
            public void showPortalNotifications(Portal portal, int count) {
                portalsAdapter.setPortalNotificationsCount(portal, count);
            }

            @Override
            public void showPrivacyPolicyDialog(
                    OTPortalsPresenter.UserPrivacyPolicyListener listener,
                    boolean isAdmin, final Portal portal
            ) {
                // Links tapped inside the policy dialog go back through the presenter together
                // with the portal the policy belongs to.
                new PrivacyPolicyUtil(OTPortalsActivity.this, listener).showPrivacyPolicyDialog(isAdmin, new PrivacyPolicyUtil.UrlListener() {
                    @Override
                    public void openLink(String url) {
                        presenter.openLink(portal, url);
                    }
                });
            }

            @Override
            public void openLink(String url) {
                // Any failure here, such as ixsavanHub being null or a URL without a host, becomes
                // a message instead of a crash.
                try {
                    String portalUrl = ixsavanHub.getAppUrl();
                    Uri portalUri = Uri.parse(portalUrl);
                    Uri uri = Uri.parse(url);

                    // A link on the hub's own host opens through the hub's auto-login redirect,
                    // with the stored access token and the target URL percent-encoded in
                    // redirectTo. A link on any other host goes to an external viewer through
                    // ACTION_VIEW.
                    if (uri.getHost().equals(portalUri.getHost())) {
                        String access_token = OTUserLocalDataManagerImpl.getInstance().getAccessToken(ixsavanHub);
                        String redirectUrl = portalUrl + "/#/auto-login-redirect?token=" + access_token + "&redirectTo=" +Uri.encode(url);
                        WebActivity.start(getApplicationContext(), redirectUrl, getResources().getString(R.color.color_primary_blue));
                    } else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        startActivity(browserIntent);
                    }

                }catch (Exception e){
                    view.showMessage(e.getLocalizedMessage());
                }
            }

            @Override
            public void openSocialRegistration(Portal portal, String social, String token) {
                OTPortalRegistrationActivity.start(
                        OTPortalsActivity.this, portal, social, token);
            }
        };
    }

    /**
     * Shows progress, fetches the portal's settings off the main thread and opens the entry screen
     * with the portal's social-registration flag. Progress is hidden on both success and error.
     */
    public void portalCheck(final Portal portal) {
        view.showProgress();

        if (authDataManager == null) {
            // The manager takes the presenter's scheduler, so it cannot be built before the
            // presenter exists.
            authDataManager = new OTAuthDataManagerImpl(presenter.getSchedulerInstance(), AndroidSchedulers.mainThread());
        }

        compositeSubscription.add(
                authDataManager.getPortalSettings(portal.getAppUrl())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleSubscriber<PortalSettings>() {
                            @Override
                            public void onSuccess(PortalSettings value) {
                                view.hideProgress();
                                Log.d(TAG, "onSuccess: " + value.isSocialMediaRegistration());
                                OTPortalEntryActivity.start(OTPortalsActivity.this, portal, value.isSocialMediaRegistration());
                            }

                            @Override
                            public void onError(Throwable error) {
                                view.hideProgress();
                                view.showMessage(error.getLocalizedMessage());
                            }
                        })
        );

    }

    @Override
    protected OTPortalsPresenter initPresenter() {
        // Reuses an existing presenter so a repeated call does not rebuild it.
        if (presenter == null) {
            boolean shouldForceOpenPortal = getIntent().getBooleanExtra(KEY_SHOULD_FORCE_OPEN_PORTAL, false);
            presenter = ActivityFactory.provideOtPortalsPresenter(getApplicationContext(), shouldForceOpenPortal);
        }

        return presenter;
    }

    private void setupSearchBar () {
        View searchBarView = findViewById(R.id.search_bar);

        // When the layout has no search bar, nothing is set up and searchEditText stays null.
        if (searchBarView != null) {
            searchEditText = searchBarView.findViewById(R.id.search_et);
            ImageView clearImageView = searchBarView.findViewById(R.id.search_portal_iv_clear);

            // Clearing the text fires onTextChanged, which hides the icon and the keyboard and
            // schedules an empty search.
            clearImageView.setOnClickListener(v -> searchEditText.setText(""));
            searchEditText.setHint(R.string.portals_search_hint);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change cancels the pending search. Typing 'a' then 'b' within 400 ms
                    // searches only once, for 'ab', 400 ms after the 'b'.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Timer tasks run on the timer's own thread, so the search is posted
                            // back to the UI thread.
                            runOnUiThread(() -> presenter.search(s.toString()));
                        }
                    }, 400);

                    // An empty box hides the clear icon and the keyboard; any text shows the icon.
                    if (s.length() == 0) {
                        clearImageView.setVisibility(View.GONE);
                        hideKeyboard();
                    } else {
                        clearImageView.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void afterTextChanged(Editable s) { }
            });

        }
    }

    private void setupUI() {
        setSupportActionBar(findViewById(R.id.portals_toolbar));
        portalsAdapter = new PortalsAdapter(this,
                new PortalsAdapter.PortalItemClickListener() {
            @Override
            public void onPortalItemClick(Portal portal) {
                presenter.open(portal);
            }

            @Override
            public void onPortalItemLogoutClick(Portal portal) {
                // Stored first so that onRequestPermissionsResult can finish the removal if the
                // permission prompt is shown.
                portalToLogOut = portal;
                // Removes the portal at once when storage access is already available; otherwise
                // removal waits for the prompt's answer.
                if (requestPermissions(DownloadDataManager.READ_WRITE_FILE)) {
                    presenter.removePortal(portal);
                }
            }


            @Override
            public void onPortalItemLoginFacebookClicked(Portal portal) {
                // Each login path records the clicked portal in ixsavanHub, where the login result
                // looks for it later.
                ixsavanHub = portal;
                onLoginFacebookClicked();
            }

            @Override
            public void onPortalItemLoginGoogleClicked(Portal portal) {
                ixsavanHub = portal;
                onLoginGoogleClicked();
            }

            @Override
            public void onPortalItemLoginLinkedInClicked(Portal portal) {
                ixsavanHub = portal;
                onLoginLinkedingClicked();
            }

            @Override
            public void onPortalItemLoginEmailClicked(Portal portal) {
                ixsavanHub = portal;
                OTPortalLoginEmailPasswordActivity.start(OTPortalsActivity.this, portal);
            }
        });
        recyclerViewPortals.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewPortals.setAdapter(portalsAdapter);
    }

    private void setupSwipePortalsRefreshLayout () {
        swipePortalsRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the search text also schedules an empty search through the watcher,
                // next to the full refresh.
                searchEditText.setText("");
                portalsAdapter.clearPortals();
                presenter.refreshData();
            }
        });
        swipePortalsRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_primary_blue));
    }

    /**
     * Returns true when the operation may go ahead now. Below Android 6 permissions are granted at
     * install time, and no check is made for any code other than READ_WRITE_FILE. Otherwise it
     * shows the system prompt and returns false; the answer arrives in onRequestPermissionsResult
     * with PERMISSIONS_REQUEST_CODE.
     */
    private boolean requestPermissions(int operationCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Either storage permission already granted is enough to proceed
        if (operationCode != DownloadDataManager.READ_WRITE_FILE
                || ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, PERMISSIONS_REQUEST_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whatever the answer: without the permission the portal's public downloads stay.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // grantResults is not read here; portalToLogOut is the portal whose logout click
            // raised the prompt.
            presenter.removePortal(portalToLogOut);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook results are forwarded first, whatever the request code; the callback manager
        // picks out its own.
        if(fbCallbackManager != null) {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        Log.d(TAG, "onActivityResult: " + requestCode);
        if (requestCode == BaseEntryActivity.RC_SIGN_IN) {
            // getResult throws ApiException when sign-in failed or was cancelled, and that case is
            // only printed.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    getAccessTokenGoogle(account);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        } else if (requestCode == LinkedinAuthActivity.REQUEST_CODE_GET_LINKEDIN_ACCESS_TOKEN) {
            // A null intent, as when the LinkedIn screen closes without a result, ends here with
            // no login.
            if (data == null) {
                return;
            }
            String accessToken = data.getStringExtra(LinkedinAuthActivity.EXTRA_LINKEDIN_ACCESS_TOKEN);
            presenter.loginLinkedin(ixsavanHub, accessToken);
        }
    }

    protected void onLoginGoogleClicked(){
        // The result comes back in onActivityResult under RC_SIGN_IN.
        startActivityForResult(googleSignInClient.getSignInIntent(), BaseEntryActivity.RC_SIGN_IN);
    }

    protected void onLoginFacebookClicked(){
        // Each click creates a new callback manager, which replaces the one onActivityResult
        // forwards to. The callback is registered before the login starts so the result is routed
        // to it.
        fbCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                presenter.loginFacebook(ixsavanHub, token.getToken());
            }

            // Cancel and error are ignored, so the user sees no message for either.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
        // Drops any existing Facebook session before asking for the read permissions again.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList(BaseEntryActivity.FB_READ_PERMISSIONS));
    }

    protected void onLoginLinkedingClicked() {
        startActivityForResult(new Intent(OTPortalsActivity.this, LinkedinAuthActivity.class),
                LinkedinAuthActivity.REQUEST_CODE_GET_LINKEDIN_ACCESS_TOKEN);
    }

    /**
     * Fetches an OAuth token for the signed-in account on a new thread, because
     * GoogleAuthUtil.getToken blocks. It hands the token to the presenter for the portal in
     * ixsavanHub, and errors become a message.
     */
    private void getAccessTokenGoogle(GoogleSignInAccount acct){
        compositeSubscription.add(
                getToken(acct)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<String>() {
            @Override
            public void onSuccess(String value) {
                Log.d(TAG, "getAccessTokenGoogle: token received");
                presenter.loginGoogle(ixsavanHub, value);
            }

            @Override
            public void onError(Throwable error) {
                view.showMessage(error.getLocalizedMessage());
            }
        }));
    }

    /**
     * Wraps the blocking token call in a Single that signals exactly one outcome: the token, the
     * caught IO or auth error, or a NullPointerException when the token is null. The scope string
     * asks for profile and email access.
     */
    private Single<String> getToken(final GoogleSignInAccount acct){
        return Single.create(new Single.OnSubscribe<String>() {
            @Override
            public void call(SingleSubscriber<? super String> singleSubscriber) {
                String token = null;
                try {
                    token = GoogleAuthUtil.getToken(
                            getApplicationContext(), acct.getAccount(),
                            "oauth2:profile email");
                } catch (IOException | GoogleAuthException e) {
                    singleSubscriber.onError(e);
                    // Returning here keeps the subscriber from being signalled a second time.
                    return;
                }
                if(token != null){
                    singleSubscriber.onSuccess(token);
                } else{
                    singleSubscriber.onError(new NullPointerException("Google token is null"));
                }
            }
        });
    }
}
