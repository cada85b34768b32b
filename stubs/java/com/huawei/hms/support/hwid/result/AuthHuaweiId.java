// Stand-in for Huawei HMS Account Kit (com.huawei.hms:hwid), which the registry does not serve. HMS is absent here:
// sign-in results always fail.
package com.huawei.hms.support.hwid.result;

/** A signed-in Huawei account. */
public class AuthHuaweiId {
    private String idToken;
    private String unionId;
    private String displayName;
    private String avatarUriString;

    public String getIdToken() {
        return idToken;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUriString() {
        return avatarUriString;
    }
}
