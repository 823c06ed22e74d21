/*
 * Builds the album list from the device's MediaStore on a shared background pool. loadFolders
 * submits one coordinating task that starts up to three scanners for still images, GIFs and
 * videos. Each scanner runs its own query and fills two shared structures: a single "all" folder
 * and a map from parent directory path to folder. A CountDownLatch sized to the enabled scanners
 * makes the coordinator wait until each has finished or failed. The callback then gets the "all"
 * folder first, followed by the per-directory folders, and cancel interrupts whichever futures
 * have been stored.
 */
package com.sollevia.photo_picker.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.sollevia.photo_picker.R;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AlbumLoader implements AlbumPickerContract.FolderLoader {
    private static final String TAG = AlbumLoader.class.getSimpleName();
    /**
     * Fixed pool of five threads shared by every AlbumLoader. Its queue is unbounded, so extra
     * work waits rather than being rejected. A load uses up to four threads at once: the
     * coordinator blocks one while it waits on the latch, and the scanners run on the others.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(5, 5, 60L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, AlbumLoader.class.getSimpleName());
            thread.setDaemon(false);
            return thread;
        }
    });

    static {
        // Lets even the five core threads exit after 60 idle seconds, so these non-daemon threads
        // don't stay alive once loading is over.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    /**
     * Handles kept only so cancel can interrupt them; each is overwritten by the next loadFolders
     * call.
     */
    private Future imageFuture;
    private Future gifFuture;
    private Future videoFuture;
    private Future loadFuture;

    AlbumLoader() {
    }

    @Override
    public void cancel() {
        if (imageFuture != null) imageFuture.cancel(true);
        if (gifFuture != null) gifFuture.cancel(true);
        if (videoFuture != null) videoFuture.cancel(true);
        if (loadFuture != null) loadFuture.cancel(true);
    }

    @Override
    public void loadFolders(final Context context, final boolean withImage, final boolean withGif, final boolean withVideo, final Callback callback) {
        // Runs on the pool, not the caller's thread, so callback.onLoaded is invoked on a pool
        // thread and callers that touch views must switch threads themselves.
        loadFuture = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                ArrayList<MediaFolder> folders = new ArrayList<>();
                // Counts the enabled media kinds, from 0 to 3. Each scanner counts down once in
                // its finally block, so the latch opens even when a scan throws. With all flags
                // false the count is 0, await returns at once, and the result holds only the empty
                // all folder.
                int latchSize = 0;
                MediaFolder all = new MediaFolder(context.getString(R.string.lib_album_picker_all_picture));
                folders.add(all);
                // Keyed by parent path and shared by all scanners, so a directory holding both
                // photos and videos ends up as one folder.
                ConcurrentHashMap<String, MediaFolder> map = new ConcurrentHashMap<>(16);

                try {
                    if (withImage) latchSize += 1;
                    if (withGif) latchSize += 1;
                    if (withVideo) latchSize += 1;
                    CountDownLatch latch = new CountDownLatch(latchSize);
                    if (withImage)
                        imageFuture = EXECUTOR.submit(new ImageLoadTask(context, map, all, latch));
                    if (withGif)
                        gifFuture = EXECUTOR.submit(new GifLoadTask(context, map, all, latch));
                    if (withVideo)
                        videoFuture = EXECUTOR.submit(new VideoLoadTask(context, map, all, latch));
                    latch.await();
                } catch (InterruptedException ignored) {
                } finally {
                    // ConcurrentHashMap iterates in hash order, not insertion order, so the
                    // per-directory folders follow the all folder at index 0 in no particular
                    // sequence.
                    folders.addAll(map.values());
                    callback.onLoaded(folders);
                }
            }
        });
    }

    /**
     * Scans JPEG, PNG and WebP rows and files each one into the all folder and into the folder of
     * its parent directory.
     */
    private static class ImageLoadTask implements Runnable {
        private final CountDownLatch latch;
        private final MediaFolder allFolder;
        private final ConcurrentHashMap<String, MediaFolder> folderMap;
        private final Context context;

        ImageLoadTask(Context context, ConcurrentHashMap<String, MediaFolder> foldersMap, MediaFolder allFolder, CountDownLatch latch) {
            this.context = context;
            this.allFolder = allFolder;
            this.folderMap = foldersMap;
            this.latch = latch;
        }

        /**
         * Matches any of the three MIME types, newest first; DATE_ADDED is in seconds since the
         * epoch.
         */
        private Cursor queryImages() {
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.MIME_TYPE};
            String select = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
            String[] selectArgs = {"image/jpeg", "image/png", "image/webp"};
            String order = MediaStore.Images.Media.DATE_ADDED + " DESC";
            ContentResolver cr = context.getContentResolver();
            return cr.query(imageUri, projection, select, selectArgs, order);
        }

        @Override
        public void run() {
            // Any exception in the loop, including one from a null cursor, lands in the Throwable
            // catch below. The scan then stops, items added so far stay in their folders, and the
            // latch is still counted down.
            Cursor cursor = queryImages();
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // Rows without a file path are skipped and appear in no folder.
                    if (TextUtils.isEmpty(path)) continue;

                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    // Content URI for the row; for example, id 42 gives the images collection URI
                    // with /42 appended.
                    Uri medialUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    MediaMeta data = MediaMeta.create(medialUri, path, true);
                    data.date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    data.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    data.mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    // Every kept row goes into the all folder. Each scanner adds its rows newest
                    // first, but the scanners run at the same time, so their items interleave
                    // there in thread-timing order.
                    allFolder.addItem(data);

                    String parent = PathUtils.getParentPath(path);
                    // When no parent path can be derived, the item stays only in the all folder.
                    if (TextUtils.isEmpty(parent)) continue;
                    MediaFolder folder = folderMap.get(parent);
                    if (folder == null) {
                        String folderName = PathUtils.getFolderName(parent);
                        // An empty folder name for a non-empty parent falls back to the localized
                        // root folder label.
                        if (TextUtils.isEmpty(folderName))
                            folderName = context.getString(R.string.lib_album_picker_root_folder);
                        // Another task may have made this folder meanwhile: keep the first one.
                        MediaFolder made = folderMap.putIfAbsent(parent, folder = new MediaFolder(folderName));
                        if (made != null) folder = made;
                    }
                    folder.addItem(data);
                }
                Log.i(TAG, "Fetch picture resource completed.");
            } catch (Throwable ignored) {
            } finally {
                if (cursor != null) cursor.close();
                latch.countDown();
            }
        }
    }

    /**
     * Same flow as the image scanner, but for image/gif rows only. SIZE is not queried, so size
     * keeps whatever value MediaMeta.create leaves.
     */
    private static class GifLoadTask implements Runnable {
        private final CountDownLatch latch;
        private final MediaFolder allFolder;
        private final ConcurrentHashMap<String, MediaFolder> folderMap;
        private final Context context;

        GifLoadTask(Context context, ConcurrentHashMap<String, MediaFolder> foldersMap, MediaFolder allFolder, CountDownLatch latch) {
            this.context = context;
            this.allFolder = allFolder;
            this.folderMap = foldersMap;
            this.latch = latch;
        }

        private Cursor queryGifs() {
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.MIME_TYPE};
            String select = MediaStore.Images.Media.MIME_TYPE + "=?";
            String[] selectArgs = {"image/gif"};
            String order = MediaStore.Images.Media.DATE_ADDED + " DESC";
            ContentResolver cr = context.getContentResolver();
            return cr.query(imageUri, projection, select, selectArgs, order);
        }

        @Override
        public void run() {
            // As with images, any exception ends this scan early, but the finally block still
            // releases the latch.
            Cursor cursor = queryGifs();
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (TextUtils.isEmpty(path)) continue;

                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    Uri medialUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    MediaMeta data = MediaMeta.create(medialUri, path, true);
                    data.date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    data.mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    allFolder.addItem(data);

                    String parent = PathUtils.getParentPath(path);
                    if (TextUtils.isEmpty(parent)) continue;
                    MediaFolder folder = folderMap.get(parent);
                    if (folder == null) {
                        String folderName = PathUtils.getFolderName(parent);
                        if (TextUtils.isEmpty(folderName))
                            folderName = context.getString(R.string.lib_album_picker_root_folder);
                        // Another task may have made this folder meanwhile: keep the first one.
                        MediaFolder made = folderMap.putIfAbsent(parent, folder = new MediaFolder(folderName));
                        if (made != null) folder = made;
                    }
                    folder.addItem(data);
                }
                Log.i(TAG, "Fetch picture resource completed.");
            } catch (Throwable ignored) {
            } finally {
                if (cursor != null) cursor.close();
                latch.countDown();
            }
        }
    }

    /**
     * Scans video rows of nine MIME types, adds duration, size and a thumbnail path to each, and
     * files them like the other scanners do.
     */
    private static class VideoLoadTask implements Runnable {
        private final CountDownLatch latch;
        private final MediaFolder allFolder;
        private final ConcurrentHashMap<String, MediaFolder> folderMap;
        private final Context context;

        VideoLoadTask(Context context, ConcurrentHashMap<String, MediaFolder> foldersMap, MediaFolder allFolder, CountDownLatch latch) {
            this.context = context;
            this.allFolder = allFolder;
            this.folderMap = foldersMap;
            this.latch = latch;
        }

        private Cursor queryVideos() {
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.MIME_TYPE};
            // One placeholder per entry of selectArgs below; the two must keep the same count and
            // order.
            String select = MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=?";
            String[] selectArgs = {"video/mp4", "video/3gpp", "video/x-msvideo", "video/rmvb", "video/vob", "video/flv", "video/x-matroska", "video/quicktime", "video/mpg"};
            String order = MediaStore.Video.Media.DATE_ADDED + " DESC";
            ContentResolver cr = context.getContentResolver();
            return cr.query(videoUri, projection, select, selectArgs, order);
        }

        private Cursor queryThumbnail(long videoId) {
            Uri videoUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
            String select = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
            String[] selectArgs = {String.valueOf(videoId)};
            ContentResolver cr = context.getContentResolver();
            return cr.query(videoUri, projection, select, selectArgs, null);
        }

        /**
         * Returns the DATA column of the last thumbnail row for the video, or null when the query
         * returns no cursor or finds no rows.
         */
        private String findThumbnail(long videoId, String path, long date) {
            // Map id to thumbnail path
            String thumbnailPath = null;
            Cursor thumbnailCr = queryThumbnail(videoId);
            if (thumbnailCr == null) return null;
            // If several thumbnails exist, later rows overwrite earlier ones, so the last one
            // returned wins.
            while (thumbnailCr.moveToNext()) {
                thumbnailPath = thumbnailCr.getString(thumbnailCr.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
            }
            thumbnailCr.close();
            return thumbnailPath;
        }

        @Override
        public void run() {
            Cursor cursor = queryVideos();
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    if (TextUtils.isEmpty(path)) continue;

                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    Uri medialUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    // false marks a video, whereas the image and GIF scanners pass true.
                    MediaMeta data = MediaMeta.create(medialUri, path, false);
                    // MediaStore reports DURATION in milliseconds.
                    data.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    data.date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                    data.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    data.mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                    // One extra query per video, made on this scanner's thread inside the try, so
                    // a failure here also ends the scan.
                    String thumbnailPath = findThumbnail(id, path, data.date);
                    data.thumbnailPath = thumbnailPath;
                    allFolder.addItem(data);

                    String parent = PathUtils.getParentPath(path);
                    if (TextUtils.isEmpty(parent)) continue;
                    MediaFolder folder = folderMap.get(parent);
                    if (folder == null) {
                        String folderName = PathUtils.getFolderName(parent);
                        if (TextUtils.isEmpty(folderName))
                            folderName = context.getString(R.string.lib_album_picker_root_folder);
                        // Another task may have made this folder meanwhile: keep the first one.
                        MediaFolder made = folderMap.putIfAbsent(parent, folder = new MediaFolder(folderName));
                        if (made != null) folder = made;
                    }
                    folder.addItem(data);
                }
                Log.i(TAG, "Fetch video resource completed.");
            } catch (Throwable ignored) {
            } finally {
                if (cursor != null) cursor.close();
                latch.countDown();
            }
        }
    }
}
