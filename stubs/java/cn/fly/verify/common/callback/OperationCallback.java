// Stand-in for the FlyVerify one-tap carrier sign-in SDK (cn.fly.verify), which the registry does not serve.
package cn.fly.verify.common.callback;

import cn.fly.verify.common.exception.VerifyException;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(VerifyException exception);
}
