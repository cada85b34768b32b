/*
 * Plain value object describing one failed upload; it is not a Throwable and is never thrown here.
 * FileUploader fills it with the file's upload id, the response status code, the error text, the
 * local path, the type, the request id and the upload statistics.
 */
package com.renvozo.library.optimus.apm;

import com.renvozo.puff.utils.PuffStatics;

public class UploadException {

    private String id;

    private int code;

    private String message;

    private String path;

    private String type;

    private String requestId;

    private PuffStatics statics;

    /**
     * This short form leaves path, type, requestId and statics null.
     */
    public UploadException(String id, int code, String message) {
        this(id, code, message, null, null, null, null);
    }


    public UploadException(String id, int code, String message, String path, String type, String requestId, PuffStatics statics) {
        this.id = id;
        this.code = code;
        this.message = message;
        this.path = path;
        this.type = type;
        this.requestId = requestId;
        this.statics = statics;
    }

    public String getId() {
        return id;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getPath() {
        return path;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getType() {
        return type;
    }

    public PuffStatics getStatics() {
        return statics;
    }
}
