/*
 * Describes a content or file Uri as an upload resource. It asks the ContentResolver from the
 * shared PuffContext for display name, MIME type and byte size, and falls back to the Uri path
 * when the provider gives nothing. Preset suffix and size in the parent class take priority, and
 * only the Uri crosses a Parcel. getResourceSize never stores what it measures, and
 * isResourceValid looks only at the inherited resourceSize, so validity depends on that field
 * being above zero.
 */
package com.renvozo.puff;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.renvozo.puff.log.PLog;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * uri方式的抽象资源
 */
public class PuffResourceUri extends PuffResource implements Parcelable {

    // 文件
    private Uri uri;

    @Override
    public String getResourceName() {
        ContentResolver contentResolver = PuffContext.getContext().getContentResolver();
        String fileName = null;
        // Only content Uris are queried for DISPLAY_NAME; other schemes, or a cursor with no rows,
        // fall back to the last path segment below.
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (fileName == null) {
            fileName = uri.getPath();
            int cut = fileName.lastIndexOf('/');
            if (cut != -1) {
                fileName = fileName.substring(cut + 1);
            }
        }
        return fileName;
    }

    @Override
    public String getResourcePath() {
        return uri.toString();
    }

    @Override
    public String getResourceSuffix() {
        if (!TextUtils.isEmpty(resourceSuffix)) {
            return resourceSuffix;
        }

        Context context = PuffContext.getContext();
        if (context == null || uri == null) {
            return null;
        }
        ContentResolver cR = context.getContentResolver();
        // The provider's MIME type is preferred, so "video/mp4" maps to "mp4"; a type that
        // MimeTypeMap does not know returns null without trying the path.
        String type = cR.getType(uri);
        if (type == null) {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                int index = path.lastIndexOf('.');
                // Unlike the file variant, a dot at position 0 counts here. "/x.mp4" gives "mp4".
                // A dot in a directory name gives null.
                if (index != -1 && index > path.lastIndexOf('/')) {
                    return path.substring(index + 1);
                }
            }
        } else {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String suffix = mime.getExtensionFromMimeType(type);
            return suffix;
        }
        return null;
    }

    @Override
    public long getResourceSize() {
        // A positive preset size skips opening the descriptor altogether.
        if (resourceSize > 0) {
            return resourceSize;
        }

        ContentResolver contentResolver = PuffContext.getContext().getContentResolver();
        ParcelFileDescriptor descriptor = null;
        try {
            descriptor = contentResolver.openFileDescriptor(uri, "r");
            if (descriptor != null) {
                // getStatSize reports -1 when the descriptor is not a regular file, and that value
                // is passed straight through.
                return descriptor.getStatSize();
            } else {
                PLog.info("Cannot open file descriptor for: " + uri);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                // The finally block closes the descriptor even after the early return, so it is
                // held only for the size lookup.
                if (descriptor != null) descriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public boolean isResourceValid() {
        // Unlike the file variant, nothing is opened here: only a preset positive size makes the
        // resource valid.
        return resourceSize > 0;
    }

    public PuffResourceUri(Uri uri) {
        this.uri = uri;
    }

    private PuffResourceUri() {

    }

    protected PuffResourceUri(Parcel in) {
        // Restores the Uri with its own class loader, matching writeParcelable in writeToParcel.
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<PuffResourceUri> CREATOR = new Creator<PuffResourceUri>() {
        @Override
        public PuffResourceUri createFromParcel(Parcel in) {
            return new PuffResourceUri(in);
        }

        @Override
        public PuffResourceUri[] newArray(int size) {
            return new PuffResourceUri[size];
        }
    };

    public Uri getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.uri, flags);
    }
}
