// Stand-in for Huawei HMS Account Kit (com.huawei.hms:hwid), which the registry does not serve. HMS is absent here:
// sign-in results always fail.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

public class HuaweiIdAuthService {
    /** HMS Core is not installed, so the sign-in page is an intent nothing answers. */
    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.signIn");
    }

    /** Nobody is signed in without HMS Core: the sign-out fails. */
    public SignOutTask signOut() {
        return new SignOutTask();
    }

    /** The outcome of a sign-out. */
    public static class SignOutTask {
        public interface OnFailureListener {
            void onFailure(Exception e);
        }

        public interface OnSuccessListener {
            void onSuccess(Void result);
        }

        public SignOutTask addOnFailureListener(OnFailureListener listener) {
            listener.onFailure(new IllegalStateException("HMS Core not installed"));
            return this;
        }

        public SignOutTask addOnSuccessListener(OnSuccessListener listener) {
            return this;
        }
    }
}
