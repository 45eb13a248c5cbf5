/*
 * Feeds a RecyclerView with the courses of one selected channel, optionally preceded by a single
 * "create new" row. The integer offset (0 or 1) links row positions to the course list:
 * getItemCount adds it, and onBindViewHolder treats position 0 as the create row when it is set
 * and shifts every other position back by it. setSelectedChannel and
 * setCreateButtonAvailableAndUser derive the offset from the channel and two enable flags, and row
 * clicks go to an OnCoursesItemClickListener.
 */
package com.ixsavan.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.ixsavan.android.mvp.model.entity.courses.Course;
import com.ixsavan.android.ui.adapter.FeedAdapter.Channels;
import com.ixsavan.android.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class CoursesAdapter extends RecyclerView.Adapter<CoursesAdapter.CoursesViewHolder> {

    private Context context;
    private OnCoursesItemClickListener onCoursesItemClickListener;
    /**
     * Backing list owned by the adapter; addCourses copies into it instead of keeping the caller's
     * list.
     */
    private List<Course> courses = new ArrayList<>();
    private int selectedChannel;
    private boolean createNewLearningEnabled;
    private boolean createNewChannelsEnabled;
    /**
     * Either 0 or 1: the number of create rows placed before the courses.
     */
    private int offset;
    private String portalColor;
    private User user;


    public CoursesAdapter(Context context,
                          OnCoursesItemClickListener onCoursesItemClickListener, String portalColor) {
        this.context = context;
        this.onCoursesItemClickListener = onCoursesItemClickListener;
        this.selectedChannel = Channels.SELECTED_NEW_LEARNING;
        this.portalColor = portalColor;
        this.offset = 0;
    }

    @NonNull
    @Override
    public CoursesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_courses, parent, false);
        return new CoursesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CoursesViewHolder holder, int position) {
        // Position 0 is the create row only while a create row is counted and the channel is not
        // My Learning. It shows the user's avatar, or the placeholder when no user has been set.
        if (selectedChannel != Channels.SELECTED_MY_LEARNING && offset > 0 && position == 0) {
            if (user != null) {
                setCoursesIcon(holder, user.getAvatarUrl());

            } else {
                setCoursesIcon(holder, null);
            }
            holder.addStoryImageView.setVisibility(View.VISIBLE);
            holder.addStoryImageView.setImageResource(R.drawable.new_story_icon);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Channels without a case here leave the create row's click doing nothing.
                    switch (selectedChannel) {

                        case Channels.SELECTED_NEW_LEARNING:
                            onCoursesItemClickListener.onCreateCourseClick();
                            break;

                        case Channels.SELECTED_MY_CHANNELS:
                            onCoursesItemClickListener.onCreateChannel();
                            break;

                    }
                }
            });
            switch (selectedChannel) {
                case Channels.SELECTED_NEW_LEARNING:
                    holder.title.setText(context.getResources().getString(R.string.new_story));
                    break;

                case Channels.SELECTED_MY_CHANNELS:
                    holder.title.setText(context.getResources().getString(R.string.new_channel));
                    break;
            }
            // portalColor must be a string Color.parseColor accepts, such as "#RRGGBB", or binding
            // this row throws.
            holder.title.setTextColor(Color.parseColor(portalColor));

        } else {
            // Shifts past the create row: with offset 1, position 3 reads courses index 2.
            final Course course = courses.get(position - offset);
            if (course != null) {
                // A chargeable course shows the cart badge even when it is also private, because
                // the lock check is only reached otherwise.
                if (course.isChargeable()) {
                    holder.addStoryImageView.setVisibility(View.VISIBLE);
                    holder.addStoryImageView.setImageResource(R.drawable.story_cart);

                } else if (course.isPrivate() || course.getJoinStatus().equals("private")) {
                    holder.addStoryImageView.setVisibility(View.VISIBLE);
                    holder.addStoryImageView.setImageResource(R.drawable.story_lock);

                } else {
                    holder.addStoryImageView.setVisibility(View.GONE);
                }
                // Without its own avatar the course falls back to its owner's avatar.
                if (course.getAvatarUrl() == null) {
                    setCoursesIcon(holder, course.getOwner().getAvatarUrl());
                } else {
                    setCoursesIcon(holder, course.getAvatarUrl());
                }
                holder.title.setText(course.getName());
            } else {
                holder.addStoryImageView.setVisibility(View.GONE);
                setCoursesIcon(holder, null);
            }
            // A fresh listener is set on each bind because recycled holders would otherwise keep
            // the previous row's course.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row without a course has nothing to open.
                    if (course == null) {
                        return;
                    }
                    if (selectedChannel == Channels.SELECTED_MY_CHANNELS) {
                        onCoursesItemClickListener.onOpenChannelClick(course.getName(), course.getAvatarUrl(), course.getId(), course.getBackgroundUrl(), course.isOwnerBool(), course.isAdmin());
                    } else {
                        onCoursesItemClickListener.onOpenCourseClick(course.getName(), course.getAvatarUrl(), course.getId());
                    }
                }
            });
            // Resets the colour, since a recycled holder may still carry the portal colour from a
            // create row.
            holder.title.setTextColor(context.getResources().getColor(R.color.color_black));
        }
    }

    @Override
    public int getItemCount() {
        return courses.size() + offset;
    }

    public void setSelectedChannel(int selectedChannel) {
        this.selectedChannel = selectedChannel;
        // Only recomputes the offset and sends no change notification, so the caller has to
        // refresh the list after switching channel.
        if(selectedChannel == Channels.SELECTED_NEW_LEARNING && this.createNewLearningEnabled)
        {
            offset = 1;
        } else if(selectedChannel == Channels.SELECTED_MY_CHANNELS && this.createNewChannelsEnabled){
            offset = 1;
        } else {
            offset = 0;
        }
    }

    /**
     * Replaces the whole list and redraws. A null argument is ignored and keeps the current
     * courses.
     */
    public void addCourses(List<Course> courses) {
        if (courses != null) {
            this.courses.clear();
            this.courses.addAll(courses);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the courses but keeps the offset, so a create row can remain visible.
     */
    public void clearCourses() {
        this.courses.clear();
        notifyDataSetChanged();
    }

    /**
     * For a selectedChannel other than 0 or 2 the flags are only stored and take effect on the next
     * setSelectedChannel.
     */
    public void setCreateButtonAvailableAndUser(boolean createNewLearning, boolean createNewChannels, User user) {
        this.user = user;
        this.createNewLearningEnabled = createNewLearning;
        this.createNewChannelsEnabled = createNewChannels;
        // For the current channel, the create row is added or removed at once with an item
        // animation instead of a full refresh.
        switch(selectedChannel)
        {
            case Channels.SELECTED_NEW_LEARNING:
                showOffset(this.createNewLearningEnabled);
                break;
            case Channels.SELECTED_MY_CHANNELS:
                showOffset(this.createNewChannelsEnabled);
                break;
        }
    }

    private void setCoursesIcon(@NonNull CoursesViewHolder holder, String url) {
        // A null or empty URL loads the placeholder drawable as the round image instead of
        // requesting a URL.
        if (url == null || url.equals("")) {
            GlideUtil.showRoundImage(context, holder.storyImageView, R.drawable.course_avatar_placeholder);
        } else {
            GlideUtil.getRoundImage(context, holder.storyImageView, url, R.drawable.course_avatar_placeholder);
        }
    }

    /***
     * Inserts or removes the "create new" button
     */
    private void showOffset(boolean show) {
        // Notifies only when the offset really changes, so repeated calls with the same flag send
        // no duplicate insert or remove at position 0.
        if(show)
        {
            if(offset<1) {
                offset = 1;
                notifyItemInserted(0);
            }
        }
        else
        {
            if(offset > 0) {
                offset = 0;
                notifyItemRemoved(0);
            }
        }
    }


    /**
     * Holds the row's three views; their fields are filled by the generated binding class when
     * ButterKnife.bind runs.
     */
    public static class CoursesViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.courses_iv)
        ImageView storyImageView;

        @BindView(R.id.add_new_courses_iv)
        ImageView addStoryImageView;

        @BindView(R.id.title_tv)
        TextView title;

        public CoursesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Receiver of row clicks. Open calls carry the clicked course's data, and the create calls
     * fire from the create row for the New Learning and My Channels channels.
     */
    public interface OnCoursesItemClickListener {
        void onOpenCourseClick(String courseName, String courseAvatarUrl, long courseId);

        void onOpenChannelClick(String name, String avatarUrl, long id, String backgroundUrl, boolean isOwner, boolean isAdmin);

        void onCreateCourseClick();

        void onCreateChannel();

    }

}
