/*
 * Shows one feed post with its comments in a list and lets the user like, reply, mention users,
 * attach files, download or open attachments, share, and play linked videos. The post comes in the
 * launch intent or is fetched by id through the presenter. The presenter's results come back
 * through the view built in initView and are forwarded to the list adapter. setupUI creates that
 * adapter once and routes each list action to the presenter or to another screen. Picking or
 * capturing an image may first wait for a runtime permission, with pendingImageTask carrying the
 * chosen action into onRequestPermissionsResult.
 */
package com.ixsavan.android.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixsavan.android.R;
import com.ixsavan.android.di.ActivityFactory;
import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.FileAttachment;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.manager.download.DownloadDataManager;
import com.ixsavan.android.mvp.presenter.OTFeedPostDetailsPresenter;
import com.ixsavan.android.mvp.view.OTFeedPostDetailsView;
import com.ixsavan.android.mvp.view.impl.OTFeedPostDetailsViewImpl;
import com.ixsavan.android.ui.adapter.FeedAdapter;
import com.ixsavan.android.ui.adapter.FeedPostDetailsAdapter;
import com.ixsavan.android.ui.dialog.OTFollowDialog;
import com.ixsavan.android.util.FilePicker;
import com.ixsavan.android.util.IntentUtil;

import java.io.File;
import java.util.List;

public class OTFeedPostDetailsActivity extends OTBaseActivity<OTFeedPostDetailsView, OTFeedPostDetailsPresenter> {

    /**
     * KEY_POST carries a whole post. KEY_POST_ID and KEY_IS_NEWS_FEED are read only when KEY_POST
     * is absent.
     */
    public static final String KEY_PORTAL = "KEY_PORTAL";
    public static final String KEY_POST = "KEY_POST";
    public static final String KEY_POST_ID = "KEY_POST_ID";
    public static final String KEY_IS_NEWS_FEED = "KEY_IS_NEWS_FEED";
    /**
     * The storage and camera requests share this one code. The result handler tells them apart by
     * pendingImageTask, not by the code.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 111;
    @BindView(R.id.feed_post_details_rv)
    RecyclerView recyclerViewPost;
    /**
     * Set asynchronously by the database listener in onCreate. Until a key arrives (or when the
     * database has none) the player can't start, and a tapped video only shows a message.
     */
    private String YOUTUBE_KEY = "";
    /** The key's database node and the listener on it, removed in onDestroy. */
    private DatabaseReference youtubeKeyRef;
    private ValueEventListener youtubeKeyListener;

    /**
     * Read from the intent in onCreate, before the bar colours are set and before the adapter is
     * built with it.
     */
    private Portal portal;
    private FeedPost feedPost;

    private FeedPostDetailsAdapter feedPostDetailsAdapter;
    private FilePicker filePicker;

    /**
     * 100 means pick a file and 102 means capture a photo. It is set when a permission is
     * requested and reset to 0 whenever storage or camera permission comes back granted.
     */
    private int pendingImageTask;

    /**
     * Opens the screen for a post already in hand; onResume then uses that post directly.
     */
    public static void start(Context context, Portal portal, FeedPost feedPost) {
        Intent intent = new Intent(context, OTFeedPostDetailsActivity.class);
        intent.putExtra(KEY_PORTAL, portal);
        intent.putExtra(KEY_POST, feedPost);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with only an id. onResume asks the presenter to look the post up and passes
     * the isNewsFeed flag along.
     */
    public static void start(Context context, Portal portal, Long postId, boolean isNewsFeed) {
        Intent intent = new Intent(context, OTFeedPostDetailsActivity.class);
        intent.putExtra(KEY_PORTAL, portal);
        intent.putExtra(KEY_POST_ID, postId);
        intent.putExtra(KEY_IS_NEWS_FEED, isNewsFeed);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_post_details);
        
        ButterKnife.bind(this);

        // addValueEventListener fires on every change of the node, not just once. A changed key
        // replaces the field while the screen is alive, until onDestroy removes the listener.
        youtubeKeyRef = FirebaseDatabase.getInstance().getReference().child("youtubekey").child("key");
        youtubeKeyListener = youtubeKeyRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                Log.d("TAG", "Value is set: " + (dataSnapshot.getValue(String.class) != null));

                // getValue returns null when the node is missing, and the play handler treats null
                // the same as an empty key.
                YOUTUBE_KEY = dataSnapshot.getValue(String.class);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.w("TAG", "Failed to read value.", error.toException());
            }
        });

        // This must come before the two style calls below, which parse the portal's colour.
        // Color.parseColor throws IllegalArgumentException on a string it cannot read.
        portal = getIntent().getParcelableExtra(KEY_PORTAL);
        setActionBarStyle();
        setStatusBarColor();

        // The picker reports back here after onActivityResult forwards results to it. Picked files
        // go to the adapter, which setupUI creates in onResume.
        filePicker = new FilePicker(this, new FilePicker.ImagePickerListener() {
            @Override
            public void onFilePick(FileAttachment fileAttachment) {
                feedPostDetailsAdapter.addAttachment(fileAttachment);
            }

            @Override
            public void onError(Error error) {
                // Every picker error shows the 10 MB size message, whatever the actual error was.
                view.showMessage(R.string.max_10mb_file_size);
            }
        });
    }

    /**
     * Runs on every resume. The post is re-read from the intent, or looked up by its id among the
     * feed's loaded posts, and the data refreshed each time the screen comes back; a post found
     * before stays if the lookup no longer finds it. Without KEY_POST the id defaults to 0 and
     * isNewsFeed to false.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FeedPost intentPost = getIntent().getParcelableExtra(KEY_POST);
        if (intentPost != null) {
            feedPost = intentPost;
            presenter.setFeedPost(feedPost);
        } else {
            presenter.getFeedPostById(getIntent().getLongExtra(KEY_POST_ID, 0),
                    getIntent().getBooleanExtra(KEY_IS_NEWS_FEED, false));
        }
        setupUI();
        // These run after setupUI, so their answers, which are delivered to the view and forwarded
        // to the adapter, find the adapter already created.
        presenter.getPermissions();
        presenter.getUserId();
        presenter.refreshData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed on to the file picker.
        filePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each returned permission is checked on its own, and a granted one runs the task only if
        // it is the one waiting. For example, granting CAMERA with pendingImageTask 102 calls
        // captureImage, but with 100 it only resets the task to 0. A denied permission matches
        // neither branch and leaves pendingImageTask as it was.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;

            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && granted) {
                if (pendingImageTask == 100) {
                    filePicker.pickFile();
                }
                pendingImageTask = 0;
            } else if (permission.equals(Manifest.permission.CAMERA) && granted) {
                if (pendingImageTask == 102) {
                    filePicker.captureImage();
                }
                pendingImageTask = 0;
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves as Back, and the call still falls through to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected OTFeedPostDetailsView initView() {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Presenter callbacks land in this subclass and are mostly forwarded to the adapter, so
        // they need the adapter that setupUI creates.
        return new OTFeedPostDetailsViewImpl(this) {
            @Override
            public void onDownloadSuccessPost() {
                feedPostDetailsAdapter.updatePostFileStatus();
            }

            @Override
            public void onDownloadSuccess(long commentId) {
                feedPostDetailsAdapter.updateCommentFileStatus(commentId);
            }

            @Override
            public void onUploadSuccess(List<File> files) {
                // Uploaded files are handed back to the picker for deletion only after their
                // upload succeeds.
                filePicker.deleteFiles(files);
            }

            @Override
            public void clearCommentInput() {
                // After a comment is sent, both its attachments and its typed text are cleared.
                feedPostDetailsAdapter.clearAttachments();
                feedPostDetailsAdapter.clearPostInput();
            }

            @Override
            public void showUsersList(List<User> contacts) {
                feedPostDetailsAdapter.addUsers(contacts);
            }

            @Override
            public void refresh(FeedPost feedPost) {
                feedPostDetailsAdapter.refresh(feedPost);
            }

            @Override
            public void firebaseInit(FeedPost feedPost) {
                // Repeats onResume's sequence with the post given here: it is stored, handed to
                // the presenter, and then the list is set up and the data refreshed. setupUI
                // passes a post to the adapter only when it creates the adapter, so an existing
                // adapter keeps the post it last received.
                OTFeedPostDetailsActivity.this.feedPost = feedPost;
                presenter.setFeedPost(feedPost);
                setupUI();
                presenter.getPermissions();
                presenter.getUserId();
                presenter.refreshData();
            }

            @Override
            public void setFeedPostById(FeedPost feedPost) {
                // Only stores the post, whose id the comment and reply calls read; the list is not
                // redrawn.
                OTFeedPostDetailsActivity.this.feedPost = feedPost;
            }

            @Override
            public void setUserId(long userId) {
                feedPostDetailsAdapter.setUserId(userId);
            }

            @Override
            public void setCanReactToPosts(boolean canReactToPosts) {
                feedPostDetailsAdapter.setCanReactToPosts(canReactToPosts);
            }
        };
    }

    @Override
    protected OTFeedPostDetailsPresenter initPresenter() {
        // The presenter is built once and reused on later calls. It receives the portal field as
        // it is at the moment of that first call.
        if (presenter == null) {
            presenter = ActivityFactory.provideOtFeedPostDetailsPresenter(portal, OTFeedPostDetailsActivity.this);
        }
        return presenter;
    }

    private void setActionBarStyle() {
        // Without an action bar, all the styling is skipped.
        if (getSupportActionBar() == null) return;
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(portal.getColors().getPortalColor())));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setStatusBarColor() {
        // The status bar colour can be set only from API 21, so older devices keep the default
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor takes effect only with this flag set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(portal.getColors().getPortalColor()));
        }
    }

    private void setupUI() {
        // The adapter and its listeners are built only once. Later calls, from onResume and
        // firebaseInit, only reattach it to the list.
        if (feedPostDetailsAdapter == null) {
            feedPostDetailsAdapter = new FeedPostDetailsAdapter(this, portal,
                    new FeedAdapter.FeedItemClickListener() {
                        @Override
                        public boolean onFileDownloadClick(long postId, int position, String fileName, String fileUrl) {
                            // READ_WRITE_FILE matches no case in requestPermissions, so this always returns
                            // true and the download starts.
                            if (requestPermissions(DownloadDataManager.READ_WRITE_FILE)) {
                                presenter.downloadFile(postId, position, fileName, fileUrl);
                                return true;
                            } else {
                                return false;
                            }
                        }

                        @Override
                        public void onFileCancelDownloadClick(String fileName) {
                            presenter.cancelDownload(fileName);
                        }

                        @Override
                        public void onFileOpenClick(String filePath, String mimeType) {
                            OTPortalMainActivity.openFileInApp(filePath, mimeType, OTFeedPostDetailsActivity.this);
                        }

                        @Override
                        public void onUserIconClick(long userId) {
                            OTFollowDialog.start(userId, portal, getSupportFragmentManager());
                        }

                        @Override
                        public void onLinkClick(String link) {
                            OTFeedPostDetailsActivity.this.openUrlInWeb(Uri.parse(link), portal);
                        }

                        @Override
                        public void onCommentClick(FeedPost comment) {
                            // Once the adapter holds the comment being answered, the row at
                            // position 1 is scrolled into view and redrawn.
                            recyclerViewPost.scrollToPosition(1);
                            feedPostDetailsAdapter.setReplyUserMentioned(comment);
                            onRemoveAttachment();
                            feedPostDetailsAdapter.notifyItemChanged(1);
                        }

                        @Override
                        public void onReplyClick(String content, List<Long> userIds) {
                            // A reply passes the adapter's comment id, while onCreatePost below
                            // passes null in that place. Both read feedPost's id, so the post must
                            // be set before either runs.
                            presenter.createComment(feedPost.getId(), content,
                                    feedPostDetailsAdapter.getAttachments(),
                                    userIds, feedPostDetailsAdapter.getCommentId());
                            // Reply mode is switched off as soon as the comment has been handed to
                            // the presenter.
                            feedPostDetailsAdapter.setReply(false);
                        }

                        @Override
                        public void onLikeComment(long commentId) {
                            presenter.likeComment(commentId);
                        }

                        @Override
                        public void onChannelSettingsClicked(long channelId) {

                        }

                        @Override
                        public void like(long postId) {
                            presenter.like(postId);
                        }

                        @Override
                        public void onShare(FeedPost feedPost) {
                            try {
                                // Any exception while building or starting the share intent shows
                                // an unsupported-feature message instead of crashing.
                                IntentUtil.shareUrl(OTFeedPostDetailsActivity.this, portal.getAppUrl(), feedPost.getChannelId(), feedPost.getId());
                            } catch (Exception e) {
                                view.showMessage(R.string.feed_error_unsupported_functionality);
                            }
                        }

                        @Override
                        public void onPlayYoutubeVideoClick(String videoId) {

                            Log.d("TTT","IDDD::: "+(YOUTUBE_KEY != null && !YOUTUBE_KEY.isEmpty()));
                            // The player rejects an empty or null key.
                            if (YOUTUBE_KEY == null || YOUTUBE_KEY.isEmpty()) {
                                view.showMessage(R.string.video_player_unavailable);
                                return;
                            }
                            // The arguments after the video id set the start time to 0 ms, turn
                            // autoplay on, and turn lightbox mode on.
                            Intent intent = YouTubeStandalonePlayer.createVideoIntent(OTFeedPostDetailsActivity.this,YOUTUBE_KEY,videoId,0,true,true);
                            startActivity(intent);
                        }

                        @Override
                        public void onPlayVimeoClick(String videoId) {

                            String videoUrl = "http://vimeo.com/"+videoId;
                            Intent intent = new Intent(OTFeedPostDetailsActivity.this, VideoActivity.class);
                            intent.putExtra("VIDEO_URL", videoUrl);
                            startActivity(intent);
                        }

                        @Override
                        public void onCreatePost(String content, List<Long> userIds) {
                            presenter.createComment(feedPost.getId(), content,
                                    feedPostDetailsAdapter.getAttachments(),
                                    userIds, null);
                            feedPostDetailsAdapter.setReply(false);
                        }

                        @Override
                        public void onFeedItemClick(Long id) {

                        }

                        @Override
                        public void onChoseImage() {
                            // True means the permission is already held or not needed, so the
                            // picker opens at once. False means a request is pending, and
                            // onRequestPermissionsResult opens the picker if it is granted.
                            if (requestPermissions(100)) {
                                filePicker.pickFile();
                            }
                        }

                        @Override
                        public void onCaptureImage() {
                            if (requestPermissions(102)) {
                                filePicker.captureImage();
                            }
                        }

                        @Override
                        public void onRemoveAttachment() {

                        }
                    }, new FeedAdapter.FeedMentionedListener() {
                @Override
                public void onMentioned(String userName) {
                    presenter.getContacts(userName);
                }
            });
            // The post is given to the adapter only here, when the adapter is first built.
            feedPostDetailsAdapter.refresh(feedPost);
        }
        recyclerViewPost.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewPost.setAdapter(feedPostDetailsAdapter);
        recyclerViewPost.setHasFixedSize(true);
    }

    /**
     * Returns true when the action may run now. For 100 (storage) and 102 (camera), a missing
     * permission records the task, asks the system and returns false. Any other id, or a
     * permission already held, returns true.
     */
    private boolean requestPermissions(int taskId) {
        // Runtime permissions exist only from API 23, so on older versions every task proceeds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        switch (taskId) {
            case 100:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    pendingImageTask = taskId;
                    // This calls the platform's two-argument requestPermissions, not this
                    // overload, and the answer arrives in onRequestPermissionsResult.
                    requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
                    return false;
                }
                break;

            case 102:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = new String[]{Manifest.permission.CAMERA};
                    pendingImageTask = taskId;
                    requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
                    return false;
                }
                break;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops Firebase from calling back into this destroyed screen; the reference was set in
        // onCreate.
        youtubeKeyRef.removeEventListener(youtubeKeyListener);
        // FeedAdapter.tempPostText is static and outlives this screen, so it is emptied here for
        // the next one.
        FeedAdapter.tempPostText = "";
    }
}
