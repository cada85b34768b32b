// Stand-in for the FlyVerify one-tap carrier sign-in SDK (cn.fly.verify), which the registry does not serve.
// The carrier service can't be had here, so every request fails as it does without a SIM card.
package cn.fly.verify;

import cn.fly.verify.common.callback.OperationCallback;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.pure.entity.PreVerifyResult;
import cn.fly.verify.pure.entity.VerifyResult;

public final class FlyVerify {

    /** Code of a request that could not reach a carrier. */
    public static final int CODE_NO_CARRIER = -1;

    private static boolean policyGranted;
    private static long preVerifyTimeout;

    private FlyVerify() {
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static void setPreVerifyTimeout(long timeoutMillis) {
        preVerifyTimeout = timeoutMillis;
    }

    public static void preVerify(OperationCallback<PreVerifyResult> callback) {
        callback.onFailure(new VerifyException(CODE_NO_CARRIER, policyGranted ? "no carrier network" : "policy not granted"));
    }

    /** As {@link #preVerify(OperationCallback)}; the flag asks the SDK to skip its cached number. */
    public static void preVerify(OperationCallback<PreVerifyResult> callback, boolean force) {
        preVerify(callback);
    }

    public static void verify(OperationCallback<VerifyResult> callback) {
        callback.onFailure(new VerifyException(CODE_NO_CARRIER, policyGranted ? "no carrier network" : "policy not granted"));
    }
}
