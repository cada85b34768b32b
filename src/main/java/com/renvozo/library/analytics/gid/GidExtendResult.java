/*
 * Holds the result of a request for extended ID data: an id string plus a list of per-type job
 * details, each with a status code, message, type and JSON result. Details are appended through
 * addDetail and addDetails or replaced as a whole through setResponse; the state and httpCode
 * printed by toString come from the inherited GidBaseResult. GidExtendRequest fills an instance by
 * parsing the decrypted reply text into this class and then stamps the response status onto it.
 */
package com.renvozo.library.analytics.gid;

import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

/**
 * gid扩展请求结果
 */
public class GidExtendResult extends GidBaseResult {
    protected String gid;
    /**
     * Starts as an empty LinkedList; if setResponse stores null, addDetail and addDetails silently
     * do nothing and getResponse returns null.
     */
    private List<GidExtendJobDetail> response = new LinkedList<>();

    public void addDetail(GidExtendJobDetail gid) {
        // A null detail is dropped, so this method never adds a null entry to the list.
        if (response != null && gid != null) {
            response.add(gid);
        }
    }

    public void addDetails(List<GidExtendJobDetail> gids) {
        if (response != null && gids != null) {
            response.addAll(gids);
        }
    }

    public String getGid() {
        return gid;
    }

    public List<GidExtendJobDetail> getResponse() {
        return response;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setResponse(List<GidExtendJobDetail> response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "GidExtendResult{" +
                "gid='" + gid + '\'' +
                ", state=" + state +
                ", httpCode=" + httpCode +
                ", response=" + response +
                "}";
    }

    /**
     * One per-type entry of the response list. The field status_code keeps the JSON key's form
     * while its accessors say StatusCode, so a name-based JSON binding fills the field by that
     * name.
     */
    public static class GidExtendJobDetail {
        private int status_code;
        private String message;
        private String type;
        private JsonObject result;

        /**
         * Returns a new detail with the same four values; result is the same JsonObject reference,
         * so changing its contents through either copy shows in both.
         */
        public GidExtendJobDetail fork() {
            GidExtendJobDetail newObj = new GidExtendJobDetail();
            newObj.type = this.type;
            newObj.status_code = status_code;
            newObj.message = message;
            newObj.result = result;
            return newObj;
        }

        public String getMessage() {
            return message;
        }

        public JsonObject getResult() {
            return result;
        }

        /**
         * Gives an empty string instead of null when no result is set, otherwise the JSON text of
         * the result.
         */
        public String getResultStr() {
            String res = "";
            if (result != null) {
                res = result.toString();
            }
            return res;
        }

        public int getStatusCode() {
            return status_code;
        }

        public String getType() {
            return type;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setResult(JsonObject result) {
            this.result = result;
        }

        public void setStatusCode(int status_code) {
            this.status_code = status_code;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "GidExtendJobDetail{" +
                    "type='" + type + '\'' +
                    ", statusCode=" + status_code +
                    ", message='" + message + '\'' +
                    ", result=" + result +
                    '}';
        }
    }
}
