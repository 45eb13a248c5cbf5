/*
 * Feeds a vertical RecyclerView with a fixed two-row head followed by one row per FeedPost: row 0
 * is either the horizontal course and channel strip (news feed) or a channel header, row 1 is the
 * post composer, and each later row n shows posts.get(n - 2) as a welcome, event, embedded-web or
 * plain post card chosen from its content type. onBindViewHolder routes each row to a bind method,
 * most of them static, so the adapter's own state (permissions, selected tab, channel data,
 * composer flags) is handed in as arguments rather than read inside. User actions leave through
 * FeedItemClickListener, FeedCoursesListener, FeedMentionedListener and
 * ChannelDescriptionListener. The host pushes data back through refreshFeed, addCourses, addUsers
 * and the attachment and update methods, which rebind only the rows they affect. Channel
 * descriptions are fetched with Volley from the channel header bind, and stopDescriptionRequests
 * ends that queue.
 */
package com.ixsavan.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.FileAttachment;
import com.ixsavan.android.mvp.model.entity.FileResource;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.courses.Course;
import com.ixsavan.android.mvp.model.entity.notification.Event;
import com.ixsavan.android.ui.activity.OTImagesActivity;
import com.ixsavan.android.ui.custom.OTViewPager;
import com.ixsavan.android.ui.custom.PostAutoCompete;
import com.ixsavan.android.util.EndlessRecyclerViewScrollListener;
import com.ixsavan.android.util.GlideUtil;
import com.ixsavan.android.util.StringConvertingUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import uk.breedrapps.vimeoextractor.OnVimeoExtractionListener;
import uk.breedrapps.vimeoextractor.VimeoExtractor;
import uk.breedrapps.vimeoextractor.VimeoVideo;

/**
 * Rows 0 and 1 exist even when the feed is empty, so post i always sits at adapter position i + 2;
 * every method that maps between posts and rows relies on that offset.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Backing list for rows 2 and up; refreshFeed replaces its contents in place, and the update
     * methods search it by post id.
     */
    private List<FeedPost> posts = new ArrayList<>();
    /**
     * Users picked from the composer's mention dropdown; the post button hands this list to
     * StringConvertingUtil.addMentions together with the typed text.
     */
    private List<User> userIdentifications = new ArrayList<>();
    /**
     * Suggestion list behind the composer's mention dropdown; addUsers replaces its contents, and
     * its filtering forwards each query to feedMentionedListener.
     */
    private MentionsAdapter usersAdapter;
    private Portal portal;
    private FeedMentionedListener feedMentionedListener;
    /**
     * Chooses what row 0 is: true gives the course strip, false gives the channel header. It
     * changes only through refreshFeed, and only when that call gets a non-null list.
     */
    private boolean isNewsFeed = true;
    private FeedItemClickListener feedItemClickListener;
    /**
     * One-shot request, set by clearPostInput and reset right after row 1 is bound, so only the
     * next composer bind empties the text.
     */
    private boolean shouldClearInput;
    /**
     * Id of the viewing user for the liked check; while it is null, every like button shows the
     * unliked text.
     */
    private Long userId;
    /**
     * Both flags default to false, so the composer and the post buttons stay hidden until
     * setCanCreateOrReactToPosts grants them.
     */
    private boolean canCreatePosts;
    private boolean canReactToPosts;
    /**
     * Static, so it is shared by every adapter instance and survives rebinds: each composer bind
     * writes it back into the text field, and the gallery and camera clicks copy the typed text
     * here before calling the listener.
     */
    public static String tempPostText = "";
    /**
     * True only after an empty course page arrives while My Learning is selected; any tab click
     * resets it to false.
     */
    private boolean showNoLearningText;
    private FeedCoursesListener feedCoursesListener;
    private CoursesAdapter coursesAdapter;
    /**
     * Holds one of the Channels values; it drives the tab colours and the data type that
     * onLoadMore requests.
     */
    private int selectedChannel;
    /**
     * Set in onAttachedToRecyclerView; the course strip's touch handlers call getParent() on it,
     * so they need the adapter to be attached first.
     */
    private RecyclerView recyclerView;
    /**
     * Row view types: getItemViewType maps positions to them, and onCreateViewHolder inflates one
     * layout per type, falling back to the plain post layout.
     */
    private static final int VIEW_TYPE_CREATE_POST = 0;
    private static final int VIEW_TYPE_POST = 1;
    private static final int VIEW_TYPE_WELCOME = 2;
    private static final int VIEW_TYPE_EVENT = 3;
    private static final int VIEW_TYPE_STORY = 4;
    private static final int VIEW_TYPE_CHANNEL_NAME = 5;
    private static final int VIEW_TYPE_EMBEDED = 6;
    /**
     * Static and replaced on every bind of the course strip, so addCourses releases the loading
     * flag of whichever strip was bound last.
     */
    private static EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    /**
     * Channel header data, filled by setChannelData or by the course adapter's open-channel
     * callback, and read only when row 0 is a channel header.
     */
    private String channelAvatarUrl;
    private String channelBackgroundUrl;
    private String channelTitle;
    /**
     * Stored only by the open-channel callback; the header itself reads channelEditAccess instead
     * of these two.
     */
    private Boolean isChannelOwner;
    private Boolean isChannelAdmin;
    private long channelId;
    /**
     * True when the viewer owns or administers the channel; it decides between the settings icon
     * and the description fetch in the header.
     */
    private boolean channelEditAccess;
    /**
     * Holds the composer's pending file attachments; addAttachment and clearAttachments change it
     * and then rebind row 1.
     */
    private AttachmentsAdapter attachmentsAdapter;
    /**
     * Must be set through setDescListener before a channel header is bound without edit access,
     * because that bind calls it with no null check.
     */
    private ChannelDescriptionListener descListener;
    /**
     * Sends the channel description requests of every header bind, on its one set of worker threads
     * until stopDescriptionRequests.
     */
    private RequestQueue descriptionQueue;

    /**
     * Builds the mention and course adapters, each with a callback that forwards to the given
     * listeners. portal.getColors() must be non-null here, because both the course and attachment
     * adapters are built with its portal colour.
     */
    public FeedAdapter(Context context, Portal portal, FeedItemClickListener feedItemClickListener,
                       FeedMentionedListener feedMentionedListener,
                       FeedCoursesListener feedCoursesListener) {
        this.context = context;
        this.portal = portal;
        this.feedItemClickListener = feedItemClickListener;
        // Each mention query typed in the composer is forwarded unchanged, so the host can load
        // matching users and pass them back through addUsers.
        usersAdapter = new MentionsAdapter(context, new MentionsAdapter.OnMentionFiltering() {
            @Override
            public void onMentionFilteringTextChanged(String query) {
                feedMentionedListener.onMentioned(query);
            }
        });
        coursesAdapter = new CoursesAdapter(context, new CoursesAdapter.OnCoursesItemClickListener() {
            @Override
            public void onCreateCourseClick() {
                feedCoursesListener.onCreateCourseClick();
            }

            @Override
            public void onOpenCourseClick(String courseTitle, String courseAvatarUrl, long courseId) {
                feedCoursesListener.onOpenCourseClick(courseTitle, courseAvatarUrl, courseId);
            }

            @Override
            public void onOpenChannelClick(String channelTitle, String channelAvatarUrl, long channelId, String channelBackgroundUrl, boolean isChannelOwner, boolean isChannelAdmin) {
                FeedAdapter.this.channelTitle = channelTitle;
                FeedAdapter.this.channelAvatarUrl = channelAvatarUrl;
                FeedAdapter.this.channelBackgroundUrl = channelBackgroundUrl;
                FeedAdapter.this.channelId = channelId;
                FeedAdapter.this.isChannelOwner = isChannelOwner;
                FeedAdapter.this.isChannelAdmin = isChannelAdmin;
                setChannelEditAccess(isChannelOwner, isChannelAdmin);
                feedCoursesListener.onOpenChannelClick(channelTitle, channelAvatarUrl, channelId, channelBackgroundUrl, isChannelOwner, isChannelAdmin);
            }

            @Override
            public void onCreateChannel() {
                feedCoursesListener.onCreateChannel();
            }
        }, portal.getColors().getPortalColor());
        this.feedMentionedListener = feedMentionedListener;
        this.feedCoursesListener = feedCoursesListener;
        attachmentsAdapter = new AttachmentsAdapter(portal.getColors().getPortalColor());
        // New Learning is the tab drawn as selected on the first bind.
        selectedChannel = Channels.SELECTED_NEW_LEARNING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CREATE_POST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_create_post, parent, false);
            return new FeedCreatePostViewHolder(view);
        } else if (viewType == VIEW_TYPE_WELCOME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_welcome, parent, false);
            return new FeedPostWelcomeViewHolder(view);
        } else if (viewType == VIEW_TYPE_EVENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_event, parent, false);
            return new FeedEventViewHolder(view);
        } else if (viewType == VIEW_TYPE_STORY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_courses, parent, false);
            return new FeedCoursesViewHolder(view);
        } else if (viewType == VIEW_TYPE_CHANNEL_NAME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_header, parent, false);
            return new ChannelHeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_EMBEDED) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_embeded, parent, false);
            return new FeedEmbededViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed, parent, false);
            return new FeedPostViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is derived again from the position rather than from the holder class, so each
        // cast below relies on getItemViewType returning the same type that created the holder.
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_STORY) {
            onBindFeedCourses((FeedCoursesViewHolder) holder, coursesAdapter, context, feedCoursesListener, recyclerView);
        } else if (viewType == VIEW_TYPE_CREATE_POST) {
            // The composer is hidden when posts can't be created; isPostReply is false, so the
            // post button calls onCreatePost.
            FeedAdapter.onBindCreatePostViewHolder(holder, !canCreatePosts, shouldClearInput, portal, feedItemClickListener, usersAdapter, feedMentionedListener, userIdentifications, false, attachmentsAdapter, context);
            // Consumed here, so later rebinds of row 1, such as the one after an attachment is
            // added, keep the text.
            shouldClearInput = false;
        } else if (viewType == VIEW_TYPE_WELCOME) {
            // Positions are offset by the two head rows, so position 2 binds posts.get(0).
            FeedAdapter.onBindFeedWelcomeViewHolder(holder, context, posts.get(position - 2), feedItemClickListener, portal.getColors().getPortalColor());
        } else if (viewType == VIEW_TYPE_POST) {
            FeedPost feedPost = posts.get(position - 2);
            // buttonsHidden is the inverse of canReactToPosts, and isComment is false, so the
            // share button stays visible.
            FeedAdapter.onBindFeedPostViewHolder(holder, context, feedPost, feedItemClickListener, false, !canReactToPosts, portal.getColors().getPortalColor(), userId);
        } else if (viewType == VIEW_TYPE_EVENT) {
            FeedPost feedPost = posts.get(position - 2);
            FeedAdapter.onBindFeedEventViewHolder(holder, context, feedPost, !canReactToPosts, feedItemClickListener, portal.getColors().getPortalColor(), userId);
        }else if (viewType == VIEW_TYPE_EMBEDED) {
            FeedPost feedPost = posts.get(position - 2);
            // Passes buttonsHidden as false, so embedded rows show their buttons whatever
            // canReactToPosts is.
            FeedAdapter.onBindFeedEmbededViewHolder(holder, context, feedPost, false, feedItemClickListener, portal.getColors().getPortalColor(), userId);
        } else if (viewType == VIEW_TYPE_CHANNEL_NAME) {
            onBindChannelHeader((ChannelHeaderViewHolder) holder, feedItemClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && isNewsFeed) {
            return VIEW_TYPE_STORY;
        }
        if (position == 0) return VIEW_TYPE_CHANNEL_NAME;
        if (position == 1) return VIEW_TYPE_CREATE_POST;
        if (posts.get(position - 2).getContentType().equals("support")) return VIEW_TYPE_WELCOME;
        if (posts.get(position - 2).getContentType().contains("event")) {
            return VIEW_TYPE_EVENT;
        }
        if (posts.get(position - 2).getContentType().contains("embeded")) {
            return VIEW_TYPE_EMBEDED;
        }

        return VIEW_TYPE_POST;
    }

    @Override
    public int getItemCount() {
        // The two head rows always count, so an empty feed still shows row 0 and the composer.
        return posts.size() + 2;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for the course strip, whose touch handlers reach this list's parent.
        this.recyclerView = recyclerView;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Sets only the fields the header reads and sends no notify, so the header shows the new data
     * on its next bind.
     */
    public void setChannelData(String avatarUrl, String backgroundUrl, String title, long channelId, boolean channelIsOwner, boolean isAdmin){
        this.channelAvatarUrl = avatarUrl;
        this.channelBackgroundUrl = backgroundUrl;
        this.channelTitle = title;
        this.channelId = channelId;
        setChannelEditAccess(channelIsOwner, isAdmin);
    }

    /**
     * Rebinds the first row whose post has this id. Example: the post at posts index 3 refreshes
     * row 5. An unknown id changes nothing.
     */
    public void updatePostFileStatus(long postId) {

        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getId() == postId) {
                notifyItemChanged(i + 2);
                break;
            }
        }
    }

    /**
     * A null list is ignored entirely, which leaves both the posts and the header mode unchanged.
     * Otherwise a full notify is needed, because row 0's type can switch along with isNewsFeed.
     */
    public void refreshFeed(List<FeedPost> feedList, boolean isNewsFeed) {
        if (feedList != null) {
            this.isNewsFeed = isNewsFeed;
            posts.clear();
            posts.addAll(feedList);
            notifyDataSetChanged();
        }
    }

    public void clearPostInput() {
        // The clearing itself happens in onBindViewHolder when row 1 is rebound.
        shouldClearInput = true;
        notifyItemChanged(1);
    }

    public void addUsers(List<User> users) {
        // Replaces the mention suggestions rather than appending to them.
        usersAdapter.clear();
        usersAdapter.addAll(users);
        usersAdapter.notifyDataSetChanged();
    }

    public void addCourses(List<Course> courses) {
        // Example: an empty page while My Learning is selected shows the empty message, but an
        // empty page on New Learning keeps the list visible. The endless listener's loading flag
        // is then released so that scrolling can ask for the next page, and row 0 is rebound to
        // apply the visibility.
        showNoLearningText = courses.size() == 0 && selectedChannel == Channels.SELECTED_MY_LEARNING;
        coursesAdapter.addCourses(courses);
        if (endlessRecyclerViewScrollListener != null) endlessRecyclerViewScrollListener.setLoading(false);
        notifyItemChanged(0);
    }

    public void setCreateButtonAvailableAndUser(boolean createNewLearning, boolean createNewChannels, User currentUser) {
        // Forwards the create permissions and the current user to the course strip's adapter.
        coursesAdapter.setCreateButtonAvailableAndUser(createNewLearning, createNewChannels, currentUser);
    }

    public void setCanCreateOrReactToPosts(boolean canCreatePosts, boolean canReactToPosts) {
        this.canCreatePosts = canCreatePosts;
        this.canReactToPosts = canReactToPosts;
        // Every row depends on these flags (row 1 on create, post rows on react), so the whole
        // range is rebound.
        notifyItemRangeChanged(0, getItemCount());
    }

    public List<FileAttachment> getAttachments() {
        return attachmentsAdapter.getAttachments();
    }

    public void addAttachment(FileAttachment attachment) {
        // Row 1 is rebound to show the new attachment; that bind restores the text from
        // tempPostText.
        attachmentsAdapter.addAttachment(attachment);
        notifyItemChanged(1);
    }

    public void clearAttachments() {
        // Rebinds row 1 so the composer's attachment list shows it empty.
        attachmentsAdapter.clearAttachments();
        notifyItemChanged(1);
    }

    /** Stops the description request queue's worker threads; a later header bind starts a new queue. */
    public void stopDescriptionRequests() {
        if (descriptionQueue != null) {
            descriptionQueue.stop();
            descriptionQueue = null;
        }
    }

    public void updatePost(long postId) {
        // Uses the same search as updatePostFileStatus: the first matching id is rebound at its
        // index + 2.
        for (int postPosition = 0; postPosition < posts.size(); postPosition++) {
            if (posts.get(postPosition).getId() == postId) {
                notifyItemChanged(postPosition + 2);
                break;
            }
        }
    }

    public void setChannelEditAccess(boolean isOwner, boolean isAdmin) {
        // Either role is enough to grant editing.
        channelEditAccess = isOwner || isAdmin;
    }

    public int getSelectedChannel() {
        return selectedChannel;
    }

    /**
     * Taps on links and avatars in rendered posts; post-text links beginning with /#/users go to
     * onUserIconClick instead of onLinkClick.
     */
    public interface LinkListener {
        void onLinkClick(String urlLink);

        void onUserIconClick(long userId);
    }

    public interface FeedMentionedListener {
        void onMentioned(String query);
    }

    /**
     * Adds paging to the course strip; loadMoreCourses receives one of the Channels values as its
     * data type.
     */
    public interface FeedCoursesListener extends CoursesAdapter.OnCoursesItemClickListener, FeedChannelsCallback {
        void loadMoreCourses(int dataType);
    }

    /**
     * Carries the actions of post rows, the composer and the channel header; as a
     * FilesAdapter.FilesListener it also receives file-row callbacks.
     */
    public interface FeedItemClickListener extends FilesAdapter.FilesListener, LinkListener {

        void onCreatePost(String text, List<Long> postIdentifications);

        void onLikeComment(long postId);

        void onReplyClick(String text, List<Long> postIdentifications);

        void like(long postId);

        void onCommentClick(FeedPost feedPost);

        void onFeedItemClick(Long feedPostId);

        void onShare(FeedPost feedPost);

        void onChoseImage();

        void onCaptureImage();

        void onRemoveAttachment();

        void onPlayYoutubeVideoClick(String videoId);

        void onPlayVimeoClick(String videoId);

        void onChannelSettingsClicked(long channelId);
    }


    /**
     * Called by the three tab buttons of the course strip, after the strip has cleared its
     * courses.
     */
    public interface FeedChannelsCallback {
        void onNewLearningClicked();

        void onMyLearningClicked();

        void onMyChannelsClicked();
    }

    /**
     * Source retention means the annotation is gone after compilation; the constants are used as
     * plain ints, stored in selectedChannel and passed to loadMoreCourses.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Channels {
        int SELECTED_NEW_LEARNING = 0;
        int SELECTED_MY_LEARNING = 1;
        int SELECTED_MY_CHANNELS = 2;
    }

    /**
     * Non-static because the tab clicks write selectedChannel and showNoLearningText, and the
     * paging listener goes into the static field. Each bind of row 0 creates a new layout manager
     * and scroll listener.
     */
    private void onBindFeedCourses(final FeedCoursesViewHolder coursesViewHolder, final CoursesAdapter coursesAdapter, final Context context, final FeedCoursesListener callback, final RecyclerView recyclerView) {
        // Shows either the empty message or the list, never both.
        if (showNoLearningText) {
            coursesViewHolder.noLearningTextView.setVisibility(View.VISIBLE);
            coursesViewHolder.coursesRecyclerView.setVisibility(View.GONE);
        } else {
            coursesViewHolder.noLearningTextView.setVisibility(View.GONE);
            coursesViewHolder.coursesRecyclerView.setVisibility(View.VISIBLE);
        }
        // Each tab click follows the same order: record the tab, recolour, clear the old courses
        // and tell the course adapter which tab is selected, then ask the host to load, so new
        // results don't mix with the previous tab's.
        coursesViewHolder.newLearningButton.setOnClickListener(v -> {
            selectedChannel = Channels.SELECTED_NEW_LEARNING;
            setChannelButtonsColors(coursesViewHolder);
            coursesAdapter.clearCourses();
            coursesAdapter.setSelectedChannel(selectedChannel);
            callback.onNewLearningClicked();
            showNoLearningText = false;
        });
        coursesViewHolder.myLearningButton.setOnClickListener(v -> {
            selectedChannel = Channels.SELECTED_MY_LEARNING;
            setChannelButtonsColors(coursesViewHolder);
            coursesAdapter.clearCourses();
            coursesAdapter.setSelectedChannel(selectedChannel);
            callback.onMyLearningClicked();
            showNoLearningText = false;
        });
        coursesViewHolder.myChannelsButton.setOnClickListener(v -> {
            selectedChannel = Channels.SELECTED_MY_CHANNELS;
            setChannelButtonsColors(coursesViewHolder);
            coursesAdapter.clearCourses();
            coursesAdapter.setSelectedChannel(selectedChannel);
            callback.onMyChannelsClicked();
            showNoLearningText = false;
        });
        // Recolours on every bind, so a recycled strip matches selectedChannel.
        setChannelButtonsColors(coursesViewHolder);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // Maps the current tab to the data type it pages; any value other than New or
                    // My Learning pages My Channels.
                    if (selectedChannel == Channels.SELECTED_NEW_LEARNING) {
                        callback.loadMoreCourses(Channels.SELECTED_NEW_LEARNING);
                    } else if (selectedChannel == Channels.SELECTED_MY_LEARNING) {
                        callback.loadMoreCourses(Channels.SELECTED_MY_LEARNING);
                    } else {
                        callback.loadMoreCourses(Channels.SELECTED_MY_CHANNELS);
                    }
                }
            };
        coursesViewHolder.coursesRecyclerView.setLayoutManager(layoutManager);
        coursesViewHolder.coursesRecyclerView.setAdapter(coursesAdapter);
        coursesViewHolder.coursesRecyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);

        // Touches on the strip ask the outer list's parent not to intercept, so an enclosing
        // scroller doesn't take over a horizontal swipe; returning false leaves the event to
        // normal handling.
        coursesViewHolder.itemView.setOnTouchListener((v, event) -> {
            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

        coursesViewHolder.coursesRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int action = e.getAction();
                // Only move events block interception, so the course items still receive taps.
                if (action == MotionEvent.ACTION_MOVE) {
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    /**
     * Static, with every dependency passed in, so it reads no adapter field except the static
     * tempPostText; isPostReply switches the post button between onReplyClick and onCreatePost.
     */
    public static void onBindCreatePostViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                                   boolean inputHidden, final boolean shouldClearInput, Portal portal,
                                                   final FeedItemClickListener feedItemClickListener,
                                                   MentionsAdapter usersAdapter,
                                                   FeedMentionedListener feedMentionedListener,
                                                   List<User> userIdentifications, boolean isPostReply, AttachmentsAdapter attachmentsAdapter, Context context) {
        FeedCreatePostViewHolder createPostViewHolder = (FeedCreatePostViewHolder) holder;
        if (inputHidden) {
            createPostViewHolder.wholeView.setVisibility(View.GONE);
        } else {
            createPostViewHolder.wholeView.setVisibility(View.VISIBLE);
            // Color.parseColor throws IllegalArgumentException if the portal colour is not a
            // parsable colour string.
            ColorDrawable primaryColorDrawable = new ColorDrawable(Color.parseColor(portal.getColors().getPortalColor()));
            createPostViewHolder.buttonPost.setBackground(primaryColorDrawable);
            // The field is rewritten on every bind, so text that was typed but not copied into
            // tempPostText is replaced by the saved text or by an empty string.
            if (!tempPostText.isEmpty()) {
                createPostViewHolder.editTextPost.setText(tempPostText);
            } else {
                createPostViewHolder.editTextPost.setText("");
            }
            // Runs after the restore, so a clear request wins over the saved text; it also shows
            // the attachment buttons again.
            if (shouldClearInput) {
                createPostViewHolder.editTextPost.setText("");
                tempPostText = "";
                createPostViewHolder.linearLayoutAttachmentButtons.setVisibility(View.VISIBLE);
            }
            createPostViewHolder.editTextPost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each pick in the dropdown records the chosen User; the post button later
                    // turns this list into mention ids.
                    userIdentifications.add((User) parent.getItemAtPosition(position));
                }
            });

            // The tokenizer marks where a mention starts, and onMentioned("") sends the host an
            // empty query on every bind.
            createPostViewHolder.editTextPost.setThreshold(0);
            createPostViewHolder.editTextPost.setTokenizer(new PostAutoCompete.MentionedTokenizer());
            createPostViewHolder.editTextPost.setAdapter(usersAdapter);
            feedMentionedListener.onMentioned("");

            createPostViewHolder.editTextPost.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The clear icon is shown only while the field has text.
                    if (s.toString().isEmpty()) {
                        createPostViewHolder.imageViewClear.setVisibility(View.GONE);
                    } else {
                        createPostViewHolder.imageViewClear.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            createPostViewHolder.buttonPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedItemClickListener != null) {
                        // The saved text is dropped before sending, so the next bind doesn't bring
                        // it back.
                        tempPostText = "";
                        List<Long> postIdentifications = new ArrayList<>();
                        // addMentions receives the raw text, the picked users and the empty
                        // postIdentifications list; both its returned text and that list go to the
                        // listener.
                        String text = StringConvertingUtil.addMentions(createPostViewHolder.editTextPost.getText().toString(), userIdentifications, postIdentifications);
                        if (isPostReply) {
                            feedItemClickListener.onReplyClick(text, postIdentifications);
                        } else {
                            feedItemClickListener.onCreatePost(text, postIdentifications);
                        }
                    }
                }
            });
            createPostViewHolder.imageViewClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the text, the saved text and the attachments together.
                    createPostViewHolder.editTextPost.setText("");
                    tempPostText = "";
                    attachmentsAdapter.clearAttachments();
                }
            });
            createPostViewHolder.imageViewGalery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedItemClickListener != null) {
                        // Saves the typed text before the picker opens, so the rebind caused by
                        // addAttachment restores it.
                        tempPostText = createPostViewHolder.editTextPost.getText().toString();
                        feedItemClickListener.onChoseImage();
                    }
                }
            });
            createPostViewHolder.imageViewCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedItemClickListener != null) {
                        tempPostText = createPostViewHolder.editTextPost.getText().toString();
                        feedItemClickListener.onCaptureImage();
                    }
                }
            });

            // Attachments are listed vertically inside the composer through the shared attachments
            // adapter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            createPostViewHolder.attachmentsRV.setLayoutManager(layoutManager);
            createPostViewHolder.attachmentsRV.setAdapter(attachmentsAdapter);
        }
    }

    /**
     * Fills the fixed welcome card: owner line, three bundled dashboard images, HTML welcome text
     * with tappable links, and a Vimeo video whose thumbnail loads asynchronously.
     */
    public static void onBindFeedWelcomeViewHolder(@NonNull RecyclerView.ViewHolder holder, final Context context, FeedPost feedPost, final FeedItemClickListener feedItemClickListener, String primaryColor) {
        final FeedPostWelcomeViewHolder welcomeViewHolder = (FeedPostWelcomeViewHolder) holder;

        onBindFeedPostOwner(welcomeViewHolder.ownerViewHolder, context, feedPost, feedItemClickListener);

        List<Drawable> images = new ArrayList<>();
        images.add(context.getResources().getDrawable(R.drawable.dashboard_1));
        images.add(context.getResources().getDrawable(R.drawable.dashboard_2));
        images.add(context.getResources().getDrawable(R.drawable.dashboard_3));
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(context, images, false);

        // Passing null URLs hides the page indicator and makes page taps do nothing, because
        // onBindFeedImages opens the viewer only for a non-empty list.
        onBindFeedImages(welcomeViewHolder.imageCircleIndicatorViewHolder, primaryColor, viewPagerAdapter, context, null);

        welcomeViewHolder.postText.setText(Html.fromHtml(context.getString(R.string.feed_text_welcome)));

        // Links in the welcome text go to onLinkClick; returning true marks the tap as handled.
        BetterLinkMovementMethod.linkifyHtml(welcomeViewHolder.postText)
                .setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
                    @Override
                    public boolean onClick(TextView textView, String url) {
                        feedItemClickListener.onLinkClick(url);
                        return true;
                    }
                });
        // Posting to the main looper runs the thumbnail load on the UI thread, whatever thread the
        // extractor calls back on; the image is the thumbnail stored under the "960" key.
        VimeoExtractor.getInstance().fetchVideoWithIdentifier("223931931", null, new OnVimeoExtractionListener() {
            @Override
            public void onSuccess(VimeoVideo video) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have closed before Vimeo answered; Glide starts no load for a destroyed activity.
                        if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
                            GlideUtil.getImage(context, welcomeViewHolder.imageViewVideo, video.getThumbs().get("960"), 0);
                        }
                    }
                });
            }

            // A failed lookup leaves the thumbnail as it was.
            @Override
            public void onFailure(Throwable throwable) {
            }
        });

        // Playback uses the same fixed id as the thumbnail lookup.
        welcomeViewHolder.imageButtonPlay.setOnClickListener(v -> {
            if (feedItemClickListener != null) {
                feedItemClickListener.onPlayVimeoClick("223931931");
            }
        });
    }

    /**
     * Binds a plain post: owner line, HTML text, image pager, optional video thumbnail, file list
     * and action buttons; isComment adapts the buttons for comment rows and hides sharing.
     */
    public static void onBindFeedPostViewHolder(@NonNull RecyclerView.ViewHolder holder, final Context context, final FeedPost feedPost, final FeedItemClickListener feedItemClickListener, boolean isComment, boolean buttonsHidden, final String portalColor, Long userId) {
        FeedPostViewHolder postViewHolder = (FeedPostViewHolder) holder;

        onBindFeedPostOwner(postViewHolder.ownerViewHolder, context, feedPost, feedItemClickListener);

        FeedPost.Content content = feedPost.getContent();
        // A null content blanks the text and hides the images and the video in the final else
        // branch.
        if (content != null) {
            if (content.getText() != null) {
                // Newlines become <br> because Html.fromHtml collapses plain line breaks; URLs are
                // then turned into tags so linkifyHtml can make them tappable. Example: "a\nb"
                // renders on two lines.
                String text = content.getText().replace("\n", "<br>");
                // FROM_HTML_MODE_COMPACT needs API 24; older versions use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    postViewHolder.content.setText(Html.fromHtml(StringConvertingUtil.convertUrlsToTags(text), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    postViewHolder.content.setText(Html.fromHtml(StringConvertingUtil.convertUrlsToTags(text)));
                }
            } else {
                postViewHolder.content.setText("");
            }
            BetterLinkMovementMethod.linkifyHtml(postViewHolder.content)
                    .setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
                        @Override
                        public boolean onClick(TextView textView, String url) {
                            // Profile links are relative paths, and every non-digit is stripped to
                            // get the id. Example: "/#/users/42" becomes "42" and opens user 42.
                            if (url.startsWith("/#/users")) {
                                String cleanUserID =url.replaceAll("\\D+","");
                                feedItemClickListener.onUserIconClick(Long.parseLong(cleanUserID));
                            } else {
                                feedItemClickListener.onLinkClick(url);
                            }
                            return true;
                        }
                    });

            // The URLs are collected into an ArrayList, which handleImages needs for its cast.
            List<String> imagesUrls = new ArrayList<>();
            if (feedPost.getContent().getImages() != null) {
                for (FeedPost.Content.FeedFile file : feedPost.getContent().getImages()) {
                    imagesUrls.add(file.getUrl());
                }
            }
            handleImages(imagesUrls, context, postViewHolder.imagesViewHolder, portalColor);

            // A non-null content id marks a video, and the type decides how the thumbnail is
            // found. Types other than vimeo and youtube show the video area with no thumbnail and
            // a play button that calls nothing.
            if (content.getId() != null) {
                postViewHolder.relativeLayoutVideo.setVisibility(View.VISIBLE);
                final String contVideoId = content.getId();
                String type = content.getType();
                if ("vimeo".equals(type)) {
                    VimeoExtractor.getInstance().fetchVideoWithIdentifier(contVideoId, null, new OnVimeoExtractionListener() {
                        @Override
                        public void onSuccess(VimeoVideo video) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The screen may have closed before Vimeo answered; Glide starts no load for a destroyed activity.
                                    if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
                                        GlideUtil.getImage(context, postViewHolder.imageViewVideo, video.getThumbs().get("960"), 0);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                        }
                    });
                } else if ("youtube".equals(type)) {
                    // YouTube thumbnails come from a fixed URL pattern built from the video id, so
                    // no lookup is needed.
                    String thumbnail = "https://img.youtube.com/vi/" + contVideoId + "/0.jpg";
                    GlideUtil.getImage(context, postViewHolder.imageViewVideo, thumbnail, 0);
                }
                postViewHolder.imageButtonPlay.setOnClickListener(v -> {
                    if (feedItemClickListener != null) {
                        // The type is read again at tap time from the same content object.
                        if ("youtube".equals(content.getType())) {
                            feedItemClickListener.onPlayYoutubeVideoClick(contVideoId);
                        } else if ("vimeo".equals(content.getType())) {
                            feedItemClickListener.onPlayVimeoClick(contVideoId);
                        }
                    }
                });
            } else {
                postViewHolder.relativeLayoutVideo.setVisibility(View.GONE);
            }
        } else {
            postViewHolder.content.setText("");
            postViewHolder.imagesViewHolder.imagesViewPager.setVisibility(View.GONE);
            postViewHolder.imagesViewHolder.stepsCircleIndicator.setVisibility(View.GONE);
            postViewHolder.relativeLayoutVideo.setVisibility(View.GONE);
        }

        // Files are bound for every post, with or without content.
        onBindFiles(postViewHolder.filesViewHolder, context, feedItemClickListener, feedPost.getFileResources(), true, feedPost.getId());

        if (buttonsHidden) {
            postViewHolder.buttons.setVisibility(View.GONE);
        } else {
            postViewHolder.buttons.setVisibility(View.VISIBLE);
            onBindFeedPostButtons(postViewHolder.buttonsViewHolder, feedPost, feedItemClickListener, isComment, userId);
            // Comment rows keep like and reply but never show share.
            if (isComment) {
                postViewHolder.buttonsViewHolder.shareButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any selectedChannel other than New or My Learning is drawn as My Channels, matching
     * onLoadMore.
     */
    private void setChannelButtonsColors(FeedCoursesViewHolder coursesViewHolder) {
        if (selectedChannel == Channels.SELECTED_NEW_LEARNING) {
            newLearningSelected(coursesViewHolder);
        } else if (selectedChannel == Channels.SELECTED_MY_LEARNING) {
            myLearningSelected(coursesViewHolder);
        } else {
            myChannelsSelected(coursesViewHolder);
        }
    }

    /**
     * The three *Selected methods differ only in which change method they call; each one reads
     * white from resources and parses the portal colour again.
     */
    private void myChannelsSelected(FeedCoursesViewHolder coursesViewHolder) {
        int white = context.getResources().getColor(R.color.color_white);
        int primaryColor = Color.parseColor(portal.getColors().getPortalColor());
        changeColorForChannels(coursesViewHolder, white, primaryColor);
    }

    private void myLearningSelected(FeedCoursesViewHolder coursesViewHolder) {
        int white = context.getResources().getColor(R.color.color_white);
        int primaryColor = Color.parseColor(portal.getColors().getPortalColor());
        changeColorForMyLearning(coursesViewHolder, white, primaryColor);
    }

    private void newLearningSelected(FeedCoursesViewHolder coursesViewHolder) {
        int white = context.getResources().getColor(R.color.color_white);
        int primaryColor = Color.parseColor(portal.getColors().getPortalColor());
        changeColorForNewLearning(coursesViewHolder, white, primaryColor);
    }

    /**
     * The selected tab gets a primary background with white text, and the other two get white
     * backgrounds with primary text; the set*Color helpers take the background before the text.
     */
    private void changeColorForMyLearning(FeedCoursesViewHolder coursesViewHolder, int white, int primaryColor) {
        setNewLearningColor(coursesViewHolder, white, primaryColor);
        setMyLearningColor(coursesViewHolder, primaryColor, white);
        setMyChannelColor(coursesViewHolder, white, primaryColor);
    }

    private void changeColorForNewLearning(FeedCoursesViewHolder coursesViewHolder, int white, int primaryColor) {
        setNewLearningColor(coursesViewHolder, primaryColor, white);
        setMyLearningColor(coursesViewHolder, white, primaryColor);
        setMyChannelColor(coursesViewHolder, white, primaryColor);
    }

    private void changeColorForChannels(FeedCoursesViewHolder coursesViewHolder, int white, int primaryColor) {
        setNewLearningColor(coursesViewHolder, white, primaryColor);
        setMyLearningColor(coursesViewHolder, white, primaryColor);
        setMyChannelColor(coursesViewHolder, primaryColor, white);
    }

    /**
     * Each setter colours one tab button, text first and then background.
     */
    private void setNewLearningColor(FeedCoursesViewHolder coursesViewHolder, int backgroundColor, int textColor) {
        coursesViewHolder.newLearningButton.setTextColor(textColor);
        coursesViewHolder.newLearningButton.setBackgroundColor(backgroundColor);
    }

    private void setMyChannelColor(FeedCoursesViewHolder coursesViewHolder, int backgroundColor, int textColor) {
        coursesViewHolder.myChannelsButton.setTextColor(textColor);
        coursesViewHolder.myChannelsButton.setBackgroundColor(backgroundColor);
    }

    private void setMyLearningColor(FeedCoursesViewHolder coursesViewHolder, int backgroundColor, int textColor) {
        coursesViewHolder.myLearningButton.setTextColor(textColor);
        coursesViewHolder.myLearningButton.setBackgroundColor(backgroundColor);
    }

    /**
     * Sets the like text, the counts and the tap targets. The like state is computed twice, and
     * the second pass decides the final text: liked only when userId is non-null and a liked user
     * has that id, otherwise the plain like text.
     */
    public static void onBindFeedPostButtons(FeedPostButtonsViewHolder buttonsViewHolder, final FeedPost feedPost, final FeedItemClickListener feedItemClickListener, boolean isComment, Long userId) {
        buttonsViewHolder.buttonLike.setText(R.string.feed_post_like);
        if (userId != null && feedPost.getLikedUsers() != null) {
            for (User u : feedPost.getLikedUsers()) {
                if (u.getId() == userId) {
                    buttonsViewHolder.buttonLike.setText(R.string.feed_post_liked);
                    break;
                }
            }
        }
        buttonsViewHolder.buttonLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isComment is read at tap time: comments call onLikeComment and posts call like,
                // both with the post id.
                if (isComment) {
                    if (feedItemClickListener != null) {
                        feedItemClickListener.onLikeComment(feedPost.getId());
                    }
                } else {
                    if (feedItemClickListener != null) {
                        feedItemClickListener.like(feedPost.getId());
                    }
                }
            }
        });
        // The like count is the size of the liked-users list, or "0" when that list is null.
        if (feedPost.getLikedUsers() != null) {
            buttonsViewHolder.textViewLikes.setText(String.valueOf(feedPost.getLikedUsers().size()));
            Boolean isLiked = false;
            for (User user : feedPost.getLikedUsers()) {
                if (userId != null && user.getId() == userId) {
                    isLiked = true;
                }
            }
            buttonsViewHolder.buttonLike.setText(isLiked ? R.string.feed_post_liked : R.string.feed_post_like);
        } else {
            buttonsViewHolder.textViewLikes.setText("0");
        }
        // A positive commentCount wins; otherwise the length of the replies array is used.
        // Example: a count of 0 with 3 replies shows "3". With neither, the view is INVISIBLE,
        // which keeps its space in the layout.
        if (feedPost.getCommentCount() > 0) {
            buttonsViewHolder.textViewComment.setVisibility(View.VISIBLE);
            buttonsViewHolder.textViewComment.setText(String.valueOf(feedPost.getCommentCount()));
        } else if (feedPost.getReplies() != null && feedPost.getReplies().length > 0) {
            buttonsViewHolder.textViewComment.setVisibility(View.VISIBLE);
            buttonsViewHolder.textViewComment.setText(String.valueOf(feedPost.getReplies().length));
        } else {
            buttonsViewHolder.textViewComment.setVisibility(View.INVISIBLE);
        }
        buttonsViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedItemClickListener != null) {
                    feedItemClickListener.onShare(feedPost);
                }
            }
        });
        // Comment rows label the button reply and open the comment through onCommentClick; post
        // rows open the post by id.
        if (isComment) {
            buttonsViewHolder.buttonComment.setText(buttonsViewHolder.itemView.getContext().getString(R.string.reply));
        } else {
            buttonsViewHolder.buttonComment.setText(buttonsViewHolder.itemView.getContext().getString(R.string.comment));
        }

        buttonsViewHolder.buttonComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedItemClickListener == null) {
                    return;
                }
                if (isComment) {
                    feedItemClickListener.onCommentClick(feedPost);
                } else {
                    feedItemClickListener.onFeedItemClick(feedPost.getId());
                }
            }
        });
    }

    /**
     * Shared by every card type for the avatar, name line and date; tapping anywhere on the owner
     * row opens the post.
     */
    public static void onBindFeedPostOwner(FeedPostOwnerViewHolder ownerViewHolder, Context context, final FeedPost feedPost, final FeedItemClickListener feedItemClickListener) {
        FeedPost.Owner owner = feedPost.getOwner();
        if (owner != null) {
            ownerViewHolder.imageViewAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedItemClickListener != null) {
                        // The tap reads the owner again from feedPost rather than using the local
                        // owner.
                        feedItemClickListener.onUserIconClick(feedPost.getOwner().getId());
                    }
                }
            });
            String ownerAvatarUrl = owner.getAvatarUrl();
            if (ownerAvatarUrl != null) {
                GlideUtil.getRoundImage(context, ownerViewHolder.imageViewAvatar, ownerAvatarUrl, R.drawable.ic_avatar_placeholder);
            } else {
                GlideUtil.showRoundImage(context, ownerViewHolder.imageViewAvatar, R.drawable.ic_avatar_placeholder);
            }

            String posted;
            // Posts in a non-main channel show only the bold name, while main-channel or
            // channel-less posts append the posted label. Example: "<b>First Last</b> posted" is
            // rendered through Html.fromHtml.
            if (feedPost.getChannel() != null && !feedPost.getChannel().isMain()){
                posted = String.format("<b>%s %s</b>", owner.getFirstName(), owner.getLastName());
            }else {
                posted = String.format("<b>%s %s</b> %s", owner.getFirstName(), owner.getLastName(), context.getString(R.string.posted));
            }
            ownerViewHolder.textViewOwnerName.setText(Html.fromHtml(posted));
        } else {
            // Without an owner, the avatar falls back to the placeholder and the name is blanked,
            // so a recycled row shows no stale name.
            GlideUtil.showRoundImage(context, ownerViewHolder.imageViewAvatar, R.drawable.ic_avatar_placeholder);
            ownerViewHolder.textViewOwnerName.setText("");
        }

        // The date is set whatever the owner, through convertDate.
        ownerViewHolder.textViewDate.setText(StringConvertingUtil.convertDate(context, feedPost.getCreatedAt()));
        ownerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedItemClickListener != null) {
                    feedItemClickListener.onFeedItemClick(feedPost.getId());
                }
            }
        });
    }

    /**
     * Shows the pager and indicator only for a non-empty list. Callers must pass an ArrayList,
     * because the list is cast before it goes to onBindFeedImages. The pager adapter starts with
     * no drawables and is given the URLs instead.
     */
    public static void handleImages(List<String> imagesUrls, Context context, FeedImagesViewHolder imagesViewHolder, String portalColor) {
        if (imagesUrls != null && imagesUrls.size() > 0) {
            imagesViewHolder.imagesViewPager.setVisibility(View.VISIBLE);
            imagesViewHolder.stepsCircleIndicator.setVisibility(View.VISIBLE);
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(context, new ArrayList<>(), false);
            viewPagerAdapter.setImagesUrls(imagesUrls);
            onBindFeedImages(imagesViewHolder, portalColor, viewPagerAdapter, context, (ArrayList<String>) imagesUrls);
        } else {
            imagesViewHolder.imagesViewPager.setVisibility(View.GONE);
            imagesViewHolder.stepsCircleIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Connects the pager, the indicator and tap handling. The indicator is hidden for a null list
     * or fewer than two URLs, so a single image shows no dots; otherwise its visibility stays as
     * the caller set it.
     */
    public static void onBindFeedImages(FeedImagesViewHolder imagesViewHolder, String portalColor, ViewPagerAdapter viewPagerAdapter, Context context, @Nullable ArrayList<String> imagesUrls) {
        imagesViewHolder.imagesViewPager.setAdapter(viewPagerAdapter);
        imagesViewHolder.stepsCircleIndicator.setViewPager(imagesViewHolder.imagesViewPager);
        imagesViewHolder.stepsCircleIndicator.setFillColor(Color.parseColor(portalColor));
        if (imagesUrls == null || imagesUrls.size() <= 1) {
            imagesViewHolder.stepsCircleIndicator.setVisibility(View.GONE);
        }
        // Page taps open OTImagesActivity with all the URLs, but only for a non-empty list; a null
        // list, as the welcome card passes, makes taps do nothing.
        viewPagerAdapter.setListener(new ViewPagerAdapter.OnPageClickListener() {
            @Override
            public void onClick() {
                if (imagesUrls != null && imagesUrls.size() > 0) {
                    OTImagesActivity.start(context, imagesUrls);
                }
            }
        });
    }

    /**
     * Creates a fresh FilesAdapter on each bind, passing it the listener, isPostView and the post
     * id, and lists the files vertically.
     */
    public static void onBindFiles(FeedFilesViewHolder filesViewHolder, Context context, FilesAdapter.FilesListener filesListener, List<FileResource> feedFiles, boolean isPostView, Long postId) {
        FilesAdapter filesAdapter = new FilesAdapter(filesListener, isPostView, postId);
        filesAdapter.setFiles(feedFiles);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        filesViewHolder.filesRv.setLayoutManager(layoutManager);
        filesViewHolder.filesRv.setAdapter(filesAdapter);
    }

    /**
     * Holds row 0's three tab buttons, the horizontal course list and the empty message used in
     * news-feed mode.
     */
    static class FeedCoursesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.new_learning_btn)
        Button newLearningButton;
        @BindView(R.id.my_learning_btn)
        Button myLearningButton;
        @BindView(R.id.my_channels_btn)
        Button myChannelsButton;
        @BindView(R.id.courses_rv)
        RecyclerView coursesRecyclerView;
        @BindView(R.id.no_learning_tv)
        TextView noLearningTextView;

        public FeedCoursesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Binds the welcome layout's own views, then builds owner and image sub-holders on the same
     * itemView so their ButterKnife ids resolve inside this layout.
     */
    static class FeedPostWelcomeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_feed_iv_video_thumbnail)
        ImageView imageViewVideo;
        @BindView(R.id.post_text_tv)
        TextView postText;
        @BindView(R.id.item_feed_play_video_ib)
        ImageButton imageButtonPlay;


        FeedPostOwnerViewHolder ownerViewHolder;
        FeedImagesViewHolder imageCircleIndicatorViewHolder;

        public FeedPostWelcomeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ownerViewHolder = new FeedPostOwnerViewHolder(itemView);
            imageCircleIndicatorViewHolder = new FeedImagesViewHolder(itemView);
        }
    }

    /**
     * The sub-holders share this itemView; they only group views and are never returned to the
     * RecyclerView.
     */
    static class FeedPostViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_feed_content_tv)
        TextView content;
        @BindView(R.id.item_feed_play_video_ib)
        ImageButton imageButtonPlay;
        @BindView(R.id.item_feed_iv_video_thumbnail)
        ImageView imageViewVideo;
        @BindView(R.id.item_feed_rl_video)
        RelativeLayout relativeLayoutVideo;
        @BindView(R.id.item_feed_post_buttons)
        View buttons;

        FeedPostOwnerViewHolder ownerViewHolder;
        FeedPostButtonsViewHolder buttonsViewHolder;
        FeedImagesViewHolder imagesViewHolder;
        FeedFilesViewHolder filesViewHolder;

        public FeedPostViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            buttonsViewHolder = new FeedPostButtonsViewHolder(itemView);
            ownerViewHolder = new FeedPostOwnerViewHolder(itemView);
            imagesViewHolder = new FeedImagesViewHolder(itemView);
            filesViewHolder = new FeedFilesViewHolder(itemView);
        }
    }

    /**
     * Has two WebViews: webView renders the post HTML and webViewImages shows a single image;
     * several images use the ViewPager2 and its dot row instead.
     */
    static class FeedEmbededViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_feed_content_tv)
        TextView content;
        @BindView(R.id.webViewContent)
        WebView webView;
        @BindView(R.id.item_feed_post_buttons)
        View buttons;

        @BindView(R.id.webViewContentImage)
        WebView webViewImages;

        @BindView(R.id.viewPagerFeedPost)
        ViewPager2 viewPagerImages;
        @BindView(R.id.viewPagerIndicator)
        LinearLayoutCompat linearLayoutCompat;


        FeedPostOwnerViewHolder ownerViewHolder;
        FeedPostButtonsViewHolder buttonsViewHolder;

        public FeedEmbededViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            buttonsViewHolder = new FeedPostButtonsViewHolder(itemView);
            ownerViewHolder = new FeedPostOwnerViewHolder(itemView);
        }

        /**
         * Rebuilds the dot row from scratch with count dots, all inactive, then makes dot 0
         * active. The setMargins values are pixels.
         */
        public void setUpSliderIndicator(int count) {
            linearLayoutCompat.removeAllViews();
            ImageView[] indicators = new ImageView[count];
            LinearLayoutCompat.LayoutParams layoutParam = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT);

            for (int i = 0; i < indicators.length; i++) {
                indicators[i] = new ImageView(itemView.getContext());
                indicators[i].setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_slider_indicator_inactive));
                indicators[i].setLayoutParams(layoutParam);
                linearLayoutCompat.addView(indicators[i]);

                ((LinearLayoutCompat.LayoutParams) indicators[i].getLayoutParams()).setMargins(8, 0, 8, 0);
            }
            linearLayoutCompat.setVisibility(View.VISIBLE);
            setCurrentSliderIndicator(0);
        }

        /**
         * Marks only the dot at position as active; a position outside 0 to childCount - 1 leaves
         * every dot inactive.
         */
        public void setCurrentSliderIndicator(int position) {
            int childCount = linearLayoutCompat.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ImageView imageIndicator = (ImageView) linearLayoutCompat.getChildAt(i);
                if (i == position) {
                    imageIndicator.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_slider_indicator_active));
                } else {
                    imageIndicator.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_slider_indicator_inactive));
                }
            }

        }

    }

    /**
     * Composer views: mention-aware text field, post button, attachment buttons and list, clear
     * icon, and the wrapper hidden when posting isn't allowed.
     */
    static class FeedCreatePostViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.create_post_et_post)
        PostAutoCompete editTextPost;
        @BindView(R.id.create_post_btn_post)
        Button buttonPost;
        @BindView(R.id.create_post_ll_atachment_buttons)
        LinearLayout linearLayoutAttachmentButtons;
        @BindView(R.id.create_post_iv_gallery)
        ImageView imageViewGalery;
        @BindView(R.id.create_post_iv_camera)
        ImageView imageViewCamera;
        @BindView(R.id.create_post_iv_clear)
        ImageView imageViewClear;
        @BindView(R.id.file_attachments_rv)
        RecyclerView attachmentsRV;
        @BindView(R.id.create_post_whole_view)
        View wholeView;

        public FeedCreatePostViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Uses the same sub-holder pattern as the post card, plus views for the event title, date,
     * location and text.
     */
    static class FeedEventViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.event_title_tv)
        TextView eventTitleTextView;
        @BindView(R.id.item_feed_event_date)
        TextView eventDateTextView;
        @BindView(R.id.item_feed_event_location)
        TextView eventLocationTextView;
        @BindView(R.id.item_feed_content_tv)
        TextView content;
        @BindView(R.id.item_feed_iv_video_thumbnail)
        ImageView imageViewVideo;
        @BindView(R.id.item_feed_rl_video)
        RelativeLayout relativeLayoutVideo;
        @BindView(R.id.item_feed_post_buttons)
        View buttons;
        @BindView(R.id.item_feed_play_video_ib)
        ImageButton imageButtonPlay;
        @BindView(R.id.item_feed_text_tv)
        TextView textTextView;

        FeedPostOwnerViewHolder ownerViewHolder;
        FeedPostButtonsViewHolder buttonsViewHolder;
        FeedImagesViewHolder imagesViewHolder;
        FeedFilesViewHolder filesViewHolder;

        public FeedEventViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            buttonsViewHolder = new FeedPostButtonsViewHolder(itemView);
            ownerViewHolder = new FeedPostOwnerViewHolder(itemView);
            imagesViewHolder = new FeedImagesViewHolder(itemView);
            filesViewHolder = new FeedFilesViewHolder(itemView);
        }
    }

    /**
     * Reads feedPost.getContent() without a null check, so event rows need non-null content. A
     * null event blanks the four text fields so recycled rows show nothing stale.
     */
    public static void onBindFeedEventViewHolder(@NonNull RecyclerView.ViewHolder holder, Context context, final FeedPost feedPost, boolean buttonsHidden, final FeedItemClickListener feedItemClickListener,
                                                 final String portalColor, Long userId) {
        FeedEventViewHolder eventViewHolder = (FeedEventViewHolder) holder;

        onBindFeedPostOwner(eventViewHolder.ownerViewHolder, context, feedPost, feedItemClickListener);
        Event event = feedPost.getContent().getEvent();
        if (event != null) {
            String dateFrom = StringConvertingUtil.getEventDate(event.getFrom());
            String timeTo = StringConvertingUtil.getTimeAmPm(event.getTo());
            eventViewHolder.textTextView.setText(feedPost.getContent().getText());
            eventViewHolder.eventTitleTextView.setText(event.getTitle());
            // The date line joins the start date and the end time with a dash, giving
            // "<getEventDate(from)>-<getTimeAmPm(to)>".
            eventViewHolder.eventDateTextView.setText(dateFrom + "-" + timeTo);
            eventViewHolder.eventLocationTextView.setText(event.getLocation());
        } else {
            eventViewHolder.textTextView.setText("");
            eventViewHolder.eventTitleTextView.setText("");
            eventViewHolder.eventDateTextView.setText("");
            eventViewHolder.eventLocationTextView.setText("");
        }

        // Images, video and files follow the same rules as on the plain post card.
        List<String> imagesUrls = new ArrayList<>();
        if (feedPost.getContent().getImages() != null) {
            for (FeedPost.Content.FeedFile file : feedPost.getContent().getImages()) {
                imagesUrls.add(file.getUrl());
            }
        }
        handleImages(imagesUrls, context, eventViewHolder.imagesViewHolder, portalColor);

        FeedPost.Content content = feedPost.getContent();
        if (content.getId() != null) {
            eventViewHolder.relativeLayoutVideo.setVisibility(View.VISIBLE);
            final String contVideoId = content.getId();
            String type = content.getType();
            if ("vimeo".equals(type)) {
                VimeoExtractor.getInstance().fetchVideoWithIdentifier(contVideoId, null, new OnVimeoExtractionListener() {
                    @Override
                    public void onSuccess(VimeoVideo video) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The screen may have closed before Vimeo answered; Glide starts no load for a destroyed activity.
                                if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
                                    GlideUtil.getImage(context, eventViewHolder.imageViewVideo, video.getThumbs().get("960"), 0);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                    }
                });
            } else if ("youtube".equals(type)) {
                String thumbnail = "https://img.youtube.com/vi/" + contVideoId + "/0.jpg";
                GlideUtil.getImage(context, eventViewHolder.imageViewVideo, thumbnail, 0);
            }
            eventViewHolder.imageButtonPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedItemClickListener != null) {
                        if ("youtube".equals(content.getType())) {
                            feedItemClickListener.onPlayYoutubeVideoClick(contVideoId);
                        } else if ("vimeo".equals(content.getType())) {
                            feedItemClickListener.onPlayVimeoClick(contVideoId);
                        }
                    }
                }
            });
        } else {
            eventViewHolder.relativeLayoutVideo.setVisibility(View.GONE);
        }

        onBindFiles(eventViewHolder.filesViewHolder, context, feedItemClickListener, feedPost.getFileResources(), true, feedPost.getId());
        if (buttonsHidden) {
            eventViewHolder.buttons.setVisibility(View.GONE);
        } else {
            eventViewHolder.buttons.setVisibility(View.VISIBLE);
            // Event buttons pass isComment as false, so share stays visible and the comment button
            // opens the post.
            onBindFeedPostButtons(eventViewHolder.buttonsViewHolder, feedPost, feedItemClickListener, false, userId);
        }
    }

    /**
     * Renders HTML post content in a WebView with JavaScript and DOM storage enabled, and shows
     * images either as a single WebView image or as a swipeable ViewPager2 with dots.
     */
    public static void onBindFeedEmbededViewHolder(@NonNull RecyclerView.ViewHolder holder, Context context, FeedPost feedPost,
                                                   boolean buttonsHidden, final FeedItemClickListener feedItemClickListener, String portalColor, Long userId) {
        FeedEmbededViewHolder embededViewHolder = (FeedEmbededViewHolder) holder;
        onBindFeedPostOwner(embededViewHolder.ownerViewHolder, context, feedPost, feedItemClickListener);

        FeedPost.Content content = feedPost.getContent();
        // clearHistory drops the recycled WebView's back stack before the new content loads.
        embededViewHolder.webView.clearHistory();
        embededViewHolder.webView.setWebChromeClient(new WebChromeClient());
        embededViewHolder.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        embededViewHolder.webView.getSettings().setJavaScriptEnabled(true);
        embededViewHolder.webView.getSettings().setDomStorageEnabled(true);

        // The dots start hidden; only the multi-image branch shows them, through
        // setUpSliderIndicator.
        embededViewHolder.linearLayoutCompat.setVisibility(View.GONE);
        if (content.getImages() != null && !content.getImages().isEmpty()) {
            // With images, the post text still goes to the main WebView; data wraps only the first
            // image URL in an img tag, for the single-image case.
            embededViewHolder.webView.loadDataWithBaseURL("", content.getText(), "text/html; charset=utf-8", "UTF-8", "");
            String data = "<img src=" + "\"" + content.getImages().get(0).getUrl() + "\"" + " width=\"100%\"" + "/>";
            // Example: two or more images use the pager and dots, while exactly one uses
            // webViewImages.
            if (content.getImages().size() > 1) {
                embededViewHolder.viewPagerImages.setVisibility(View.VISIBLE);
                embededViewHolder.webViewImages.setVisibility(View.GONE);
                embededViewHolder.viewPagerImages.setOffscreenPageLimit(1);

                Log.d("TTTT", "onBindFeedEmbededViewHolder: " + feedPost.getContent().getImages());

                embededViewHolder.viewPagerImages.setAdapter(new FeedPostPagerAdapter(feedPost.getContent().getImages()));
                embededViewHolder.setUpSliderIndicator(feedPost.getContent().getImages().size());
                embededViewHolder.viewPagerImages.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // Keeps the dot row in step with the page that was swiped to.
                        embededViewHolder.setCurrentSliderIndicator(position);
                    }
                });


            } else {
                embededViewHolder.viewPagerImages.setVisibility(View.GONE);
                embededViewHolder.webViewImages.setVisibility(View.VISIBLE);
                embededViewHolder.webViewImages.clearCache(false);
                embededViewHolder.webViewImages.setWebChromeClient(new WebChromeClient());
                embededViewHolder.webViewImages.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                embededViewHolder.webViewImages.getSettings().setJavaScriptEnabled(true);
                embededViewHolder.webViewImages.getSettings().setDomStorageEnabled(true);
                // Overview mode together with a wide viewport scales the 100%-width image to the
                // WebView's width.
                embededViewHolder.webViewImages.getSettings().setLoadWithOverviewMode(true);
                embededViewHolder.webViewImages.getSettings().setUseWideViewPort(true);
                embededViewHolder.webViewImages.loadDataWithBaseURL("", data, "text/html; charset=utf-8", "UTF-8", "");

            }
        } else {
            embededViewHolder.webViewImages.setVisibility(View.GONE);
            embededViewHolder.viewPagerImages.setVisibility(View.GONE);
            // Vimeo player markup is loaded with the player's origin as its base URL, and other
            // HTML gets an empty base. Without images, getText() must be non-null because contains
            // is called on it.
            if (content.getText().contains("https://player.vimeo.com")) {
                embededViewHolder.webView.loadDataWithBaseURL("https://player.vimeo.com",
                        content.getText(), "text/html", "utf-8", null);
            } else {
                embededViewHolder.webView.loadDataWithBaseURL("", content.getText(), "text/html; charset=utf-8", "UTF-8", "");
            }
        }


        // Every navigation the WebView would start is handed to onLinkClick, and returning true
        // stops the WebView from loading it itself.
        embededViewHolder.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                feedItemClickListener.onLinkClick(url);
                return true;
            }
        });

        if (buttonsHidden) {
            embededViewHolder.buttons.setVisibility(View.GONE);
        } else {
            embededViewHolder.buttons.setVisibility(View.VISIBLE);
            onBindFeedPostButtons(embededViewHolder.buttonsViewHolder, feedPost, feedItemClickListener, false, userId);
        }
    }

    /**
     * Binds the owner-row views inside whichever card layout it is built on.
     */
    static class FeedPostOwnerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_feed_avatar_iv)
        ImageView imageViewAvatar;
        @BindView(R.id.item_feed_owner_name_tv)
        TextView textViewOwnerName;
        @BindView(R.id.item_feed_date_tv)
        TextView textViewDate;

        public FeedPostOwnerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Binds the like, comment and share controls shared by the post, event and embedded cards.
     */
    static class FeedPostButtonsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.post_tv_likes)
        TextView textViewLikes;
        @BindView(R.id.post_tv_comments)
        TextView textViewComment;
        @BindView(R.id.post_btn_like)
        Button buttonLike;
        @BindView(R.id.post_btn_share)
        Button shareButton;
        @BindView(R.id.post_btn_comment)
        Button buttonComment;

        public FeedPostButtonsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Pairs the image pager with its circle indicator inside a card layout.
     */
    static class FeedImagesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.images_vp)
        OTViewPager imagesViewPager;
        @BindView(R.id.steps_indicator_cpi)
        CirclePageIndicator stepsCircleIndicator;

        public FeedImagesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Binds the file list inside a card layout; onBindFiles gives it a new adapter on every bind.
     */
    static class FeedFilesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.files_rv)
        RecyclerView filesRv;

        public FeedFilesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Views of row 0 when the adapter is not in news-feed mode.
     */
    static class ChannelHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.settings)
        ImageView settings;
        @BindView(R.id.channel_background)
        ImageView background;
        @BindView(R.id.ivOpenDescription)
        ImageView ivOpenDescription;

        public ChannelHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Loads the avatar and background with placeholders and sets the title, then splits on
     * channelEditAccess: editors get the settings icon, and everyone else gets the description
     * icon plus a new description request on every bind.
     */
    private void onBindChannelHeader(ChannelHeaderViewHolder holder, FeedItemClickListener clickListener) {
        GlideUtil.getRoundImage(holder.itemView.getContext(), holder.avatar, channelAvatarUrl, R.drawable.course_avatar_placeholder);
        GlideUtil.getImage(holder.itemView.getContext(), holder.background, channelBackgroundUrl, R.drawable.profile_bg_placeholder);
        holder.name.setText(channelTitle);
        if (channelEditAccess) {
            holder.settings.setVisibility(View.VISIBLE);
            holder.ivOpenDescription.setVisibility(View.GONE);
        } else {
            holder.settings.setVisibility(View.GONE);
            holder.ivOpenDescription.setVisibility(View.VISIBLE);
            // The progress dialog opens before the request, and both outcomes dismiss it; Volley
            // delivers both callbacks on the main thread.
            descListener.showProgressDialog();
            // The queue is created lazily and reused until stopDescriptionRequests clears it.
            if (descriptionQueue == null) {
                descriptionQueue = Volley.newRequestQueue(context);
            }
            // Example: channel 17 requests
            // <appUrl>/api/HelpContent/findHelpContents?resourcebleId=17&resourcebleType=Channel.
            String url ="" + portal.getAppUrl()+"/api/HelpContent/findHelpContents?resourcebleId="+channelId+"&resourcebleType=Channel";

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
                descListener.dissmissProgressDialog();
                // The raw response body is passed on with channelEditAccess as it stands when the
                // response arrives.
                descListener.onclickDescription(response,channelEditAccess);
            }, error -> {

                // On error the dialog closes and no description is delivered.
                descListener.dissmissProgressDialog();

            });

            descriptionQueue.add(stringRequest);
        }

        // Both icons get a listener whatever their visibility; a GONE view receives no taps, so
        // only the visible one can fire.
        holder.ivOpenDescription.setOnClickListener(v -> {
            descListener.openDrawer();
        });

        holder.settings.setOnClickListener(v -> {
            if (clickListener == null) {
                return;
            }
            clickListener.onChannelSettingsClicked(channelId);
        });
    }


    /**
     * Callbacks for the header's description flow: a progress dialog around the request, the
     * fetched description with the edit permission, and the drawer opened by the description icon.
     */
    public interface ChannelDescriptionListener {

        void dissmissProgressDialog();

        void showProgressDialog();

        void onclickDescription(String description, Boolean canEdit);

        void openDrawer();
    }

    public void setDescListener(ChannelDescriptionListener chanelDescriptionListener) {
        // Needed before any channel header bind without edit access.
        this.descListener = chanelDescriptionListener;
    }
}
