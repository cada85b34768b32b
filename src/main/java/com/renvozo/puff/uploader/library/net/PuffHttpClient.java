/*
 * Sends uploads either as a raw POST body or as a multipart/form-data form. QUIC is fixed for the
 * client at construction and passed per request to sendRequest. Both methods use params.file over
 * params.data, and they wrap the final body for progress and cancellation only when a callback or
 * signal is given.
 */
package com.renvozo.puff.uploader.library.net;

import com.renvozo.puff.Puff;
import com.renvozo.puff.log.PLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PuffHttpClient extends PuffClient {

    public PuffHttpClient(Puff.Server server, boolean enableQuic, long readTimeoutMillis) {
        super(server, enableQuic, readTimeoutMillis);
    }

    @Override
    public Puff.Response post(String url, PostParams params, boolean enableQuic, CancelSignal cancelSignal,
            BytesWrittenCallback callback) {

        RequestBody body;
        if (params.file != null) {
            body = RequestBody.create(MediaType.parse(params.mimeType), params.file);
        } else {
            body = RequestBody.create(MediaType.parse(params.mimeType), params.data);
        }

        if (callback != null || cancelSignal != null) {
            body = new PuffRequestBody(body, cancelSignal, callback);
        }

        Request.Builder requestBuilder = new Request.Builder().url(url).post(body);
        // The enableQuic argument only sets the Tag's flag; the client's protocols were fixed in
        // the constructor.
        return sendRequest(requestBuilder, params, enableQuic);
    }

    @Override
    public Puff.Response multipartPost(String url, PostParams params, boolean enableQuic, CancelSignal cancelSignal,
            BytesWrittenCallback callback) {
        RequestBody body;
        if (params.file != null) {
            body = RequestBody.create(MediaType.parse(params.mimeType), params.file);
        } else {
            body = RequestBody.create(MediaType.parse(params.mimeType), params.data);
        }
        // The form holds the file part first, then one text part per entry of params.fields.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        String fileParameterName = "file";
        String filename = params.filename;
        try {
            // The name is URL-encoded as UTF-8, e.g. "my photo.jpg" becomes "my+photo.jpg"; if
            // encoding throws, the raw name is kept.
            filename = URLEncoder.encode(params.filename, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            PLog.warn(e);
        }
        builder.addFormDataPart(fileParameterName, filename, body);
        for (Map.Entry<String, Object> entry : params.fields.entrySet()) {
            // String.valueOf turns a null field value into the text "null".
            builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        builder.setType(MediaType.parse("multipart/form-data"));

        body = builder.build();
        // The wrapper surrounds the whole multipart body, so progress counts boundaries and field
        // parts as well as file bytes.
        if (cancelSignal != null || callback != null) {
            body = new PuffRequestBody(body, cancelSignal, callback);
        }

        Request.Builder requestBuilder = new Request.Builder().url(url).post(body);
        return sendRequest(requestBuilder, params, enableQuic);
    }
}
