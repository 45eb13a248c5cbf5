/*
 * Launches the system camera app to record a video, copies the recorded content into the app's
 * external Movies folder and hands the saved file to a listener. The hosting activity calls
 * captureVideo and must forward its own onActivityResult here, where results are matched by
 * CAPTURE_VIDEO. saveVideo streams the returned URI into a file named by createVideoFile, and any
 * exception goes to onError instead of onVideoCaptured.
 */
package com.ixsavan.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.ixsavan.android.mvp.model.entity.FileAttachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCapture {
    /**
     * Request code given to startActivityForResult and checked in onActivityResult; other request
     * codes in the same activity must differ from it.
     */
    public static final int CAPTURE_VIDEO = 968;
    private VideoCaptureListener listener;
    private AppCompatActivity activity;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, sent to the camera app as its size limit.
     */
    private static final long MAX_VIDEO_SIZE = 10 * 1024 * 1024;

    public VideoCapture(AppCompatActivity activity, VideoCaptureListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void captureVideo() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, MAX_VIDEO_SIZE);
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // If no installed app handles the capture intent, nothing is launched and neither listener
        // method is called.
        if (takeVideoIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(takeVideoIntent, CAPTURE_VIDEO);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and other request codes are ignored without notifying the listener.
        if (requestCode == CAPTURE_VIDEO && resultCode == AppCompatActivity.RESULT_OK) {
            FileAttachment videoFile = saveVideo(data.getData());
            // A failed save has already reported its error to the listener.
            if (videoFile != null) {
                listener.onVideoCaptured(videoFile);
            }

        }
    }

    private FileAttachment saveVideo(Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        FileAttachment result = null;
        try {
            ContentResolver contentResolver = activity.getContentResolver();
            in = contentResolver.openInputStream(uri);
            File file = createVideoFile(activity);
            out = new FileOutputStream(file);

            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // The MIME type comes from the content provider and may be null.
            result = new FileAttachment(file, contentResolver.getType(uri));
        } catch (Exception e) {
            result = null;
            listener.onError(e);
        } finally {
            // Both streams are closed whether or not the copy succeeded; a close failure is only
            // printed, never sent to the listener.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private File createVideoFile(Context context){
        String videoFileName = System.currentTimeMillis() + ".mp4";
        File videoDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // With no external storage this returns null, so the FileOutputStream constructor in
        // saveVideo throws and the error reaches onError.
        if (videoDir == null) return null;
        return new File(videoDir.getPath()+ File.separator + videoFileName);
    }

    /**
     * For each successful capture result, exactly one of these is called.
     */
    public interface VideoCaptureListener {
        void onVideoCaptured(FileAttachment video);

        void onError(Throwable t);
    }

}
