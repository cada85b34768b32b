// Stand-in for Huawei HMS Account Kit (com.huawei.hms:hwid), which the registry does not serve. HMS is absent here:
// sign-in results always fail.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    /** The sign-in result; without HMS Core it is a failure. */
    public static Task parseAuthResultFromIntent(Intent data) {
        return new Task();
    }

    /** A finished sign-in task. */
    public static class Task {
        private final ApiException exception = new ApiException(-1, "HMS Core not installed");

        public boolean isSuccessful() {
            return false;
        }

        public boolean isCanceled() {
            return false;
        }

        public AuthHuaweiId getResult() {
            return null;
        }

        public Exception getException() {
            return exception;
        }
    }
}
