/*
 * Pairs each image format with its file suffix and a MIME type taken from the ImgInfo constants,
 * read back through subfixName and mimeType.
 */
package cpp.bmp.i;

/**
 * 图像格式：文件后缀与 MIME 类型。
 */
public enum ImgFormat {
    JPEG(".jpg", ImgInfo.MIME_JPEG),
    PNG(".png", ImgInfo.MIME_PNG),
    BMP(".bmp", ImgInfo.MIME_BMP),
    GIF(".gif", ImgInfo.MIME_GIF),
    WEBP(".webp", ImgInfo.MIME_WEBP),
    ICO(".ico", ImgInfo.MIME_ICO),
    WBMP(".wbmp", ImgInfo.MIME_WBMP),
    DNG(".dng", ImgInfo.MIME_DNG),
    HEIF(".heif", ImgInfo.MIME_HEIF),
    AVIF(".avif", ImgInfo.MIME_AVIF),
    /**
     * UNKNOWN has empty strings for both values, so callers get "" instead of null for an
     * unrecognised format.
     */
    UNKNOWN("", "");

    private final String subfixName;
    private final String mimeType;

    ImgFormat(String subfixName, String mimeType) {
        this.subfixName = subfixName;
        this.mimeType = mimeType;
    }

    /**
     * The file suffix with its dot, such as ".jpg"; empty for UNKNOWN.
     */
    public String subfixName() {
        return subfixName;
    }

    public String mimeType() {
        return mimeType;
    }
}
