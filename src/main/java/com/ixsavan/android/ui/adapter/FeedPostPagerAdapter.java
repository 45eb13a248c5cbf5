/*
 * Pages through a post's files as images: each position inflates viewpager_item and loads the
 * file's URL into it with Glide while a progress bar is shown. The adapter keeps the list it was
 * given and reads it on every count and bind, so changes to that list show up only after the
 * caller notifies the adapter.
 */
package com.ixsavan.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.FeedPost;

import java.util.List;

public class FeedPostPagerAdapter extends RecyclerView.Adapter<FeedPostPagerAdapter.FeedPostContentViewHolder> {

    private List<FeedPost.Content.FeedFile> feedFiles;

    public FeedPostPagerAdapter(List<FeedPost.Content.FeedFile> feedFiles) {
        this.feedFiles = feedFiles;
    }

    @NonNull
    @Override
    public FeedPostContentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.viewpager_item, viewGroup, false);
        return new FeedPostContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedPostContentViewHolder holder, int position) {
        FeedPost.Content.FeedFile feedFile = feedFiles.get(position);
        holder.setImage(feedFile);
    }

    @Override
    public int getItemCount() {
        // feedFiles must be non-null; the constructor stores it as given.
        return feedFiles.size();
    }

    public static class FeedPostContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageViewFeedPost)
        ImageView imageViewPost;

        @BindView(R.id.progressBarFeedPost)
        ProgressBar progressBar;

        public FeedPostContentViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void setImage(FeedPost.Content.FeedFile feedFile) {
            // The spinner is shown before each load because a recycled holder may have hidden it
            // for an earlier page.
            progressBar.setVisibility(View.VISIBLE);
            Glide.with(itemView.getContext())
                    .load(feedFile.getUrl())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e,
                                                   String model,
                                                   Target<GlideDrawable> target,
                                                   boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide; this callback does
                            // not touch the progress bar.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource,
                                                       String model,
                                                       Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache,
                                                       boolean isFirstResource) {
                            // Hides the spinner once an image is ready, whether from memory cache
                            // or not; returning false lets Glide still set the drawable on
                            // imageViewPost.
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imageViewPost);
        }
    }
}
