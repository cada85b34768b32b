/*
 * Runs the compose step as one blocking HTTP POST instead of a file transfer. initOtherParams must
 * run before startUpload, because startUpload reads the compose entry from the bean stored there.
 * startUpload takes the endpoint, authorization token, bucket and key from the call's current
 * token and writes the bucket and key into the entry. It then posts the entry as JSON and maps the
 * HTTP status into a Puff.Response. One lazily built OkHttpClient is reused by later compose
 * requests on the same instance.
 */
package com.renvozo.puff.meitu.chunkcompse;

import com.google.gson.Gson;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffStepInfo;
import com.renvozo.puff.uploader.wrapper.ICustomPuffUploader;
import com.renvozo.puff.uploader.wrapper.IPuffUploader;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.PuffUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ChunkComposeUploader implements ICustomPuffUploader {
    /**
     * 100 seconds, in milliseconds, applied to the connect, read and write timeouts.
     */
    private static final long TIME_OUTS = 100 * 1000;
    private OkHttpClient okHttpClient;
    private ChunkComposePuffBean chunkComposePuffBean;

    private OkHttpClient buildOkHttpClient() {
        // Built on the first compose request and kept for later ones on this instance.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().connectTimeout(TIME_OUTS, TimeUnit.MILLISECONDS)
                    .readTimeout(TIME_OUTS, TimeUnit.MILLISECONDS)
                    .writeTimeout(TIME_OUTS, TimeUnit.MILLISECONDS)
                    .build();
        }
        return okHttpClient;
    }


    @Override
    public Puff.Response startUpload(PuffCall puffCall) throws Exception {
        long startTime = System.currentTimeMillis();
        Puff.Token token = puffCall.getCurrentToken();
        String composeUrl = token.server.fop_url;
        okhttp3.Response composeResponse = composeApi(composeUrl, token.token, token.bucket, token.key, chunkComposePuffBean.getChunkComposeEntry());
        PuffStatics puffStatics = puffCall.getStatics();
        if (puffStatics != null) {
            // The elapsed time here covers only the compose request, measured from the start of
            // startUpload.
            puffStatics.addStepTimeInfo(new PuffStepInfo("ChunkComposeUploader.composeApi() :【 " + (System.currentTimeMillis() - startTime) + " 】"));
            puffStatics.tokenExpireTimemillis = token.expireTimeMillis;
        }
        // The body is read once for both branches: on failure it becomes the error message, and it
        // is null when the response has no body.
        String body = readResponseBody(composeResponse);
        Puff.Response response = null;
        // Only status 200 counts as success; any other code, including other 2xx codes, becomes an
        // error response.
        if (composeResponse.code() == 200) {
            JSONObject jsonObject = new JSONObject();
            // On success the compose response body is not parsed; the result is built entirely
            // from token fields.
            jsonObject.put("data", token.server.getChunkDataUrl()); //放入一个默认的data
            jsonObject.put("accessUrl", token.accessUrl);
            jsonObject.put("key", token.key);
            response = new Puff.Response(composeResponse.code(), jsonObject);
        } else {
            // The error is tagged with the step name "upload" and carries the HTTP status code.
            Puff.Error error = new Puff.Error("upload", body, composeResponse.code());
            response = new Puff.Response(error);
        }
        if (puffStatics != null) {
            puffStatics.addStepTimeInfo(new PuffStepInfo("ChunkComposeUploader.startUpload() :【 " + (System.currentTimeMillis() - startTime) + " ,statusCode:" + response.statusCode + " 】"));
        }
        return response;
    }

    @Override
    public void init(PuffCall puffCall, Puff.Server server, PuffConfig puffConfig, IPuffUploader.IOnInitOkHttpClientListener onInitOkHttpClientListener) throws Exception {

    }

    @Override
    public void initOtherParams(PuffBean puffBean) {
        chunkComposePuffBean = (ChunkComposePuffBean) puffBean;
    }

    private String readResponseBody(okhttp3.Response composeResponse) throws IOException {
        return composeResponse != null && composeResponse.body() != null ? composeResponse.body().string() : null;
    }

    public okhttp3.Response composeApi(String fop_url, String token, String bucket, String key,
                                       ChunkComposeEntry chunkComposeEntry) throws IOException {
        Request.Builder requestBuilder = new Request.Builder()
                .url(fop_url)
                .addHeader("Authorization", token);

        // This mutates the caller's entry, so the serialized body names the token's bucket and key
        // as the compose target.
        chunkComposeEntry.target_bucket = bucket;
        chunkComposeEntry.target_key = key;

        Gson gson = PuffUtils.obtainGson();
        String json = gson.toJson(chunkComposeEntry);
        Request request = requestBuilder.post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // Blocks the calling thread until a response arrives or a timeout throws IOException.
        return buildOkHttpClient().newCall(request).execute();
    }


    @Override
    public Puff.Server getServer() {
        // No server is supplied here; the compose URL comes from the token's server instead.
        return null;
    }
}
