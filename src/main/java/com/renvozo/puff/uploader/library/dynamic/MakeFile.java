/*
 * Final stage of a block upload. It builds the mkfile path from the file size, the encoded mime
 * type and resource name, an optional encoded key and the extra fields, then posts the
 * comma-joined block contexts stored for the record key as the body. checkResponseRetry may turn a
 * failed response into a retry stage; otherwise the stored record's state is updated, the upload
 * statistics are filled in, and on success the response JSON gains the access URL and key.
 * Returning a null stage ends the stage chain.
 */
package com.renvozo.puff.uploader.library.dynamic;

import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffContext;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.db.PuffDBHelper;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.net.PuffClient;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.PuffUtils;
import com.renvozo.puff.utils.QiniuUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeFile extends Stage {
    private final PuffClient puffClient;

    public MakeFile(PuffClient puffClient) {
        this.puffClient = puffClient;
    }

    @Override
    public Pair<Puff.Response, Stage> execute(DynamicContext context) {
        PuffOption puffOption = context.getPuffBean().getPuffOption();
        String actionParams = String.format(Locale.ENGLISH,
                "/mimeType/%s/fname/%s",
                QiniuUtils.encodeToString(puffOption.mimeType),
                QiniuUtils.encodeToString(context.getPuffBean().getPuffResource().getResourceName())
        );

        String keyParams;
        // Without a key the /key segment is left out and only a warning is logged.
        if (!TextUtils.isEmpty(context.getToken().key)) {
            keyParams = String.format("/key/%s", QiniuUtils.encodeToString(context.getToken().key));
        } else {
            keyParams = "";
            PLog.warn("Token key == null or empty! %s", context.getToken());
        }

        Set<Map.Entry<String, Object>> entrySet = puffOption.getExtraFields().entrySet();
        String extraParams = "";
        // Each extra field becomes a key/value segment in map iteration order, and only the value
        // is encoded; an entry x=1 yields "/x/" followed by the encoded "1".
        if (entrySet.size() != 0) {
            String[] array = new String[entrySet.size()];
            int index = 0;
            for (Map.Entry<String, Object> entry : entrySet) {
                String parm = String.format(Locale.ENGLISH, "%s/%s"
                        , entry.getKey()
                        , QiniuUtils.encodeToString(String.valueOf(entry.getValue())));
                array[index++] = parm;
            }
            extraParams = "/" + QiniuUtils.join(array, "/");
        }
        String path = String.format(Locale.ENGLISH,
                "/mkfile/%d%s%s%s",
                context.getFileSize(),
                actionParams, keyParams, extraParams);

        // The pair's second value holds the stored block contexts, and its first is a string later
        // kept as upBlockIndexSeq.
        Pair pair = PuffDBHelper.getContexts(PuffContext.getContext(), context.getRecordKey());
        List<String> contexts = (List<String>) pair.second;
        // Missing contexts are treated as an empty list, so an empty array is joined.
        if (contexts == null) {
            contexts = new ArrayList<>();
        }
        String[] blockIdxs = new String[contexts.size()];
        for(int i = 0; i < contexts.size(); ++i) {
            blockIdxs[i] = contexts.get(i);
        }
        String ctxString = QiniuUtils.join(blockIdxs, ",");
        // getBytes uses the platform default charset.
        byte[] body = ctxString.getBytes();
        requestingUrl = context.getRequestUrl();
        boolean useQuic = false;
        if (context.getToken().server != null) {
            useQuic = context.getToken().server.isQuicUrl(requestingUrl);
        }

        final Puff.Response response = puffClient.post(String.format("%s%s", requestingUrl, path),
                context.getPostParams(body), useQuic, context.getCancelSignal(),
                context.getCallback());
        PLog.debug("mkfile result:" + response);
        if (!response.isSuccess()) {
            Stage retry = checkResponseRetry(context, response);
            PLog.debug("mkfile can retry:"+  (retry != null ));
            // A retry stage is returned before any record or statistics update.
            if (retry != null) {
                return new Pair<>(response, retry);
            }
        }
        // 更新分片上传纪录
        if (response.isSuccess()) {
            PuffDBHelper.updateAllState(PuffContext.getContext(), context.getRecordKey(), 1);
        } else {
            PuffDBHelper.updateAllState(PuffContext.getContext(), context.getRecordKey(), 0);
        }

        // 打上统计
        PuffStatics puffStatics = context.getStatics();
        if (puffStatics != null) {
            puffStatics.upBlockIndexSeq = (String) pair.first;
            // ctx_extra receives the joined context string, the file MD5 and, on success, the etag
            // from the server response.
            if (puffStatics.ctx_extra != null) {
                JSONObject extraObj = puffStatics.ctx_extra;
                try{
                    extraObj.put("ctx", ctxString);
                    extraObj.put("md5", PuffUtils.getFileMd5Value(context.getPuffBean()));
                    if (response.isSuccess() && response.response != null) {
                        extraObj.put("etag", response.response.optString("etag"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }

        // 添加bucket的访问界面， access url And key
        Puff.Token token = context.getToken();
        // The access URL and key are added to the server JSON, so callers receive them with the
        // result.
        if (token != null && response.isSuccess() && response.response != null) {
            try {
                response.response.put("accessUrl", token.accessUrl);
                response.response.put("key", token.key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new Pair<>(response, null);
    }
}
