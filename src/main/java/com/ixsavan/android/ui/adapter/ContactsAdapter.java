/*
 * Shows a list of users, each with an avatar and full name, and publishes every row tap as that
 * User on an Rx stream. Callers subscribe through getUserClicks, append users with addUsers, and
 * empty the list with resetUsersList.
 */
package com.ixsavan.android.ui.adapter;

import android.content.Context;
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
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<User> users = new ArrayList<>();
    /**
     * Taken from the first parent seen in onCreateViewHolder and reused for image loading, so it
     * is null until a row has been created.
     */
    private Context context;
    /**
     * A PublishSubject passes on only taps made after a subscriber joins. Earlier taps are not
     * replayed.
     */
    private final PublishSubject<User> onClickSubject = PublishSubject.create();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(context == null) {
            context = parent.getContext();
        }
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contacts, parent, false);

        return new ContactsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        User user = users.get(position);
        ((ContactsViewHolder) holder).userFullName.setText(user.getFullName());
        String avatar = user.getAvatarUrl();
        if(avatar != null) {
            GlideUtil.getRoundImage(context, ((ContactsViewHolder) holder).userImage, avatar, R.drawable.ic_avatar_placeholder);
        } else {
            GlideUtil.showRoundImage(context, ((ContactsViewHolder) holder).userImage, R.drawable.ic_avatar_placeholder);
        }

        // The listener captures this row's User, and rebinding the holder replaces it with a
        // listener for the new user.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSubject.onNext(user);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public Observable<User> getUserClicks() {
        return onClickSubject.asObservable();
    }

    public void resetUsersList() {
        this.users.clear();
        notifyDataSetChanged();
    }

    public void addUsers(List<User> users) {
        // Appends to the current users instead of replacing them. A null list is ignored.
        if(users != null) {
            this.users.addAll(users);
            notifyDataSetChanged();
        }
    }

    static class ContactsViewHolder extends RecyclerView.ViewHolder {

        /**
         * The constructor sets this to the same view as the inherited itemView.
         */
        View itemView;

        @BindView(R.id.user_image)
        ImageView userImage;

        @BindView(R.id.user_full_name)
        TextView userFullName;

        public ContactsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }
    }
}
