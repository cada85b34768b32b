/*
 * Pairs a type tag with a default file suffix. It provides fixed instances for avatar, video,
 * audio, photo and video chunk, and classifies a path or a resource as VIDEO, AUDIO or PHOTO by
 * the ending of its name. Instances can travel through a Parcel.
 */
package com.renvozo.puff;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renvozo.puff.log.PLog;
import com.renvozo.puff.utils.PuffUtils;

public class PuffFileType implements Parcelable {


    public static final PuffFileType AVATAR = new PuffFileType("avatar", "jpg");
    public static final PuffFileType VIDEO = new PuffFileType("video", "mp4");
    public static final PuffFileType AUDIO = new PuffFileType("audio", "mp3");
    public static final PuffFileType PHOTO = new PuffFileType("photo", "jpg");
    public static final PuffFileType VIDEO_CHUNK = new PuffFileType("video-chunk", "video");


    /**
     * 文件类型标签
     */
    private String tag;

    /**
     * 文件后缀
     */
    private String suffix;

    /**
     * Null or empty arguments become "", so instances built here never return null from the
     * getters; the Parcel constructor does not apply this.
     */
    public PuffFileType(String tag, String fileSuffix) {
        if(TextUtils.isEmpty(tag)) {
            PLog.debug("PuffFileType tag is empty");
            tag = "";
        }
        if(TextUtils.isEmpty(fileSuffix)) {
            PLog.debug("PuffFileType fileSuffix is empty");
            fileSuffix = "";
        }
        this.tag = tag;
        this.suffix = fileSuffix;
    }

    public String getTag() {
        return tag;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * 判断文件类型
     * @param filePath
     * @return
     */
    public static PuffFileType fromFile(String filePath) {
        // Null or empty input gives null rather than a type.
        if(TextUtils.isEmpty(filePath)) {
            return null;
        }
        // Lowercasing lets "clip.MOV" match. Endings are compared without a dot, and anything
        // else, such as "x.png" or a name with no extension, falls to PHOTO.
        String filePathLower = filePath.toLowerCase();
        if(filePathLower.endsWith("mp4") || filePathLower.endsWith("mov") || filePathLower.endsWith("3gp")) {
            return VIDEO;
        } else if(filePathLower.endsWith("mp3")) {
            return AUDIO;
        } else {
            return PHOTO;
        }
    }

    public static PuffFileType fromFile(PuffResource resource) {
        if(resource != null) {
            String resourceSuffix;
            // For Uri resources, the extension comes from PuffUtils and is not lowercased here,
            // unlike the file branch below.
            if(resource instanceof PuffResourceUri) {
                Uri fileUri = ((PuffResourceUri) resource).getUri();
                resourceSuffix = PuffUtils.getFileExtensionFromUri(fileUri);
            } else {
                // Any resource that is not a PuffResourceUri is cast to PuffResourceFile.
                String fileName = ((PuffResourceFile)resource).getFilePath();
                resourceSuffix = fileName.toLowerCase();
            }
            if(resourceSuffix.endsWith("mp4") || resourceSuffix.endsWith("mov") || resourceSuffix.endsWith("3gp")) {
                return VIDEO;
            } else if(resourceSuffix.endsWith("mp3")) {
                return AUDIO;
            } else {
                return PHOTO;
            }
        }
        // A null resource gives null.
        return null;
    }

    public static final Parcelable.Creator<PuffFileType> CREATOR = new Parcelable.Creator<PuffFileType>() {
        @Override
        public PuffFileType createFromParcel(Parcel source) {
            return new PuffFileType(source);
        }

        @Override
        public PuffFileType[] newArray(int size) {
            return new PuffFileType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The tag and suffix are written; the Parcel constructor reads them in the same order.
        dest.writeString(this.tag);
        dest.writeString(this.suffix);
    }

    /**
     * Assigns the read strings directly, without the empty-to-"" replacement of the public
     * constructor.
     */
    protected PuffFileType(Parcel in) {
        this.tag = in.readString();
        this.suffix = in.readString();
    }
}
