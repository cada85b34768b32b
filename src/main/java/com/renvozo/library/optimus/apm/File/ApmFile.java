/*
 * Describes one file to be uploaded by FileUploader: the local file, a type string that selects
 * the upload file type, whether a cached upload result may be reused, an upload id that is
 * reported on failure, and an extra token URL that is passed into the upload bean.
 */
package com.renvozo.library.optimus.apm.File;

import java.io.File;

/**
 * FileUploader uploads VIDEO, PICTURE and ZIP under their own upload types, and uploads any other
 * type string, LOG included, as a log file.
 */
public class ApmFile {

    /**
     * 照片图片类型
     */
    public static final String PICTURE = "photo";

    /**
     * 视频类型
     */
    public static final String VIDEO = "video";

    /**
     * 日志类型
     */
    public static final String LOG = "logApm";

    /**
     * zip类型
     */
    public static final String ZIP = "zip";

    /**
     * Must be non-null before upload, because startUpload calls getAbsolutePath on it without a
     * check.
     */
    private File file;

    /**
     * Must be non-null for upload, because startUpload switches on it and a switch on a null
     * String throws NullPointerException.
     */
    private String type;

    private boolean needCompress;

    private long trimSize = 0;

    /**
     * When true, FileUploader first looks up a stored result by absolute path, and it saves the
     * server response under that path after a fresh success.
     */
    private boolean allowLoadFromCache = false;

    private String uploadId;

    private String extraTokenUrl;

    public ApmFile(String type, File file) {
        this.file = file;
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean needCompress() {
        return needCompress;
    }

    public void setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
    }

    public long getTrimSize() {
        return trimSize;
    }

    public void setTrimSize(long trimSize) {
        this.trimSize = trimSize;
    }

    public boolean isAllowLoadFromCache() {
        return allowLoadFromCache;
    }

    public void setAllowLoadFromCache(boolean allowLoadFromCache) {
        this.allowLoadFromCache = allowLoadFromCache;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getExtraTokenUrl() {
        return extraTokenUrl;
    }

    public void setExtraTokenUrl(String extraTokenUrl) {
        this.extraTokenUrl = extraTokenUrl;
    }

    @Deprecated
    public Object getRequestTokenBean() {
        return null;
    }

    @Deprecated
    public void setRequestTokenBean(Object requestTokenBean) {
    }

}
