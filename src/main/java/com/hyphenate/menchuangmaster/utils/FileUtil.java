package com.hyphenate.menchuangmaster.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.hyphenate.menchuangmaster.api.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 文件工具: the app's file cache under StoragePaths.storageDir, picked-file paths and chunked reads.
 */
public class FileUtil {

    private static final String CACHE_DIR = StoragePaths.storageDir + File.separator + "cache";

    public enum FileType {
        IMG("IMG_", ".jpg"),
        AUDIO("AUDIO_", ".amr");

        final String prefix;
        final String suffix;

        FileType(String prefix, String suffix) {
            this.prefix = prefix;
            this.suffix = suffix;
        }
    }

    /**
     * Reads up to chunkSize bytes of file from offset into buffer and returns exactly the bytes read
     * (the buffer itself when it was filled).
     */
    public static byte[] readChunk(long offset, File file, int chunkSize, byte[] buffer) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(offset);
            int read = 0;
            while (read < chunkSize) {
                int n = raf.read(buffer, read, chunkSize - read);
                if (n == -1) break;
                read += n;
            }
            return read == buffer.length ? buffer : Arrays.copyOf(buffer, read);
        }
    }

    /** Path of a file kept in the app's file cache under the given name. */
    public static String getFilePath(String fileName) {
        return CACHE_DIR + File.separator + fileName;
    }

    /**
     * Local path of a picked file: file uris as they are, media uris through their data column, any
     * other content (documents) copied into the file cache under its display name.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0) name = cursor.getString(display);
            }
        } catch (RuntimeException e) {
            // a provider without these columns: fall through to copying
        }
        if (name == null) name = uri.getLastPathSegment();
        File dir = new File(CACHE_DIR);
        dir.mkdirs();
        File copy = new File(dir, new File(name).getName());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        } catch (IOException e) {
            return null;
        }
        return copy.getAbsolutePath();
    }

    /** A new empty file in the file cache, named by type and time; null if it cannot be made. */
    public static File createFile(FileType type) {
        File dir = new File(CACHE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        File file = new File(dir, type.prefix + System.currentTimeMillis() + type.suffix);
        try {
            return file.createNewFile() || file.exists() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** A new uniquely named temporary file of the type in the file cache; null if it cannot be made. */
    public static File getTempFile(FileType type) {
        File dir = new File(CACHE_DIR);
        dir.mkdirs();
        try {
            File file = File.createTempFile(type.prefix, type.suffix, dir);
            file.deleteOnExit();
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
