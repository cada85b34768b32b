/*
 * Parses an upload token string into the token, its access key and an optional returnUrl, and
 * keeps NULL as the marker for any token that fails to parse.
 */
package com.renvozo.puff.uploader.library;

import com.renvozo.puff.utils.QiniuUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传凭证
 */
public final class PuffToken {

    public static PuffToken NULL = new PuffToken("", "", "");
    public final String token;
    public final String accessKey;
    private String returnUrl;

    private PuffToken(String returnUrl, String token, String accessKey) {
        this.returnUrl = returnUrl;
        this.token = token;
        this.accessKey = accessKey;
    }

    /**
     * Accepts only exactly three colon-separated parts. The third part is decoded and must be JSON
     * with a non-empty scope and a non-zero deadline. The first part becomes accessKey, and a null
     * input makes split throw, which returns NULL.
     */
    public static PuffToken parse(String token) {
        String[] tokens;
        String[] pieces;
        try {
            tokens = token.split(":");
        } catch (Exception e) {
            return NULL;
        }
        if (tokens.length != 3) {
            return NULL;
        }
        pieces = tokens;
        byte[] data = QiniuUtils.decode(pieces[2]);
        JSONObject obj;
        try {
            obj = new JSONObject(new String(data));
        } catch (JSONException e) {
            return NULL;
        }
        if (obj.optString("scope").equals("")) {
            return NULL;
        }
        if (obj.optInt("deadline") == 0) {
            return NULL;
        }
        return new PuffToken(obj.optString("returnUrl"), token, pieces[0]);
    }

    @Override
    public String toString() {
        return token;
    }

    public boolean hasReturnUrl() {
        return !returnUrl.equals("");
    }
}
