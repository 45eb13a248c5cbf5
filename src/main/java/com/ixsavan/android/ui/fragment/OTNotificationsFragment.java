/*
 * Shows a portal's notifications in a pull-to-refresh, endlessly scrolling list and turns taps on
 * them into presenter calls. The portal comes from the arguments in onCreate and sets the colours
 * of the adapter and the menu. Once the view exists, the push token is fetched and registered, and
 * the swipe layout and recycler are wired up. The presenter drives the screen through the view
 * built in initView, which fills the adapter, opens posts, links, channels and the follow dialog,
 * and passes badge counts to the host activity. Data is reloaded on every resume, on
 * pull-to-refresh after both lists are cleared, and whenever the scroll listener asks for more.
 */
package com.ixsavan.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ixsavan.android.R;
import com.ixsavan.android.di.ActivityFactory;
import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.notification.Channel;
import com.ixsavan.android.mvp.model.entity.notification.Notification;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.mvp.presenter.OTNotificationsPresenter;
import com.ixsavan.android.mvp.view.OTNotificationsVIew;
import com.ixsavan.android.mvp.view.impl.OTNotificationsViewImpl;
import com.ixsavan.android.ui.activity.OTFeedPostDetailsActivity;
import com.ixsavan.android.ui.activity.OTPortalsActivity;
import com.ixsavan.android.ui.activity.OnFragmentInteractionListener;
import com.ixsavan.android.ui.activity.WebActivity;
import com.ixsavan.android.ui.adapter.NotificationsAdapter;
import com.ixsavan.android.ui.dialog.OTFollowDialog;
import com.ixsavan.android.util.EndlessRecyclerViewScrollListener;

import java.util.List;

public class OTNotificationsFragment extends OTBaseFragment<OTNotificationsVIew, OTNotificationsPresenter>{

    @BindView(R.id.notifications_rv)
    RecyclerView notificationsRecycleView;
    @BindView(R.id.swipe_notification_container)
    SwipeRefreshLayout swipeNotificationsRefreshLayout;

    /**
     * Set only when the host context implements OnFragmentInteractionListener, and cleared on
     * detach. The view callbacks that use it do no null check, so they need an attached host that
     * implements it.
     */
    private OnFragmentInteractionListener listener;
    private LinearLayoutManager linearLayoutManager;
    private NotificationsAdapter notificationsAdapter;
    /**
     * Created in setupNotificationsRecycleView. showNotifications clears its loading flag, so no
     * notifications may be delivered before the view is set up.
     */
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    private Portal portal;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present and hold a Portal under this key. The menu, the adapter
        // colour and the link handling all dereference portal.
        portal = getArguments().getParcelable("PORTAL_KEY");
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifications, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The token request is asynchronous. A failed task is dropped with no retry or message,
        // and only a successful result reaches the presenter.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                return;
            }
            String token = task.getResult();
            presenter.registerPushToken(token);
        });
        // Both setups use the views bound just above. The recycler setup also creates the adapter
        // and scroll listener that the view callbacks rely on.
        setupSwipeNotificationRefreshLayout();
        setupNotificationsRecycleView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_feed, menu);
        setMenuIconsColor(portal, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.return_to_portals_action){
            OTPortalsActivity.start(getContext());
        }
        // Every item counts as handled, whether or not it is the return-to-portals action.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment comes back to the foreground, not only when it is first
        // shown.
        if(getArguments()!= null){
           presenter.refreshData();
        }
    }

    @Override
    protected OTNotificationsVIew initView() {
        return new OTNotificationsViewImpl(this){
            @Override
            public void showNotifications(List<Notification> notifications) {
                // The loading flag is cleared and then the adapter is emptied before adding. Each
                // call therefore replaces what is shown with the given list instead of appending
                // to it.
                endlessRecyclerViewScrollListener.setLoading(false);
                notificationsAdapter.resetNotificationsList();
                notificationsAdapter.addNotifications(notifications);
                showLoading(false);
            }

            @Override
            public void showFeedPost(FeedPost feedPost) {
                // The host switches to the post's channel first, and then the details screen is
                // started on top.
                listener.onNavigateToFeed(feedPost.getChannel());
                OTFeedPostDetailsActivity.start(getActivity(), portal,feedPost);
            }

            @Override
            public void openUrlInWeb(String url) {
                try {
                    String baseUrl  = portal.getAppUrl();
                    Uri baseUri = Uri.parse(baseUrl);
                    // Links on the portal's own host are opened in-app through an auto-login redirect
                    if(Uri.parse(url).getHost().equals(baseUri.getHost())){
                        url = baseUrl + "/#/auto-login-redirect?token=" + OTUserLocalDataManagerImpl.getInstance().getAccessToken(portal) + "&redirectTo=" + Uri.encode(url);
                        WebActivity.start(getActivity(), url, getResources().getString(R.color.color_primary_blue));
                    }else {
                        // Links on any other host go to whichever app handles ACTION_VIEW for that
                        // URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                }catch (Exception e){
                    view.showMessage(e.getLocalizedMessage());
                }
            }

            @Override
            public void showNotificationsCount(int count) {
                listener.onShowNotificationBubbles(count);
            }

            @Override
            public void hideNotificationsBubble() {
                listener.onHideNotificationBubbles();
            }

            @Override
            public void showLoading(boolean show) {
                if(!show){
                    // Hiding also calls hideProgress. Showing only turns on the swipe spinner.
                    hideProgress();
                }
                swipeNotificationsRefreshLayout.setRefreshing(show);
            }

            @Override
            public void showNoChannelAccess() {
                showMessage(R.string.no_access_to_channel);
            }

            @Override
            public void openFollowDialog(long channelId) {
                OTFollowDialog.start(channelId, portal, getFragmentManager());
            }

            @Override
            public void openChannel(Channel channel) {
                listener.onOpenChannel(channel);
            }
        };
    }

    @Override
    protected OTNotificationsPresenter initPresenter() {
        // Built once and then reused, so later calls return the same presenter with its list
        // state. The portal is read straight from the arguments, so this does not depend on
        // onCreate having set the portal field.
        if(presenter == null){
            presenter = ActivityFactory.provideOtNotificationsPresenter(getArguments().getParcelable("PORTAL_KEY"), getContext());
        }
        return presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof OnFragmentInteractionListener){
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the detached activity is not kept. Any listener-based callback after this
        // point would throw.
        listener = null;
    }

    private void setupSwipeNotificationRefreshLayout(){
        swipeNotificationsRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter's and the presenter's lists are both emptied before reloading, so
                // the reload starts from nothing instead of adding to what was already loaded.
                resetLists();
                presenter.refreshData();
            }
        });
        swipeNotificationsRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_primary_blue));
    }

    private void setupNotificationsRecycleView(){
        // Every post-type notification tap is handled the same way, fetching the post by its
        // instance and record ids. Follow, invitation, profile, course, channel and Q&A taps each
        // go to their own presenter call.
        notificationsAdapter = new NotificationsAdapter(
                portal.getColors().getPortalColor(),
                new NotificationsAdapter.NotificationsItemClickListener() {
            @Override
            public void onLikedItemClicked(long instanceId, long recordId) {
                presenter.getPostById(instanceId,recordId);
            }

            @Override
            public void onChannelCommentsMentionedItemClicked(long instanceId, long recordId) {
                presenter.getPostById(instanceId,recordId);
            }

            @Override
            public void onPostCommentedItemClicked(long instanceId, long recordId) {
                presenter.getPostById(instanceId ,recordId);
            }

            @Override
            public void onChannelPostMentionedItemClicked(long instanceId, long recordId) {
                presenter.getPostById(instanceId ,recordId);
            }

            @Override
            public void onChannelEventAttendanceCancelledClicked(long instanceId, long recordId) {
                presenter.getPostById(instanceId ,recordId);
            }

            @Override
            public void onChannelEventAttendanceCancelledOwnerClicked(long instanceId, long recordId) {
                presenter.getPostById(instanceId ,recordId);
            }

            @Override
            public void onChannelEventAttendanceConfirmedClicked(long instanceId, long recordId) {
                presenter.getPostById(instanceId ,recordId);
            }

            @Override
            public void onChannelEventAttendanceConfirmedOwnerClicked(long instanceId, long recordId) {
                presenter.getPostById(instanceId ,recordId);
            }

            @Override
            public void onFollowClicked(long userId, long notificationId) {
                presenter.openFollowDialog(userId, notificationId);
            }

            @Override
            public void onChannelEventBookedClicked(long instanceId, long recordId) {
                presenter.getPostById(instanceId, recordId);
            }

            @Override
            public void onChannelEventBookingApproved(long instanceId, long recordId) {
                presenter.getPostById(instanceId,recordId);
            }

            @Override
            public void onChannelEventBookingRejected(long instanceId, long recordId) {
                presenter.getPostById(instanceId, recordId);
            }

            @Override
            public void onChannelEventBookingRequestOwner(long instanceId, long recordId) {
                presenter.getPostById(instanceId, recordId);
            }

            @Override
            public void onChannelEventReminder(long instanceId, long recordId) {
                presenter.getPostById(instanceId, recordId);
            }

            @Override
            public void onChannelEventBookedAccepted(Notification notification) {
                // The Accepted variants pass true and the Canceled variants pass false to the same
                // invitationResponse call.
                presenter.invitationResponse(notification, true);
            }

            @Override
            public void onChannelEventBookedCanceled(Notification notification) {
                presenter.invitationResponse(notification, false);
            }

            @Override
            public void onChannelEventBookingRequestedOwnerAccepted(Notification notification) {
                presenter.invitationResponse(notification, true);
            }

            @Override
            public void onChannelEventBookingRequestedOwnerCanceled(Notification notification) {
                presenter.invitationResponse(notification, false);
            }

            @Override
            public void onUserRegistrationConfirmedClicked(long modelId, long recordId) {
                presenter.openUserProfileInWeb(modelId, recordId);
            }
            @Override
            public void onCourseUserEnrolledAdminClick(long modelId, long recordId) {
                presenter.openCourseInWeb(modelId, recordId);
            }

            @Override
            public void onOpenChannel(Channel channel, long notificationId) {
                presenter.openChannel(channel, notificationId);
            }

            @Override
            public void onQAQuestionAnswered(long questionId) {
                presenter.openQuestionAnswerInWeb(questionId);
            }
        });
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Load-more and pull-to-refresh both call refreshData. Only the refresh path clears the
        // lists first, so what loads next is left to the presenter's own state.
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                presenter.refreshData();
            }
        };
        // The listener was built on the same layout manager that is set on the view just below.
        notificationsRecycleView.addOnScrollListener(endlessRecyclerViewScrollListener);
        notificationsRecycleView.setLayoutManager(linearLayoutManager);
        notificationsRecycleView.setAdapter(notificationsAdapter);
    }

    private void resetLists(){
        // The adapter is cleared before the presenter, so the screen empties before any reload
        // delivers data.
        notificationsAdapter.resetNotificationsList();
        presenter.resetNotificationsList();
    }

    /**
     * Public so code holding this fragment can mark every notification as read. It uses presenter
     * without a null check.
     */
    public void readNotification(){
            presenter.readAllNotifications();
    }
}
