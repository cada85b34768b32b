/*
 * On the first token attempt, reorders the call's tokens so that servers already holding a
 * non-empty chunk record for this file come first, favouring resumable uploads, then proceeds.
 * Record lookup goes through each server's key generator and chunk recorder, with results memoized
 * per token during the sort.
 */
package com.renvozo.puff.interceptor;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffStepInfo;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.recorder.ChunkRecorder;
import com.renvozo.puff.uploader.library.recorder.KeyGenerator;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.PuffUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

public class ResumeUpload implements Interceptor {

    @Override
    public String getInterceptorName() {

        return "ResumeUpload";
    }

    //断点续传（Token准备、本地查找兼）
    @Override
    public Puff.Response onIntercept(Chain chain) throws Exception {

        PLog.debug("ResumeUpload start");
        long start = System.currentTimeMillis();
        PuffCall call = chain.getPuffCall();
        PuffBean bean = call.getPuffBean();
        Puff.Token[] tokens = call.getTokens();
        PuffStatics statics = call.getStatics();
        int tokenIndex = call.getTokenIndex();

        statics.addStepInfo(new PuffStepInfo(getInterceptorName() + ".onIntercept(tokenIndex is " + tokenIndex + ")"));
        // Runs only when tokenIndex is 0, so a later switch to another token keeps the order
        // already chosen.
        if (tokenIndex == 0) {
            // 按照有分片记录的排在前面展开
            LinkedList<Puff.Token> linkedTokens = new LinkedList<>(Arrays.asList(tokens));
            Collections.sort(linkedTokens, new TokenComparator(bean));
            // The list has the same size as tokens, so toArray writes the sorted order back into
            // the same array.
            linkedTokens.toArray(tokens);
            call.setTokens(tokens);
            PLog.debug("Token 重排序结果: %s", Arrays.toString(tokens));
        }

        long end = System.currentTimeMillis();
        statics.addStepTimeInfo(new PuffStepInfo(getInterceptorName() + ".onIntercept() :【 " + (end - start) + " 】"));
        return chain.proceed(call);
    }

    @Override
    public Puff.Response onInterceptorError(Throwable e) {

        // The message may be null if the throwable carries none.
        Puff.Error error = new Puff.Error("upload", e.getMessage(), 1);
        return new Puff.Response(error);
    }

    @Override
    public void onHandleCommand(Chain chain, PuffCommand bean) {
        PLog.debug("onHandleCommand ResumeUpload ");
    }

    /**
     * Token 排序算法。
     */
    private class TokenComparator implements Comparator<Puff.Token> {

        private static final int VALUE_RECORDER_EXIST = 1;
        private static final int VALUE_RECORDER_UNEXIST = 0;

        private final PuffBean puffBean;
        /**
         * Caches each token's score so the recorder is read at most once per token during a sort.
         */
        private HashMap<Puff.Token, Integer> tokenValueMap;

        public TokenComparator(PuffBean puffBean) {
            tokenValueMap = new HashMap<>();
            this.puffBean = puffBean;
        }

        @Override
        public int compare(Puff.Token t1, Puff.Token t2) {
            int value1 = calculateToken(t1);
            int value2 = calculateToken(t2);
            if (value1 == value2) {
                return 1;
            }
            // Higher scores sort first: value1=1 and value2=0 give -1, so the token with a record
            // precedes the one without.
            return value2 - value1;
        }

        private int calculateToken(Puff.Token token) {
            Integer value = tokenValueMap.get(token);
            if (value == null) {
                value = searchRecorder(token);
                tokenValueMap.put(token, value);
            }
            return value;
        }

        private int searchRecorder(Puff.Token token) {
            Puff.Server server = token.server;
            // Tokens without a server, key generator or recorder score as having no record.
            if (server != null) {
                KeyGenerator keyGenerator = server.getKeyGenerator();
                ChunkRecorder recorder = server.getChunkRecorder();
                if (keyGenerator != null && recorder != null) {
                    // Any non-empty stored record, found under the key built from the bean, token
                    // key and generator, counts as resumable.
                    byte[] bytes = recorder.get(PuffUtils.getRecordKey(puffBean, token.key, keyGenerator));
                    if (bytes != null && bytes.length > 0) {
                        return VALUE_RECORDER_EXIST;
                    }
                }
            }
            return VALUE_RECORDER_UNEXIST;
        }

    }
}
