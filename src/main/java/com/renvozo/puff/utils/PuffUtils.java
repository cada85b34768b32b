/*
 * Static helpers for the upload pipeline: they measure, hash, read and type the local file or
 * content Uri that a PuffBean holds, build record keys and user-agent strings, and turn throwables
 * and collections into log text. The Uri helpers reach the system through the ContentResolver of
 * PuffContext.getContext(), so that context must be set before they are called. Several helpers
 * catch I/O failures and return a fallback instead of throwing: 0, "", null, an empty array or
 * application/octet-stream. One Gson instance is kept for reuse.
 */
package com.renvozo.puff.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffContext;
import com.renvozo.puff.PuffResourceUri;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.recorder.HashKeyGenerator;
import com.renvozo.puff.uploader.library.recorder.KeyGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PuffUtils {

    /**
     * Cap in characters for limitErrorMessageLength: 5 * 1024 = 5120.
     */
    private static final int MAX_MESSAGE_LENGTH = 5 * 1024;
    /**
     * Shared instance handed out by obtainGson, so callers reuse one Gson rather than building
     * their own.
     */
    private static Gson gson = new Gson();

    public static Gson obtainGson() {
        return gson;
    }

    /**
     * Returns the byte length only when the path names an existing regular file; a null or empty
     * path, a directory or a missing file all give 0.
     */
    public static long getUriFileSize(String file) {
        if (!TextUtils.isEmpty(file)) {
            File fileObj = new File(file);
            if (fileObj.isFile()) {
                return fileObj.length();
            }
        }
        return 0;
    }

    /**
     * Takes the size from the descriptor's stat data without reading any content. A descriptor the
     * resolver cannot open, or a FileNotFoundException, gives 0, and the finally block closes an
     * opened descriptor on every path, including the early return.
     */
    public static long getUriFileSize(Uri fileUri) {
        ParcelFileDescriptor fileDescriptor = null;
        try {
            ContentResolver resolver = PuffContext.getContext()
                                                  .getContentResolver();
            fileDescriptor = resolver.openFileDescriptor(fileUri, "r");
            if (fileDescriptor != null) {
                return fileDescriptor.getStatSize();
            } else {
                PLog.info("Cannot open file descriptor for: " + fileUri);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return 0;
    }

    /**
     * The MIME type reported by the resolver wins: its mapped extension is returned, or "" when
     * the map has none. The text after the last dot of the Uri path is used only when the resolver
     * knows no type, so "/x/clip.mp4" yields "mp4". No dot, no path or a null Uri gives "".
     */
    public static String getFileExtensionFromUri(Uri uri) {
        String extension = "";
        if (uri != null) {
            final Context context = PuffContext.getContext();
            final ContentResolver resolver = context.getContentResolver();
            final String mimeType = resolver.getType(uri);
            if (mimeType != null) {
                final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                final String mappedExtension = mimeTypeMap.getExtensionFromMimeType(mimeType);
                return mappedExtension != null ? mappedExtension : extension;
            } else {
                final String path = uri.getPath();
                int dotIndex = path != null ? path.lastIndexOf('.') : -1;
                if (dotIndex != -1) {
                    extension = path.substring(dotIndex + 1);
                }
            }
        }
        return extension;
    }

    /**
     * A Uri takes priority over a file path, so a bean holding both is keyed through genUri. With
     * neither, the result is an empty string, not null.
     */
    public static String getRecordKey(PuffBean puffBean, String prefix, KeyGenerator keyGen) {
        if (puffBean.getUri() != null) {
            return keyGen.genUri(prefix, puffBean);
        } else {
            String filePath = puffBean.getFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                return keyGen.gen(prefix, file);
            }
        }
        return "";
    }

    /**
     * Loads the whole Uri content into memory through a 1 KB buffer. Returns null when the bean
     * has no Uri, when the stat size exceeds 100 * 1024 * 1024 = 104857600 bytes, or on an
     * IOException. When the resource is not valid, nothing is read and an empty array comes back.
     */
    public static byte[] uriToByteArray(PuffBean puffBean) {
        byte[] data = null;
        Uri uri = puffBean.getUri();
        if (uri == null) {
            return null;
        }
        InputStream inputStream = null;
        ParcelFileDescriptor fileDescriptor = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (puffBean.getPuffResource()
                    .isResourceValid()) {
            try {
                byte[] buf = new byte[1024];
                int read;
                ContentResolver contentResolver = PuffContext.getContext()
                                                             .getContentResolver();
                fileDescriptor = contentResolver.openFileDescriptor(uri, "r");
                // If the resolver returns no descriptor, the size check is skipped and reading
                // goes ahead through the separate input stream.
                if (fileDescriptor != null && fileDescriptor.getStatSize() > 100 * 1024 * 1024) {
                    fileDescriptor.close();
                    PLog.error("uriToByteArray failed: The file size is too large");
                    return null;
                }
                inputStream = contentResolver.openInputStream(uri);
                while ((read = inputStream.read(buf)) != -1) {
                    baos.write(buf, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Stream, descriptor and buffer are each closed in their own try, so one failed
                // close does not skip the others.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                try {
                    if (fileDescriptor != null) {
                        fileDescriptor.close();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                try {
                    baos.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        // Reached after a full read, or when the resource was invalid, in which case the buffer is
        // still empty.
        data = baos.toByteArray();

        return data;
    }

    /**
     * Joins five parts with '/' in this order: the given agent, the app version name, the device,
     * the OS version and the app key.
     */
    public static String getUserAgent(String userAgent, String appKey) {
        StringBuilder builder = new StringBuilder();
        builder.append(userAgent)
               .append('/')
               .append(DeviceUtil.getAppVersionName(PuffContext.getContext()))
               .append('/')
               .append(DeviceUtil.device())
               .append('/')
               .append(DeviceUtil.osVersion())
               .append('/')
               .append(appKey);
        return builder.toString();
    }

    /**
     * Follows getCause() until it reaches a throwable with no cause and returns that deepest one;
     * a throwable without a cause is returned as is.
     */
    public static Throwable getCausedThrowable(Throwable throwable) {
        Throwable causedThrowable = throwable;
        do {
            Throwable tmpCausedThrowable = causedThrowable.getCause();
            if (tmpCausedThrowable != null) {
                causedThrowable = tmpCausedThrowable;
            }
            if (tmpCausedThrowable == null) {
                break;
            }
        } while (true);
        return causedThrowable;
    }

    /**
     * Each element goes through String.valueOf, so null elements print as "null". Elements 1 and 2
     * give "[1,2]". An empty collection gives "[]", because the last character is then the opening
     * bracket and nothing is deleted.
     */
    public static <T> String collection2String(Collection<T> collection) {
        StringBuilder builder = new StringBuilder("[");
        for (T object : collection) {
            builder.append(String.valueOf(object))
                   .append(',');
        }
        // drop the trailing separator, if any element was written
        if (builder.charAt(builder.length() - 1) == ',') {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append(']');
        return builder.toString();
    }

    /**
     * Reads the current token's server name, checking each link in the chain; a null call, token
     * or server gives null.
     */
    public static String readPlatformNameFromPuffCall(PuffCall puffCall) {
        String platform = null;
        if (puffCall != null && puffCall.getCurrentToken() != null && puffCall.getCurrentToken().server != null) {
            platform = puffCall.getCurrentToken().server.name;
        }
        return platform;
    }

    /**
     * The varargs array is cloned before wrapping, so later writes to the caller's array do not
     * show in the list, and the returned list rejects changes.
     */
    public static <T> List<T> immutableList(T... elements) {
        return Collections.unmodifiableList(Arrays.asList(elements.clone()));
    }

    /**
     * Hashes the Uri when one is present, otherwise the file path. The Uri is hashed only when its
     * resource is valid and the file only when it exists, and the elapsed milliseconds are logged
     * either way. Null means nothing was hashed.
     */
    public static String getFileMd5Value(PuffBean puffBean) {
        Uri uri = puffBean.getUri();
        String md5 = null;
        if (uri != null) {
            long startMd5 = System.currentTimeMillis();
            if (puffBean.getPuffResource()
                        .isResourceValid()) {
                md5 = HashKeyGenerator.md5sum(uri);
            }
            long endMd5 = System.currentTimeMillis();
            PLog.info(uri + " , [uri]MD5=>" + (endMd5 - startMd5) + "ms");
        } else {
            String filePath = puffBean.getFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                long startMd5 = System.currentTimeMillis();
                File file = new File(filePath);
                if (file.exists()) md5 = HashKeyGenerator.md5sum(file);
                long endMd5 = System.currentTimeMillis();
                PLog.info(filePath + " , [file]MD5=>" + (endMd5 - startMd5) + "ms");
            }
        }
        return md5;
    }

    /**
     * Keeps the first 5120 characters; null and shorter strings come back unchanged.
     */
    public static String limitErrorMessageLength(String errorMessage) {
        if (errorMessage != null && (errorMessage.length() > MAX_MESSAGE_LENGTH)) {
            errorMessage = errorMessage.substring(0, MAX_MESSAGE_LENGTH);
        }
        return errorMessage;
    }

    /**
     * Puts the message and the full stack trace into one string; a null throwable gives null.
     */
    public static String getThrowableMessage(Throwable throwable) {
        String exception = null;
        try {
            if (throwable != null) exception = "logMessage ：" + throwable.getMessage() + " \n logBody ：" + Log.getStackTraceString(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exception;
    }

    /**
     * @return 没获取到仍是UnKnow 标记为application/octet-stream
     */
    public static String getMimeType(String filePath, String extension) {
        // An extension found in the path overrides the one passed in, so "/x/a.mp4" with "jpg" is
        // looked up as "mp4". The lookup lower-cases it, and an empty or unmapped extension falls
        // back to application/octet-stream.
        String filePathExt = MimeTypeMap.getFileExtensionFromUrl(filePath);
        if (!TextUtils.isEmpty(filePathExt)) {
            extension = filePathExt;
        }
        if (extension == null || extension.isEmpty()) {
            return "application/octet-stream";
        }
        String mimeType = MimeTypeMap.getSingleton()
                                     .getMimeTypeFromExtension(extension.toLowerCase());
        if (mimeType == null) {
            return "application/octet-stream";
        }
        return mimeType;
    }

    /**
     * A content Uri asks the ContentResolver, whose answer is returned directly. Other schemes use
     * the extension in the Uri text, which overrides the passed one. Any exception inside, such as
     * a Uri without a scheme, ends in application/octet-stream.
     */
    public static String getMimeType(Uri uri, String extension) {
        try {
            String scheme = uri.getScheme();
            if (scheme.equals("content")) {
                return PuffContext.getContext()
                                  .getContentResolver()
                                  .getType(uri);
            } else {
                String filePathExt = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                if (!TextUtils.isEmpty(filePathExt)) {
                    extension = filePathExt;
                }
                return MimeTypeMap.getSingleton()
                                  .getMimeTypeFromExtension(extension.toLowerCase());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "application/octet-stream";
    }

    /**
     * Takes the Uri branch only when the resource is a PuffResourceUri and the Uri is non-null;
     * every other bean goes by its file path. Both branches pass the file type's suffix as the
     * fallback extension.
     */
    public static String getMimeType(PuffBean puffBean) {
        if (puffBean == null) {
            return "application/octet-stream";
        }
        if (puffBean.getPuffResource() instanceof PuffResourceUri && puffBean.getUri() != null) {
            return getMimeType(puffBean.getUri(), puffBean.getPuffFileType()
                                                          .getSuffix());
        } else {
            return getMimeType(puffBean.getFilePath(), puffBean.getPuffFileType()
                                                               .getSuffix());
        }
    }

    /**
     * True only for the platform names "oss" and "hw-s3"; any throwable while reading the name
     * counts as false.
     */
    public static boolean isS3Uploader(PuffCall puffCall) {
        try {
            String platform = PuffUtils.readPlatformNameFromPuffCall(puffCall);
            return "oss".equals(platform) ||
                    "hw-s3".equals(platform);
        } catch (Throwable e) {
            return false;
        }
    }

}
