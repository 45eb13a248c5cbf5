/*
 * Shows one feed post with its comment thread in a RecyclerView. Row 0 is the post itself, row 1
 * is the comment-input row, and each row after that is one entry of a flattened comment/reply
 * list. refresh builds that list from the post's comments and rebinds everything. The other
 * setters change reply state, attachments or reaction permission and then rebind only the affected
 * rows. Binding goes through static helpers and view holders on FeedAdapter, so this class mainly
 * maps positions to view types and data, with rows from index 2 mapping to postDetailWrappers at
 * position minus 2.
 */
package com.ixsavan.android.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.FileAttachment;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.PostDetailWrapper;
import com.ixsavan.android.mvp.model.entity.User;

import java.util.ArrayList;
import java.util.List;

public class FeedPostDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and dispatched in onCreateViewHolder and
     * onBindViewHolder; VIEW_TYPE_COMMENT has no branch of its own in onCreateViewHolder, so it
     * uses the default item_feed layout.
     */
    private static final int VIEW_TYPE_POST = 0;
    private static final int VIEW_TYPE_CREATE_COMMENT = 1;
    private static final int VIEW_TYPE_COMMENT = 2;
    private static final int VIEW_TYPE_EVENT = 3;
    private static final int VIEW_TYPE_COMMENT_REPLY = 4;
    private static final int VIEW_TYPE_CHANNEL_NAME = 5;
    private static final int VIEW_TYPE_EMBEDED = 6;

    private Context context;

    private Portal portal;
    private FeedPost post;
    private FeedAdapter.FeedItemClickListener feedItemClickListener;

    private Long userId;
    private MentionsAdapter usersAdapter;
    /**
     * Users picked as mentions for the reply being composed; setReplyUserMentioned appends to it,
     * setReply empties it, and the list is handed to the input-row binder.
     */
    private List<User> userIdentifications = new ArrayList<>();

    private FeedAdapter.FeedMentionedListener feedMentionedListener;
    private AttachmentsAdapter attachmentsAdapter;

    /**
     * Flat list behind rows 2 and up, rebuilt by refresh: each top-level comment is followed
     * directly by the wrappers its FeedPost returns from getPostDetailWrapper.
     */
    private List<PostDetailWrapper> postDetailWrappers = new ArrayList<>();

    private boolean isReply = false;
    private boolean canReactToPosts;
    /**
     * One-shot flag: clearPostInput sets it, and the next bind of row 1 passes it to the binder
     * and resets it, so later rebinds of that row do not clear the input again.
     */
    private boolean shouldClearInput;
    /**
     * Id of the comment being replied to, set by setReplyUserMentioned and reset to null by
     * setReply.
     */
    private Long commentId;

    public FeedPostDetailsAdapter(Context context,
                                  Portal portal,
                                  FeedAdapter.FeedItemClickListener feedItemClickListener,
                                  FeedAdapter.FeedMentionedListener feedMentionedListener) {
        this.context = context;
        this.portal = portal;

        this.feedItemClickListener = feedItemClickListener;
        // The mention adapter forwards each filter text change to the listener passed in, so
        // typing a mention can ask the host for matching users, which come back through addUsers.
        usersAdapter = new MentionsAdapter(context, new MentionsAdapter.OnMentionFiltering() {
            @Override
            public void onMentionFilteringTextChanged(String userName) {
                feedMentionedListener.onMentioned(userName);
            }
        });
        this.feedMentionedListener = feedMentionedListener;
        // Reads the portal colors here, so portal and its colors must be non-null at construction.
        attachmentsAdapter = new AttachmentsAdapter(portal.getColors().getPortalColor());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Chooses a layout per type; reply rows use item_reply but share FeedPostViewHolder with
        // normal posts, and any type without a branch, including VIEW_TYPE_COMMENT, falls through
        // to item_feed.
        if (viewType == VIEW_TYPE_CREATE_COMMENT) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_feed_create_post, viewGroup, false);
            return new FeedAdapter.FeedCreatePostViewHolder(view);
        } else if (viewType == VIEW_TYPE_POST) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_feed, viewGroup, false);
            return new FeedAdapter.FeedPostViewHolder(view);
        } else if (viewType == VIEW_TYPE_EVENT) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_feed_event, viewGroup, false);
            return new FeedAdapter.FeedEventViewHolder(view);
        } else if (viewType == VIEW_TYPE_COMMENT_REPLY) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_reply, viewGroup, false);
            return new FeedAdapter.FeedPostViewHolder(view);
        } else if (viewType == VIEW_TYPE_EMBEDED) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_feed_embeded, viewGroup, false);
            return new FeedAdapter.FeedEmbededViewHolder(view);
        }
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_feed, viewGroup, false);
        return new FeedAdapter.FeedPostViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_CREATE_COMMENT) {
            // The binder receives the negation of canReactToPosts together with the mention state,
            // reply flag and attachments, so the input row reflects both the permission and
            // whether a reply is in progress.
            FeedAdapter.onBindCreatePostViewHolder(viewHolder, !canReactToPosts,
                    shouldClearInput,
                    portal,
                    feedItemClickListener,
                    usersAdapter,
                    feedMentionedListener,
                    userIdentifications,
                    isReply,
                    attachmentsAdapter,
                    context);
            // Reset after use so the input is cleared only on the bind that follows
            // clearPostInput.
            shouldClearInput = false;
        } else if (viewType == VIEW_TYPE_POST || viewType == VIEW_TYPE_COMMENT
                || viewType == VIEW_TYPE_COMMENT_REPLY) {
            FeedPost p;
            if (viewType == VIEW_TYPE_POST) {
                p = post;
            } else {
                // Rows 0 and 1 are the post and the input, so row 2 maps to wrapper index 0.
                p = postDetailWrappers.get(position - 2).getFeedPost();
            }
            // The flag viewType != VIEW_TYPE_POST is true for comment and reply rows and false for
            // the main post.
            FeedAdapter.onBindFeedPostViewHolder(viewHolder,
                    context,
                    p,
                    feedItemClickListener,
                    viewType != VIEW_TYPE_POST,
                    !canReactToPosts,
                    portal.getColors().getPortalColor(), userId);
        } else if (viewType == VIEW_TYPE_EVENT) {
            FeedAdapter.onBindFeedEventViewHolder(viewHolder,
                    context,
                    post,
                    !canReactToPosts,
                    feedItemClickListener,
                    portal.getColors().getPortalColor(),
                    userId);
        } else if (viewType == VIEW_TYPE_EMBEDED) {
            // Embedded posts always get false where the other binders get the negated reaction
            // permission.
            FeedAdapter.onBindFeedEmbededViewHolder(viewHolder,
                    context,
                    post,
                    false,
                    feedItemClickListener,
                    portal.getColors().getPortalColor(),
                    userId);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Log.d("TTT", "post.getContentType(): " + post.getContentType() + "/ " + position);
        if (position == 0) {
            // The event test uses contains and runs before the exact "embeded" test, so a content
            // type such as "event_post" yields VIEW_TYPE_EVENT. Only the exact string "embeded"
            // yields VIEW_TYPE_EMBEDED, and anything else is a normal post.
            if (post.getContentType().contains("event")) {
                return VIEW_TYPE_EVENT;
            } else {
                if (post.getContentType().equals("embeded")) {
                    return VIEW_TYPE_EMBEDED;
                }
                return VIEW_TYPE_POST;
            }
        } else if (position == 1) {
            return VIEW_TYPE_CREATE_COMMENT;
        } else {
            // Comments and replies start after the post and the comment input
            PostDetailWrapper wrapper = postDetailWrappers.get(position - 2);
            // The wrapper's own isComment flag decides between the comment and reply layouts;
            // refresh creates top-level comment wrappers with true.
            if (wrapper.isComment()) {
                return VIEW_TYPE_COMMENT;
            } else {
                return VIEW_TYPE_COMMENT_REPLY;
            }
        }
    }

    @Override
    public int getItemCount() {
        // No post yet means an empty list; once a post is set there are always at least the post
        // row and the input row.
        if (post == null) {
            return 0;
        }
        if (post.getComments() != null) {
            // Example: two comments, the first carrying three nested wrappers and the second none,
            // give five wrappers and seven rows.
            return 2 + postDetailWrappers.size();
        }
        return 2;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public List<FileAttachment> getAttachments() {
        return attachmentsAdapter.getAttachments();
    }

    public void addAttachment(FileAttachment attachment) {
        attachmentsAdapter.addAttachment(attachment);
        // Row 1 is the input row that shows the attachment list, so it is rebound to reflect the
        // change.
        notifyItemChanged(1);
    }

    public void clearAttachments() {
        attachmentsAdapter.clearAttachments();
        notifyItemChanged(1);
    }

    public void updatePostFileStatus() {
        // Row 0 holds the main post, so rebinding it refreshes that post's file state.
        notifyItemChanged(0);
    }

    public void updateCommentFileStatus(long commentId) {
        // Finds the first wrapper whose post id equals commentId and rebinds its row, offset by 2
        // for the post and input rows; if no id matches, nothing is rebound.
        for (int i = 0; i < postDetailWrappers.size(); i++) {
            PostDetailWrapper postDetailWrapper = postDetailWrappers.get(i);
            if (postDetailWrapper.getFeedPost().getId() == commentId) {
                notifyItemChanged(i + 2);
                break;
            }
        }
    }

    public void refresh(FeedPost post) {
        if (post != null) {
            this.post = post;
            // The list is rebuilt from scratch, so earlier wrappers never remain; a null post is
            // ignored and leaves the current state and rows unchanged.
            postDetailWrappers.clear();
            if (post.getComments() != null) {
                for (FeedPost p : post.getComments()) {
                    postDetailWrappers.add(new PostDetailWrapper(true, p));
                    postDetailWrappers.addAll(p.getPostDetailWrapper());
                }
                // The comment count is overwritten with the flattened size, which counts top-level
                // comments plus every nested wrapper.
                post.setCommentCount(postDetailWrappers.size());
            }
            // The whole list is notified because rows can be added, removed or change type.
            notifyDataSetChanged();
        }
    }

    public void setReplyUserMentioned(FeedPost post) {
        // Pre-fills the shared FeedAdapter.tempPostText with "@First Last" of the post owner for
        // the input row to pick up on a later bind; this method itself notifies no row.
        FeedAdapter.tempPostText = String.format("@%s %s", post.getOwner().getFirstName(), post.getOwner().getLastName());
        User user = new User();
        user.setFullName(String.format("%s %s", post.getOwner().getFirstName(), post.getOwner().getLastName()));
        user.setId(post.getOwner().getId());
        // Each call appends another user, so replying twice without setReply in between leaves
        // both users in the mention list.
        userIdentifications.add(user);
        isReply = true;
        this.commentId = post.getId();
    }

    public void setReply(boolean isReply) {
        // Clears the reply target and mentions whatever value is passed, so setReply(true) still
        // drops commentId.
        this.isReply = isReply;
        this.commentId = null;
        this.userIdentifications.clear();
    }

    public void setCanReactToPosts(boolean canReactToPosts) {
        this.canReactToPosts = canReactToPosts;
        // All rows are rebound because the post, comment and input binders each take the reaction
        // flag.
        notifyItemRangeChanged(0, getItemCount());
    }

    public void clearPostInput() {
        shouldClearInput = true;
        notifyItemChanged(1);
    }

    public Long getCommentId() {
        return commentId;
    }

    public void addUsers(List<User> users) {
        // Replaces the mention suggestions rather than appending to them.
        usersAdapter.clear();
        usersAdapter.addAll(users);
        usersAdapter.notifyDataSetChanged();
    }
}
