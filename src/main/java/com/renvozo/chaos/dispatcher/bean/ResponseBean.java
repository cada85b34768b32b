package com.renvozo.chaos.dispatcher.bean;

/** The answer of one dispatch or strategy request: status code, body text and time taken in ms. */
public class ResponseBean {

    private int responseCode;
    private String response;
    private int responseTime;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public int getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(int responseTime) {
        this.responseTime = responseTime;
    }
}
