/*
 * Shows server notifications in a RecyclerView. Each row's text comes from a string resource
 * chosen by the notification's content type; its {{...}} placeholders are filled from the
 * notification's fields and the result is rendered as HTML. Taps on a row, and on its accept and
 * decline buttons, are routed by content type to the matching NotificationsItemClickListener
 * callback, together with a post, user, course or channel and the notification id. The list only
 * grows through addNotifications and is emptied by resetNotificationsList, each followed by a full
 * redraw. The Context captured in onCreateViewHolder is shared by binding, resource lookup and
 * image loading.
 */
package com.ixsavan.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.notification.Channel;
import com.ixsavan.android.mvp.model.entity.notification.From;
import com.ixsavan.android.mvp.model.entity.notification.Notification;
import com.ixsavan.android.mvp.model.entity.notification.Owner;
import com.ixsavan.android.mvp.model.entity.notification.Post;
import com.ixsavan.android.util.GlideUtil;
import com.ixsavan.android.util.StringConvertingUtil;

import java.util.ArrayList;
import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationsViewHolder> {

    /**
     * The adapter owns this backing list; addAll copies the caller's elements into it rather than
     * keeping the caller's list.
     */
    private List<Notification> notifications;
    /**
     * Color string used for both response buttons and parsed with Color.parseColor on every bind.
     * It must be a form that method accepts, for example "#3F51B5", or binding throws.
     */
    private String color;
    /**
     * Null until the first onCreateViewHolder, then fixed to that parent's context.
     */
    private Context context;
    private NotificationsItemClickListener itemClickListener;


    /**
     * No context exists before the RecyclerView creates a row, so it starts null and is filled
     * lazily.
     */
    public NotificationsAdapter(String color, NotificationsItemClickListener itemClickListener) {
        this.notifications = new ArrayList<>();
        this.context = null;
        this.itemClickListener = itemClickListener;
        this.color = color;
    }

    @NonNull
    @Override
    public NotificationsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the first parent's context is kept; later parents do not replace it.
        if (context == null) {
            context = parent.getContext();
        }
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's layout params be resolved.
        View rootView = LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.item_notification, parent, false);
        return new NotificationsViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotificationsViewHolder holder, int position) {
        // The text is built in three steps: resource template for the type, placeholder
        // substitution, then HTML parsing. For type "post-liked" the template is the string
        // resource post_liked. A sender name "Ann & Bo" is inserted as "Ann &amp; Bo", and
        // Html.fromHtml shows it again as "Ann & Bo", so user data is displayed as text, not
        // markup.
        final Notification notification = notifications.get(position);

        String baseNotificationText = getBaseNotificationText(notification.getContentType());
        baseNotificationText = convertToNormalNotificationText(baseNotificationText, notification);
        Spanned formattedText = Html.fromHtml(baseNotificationText);

        holder.content.setText(formattedText);
        // Visibility is set in both branches because holders are recycled and would otherwise keep
        // the previous row's state. Only an unhandled course-access-requested-owner notification
        // shows the buttons.
        if (showResponseButtons(notification.getContentType(), notification.isHandled())) {
            holder.responseLayout.setVisibility(View.VISIBLE);
        } else {
            holder.responseLayout.setVisibility(View.GONE);
        }
        // The date text is produced from createdAt by StringConvertingUtil with the shared
        // context.
        holder.date.setText(StringConvertingUtil.convertDate(context, notification.getCreatedAt()));
        // Falls back to the placeholder drawable when there is no sender or the sender has no
        // avatar URL.
        String imgUrl = notification.getFrom() != null ? notification.getFrom()
                                                                    .getAvatarUrl() : null;
        if (imgUrl != null) {
            GlideUtil.getRoundImage(context, holder.userIcon, imgUrl,
                    R.drawable.ic_avatar_placeholder);
        } else {
            GlideUtil.showRoundImage(context, holder.userIcon, R.drawable.ic_avatar_placeholder);
        }

        // Set on item click listeners
        holder.itemView.setOnClickListener(view -> handleNotificationClick(notification));

        holder.acceptButton.setBackgroundColor(Color.parseColor(color));
        holder.acceptButton.setOnClickListener(
                view -> handleAcceptDeclineButtonClick(notification, true));
        holder.declineButton.setBackgroundColor(Color.parseColor(color));
        holder.declineButton.setOnClickListener(
                view -> handleAcceptDeclineButtonClick(notification, false));
        // Unread rows get the not-viewed tint. Read rows are set back to transparent explicitly,
        // again so recycled holders drop an earlier tint.
        if (!notification.isRead()) {
            holder.itemView.setBackgroundColor(context.getResources()
                                                      .getColor(R.color.color_not_viewed));
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Each content type is tested by its own if, not else-if. The type strings are all distinct,
     * so at most one listener call happens per tap, and unlisted types do nothing.
     */
    private void handleNotificationClick(Notification notification) {
        long id = notification.getId();
        String contentType = notification.getContentType();
        // handle if Q&A question answered
        if (contentType.equals("qa-question-answered")
                && notification.getContent()
                               .getQuestion() != null) {
            // Needs a question in the content, or the tap is ignored; only the question id is
            // passed, without the notification id.
            itemClickListener.onQAQuestionAnswered(notification.getContent()
                                                               .getQuestion()
                                                               .getId());
        }
        // handle if user registration confirmed
        if (contentType.equals("user-registration-confirmed")) {
            // Passes the notification's own userId, not the sender's id.
            itemClickListener.onUserRegistrationConfirmedClicked(notification.getUserId(), id);
        }
        // handle if user enrolled
        if (contentType.equals("course-user-enrolled-admin")) {
            // The course is read without a null check, so this type needs course content.
            itemClickListener.onCourseUserEnrolledAdminClick(notification.getContent()
                                                                         .getCourse()
                                                                         .getId(), id);
        }
        // handle if user followed to your page
        if (contentType.equals("follower") && notification.getFrom() != null) {
            // The follower's user id is taken from the sender.
            itemClickListener.onFollowClicked(notification.getFrom()
                                                          .getId(), id);
        }
        // open the channel for channel-related notifications
        if (contentType.equals("channel-admin-rights-added") || contentType.equals(
                "channel-published-owner") || contentType.equals("channel-publish-requested-owner")
                || contentType.equals("channel-access-approved") || contentType.equals(
                "channel-access-denied") || contentType.equals("channel-access-requested-admin")
                || contentType.equals("channel-admin-approval-request") || contentType.equals(
                "channel-admin-rights-removed") || contentType.equals(
                "channel-payment-successed") || contentType.equals("channel-trial-started")
                || contentType.equals("comment-reported") || contentType.equals(
                "channel-payment-failed") || contentType.equals("channel-denied-owner")) {
            // Every type in this group opens the channel object itself, passed whole rather than
            // as an id; comment-reported is grouped here too.
            itemClickListener.onOpenChannel(notification.getContent()
                                                        .getChannel(), id);
        }
        // Every type after this point needs the post id, so a missing post ends handling here. The
        // types above are checked first, so they still fire for notifications without a post.
        if (notification.getContent()
                        .getPost() == null) {
            return;
        }
        if (contentType.equals("post-liked")) {
            itemClickListener.onLikedItemClicked(notification.getContent()
                                                             .getPost()
                                                             .getId(), id);
        }
        if (contentType.equals("channel-comments-mentioned")) {
            itemClickListener.onChannelCommentsMentionedItemClicked(notification.getContent()
                                                                                .getPost()
                                                                                .getId(), id);
        }
        // Replies to a comment open the same post view as new comments.
        if (contentType.equals("post-commented") || "comment-replied".equals(contentType)) {
            itemClickListener.onPostCommentedItemClicked(notification.getContent()
                                                                     .getPost()
                                                                     .getId(), id);
        }
        if (contentType.equals("channel-posts-mentioned") || contentType.equals(
                "channel_followed_new_post")) {
            // Mentions in posts and new posts in a followed channel share one callback.
            itemClickListener.onChannelPostMentionedItemClicked(notification.getContent()
                                                                            .getPost()
                                                                            .getId(), id);
        }
        if (contentType.equals("channel-event-attendance-cancelled")) {
            itemClickListener.onChannelEventAttendanceCancelledClicked(notification.getContent()
                                                                                   .getPost()
                                                                                   .getId(), id);
        }
        if (contentType.equals("channel-event-attendance-cancelled-owner")) {
            itemClickListener.onChannelEventAttendanceCancelledOwnerClicked(notification.getContent()
                                                                                        .getPost()
                                                                                        .getId(),
                    id);
        }
        if (contentType.equals("channel-event-attendance-confirmed")) {
            itemClickListener.onChannelEventAttendanceConfirmedClicked(notification.getContent()
                                                                                   .getPost()
                                                                                   .getId(), id);
        }
        if (contentType.equals("channel-event-attendance-confirmed-owner")) {
            itemClickListener.onChannelEventAttendanceConfirmedOwnerClicked(
                    notification.getContent()
                                .getPost()
                                .getId(), id);
        }
        if (contentType.equals("channel-event-booked")) {
            itemClickListener.onChannelEventBookedClicked(notification.getContent()
                                                                      .getPost()
                                                                      .getId(), id);
        }
        if (contentType.equals("channel-event-booking-approved")) {
            itemClickListener.onChannelEventBookingApproved(notification.getContent()
                                                                        .getPost()
                                                                        .getId(), id);
        }
        if (contentType.equals("channel-event-booking-rejected")) {
            itemClickListener.onChannelEventBookingRejected(notification.getContent()
                                                                        .getPost()
                                                                        .getId(), id);
        }
        if (contentType.equals("channel-event-booking-requested-owner")) {
            itemClickListener.onChannelEventBookingRequestOwner(notification.getContent()
                                                                            .getPost()
                                                                            .getId(), id);
        }
        if (contentType.equals("channel-event-reminder")) {
            itemClickListener.onChannelEventReminder(notification.getContent()
                                                                 .getPost()
                                                                 .getId(), id);
        }
        if (contentType.equals("channel-event-created-admin")) {
            // Event-created notices reuse the reminder callback.
            itemClickListener.onChannelEventReminder(notification.getContent()
                                                                 .getPost()
                                                                 .getId(), id);
        }
    }

    /**
     * buttonState true means accept and false means decline, as wired in onBindViewHolder. Course
     * access requests go to the same two callbacks as channel-event-booking-requested-owner, which
     * receive the whole notification.
     */
    private void handleAcceptDeclineButtonClick(Notification notification, boolean buttonState) {
        String contentType = notification.getContentType();
        if (contentType.equals("channel-event-booked")) {
            if (buttonState) {
                itemClickListener.onChannelEventBookedAccepted(notification);
            } else {
                itemClickListener.onChannelEventBookedCanceled(notification);
            }
        }
        if (contentType.equals("channel-event-booking-requested-owner")) {
            if (buttonState) {
                itemClickListener.onChannelEventBookingRequestedOwnerAccepted(notification);
            } else {
                itemClickListener.onChannelEventBookingRequestedOwnerCanceled(notification);
            }
        }
        if (contentType.equals("course-access-requested-owner")) {
            if (buttonState) {
                itemClickListener.onChannelEventBookingRequestedOwnerAccepted(notification);
            } else {
                itemClickListener.onChannelEventBookingRequestedOwnerCanceled(notification);
            }
        }
    }

    /**
     * Returns true only for a course-access-requested-owner notification that is not yet handled.
     * The same type with isHandled true, or any other type, hides the buttons.
     */
    private boolean showResponseButtons(String contentType, boolean isHandled) {
        if (contentType.equals("course-access-requested-owner")) {
            if (isHandled) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Appends rather than replaces, so pages can be added in turn. A null list is ignored and
     * triggers no redraw. notifyDataSetChanged rebinds every visible row, not only the new ones.
     */
    public void addNotifications(List<Notification> notifications) {
        if (notifications != null) {
            this.notifications.addAll(notifications);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list and redraws; later addNotifications calls fill from position 0 again.
     */
    public void resetNotificationsList() {
        notifications.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Maps a content type to a string resource by name: dashes become underscores, so
     * "channel-event-booked" looks up channel_event_booked in the app's package. getIdentifier
     * returns 0 when no such resource exists, and the row then shows empty text. Needs context to
     * be set already, which onCreateViewHolder does before any bind.
     */
    private String getBaseNotificationText(String contentType) {
        String notificationTextKey = contentType.replace('-', '_');
        int textId = context.getResources()
                            .getIdentifier(notificationTextKey, "string",
                                    context.getPackageName());
        return textId != 0 ? context.getResources()
                                    .getString(textId) : "";
    }

    /**
     * Fills placeholders in a fixed order: sender, content channel, content post, then the
     * remaining content tokens below. Each step is a literal replace of every occurrence, and
     * values are HTML-encoded first because the result goes through Html.fromHtml. Missing data is
     * handled per token: some tokens are blanked, one gets fixed text, and those whose contains
     * test is joined with a not-null test stay in the text as a literal {{...}}.
     */
    private String convertToNormalNotificationText(String text, Notification notification) {
        String convertedText = convertFrom(text, notification.getFrom());
        convertedText = convertChannel(convertedText, notification.getContent()
                                                                  .getChannel());
        convertedText = convertContentPost(convertedText, notification.getContent()
                                                                      .getPost());

        // A missing course, or course name, is replaced with the fixed text "Specify Learning
        // title" instead of being removed.
        if (convertedText.contains("{{notification.content.course.name}}")) {
            if (notification.getContent()
                            .getCourse() != null && notification.getContent()
                                                                .getCourse()
                                                                .getName() != null) {
                convertedText = convertedText.replace("{{notification.content.course.name}}",
                        TextUtils.htmlEncode(notification.getContent()
                                                         .getCourse()
                                                         .getName()));
            } else {
                convertedText = convertedText.replace("{{notification.content.course.name}}",
                        "Specify Learning title");
            }
        }

        // A missing mentioner or first name removes the token and leaves the surrounding words.
        if (convertedText.contains("{{mentionedBy.firstName}}")) {
            if (notification.getContent()
                            .getMentionedBy() != null && notification.getContent()
                                                                     .getMentionedBy()
                                                                     .getFirstName() != null) {
                convertedText = convertedText.replace("{{mentionedBy.firstName}}",
                        TextUtils.htmlEncode(notification.getContent()
                                                         .getMentionedBy()
                                                         .getFirstName()));
            } else {
                convertedText = convertedText.replace("{{mentionedBy.firstName}}", "");
            }
        }

        if (convertedText.contains("{{mentionedChannel.name}}")) {
            if (notification.getContent()
                            .getMentionedChannel() != null && notification.getContent()
                                                                          .getMentionedChannel()
                                                                          .getName() != null) {
                convertedText = convertedText.replace("{{mentionedChannel.name}}",
                        TextUtils.htmlEncode(notification.getContent()
                                                         .getMentionedChannel()
                                                         .getName()));
            } else {
                convertedText = convertedText.replace("{{mentionedChannel.name}}", "");
            }
        }

        // When a comment is present it must carry a post with a channel, because that chain is
        // followed without further checks.
        if (convertedText.contains("{{notification.content.comment.post.channel.name}}")) {
            if (notification.getContent()
                            .getComment() != null) {
                convertedText = convertedText.replace(
                        "{{notification.content.comment.post.channel.name}}",
                        TextUtils.htmlEncode(notification.getContent()
                                                         .getComment()
                                                         .getPost()
                                                         .getChannel()
                                                         .getName()));
            } else {
                convertedText = convertedText.replace(
                        "{{notification.content.comment.post.channel.name}}", "");
            }
        }

        // A missing payment date leaves the token in the text, since the null test is part of the
        // condition and there is no else.
        if (convertedText.contains("{{notification.content.paymentDate}}") && notification.getContent()
                                                                                          .getPaymentDate() != null) {
            convertedText = convertedText.replace("{{notification.content.paymentDate}}",
                    TextUtils.htmlEncode(notification.getContent()
                                                     .getPaymentDate()));
        }

        // The token includes its leading $, so the dollar sign is replaced along with the braces.
        // The text then shows only String.valueOf of the sum, which is not HTML-encoded.
        if (convertedText.contains("${{notification.content.payment.sum}}") && notification.getContent()
                                                                                           .getPayment() != null) {
            convertedText = convertedText.replace("${{notification.content.payment.sum}}",
                    String.valueOf(notification.getContent()
                                               .getPayment()
                                               .getSum()));
        }

        if (convertedText.contains("{{notification.content.joinDate}}") && notification.getContent()
                                                                                        .getJoinDate() != null) {
            convertedText = convertedText.replace("{{notification.content.joinDate}}",
                    TextUtils.htmlEncode(notification.getContent()
                                                     .getJoinDate()));
        }

        if (convertedText.contains("{{notification.content.scormPageTitle}}") && notification.getContent()
                                                                                             .getScormPageTitle() != null) {
            convertedText = convertedText.replace("{{notification.content.scormPageTitle}}",
                    TextUtils.htmlEncode(notification.getContent()
                                                     .getScormPageTitle()));
        }

        // Without a buyer, or a buyer name, the token stays in the text.
        if (convertedText.contains("{{notification.content.buyer.fullName}}") && notification.getContent()
                                                                                             .getBuyer() != null && notification.getContent()
                                                                                                                                .getBuyer()
                                                                                                                                .getFullName() != null) {
            convertedText = convertedText.replace("{{notification.content.buyer.fullName}}",
                    TextUtils.htmlEncode(notification.getContent()
                                                     .getBuyer()
                                                     .getFullName()));
        }

        // A missing activity or activity name blanks the token.
        if (convertedText.contains("{{notification.content.activity.name}}")) {
            if (notification.getContent()
                            .getActivity() != null && notification.getContent()
                                                                  .getActivity()
                                                                  .getName() != null) {
                convertedText = convertedText.replace("{{notification.content.activity.name}}",
                        TextUtils.htmlEncode(notification.getContent()
                                                         .getActivity()
                                                         .getName()));
            } else {
                convertedText = convertedText.replace("{{notification.content.activity.name}}",
                        "");
            }
        }

        // The three short forms here (content.course.name, content.channel.name,
        // content.courses.name) stay literal when their course or channel, or its name, is
        // missing. content.courses.name is filled from the single course.
        if (convertedText.contains("{{content.course.name}}") && notification.getContent()
                                                                             .getCourse() != null && notification.getContent()
                                                                                                                 .getCourse()
                                                                                                                 .getName() != null) {
            convertedText = convertedText.replace("{{content.course.name}}",
                    TextUtils.htmlEncode(notification.getContent()
                                                     .getCourse()
                                                     .getName()));
        }

        if (convertedText.contains("{{content.channel.name}}") && notification.getContent()
                                                                              .getChannel() != null && notification.getContent()
                                                                                                                   .getChannel()
                                                                                                                   .getName() != null) {
            convertedText = convertedText.replace("{{content.channel.name}}",
                    TextUtils.htmlEncode(notification.getContent()
                                                     .getChannel()
                                                     .getName()));
        }

        if (convertedText.contains("{{content.courses.name}}") && notification.getContent()
                                                                              .getCourse() != null && notification.getContent()
                                                                                                                  .getCourse()
                                                                                                                  .getName() != null) {
            convertedText = convertedText.replace("{{content.courses.name}}",
                    TextUtils.htmlEncode(notification.getContent()
                                                     .getCourse()
                                                     .getName()));
        }

        return convertedText;
    }

    /**
     * Does nothing when there is no channel, so its tokens stay literal. With a channel, a null
     * name blanks the name token. The price token, again with its $, becomes
     * String.valueOf(channel.getPrice()).
     */
    private String convertChannel(String text, Channel channel) {
        if (channel != null) {

            if (text.contains("{{notification.content.channel.name}}") && channel.getName() != null) {
                text = text.replace("{{notification.content.channel.name}}",
                        TextUtils.htmlEncode(channel.getName()));
            } else {
                // This branch also runs when the token is absent, in which case replace changes
                // nothing.
                text = text.replace("{{notification.content.channel.name}}", "");
            }

            if (text.contains("${{notification.content.channel.price}}")) {
                text = text.replace("${{notification.content.channel.price}}",
                        String.valueOf(channel.getPrice()));
            }
        }
        return text;
    }

    /**
     * Handles both the notification.from.* and the shorter from.* forms; fullName has only the
     * long form. A null name, or no sender at all, leaves its token as literal text.
     */
    private String convertFrom(String text, From from) {
        if (from != null) {

            if (text.contains("{{notification.from.firstName}}") && from.getFirstName() != null) {
                text = text.replace("{{notification.from.firstName}}",
                        TextUtils.htmlEncode(from.getFirstName()));
            }
            if (text.contains("{{notification.from.lastName}}") && from.getLastName() != null) {
                text = text.replace("{{notification.from.lastName}}",
                        TextUtils.htmlEncode(from.getLastName()));
            }
            if (text.contains("{{notification.from.fullName}}") && from.getFullName() != null) {
                text = text.replace("{{notification.from.fullName}}",
                        TextUtils.htmlEncode(from.getFullName()));
            }
            if (text.contains("{{from.firstName}}") && from.getFirstName() != null) {
                text = text.replace("{{from.firstName}}", TextUtils.htmlEncode(from.getFirstName()));
            }
            if (text.contains("{{from.lastName}}") && from.getLastName() != null) {
                text = text.replace("{{from.lastName}}", TextUtils.htmlEncode(from.getLastName()));
            }
        }
        return text;
    }

    /**
     * Event fields are read only when the template has the matching token, so the post must carry
     * content with an event whenever an event token appears. The event's from and to values are
     * formatted by StringConvertingUtil.getEventDate before encoding, and owner names are filled
     * last.
     */
    private String convertContentPost(String text, Post post) {
        if (post != null) {
            if (text.contains("{{notification.content.post.content.event.title}}")) {
                text = text.replace("{{notification.content.post.content.event.title}}",
                        TextUtils.htmlEncode(post.getContent()
                                                 .getEvent()
                                                 .getTitle()));
            }

            if (text.contains("{{notification.content.post.content.event.from}}")) {
                text = text.replace("{{notification.content.post.content.event.from}}",
                        TextUtils.htmlEncode(StringConvertingUtil.getEventDate(post.getContent()
                                                                                   .getEvent()
                                                                                   .getFrom())));
            }

            if (text.contains("{{notification.content.post.content.event.to}}")) {
                text = text.replace("{{notification.content.post.content.event.to}}",
                        TextUtils.htmlEncode(StringConvertingUtil.getEventDate(post.getContent()
                                                                                   .getEvent()
                                                                                   .getTo())));
            }

            text = convertContentPostOwner(text, post.getOwner());
        }
        return text;
    }

    /**
     * A missing owner name blanks its token, unlike sender names; a missing owner leaves both
     * tokens literal.
     */
    private String convertContentPostOwner(String text, Owner owner) {
        if (owner != null) {
            if (text.contains("{{notification.content.post.owner.firstName}}")) {
                if (owner.getFirstName() != null) {
                    text = text.replace("{{notification.content.post.owner.firstName}}",
                            TextUtils.htmlEncode(owner.getFirstName()));
                } else {
                    text = text.replace("{{notification.content.post.owner.firstName}}", "");
                }
            }

            if (text.contains("{{notification.content.post.owner.lastName}}")) {
                if (owner.getLastName() != null) {
                    text = text.replace("{{notification.content.post.owner.lastName}}",
                            TextUtils.htmlEncode(owner.getLastName()));
                } else {
                    text = text.replace("{{notification.content.post.owner.lastName}}", "");
                }
            }
        }
        return text;
    }

    static class NotificationsViewHolder extends RecyclerView.ViewHolder {

        /**
         * This field has the same name as RecyclerView.ViewHolder's itemView and hides it wherever
         * the holder's static type is NotificationsViewHolder. It is set to the same view, after
         * binding.
         */
        View itemView;
        @BindView(R.id.user_icon_iv)
        ImageView userIcon;
        @BindView(R.id.content_tv)
        TextView content;
        @BindView(R.id.notification_response_ll)
        LinearLayout responseLayout;
        @BindView(R.id.date_tv)
        TextView date;
        @BindView(R.id.decline_button)
        Button declineButton;
        @BindView(R.id.accept_button)
        Button acceptButton;

        NotificationsViewHolder(View itemView) {
            super(itemView);
            // Runs after super; binding looks up each view under itemView and throws if one is
            // missing.
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }
    }


    /**
     * Callbacks for row taps and response buttons. Id pairs are (target id, notification id),
     * where the target is a post, user or course depending on the method. Button callbacks and
     * onOpenChannel receive objects instead of ids.
     */
    public interface NotificationsItemClickListener {

        void onLikedItemClicked(long postId, long notificationId);

        void onChannelEventBookedClicked(long postId, long notificationId);

        void onChannelEventBookedAccepted(Notification notification);

        void onChannelEventBookedCanceled(Notification notification);

        void onChannelEventAttendanceConfirmedClicked(long postId, long notificationId);

        void onChannelEventAttendanceCancelledClicked(long postId, long notificationId);

        void onChannelEventAttendanceConfirmedOwnerClicked(long postId, long notificationId);

        void onChannelEventAttendanceCancelledOwnerClicked(long postId, long notificationId);

        void onChannelEventBookingRequestOwner(long postId, long notificationId);

        void onChannelEventBookingRequestedOwnerAccepted(Notification notification);

        void onChannelEventBookingRequestedOwnerCanceled(Notification notification);

        void onChannelEventBookingApproved(long postId, long notificationId);

        void onChannelEventBookingRejected(long postId, long notificationId);

        void onPostCommentedItemClicked(long postId, long notificationId);

        void onChannelCommentsMentionedItemClicked(long postId, long notificationId);

        void onChannelPostMentionedItemClicked(long postId, long notificationId);

        void onFollowClicked(long userId, long notificationId);

        void onChannelEventReminder(long postId, long notificationId);

        void onUserRegistrationConfirmedClicked(long userId, long notificationId);

        void onCourseUserEnrolledAdminClick(long courseId, long notificationId);

        void onOpenChannel(Channel channel, long notificationId);

        void onQAQuestionAnswered(long questionId);

    }
}
