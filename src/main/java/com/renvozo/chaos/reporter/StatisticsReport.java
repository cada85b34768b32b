package com.renvozo.chaos.reporter;

import java.util.HashMap;

/** One play-statistics upload: the stat server url and the parameters to send there. */
public class StatisticsReport {

    private String url;
    private HashMap<String, Object> params;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }
}
