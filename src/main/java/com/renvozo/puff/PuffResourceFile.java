/*
 * Describes a local file as an upload resource, working out its name, suffix, size and existence
 * from the stored path on each call. Preset suffix and size values held by the parent class take
 * priority over what the file itself reports, and only the path is carried across a Parcel.
 */
package com.renvozo.puff;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

/**
 * 文件上传的抽象实现
 */
public class PuffResourceFile extends PuffResource implements Parcelable {

    // 文件
    private String filePath;

    @Override
    public String getResourceName() {
        // The name is the last path segment, so "/sdcard/a/photo.jpg" gives "photo.jpg".
        File file = new File(filePath);
        return file.getName();
    }

    @Override
    public String getResourcePath() {
        return filePath;
    }

    @Override
    public String getResourceSuffix() {
        if (!TextUtils.isEmpty(resourceSuffix)) {
            return resourceSuffix;
        }
        if (filePath != null && !TextUtils.isEmpty(filePath)) {
            int index = filePath.lastIndexOf('.');
            // A dot at position 0 or in a directory name gives null. Otherwise "photo.jpg" gives "jpg".
            if (index > 0 && index > filePath.lastIndexOf(File.separatorChar)) {
                return filePath.substring(index + 1);
            }
        }
        return null;
    }

    @Override
    public long getResourceSize() {
        // A positive preset size wins; zero or a negative value falls through to measuring the
        // file.
        if (resourceSize > 0) {
            return resourceSize;
        }
        if (filePath == null || TextUtils.isEmpty(filePath)) {
            return 0;
        }

        File file = new File(filePath);
        // Directories and missing paths give 0, so callers cannot tell them apart from an empty
        // file.
        if (file.isFile()) {
            return file.length();
        }
        return 0;
    }

    @Override
    public boolean isResourceValid() {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        // Validity only means the path exists, which a directory also satisfies; size and
        // readability are not checked.
        boolean exist = file.exists();
        return exist;
    }

    public PuffResourceFile(String filePath) {
        this.filePath = filePath;
    }

    private PuffResourceFile() {

    }

    /**
     * Reads back the single string written by writeToParcel; the inherited suffix and size are not
     * restored.
     */
    protected PuffResourceFile(Parcel in) {
        filePath = in.readString();
    }

    public static final Creator<PuffResourceFile> CREATOR = new Creator<PuffResourceFile>() {
        @Override
        public PuffResourceFile createFromParcel(Parcel in) {
            return new PuffResourceFile(in);
        }

        @Override
        public PuffResourceFile[] newArray(int size) {
            return new PuffResourceFile[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filePath);
    }
}
