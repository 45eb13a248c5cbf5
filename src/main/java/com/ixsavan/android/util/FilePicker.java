/*
 * pickFile starts a system picker for any openable document, and captureImage starts the camera;
 * onActivityResult routes each result by request code into onFilePicked or onImageCaptured. An
 * accepted result ends in one listener call: onFilePick with a FileAttachment pointing at a new
 * file under cache/attachments, or onError. The only state between calls is pendingCaptureFile,
 * which links a capture request to its result, so one instance can track one outstanding capture
 * at a time. On failure, the partly written file is deleted before the error is reported.
 */
package com.ixsavan.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.ixsavan.android.mvp.model.entity.FileAttachment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Lets the user attach a file from the system picker or a photo from the camera. The chosen
 * content is copied into a temporary file in the app's cache (at most 10 MB) and handed to the
 * listener as a FileAttachment. The host must forward onActivityResult here, and should call
 * deleteFiles once the files are uploaded.
 */
public class FilePicker {

    /**
     * onActivityResult matches on these request codes, so another request that uses the same code
     * would have its result routed here.
     */
    public static final int PICK_FILE_REQUEST = 4301;
    public static final int CAPTURE_IMAGE_REQUEST = 4302;

    /**
     * The limit is 10 * 1024 * 1024 = 10,485,760 bytes. Every check uses >, so a file of exactly
     * this size is accepted.
     */
    private static final long MAX_FILE_SIZE = 10 * 1024 * 1024;
    private static final String ATTACHMENTS_DIR_NAME = "attachments";
    /**
     * Used when neither the resolver nor the file name's extension yields a type.
     */
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";
    private static final String CAPTURED_IMAGE_MIME_TYPE = "image/jpeg";

    /**
     * Each constructor sets one of activity and fragment and leaves the other null. getContext and
     * startActivityForResult choose between them by testing activity.
     */
    private final Activity activity;
    private final Fragment fragment;
    private final ImagePickerListener listener;
    // The file the camera app writes to, between captureImage and its result.
    private File pendingCaptureFile;

    public FilePicker(Activity activity, ImagePickerListener listener) {
        this.activity = activity;
        this.fragment = null;
        this.listener = listener;
    }

    public FilePicker(Fragment fragment, ImagePickerListener listener) {
        this.activity = null;
        this.fragment = fragment;
        this.listener = listener;
    }

    public void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, PICK_FILE_REQUEST);
        } catch (ActivityNotFoundException e) {
            listener.onError(new Error("No application can pick a file", e));
        }
    }

    public void captureImage() {
        Context context = getContext();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Cleared first, so a file from an earlier unanswered capture is not linked to this
        // request.
        pendingCaptureFile = null;
        try {
            File photo = createAttachmentFile(context, "IMG_" + System.currentTimeMillis() + ".jpg");
            // The authority is the package name plus ".fileprovider" and must match the provider
            // declared for the app. If FileProvider cannot map the file, it throws
            // IllegalArgumentException, which lands in the catch below.
            Uri photoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // The camera app writes through this URI, so it needs the write grant.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Set only after the URI was built and attached, so a non-null value means the camera
            // was asked to write here.
            pendingCaptureFile = photo;
        } catch (IOException | RuntimeException e) {
            // Without a usable FileProvider the camera returns only a small preview bitmap, which
            // onActivityResult saves instead.
            pendingCaptureFile = null;
        }
        // The intent is launched even without EXTRA_OUTPUT. In that case pendingCaptureFile stays
        // null and the result depends on the preview bitmap.
        try {
            startActivityForResult(intent, CAPTURE_IMAGE_REQUEST);
        } catch (ActivityNotFoundException e) {
            pendingCaptureFile = null;
            listener.onError(new Error("No camera application", e));
        }
    }

    /**
     * Handles only this picker's request codes; other results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_FILE_REQUEST) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                onFilePicked(data.getData());
            }
        } else if (requestCode == CAPTURE_IMAGE_REQUEST) {
            // The file is taken and cleared before the result code is checked, so a later result
            // cannot reuse it. A cancelled capture deletes whatever the camera may have written.
            File captured = pendingCaptureFile;
            pendingCaptureFile = null;
            if (resultCode == Activity.RESULT_OK) {
                onImageCaptured(captured, data);
            } else if (captured != null) {
                captured.delete();
            }
        }
    }

    /**
     * Deletes the given temporary files. Null entries and a null list are skipped.
     */
    public void deleteFiles(List<File> files) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    private void onFilePicked(Uri uri) {
        Context context = getContext();
        ContentResolver contentResolver = context.getContentResolver();
        String displayName = null;
        // A value of -1 means unknown. It never trips the size check below, which leaves the limit
        // to copyWithLimit.
        long size = -1;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex >= 0 && !cursor.isNull(nameIndex)) {
                    displayName = cursor.getString(nameIndex);
                }
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                    size = cursor.getLong(sizeIndex);
                }
            }
        } catch (RuntimeException e) {
            // The name and size stay unknown; the copy below still enforces the limit.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Rejects early from the reported size and skips the copy. For example, a SIZE column of
        // 12,000,000 fails here because it exceeds 10,485,760.
        if (size > MAX_FILE_SIZE) {
            listener.onError(new Error("The file is larger than 10 MB"));
            return;
        }
        if (displayName == null || displayName.trim().isEmpty()) {
            // Gives createAttachmentFile a name for the temporary file and the MIME guess below a
            // name to read an extension from.
            displayName = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "file";
        }

        // The provider's declared type wins. The extension guess is only a fallback; for example,
        // "report.PDF" is looked up as "pdf".
        String mimeType = contentResolver.getType(uri);
        if (mimeType == null) {
            mimeType = getMimeTypeFromName(displayName);
        }

        File file = null;
        InputStream in = null;
        try {
            in = contentResolver.openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            file = createAttachmentFile(context, displayName);
            // The copy enforces the limit even when the reported size was unknown or wrong.
            copyWithLimit(in, file);
        } catch (IOException | RuntimeException e) {
            // file is still null if openInputStream failed, so only a path that was assigned gets
            // deleted.
            if (file != null) {
                file.delete();
            }
            listener.onError(new Error(e.getMessage(), e));
            return;
        } finally {
            // in is closed on every path, including the early return from the catch.
            closeQuietly(in);
        }
        listener.onFilePick(new FileAttachment(file, mimeType));
    }

    private void onImageCaptured(File captured, Intent data) {
        // A zero-length file means the camera did not write to the URI, so it counts as missing
        // and the preview path is tried.
        if (captured != null && captured.exists() && captured.length() > 0) {
            if (captured.length() > MAX_FILE_SIZE) {
                captured.delete();
                listener.onError(new Error("The file is larger than 10 MB"));
                return;
            }
            listener.onFilePick(new FileAttachment(captured, CAPTURED_IMAGE_MIME_TYPE));
            return;
        }
        if (captured != null) {
            captured.delete();
        }

        // No full-size photo: fall back to the preview bitmap the camera app may return.
        Bundle extras = data != null ? data.getExtras() : null;
        // The extra is read untyped and checked with instanceof, so a missing or non-Bitmap "data"
        // extra ends in onError instead of an exception.
        Object preview = extras != null ? extras.get("data") : null;
        if (!(preview instanceof Bitmap)) {
            listener.onError(new Error("The camera returned no image"));
            return;
        }
        File file = null;
        OutputStream out = null;
        try {
            file = createAttachmentFile(getContext(), "IMG_" + System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            ((Bitmap) preview).compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException | RuntimeException e) {
            // The stream is closed before the delete, so the partial file is released first.
            closeQuietly(out);
            if (file != null) {
                file.delete();
            }
            listener.onError(new Error(e.getMessage(), e));
            return;
        }
        // On success the stream is closed only after compress has returned, and a close failure is
        // ignored.
        closeQuietly(out);
        listener.onFilePick(new FileAttachment(file, CAPTURED_IMAGE_MIME_TYPE));
    }

    private void copyWithLimit(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            long copied = 0;
            int read;
            // The running total is checked before each write, so at most MAX_FILE_SIZE bytes reach
            // the file. If every read fills the 8192-byte buffer, 1280 reads write exactly
            // 10,485,760 bytes, and the next read takes the total to 10,493,952 and throws before
            // writing.
            while ((read = in.read(buffer)) != -1) {
                copied += read;
                if (copied > MAX_FILE_SIZE) {
                    throw new IOException("The file is larger than 10 MB");
                }
                out.write(buffer, 0, read);
            }
        } finally {
            // out is closed even when the limit throws; onFilePicked then deletes the file.
            out.close();
        }
    }

    /**
     * A new file in the attachments cache folder. The original name is kept so it shows in the
     * attachment list and reaches the server; a clash gets a time prefix.
     */
    private static File createAttachmentFile(Context context, String name) throws IOException {
        File dir = new File(context.getCacheDir(), ATTACHMENTS_DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // Path separators become underscores, so a provider-supplied name such as "a/b.txt" stays
        // inside the attachments folder as "a_b.txt". "." and ".." are replaced because they name
        // folders.
        String safeName = name.replace('/', '_').replace('\\', '_');
        if (safeName.equals(".") || safeName.equals("..")) {
            safeName = "file";
        }
        File file = new File(dir, safeName);
        if (file.exists()) {
            file = new File(dir, System.currentTimeMillis() + "_" + safeName);
        }
        return file;
    }

    private static String getMimeTypeFromName(String name) {
        int dot = name.lastIndexOf('.');
        // Requires a dot that is not the last character, so both "name." and "name" fall back to
        // the default type.
        if (dot >= 0 && dot < name.length() - 1) {
            String type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (type != null) {
                return type;
            }
        }
        return DEFAULT_MIME_TYPE;
    }

    private Context getContext() {
        // requireContext throws if the fragment is not attached, so a fragment-based picker works
        // only while its fragment is attached.
        return activity != null ? activity : fragment.requireContext();
    }

    /**
     * Starts the activity through the host, so the result arrives in the host's onActivityResult,
     * which must pass it here.
     */
    @SuppressWarnings("deprecation")
    private void startActivityForResult(Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Called synchronously from pickFile, captureImage or onActivityResult, so the copy and the
     * callback run on the thread that delivers the result.
     */
    public interface ImagePickerListener {
        void onFilePick(FileAttachment fileAttachment);

        void onError(Error error);
    }
}
