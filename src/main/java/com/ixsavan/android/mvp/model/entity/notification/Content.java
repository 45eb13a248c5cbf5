/*
 * Groups the optional parts a notification payload can carry, such as a channel, post, payment,
 * comment, invitation, course, question or buyer, plus a few date and title strings, as a
 * Jackson-bound bean. Each property is filled independently from its own JSON key. Any part
 * missing from the payload stays null, so readers must null-check a part before using it. Unknown
 * keys are ignored rather than failing the parse.
 */
package com.ixsavan.android.mvp.model.entity.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.android.mvp.model.entity.courses.Course;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Content  {

    private Channel channel;
    /**
     * The explicit names match the field names, so they bind the same keys the setters would; if a
     * field is renamed, the annotation keeps the JSON key unchanged.
     */
    @JsonProperty(value = "paymentDate")
    private String paymentDate;
    /**
     * Dates are kept as raw strings; nothing in this class parses them into a date type.
     */
    private String joinDate;
    @JsonProperty(value ="post")
    private Post post;
    @JsonProperty(value ="payment")
    private Payment payment;
    @JsonProperty(value ="comment")
    private Comment comment;
    private Invitation invitation;
    private Activity activity;
    /**
     * Course comes from the courses package, so this payload is deserialized with that entity's
     * own mapping.
     */
    @JsonProperty(value ="course")
    private Course course;
    private MentionedChannel mentionedChannel;
    private MentionedBy mentionedBy;
    private Question question;
    @JsonProperty(value = "scormPageTitle")
    private String scormPageTitle;
    /**
     * Bound to the buyer key, and stays null when the payload has no buyer.
     */
    @JsonProperty(value = "buyer")
    private Buyer buyer;

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public Invitation getInvitation() {
        return invitation;
    }

    public void setInvitation(Invitation invitation) {
        this.invitation = invitation;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public MentionedChannel getMentionedChannel() {
        return mentionedChannel;
    }

    public void setMentionedChannel(MentionedChannel mentionedChannel) {
        this.mentionedChannel = mentionedChannel;
    }

    public MentionedBy getMentionedBy() {
        return mentionedBy;
    }

    public void setMentionedBy(MentionedBy mentionedBy) {
        this.mentionedBy = mentionedBy;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public String getScormPageTitle() {
        return scormPageTitle;
    }

    public void setScormPageTitle(String scormPageTitle) {
        this.scormPageTitle = scormPageTitle;
    }

    public Buyer getBuyer() {
        return buyer;
    }

    public void setBuyer(Buyer buyer) {
        this.buyer = buyer;
    }
}
