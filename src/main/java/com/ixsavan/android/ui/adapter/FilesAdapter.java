/*
 * Lists the file attachments of one post, each row showing a status icon, the file name and a
 * size/extension line. Tapping a row moves the file through a small state machine held on
 * FileResource: not downloaded asks the listener to start a download, downloading cancels it, and
 * downloaded opens the stored URI. Status changes are written onto the FileResource objects in the
 * list, and the row is rebound so the icon follows.
 */
package com.ixsavan.android.ui.adapter;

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
import com.ixsavan.android.mvp.model.entity.FileResource;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.FileAttachmentViewHolder> {

    private List<FileResource> files = new ArrayList<>();
    private boolean isLeft;
    private FilesListener listener;
    /**
     * Passed back to the listener with every download request so the host can tell which post a
     * file belongs to.
     */
    private Long postId;

    public FilesAdapter(FilesListener listener, boolean isLeft, Long postId) {
        this.listener = listener;
        this.isLeft = isLeft;
        this.postId = postId;
    }

    @NonNull
    @Override
    public FileAttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_file_attachment, viewGroup, false);

        return new FileAttachmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileAttachmentViewHolder fileAttachmentViewHolder, int position) {

        final FileResource fileResource = files.get(position);

        // Unknown statuses are shown like NOT_DOWNLOADED, since default shares that case.
        switch (fileResource.getFileStatus()) {

            default:
            case NOT_DOWNLOADED:
                fileAttachmentViewHolder.attachmentIv.setBackgroundResource(R.drawable.download_file_ic);
                break;
            case DOWNLOADING:
                fileAttachmentViewHolder.attachmentIv.setBackgroundResource(R.drawable.downloading_file_ic);
                break;
            case DOWNLOADED:
                fileAttachmentViewHolder.attachmentIv.setBackgroundResource(R.drawable.downloaded_file_ic);
                break;
        }

        fileAttachmentViewHolder.attachmentNameTv.setText(fileResource.getFile().getName());
        String fileName = fileResource.getFile().getFileName();
        fileAttachmentViewHolder.attachmentSizeTypeTv.setText(String.format("%s %s",
                getCapacity(fileResource.getFile().getSize()),
                fileName.substring(fileName.lastIndexOf(".") + 1)));

        fileAttachmentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener == null) return;
                boolean scheduleFileDownload = false;

                switch (fileResource.getFileStatus()) {

                    default:
                    case NOT_DOWNLOADED:
                        // The listener decides whether the download was scheduled, and only then
                        // does the status move to DOWNLOADING; the row is rebound either way.
                        // position is the one given to this bind.
                        scheduleFileDownload = listener.onFileDownloadClick(postId,
                                position,
                                fileResource.getFile().getFileName(),
                                fileResource.getFile().getUrl());
                        if (scheduleFileDownload) {
                            fileResource.setFileStatus(FileResource.FileStatus.DOWNLOADING);
                        }
                        notifyItemChanged(fileAttachmentViewHolder.getAdapterPosition());
                        break;
                    case DOWNLOADING:
                        // Status is reset before the cancel call, so the row shows as not
                        // downloaded even before the host reacts.
                        fileResource.setFileStatus(FileResource.FileStatus.NOT_DOWNLOADED);
                        listener.onFileCancelDownloadClick(fileResource.getFile().getFileName());
                        notifyItemChanged(fileAttachmentViewHolder.getAdapterPosition());
                        break;
                    case DOWNLOADED:
                        // Opening needs a stored URI; a downloaded file with a null or empty URI
                        // does nothing when tapped.
                        if (fileResource.getUri() != null && !fileResource.getUri().isEmpty()) {
                            listener.onFileOpenClick(fileResource.getUri(), fileResource.getFile().getType());
                        }
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public void setFiles(List<FileResource> files) {
        if (files != null) {
            // A null list is ignored and the old list kept; no notify call is made here, so the
            // new rows appear on the next rebind.
            this.files = files;
        }
    }

    private String getCapacity(long size) {
        // Zero or negative sizes return "0" with no unit, which also keeps log10 away from
        // non-positive input.
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Picks the largest 1024-based unit: for 1536 bytes, log10(1536)/log10(1024) is about
        // 1.06, truncated to 1, so 1536/1024 = 1.5 and the result is "1.5 KB"; 500 bytes gives 0
        // and "500 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    static class FileAttachmentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.attachment_iv)
        ImageView attachmentIv;
        @BindView(R.id.attachment_name_tv)
        TextView attachmentNameTv;
        @BindView(R.id.attachment_size_type_tv)
        TextView attachmentSizeTypeTv;

        public FileAttachmentViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface FilesListener {

        /**
         * Returns whether a download was actually scheduled, which decides if the row switches to
         * the downloading state.
         */
        boolean onFileDownloadClick(long postId, int position, String fileName, String fileUrl);

        void onFileCancelDownloadClick(String fileName);

        void onFileOpenClick(String uri, String type);
    }
}
