/*
 * Holds the outcome of decoding one image: size, orientation, MIME type, bitmap config, color
 * space and native error codes. Fields are set directly by a decoder or copied by readFrom from a
 * decoded Bitmap or from the out fields of BitmapFactory.Options. loadErrorMessage and toString
 * turn this state into log text, nameAImageDecoder maps AImageDecoder result codes to words, and
 * getFormat and canSkipDrawBgWhite classify the MIME type.
 */
package cpp.bmp.i;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.os.Build;
import android.text.TextUtils;

/**
 * 图像解码结果的描述信息（尺寸、方向、MIME 类型、色彩配置、色彩空间及错误信息）。
 */
public class ImgInfo {

    /**
     * Width and height stay 0 until filled, so isValid is false for an untouched instance.
     */
    public int width = 0;

    public int height = 0;

    /*图像的exif方向值*/
    public int orientation = 0;
    /**
     * # MIME type,例如GIF格式为 "image/gif"
     */
    public String mimeType = "";

    /**
     * 图像原始数据长度
     */
    public long __length = 0;

    /**
     * # 图片色彩配置如ARGB_8888
     */
    public Bitmap.Config config = null;

    /**
     * color space<br>
     * # 图片的色彩空间
     *
     * @see Bitmap#getColorSpace()
     */
    private ColorSpace cs = null;

    /*------------------------------- C errno -------------------------------------*/
    public int resultAImageDecoder = UNKNOWN_RESULT;
    /**
     * errno and resultAImageDecoder start at UNKNOWN_RESULT rather than 0, so loadErrorMessage can
     * tell an unset code from a real one, including 0 for success.
     */
    public int errno = UNKNOWN_RESULT;
    public String errorMsg = "";

    public boolean isPath2Uri = false;

    /**
     * 未设置的结果值
     */
    public static final int UNKNOWN_RESULT = 10000;

    /**
     * Internal error within the decoder.
     */
    public static final int ANDROID_IMAGE_DECODER_INTERNAL_ERROR = -8;

    /**
     * Could not seek to the desired location.
     */
    public static final int ANDROID_IMAGE_DECODER_SEEK_ERROR = -7;

    /**
     * The provided input is invalid.
     */
    public static final int ANDROID_IMAGE_DECODER_INVALID_INPUT = -6;

    /**
     * An argument passed to a function was invalid.
     */
    public static final int ANDROID_IMAGE_DECODER_BAD_PARAMETER = -5;

    /**
     * The image cannot be scaled to the requested scale.
     */
    public static final int ANDROID_IMAGE_DECODER_INVALID_SCALE = -4;

    /**
     * The encoded image cannot be converted to the requested output format.
     */
    public static final int ANDROID_IMAGE_DECODER_INVALID_CONVERSION = -3;

    /**
     * The encoded image is invalid.
     */
    public static final int ANDROID_IMAGE_DECODER_ERROR = -2;

    /**
     * # 解码不完整
     */
    public static final int ANDROID_IMAGE_DECODER_INCOMPLETE = -1;

    /**
     * The operation completed successfully.
     */
    public static final int ANDROID_IMAGE_DECODER_SUCCESS = 0;

    /**
     * The image format is not supported.
     */
    public static final int ANDROID_IMAGE_DECODER_UNSUPPORTED_FORMAT = -9;

    /**
     * getFormat and canSkipDrawBgWhite match these by exact, case-sensitive string, so "image/PNG"
     * would not match MIME_PNG.
     */
    public static final String MIME_GIF = "image/gif",
            MIME_JPEG = "image/jpeg",
            MIME_PNG = "image/png",
            MIME_BMP = "image/bmp",
            MIME_ICO = "image/x-ico",
            MIME_DNG = "image/x-adobe-dng", //Digital Negative (DNG)
            MIME_HEIF = "image/heif",
            MIME_AVIF = "image/avif", //AV1 Image File Format
            MIME_WBMP = "image/vnd.wap.wbmp",  //Wireless Bitmap (WBMP)
            MIME_WEBP = "image/webp";

    public void setColorSpace(ColorSpace colorSpace) {
        this.cs = colorSpace;
    }

    public ColorSpace getColorSpace() {
        return cs;
    }

    /**
     * Joins up to three parts with a space, each ending in a semicolon, and skips unset ones;
     * errno 2, empty errorMsg and resultAImageDecoder -2 give "c_errno=2; c_AImageDecoder :
     * decoder error;", and nothing set gives "".
     */
    public String loadErrorMessage() {
        StringBuilder sb = new StringBuilder();
        if (errno != UNKNOWN_RESULT) {
            sb.append("c_errno=").append(errno).append(";");
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(errorMsg).append(";");
        }
        if (resultAImageDecoder != UNKNOWN_RESULT) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append("c_AImageDecoder : ").append(nameAImageDecoder(resultAImageDecoder)).append(";");
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Produces two lines: size, config, MIME type and orientation, then the color space's
        // name, id, model, gamut flags and component count.
        stringBuilder.append(width).append(" x ").append(height).append(", ");
        if (config != null) {
            stringBuilder.append(config.name());
        } else {
            // On API 28 and 29 a null config gets a separate note that names ImageDecoder; other
            // levels print plain "Config null.".
            if (Build.VERSION.SDK_INT == 28 || Build.VERSION.SDK_INT == 29) {
                stringBuilder.append("Config (ImageDecoder null).");
            } else {
                stringBuilder.append("Config null.");
            }
        }
        stringBuilder.append("; ");
        stringBuilder.append(mimeType).append("; ori=").append(orientation).append("\n");
        if (cs != null) {
            stringBuilder.append(cs.getName()).append("; ").append(cs.getId()).append("; ").append(cs.getModel());
            stringBuilder.append("\nwideGamut=").append(cs.isWideGamut()).append(" sRGB=").append(cs.isSrgb()).append("; cmpCount=").append(cs.getComponentCount());
        } else {
            stringBuilder.append("colorSpace null.");
        }
        return stringBuilder.toString();
    }

    /**
     * 将 AImageDecoder 结果码转换为可读文本
     */
    public static String nameAImageDecoder(int mAImageDecoderResult) {
        final String result;
        // Codes with no case, including UNKNOWN_RESULT, give "unknown".
        switch (mAImageDecoderResult) {
            case ANDROID_IMAGE_DECODER_INTERNAL_ERROR:
                result = "decoder internal error";
                break;
            case ANDROID_IMAGE_DECODER_SEEK_ERROR:
                result = "decoder seek error";
                break;
            case ANDROID_IMAGE_DECODER_INVALID_INPUT:
                result = "decoder invalid input";
                break;
            case ANDROID_IMAGE_DECODER_BAD_PARAMETER:
                result = "decoder bad parameter";
                break;
            case ANDROID_IMAGE_DECODER_INVALID_SCALE:
                result = "decoder invalid scale";
                break;
            case ANDROID_IMAGE_DECODER_INVALID_CONVERSION:
                result = "decoder invalid conversion";
                break;
            case ANDROID_IMAGE_DECODER_ERROR:
                result = "decoder error";
                break;
            case ANDROID_IMAGE_DECODER_INCOMPLETE:
                result = "decoder incomplete";
                break;
            case ANDROID_IMAGE_DECODER_SUCCESS:
                result = "decoder success";
                break;
            case ANDROID_IMAGE_DECODER_UNSUPPORTED_FORMAT:
                result = "decoder unsupported format";
                break;
            default:
                result = "unknown";
        }
        return result;
    }

    /**
     * @return 当前mime type是否可以跳过绘制白色背景（PNG、ICO、WEBP 返回 false）
     */
    public static boolean canSkipDrawBgWhite(String mimeType) {
        // A null or empty MIME type counts as skippable, the same as any type not listed below.
        if (TextUtils.isEmpty(mimeType)) {
            return true;
        }
        // Only PNG, ICO and WEBP return false, so for these the white background is still drawn.
        switch (mimeType) {
            case MIME_PNG:
                return false;
            case MIME_ICO:
                return false;
            case MIME_WEBP:
                return false;
            default:
                return true;
        }
    }

    public ImgFormat getFormat() {
        // mimeType must not be null here, since a switch on a null String throws
        // NullPointerException; the field starts as "" and readFrom(Options) maps a null
        // outMimeType to "".
        switch (mimeType) {
            case MIME_JPEG:
                return ImgFormat.JPEG;
            case MIME_PNG:
                return ImgFormat.PNG;
            case MIME_BMP:
                return ImgFormat.BMP;
            case MIME_GIF:
                return ImgFormat.GIF;
            case MIME_WEBP:
                return ImgFormat.WEBP;
            case MIME_ICO:
                return ImgFormat.ICO;
            case MIME_WBMP:
                return ImgFormat.WBMP;
            case MIME_DNG:
                return ImgFormat.DNG;
            case MIME_HEIF:
                return ImgFormat.HEIF;
            case MIME_AVIF:
                return ImgFormat.AVIF;
        }
        // Reached for any string outside the ten MIME constants, including "".
        return ImgFormat.UNKNOWN;
    }

    /**
     * 宽和高均大于0时有效
     *
     * @return true if the result is not blank
     */
    public boolean isValid() {
        return width > 0 && height > 0;
    }

    /**
     * A Bitmap carries no MIME type or EXIF data, so mimeType is cleared and orientation set to 1,
     * the EXIF value for no rotation; a null bitmap leaves every field as it was.
     */
    public void readFrom(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        width = bmp.getWidth();
        height = bmp.getHeight();
        orientation = 1;
        mimeType = "";
        config = bmp.getConfig();
        cs = bmp.getColorSpace();
    }

    /**
     * Copies the out fields a decode leaves in Options, including one run only for bounds;
     * outConfig and outColorSpace can be null and are stored as they are.
     */
    public void readFrom(BitmapFactory.Options bmpOptions) {
        if (bmpOptions == null) {
            return;
        }
        width = bmpOptions.outWidth;
        height = bmpOptions.outHeight;
        orientation = 1;
        mimeType = bmpOptions.outMimeType != null ? bmpOptions.outMimeType : "";
        config = bmpOptions.outConfig;
        cs = bmpOptions.outColorSpace;
    }
}
