/*
 * Builds an OkHttp POST from the request URL and the raw bytes and sends it through the given
 * IApmProxyClient. Either the server's answer or a thrown exception becomes the ApmResponse.
 */
package com.renvozo.library.optimus.apm.http;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.library.optimus.apm.Apm;
import com.renvozo.library.optimus.apm.ApmResponse;
import com.renvozo.library.optimus.apm.UploadException;
import com.renvozo.library.optimus.apm.utils.ApmLogger;

import org.json.JSONObject;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts the encrypted APM data to the request's address and reads the server's answer.
 */
public final class HttpPostTool {
    /**
     * Parsed once and reused for every post.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private HttpPostTool() {
    }

    /**
     * @return the decoded answer with the file results and the exceptions of the earlier stages;
     * a failed request gives code -1 and its error
     */
    public static ApmResponse post(IApmProxyClient client, HttpRequest httpRequest, byte[] data,
                                   List<JSONObject> fileResultList, List<UploadException> exceptions,
                                   Apm.ApmStateListener listener) {
        ApmResponse apmResponse;
        try {
            final Request request = new Request.Builder()
                    .url(httpRequest.getUrl())
                    .post(RequestBody.create(data == null ? new byte[0] : data, OCTET_STREAM))
                    .build();
            // try-with-resources closes the response and its body once they are read.
            try (Response response = client.execute(request)) {
                final ResponseBody body = response.body();
                apmResponse = ApmResponse.decode(body == null ? null : body.string());
                // A non-2xx answer still has its body decoded; a 500, for example, then adds the
                // error text "http code 500".
                if (!response.isSuccessful()) {
                    apmResponse.setErrorInfo("http code " + response.code());
                }
            }
        } catch (Exception e) {
            // Any exception, whether from a bad URL, the network or decoding, lands here and
            // yields a fresh ApmResponse whose error text is the exception's toString.
            ApmLogger.e("apm post failed", e);
            apmResponse = new ApmResponse();
            apmResponse.setErrorInfo(String.valueOf(e));
        }
        apmResponse.setFileUploadResult(fileResultList);
        apmResponse.setExceptionsList(exceptions);
        return apmResponse;
    }
}
