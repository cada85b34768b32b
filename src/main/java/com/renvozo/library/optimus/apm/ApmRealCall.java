/*
 * Holds one upload's cancel state, shared by every stage of that upload. The stage now running
 * registers through callStart and leaves through callFinish. cancel() sets the volatile flag only
 * once and forwards the cancel to that stage alone, and exceptionsList gathers errors across all
 * stages.
 */
package com.renvozo.library.optimus.apm;

import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.ArrayList;
import java.util.List;

public class ApmRealCall implements ApmCall {

    private ApmCall call;
    private volatile boolean isCanceled = false;

    private List<UploadException> exceptionsList=new ArrayList<>();

    @Override
    public boolean isCanceled() {
        return isCanceled;
    }

    @Override
    public void cancel() {
        if (!isCanceled) {
            isCanceled = true;
            if (call != null) {
                call.cancel();
            }
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("apm canceled!");
            }
        }
    }

    public void callStart(ApmCall call) {
        this.call = call;
    }

    public void callFinish(){
        this.call=null;
    }

    public List<UploadException> getExceptionsList() {
        return exceptionsList;
    }

}
