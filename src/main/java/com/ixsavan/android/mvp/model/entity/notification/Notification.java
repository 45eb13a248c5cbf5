/*
 * Holds one notification decoded from JSON by Jackson and lets it be passed between Android
 * components as a Parcelable. Jackson builds it through the no-argument constructor, then fills it
 * through the setters and the JsonProperty-annotated fields, skipping unknown keys. The string
 * constants list known contentType values. Parcelling carries only id, contentType, the three
 * flags and createdAt, so content, from, updatedAt and userId come back as null or zero after a
 * round trip through CREATOR.
 */
package com.ixsavan.android.mvp.model.entity.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Extra keys in the JSON object are ignored rather than making deserialization throw, so the
 * payload may hold more fields than this class declares.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notification implements Parcelable {

    /**
     * Known values for contentType, kept as plain strings rather than an enum; matching must use
     * exact, case-sensitive equals on the decoded text.
     */
    public static final String CONTENT_TYPE_ACTIVITY_SUBMISSION_ASSESSED = "activity-submission-assessed";
    public static final String CONTENT_TYPE_ACTIVITY_SUBMISSION_COMMENTED = "activity-submission-commented";
    public static final String CONTENT_TYPE_ACTIVITY_SUBMISSION_COMMENTS_MENTIONED = "activity-submission-comments-mentioned";
    public static final String CONTENT_TYPE_ACTIVITY_SUBMISSION_COMPLETED_ADMIN = "activity-submission-completed-admin";
    public static final String CONTENT_TYPE_ACTIVITY_SUBMISSION_CREATED_ADMIN = "activity-submission-created-admin";
    public static final String CONTENT_TYPE_ACTIVITY_SUBMISSION_LIKED = "activity-submission-liked";
    public static final String CONTENT_TYPE_POST_COMMENTED = "post-commented";
    public static final String CONTENT_TYPE_POST_LIKED = "post-liked";
    public static final String CONTENT_TYPE_ACTIVITY_SUBMISSION_MENTIONED = "activity-submission-mentioned";
    public static final String CONTENT_TYPE_CERTIFICATE_PREREQUISITES_COMPLETED = "certificate-prerequisites-completed";
    public static final String CONTENT_TYPE_CHANNEL_ACCESS_APPROVED = "channel-access-approved";
    public static final String CONTENT_TYPE_CHANNEL_ACCESS_DENIED = "channel-access-denied";
    public static final String CONTENT_TYPE_CHANNEL_ACCESS_REQUESTED_ADMIN = "channel-access-requested-admin";
    public static final String CONTENT_TYPE_CHANNEL_ADMIN_APPROVAL_REQUEST = "channel-admin-approval-request";
    public static final String CONTENT_TYPE_CHANNEL_ADMIN_RIGHTS_ADDED = "channel-admin-rights-added";
    public static final String CONTENT_TYPE_CHANNEL_ADMIN_RIGHTS_REMOVED = "channel-admin-rights-removed";
    public static final String CONTENT_TYPE_CHANNEL_COMMENTS_MENTIONED = "channel-comments-mentioned";
    public static final String CONTENT_TYPE_CHANNEL_DENIED_OWNER = "channel-denied-owner";
    public static final String CONTENT_TYPE_CHANNEL_EVENT_ATTENDANCE_CANCELLED = "channel-event-attendance-cancelled";
    public static final String CONTENT_TYPE_CHANNEL_EVENT_ATTENDANCE_CANCELLED_OWNER = "channel-event-attendance-cancelled-owner";
    public static final String CONTENT_TYPE_CHANNEL_EVENT_ATTENDANCE_CONFIRMED = "channel-event-attendance-confirmed";
    public static final String CONTENT_TYPE_CHANNEL_EVENT_ATTENDANCE_CONFIRMED_OWNER = "channel-event-attendance-confirmed-owner";
    public static final String CONTENT_TYPE_CHANNEL_EVENT_BOOKED = "channel-event-booked";
    public static final String CONTENT_TYPE_CHANNEL_EVENT_BOOKING_APPROVED = "channel-event-booking-approved";
    public static final String CONTENT_TYPE_CHANNEL_EVENT_BOOKING_REJECTED = "channel-event-booking-rejected";
    public static final String CONTENT_TYPE_CHANNEL_EVENT_BOOKING_REQUESTED_OWNER = "channel-event-booking-requested-owner";
    public static final String CONTENT_TYPE_CHANNEL_EVENT_CREATED_ADMIN = "channel-event-created-admin";
    public static final String CONTENT_TYPE_CHANNEL_EVENT_REMINDER = "channel-event-reminder";
    public static final String CONTENT_TYPE_CHANNEL_PAYMENT_FAILED = "channel-payment-failed";
    public static final String CONTENT_TYPE_CHANNEL_PAYMENT_SUCCESSED = "channel-payment-successed";
    public static final String CONTENT_TYPE_CHANNEL_PAYMENT_SUCCESSED_OWNER = "channel-payment-successed-owner";
    public static final String CONTENT_TYPE_CHANNEL_POSTS_MENTIONED = "channel-posts-mentioned";
    public static final String CONTENT_TYPE_CHANNEL_PUBLISHED_OWNER = "channel-published-owner";
    public static final String CONTENT_TYPE_CHANNEL_PUBLISH_REQUESTED_OWNER = "channel-publish-requested-owner";
    public static final String CONTENT_TYPE_CHANNEL_TRIAL_STARTED = "channel-trial-started";
    public static final String CONTENT_TYPE_CHANNEL_TRIAL_STARTED_OWNER = "channel-trial-started-owner";
    public static final String CONTENT_TYPE_COMMENT_REPORTED = "comment-reported";
    public static final String CONTENT_TYPE_COURSE_ACCESS_APPROVED = "course-access-approved";
    public static final String CONTENT_TYPE_COURSE_ACCESS_APPROVED_OWNER = "course-access-approved-owner";
    public static final String CONTENT_TYPE_COURSE_ACCESS_DENIED = "course-access-denied";
    public static final String CONTENT_TYPE_COURSE_ACCESS_DENIED_OWNER = "course-access-denied-owner";
    public static final String CONTENT_TYPE_COURSE_ACCESS_REQUESTED_OWNER = "course-access-requested-owner";
    public static final String CONTENT_TYPE_COURSE_ACTIVITY_CREATED = "course-activity-created";
    public static final String CONTENT_TYPE_COURSE_ACTIVITY_DELETED = "course-activity-deleted";
    public static final String CONTENT_TYPE_COURSE_ACTIVITY_MOVED = "course-activity-moved";
    public static final String CONTENT_TYPE_COURSE_ACTIVITY_POST_COMMENT_CREATED = "course-activity-post-comment-created";
    public static final String CONTENT_TYPE_COURSE_ACTIVITY_POST_CREATED = "course-activity-post-created";
    public static final String CONTENT_TYPE_COURSE_ACTIVITY_UPDATED = "course-activity-updated";
    public static final String CONTENT_TYPE_COURSE_ADMIN_RIGHTS_ADDED = "course-admin-rights-added";
    public static final String CONTENT_TYPE_COURSE_APPROVE = "course-approve";
    public static final String CONTENT_TYPE_COURSE_DENY = "course-deny";
    public static final String CONTENT_TYPE_COURSE_MENTOR_RIGHTS_ADDED = "course-mentor-rights-added";
    public static final String CONTENT_TYPE_COURSE_PAYMENT_SUCCESSED = "course-payment-successed";
    public static final String CONTENT_TYPE_COURSE_PAYMENT_SUCCESSED_OWNER = "course-payment-successed-owner";
    public static final String CONTENT_TYPE_COURSE_USER_ENROLLED = "course-user-enrolled";
    public static final String CONTENT_TYPE_COURSE_USER_ENROLLED_ADMIN = "course-user-enrolled-admin";
    public static final String CONTENT_TYPE_COURSE_USER_ENROLLED_SELF = "course-user-enrolled-self";
    public static final String CONTENT_TYPE_COURSE_USER_REMOVED = "course-user-removed";
    public static final String CONTENT_TYPE_COURSE_USER_REMOVED_ADMIN = "course-user-removed-admin";
    public static final String CONTENT_TYPE_EXPERT_STATUS_APPROVED = "expert-status-approved";
    public static final String CONTENT_TYPE_EXPERT_STATUS_DENIED = "expert-status-denied";
    public static final String CONTENT_TYPE_EXPERT_STATUS_REQUEST = "expert-status-request";
    public static final String CONTENT_TYPE_POST_REPORTED = "post-reported";
    public static final String CONTENT_TYPE_FOLLOWER = "follower";
    public static final String CONTENT_TYPE_QA_ANSWER_LIKED = "qa-answer-liked";
    public static final String CONTENT_TYPE_QA_ANSWER_MENTIONED = "qa-answer-mentioned";
    public static final String CONTENT_TYPE_QA_COMMENT_MENTIONED = "qa-comment-mentioned";
    public static final String CONTENT_TYPE_QA_QUESTION_ANSWERED = "qa-question-answered";
    public static final String CONTENT_TYPE_QA_QUESTION_ASSIGNEE_ADDED = "qa-question-assignee-added";
    public static final String CONTENT_TYPE_QA_QUESTION_MENTIONED = "qa-question-mentioned";
    public static final String CONTENT_TYPE_QA_QUESTION_REPORTED = "qa-question-reported";
    public static final String CONTENT_TYPE_STRIPE_CONNECTED = "stripe-connected";
    public static final String CONTENT_TYPE_USER_COMMENT_REPLIED = "comment-replied";
    public static final String CONTENT_TYPE_USER_REGISTRATION_CONFIRMED = "user-registration-confirmed";
    public static final String CONTENT_TYPE_QA_ANSWER_MENTIONED_CHANNEL = "qa-answer-mentioned-channel";
    public static final String CONTENT_TYPE_QA_COMMENT_MENTIONED_CHANNEL = "qa-comment-mentioned-channel";
    public static final String CONTENT_TYPE_QA_QUESTION_MENTIONED_CHANNEL = "qa-question-mentioned-channel";
    public static final String CONTENT_TYPE_ACTIVITY_SUBMISSION_COMMENTS_MENTIONED_CHANNEL = "activity-submission-comments-mentioned-channel";
    public static final String CONTENT_TYPE_ACTIVITY_SUBMISSION_MENTIONED_CHANNEL = "activity-submission-mentioned-channel";
    public static final String CONTENT_TYPE_CHANNEL_COMMENTS_MENTIONED_CHANNEL = "channel-comments-mentioned-channel";
    public static final String CONTENT_TYPE_CHANNEL_POSTS_MENTIONED_CHANNEL = "channel-posts-mentioned-channel";
    /**
     * Unlike the other values this one uses underscores, not hyphens, so it has to be matched
     * exactly as written here.
     */
    public static final String CONTENT_TYPE_CHANNEL_FOLLOWED_NEW_POST = "channel_followed_new_post";

    /**
     * Nested object bound to the JSON key "content"; it is not written to the Parcel, so a
     * parcelled copy has null here.
     */
    @JsonProperty("content")
    private Content content;

    /**
     * Sender object bound to the JSON key "from"; like content, it is dropped when parcelled and
     * is null after a round trip.
     */
    @JsonProperty("from")
    private From from;

    /**
     * Bound by Jackson through setUpdatedAt; not parcelled, so it reads as null after a round
     * trip.
     */
    private String updatedAt;

    /**
     * Kept as the raw string from JSON, with no date parsing; it is the last value in the Parcel
     * layout.
     */
    private String createdAt;

    /**
     * First value in the Parcel layout, written and read as a long.
     */
    private long id;

    /**
     * Filled from JSON through setUserId but not parcelled, so it becomes 0 after a round trip.
     */
    private long userId;

    private String contentType;

    /**
     * The annotation pins the JSON key to "isHandled"; the getter alone is named isHandled(),
     * which Jackson would map to the key "handled".
     */
    @JsonProperty("isHandled")
    private boolean isHandled;

    @JsonProperty("isRead")
    private boolean isRead;

    @JsonProperty("isNew")
    private boolean isNew;

    /**
     * No-argument constructor that Jackson uses before filling fields through setters and
     * annotated fields.
     */
    public Notification() {
    }

    /**
     * Reads values in the exact order writeToParcel writes them: long, string, three bytes,
     * string. Changing one method without the other shifts every later read, for example reading
     * contentType where a long was written.
     */
    protected Notification(Parcel in) {
        id = in.readLong();
        contentType = in.readString();
        // Each flag was written as one byte, 1 or 0; any nonzero byte decodes as true.
        isNew = in.readByte() != 0;
        isRead = in.readByte() != 0;
        isHandled = in.readByte() != 0;
        createdAt = in.readString();
    }

    /**
     * Returns 0 because no file descriptors or other special objects are written into the Parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the six values the Parcel constructor reads back, in the same order; content,
     * from, updatedAt and userId are left out.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeString(contentType);
        // Booleans are stored as one byte each, true as 1 and false as 0, to match the != 0 test
        // on read.
        parcel.writeByte((byte) (isNew ? 1 : 0));
        parcel.writeByte((byte) (isRead ? 1 : 0));
        parcel.writeByte((byte) (isHandled ? 1 : 0));
        parcel.writeString(createdAt);
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isHandled() {
        return isHandled;
    }

    public void setHandled(boolean handled) {
        this.isHandled = handled;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        this.isRead = read;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        this.isNew = aNew;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public From getFrom() {
        return from;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Android finds this factory by its exact name when unparcelling, so it must stay public,
     * static, final and named CREATOR.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, so the fields left out of the Parcel
            // stay at their defaults.
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the platform fills it
            // afterwards.
            return new Notification[size];
        }
    };
}
