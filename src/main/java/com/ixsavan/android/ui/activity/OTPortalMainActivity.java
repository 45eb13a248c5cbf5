/*
 * Runs a portal's main screen: a tabbed pager with feed, messages, notifications and settings
 * pages, styled with the colors and logo of the Portal that arrives in the launching intent.
 * onCreate reads the portal, registers a token broadcast receiver and starts the tracker. Each
 * onResume checks with the presenter that the portal is logged in, refreshes the portal data and
 * routes any stored notification. Only the first onResume builds the tabs, the pager and the
 * message socket. Fragments call back through OnFragmentInteractionListener to show or hide tab
 * count bubbles, switch to the feed or start a chat, and the view built in initView turns
 * presenter events into navigation.
 */
package com.ixsavan.android.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.ixsavan.android.IxsavanApplication;
import com.ixsavan.android.R;
import com.ixsavan.android.di.ActivityFactory;
import com.ixsavan.android.di.ApplicationFactory;
import com.ixsavan.android.di.FragmentFactory;
import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.courses.CreateActivityResponse;
import com.ixsavan.android.mvp.model.entity.notification.Channel;
import com.ixsavan.android.mvp.model.entity.notification.FirebaseNotification;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.mvp.presenter.OTPortalMainPresenter;
import com.ixsavan.android.mvp.view.OTPortalMainView;
import com.ixsavan.android.mvp.view.impl.OTPortalMainViewImpl;
import com.ixsavan.android.ui.adapter.PageAdapter;
import com.ixsavan.android.ui.dialog.OTFollowDialog;
import com.ixsavan.android.ui.fragment.OTFeedFragment;
import com.ixsavan.android.ui.fragment.OTMessagesFragment;
import com.ixsavan.android.ui.fragment.OTNotificationsFragment;
import com.ixsavan.android.ui.fragment.OTSettingsFragment;
import com.ixsavan.android.util.FirebaseTokenReceiver;
import com.ixsavan.android.util.GlideUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnFragmentInteractionListener so the page fragments can drive the tab bubbles, tab
 * switching and chat opening owned by this activity.
 */
public class OTPortalMainActivity
        extends OTBaseActivity<OTPortalMainView, OTPortalMainPresenter>
        implements OnFragmentInteractionListener {

    /**
     * Key for the Portal extra in the launching intent, reused as the arguments key for every page
     * fragment.
     */
    public static final String PORTAL_KEY = "PORTAL_KEY";
    /**
     * These positions must match the order of the tab items in the layout and the order pages are
     * added in setPortalViewPager. The bubble methods also use them as child indexes in the
     * TabLayout's tab strip.
     */
    private static final int PORTAL_FEED_TAB_POSITION = 0;
    private static final int PORTAL_MESSAGES_TAB_POSITION = 1;
    private static final int PORTAL_NOTIFICATIONS_TAB_POSITION = 2;
    private static final int PORTAL_SETTINGS_TAB_POSITION = 3;

    @BindView(R.id.main_portal_toolbar) Toolbar toolbar;

    @BindView(R.id.portal_pager_vp) ViewPager portalViewPager;
    /**
     * ButterKnife leaves these fields null instead of failing when an id is missing. The tabs
     * themselves are reached through portalTabLayout.getTabAt.
     */
    @Nullable @BindView(R.id.feed_tab) TabItem feedTab;
    @Nullable @BindView(R.id.messages_tab) TabItem messagesTab;
    @Nullable @BindView(R.id.notifications_tab) TabItem notificationsTab;
    @Nullable @BindView(R.id.settings_tab) TabItem settingsTab;
    @BindView(R.id.portal_tabs_tl) TabLayout portalTabLayout;
    @BindView(R.id.portal_logo_iv) ImageView portalLogo;

    private OTFeedFragment feedFragment;
    private OTMessagesFragment messagesFragment;
    private OTNotificationsFragment notificationsFragment;
    private OTSettingsFragment settingsFragment;
    private PageAdapter pageAdapter;
    private Portal portal;
    private IxsavanApplication ixsavanApplication;
    /**
     * Set to false in onCreate and to true once the first onResume has built the tabs and pager,
     * so later resumes only restyle the toolbar.
     */
    private boolean isUIConfigured;
    private FirebaseTokenReceiver firebaseTokenReceiver;
    private IntentFilter intentFilter;
    /**
     * Starts at zero and changes only through the view's setUserId. connectMessagesSocket sends
     * whatever value it holds at that moment.
     */
    private long userId;
    /**
     * Shared by every instance. onResume hands it to the presenter and then clears it, so a stored
     * notification is acted on at most once.
     */
    private static FirebaseNotification notification;

    /**
     * Lets other code read the notification waiting for the next onResume to route.
     */
    public static FirebaseNotification getNotification() {
        return notification;
    }

    /**
     * Stores a notification for the next onResume to route. Passing null discards a pending one.
     */
    public static void setNotification(FirebaseNotification notification) {
        OTPortalMainActivity.notification = notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otportal_main);
        ButterKnife.bind(this);
        // Later steps read portal without a null check, so the launching intent must carry a
        // Portal under PORTAL_KEY.
        portal = getIntent().getParcelableExtra(PORTAL_KEY);
        ixsavanApplication = (IxsavanApplication) getApplication();
        isUIConfigured = false;
        // The receiver is built with this portal and this activity, and it receives broadcasts
        // with the NEW_TOKEN_ACTION action set up on the next line.
        firebaseTokenReceiver = ApplicationFactory.provideFirebaseTockenReceiver(portal, this);
        intentFilter = new IntentFilter("NEW_TOKEN_ACTION");
        // Registered once here and unregistered in onDestroy.
        registerReceiver(firebaseTokenReceiver, intentFilter);

        // Starts the application's analytics tracker with the id configured for this portal.
        ixsavanApplication.initTracker(portal.getAndroidGoogleAnalyticsId());
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("TTT", "OnResume:");

        // When logged in, the portal is replaced by refreshed data before the UI is built. The
        // pending notification is then routed and cleared, so a later resume does not route it
        // again.
        if (presenter.checkPortalLoggedIn(portal)) {
            portal = presenter.refreshPortalData();
            presenter.checkNotificationAndNavigate(notification);
            setNotification(null);
        }
        // Runs on every resume, so toolbar colors and logo follow the latest portal data. The
        // steps below run only once per activity instance.
        setActionBarStyle();
        if (!isUIConfigured) {
            setStatusBarColor();
            setPortalTabLayout();
            setPortalViewPager();
            isUIConfigured = true;
            // Connects only after the pager is built, using the userId stored at this point.
            connectMessagesSocket();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the single connectMessagesSocket call made in the first onResume.
        disconnectMessagesSocket();
        unregisterReceiver(firebaseTokenReceiver);
    }

    @Override
    public void onShowNotificationBubbles(int notificationsCount) {
        // Shares showNotificationsBubbles with the view's showNotificationsCount, so both paths
        // update the same bubble.
        showNotificationsBubbles(notificationsCount);
    }

    @Override
    public void onShowMessagesBubbles(int messagesCount) {
        // Child 0 of the TabLayout is its tab strip, and the strip's children are the tab views in
        // position order. The bubble ids come from the tab_item_messages custom view set in
        // setPortalTabLayout, so this relies on the tabs having been configured.
        View tab = ((ViewGroup) portalTabLayout.getChildAt(0)).getChildAt(
                PORTAL_MESSAGES_TAB_POSITION);
        if (tab != null) {
            View tabCustomView = tab.findViewById(R.id.messages_bubble_rl);
            tabCustomView.setVisibility(View.VISIBLE);

            TextView numberOfMessagesTV = tab.findViewById(R.id.number_of_messages_tv);
            numberOfMessagesTV.setText(String.valueOf(messagesCount));
        }
    }

    @Override
    public void onHideNotificationBubbles() {
        View tab = ((ViewGroup) portalTabLayout.getChildAt(0)).getChildAt(
                PORTAL_NOTIFICATIONS_TAB_POSITION);
        if (tab != null) {
            View tabCustomView = tab.findViewById(R.id.notifications_bubble_rl);
            // INVISIBLE hides the bubble but keeps its space, so the tab icon does not shift when
            // the bubble comes back.
            tabCustomView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHideMessagesBubbles() {
        View tab = ((ViewGroup) portalTabLayout.getChildAt(0)).getChildAt(
                PORTAL_MESSAGES_TAB_POSITION);
        if (tab != null) {
            View tabCustomView = tab.findViewById(R.id.messages_bubble_rl);
            tabCustomView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartAdminChat(User admin) {
        // messagesFragment is created in setPortalViewPager, so this needs the first onResume to
        // have run.
        messagesFragment.startChatWithUser(admin);
    }

    @Override
    public void onNavigateToFeed(CreateActivityResponse.Channel createdChannel) {
        // The feed tab is selected first, so the pager and toolbar show the feed before the
        // fragment opens the channel.
        switchToFeed();
        feedFragment.openChannel(createdChannel.getName(), createdChannel.getAvatarUrl(),
                createdChannel.getId(), createdChannel.getBackgroundUrl(),
                createdChannel.getIsOwner(), createdChannel.getAdmin());
    }

    @Override
    public void onOpenChannel(Channel channel) {
        switchToFeed();
        // Same path as onNavigateToFeed, but this channel type exposes owner and admin as isOwner
        // and isAdmin.
        feedFragment.openChannel(channel.getName(), channel.getAvatarUrl(), channel.getId(),
                channel.getBackgroundUrl(), channel.isOwner(), channel.isAdmin());
    }

    /**
     * getTabAt returns null for a missing position, and then nothing happens. Selecting the tab
     * fires the tab listener, which moves the pager and sets the toolbar for the feed.
     */
    private void switchToFeed() {
        TabLayout.Tab tab = portalTabLayout.getTabAt(PORTAL_FEED_TAB_POSITION);

        if (tab == null) {
            return;
        }
        tab.select();
    }

    @Override
    public void onBackPressed() {
        // Back is handled inside the feed only when the feed tab is showing something other than
        // the news feed, such as an open channel. There it closes an open drawer, or otherwise
        // passes back to the fragment. Any other tab, or the news feed itself, gets the default
        // activity behavior.
        if (portalTabLayout.getSelectedTabPosition() == PORTAL_FEED_TAB_POSITION
                && !feedFragment.isNewsFeed()) {
            if (!feedFragment.isDrawerOpen()) {
                feedFragment.onBackPressed();
            } else {
                feedFragment.closeDrawer();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens a downloaded file, given by its local path, in a viewer app for its MIME type, through
     * the app's FileProvider. Any exception, such as no viewer for the type, ends the call without
     * opening anything.
     */
    public static void openFileInApp(String filePath, String mimeType, Context context) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            // The authority is the package name plus ".fileprovider", and it must match a
            // FileProvider the app declares, or getUriForFile throws.
            browserIntent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath)), mimeType);
            // Lets the viewer app read the content URI it receives, since it has no access to the
            // file path itself.
            browserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(browserIntent);
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing until setActionBarStyle has installed the toolbar as the support action bar.
     * The up indicator is always the white arrow.
     */
    public void showBackButton(boolean show) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(show);
            getSupportActionBar().setDisplayShowHomeEnabled(show);
            getSupportActionBar().setDisplayHomeAsUpEnabled(show);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_white);
        }
    }

    @Override
    protected OTPortalMainView initView() {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The anonymous subclass fills in navigation callbacks that need this activity's fields,
        // such as portal, presenter and the pager.
        return new OTPortalMainViewImpl(this) {
            @Override
            public void showMessages() {
                // Posts the pager switch 100 ms later on a Handler for the current thread's
                // looper. The page change listener then selects the matching tab.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        portalViewPager.setCurrentItem(PORTAL_MESSAGES_TAB_POSITION);
                    }
                }, 100);
            }

            @Override
            public void showFeedPost(FeedPost feedPost) {
                OTFeedPostDetailsActivity.start(OTPortalMainActivity.this, portal, feedPost);
            }

            @Override
            public void showPortals() {
                Intent portalsIntent = new Intent(OTPortalMainActivity.this, OTPortalsActivity.class);
                // Clearing the task makes the portals screen the only activity left, with forced
                // opening of a portal turned off by the extra.
                portalsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                portalsIntent.putExtra("KEY_SHOULD_FORCE_OPEN_PORTAL", false);
                startActivity(portalsIntent);
            }

            @Override
            public void onLikedItemClicked(long postId) {
                // Every notification kind that points at a post resolves the same way, through the
                // presenter looking the post up by id.
                presenter.getPostById(postId);
            }

            @Override
            public void onChannelCommentsMentionedItemClicked(long postId) {
                presenter.getPostById(postId);
            }

            @Override
            public void onPostCommentedItemClicked(long postId) {
                presenter.getPostById(postId);
            }

            @Override
            public void onChannelPostMentionedItemClicked(long postId) {
                presenter.getPostById(postId);
            }

            @Override
            public void onChannelEventAttendanceCancelledClicked(long postId) {
                presenter.getPostById(postId);
            }

            @Override
            public void onChannelEventAttendanceCancelledOwnerClicked(long postId) {
                presenter.getPostById(postId);
            }

            @Override
            public void onChannelEventAttendanceConfirmedClicked(long postId) {
                presenter.getPostById(postId);
            }

            @Override
            public void onChannelEventAttendanceConfirmedOwnerClicked(long postId) {
                presenter.getPostById(postId);
            }

            @Override
            public void onFollowClicked(long userId) {
                // A follow notification opens the follow dialog for that user instead of looking
                // up a post.
                OTFollowDialog.start(userId, portal, getSupportFragmentManager());
            }

            @Override
            public void onChannelEventBookedClicked(long postId) {
                presenter.getPostById(postId);
            }

            @Override
            public void onChannelEventBookingApproved(long postId) {
                presenter.getPostById(postId);
            }

            @Override
            public void onChannelEventBookingRejected(long postId) {
                presenter.getPostById(postId);
            }

            @Override
            public void onChannelEventBookingRequestOwner(long postId) {
                presenter.getPostById(postId);
            }

            @Override
            public void onChannelEventReminder(long postId) {
                presenter.getPostById(postId);
            }

            @Override
            public void showNotificationsCount(int counter) {
                showNotificationsBubbles(counter);
            }

            @Override
            public void openUrlInWeb(String url) {
                try {
                    // The portal's app URL and the clicked URL are compared by host only, so
                    // scheme and path differences do not matter.
                    String appUrl = portal.getAppUrl();
                    Uri appUri = Uri.parse(appUrl);
                    Uri targetUri = Uri.parse(url);

                    // A link on the portal's own host goes through the web app's auto-login
                    // redirect, so the page opens signed in; other hosts go to an external viewer.
                    // Errors are shown to the user rather than dropped.
                    if (targetUri.getHost().equals(appUri.getHost())) {
                        // The target is URL-encoded so that characters such as ? and & inside it
                        // stay within redirectTo and do not split the outer query string. The
                        // access token comes from the local user store for this portal.
                        String redirectUrl = appUrl + "/#/auto-login-redirect?token=" + OTUserLocalDataManagerImpl.getInstance().getAccessToken(portal) + "&redirectTo=" + Uri.encode(url);
                        // The toolbar color for the web screen is passed as the string value of
                        // the primary blue color resource.
                        WebActivity.start(getApplicationContext(), redirectUrl, getResources().getString(R.color.color_primary_blue));
                    } else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        startActivity(browserIntent);
                    }
                } catch (Exception e) {
                    // The failure message is shown through the activity's view field, which holds
                    // this same view object.
                    OTPortalMainActivity.this.view.showMessage(e.getLocalizedMessage());
                }
            }

            @Override
            public void setUserId(long userId) {
                // Stored for connectMessagesSocket, which passes it to the application's socket
                // connection.
                OTPortalMainActivity.this.userId = userId;
            }

            @Override
            public void showLearningStoryError(long storyId) {
                // Offers to open the story by id in the story editor, or to cancel. Both buttons
                // dismiss the dialog.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(OTPortalMainActivity.this);

                dialogBuilder.setMessage(R.string.learning_story_error).setTitle(R.string.error);
                dialogBuilder.setPositiveButton(R.string.open_story, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OTCreateStoryActivity.start(OTPortalMainActivity.this, portal, storyId);
                    }
                });
                dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialogBuilder.create().show();
            }
        };
    }

    @Override
    protected OTPortalMainPresenter initPresenter() {
        // Reuses an existing presenter. A new one is built from ixsavanApplication and portal.
        if (presenter == null) {
            presenter = ActivityFactory.provideOtPortalMainPresenter(ixsavanApplication, portal);
        }
        return presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setStatusBarColor() {
        // Window.setStatusBarColor exists only from API 21, and it needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for the color to be drawn. Color.parseColor throws
        // IllegalArgumentException on a string it cannot read, so portal colors must be in a form
        // such as #RRGGBB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(portal.getColors().getPortalColor()));
        }
    }

    private void setActionBarTitle(String actionBarTitle) {
        toolbar.setTitle(actionBarTitle);
    }

    private void showActionBarLogo() {
        portalLogo.setVisibility(View.VISIBLE);
    }

    private void hideActionBarLogo() {
        portalLogo.setVisibility(View.GONE);
    }

    private void setActionBarStyle() {
        // The background uses the portal's float color and the title uses its inverse portal
        // color, both parsed with Color.parseColor.
        toolbar.setBackgroundColor(Color.parseColor(portal.getColors().getFloatColor()));
        toolbar.setTitleTextColor(Color.parseColor(portal.getColors().getInversePortalColor()));

        // The image is loaded only when the logos map has a "logo" entry with a URL. Otherwise
        // portalLogo keeps whatever it showed before.
        if (portal.getLogos() != null) {
            Portal.Logo logo = portal.getLogos().get("logo");

            if (logo != null && logo.getUrl() != null) {
                GlideUtil.getImage(this, portalLogo, logo.getUrl(), 0);
            }
        }
        // Installs the toolbar as the support action bar, which showBackButton needs.
        setSupportActionBar(toolbar);
    }

    private void setPortalViewPager() {
        // One Bundle carrying the portal is given to all four fragments as their arguments.
        pageAdapter = new PageAdapter(getSupportFragmentManager());
        Bundle args = new Bundle();
        args.putParcelable(PORTAL_KEY, portal);
        final List<Fragment> pages = new ArrayList<>();

        // A fragment is created only when its field is still null. Since this method runs once per
        // activity instance, each page is built once.
        if (feedFragment == null) {
            feedFragment = FragmentFactory.provideOtFeedFragment();
            feedFragment.setArguments(args);
        }
        pages.add(feedFragment);

        if (messagesFragment == null) {
            messagesFragment = FragmentFactory.provideOtMessagesFragment();
            messagesFragment.setArguments(args);
        }
        pages.add(messagesFragment);

        if (notificationsFragment == null) {
            notificationsFragment = FragmentFactory.provideOtNotificationsFragment();
            notificationsFragment.setArguments(args);
        }
        pages.add(notificationsFragment);

        if (settingsFragment == null) {
            settingsFragment = FragmentFactory.provideOtSettingsFragment();
            settingsFragment.setArguments(args);
        }
        pages.add(settingsFragment);

        portalViewPager.setAdapter(pageAdapter);
        pageAdapter.refresh(pages);
        // A limit of 5 is more than the three neighbours any page can have among four pages, so
        // every page stays alive across tab switches.
        portalViewPager.setOffscreenPageLimit(5);
        // Swipes in the pager select the matching tab, and the tab listener sets the pager for
        // taps, keeping the two in step.
        portalViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(portalTabLayout));
    }

    private void setPortalTabLayout() {
        portalTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab is tinted with the portal color. Plain tabs are tinted through
                // their icon, while tabs with custom views are tinted through the bell or chat
                // image inside them.
                if (tab.getIcon() != null) {
                    tab.getIcon().setColorFilter(
                            Color.parseColor(portal.getColors().getPortalColor()),
                            PorterDuff.Mode.SRC_IN);
                }

                if (tab.getCustomView() != null) {
                    ImageView notificationBell =
                            tab.getCustomView().findViewById(R.id.notification_bell_iv);

                    ImageView messageIcon =
                            tab.getCustomView().findViewById(R.id.messages_chat_iv);

                    if (notificationBell != null) {
                        notificationBell.setColorFilter(
                                Color.parseColor(portal.getColors().getPortalColor()),
                                PorterDuff.Mode.SRC_IN);
                    }

                    if (messageIcon != null) {
                        messageIcon.setColorFilter(
                                Color.parseColor(portal.getColors().getPortalColor()),
                                PorterDuff.Mode.SRC_IN);
                    }
                }

                if (tab.getPosition() == PORTAL_FEED_TAB_POSITION) {
                    setActionBarTitle("");
                    showActionBarLogo();
                    // The feed tab shows a back arrow only when the feed fragment says it needs
                    // one, for example while it shows a channel. The other tabs always hide it.
                    showBackButton(feedFragment.isShowBackButton());
                }

                if (tab.getPosition() == PORTAL_MESSAGES_TAB_POSITION) {
                    setActionBarTitle(getResources().getString(R.string.messages));
                    hideActionBarLogo();
                    showBackButton(false);
                }

                if (tab.getPosition() == PORTAL_NOTIFICATIONS_TAB_POSITION) {
                    setActionBarTitle(getResources().getString(R.string.notifications));
                    hideActionBarLogo();
                    // Selecting the notifications tab marks the notifications as read through the
                    // fragment.
                    readNotifications();
                    showBackButton(false);
                }

                if (tab.getPosition() == PORTAL_SETTINGS_TAB_POSITION) {
                    setActionBarTitle(getResources().getString(R.string.settings));
                    hideActionBarLogo();
                    showBackButton(false);
                }

                // Runs for all four positions after the toolbar has been updated, moving the pager
                // to the tapped tab.
                portalViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselected tabs go back to the color_search_bar_background tint through the same
                // icon or custom view paths used for selection.
                if (tab.getIcon() != null) {
                    tab.getIcon().setColorFilter(
                            ContextCompat.getColor(getBaseContext(),
                                    R.color.color_search_bar_background),
                            PorterDuff.Mode.SRC_IN);
                }

                if (tab.getCustomView() != null) {
                    ImageView notificationBell =
                            tab.getCustomView().findViewById(R.id.notification_bell_iv);

                    ImageView messageIcon =
                            tab.getCustomView().findViewById(R.id.messages_chat_iv);

                    if (notificationBell != null) {
                        notificationBell.setColorFilter(
                                ContextCompat.getColor(getBaseContext(),
                                        R.color.color_search_bar_background),
                                PorterDuff.Mode.SRC_IN);
                    }

                    if (messageIcon != null) {
                        messageIcon.setColorFilter(
                                ContextCompat.getColor(getBaseContext(),
                                        R.color.color_search_bar_background),
                                PorterDuff.Mode.SRC_IN);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The messages and notifications tabs get custom layouts that hold the count bubbles used
        // by the bubble methods. Each starts with the unselected tint.
        TabLayout.Tab messageTab = portalTabLayout.getTabAt(PORTAL_MESSAGES_TAB_POSITION);
        if (messageTab != null) {
            messageTab.setCustomView(R.layout.tab_item_messages);

            ImageView messageIcon =
                    messageTab.getCustomView().findViewById(R.id.messages_chat_iv);

            if (messageIcon != null) {
                messageIcon.setColorFilter(
                        ContextCompat.getColor(getBaseContext(),
                                R.color.color_search_bar_background),
                        PorterDuff.Mode.SRC_IN);
            }
        }

        TabLayout.Tab notificationsTab = portalTabLayout.getTabAt(PORTAL_NOTIFICATIONS_TAB_POSITION);
        if (notificationsTab != null) {
            notificationsTab.setCustomView(R.layout.tab_item_notifications);

            ImageView notificationIcon =
                    notificationsTab.getCustomView().findViewById(R.id.notification_bell_iv);

            if (notificationIcon != null) {
                notificationIcon.setColorFilter(
                        ContextCompat.getColor(getBaseContext(),
                                R.color.color_search_bar_background),
                        PorterDuff.Mode.SRC_IN);
            }
        }

        TabLayout.Tab settingsTab = portalTabLayout.getTabAt(PORTAL_SETTINGS_TAB_POSITION);
        // The settings tab keeps its plain icon, which starts with the unselected tint.
        if (settingsTab != null && settingsTab.getIcon() != null) {
            settingsTab.getIcon().setColorFilter(
                    ContextCompat.getColor(getBaseContext(),
                            R.color.color_search_bar_background),
                    PorterDuff.Mode.SRC_IN);
        }

        // The local feedTab here shadows the field with the same name. If the feed tab is already
        // selected, select reports a reselect, which the listener ignores. That is why the tint
        // and pager position are also set directly here.
        TabLayout.Tab feedTab = portalTabLayout.getTabAt(PORTAL_FEED_TAB_POSITION);
        if (feedTab != null && feedTab.getIcon() != null) {
            feedTab.getIcon().setColorFilter(
                    Color.parseColor(portal.getColors().getPortalColor()),
                    PorterDuff.Mode.SRC_IN);
            feedTab.select();
            portalViewPager.setCurrentItem(PORTAL_FEED_TAB_POSITION);
        }
    }

    private void connectMessagesSocket() {
        // With no earlier setUserId, userId is still zero when this runs.
        ixsavanApplication.connectSocket(portal, userId);
    }

    private void disconnectMessagesSocket() {
        ixsavanApplication.disconnectSocket();
    }

    private void readNotifications() {
        // notificationsFragment exists only after setPortalViewPager, which the first onResume
        // runs after the tab listener is added.
        notificationsFragment.readNotification();
    }

    private void showNotificationsBubbles(int notificationsCount) {
        // Uses the same tab strip lookup as the messages bubble. The count is shown as plain
        // decimal text, for example 12 becomes "12".
        View tab = ((ViewGroup) portalTabLayout.getChildAt(0)).getChildAt(
                PORTAL_NOTIFICATIONS_TAB_POSITION);
        if (tab != null) {
            View tabCustomView = tab.findViewById(R.id.notifications_bubble_rl);
            tabCustomView.setVisibility(View.VISIBLE);

            TextView numberOfNotificationsTV =
                    tab.findViewById(R.id.number_of_notifications_tv);
            numberOfNotificationsTV.setText(String.valueOf(notificationsCount));
        }
    }
}
