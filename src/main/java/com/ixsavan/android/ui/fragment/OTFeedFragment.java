/*
 * Runs a portal's feed screen: a RecyclerView backed by FeedAdapter, reloaded by pull-to-refresh
 * and paged by an endless scroll listener, plus a right-hand drawer that shows course or channel
 * descriptions built from JSON. OTFeedPresenter does the loading and answers through the
 * OTFeedViewImpl subclass made in initView, which hands posts, courses, users and status changes
 * to the adapter. Taps in the adapter come back through listener callbacks that call the
 * presenter, start activities, or first request storage or camera permissions. The steps depend on
 * lifecycle order: onCreate reads the portal and makes the file picker, onViewCreated builds the
 * adapter and scroll listener, and onResume starts the loads.
 */
package com.ixsavan.android.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsavan.android.R;
import com.ixsavan.android.di.ActivityFactory;
import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.FileAttachment;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.courses.Course;
import com.ixsavan.android.mvp.model.entity.courses.DescriptionModel;
import com.ixsavan.android.mvp.model.manager.download.DownloadDataManager;
import com.ixsavan.android.mvp.presenter.OTFeedPresenter;
import com.ixsavan.android.mvp.view.OTFeedView;
import com.ixsavan.android.mvp.view.impl.OTFeedViewImpl;
import com.ixsavan.android.ui.activity.OTCreateChannelActivity;
import com.ixsavan.android.ui.activity.OTCreateStoryActivity;
import com.ixsavan.android.ui.activity.OTFeedPostDetailsActivity;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;
import com.ixsavan.android.ui.activity.OTPortalsActivity;
import com.ixsavan.android.ui.activity.VideoActivity;
import com.ixsavan.android.ui.activity.WebActivity;
import com.ixsavan.android.ui.adapter.FeedAdapter;
import com.ixsavan.android.ui.adapter.ImagePagerAdapter;
import com.ixsavan.android.ui.dialog.OTFollowDialog;
import com.ixsavan.android.util.EndlessRecyclerViewScrollListener;
import com.ixsavan.android.util.FilePicker;
import com.ixsavan.android.util.IntentUtil;
import com.ixsavan.android.util.Utils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the adapter's description listener, set in showCourses and showMyChannels, so the
 * adapter can pass description JSON to onclickDescription, which fills the drawer.
 */
public class OTFeedFragment extends OTBaseFragment<OTFeedView, OTFeedPresenter> implements FeedAdapter.ChannelDescriptionListener {

  /**
   * One request code serves every permission request; onRequestPermissionsResult tells the cases
   * apart by pendingImageTask, not by this code.
   */
  private static final int PERMISSIONS_REQUEST_CODE = 111;
  @BindView(R.id.feed_rv)
  RecyclerView recyclerViewFeed;
  @BindView(R.id.feed_srl)
  SwipeRefreshLayout swipeRefreshLayoutFeed;
  @BindView(R.id.drawerLayout)
  DrawerLayout drawerLayout;
  @BindView(R.id.llDrawer)
  LinearLayoutCompat llDrawer;
  @BindView(R.id.llDescList)
  LinearLayoutCompat llDescList;
  @BindView(R.id.llDataNotFound)
  LinearLayoutCompat llDataNotFound;
  @BindView(R.id.tvText)
  AppCompatTextView tvText;
  @BindView(R.id.svContent)
  ScrollView svContent;

  /**
   * Created in setupAdapter from onViewCreated; the file picker listener and the presenter's view
   * callbacks use it, so they must not fire before the view exists.
   */
  private FeedAdapter feedAdapter;
  /**
   * Read from the arguments in onCreate and passed to the presenter, the adapter and most started
   * activities; it also supplies the app URL for sharing and the colour for the web screen.
   */
  private Portal portal;
  /**
   * Its loading flag is cleared in showPosts, so it can ask for the next page once a result has
   * arrived.
   */
  private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
  private LinearLayoutManager linearLayoutManager;
  /**
   * False after each view creation and true after the first resume, so every newly created view
   * gets the extra course and profile requests once.
   */
  private boolean isResumed;
  private FilePicker filePicker;
  /**
   * Task waiting for a permission answer: 100 for picking a file, 102 for capturing an image, or
   * the download code; 0 when nothing waits.
   */
  private int pendingImageTask;
  /**
   * Mirrors the activity's back button: set from showPosts and cleared when the home item returns
   * to the main feed.
   */
  private boolean showBackButton;

  /**
   * Set by showProgressDialog and cleared by dissmissProgressDialog, so it is non-null while such
   * a dialog is up.
   */
  public ProgressDialog progressDialog;

  /**
   * Player key read from Firebase in onViewCreated; empty until the first answer arrives, and null
   * if the node holds no value.
   */
  private String YOUTUBE_KEY = "";

  @OnClick(R.id.ivClose)
  void onClickCloseDrawer() {
    closeDrawer();
  }
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // The arguments must exist and hold a Portal under this key; with no arguments this line
    // throws, and a missing key leaves portal null for every later use.
    portal = getArguments().getParcelable("PORTAL_KEY");
    // A picked file becomes a pending attachment in the adapter's post input; every error is shown
    // as the file size limit message, whatever error is passed.
    filePicker = new FilePicker(this, new FilePicker.ImagePickerListener() {
      @Override
      public void onFilePick(FileAttachment fileAttachment) {
        feedAdapter.addAttachment(fileAttachment);
      }

      @Override
      public void onError(Error error) {
        view.showMessage(R.string.max_10mb_file_size);
      }
    });
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_feed, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();

    // Listens for the value at youtubekey/key; the callback runs on the main thread and replaces
    // YOUTUBE_KEY each time the value changes, so a video tapped before the first answer still
    // finds the key empty.
    mDatabase.child("youtubekey").child("key").addValueEventListener(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        // This method is called once with the initial value and again
        // whenever data at this location is updated.
        Log.d("TAG", "Value is received");

        // getValue gives null when the node has no data, which the YouTube click handler treats
        // like an empty key.
        YOUTUBE_KEY = dataSnapshot.getValue(String.class);
      }

      @Override
      public void onCancelled(DatabaseError error) {
        // Failed to read value
        Log.w("TAG", "Failed to read value.", error.toException());
      }
    });
    // Resetting here makes a recreated view repeat the first-resume loads in onResume.
    isResumed = false;
    setupAdapter();
    // Locked closed, the drawer can't be opened by swiping; openDrawer still opens it from code.
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
  }

  @Override
  public void onResume() {
    super.onResume();
    // refreshScreenData below clears the data and loads the first page. On the first resume,
    // courses and the profile are requested twice.
    if (!isResumed) {
      presenter.getCourses();
      presenter.getPermissionAndUserProfile();
      isResumed = true;
    }
    // Sets the pull-to-refresh listener and colour; this runs on every resume and replaces the
    // previous listener.
    setupUI();


    llDrawer.setOnClickListener(null);

    // Runs on every resume, so coming back from another activity reloads the posts and the course
    // list of the selected tab.
    refreshScreenData();

  }


  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_feed, menu);
    setMenuIconsColor(portal, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every item is consumed by returning true. The home item leaves a channel:
    // switchToChannel(null) clears the channel choice before the presenter's goBackToFeed, then
    // the back button and its flag are hidden.
    if (item.getItemId() == R.id.return_to_portals_action) {
      OTPortalsActivity.start(getContext());
    } else if (item.getItemId() == android.R.id.home) {
      switchToChannel(null);
      presenter.goBackToFeed();
      getMainActivity().showBackButton(false);
      showBackButton = false;
    }
    return true;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results of the gallery and camera intents started by the file picker come back here and are
    // handed on to it.
    filePicker.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Walks the answers in request order. Only a granted storage write or camera permission acts:
    // a pending 100 restarts the file pick, a pending 102 the capture, and either grant then
    // resets pendingImageTask to 0. A pending download is reset without being started, and a
    // denied permission leaves pendingImageTask as it was. For task 100 the write permission is
    // first in the array, so the pick starts at index 0.
    for (int i = 0; i < permissions.length; i++) {
      String permission = permissions[i];
      boolean result = grantResults[i] == PackageManager.PERMISSION_GRANTED;
      if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && result) {
        if (pendingImageTask == 100) {
          filePicker.pickFile();
        }
        pendingImageTask = 0;
      } else if (permission.equals(Manifest.permission.CAMERA) && result) {
        if (pendingImageTask == 102) {
          filePicker.captureImage();
        }
        pendingImageTask = 0;
      }
    }
  }

  public boolean isNewsFeed() {
    return presenter.isNewsFeed();
  }


  /**
   * The description drawer sits on the right edge; every drawer call here uses Gravity.RIGHT.
   */
  public Boolean isDrawerOpen() {
    return drawerLayout.isDrawerOpen(Gravity.RIGHT);
  }

  public void closeDrawer() {
    // Closing animates, so the second call happens only if the drawer still reports open right
    // after the first.
    drawerLayout.closeDrawer(Gravity.RIGHT);
    if (isDrawerOpen()) {
      drawerLayout.closeDrawer(Gravity.RIGHT);
    }
  }

  @Override
  public void openDrawer() {
    drawerLayout.openDrawer(Gravity.RIGHT);
  }
  /**
   * Same channel exit as the home menu item, but the back button and showBackButton are left as
   * they are.
   */
  public void onBackPressed() {
    switchToChannel(null);
    presenter.goBackToFeed();
  }

  public boolean isShowBackButton() {
    return showBackButton;
  }

  /**
   * null is what the home item and back press pass to leave a channel.
   */
  public void switchToChannel(Long channelId) {
    presenter.switchToChannel(channelId);
  }

  public void openChannel(String name, String avatarUrl, long channelId, String backgroundUrl,
      boolean isOwner, boolean isAdmin) {
    // Puts the channel header into the adapter, then switchAndClear points the presenter at
    // channelId and clears its data before refreshData starts the load.
    feedAdapter.setChannelData(avatarUrl, backgroundUrl, name, channelId, isOwner, isAdmin);
    switchAndClear(channelId);
    presenter.refreshData();
  }

  @Override
  protected OTFeedView initView() {
    // The presenter reports through this view; each override forwards to the adapter or starts an
    // activity. Overrides that touch feedAdapter or endlessRecyclerViewScrollListener assume
    // setupAdapter has already run.
    return new OTFeedViewImpl(this) {

      @Override
      public void onDownloadSuccess(long attachmentId) {
        feedAdapter.updatePostFileStatus(attachmentId);
      }

      @Override
      public void onUploadSuccess(List<File> tempFiles) {
        filePicker.deleteFiles(tempFiles);
      }

      @Override
      public void showPosts(List<FeedPost> feedPosts, boolean isRefresh) {
        // The back button is shown exactly when isRefresh is false, and the flag and the activity
        // are set together so they agree.
        showBackButton = !isRefresh;
        getMainActivity().showBackButton(!isRefresh);
        // Clearing the loading flag lets the scroll listener ask for another page.
        endlessRecyclerViewScrollListener.setLoading(false);
        feedAdapter.refreshFeed(feedPosts, isRefresh);
      }

      @Override
      public void hideProgress() {
        super.hideProgress();
        // Also stops the pull-to-refresh spinner that a swipe started.
        swipeRefreshLayoutFeed.setRefreshing(false);
      }

      @Override
      public void clearPostInput() {
        feedAdapter.clearAttachments();
        feedAdapter.clearPostInput();
      }

      @Override
      public void showUsersList(List<User> users) {
        feedAdapter.addUsers(users);
      }

      @Override
      public void showCourses(List<Course> courses) {
        feedAdapter.addCourses(courses);
        // Registering the description listener here lets course items send their description to
        // the drawer.
        feedAdapter.setDescListener(OTFeedFragment.this);
      }

      @Override
      public void openInWeb(String videoUrl) {
        // The web screen is tinted with the portal colour, so portal must be set.
        WebActivity.start(getContext(), videoUrl, portal.getColors().getPortalColor());
      }

      @Override
      public void startVideoActivity(String videoUrl) {
        VideoActivity.start(getContext(), videoUrl);
      }

      @Override
      public void updatePost(long createdPostId) {
        feedAdapter.updatePost(createdPostId);
      }

      @Override
      public void setUserId(long userId) {
        feedAdapter.setUserId(userId);
      }

      @Override
      public void showMyCourses(List<Course> myCourses) {
        feedAdapter.addCourses(myCourses);
      }

      @Override
      public void showMyChannels(List<Course> myChannels) {
        feedAdapter.addCourses(myChannels);
        feedAdapter.setDescListener(OTFeedFragment.this);
      }

      @Override
      public void setCreateButtonAvailableAndUser(boolean createNewLearning, boolean createNewChannels, User user) {
        feedAdapter.setCreateButtonAvailableAndUser(createNewLearning, createNewChannels, user);
      }

      @Override
      public void setCanCreateOrReactToPosts(boolean canCreatePosts, boolean canReactToPosts) {
        feedAdapter.setCanCreateOrReactToPosts(canCreatePosts, canReactToPosts);
      }
    };
  }

  @Override
  protected OTFeedPresenter initPresenter() {
    // Built once from portal and the context and then reused, so it must run after onCreate has
    // read portal.
    if (presenter == null) {
      presenter = ActivityFactory.provideOtFeedPresenter(portal, getContext());
    }
    return presenter;
  }


  private void setupUI() {
    setupSwipeRefresh();
  }

  private void setupAdapter() {
    feedAdapter = new FeedAdapter(getContext(), portal, new FeedAdapter.FeedItemClickListener() {
      @Override
      public boolean onFileDownloadClick(long postId, int position, String fileName, String fileUrl) {
        // Returns true when the download started; false means a permission prompt is now showing
        // and this download does not start by itself afterwards.
        if (requestPermissions(DownloadDataManager.READ_WRITE_FILE)) {
          presenter.downloadFile(postId, position, fileName, fileUrl);
          return true;
        }
        return false;
      }

      @Override
      public void onFileCancelDownloadClick(String fileName) {
        presenter.cancelDownload(fileName);
      }

      @Override
      public void onFileOpenClick(String localPath, String type) {
        OTPortalMainActivity.openFileInApp(localPath, type, getContext());
      }

      @Override
      public void onFeedItemClick(Long id) {
        OTFeedPostDetailsActivity.start(getActivity(), portal, id, presenter.isNewsFeed());
      }

      @Override
      public void onPlayYoutubeVideoClick(String id) {
        Log.d("TTT", "IDDD::: " + id);
        // The key may still be empty or null if Firebase has not answered yet, and the player
        // rejects such a key. Any failure to start the player, such as no handler for the intent,
        // is only logged.
        if (YOUTUBE_KEY == null || YOUTUBE_KEY.isEmpty()) {
          view.showMessage(R.string.video_player_unavailable);
          return;
        }
        Intent i = YouTubeStandalonePlayer.createVideoIntent(getActivity(), YOUTUBE_KEY, id, 0, true, true);
        try {
          startActivity(i);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onPlayVimeoClick(String id) {
        // The id is appended to a fixed Vimeo page address, and the page is handed to
        // VideoActivity in the intent under VIDEO_URL.
        String videoUrl = "http://vimeo.com/" + id;
        Intent videoIntent = new Intent(getContext(), VideoActivity.class);
        videoIntent.putExtra("VIDEO_URL", videoUrl);
        startActivity(videoIntent);

      }

      @Override
      public void onCreatePost(String text, List<Long> mentions) {
        // The adapter's pending attachments go with the text; clearPostInput, called by the
        // presenter through the view, empties them and the input.
        presenter.createPost(text, feedAdapter.getAttachments(), mentions);
      }

      @Override
      public void onChoseImage() {
        // Task 100 needs storage access first; when a prompt is shown, the pick restarts from
        // onRequestPermissionsResult instead of here.
        if (requestPermissions(100)) {
          filePicker.pickFile();
        }
      }

      @Override
      public void onCaptureImage() {
        // Task 102 needs the camera permission; after a prompt, onRequestPermissionsResult starts
        // the capture.
        if (requestPermissions(102)) {
          filePicker.captureImage();
        }
      }

      @Override
      public void onRemoveAttachment() {
        feedAdapter.clearAttachments();
      }

      @Override
      public void like(long id) {
        presenter.like(id);
      }

      @Override
      public void onShare(FeedPost feedPost) {
        try {
          // Any failure to build or start the share intent is shown as an unsupported-feature
          // message rather than ending the app.
          IntentUtil.shareUrl(getContext(), portal.getAppUrl(), feedPost.getChannelId(), feedPost.getId());
        } catch (Exception ex) {
          view.showMessage(R.string.feed_error_unsupported_functionality);
        }
      }

      @Override
      public void onCommentClick(FeedPost post) {
      }

      @Override
      public void onLikeComment(long id) {
      }

      @Override
      public void onReplyClick(String text, List<Long> mentions) {
      }

      @Override
      public void onUserIconClick(long userId) {
        // The fragment manager is null once the fragment is detached, and the dialog is skipped
        // then.
        if (getFragmentManager() != null) {
          OTFollowDialog.start(userId, portal, getFragmentManager());
        }
      }

      @Override
      public void onLinkClick(String url) {
        openUriInWeb(Uri.parse(url), portal);
      }

      @Override
      public void onChannelSettingsClicked(long id) {
        presenter.openChannelSettings(id);
      }
    }, new FeedAdapter.FeedMentionedListener() {
      @Override
      public void onMentioned(String name) {
        presenter.getContacts(name);
      }
    }, new FeedAdapter.FeedCoursesListener() {
      @Override
      public void onNewLearningClicked() {
        presenter.getCourses();
      }

      @Override
      public void onMyLearningClicked() {
        presenter.getMyLearning();
      }

      @Override
      public void onMyChannelsClicked() {
        Log.d("MMM", "onMyChannelsClicked");
        presenter.getMyChannels();
      }

      @Override
      public void onCreateCourseClick() {
        OTCreateStoryActivity.start(getContext(), portal, 0L);
      }

      @Override
      public void onCreateChannel() {
        OTCreateChannelActivity.start(getContext(), portal);
      }

      @Override
      public void onOpenCourseClick(String name, String avatarUrl, long id) {
        // Name and avatar are not used; the presenter checks the course by id alone.
        presenter.checkCourseForVideo(id);
      }

      @Override
      public void onOpenChannelClick(String name, String avatarUrl, long id, String backgroundUrl,
          boolean isOwner, boolean isAdmin) {
        openChannel(name, avatarUrl, id, backgroundUrl, isOwner, isAdmin);
      }

      @Override
      public void loadMoreCourses(int selectedChannel) {
        // The adapter's selected tab chooses the list to page: any value other than new learning
        // or my learning loads my channels.
        if (presenter != null) {
          if (selectedChannel == FeedAdapter.Channels.SELECTED_NEW_LEARNING) {
            presenter.getCourses();
          } else if (selectedChannel == FeedAdapter.Channels.SELECTED_MY_LEARNING) {
            presenter.getMyLearning();
          } else {
            presenter.getMyChannels();
          }
        }
      }
    });
    linearLayoutManager = new LinearLayoutManager(this.getContext());
    // page and totalItemsCount are not passed on; the presenter decides what to load next, and
    // showPosts clears the loading flag when it arrives.
    endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
      @Override
      public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        presenter.refreshData();
      }
    };
    // The listener reads positions from the same layout manager instance that is set on the
    // RecyclerView below.
    recyclerViewFeed.addOnScrollListener(endlessRecyclerViewScrollListener);
    recyclerViewFeed.setLayoutManager(linearLayoutManager);
    recyclerViewFeed.setAdapter(feedAdapter);
  }

  private void setupSwipeRefresh() {
    swipeRefreshLayoutFeed.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Same reload as refreshScreenData but without its catch: clear, reload posts, reload the
        // selected tab's list, then permissions and profile.
        presenter.clearData();
        presenter.refreshData();
        if (feedAdapter.getSelectedChannel() == FeedAdapter.Channels.SELECTED_NEW_LEARNING) {
          presenter.getCourses();
        } else if (feedAdapter.getSelectedChannel() == FeedAdapter.Channels.SELECTED_MY_LEARNING) {
          presenter.getMyLearning();
        } else {
          presenter.getMyChannels();
        }
        presenter.getPermissionAndUserProfile();
      }
    });
    swipeRefreshLayoutFeed.setColorSchemeColors(getResources().getColor(R.color.color_primary_blue));
  }

  private void refreshScreenData() {
    try {
      // Any exception in this reload is only printed, so a failed reload does not end onResume
      // with a crash.
      presenter.clearData();
      presenter.refreshData();
      if (feedAdapter.getSelectedChannel() == FeedAdapter.Channels.SELECTED_NEW_LEARNING) {
        presenter.getCourses();
      } else if (feedAdapter.getSelectedChannel() == FeedAdapter.Channels.SELECTED_MY_LEARNING) {
        presenter.getMyLearning();
      } else {
        presenter.getMyChannels();
      }
      presenter.getPermissionAndUserProfile();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns true when the task may run now. On API 23 and up it checks what the task needs; if a
   * prompt is needed it records the task in pendingImageTask, shows the system prompt and returns
   * false. Below API 23 it always returns true, and an unknown task leaves permissions null and
   * also returns true.
   */
  private boolean requestPermissions(int task) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      String[] permissions = null;
      switch (task) {
        case 100:
          if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED
              && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            };
          }
          break;
        case DownloadDataManager.READ_WRITE_FILE:
          if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED
              && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
            permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
          }
          break;
        case 102:
          if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions = new String[]{ Manifest.permission.CAMERA };
          }
          break;
      }
      if (permissions != null) {
        pendingImageTask = task;
        // This is the fragment's own requestPermissions(String[], int), an overload of this
        // method, so the answer comes back to this fragment's onRequestPermissionsResult.
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
        return false;
      } else {
        return true;
      }
    } else {
      return true;
    }
  }

  /**
   * The caller still has to call refreshData to load the new channel.
   */
  private void switchAndClear(Long channelId) {
    switchToChannel(channelId);
    presenter.clearData();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the draft post text held by the adapter, and stops its description requests' threads.
    feedAdapter.tempPostText = "";
    feedAdapter.stopDescriptionRequests();
  }

  /**
   * Fills the drawer from a description JSON in two passes. The first rewrites entries whose
   * images or docs are objects into empty arrays; the second parses the text with Gson into
   * DescriptionModel and builds one card per public entry. An empty content list shows a help card
   * from assets or a not-found panel. Each pass catches its own exceptions, so a failing first
   * pass still lets the second try the unchanged or partly rewritten text.
   */
  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public void onclickDescription(String json, Boolean showMyChannels) {

    String newData = json;

    Log.d("responseData", "=======>" + json);

    try {

      // The cast throws if the top level is not an object, and a missing content key gives null;
      // either way the catch skips the rewriting.
      JsonObject post = (JsonObject) JsonParser.parseString(json);

      JsonArray jsonArray = post.getAsJsonArray("content");

      // Object-valued "images"/"docs" entries are replaced by empty arrays so Gson can parse them as lists
      for (int i = 0; i < jsonArray.size(); i++) {
        // get gives null when a key is missing, and isJsonObject then throws, ending the loop with
        // the rewrites made so far kept in newData.
        JsonElement image = jsonArray.get(i).getAsJsonObject().get("images");

        JsonElement doc = jsonArray.get(i).getAsJsonObject().get("docs");

        if (image.isJsonObject()) {
          // Each rewrite parses newData again with org.json, so earlier rewrites are kept; index i
          // matches because both parsers read the same content array. For example, content
          // [{images:{}, docs:[]}] becomes [{images:[], docs:[]}].
          JSONObject root = new JSONObject(newData);

          JSONArray contentArray = root.getJSONArray("content");
          contentArray.getJSONObject(i).remove("images");
          contentArray.getJSONObject(i).put("images", new JSONArray());

          newData = root.toString();
        }
        if (doc.isJsonObject()) {
          JSONObject root = new JSONObject(newData);

          JSONArray contentArray = root.getJSONArray("content");
          contentArray.getJSONObject(i).remove("docs");
          contentArray.getJSONObject(i).put("docs", new JSONArray());

          newData = root.toString();
        }
      }


    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      Gson gson = new Gson();
      DescriptionModel descriptionModel = gson.fromJson(newData, DescriptionModel.class);
      // A missing content key leaves content null, and the outer catch then leaves the drawer
      // unchanged.
      if (descriptionModel.content.size() > 0) {
        llDescList.setVisibility(View.VISIBLE);
        svContent.setVisibility(View.VISIBLE);
        llDataNotFound.setVisibility(View.GONE);
        // Old cards are removed so a new description replaces the list rather than extending it.
        if (llDescList.getChildCount() > 0) {
          llDescList.removeAllViews();
        }
        for (int i = 0; i < descriptionModel.content.size(); i++) {
          // Private entries get no card, but the defaults below key on i, so when entry 0 is
          // private no card starts expanded or shows the close icon.
          if (!descriptionModel.content.get(i).isPrivate) {

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_description_view, null);

            WebView mWebView = view.findViewById(R.id.mWebView);
            ViewPager vpImages = view.findViewById(R.id.vpImages);
            TabLayout tabLayout = view.findViewById(R.id.tabLayout);
            AppCompatTextView tvDescTitle = view.findViewById(R.id.tvDescTitle);
            AppCompatTextView tvDesc = view.findViewById(R.id.tvDesc);
            LinearLayoutCompat llDetail = view.findViewById(R.id.llDetail);
            RelativeLayout rlHeaderView = view.findViewById(R.id.rlHeaderView);
            AppCompatImageView ivExpandIcon = view.findViewById(R.id.ivExpandIcon);
            AppCompatImageView ivCloseIcon = view.findViewById(R.id.ivCloseIcon);
            LinearLayoutCompat llDocsView = view.findViewById(R.id.llDocsView);
            LinearLayoutCompat llFileList = view.findViewById(R.id.llFileList);

            tvDescTitle.setText(descriptionModel.content.get(i).title);
            tvDesc.setText(Html.fromHtml(descriptionModel.content.get(i).text));

            rlHeaderView.setOnClickListener(v -> {
              // The tag holds the expanded state, "ex" or "un_ex"; both are string literals, which
              // Java interns, so the reference comparison matches the literal set by either
              // branch.
              if (rlHeaderView.getTag() == "ex") {
                rlHeaderView.setTag("un_ex");
                ivExpandIcon.setImageDrawable(
                    ContextCompat.getDrawable(FacebookSdk.getApplicationContext(), R.drawable.un_expand));
                llDetail.setVisibility(View.GONE);
              } else {
                rlHeaderView.setTag("ex");
                ivExpandIcon.setImageDrawable(
                    ContextCompat.getDrawable(FacebookSdk.getApplicationContext(), R.drawable.expand_icon));
                llDetail.setVisibility(View.VISIBLE);
              }
            });

            ivCloseIcon.setOnClickListener(v -> {
              closeDrawer();
            });

            // Only the first entry starts expanded with the close icon; INVISIBLE still reserves
            // the icon's space, so every header keeps one layout.
            llDetail.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            ivCloseIcon.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
            rlHeaderView.setTag(i == 0 ? "ex" : "un_ex");
            ivExpandIcon.setImageDrawable(
                ContextCompat.getDrawable(FacebookSdk.getApplicationContext(), i == 0 ? R.drawable.expand_icon : R.drawable.un_expand));


            // Only http or https values load in the WebView; any other value, or none, hides it.
            if (!TextUtils.isEmpty(descriptionModel.content.get(i).videoUrl)
                && isWebUrl(descriptionModel.content.get(i).videoUrl)) {
              mWebView.setVisibility(View.VISIBLE);
              // Settings are applied before loadUrl, so the first load already runs with them.
              mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
              mWebView.getSettings().setJavaScriptEnabled(true);

              mWebView.getSettings().setLoadWithOverviewMode(true);
              mWebView.getSettings().setUseWideViewPort(true);
              mWebView.getSettings().setAllowContentAccess(true);

              mWebView.setBackgroundColor(Color.TRANSPARENT);
              mWebView.getSettings().setBuiltInZoomControls(false);

              WebView.setWebContentsDebuggingEnabled(false);

              String loadUrl = descriptionModel.content.get(i).videoUrl;

              mWebView.loadUrl(loadUrl);

              mWebView.setWebViewClient(new WebViewClient() {
                // One flag per card, so each card's page gets its own single retry.
                private boolean reloaded;

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                  super.onReceivedError(view, request, error);

                  // Only an error of the page itself reloads the URL, and only once, so a page
                  // that keeps failing is not loaded without end. Errors of its sub-resources
                  // leave the page as it is.
                  if (request.isForMainFrame() && !reloaded) {
                    reloaded = true;
                    mWebView.loadUrl(loadUrl);
                  }

                }


              });


              // Each video card adds its own drawer listener, so its page is resumed when the
              // drawer opens and paused when it closes.
              drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {
                  mWebView.onResume();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                  mWebView.onPause();
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
              });
            } else {
              mWebView.setVisibility(View.GONE);
            }

            // The card joins the list only inside this non-null branch; an entry whose images are
            // null is built but not shown. An empty list hides the pager and its tabs.
            if (descriptionModel.content.get(i).images != null) {
              if (descriptionModel.content.get(i).images.size() > 0) {
                vpImages.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                vpImages.setAdapter(new ImagePagerAdapter(FacebookSdk.getApplicationContext(), descriptionModel.content.get(i).images));
                // With autoRefresh true the tabs follow changes to the pager adapter.
                tabLayout.setupWithViewPager(vpImages, true);
              } else {
                vpImages.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
              }
              llDescList.addView(view);
            }

            // docs must be non-null here; a missing docs key reaches this as null, and the outer
            // catch then stops the remaining entries.
            if (descriptionModel.content.get(i).docs.size() > 0) {
              llDocsView.setVisibility(View.VISIBLE);
              if (llFileList.getChildCount() > 0) {
                llFileList.removeAllViews();
              }
              for (int j = 0; j < descriptionModel.content.get(i).docs.size(); j++) {

                View fileView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_files_list, null);
                AppCompatTextView tvFileName = fileView.findViewById(R.id.tvFileName);
                tvFileName.setText(descriptionModel.content.get(i).docs.get(j).originalFilename);
                // Copies for the lambda, which needs effectively final indexes; each file name
                // opens its own URL through ACTION_VIEW, and startActivity throws when no app
                // handles it.
                final int itemIndex = i;
                final int docIndex = j;
                tvFileName.setOnClickListener(v -> {
                  Intent in = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(descriptionModel.content.get(itemIndex).docs.get(docIndex).url));
                  startActivity(in);
                });
                llFileList.addView(fileView);
              }
            } else {
              llDocsView.setVisibility(View.GONE);
            }
          }
        }
      } else {
        // With no entries, helpContent.json from assets supplies a my-channels help card when
        // showMyChannels is true; otherwise the not-found panel shows fixed text. A null
        // showMyChannels throws on unboxing and the outer catch leaves the drawer as it was.
        String helpContent = Utils.getJsonFromAssets(FacebookSdk.getApplicationContext(), "helpContent.json");
        if (showMyChannels) {
          llDescList.setVisibility(View.VISIBLE);
          svContent.setVisibility(View.VISIBLE);
          llDataNotFound.setVisibility(View.GONE);
          try {
            // A missing my-channels object or key throws here and is caught, leaving the list
            // visible with its old cards still in it.
            JSONObject helpJson = new JSONObject(helpContent);
            String title = helpJson.getJSONObject("my-channels").getString("title");
            String text = helpJson.getJSONObject("my-channels").getString("text");
            if (llDescList.getChildCount() > 0) {
              llDescList.removeAllViews();
            }
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_description_view, null);

            WebView mWebView = view.findViewById(R.id.mWebView);
            ViewPager vpImages = view.findViewById(R.id.vpImages);
            TabLayout tabLayout = view.findViewById(R.id.tabLayout);
            AppCompatTextView tvDescTitle = view.findViewById(R.id.tvDescTitle);
            AppCompatTextView tvDesc = view.findViewById(R.id.tvDesc);
            LinearLayoutCompat llDetail = view.findViewById(R.id.llDetail);
            RelativeLayout rlHeaderView = view.findViewById(R.id.rlHeaderView);
            AppCompatImageView ivExpandIcon = view.findViewById(R.id.ivExpandIcon);

            AppCompatImageView ivCloseIcon = view.findViewById(R.id.ivCloseIcon);

            ivCloseIcon.setOnClickListener(v -> {
              closeDrawer();
            });

            tvDescTitle.setText(title);
            tvDesc.setText(Html.fromHtml(text));

            // The help card has text only, so the media parts are hidden and it starts expanded.
            mWebView.setVisibility(View.GONE);
            vpImages.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);

            rlHeaderView.setOnClickListener(v -> {
              if (rlHeaderView.getTag() == "ex") {
                rlHeaderView.setTag("un_ex");
                ivExpandIcon.setImageDrawable(
                    ContextCompat.getDrawable(FacebookSdk.getApplicationContext(), R.drawable.un_expand));
                llDetail.setVisibility(View.GONE);
              } else {
                rlHeaderView.setTag("ex");
                ivExpandIcon.setImageDrawable(
                    ContextCompat.getDrawable(FacebookSdk.getApplicationContext(), R.drawable.expand_icon));
                llDetail.setVisibility(View.VISIBLE);
              }
            });
            llDetail.setVisibility(View.VISIBLE);
            rlHeaderView.setTag("ex");
            llDescList.addView(view);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          llDescList.setVisibility(View.GONE);
          svContent.setVisibility(View.GONE);
          llDataNotFound.setVisibility(View.VISIBLE);
          tvText.setText(Html.fromHtml("No support content to show"));
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }


  @Override
  public void showProgressDialog() {
    try {
      // Only one dialog exists at a time: a second call while one is up does nothing, and
      // dismissing clears the field so the next call makes a new one. Any failure is only printed.
      if (progressDialog == null) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void dissmissProgressDialog() {
    try {
      if (progressDialog != null) {
        progressDialog.dismiss();
        progressDialog = null;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  private static boolean isWebUrl(String url) {
    // Example: a value starting with HTTPS passes, since the check ignores case; a string with no
    // scheme gives null, which equalsIgnoreCase never matches, so the result is false.
    String scheme = Uri.parse(url).getScheme();
    return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
  }

  /**
   * Wraps videoId, inserted as is into the src, in an iframe for the YouTube embed player, sized
   * to the full width and 95% of the height, with fs=0 in the query.
   */
  public String getHTML(String videoId) {

    return "<iframe class=\"youtube-player\" "
        + "style=\"border: 0; width: 100%; height: 95%;"
        + " padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" "
        + "src=\"http://www.youtube.com/embed/"
        + videoId
        + "?fs=0\" frameborder=\"0\""
        + ">\n"
        + "</iframe>\n";
  }

}
