/*
 * Tracks feed-post attachments on disk for one portal and writes downloaded ones there.
 * getFileResources checks each attachment's file and registers a FileResource per file name in
 * filesMap. downloadFile later writes a response body to disk, marks that same registered
 * FileResource as downloaded, pushes it to the PublishSubject and emits it, so screens subscribed
 * through subscribeToDownloadedFiles see the change. Files live in the public Downloads folder
 * under <portalName>-<env> when external storage is mounted, and otherwise under the app's files
 * directory; every name is resolved through resolveInDir and rejected if it would leave that
 * folder.
 */
package com.ixsavan.android.mvp.model.manager.download;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.FileResource;
import com.ixsavan.android.mvp.model.entity.Portal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class DownloadDataManager {

    private static final String TAG = "DownloadDataManager";

    private static volatile DownloadDataManager instance;

    /**
     * Double-checked locking on a volatile field keeps one instance per appUrl and env pair at a
     * time. A portal that differs in either, for example the same appUrl with env "dev" instead of
     * "prod", replaces the instance. That drops its filesMap and subject, so earlier subscriptions
     * stop getting updates.
     */
    public static DownloadDataManager getInstance(Portal portal, Context context) {
        if (instance == null || (!portal.getAppUrl().equals(instance.appUrl) || !portal.getEnv().equals(instance.env))) {
            synchronized (DownloadDataManager.class) {
                if (instance == null || (!portal.getAppUrl().equals(instance.appUrl) || !portal.getEnv().equals(instance.env))) {
                    instance = new DownloadDataManager(portal, context);
                    instance.appUrl = portal.getAppUrl();
                    instance.env = portal.getEnv();
                }
            }
        }
        return instance;
    }

    public static final String INNER_APP_DOWNLOADED_FILES_DIR_NAME = "Ixsavan";
    public static final int READ_WRITE_FILE = 886;

    private Portal portal;
    private Context context;
    private String appUrl = null;
    private String env = null;
    private PublishSubject<FileResource> fileResourcePublishSubject;
    /**
     * Keyed by file name. The first FileResource registered for a name stays, and downloadFile
     * updates that object.
     */
    private Map<String, FileResource> filesMap = new HashMap<>();

    private DownloadDataManager(Portal portal, Context context) {
        this.portal = portal;
        this.context = context;
        fileResourcePublishSubject = PublishSubject.create();
    }

    /**
     * Falls back to getName when no file name is set, writes it back into the feed file, and skips
     * entries that have neither. Any exception, such as getFile rejecting a name outside the
     * folder, ends the loop and returns the resources built so far.
     */
    public List<FileResource> getFileResources(List<FeedPost.Content.FeedFile> feedFiles) {
        List<FileResource> return_value = new ArrayList<>();
        try {
            for (FeedPost.Content.FeedFile feedFile : feedFiles) {
                if (feedFile.getFileName() == null) {
                    feedFile.setFileName(feedFile.getName());
                }
                if (feedFile.getFileName() != null) {
                    File file = getFile(feedFile.getFileName());
                    FileResource fileResource;
                    if (file.exists()) {
                        fileResource = new FileResource(feedFile, FileResource.FileStatus.DOWNLOADED);
                        fileResource.setUri(file.getAbsolutePath());
                    } else {
                        fileResource = new FileResource(feedFile, FileResource.FileStatus.NOT_DOWNLOADED);
                    }
                    return_value.add(fileResource);
                    // For duplicate names only the first object is kept, so a later duplicate in
                    // the returned list is not updated by downloadFile.
                    if (filesMap.get(feedFile.getFileName()) == null) {
                        filesMap.put(feedFile.getFileName(), fileResource);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "exception", e);
        }
        return return_value;
    }

    /**
     * Nothing is written until subscription, and the write runs on the subscribing thread, so
     * subscribe on a background scheduler. fileName must already be in filesMap from an earlier
     * getFileResources call.
     */
    public Single<FileResource> downloadFile(final String fileName, final ResponseBody body) {
        return Single.create(new Single.OnSubscribe<FileResource>() {
            @Override
            public void call(final SingleSubscriber<? super FileResource> singleSubscriber) {
                String filePath = writeResponseBodyToDisk(body, fileName);
                if (filePath != null) {
                    FileResource fileResource = filesMap.get(fileName);
                    fileResource.setFileStatus(FileResource.FileStatus.DOWNLOADED);
                    fileResource.setUri(filePath);
                    // Published before onSuccess, so subscribers to the subject learn of the
                    // download as well as this caller.
                    fileResourcePublishSubject.onNext(fileResource);
                    singleSubscriber.onSuccess(fileResource);
                } else {
                    IOException exception = new IOException("Error while downloading file");
                    singleSubscriber.onError(exception);
                }
            }
        });
    }

    /**
     * Only removes the file from disk; the FileResource in filesMap keeps its DOWNLOADED status.
     */
    public void deleteFile(final String fileName) {
        File file = getFile(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public Subscription subscribeToDownloadedFiles(@NonNull Action1<FileResource> onNext) {
        // A PublishSubject delivers only items emitted after subscribing, and here they arrive on
        // the main thread.
        return fileResourcePublishSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext);
    }

    /**
     * Picks the folder by the storage state at call time, so a file saved while external storage
     * was mounted is not found once it is no longer mounted. The checked IOException from
     * resolveInDir becomes an unchecked IllegalArgumentException.
     */
    public File getFile(String fileName) {
        File file;
        try {
            if (isExternalStorageWritable()) {
                File publicStorageDir = getPublicDownloadsExternalStorageDir();
                file = resolveInDir(publicStorageDir, fileName);
            } else {
                File publicStorageDir = getPublicIxsavanInternalStorageDir();
                file = resolveInDir(publicStorageDir, fileName);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return file;
    }

    private static File resolveInDir(File dir, String fileName) throws IOException {
        File file = new File(dir, fileName);
        String basePath = dir.getCanonicalPath();
        // Comparing canonical paths catches '..' and symbolic links: with dir /d/P-prod, the name
        // '../x' gives /d/x and fails. The added separator also rejects a sibling such as
        // /d/P-prodX and a name like '.' that resolves to the dir itself.
        if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
            throw new IOException("File name points outside of directory: " + fileName);
        }
        return file;
    }

    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Read-only media (MEDIA_MOUNTED_READ_ONLY) counts as not writable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    private File getPublicDownloadsExternalStorageDir() {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator + portal.getPortalName() + "-" + portal.getEnv());
        // mkdir creates only the last level, and its result is ignored.
        if (!file.exists())
            file.mkdir();
        return file;
    }

    /**
     * The app's internal files, since without shared storage its external files are not there
     * either.
     */
    private File getPublicIxsavanInternalStorageDir() {
        File file = new File(context.getFilesDir(),
                INNER_APP_DOWNLOADED_FILES_DIR_NAME + File.separator + portal.getPortalName() + "-" + portal.getEnv());
        // mkdirs is used because both the Ixsavan level and the portal level may be missing.
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    private File getPublicDownloadsExternalStorageDirFile(@NonNull String fileName) throws Exception {
        File file = resolveInDir(getPublicDownloadsExternalStorageDir(), fileName);
        // An existing file is kept here; the FileOutputStream opened later truncates it.
        if (!file.exists())
            file.createNewFile();
        return file;
    }

    private File getPublicIxsavanInternalStorageDirFile(@NonNull String fileName) throws Exception {
        File file = resolveInDir(getPublicIxsavanInternalStorageDir(), fileName);
        if (!file.exists())
            file.createNewFile();
        return file;
    }

    @WorkerThread
    private String writeResponseBodyToDisk(ResponseBody body, String fileName) {
        File filePath = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] fileReader = new byte[4096];

            // May be -1 when the length is unknown; it is only logged.
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            // Same storage choice as getFile, so the written path matches where getFileResources
            // later looks.
            if (isExternalStorageWritable()) {
                filePath = getPublicDownloadsExternalStorageDirFile(fileName);
            } else {
                filePath = getPublicIxsavanInternalStorageDirFile(fileName);
            }

            inputStream = body.byteStream();
            outputStream = new FileOutputStream(filePath);

            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);

                fileSizeDownloaded += read;

                Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
            }

            outputStream.flush();

            // The absolute path goes to FileResource.setUri; a null return signals failure to
            // downloadFile.
            return filePath.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "exception", e);
            // A partly written file would later count as downloaded.
            if (filePath != null) {
                filePath.delete();
            }
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "exception", e);
            }
        }
    }
}
