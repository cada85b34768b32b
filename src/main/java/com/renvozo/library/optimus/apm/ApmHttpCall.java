/*
 * Sends the final POST for one upload and lets the owning ApmRealCall cancel it. call() builds a
 * POST request to the context URL and registers itself with callStart, so a cancel on the outer
 * call reaches the HTTP request. It then passes the sending to HttpPostTool.post and clears the
 * registration with callFinish. cancel() flips the volatile flag only once, and cancels the
 * request if one has been built.
 */
package com.renvozo.library.optimus.apm;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.library.optimus.apm.http.HttpPostTool;
import com.renvozo.library.optimus.apm.http.IApmProxyClient;
import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.List;

import org.json.JSONObject;

public class ApmHttpCall implements ApmCall {

    private IApmProxyClient mApmHttpClient;
    /**
     * A new request is built on each call(). A cancel() that comes before call() only sets the
     * flag.
     */
    private HttpRequest httpRequest;
    private volatile boolean isCanceled = false;

    public ApmHttpCall(IApmProxyClient apmHttpClient){
        mApmHttpClient=apmHttpClient;
    }

    public ApmResponse call(ApmContext apmContext, ApmRealCall call,byte[] postData,List<JSONObject> fileResultList,Apm.ApmStateListener apmStateListener){
        // Returns null rather than an error response when the outer call was already cancelled.
        if(call.isCanceled()){
            if(ApmLogger.isLogOpen()){
                ApmLogger.d("apmHttpCall isCanceled. return.");
            }
            return null;
        }
        httpRequest=new HttpRequest("POST");
        httpRequest.url(apmContext.getUrl());
        if(ApmLogger.isLogOpen()){
            ApmLogger.d("apmHttpCall callStart");
        }
        call.callStart(this);
        if(ApmLogger.isLogOpen()){
            ApmLogger.d("apmHttpCall start 2 post");
        }
        ApmResponse apmResponse= HttpPostTool.post(mApmHttpClient,httpRequest, postData, fileResultList,call.getExceptionsList(),apmStateListener);
        if(ApmLogger.isLogOpen()){
            ApmLogger.d("apmHttpCall post end");
        }
        call.callFinish();
        return apmResponse;
    }

    @Override
    public boolean isCanceled() {
        return isCanceled;
    }

    @Override
    public void cancel() {
        if(!isCanceled){
            if(ApmLogger.isLogOpen()){
                ApmLogger.d("apmHttpCall cancel!");
            }
            isCanceled=true;
            if(httpRequest!=null){
                httpRequest.cancel();
            }
        }

    }
}
