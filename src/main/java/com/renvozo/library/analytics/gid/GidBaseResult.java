package com.renvozo.library.analytics.gid;

/**
 * The answer of a GID server request: its HTTP code and the state the server gave (1 for done).
 */
public class GidBaseResult {
    protected int state;
    protected int httpCode;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public boolean isSuccess() {
        return httpCode == 200 && state == 1;
    }

    @Override
    public String toString() {
        return "GidBaseResult{state=" + state + ", httpCode=" + httpCode + "}";
    }
}
