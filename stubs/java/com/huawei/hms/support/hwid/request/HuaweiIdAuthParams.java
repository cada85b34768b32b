// Stand-in for Huawei HMS Account Kit (com.huawei.hms:hwid), which the registry does not serve. HMS is absent here:
// sign-in results always fail.
package com.huawei.hms.support.hwid.request;

/** What a sign-in asks for: profile, id token, access token. */
public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams(false, false, false);

    final boolean profile;
    final boolean idToken;
    final boolean accessToken;

    HuaweiIdAuthParams(boolean profile, boolean idToken, boolean accessToken) {
        this.profile = profile;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
