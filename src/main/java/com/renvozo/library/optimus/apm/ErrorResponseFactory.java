/*
 * Builds failure ApmResponse objects for requests stopped before any server reply, with one
 * factory method per reason. Each sets code -1 and an explicit error message, so isSuccess is
 * false and getErrorInfo returns that message instead of a code-derived one.
 */
package com.renvozo.library.optimus.apm;

/**
 * @Title: ErrorResponseFactory
 * @Package: com.renvozo.library.optimus.apm.ErrorResponseFactory
 */

public class ErrorResponseFactory {

    /**
     * Each call returns a new instance, so a caller may change it further without affecting other
     * callers.
     */
    public static ApmResponse emptyRequest() {
        ApmResponse response = new ApmResponse();
        response.setErrorInfo("request is null");
        response.setCode(-1);
        return response;
    }

    /**
     * Deprecated, but it still returns the same -1 shape as the other methods.
     */
    @Deprecated
    public static ApmResponse libLoadedFailed() {
        ApmResponse response = new ApmResponse();
        response.setErrorInfo("lib loaded failed!");
        response.setCode(-1);
        return response;
    }

    public static ApmResponse callCanceled() {
        ApmResponse response = new ApmResponse();
        response.setErrorInfo("call is canceled");
        response.setCode(-1);
        return response;
    }

    public static ApmResponse callCanceledBySwitch() {
        ApmResponse response = new ApmResponse();
        response.setErrorInfo("call is failed because of close");
        response.setCode(-1);
        return response;
    }

    public static ApmResponse callCanceledByGDPR() {
        ApmResponse response = new ApmResponse();
        response.setErrorInfo("call is canceled because of GDPR");
        response.setCode(-1);
        return response;
    }

    public static ApmResponse callCanceledByStrategy() {
        ApmResponse response = new ApmResponse();
        response.setErrorInfo("call is canceled because of in filter strategy");
        response.setCode(-1);
        return response;
    }
}
