/*
 * Shows a list of file attachments as rounded, colored rows, each with the file's name and a clear
 * button. The list is held in the adapter. Callers add to it with addAttachment or addAttachments,
 * read it with getAttachments, and empty it with clearAttachments. Pressing a row's clear button
 * deletes that file from storage and removes its entry from the list.
 */
package com.ixsavan.android.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.ixsavan.android.mvp.model.entity.FileAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.StoryAttachmentViewHolder> {

    /**
     * Backs every row. getAttachments returns this same list, so changes made through that
     * reference skip the adapter's notify calls.
     */
    private List<FileAttachment> attachments = new ArrayList<>();
    /**
     * Parsed with Color.parseColor on every bind, so it must be a string that method accepts, such
     * as "#RRGGBB". Otherwise binding throws IllegalArgumentException.
     */
    private String portalColor;

    public AttachmentsAdapter(String portalColor) {
        this.portalColor = portalColor;
    }

    @NonNull
    @Override
    public StoryAttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_story_attachment, parent, false);

        return new StoryAttachmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StoryAttachmentViewHolder holder, int position) {
        FileAttachment fileAttachment = attachments.get(position);
        File attachment = fileAttachment.getFile();
        holder.attachmentNameTextView.setText(attachment.getName());

        holder.clearAttachmentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, because
                // earlier removals can shift this row after it was bound.
                FileAttachment clickedFileAttachment = attachments.get(holder.getAdapterPosition());
                deleteFile(clickedFileAttachment.getFile());
                attachments.remove(clickedFileAttachment);
                // No layout has run since the removal, so the holder still reports its old index,
                // and that index is the one announced as removed.
                notifyItemRemoved(holder.getAdapterPosition());
            }
        });

        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setColor(Color.parseColor(portalColor));
        // The radius is in pixels, not dp, so the rounding looks smaller on denser screens.
        bg.setCornerRadius(30f);
        holder.itemView.setBackground(bg);
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    public List<FileAttachment> getAttachments() {
        return attachments;
    }

    public void addAttachment(FileAttachment attachment) {
        this.attachments.add(attachment);
        // The new item is appended, so its index is size - 1. For example, adding to 2 existing
        // items announces position 2.
        notifyItemInserted(attachments.size() - 1);
    }

    public void addAttachments(List<FileAttachment> attachments) {
        this.attachments.addAll(attachments);
        notifyDataSetChanged();
    }

    public void clearAttachments() {
        this.attachments.clear();
        notifyDataSetChanged();
    }

    private void deleteFile(File file) {
        if(file.exists()) {
            // The caller removes the list entry either way, and the boolean result of delete is
            // not checked.
            file.delete();
        }
    }

    static class StoryAttachmentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.clear_attachment_iv)
        ImageView clearAttachmentImageView;

        @BindView(R.id.attachment_name_tv)
        TextView attachmentNameTextView;

        public StoryAttachmentViewHolder(View itemView) {
            super(itemView);
            // Fills both @BindView fields from the inflated item view.
            ButterKnife.bind(this, itemView);
        }
    }
}
