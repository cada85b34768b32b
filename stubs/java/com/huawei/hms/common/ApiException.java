// Stand-in for Huawei HMS Account Kit (com.huawei.hms:hwid), which the registry does not serve. HMS is absent here:
// sign-in results always fail.
package com.huawei.hms.common;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
