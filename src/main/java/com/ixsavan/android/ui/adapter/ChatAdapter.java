/*
 * Shows a chat as a list of messages, using one layout for messages the current user sent and
 * another for everyone else's. The sender, set later through setSender, decides each row's view
 * type: a message's fromId is compared with the sender's id. The other person's name and avatar
 * come from the constructor. Binding fills in the avatar, name, linkified text, images, files,
 * date and an unread marker, and sends link and file taps to a single ChatListener. addMessages
 * replaces the messages as a whole, and updateMessageFileStatus rebinds one message.
 */
package com.ixsavan.android.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.UploadFileResponse;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.dialogs.Message;
import com.ixsavan.android.util.GlideUtil;
import com.ixsavan.android.util.StringConvertingUtil;

import java.util.ArrayList;
import java.util.List;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    /**
     * Must be set with setSender before any row is laid out, because getItemViewType and
     * onBindViewHolder read its id, avatar and name.
     */
    private User sender;
    private List<Message> messages = new ArrayList<>();
    private Context context;

    private String receiverAvatarUrl;
    private String receiverName;
    private String portalMainColor;
    private ChatListener listener;

    /**
     * Values returned by getItemViewType and passed back to onCreateViewHolder to choose the
     * layout.
     */
    private static final int VIEW_TYPE_SENDER = 0;
    private static final int VIEW_TYPE_RECEIVER = 1;

    public ChatAdapter(Context context, String receiverName, String receiverAvatarUrl,
                       String portalMainColor, ChatListener listener) {
        this.context = context;
        this.receiverName = receiverName;
        this.receiverAvatarUrl = receiverAvatarUrl;
        this.portalMainColor = portalMainColor;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(viewType == VIEW_TYPE_SENDER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message_sent, parent, false);
            return new ChatViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message_received, parent, false);
            return new ChatViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        Message message = messages.get(position);
        int viewType = getItemViewType(position);
        String avatarUrl;
        String userName;
        // The user's own messages show the sender's profile. All other messages use the single
        // receiver name and avatar given to the constructor.
        if(viewType == VIEW_TYPE_SENDER) {
            avatarUrl = sender.getAvatarUrl();
            userName = sender.getFullName();
        } else {
            avatarUrl = receiverAvatarUrl;
            userName = receiverName;
        }

        // A null avatar URL shows only the placeholder and loads no image.
        if(avatarUrl != null) {
            GlideUtil.getRoundImage(context, holder.userAvatar, avatarUrl, R.drawable.ic_avatar_placeholder);
        } else {
            GlideUtil.showRoundImage(context, holder.userAvatar, R.drawable.ic_avatar_placeholder);
        }

        holder.userName.setText(userName);
        // URLs are turned into link tags first. Line breaks then become <br/> so they survive the
        // HTML parsing on the next line, which would otherwise collapse them into spaces.
        String description = StringConvertingUtil.convertUrlsToTags(message.getText()).replace("\n", "<br/>");
        holder.messageContent.setText(Html.fromHtml(description));
        BetterLinkMovementMethod.linkifyHtml(holder.messageContent).setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
            @Override
            public boolean onClick(TextView textView, String url) {
                // A user link opens that user: every non-digit is stripped and the rest is parsed
                // as the id, so "/#/users/42" gives 42. Any other link goes to onLinkClick.
                // Returning true marks the click as handled.
                if(url.startsWith("/#/users")) {
                    String userId = url.replaceAll("\\D+","");
                    listener.onUserIconClick(Long.parseLong(userId));
                } else {
                    listener.onLinkClick(url);
                }
                return true;
            }
        });

        List<String> imagesUrls = new ArrayList<>();
        // A missing attachment or a missing image list leaves imagesUrls empty. The empty list is
        // still passed on, so the images block is bound fresh for this row.
        if(message.getAttachment() != null && message.getAttachment().getImages() != null) {
            for (UploadFileResponse.File img : message.getAttachment().getImages()) {
                imagesUrls.add(img.getUrl());
            }
        }

        FeedAdapter.handleImages(imagesUrls, context, holder.feedImagesViewHolder, portalMainColor);

        // The shared file-binding code receives the files, a flag saying whether the message was
        // received, and the message's id.
        FeedAdapter.onBindFiles(holder.feedFilesViewHolder, context, listener, message.getFileResources(),
                viewType == VIEW_TYPE_RECEIVER, message.getId());
        holder.messageDate.setText(StringConvertingUtil.convertDate(context, message.getCreatedAt()));

        // The blue bubble marks a message that has not been viewed yet.
        if (message.isViewed()) {
            holder.blueBubble.setVisibility(View.GONE);
        } else {
            holder.blueBubble.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {

        if(messages.get(position).getFromId() == sender.getId()) {
            return VIEW_TYPE_SENDER;
        } else {
            return VIEW_TYPE_RECEIVER;
        }
    }

    /**
     * Scans linearly for the first message with this id and rebinds only that row. An unknown id
     * does nothing.
     */
    public void updateMessageFileStatus(long messageId){
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId() == messageId) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void addMessages(List<Message> messages) {
        // A null list is ignored and the current messages stay. Otherwise the given list replaces
        // all current messages; nothing is appended.
        if(messages != null) {
            this.messages.clear();
            this.messages.addAll(messages);
            notifyDataSetChanged();
        }
    }

    public void setSender(User sender) {
        this.sender = sender;
        // View types depend on the sender, so all items are rebound.
        notifyDataSetChanged();
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.message_sender_avatar_im)
        ImageView userAvatar;

        @BindView(R.id.message_sender_name_tv)
        TextView userName;

        @BindView(R.id.message_content_tv)
        TextView messageContent;

        @BindView(R.id.message_date_tv)
        TextView messageDate;

        @BindView(R.id.blue_bubble_v)
        View blueBubble;

        /**
         * These two fields are not bound by ButterKnife. The constructor builds them from the same
         * item view after bind has run.
         */
        FeedAdapter.FeedImagesViewHolder feedImagesViewHolder;
        FeedAdapter.FeedFilesViewHolder feedFilesViewHolder;

        @BindView(R.id.message_images)
        View imagesInclude;

        public ChatViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            feedImagesViewHolder = new FeedAdapter.FeedImagesViewHolder(itemView);
            feedFilesViewHolder = new FeedAdapter.FeedFilesViewHolder(itemView);
        }
    }

    /**
     * Combines the link and file callbacks so that one listener serves both FeedAdapter helpers.
     */
    public interface ChatListener extends FeedAdapter.LinkListener, FilesAdapter.FilesListener {

    }
}
